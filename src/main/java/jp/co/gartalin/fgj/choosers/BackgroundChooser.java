/*
 * Swing chooser panel for picking a background image and applying it to the canvas. Its left list
 * holds categories built from a property file; the category's PATH folder fills the thumbnail grid
 * on the right. Picking a thumbnail reads the image and puts it as figure 0 of canvas layer 1,
 * sized to the paper. Picking a category can first start a background cloud update of that folder,
 * then rebuild the lists. One listener object sends every event back to the handler methods here.
 * That listener is detached around programmatic selection changes, so those changes do not fire
 * the handlers again.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.ImageFileChooser;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorBuilder;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.choosers.parts.SelectorListEditPopup;
import jp.co.gartalin.fgj.common.ApiFgGetFile;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.util.ResourceLoader;
import jp.co.gartalin.fgj.webapi.request.FgCheckAvailableRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetContentInfoRequest;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelBinaryDownloadModule;
import jp.co.gartalin.fgj.webapi.worker.AbsFgMessageWorker;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 背景を設定するためのチューザであります。 <br>
 * 
 */
public class BackgroundChooser extends AbstractChooser implements IChooser {

	/**
	 * Shared instance created lazily by getInstance; once it exists, later main and canvas
	 * arguments are ignored.
	 */
	private static BackgroundChooser instance = null;

	/**
	 * Single listener object; setListenerEnabled attaches and detaches it on both lists, the
	 * viewport and the four buttons together.
	 */
	private BackgroundChooserActionListener listener;

	/**
	 * Callback for the current cloud update; each update a category selection starts replaces it,
	 * and workerStart hands it to the worker.
	 */
	private ApiFgGetFile.AfterGetFileActionListener afterGetFileActionListener;

	/** 背景リストビューア */
	private ListViewer lstImage;

	/** スクロールバーを有効にしたコンポーネント① */
	private JScrollPane scroll;

	/** スクロールバーを有効にしたコンポーネント② */
	private JScrollPane scroll2;

	/** リストセレクタ */
	private JList<ListViewerSelectorProperties> lstSelector;

	/**
	 * Disabled button whose icon fills the right-aligned command row.
	 */
	private JButton btnDummy;

	/** 背景リストに追加ボタン */
	private JButton btnAddContents;

	/** 背景リストから削除ボタン */
	private JButton btnDelContents;

	/** リストサイズ変更ボタン */
	private JButton btnChangeListSize;

	/** スクロールペインのビューポート */
	private JViewport viewport;

	/** ポップアップメニュー */
	private JPopupMenu popup;

	/**
	 * Pair of toggles that switch the thumbnail cell size between 75 and 135; actionPerformed
	 * keeps exactly one of them selected.
	 */
	private JToggleButton btnChangeSmallListSize;
	private JToggleButton btnChangeBigListSize;
	private JLabel title;

	/** 格納データ領域(リスト構築用定義ファイルのパス) */
	public static final String LIST_BUILDER_RELATIVE_NAME = "Users/SelectorBuilderBACK";
	/** 格納データ領域(リスト構築用定義ファイルのパス) */
	public static final String LIST_BUILDER_NAME =
			FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT")
					+ LIST_BUILDER_RELATIVE_NAME;

	/** 格納データ領域(初期リスト構築用定義ファイルのパス) */
	public static final String LIST_BUILDER_NAME_ORG =
			FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + LIST_BUILDER_RELATIVE_NAME
					+ "Org";

	/** 背景リストを識別するためのキー */
	public static final String LIST_BUILD_KEY = "BACK";

	/**
	 * Preferred and minimum size in pixels of the category selector's scroll pane.
	 */
	private static final int LIST_SELECTOR_WIDTH = 170;
	private static final int LIST_SELECTOR_HEIGHT = 500;

	/**
	 * Preferred and minimum size in pixels of the thumbnail grid's scroll pane.
	 */
	private static final int LIST_IMAGE_WIDTH = 300;
	private static final int LIST_IMAGE_HEIGHT = 500;


	/**
	 * PATH of the category last chosen in the selector; the background worker reads it when
	 * checking for updates.
	 */
	private String selectPath;

	/**
	 * Category paths already sent to the cloud updater; a path here is not updated again, even
	 * when its earlier update failed.
	 */
	private List<String> updatePath = new ArrayList<String>();

	/**
	 * Set by mousePressed when the press lands inside a list cell; mouseReleased and mouseClicked
	 * only change the selection while it is true, and clear it once they use it.
	 */
	private boolean isLstSelect = false;

	/**
	 * Starts false, so category selections start no cloud update until setWorkerStart(true), a
	 * right-click on the selector, or a finished update sets it; a running update holds it false.
	 */
	private boolean isWorkerStart = false;

	/**
	 * The order is required: buildUI creates the lists, viewport and listener that
	 * initializeParams and setEnabled then use.
	 */
	protected BackgroundChooser(FgMain main, FgCanvas canvas) {
		super("背景", main, canvas, null);
		buildUI();
		initializeParams();
		setEnabled(true);
	}

	/**
	 * インスタンスを取得します。 <br>
	 * 
	 * @return インスタンス
	 */
	public static BackgroundChooser getInstance(FgMain main, FgCanvas canvas) {
		// The first caller's main and canvas are kept; callers after that get the same panel
		// whatever they pass.
		if (instance == null) {
			instance = new BackgroundChooser(main, canvas);
		}
		return instance;
	}

	/**
	 * 指定の画像図形を選択状態にします。
	 * 
	 * @param figure 対象の図形
	 */
	public void setFigure(IFigure figure) {
		super.setFigure(figure);
		// Listeners are off while the selection is set, so matching the figure does not trigger
		// valueChanged, which would redraw the background again.
		setListenerEnabled(false);
		setParams(figure);
		setListenerEnabled(true);
	}

	/**
	 * 編集を有効／無効にします。<br>
	 * 
	 * @param isEnable 編集を有効にするにはtrueを指定します。
	 */
	public void setEnabled(boolean isEnable) {
		// Only the thumbnail list and its scroll pane are affected; the selector and buttons keep
		// their own state.
		lstImage.setEnabled(isEnable);
		scroll.setEnabled(isEnable);
	}

	public void setParams(IFigure figure) {
		FigureImage fi = null;
		// Non-image figures and null leave the selection unchanged; for an image figure the old
		// selection is cleared and the entry equal to its image is selected and scrolled into
		// view.
		if (figure != null && figure instanceof FigureImage) {
			fi = (FigureImage) figure;
			lstImage.clearSelection();
			lstImage.setSelectedValue(fi.getImage(), true);
		}
	}

	/**
	 * スクロールペインを構築します。 <br>
	 */
	protected void buildUI() {

		// Created before any component, since setListenerEnabled and the popup rely on this one
		// listener.
		listener = new BackgroundChooserActionListener(this);// アクションリスナの取得する．

		// コンポーネントの表示サイズを指定する．
		setPreferredSize(new Dimension(480, 500));
		setMinimumSize(getPreferredSize());

		// リスト・セレクタ
		ResourceEditor editor = new ResourceEditor(LIST_BUILDER_NAME);
		// Entries come from the user's builder file first; if that yields no list, the original
		// copy is tried.
		lstSelector = ListViewerSelectorBuilder.createList(editor, LIST_BUILD_KEY);
		if (lstSelector == null) {
			editor = new ResourceEditor(LIST_BUILDER_NAME_ORG);
			lstSelector = ListViewerSelectorBuilder.createList(editor, LIST_BUILD_KEY);
			if (lstSelector == null) {
				// Without either definition file the panel cannot work, so an error is shown and
				// the process ends.
				FgOptionPane.showErrorDialog(main,
						"システムに必要なファイルが見つかりませんでした。:" + LIST_BUILDER_NAME, "筆ぐるめ");
				System.exit(0);
			}
		}
		lstSelector.setBackground(Color.WHITE);

		scroll2 = new JScrollPane();
		scroll2.setPreferredSize(new Dimension(LIST_SELECTOR_WIDTH, LIST_SELECTOR_HEIGHT));
		scroll2.setMinimumSize(scroll2.getPreferredSize());
		// Horizontal scrolling is off, so category labels must fit the fixed width.
		scroll2.getViewport().add(lstSelector);
		scroll2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll2.setBorder(new EmptyBorder(0, 0, 0, 0));

		// リストビューア
		lstImage = new ListViewer(null);
		// HORIZONTAL_WRAP with a visible row count of 0 lets the thumbnails wrap into as many rows
		// as the viewport width needs.
		lstImage.setLayoutOrientation(ListViewer.HORIZONTAL_WRAP);
		lstImage.setBackground(Color.WHITE);
		lstImage.setVisibleRowCount(0);

		// Tooltips on thumbnails are turned off.
		lstImage.setTooltipVisible(false);

		// リスト・ビューアはスクロールペイン上に設定
		scroll = new JScrollPane();
		scroll.setPreferredSize(new Dimension(LIST_IMAGE_WIDTH, LIST_IMAGE_HEIGHT));
		scroll.setMinimumSize(scroll.getPreferredSize());
		scroll.getViewport().add(lstImage);
		// One scroll step moves by one cell; resizeList later sets the vertical step to the fitted
		// cell height.
		scroll.getHorizontalScrollBar().setUnitIncrement(lstImage.getCellSize());
		scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.getVerticalScrollBar().setUnitIncrement(lstImage.getCellSize());
		// Kept so the change listener can be added and removed on the same viewport object.
		viewport = scroll.getViewport();

		// ボタンサイズ
		Dimension size = new Dimension(69, 24);

		JPanel tolbarCmd = new JPanel();
		FlowLayout l = new FlowLayout(FlowLayout.RIGHT, 0, 0);
		tolbarCmd.setLayout(l);
		// Buttons in this row share one 69x24 size.
		btnDummy = new JButton(ResourceLoader.getIcon("/resources/chooser/Dummy.gif"));
		btnDummy.setPreferredSize(size);
		btnDummy.setMinimumSize(btnDummy.getPreferredSize());
		btnDummy.setBorderPainted(false);
		btnDummy.setEnabled(false);
		tolbarCmd.add(btnDummy);

		JPanel tolbarListCmd = new JPanel();
		l = new FlowLayout(FlowLayout.LEFT, 0, 0);
		tolbarListCmd.setLayout(l);
		btnAddContents = new JButton(ResourceLoader.getIcon("/resources/chooser/Import_1.png"));
		btnAddContents.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Import_2.png"));
		btnAddContents.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Import_3.png"));
		btnAddContents.setToolTipText("背景データをリストに追加します。");
		btnAddContents.setPreferredSize(new Dimension(75, 27));
		btnAddContents.setMinimumSize(btnAddContents.getPreferredSize());
		// Add and delete start disabled; valueChanged enables them by the selected category's
		// CUSTOM flag and path.
		btnAddContents.setEnabled(false);
		btnAddContents.setBorderPainted(false);
		btnAddContents.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
		tolbarListCmd.add(btnAddContents);

		JPanel tolbarListCmdDel = new JPanel();

		l = new FlowLayout(FlowLayout.RIGHT, 0, 0);
		tolbarListCmdDel.setLayout(l);
		btnDelContents = new JButton(ResourceLoader.getIcon("/resources/chooser/ContentsDel_1.png"));
		btnDelContents.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/ContentsDel_2.png"));
		btnDelContents.setDisabledIcon(
				ResourceLoader.getIcon("/resources/chooser/ContentsDel_3.png"));
		btnDelContents.setToolTipText("背景リストで選択中のデータをリストから削除します。");
		btnDelContents.setPreferredSize(size);
		btnDelContents.setMinimumSize(btnDelContents.getPreferredSize());
		btnDelContents.setEnabled(false);
		btnDelContents.setBorderPainted(false);
		btnDelContents.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
		tolbarListCmdDel.add(btnDelContents);

		// One GridBagLayout instance is shared by several panels, and one constraints object is
		// reused for all of them; setConstraints stores a copy for each component, so later edits
		// to the object do not change components already placed.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// コンポーネントを登録する。

		setLayout(gridbag);

		// サイズ調整ボタン追加
		JPanel tolbarListCmd2 = new JPanel();
		// The title row puts the label, which takes all spare width, left of the two size toggles.
		tolbarListCmd2.setLayout(gridbag);
		title = createJLabelTitle("背景を選ぶ");

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(title, constraints);
		tolbarListCmd2.add(title);

		btnChangeSmallListSize = new JToggleButton(
				ResourceLoader.getIcon("/resources/chooser/SizeSmall_1.png"));
		btnChangeSmallListSize
				.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/SizeSmall_2.png"));
		btnChangeSmallListSize.setToolTipText("リストの表示サイズを変更します。");
		btnChangeSmallListSize.setPreferredSize(new Dimension(70, 24));
		btnChangeSmallListSize.setMinimumSize(btnChangeSmallListSize.getPreferredSize());
		btnChangeSmallListSize.setBorderPainted(false);
		// RELATIVE places each toggle right after the previous component in row 0.
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(btnChangeSmallListSize, constraints);
		tolbarListCmd2.add(btnChangeSmallListSize);

		btnChangeBigListSize = new JToggleButton(
				ResourceLoader.getIcon("/resources/chooser/SizeBig_1.png"));
		btnChangeBigListSize
				.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/SizeBig_2.png"));
		btnChangeBigListSize.setToolTipText("リストの表示サイズを変更します。");
		btnChangeBigListSize.setPreferredSize(new Dimension(71, 24));
		btnChangeBigListSize.setMinimumSize(btnChangeBigListSize.getPreferredSize());
		btnChangeBigListSize.setBorderPainted(false);
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(btnChangeBigListSize, constraints);
		tolbarListCmd2.add(btnChangeBigListSize);

		// The title row spans all three columns of the outer grid, with a gray line under it.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// The parent class sizes the title row before it is placed.
		super.setTitleDimSize(tolbarListCmd2);

		gridbag.setConstraints(tolbarListCmd2, constraints);
		this.add(tolbarListCmd2);
		tolbarListCmd2.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));

		// リスト・セレクタ
		constraints.gridx = 0;
		// RELATIVE stacks the selector below the title; spanning three rows with weighty 1 gives
		// it the full height on the left.
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 3;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2, 5, 2, 1);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.VERTICAL;
		gridbag.setConstraints(scroll2, constraints);
		this.add(scroll2);

		// ボタン
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 4, 2, 4);
		gridbag.setConstraints(tolbarCmd, constraints);
		this.add(tolbarCmd);

		// Card view and command bar also use the shared layout; their constraints are set per
		// component below.
		JPanel pnlCardView = new JPanel();
		pnlCardView.setLayout(gridbag);

		JPanel pnlTbCommandBar = new JPanel();
		pnlTbCommandBar.setLayout(gridbag);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		tolbarListCmd.setOpaque(false);
		gridbag.setConstraints(tolbarListCmd, constraints);
		pnlTbCommandBar.add(tolbarListCmd);

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		// A top inset of -1 nudges the delete toolbar up one pixel against the bar's background
		// image.
		constraints.insets = new Insets(-1, 0, 0, 3);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		tolbarListCmdDel.setOpaque(false);
		gridbag.setConstraints(tolbarListCmdDel, constraints);
		pnlTbCommandBar.add(tolbarListCmdDel);

		JLabel commandBarBgImg = new JLabel(
				ResourceLoader.getIcon("/resources/chooser/address/ButtonBg.png"));
		// The background image takes the same cell (0,0) over two columns as the two toolbars, so
		// it lies under them; the toolbars are not opaque, which lets it show through.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(commandBarBgImg, constraints);
		pnlTbCommandBar.add(commandBarBgImg);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(pnlTbCommandBar, constraints);
		pnlCardView.add(pnlTbCommandBar);

		// The command bar sits in column 1, to the right of the selector, and the thumbnail grid
		// below it takes all remaining space in both directions.
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 4, 2, 4);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(pnlCardView, constraints);
		this.add(pnlCardView);

		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2, 1, 2, 1);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(scroll, constraints);
		this.add(scroll);
		// The large-size toggle starts selected; setSelected fires no action event, so the cell
		// size itself does not change here.
		btnChangeBigListSize.setSelected(true);
	}

	/**
	 * パラメータの初期化を行います。 <br>
	 */
	protected void initializeParams() {
		// Selecting the first category with listeners off fills nothing yet; valueChanged only
		// runs for later user or synthetic selections, such as initChooser.
		setListenerEnabled(false);
		lstSelector.setSelectedIndex(0);
		setListenerEnabled(true);
	}

	/**
	 * リスナを登録または解除します。 <br>
	 * 
	 * @param isEnable エーブルにするにはtrueを指定します。
	 */
	public void setListenerEnabled(boolean isEnable) {
		// Swing add methods do not check for duplicates, so each enable must follow a disable; two
		// enables in a row would deliver every event twice.
		if (isEnable) {
			lstImage.addListSelectionListener(listener);
			lstImage.addMouseListener(listener);
			lstSelector.addListSelectionListener(listener);
			lstSelector.addMouseListener(listener);
			viewport.addChangeListener(listener);
			btnAddContents.addActionListener(listener);
			btnDelContents.addActionListener(listener);
			btnChangeSmallListSize.addActionListener(listener);
			btnChangeBigListSize.addActionListener(listener);
		} else {
			lstImage.removeListSelectionListener(listener);
			lstImage.removeMouseListener(listener);
			lstSelector.removeListSelectionListener(listener);
			lstSelector.removeMouseListener(listener);
			viewport.removeChangeListener(listener);
			btnAddContents.removeActionListener(listener);
			btnDelContents.removeActionListener(listener);
			btnChangeSmallListSize.removeActionListener(listener);
			btnChangeBigListSize.removeActionListener(listener);
		}
	}

	/**
	 * パスを取得する。
	 * 
	 * @return パスです。
	 */
	public String getSelectedPath() {
		// Returns null when no category is selected.
		Object obj = lstSelector.getSelectedValue();
		if (obj != null && obj instanceof ListViewerSelectorProperties) {
			ListViewerSelectorProperties prop = (ListViewerSelectorProperties) obj;
			return prop.getListProperty("PATH");
		}
		return null;
	}

	public void updateListView() {
		// Needs a selected category; the thumbnail list is rebuilt from that category's PATH
		// folder.
		ListViewerSelectorProperties prop = lstSelector.getSelectedValue();
		String path = prop.getListProperty("PATH");
		lstImage.setList(path);
		prop = null;
		path = null;
	}

	public void valueChanged(ListSelectionEvent e) {
		// ポインター（待機）
		java.awt.Cursor selectCur =
				java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR);
		// The wait cursor is set for every event, and the default cursor is restored at the end
		// even when the event is still adjusting.
		this.setCursor(selectCur);

		// Events still adjusting are ignored, so a drag across the list acts once, on the final
		// selection.
		if (!e.getValueIsAdjusting()) {
			// Layer 1 holds the background; the menu item is enabled only when that layer has at
			// least one figure and is marked modified.
			int layersize = this.canvas.getFigureLayer()[1].getLayer().size();
			if (layersize > 0 && this.canvas.getFigureLayer()[1].isModified()) {
				main.macMenu.setEnableItem("file_item8", true);
			} else {
				main.macMenu.setEnableItem("file_item8", false);
			}


			// 選択されたファイルを描画
			if (e.getSource().equals(lstImage)
					&& (lstImage.getSelectedIndex() == e.getLastIndex()
							|| lstImage.getSelectedIndex() == e.getFirstIndex())) {

				// Drawing runs only for a thumbnail event whose first or last index is the current
				// selection, and only when the selected value is a File; directories and missing
				// files are skipped.
				if (lstImage.getSelectedValue() instanceof File) {
					lstSelector.getSelectedValue();
					File file = (File) lstImage.getSelectedValue();
					if (file != null && file.exists() && file.isFile()) {
						IFigure target = null;
						FigureImage fi = null;

						BufferedImage img = null;
						try {
							// A failed read leaves img null, which then shows an error dialog
							// instead of changing the canvas.
							img = ImageIO.read(file);
						} catch (IOException ex) {
						}
						double x = 0.0;
						double y = 0.0;
						double w = 0.0;
						double h = 0.0;
						// カード・サイズ分、背景を生成。
						double cw = canvas.getPaperSize().getWidth();
						double ch = canvas.getPaperSize().getHeight();
						// Every background is placed at (0,0) and stretched to the paper size,
						// e.g. a 640x480 image on a card of width cw and height ch gets bounds
						// (0,0,cw,ch).
						if (img == null) {
							FgOptionPane.showErrorDialog(main, "画像ファイルを読み込めませんでした。", "筆ぐるめ");
						} else if (canvas.getFigureLayerElementAt(1).getLayer().size() != 0) {
							// With figures already on layer 1, figure 0 is replaced in place; if
							// that slot is null, the canvas is left as it was.
							target = canvas.getFigureLayerElementAt(1).getFigureAt(0);
							if (target != null) {
								fi = new FigureImage(x, y, 0.0, img, true, false, false, false);
								fi.setBounds(x, y, cw, ch);
								canvas.getFigureLayerElementAt(1).setFigureAt(0, fi);
								target = null;
							}
						} else {
							// An empty layer has no figure 0 to reuse: the background is made and
							// put first.
							fi = new FigureImage(x, y, 0.0, img, true, false, false, false);
							fi.setBounds(x, y, cw, ch);
							canvas.getFigureLayerElementAt(1).addFigure(0, fi);
						}
						fi = null;
						// The canvas is rescaled and revalidated even when the image could not be
						// read.
						main.rescaleCanvas();
						main.validate();

						file = null;
						// The image's cached resources are released and a collection is requested
						// after each draw, which keeps memory low when many large backgrounds are
						// tried in turn.
						if (img != null) {
							img.flush();
						}
						img = null;
					}
					file = null;
					System.gc();
				}
			}

			// Choosing a category first disables both buttons, then enables them again from the
			// new category's flags below.
			if (e.getSource().equals(lstSelector)) {

				btnAddContents.setEnabled(false);
				btnDelContents.setEnabled(false);

				Object obj = lstSelector.getSelectedValue();
				if (obj != null && obj instanceof ListViewerSelectorProperties) {
					updateListView();
					ListViewerSelectorProperties prop = (ListViewerSelectorProperties) obj;
					String custom = prop.getListProperty("CUSTOM");
					selectPath = prop.getListProperty("PATH");

					// Cloud updates apply only to built-in categories (CUSTOM empty), while no
					// update is running, and at most once per path.
					boolean isCloudContents = StringUtils.isEmpty(custom) && isWorkerStart;
					// The limit check compares strings: it needs the limitation date in the same
					// zero-padded year/month/day pattern as today's formatted date, so that text
					// order matches date order.
					isCloudContents = isCloudContents && !updatePath.contains(selectPath);
					// クラウドでコンテンツを更新する場合
					if (isCloudContents && ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && ApiSession
							.getAvailableStatus(FgCheckAvailableRequest.Function.CONTENTS).getLimitationDate()
							.compareTo(FastDateFormat.getInstance("yyyy/MM/dd").format(new Date())) >= 0) {
						// Flag off and path recorded before the worker starts, so reselecting
						// during the update does not start a second one.
						isWorkerStart = false;
						updatePath.add(selectPath);
						// Failure only re-allows updates; the path stays in updatePath, so this
						// category is not tried again.
						afterGetFileActionListener = new ApiFgGetFile.AfterGetFileActionListener(main) {
							@Override
							public void onFailed(Throwable tr) {
								super.onFailed(tr);
								isWorkerStart = true;
							}

							public void onAfterAction() {
								setListenerEnabled(false);
								// After the files change, the selector is rebuilt from the saved
								// builder file with listeners off, keeping the same index, and
								// then refreshed to show the new thumbnails.
								int indexTemplate = lstSelector.getSelectedIndex(); // 選択位置を保持
								// リストを再作成する。
								lstSelector.setModel(ListViewerSelectorBuilder
										.createListModel(new ResourceEditor(LIST_BUILDER_NAME),
												LIST_BUILD_KEY));
								lstSelector.setSelectedIndex(indexTemplate);
								updateListView();

								BackgroundChooser.this.notifyObservers();
								// ポンター（デフォルト）
								java.awt.Cursor selectCur = java.awt.Cursor
										.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
								BackgroundChooser.this.setCursor(selectCur);
								isWorkerStart = true;
								setListenerEnabled(true);
							}

							// Used by the worker framework to run the same check again, reusing
							// this callback.
							public void reStartAfterAction() {
								workerStart();
							}

						};
						workerStart();
					}

					// toBoolean treats values such as "true", "yes" or "on" in any case as true,
					// and null or other text as false.
					boolean isCustom = BooleanUtils.toBoolean(custom);

					// Delete is never enabled for the first thumbnail or when nothing is selected;
					// otherwise only custom categories allow it.
					if (lstImage.getSelectedIndex() == 0 || lstImage.getSelectedValue() == null) {
						btnDelContents.setEnabled(false);
					} else {
						btnDelContents.setEnabled(isCustom);
					}
					// The user's own background folder always accepts new files, whatever its
					// CUSTOM flag.
					if (FgSystemConstant.MY_BACKGROUND_PATH.equals(selectPath)) {
						btnAddContents.setEnabled(true);
					} else {
						btnAddContents.setEnabled(isCustom);
					}

					prop = null;
				}

				obj = null;
			}

			// A thumbnail selection needs a selected category, since its properties are read
			// without a null check.
			if (e.getSource().equals(lstImage)) {
				Object obj = null;
				String newVal = null;
				String path = null;
				boolean enabled = false;

				obj = lstSelector.getSelectedValue();
				ListViewerSelectorProperties prop = (ListViewerSelectorProperties) obj;

				newVal = prop.getListProperty("CUSTOM");
				path = prop.getListProperty("PATH");
				// Unlike the selector branch, only the text "TRUE" in any case counts here; "yes"
				// or "on" do not.
				enabled = newVal != null && newVal.toUpperCase().equals("TRUE");

				// In the user's own background folder, any selected thumbnail may be deleted.
				if (FgSystemConstant.MY_BACKGROUND_PATH.equals(path)) {
					btnDelContents.setEnabled(true);
				} else {
					btnDelContents.setEnabled(enabled);
				}
			}

			// Observers are told after every settled selection, whichever list sent it.
			notifyObservers();
		}

		// ポンター（デフォルト）
		this.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	/**
	 * Runs the update check off the event thread: when checkUpdate finds nothing to download the
	 * worker returns at once; otherwise it publishes the two progress messages and downloads. Both
	 * paths report SUCCESSFUL, and the worker passes results to afterGetFileActionListener.
	 */
	private void workerStart() {
		AbsFgMessageWorker<Integer> worker =
				new AbsFgMessageWorker<Integer>(main, afterGetFileActionListener) {
					protected Integer doInBackground() throws Exception {
						ArrayList<ParallelBinaryDownloadModule.Require> binaryRequires =
								ApiFgGetFile.checkUpdate(selectPath, FgGetContentInfoRequest.FileType.SBACKGROUND);
						if (binaryRequires.isEmpty()) {
							return FgSystemConstant.SUCCESSFUL;
						}
						super.publish(new String[] { DisplayStringProperties.getInstance()
								.getValue("cloud_service.msg.preset_update"),
								DisplayStringProperties.getInstance()
										.getValue("progress.message.please_waiting") });

						ApiFgGetFile.updateTemplate(binaryRequires, FgGetContentInfoRequest.FileType.SBACKGROUND);
						return FgSystemConstant.SUCCESSFUL;
					}
				};
		worker.setProgressSpinnerDialogMessage(
				DisplayStringProperties.getInstance()
						.getValue("cloud_service.msg.preset_update_check"),
				DisplayStringProperties.getInstance().getValue("progress.message.please_waiting"));
		worker.start();
	}

	public void valueChanged(TreeSelectionEvent e) {}

	/**
	 * One handler serves all four buttons and tests the source of each event.
	 */
	public void actionPerformed(ActionEvent e) {

		// 背景データをリストに追加
		if (e.getSource().equals(btnAddContents)) {

			// Several files may be chosen; each is copied under its own name into the selected
			// category's folder.
			ImageFileChooser chooser = new ImageFileChooser(false);
			int ret = chooser.showOpenDialog(main);

			if (ret == JFileChooser.APPROVE_OPTION) {
				File[] files;
				File dest;
				String path;
				String destPath;
				String message;
				// ポインター（待機）
				java.awt.Cursor selectCur =
						java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR);
				this.setCursor(selectCur);

				files = chooser.getSelectedFiles();

				for (int i = 0; i < files.length; i++) {
					path = getSelectedPath();
					if (path != null) {
						// Destination is the category PATH plus "/" plus the file name; with no
						// category selected, no file is copied.
						destPath = path.concat("/").concat(files[i].getName());
						dest = new File(destPath);
						if (dest.exists()) {
							message = String.format("同じ名前のファイル \"%s\" が存在します。上書きしますか？",
									dest.getName());
							ret = FgOptionPane.showConfirmDialog(this, message, "筆ぐるめ",
									JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
							// Answering no skips only this file; the loop goes on with the rest.
							if (ret != JOptionPane.YES_OPTION) {
								continue;
							}
						}

						try {
							FileToolkit.copy(files[i], dest);
							// The cell cache is cleared after each copy, so a thumbnail that was
							// overwritten is drawn again from the new file.
							lstImage.clearCellChache();
						} catch (java.io.IOException e1) {
						}
					}
				}
				// The list is rebuilt once after all copies, including when every file was
				// skipped.
				updateListView();

				// ポンター（デフォルト）
				this.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		if (e.getSource().equals(btnDelContents)) {
			Object obj;
			File file;
			int ret = FgOptionPane.showConfirmDialog(main, "選択中の背景データを破棄します。よろしいですか？", "筆ぐるめ",
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

			// Delete removes the selected file from disk, not only from the list; the list is
			// refreshed whether or not the delete succeeded.
			if (ret == JOptionPane.YES_OPTION) {
				obj = lstImage.getSelectedValue();
				if (obj != null && obj instanceof File) {
					file = (File) obj;
					if (!file.delete()) {
						FgOptionPane.showErrorDialog(main, "ファイルの削除に失敗しました。", "筆ぐるめ");
					}
					updateListView();
					// Delete stays disabled until a new selection enables it again.
					btnDelContents.setEnabled(false);
				}
			}
		}

		if (e.getSource().equals(btnChangeSmallListSize)) {

			// Only the exact sizes 75 and 135 are switched; e.g. a cell size of 135 becomes 75,
			// while any other size is left unchanged and only refitted.
			if (135 == lstImage.getCellSize())
				lstImage.setCellSize(75);

			btnChangeSmallListSize.setSelected(true);
			btnChangeBigListSize.setSelected(false);
			resizeList();
		}

		if (e.getSource().equals(btnChangeBigListSize)) {

			if (75 == lstImage.getCellSize())
				lstImage.setCellSize(135);

			btnChangeBigListSize.setSelected(true);
			btnChangeSmallListSize.setSelected(false);

			resizeList();
		}
	}

	/**
	 * Every viewport change, from scrolling or resizing, refits the cells; observers are notified
	 * for any change event.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(viewport)) {
			resizeList();
		}
		notifyObservers();
	}

	/**
	 * Fits cell width and height to the viewport. Example: a 300x500 viewport with 135 cells gives
	 * 2 columns and 3 rows; currentCol is 135/3+1=46, so 300 < 47*135 sets width 300/2=150, and
	 * 135>=3 sets height 500/3=166, which also becomes the scroll step.
	 */
	private void resizeList() {
		int vw = scroll.getViewport().getWidth();
		int vh = scroll.getViewport().getHeight();
		// 表示可能な列数・行数（最低1）
		int numImageX = vw / lstImage.getCellSize() == 0 ? 1 : vw / lstImage.getCellSize();
		int numImageY = vh / lstImage.getCellSize() == 0 ? 1 : vh / lstImage.getCellSize();
		int cellsize = lstImage.getCellSize();
		int currentCol = cellsize / numImageY + 1;
		int pX = lstImage.getCellSize();
		int pY = lstImage.getCellSize();

		if (vw < (currentCol + 1) * lstImage.getCellSize()) {
			pX = vw / numImageX;
		}

		if (cellsize >= numImageY) {
			pY = vh / numImageY;
		}

		lstImage.setFixedCellWidth(pX);
		lstImage.setFixedCellHeight(pY);
		scroll.getVerticalScrollBar().setUnitIncrement(pY);
	}

	/**
	 * A new popup is made on each call, bound to the selector list; the field only keeps the
	 * latest one.
	 */
	protected JPopupMenu getPopupMenu() {
		popup = new SelectorListEditPopup(this, lstSelector);
		return popup;
	}

	public void mouseClicked(MouseEvent e) {
		int index;
		// Right button, or Ctrl with the left button, opens the category popup.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0
				|| (e.getModifiers() & MouseEvent.CTRL_MASK) != 0
						&& (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
			if (e.getSource().equals(lstSelector)) {
				if (isLstSelect) {
					isLstSelect = false;
					index = lstSelector.locationToIndex(e.getPoint());
					// The flag is dropped while selecting the row under the pointer, so that
					// selection starts no cloud update, and set true again afterwards.
					isWorkerStart = false;
					lstSelector.setSelectedIndex(index);
					isWorkerStart = true;
				}
				this.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	/**
	 * リストセレクタの状態を保存します。 <br>
	 */
	public void saveEnvironment() {
		// Writes the selector entries back to the user's builder file, which updateLstSelector and
		// the update callback read again.
		ResourceEditor editor = new ResourceEditor(LIST_BUILDER_NAME);
		ListViewerSelectorBuilder.saveList(lstSelector, editor, LIST_BUILD_KEY);
	}

	/**
	 * Builds a settled selection event from the selector with its current index and passes it to
	 * valueChanged, so the category branch runs again: the thumbnails are refreshed, the buttons
	 * reset and a cloud update may start.
	 */
	public void initChooser() {
		ListSelectionEvent e = null;
		lstImage.clearSelection();
		e = new ListSelectionEvent(lstSelector, lstSelector.getSelectedIndex(),
				lstSelector.getSelectedIndex(), false);
		valueChanged(e);
		e = null;
		// The cached thumbnails are dropped after the refresh, so the cells are drawn again from
		// the files.
		lstImage.clearCellChache();
	}

	public void disposeChooser() {}

	/**
	 * テスト用メインメソッド
	 * 
	 * @param args 起動パラメータ
	 */
	public static void main(String[] args) {
		// Builds a panel with no main window or canvas, shown in a bare frame.
		BackgroundChooser scroll = new BackgroundChooser(null, null);
		JFrame frame = new JFrame();
		frame.setSize(400, 500);
		frame.getContentPane().add(scroll);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

	}

	/**
	 * Puts a new entry at the top of the selector, saves all entries, then reloads the file and
	 * selects index 0, which is the new entry; the model must be a DefaultListModel.
	 */
	public void CreateSelectorList(String label, String icon, String path, String custom) {
		DefaultListModel<ListViewerSelectorProperties> defModel = (DefaultListModel) lstSelector.getModel();

		ListViewerSelectorProperties property = new ListViewerSelectorProperties();
		property.setListProperty("LABEL", label);
		property.setListProperty("ICON", icon);
		property.setListProperty("PATH", path);
		property.setListProperty("CUSTOM", custom);

		defModel.add(0, property);
		saveEnvironment();
		updateLstSelector();

	}

	public void mousePressed(MouseEvent e) {
		// The flag is reset on every press, so a press outside a cell cancels selection on
		// release.
		isLstSelect = false;
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1
				&& e.getSource().equals(lstImage)) {
			Point p = e.getPoint();
			int index = lstImage.locationToIndex(p);
			Component c = lstImage.getComponentAt(p);
			Dimension d = c.getPreferredSize();
			Rectangle rect = lstImage.getCellBounds(index, index);
			if (rect != null) {
				rect.width = d.width;
				isLstSelect = rect.contains(p);
			}
		}

		// Selector presses are hit-tested the same way, with any button, so a right-click also
		// sets the flag mouseClicked reads.
		if (e.getSource().equals(lstSelector)) {

			Point p = e.getPoint();
			int index = lstSelector.locationToIndex(p);
			Component c = lstSelector.getComponentAt(p);
			Dimension d = c.getPreferredSize();
			Rectangle rect = lstSelector.getCellBounds(index, index);
			rect.width = d.width;
			isLstSelect = rect.contains(p);
		}

	}

	public void mouseReleased(MouseEvent e) {
		// The selection changes on release, and only when the press was inside a cell.
		if (isLstSelect) {
			if (e.getSource().equals(lstImage)) {
				Point p = e.getPoint();
				int index = lstImage.locationToIndex(p);
				isLstSelect = false;
				lstImage.setSelectedIndex(index);
				// The selected thumbnail is also given to the list as its drag object.
				lstImage.setDragObject(lstImage.getSelectedValue());
			}

			if (e.getSource().equals(lstSelector)) {
				Point p = e.getPoint();
				int index = lstSelector.locationToIndex(p);
				isLstSelect = false;
				lstSelector.setSelectedIndex(index);
				// A new category scrolls the thumbnail grid back to its top-left corner.
				scroll.getViewport().setViewPosition(new Point(0, 0));
			}
		}
	}

	/**
	 * Reloads the selector from the saved builder file and selects the first entry with listeners
	 * off, so no selection event fires.
	 */
	public void updateLstSelector() {
		setListenerEnabled(false);

		lstSelector.setModel(ListViewerSelectorBuilder
				.createListModel(new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY));
		lstSelector.setSelectedIndex(0);
		setListenerEnabled(true);

	}

	public void setWorkerStart(boolean workerStart) {
		this.isWorkerStart = workerStart;
	}

	public void setUpdatePath(List<String> updatePath) {
		// Adds to the existing list rather than replacing it; paths already present may be added
		// twice.
		this.updatePath.addAll(updatePath);
	}

	/**
	 * Reloads the selector and reselects index; the thumbnail list is reloaded from selectedValue
	 * only when it is non-empty. It ends by adding the listeners, so the caller must have removed
	 * them first.
	 */
	public void updateLstView(int index, String selectedValue) {
		// リストを再作成する。
		lstSelector.setModel(ListViewerSelectorBuilder
				.createListModel(new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY));
		lstSelector.setSelectedIndex(index); // 選択位置の再選択
		if (StringUtils.isNoneEmpty(selectedValue)) {
			lstImage.setList(selectedValue, true);
		}
		setListenerEnabled(true);
	}
}
