/*
 * Builds a Swing panel for choosing an image from a folder list and placing it on the canvas. The
 * left list (lstSelector) is loaded from a resource file of entries whose PATH names a folder.
 * Choosing an entry fills the right-hand grid (lstImage) from that folder, and choosing or
 * double-clicking an image creates or replaces an image figure through command objects. One
 * ImageChooserActionListener, built with this panel, is registered on every control, and
 * setListenerEnabled detaches it while the code changes selections itself. When the cloud service
 * allows it, a background worker updates the chosen folder and its callback reloads both lists.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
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
import jp.co.gartalin.fgj.command.ChangeBounds;
import jp.co.gartalin.fgj.command.ChangeLocation;
import jp.co.gartalin.fgj.command.CreateFigureImage;
import jp.co.gartalin.fgj.command.Delete;
import jp.co.gartalin.fgj.command.EditFigureInner;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * A single instance is kept in the static field instance, and the constructor is protected, so
 * every caller of getInstance shares the panel built by the first call.
 */
public class ImageChooser extends AbstractChooser {

	/**
	 * Set once by getInstance and never cleared, so the arguments of later getInstance calls are
	 * ignored.
	 */
	private static ImageChooser instance = null;

	/**
	 * Registered on both lists, the viewport and every button by setListenerEnabled, and added or
	 * removed there as a unit.
	 */
	private ImageChooserActionListener listener;

	/**
	 * Callback for the download worker; valueChanged builds it just before calling workerStart,
	 * which hands it to the worker, so it must be set before workerStart runs.
	 */
	private ApiFgGetFile.AfterGetFileActionListener afterGetFileActionListener;

	private ListViewer lstImage;

	private JScrollPane scroll;

	private JScrollPane scroll2;

	/**
	 * Folder list; each entry is a ListViewerSelectorProperties whose PATH, CUSTOM, LABEL and ICON
	 * values are read or written in this class.
	 */
	private JList<ListViewerSelectorProperties> lstSelector;

	private JButton btnAdd;

	private JButton btnDelete;

	private JButton btnAddContents;

	private JButton btnDelContents;

	/**
	 * Paired with btnChangeBigListSize: actionPerformed selects the pressed one and deselects the
	 * other, and the big one starts selected.
	 */
	private JToggleButton btnChangeSmallListSize;

	private JToggleButton btnChangeBigListSize;

	private JLabel title;

	/**
	 * Viewport of the image scroll pane; its change events drive resizeList.
	 */
	private JViewport viewport;

	private JPopupMenu popup;

	/** リストを上げるリソースファイル（FGM_PROPERTY_ROOTからの相対パス） */
	public static final String LIST_BUILDER_RELATIVE_NAME = "Users/SelectorBuilderIMAGE";

	/** リストを上げるリソースファイル */
	public static final String LIST_BUILDER_NAME =
			FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + LIST_BUILDER_RELATIVE_NAME;

	/** リストを上げるリソースファイル */
	public static final String LIST_BUILDER_NAME_ORG =
			FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + LIST_BUILDER_RELATIVE_NAME + "Org";

	/**
	 * Key under which the selector list is both read from and saved to the resource file.
	 */
	public static final String LIST_BUILD_KEY = "IMAGE";

	/**
	 * The preferred sizes add up with a 10-pixel margin: 170 + 300 + 10 = 480 wide by 500 high for
	 * the whole panel.
	 */
	private static final int LIST_SELECTOR_WIDTH = 170;

	private static final int LIST_SELECTOR_HEIGHT = 500;

	private static final int LIST_IMAGE_WIDTH = 300;

	private static final int LIST_IMAGE_HEIGHT = 500;

	/**
	 * PATH of the selector entry last handled in valueChanged; the worker's doInBackground reads
	 * it on its own thread when it runs.
	 */
	private String selectPath;

	/** ダウンロード待ちリスト */
	private List<String> updatePath = new ArrayList<>();

	/**
	 * Set by mousePressed when the press lands inside a cell. It is cleared by mouseReleased, by
	 * the first mouseDragged on the image list, or by a popup click on the folder list.
	 */
	private boolean isLstSelect = false;

	/**
	 * Gate for the download worker. It starts false and is set true through setWorkerStart or
	 * after a worker finishes or fails. valueChanged clears it when it starts a worker, so it
	 * starts no second one while that one runs.
	 */
	private boolean isWorkerStart = false;

	// =============================================================================
	// コンストラクタ
	// =============================================================================

	protected ImageChooser(FgMain main, FgCanvas canvas, IFigure iFig) {
		super("写真・イラスト", main, canvas, iFig);
		// buildUI must run before initializeParams and setEnabled, which use the lists and buttons
		// it creates.
		buildUI();
		initializeParams();
		setEnabled(true);
		// setEnabled(true) has just enabled btnDelete, so it is switched off again here.
		btnDelete.setEnabled(false);
	}

	public static ImageChooser getInstance(FgMain main, FgCanvas canvas, IFigure iFig) {
		// Only the first call's main, canvas and figure are used.
		if (instance == null)
			instance = new ImageChooser(main, canvas, iFig);
		return instance;
	}

	/* (非 Javadoc)
	 * @see jp.co.gartalin.fgj.choosers.AbstractChooser#setFigure(jp.co.gartalin.fgj.figures.IFigure)
	 */
	@Override
	public void setFigure(IFigure iFig) {
		super.setFigure(iFig);
		// Listeners are detached so the selection made by setParams triggers no valueChanged
		// handling or download.
		setListenerEnabled(false);
		setParams(iFig);
		setListenerEnabled(true);
	}

	// =============================================================================
	// 1. SETUP METHOD
	// =============================================================================

	public void setParams(IFigure iFig) {
		// A null or non-image figure leaves the image list untouched.
		if (iFig != null) {
			if (iFig instanceof FigureImage) {
				FigureImage fi = (FigureImage) iFig;
				// Cleared first so that nothing stays selected when the figure's image is not in
				// the current list; the true argument scrolls a match into view.
				lstImage.clearSelection();
				lstImage.setSelectedValue(fi.getImage(), true);
			}
		}
	}

	// =============================================================================
	// 2. GUI & ACTION SETUP METHOD
	// =============================================================================

	protected void buildUI() {

		// -------------------------
		// リスナの設定
		// -------------------------
		listener = new ImageChooserActionListener(this);

		// -------------------------
		// このコントロールのサイズ設定
		// -------------------------

		setPreferredSize(
				new Dimension(LIST_SELECTOR_WIDTH + LIST_IMAGE_WIDTH + 10, LIST_SELECTOR_HEIGHT));
		setMinimumSize(getPreferredSize());

		// ---------------------------------
		// リスト(SELECTER)の初期化
		// ---------------------------------
		lstSelector = ListViewerSelectorBuilder.createList(new ResourceEditor(LIST_BUILDER_NAME),
				LIST_BUILD_KEY);
		// If the user copy of the list resource cannot be built, the Org copy is tried. If both
		// fail, an error is shown and the process exits, since later methods assume lstSelector
		// exists.
		if (lstSelector == null) {
			lstSelector = ListViewerSelectorBuilder.createList(new ResourceEditor(LIST_BUILDER_NAME_ORG), LIST_BUILD_KEY);
			if (lstSelector == null) {
				FgOptionPane.showErrorDialog(main, "システムに必要なファイルが見つかりませんでした。"
						+ ":" + ImageChooser.LIST_BUILDER_NAME, "筆ぐるめ");
				System.exit(0);
			}
		}
		lstSelector.setBackground(Color.WHITE);

		// SELECTERのスクロールバー
		scroll2 = new JScrollPane();
		scroll2.setPreferredSize(new Dimension(LIST_SELECTOR_WIDTH, LIST_SELECTOR_HEIGHT));
		scroll2.setMinimumSize(scroll2.getPreferredSize());
		scroll2.getViewport().add(lstSelector);
		scroll2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll2.setBorder(new EmptyBorder(0, 0, 0, 0));

		// ---------------------------------
		//リスト(IMAGE)の初期化
		// ---------------------------------
		lstImage = new ListViewer(null, true);
		// HORIZONTAL_WRAP with a visible row count of 0 makes JList wrap its cells to the viewport
		// width, giving a grid that grows downward.
		lstImage.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		lstImage.setBackground(Color.WHITE);
		lstImage.setVisibleRowCount(0);
		// Dragging from the image list starts a copy drag with lstImage itself as the gesture
		// listener; mousePressed and mouseDragged set the object it carries.
		DragSource dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(
				lstImage,
				DnDConstants.ACTION_COPY,
				(DragGestureListener) lstImage);
		lstImage.setTooltipVisible(true);

		//IMAGEのスクロールバー
		scroll = new JScrollPane();
		scroll.setPreferredSize(new Dimension(LIST_IMAGE_WIDTH, LIST_IMAGE_HEIGHT));
		scroll.setMinimumSize(scroll.getPreferredSize());
		scroll.getViewport().add(lstImage);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// One scroll step equals one cell here; resizeList later resets it to the computed cell
		// height.
		scroll.getVerticalScrollBar().setUnitIncrement(lstImage.getCellSize());
		scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Kept so stateChanged can recognise events from this viewport.
		viewport = scroll.getViewport();

		// ---------------------------------
		// コマンドボタン
		// ---------------------------------
		Dimension size = new Dimension(75, 27);

		// Holds the import, add and delete buttons left-aligned with no gaps between them.
		JPanel tolbarCmd = new JPanel();
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
		tolbarCmd.setLayout(layout);
		// One GridBagLayout and one GridBagConstraints serve this panel, tolbarListCmd2 and
		// pnlCardView. setConstraints stores a copy per component, so each block below can
		// overwrite the shared fields before the next call.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		this.setLayout(gridbag);

		//イラストデータインポートボタン
		btnAddContents = new JButton(ResourceLoader.getIcon("/resources/chooser/Import_1.png"));
		btnAddContents.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Import_2.png"));
		btnAddContents.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Import_3.png"));
		btnAddContents.setToolTipText("イラストデータをリストに追加します。");
		btnAddContents.setPreferredSize(size);
		btnAddContents.setMinimumSize(btnAddContents.getPreferredSize());
		// Import stays off until valueChanged finds a CUSTOM or MY_ILLUST_PATH entry.
		btnAddContents.setEnabled(false);
		btnAddContents.setBorderPainted(true);
		btnAddContents.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));

		btnAdd = new JButton(ResourceLoader.getIcon("/resources/chooser/areaadd_1.png"));
		btnAdd.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/areaadd_2.png"));
		btnAdd.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/areaadd_4.png"));
		btnAdd.setToolTipText("選択中のイラストをプレビューエリアに追加します。");
		btnAdd.setPreferredSize(size);
		btnAdd.setMinimumSize(btnAdd.getPreferredSize());
		btnAdd.setBorderPainted(true);
		btnAdd.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));

		//エリアデリートボタン
		btnDelete = new JButton(ResourceLoader.getIcon("/resources/chooser/areadel_1.png"));
		btnDelete.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/areadel_2.png"));
		btnDelete.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/areadel_4.png"));
		btnDelete.setToolTipText("プレビューエリアで選択中のイラストをプレビューエリアから削除します。");
		btnDelete.setPreferredSize(size);
		btnDelete.setMinimumSize(btnDelete.getPreferredSize());
		btnDelete.setBorderPainted(true);
		btnDelete.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));

		// ---------------------------------
		// コマンドボタン（リスト）
		// ---------------------------------
		//-タイトルとリスト表示サイズ切り替えボタン
		JPanel tolbarListCmd2 = new JPanel();
		tolbarListCmd2.setLayout(gridbag);

		// The title takes the spare width in row 0 of the header, and the two size toggles follow
		// it at their fixed sizes.
		title = createJLabelTitle("写真・イラストを選ぶ");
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

		//-リスト表示サイズ切り替えボタン
		btnChangeSmallListSize = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/SizeSmall_1.png"));
		btnChangeSmallListSize.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/SizeSmall_2.png"));
		btnChangeSmallListSize.setToolTipText("リストの表示サイズを変更します。");
		btnChangeSmallListSize.setPreferredSize(new Dimension(70, 24));
		btnChangeSmallListSize.setMinimumSize(btnChangeSmallListSize.getPreferredSize());
		btnChangeSmallListSize.setBorderPainted(false);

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

		//-リスト表示サイズ切り替えボタン
		btnChangeBigListSize = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/SizeBig_1.png"));
		btnChangeBigListSize.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/SizeBig_2.png"));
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

		// 全体のレイアウト
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The header row spans the top of the panel, with 5-pixel side insets and a grey line
		// drawn under it.
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		super.setTitleDimSize(tolbarListCmd2);
		gridbag.setConstraints(tolbarListCmd2, constraints);
		this.add(tolbarListCmd2);
		tolbarListCmd2.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(btnAddContents, constraints);
		tolbarCmd.add(btnAddContents);

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 50, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(btnAdd, constraints);
		tolbarCmd.add(btnAdd);

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 50, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(btnDelete, constraints);
		tolbarCmd.add(btnDelete);

		JPanel tolbarListCmd = new JPanel();
		layout = new FlowLayout(FlowLayout.RIGHT, 0, 0);
		tolbarListCmd.setLayout(layout);

		//-リストアイテム削除ボタン
		btnDelContents = new JButton(ResourceLoader.getIcon("/resources/chooser/ContentsDel_1.png"));
		btnDelContents.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/ContentsDel_2.png"));
		btnDelContents.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/ContentsDel_3.png"));
		btnDelContents.setToolTipText("イラストリストで選択中のデータをリストから削除します。");
		btnDelContents.setPreferredSize(size);
		btnDelContents.setMinimumSize(btnDelContents.getPreferredSize());
		// Delete-from-list starts off; valueChanged enables it only for CUSTOM or MY_ILLUST_PATH
		// folders.
		btnDelContents.setEnabled(false);
		btnDelContents.setBorderPainted(true);
		btnDelContents.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(btnDelContents, constraints);
		tolbarListCmd.add(btnDelContents);

		// The folder list fills column 0 from row 1 down over three rows and stretches only
		// vertically.
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridheight = 3;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2, 5, 2, 1);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.VERTICAL;
		gridbag.setConstraints(scroll2, constraints);
		this.add(scroll2);

		JPanel pnlCardView = new JPanel();
		pnlCardView.setLayout(gridbag);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		tolbarCmd.setOpaque(false);
		gridbag.setConstraints(tolbarCmd, constraints);
		pnlCardView.add(tolbarCmd);

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 1, 0, 0);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		tolbarListCmd.setOpaque(false);
		gridbag.setConstraints(tolbarListCmd, constraints);
		pnlCardView.add(tolbarListCmd);

		// Added after both toolbars into the same cell, spanning both columns. Swing paints
		// later-added children beneath earlier ones and the toolbars are non-opaque, so this image
		// shows as their background.
		JLabel commandBarBgImg =
				new JLabel(ResourceLoader.getIcon("/resources/chooser/address/ButtonBg.png"));
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(commandBarBgImg, constraints);
		pnlCardView.add(commandBarBgImg);

		// 項目一覧のレイアウト
		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 4, 2, 4);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(pnlCardView, constraints);
		this.add(pnlCardView);

		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2, 1, 2, 1);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(scroll, constraints);
		this.add(scroll);

		// The big cell size is the starting mode, and the four command buttons end with unpainted
		// borders even though the code above set them to painted.
		btnChangeBigListSize.setSelected(true);
		btnAddContents.setBorderPainted(false);
		btnAdd.setBorderPainted(false);
		btnDelete.setBorderPainted(false);
		btnDelContents.setBorderPainted(false);

	}

	// ---------------------------------------------------------------------
	protected void initializeParams() {
		// Listeners are off, so selecting the first folder neither loads its images nor starts a
		// download; the image list starts disabled.
		this.setListenerEnabled(false);
		lstSelector.setSelectedIndex(0);
		btnAdd.setEnabled(false);
		btnDelete.setEnabled(false);
		lstImage.setEnabled(false);
		this.setListenerEnabled(true);
	}

	// ---------------------------------------------------------------------
	@Override
	public void setEnabled(boolean iEnable) {
		// btnAdd and menu item edit_item7 are switched off whatever iEnable is; valueChanged turns
		// them on once an image is selected.
		scroll.setEnabled(iEnable);
		btnDelete.setEnabled(iEnable);
		btnAdd.setEnabled(false);
		main.macMenu.setEnableItem("edit_item7", false);
	}

	// ---------------------------------------------------------------------
	public void setListenerEnabled(boolean iEnable) {
		// Adds and removes must stay paired: calling this with true twice registers the listener
		// twice, and each event is then delivered twice.
		if (iEnable) {
			lstImage.addListSelectionListener(listener);
			lstImage.addMouseListener(listener);
			lstImage.addMouseMotionListener(listener);
			lstSelector.addListSelectionListener(listener);
			lstSelector.addMouseListener(listener);
			viewport.addChangeListener(listener);
			btnAdd.addActionListener(listener);
			btnDelete.addActionListener(listener);
			btnAddContents.addActionListener(listener);
			btnDelContents.addActionListener(listener);
			btnChangeSmallListSize.addActionListener(listener);
			btnChangeBigListSize.addActionListener(listener);
		} else {
			lstImage.removeListSelectionListener(listener);
			lstImage.removeMouseListener(listener);
			lstImage.removeMouseMotionListener(listener);
			lstSelector.removeListSelectionListener(listener);
			lstSelector.removeMouseListener(listener);
			viewport.removeChangeListener(listener);
			btnAdd.removeActionListener(listener);
			btnDelete.removeActionListener(listener);
			btnAddContents.removeActionListener(listener);
			btnDelContents.removeActionListener(listener);
			btnChangeSmallListSize.removeActionListener(listener);
			btnChangeBigListSize.removeActionListener(listener);
		}
	}

	/** リストパスの取得 */
	private String getSelectedPath() {
		// Returns the PATH of the selected folder entry, or null when nothing is selected.
		Object obj = lstSelector.getSelectedValue();
		if (obj != null && obj instanceof ListViewerSelectorProperties) {
			ListViewerSelectorProperties prop = (ListViewerSelectorProperties) obj;
			return prop.getListProperty("PATH");
		}

		return null;
	}

	/**
	 * 選択中のリストPATH情報のイラストデータを表示する。
	 */
	public void updateListView() {
		// Expects a folder entry to be selected; loads the image list from that entry's PATH.
		ListViewerSelectorProperties prop = lstSelector.getSelectedValue();
		String path = prop.getListProperty("PATH");

		lstImage.setList(path);
		prop = null;
		path = null;
	}

	// =============================================================================
	// 3. IItemListener METHOD
	// =============================================================================
	public void valueChanged(ListSelectionEvent e) {
		// The wait cursor covers the whole handler and is reset at its end, even for adjusting
		// events.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Adjusting events sent while the selection is still moving are skipped; only the settled
		// selection is handled.
		if (!e.getValueIsAdjusting()) {
			// Layer index 1 of the canvas decides menu item file_item8: it is on when that layer
			// holds figures and is modified, otherwise off. menuFile is on in both cases.
			int layersize = canvas.getFigureLayer()[1].getLayer().size();
			if (layersize > 0 && canvas.getFigureLayer()[1].isModified()) {
				main.macMenu.setEnableItem("menuFile", true);
				main.macMenu.setEnableItem("file_item8", true);
			} else {
				main.macMenu.setEnableItem("menuFile", true);
				main.macMenu.setEnableItem("file_item8", false);
			}
			// On a folder change, the buttons are reset first, then the new folder's images are
			// loaded and the buttons re-enabled from its CUSTOM value.
			if (e.getSource().equals(lstSelector)) {

				btnAddContents.setEnabled(false);
				btnDelContents.setEnabled(false);
				main.macMenu.setEnableItem("edit_item8", false);

				Object obj = lstSelector.getSelectedValue();
				if (obj != null && obj instanceof ListViewerSelectorProperties) {
					updateListView();

					ListViewerSelectorProperties prop = (ListViewerSelectorProperties) obj;
					String propCustom = prop.getListProperty("CUSTOM");
					selectPath = prop.getListProperty("PATH");

					// サーバからコンテンツが取得可能な場合の更新処理
					if (StringUtils.isEmpty(propCustom) && isWorkerStart &&
						!updatePath.contains(selectPath) &&
						ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available &&
						ApiSession.getAvailableStatus(FgCheckAvailableRequest.Function.CONTENTS)
								.getLimitationDate()
								.compareTo(FastDateFormat.getInstance("yyyy/MM/dd").format(new Date())) >= 0) {

						// Five conditions must all hold to reach here: no CUSTOM value, the gate
						// open, this PATH not queued before, and the cloud service Available. The
						// fifth compares the contents limitation date as text with today in
						// yyyy/MM/dd form and needs it to be today or later. The path is now
						// queued for good, so selecting the same folder never starts another
						// check.
						isWorkerStart = false;
						updatePath.add(selectPath);

						// 更新実行後の再描画アクションの設定
						afterGetFileActionListener =
								new ApiFgGetFile.AfterGetFileActionListener(main) {
								@Override
								public void onFailed(Throwable cause) {
									// On failure only the gate reopens; the path stays in
									// updatePath.
									super.onFailed(cause);
									isWorkerStart = true;
								}

								@Override
								public void onAfterAction() {
									// Rebuilds the folder list from the saved resource file and
									// reselects the same index with listeners off, so the
									// reselection starts no new worker. It then reloads the
									// images, restores the cursor and reopens the gate.
									setListenerEnabled(false);
									int selectedIndex = lstSelector.getSelectedIndex();
									lstSelector.setModel(ListViewerSelectorBuilder.createListModel(
											new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY));
									lstSelector.setSelectedIndex(selectedIndex);
									updateListView();
									notifyObservers();
									setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									isWorkerStart = true;
									setListenerEnabled(true);
								}

								@Override
								public void reStartAfterAction() {
									// Reruns workerStart with the same callback and whatever
									// selectPath holds at that moment.
									workerStart();
								}
								};

						workerStart();
					}

					// TRUE in any letter case counts as custom; null or any other value does not.
					boolean isCustom = (propCustom != null && propCustom.toUpperCase().equals("TRUE"));

					// Add, and delete-from-list for custom folders, depend on an image still being
					// selected after the reload.
					if (lstImage.getSelectedValue() != null) {
						btnDelContents.setEnabled(isCustom);
						btnAdd.setEnabled(true);
						main.macMenu.setEnableItem("edit_item7", true);
					} else {
						btnDelContents.setEnabled(false);
						btnAdd.setEnabled(false);
						main.macMenu.setEnableItem("edit_item7", false);
					}

					btnAddContents.setEnabled(isCustom);
					main.macMenu.setEnableItem("edit_item8", isCustom);

					// My Illustリストの場合は追加可能にする
					if (FgSystemConstant.MY_ILLUST_PATH.equals(selectPath)) {
						btnAddContents.setEnabled(true);
						main.macMenu.setEnableItem("edit_item8", true);
						main.macMenu.setEnableItem("edit_item7", true);
					}

					prop = null;
				}
				obj = null;
			}

			if (e.getSource().equals(lstImage)) {
				// Acts only when the selected index is the first or last index the event reports.
				if (lstImage.getSelectedIndex() == e.getLastIndex()
						|| lstImage.getSelectedIndex() == e.getFirstIndex()) {
					Object lstobj = lstSelector.getSelectedValue();

					// Assumes a folder entry is selected.
					ListViewerSelectorProperties prop = (ListViewerSelectorProperties) lstobj;
					String path = prop.getListProperty("PATH");
					String propCustom = prop.getListProperty("CUSTOM");
					boolean isCustom = (propCustom != null && propCustom.toUpperCase().equals("TRUE"));

					Object imgobj = lstImage.getSelectedValue();

					// My Illustリストの場合は削除可能にする
					if (FgSystemConstant.MY_ILLUST_PATH.equals(path)) {
						btnDelContents.setEnabled(true);
					} else {
						btnDelContents.setEnabled(isCustom);
					}
					if (imgobj != null) {
						btnAdd.setEnabled(true);
						main.macMenu.setEnableItem("edit_item7", true);
					} else {
						btnAdd.setEnabled(false);
						main.macMenu.setEnableItem("edit_item7", false);
					}

				}
			}

			// Observers are notified of every non-adjusting selection from either list.
			notifyObservers();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * ファイルダウンロードスレッド実行
	 */
	private void workerStart() {

		// Runs on a worker thread through AbsFgMessageWorker and reports its outcome to
		// afterGetFileActionListener.
		AbsFgMessageWorker<Integer> worker =
				new AbsFgMessageWorker<Integer>(main, afterGetFileActionListener) {

				@Override
				protected Integer doInBackground() throws Exception {

					// Asks which image files under selectPath need updating. An empty answer
					// returns success without publishing messages or downloading. selectPath is
					// read when the thread runs, not when workerStart was called.
					ArrayList<ParallelBinaryDownloadModule.Require> binaryRequires =
							ApiFgGetFile.checkUpdate(selectPath, FgGetContentInfoRequest.FileType.SILLUST);
					if (binaryRequires.isEmpty()) {
						return FgSystemConstant.SUCCESSFUL;
					}
					// Two strings go to the progress display before the download: an update
					// message and a please-wait message.
					super.publish(new String[] { DisplayStringProperties.getInstance()
							.getValue("cloud_service.msg.preset_update"),
							DisplayStringProperties.getInstance().getValue("progress.message.please_waiting") });

					ApiFgGetFile.updateTemplate(binaryRequires, FgGetContentInfoRequest.FileType.SILLUST);
					return FgSystemConstant.SUCCESSFUL;
				}
			};

		// This dialog text is set before start, so it shows while the update check runs.
		worker.setProgressSpinnerDialogMessage(
				DisplayStringProperties.getInstance().getValue("cloud_service.msg.preset_update_check"),
				DisplayStringProperties.getInstance().getValue("progress.message.please_waiting"));
		worker.start();
	}

	/**
	 * Tree selections are ignored.
	 */
	public void valueChanged(TreeSelectionEvent e) {}

	/**
	 * アクションイベントが発生したら呼び出される
	 */
	public void actionPerformed(ActionEvent e) {
		// Adds the selected file as a new image figure at the origin, sized to the image's pixels.
		// ImageIO.read returns null for a format it cannot read, and then a 150 by 150 box is
		// used.
		if (e.getSource().equals(btnAdd)) {
			File file = (File) lstImage.getSelectedValue();
			if (file != null && file.exists() && file.isFile()) {
				try {
					Image image = ImageIO.read(file);
					FigureImageInner prop = new FigureImageInner(image);

					double w = (image != null) ? image.getWidth(null) : 150;
					double h = (image != null) ? image.getHeight(null) : 150;

					// The selection on the canvas's selected layer is cleared before the figure is
					// created.
					canvas.getSelectedLayer().setSelectAll(false);
					CreateFigureImage cmd =
							new CreateFigureImage(canvas, "CreateFigureImage", new Rectangle2D.Double(0, 0, w,
									h), null, null, null, prop, true);
					cmd.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
							"CreateFigureImage"));
					canvas.grabFocus();
				} catch (Exception err) {
				}
			}
		}

		// Runs the Delete command on the canvas; that command decides what is removed.
		if (e.getSource().equals(btnDelete)) {
			Delete cmd = new Delete(canvas, "Delete");
			cmd.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Delete"));
		}

		if (e.getSource().equals(btnAddContents)) {
			// Copies each chosen file into the selected folder under its own name. An existing
			// file is overwritten only after a Yes and is otherwise skipped, and a failed copy is
			// passed over without a message.
			ImageFileChooser chooser = new ImageFileChooser(false);
			int ret = chooser.showOpenDialog(main);
			if (ret == JFileChooser.APPROVE_OPTION) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				File files[] = chooser.getSelectedFiles();
				for (int i = 0; i < files.length; i++) {
					// With no folder selected, path is null and nothing is copied, but the list is
					// still reloaded.
					String path = getSelectedPath();
					if (path != null) {
						String destPath = path.concat("/").concat(files[i].getName());
						File dest = new File(destPath);
						if (dest.exists()) {
							String message =
									String.format("同じ名前のファイル \"%s\" が存在します。上書きしますか？", dest.getName());
							ret = FgOptionPane.showConfirmDialog(this, message, "筆ぐるめ"
									, JOptionPane.YES_NO_OPTION,
									JOptionPane.INFORMATION_MESSAGE);
							if (ret != JOptionPane.YES_OPTION) {
								continue;
							}
						}
						try {
							FileToolkit.copy(files[i], dest);
							lstImage.clearCellChache();
						} catch (IOException err) {
						}
					}
				}
				updateListView();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		if (e.getSource().equals(btnDelContents)) {
			int ret = FgOptionPane.showConfirmDialog(main, "選択中のイラストデータを破棄します。よろしいですか？",
					"筆ぐるめ", JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);

			// Deletes the selected file from disk, not just from the list. A failed delete shows
			// an error, but the list is reloaded either way.
			if (ret == JOptionPane.YES_OPTION) {
				Object obj = lstImage.getSelectedValue();
				if (obj != null && obj instanceof File) {
					File file = (File) obj;
					if (!file.delete()) {
						FgOptionPane.showErrorDialog(main, "ファイルの削除に失敗しました。", "筆ぐるめ");
					}
					updateListView();
					btnAdd.setEnabled(false);
					btnDelContents.setEnabled(false);
				}
			}

		}

		if (e.getSource().equals(btnChangeSmallListSize)) {
			// The size changes only from exactly 135 to 75 (and back below), so any other cell
			// size is kept while the toggle state still flips.
			if (135 == lstImage.getCellSize()) {
				lstImage.setCellSize(75);
			}
			btnChangeSmallListSize.setSelected(true);
			btnChangeBigListSize.setSelected(false);
			resizeList();
		}
		if (e.getSource().equals(btnChangeBigListSize)) {
			if (75 == lstImage.getCellSize()) {
				lstImage.setCellSize(135);
			}
			btnChangeBigListSize.setSelected(true);
			btnChangeSmallListSize.setSelected(false);
			resizeList();
		}

		notifyObservers();
	}

	// ---------------------------------------------------------------------
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(viewport)) {
			resizeList();
		}

		notifyObservers();
	}

	// ビューポートの大きさに合わせてセルの幅と高さを調整する
	private void resizeList() {
		// Example with a 300 by 500 viewport and 135-pixel cells: numImageX = 2, numImageY = 3,
		// and currentCol = 135 / 3 + 1 = 46. Since (46 + 1) * 135 exceeds 300, pX = 300 / 2 = 150,
		// and since 135 >= 3, pY = 500 / 3 = 166.
		int vw = scroll.getViewport().getWidth();
		int vh = scroll.getViewport().getHeight();
		// A viewport narrower or shorter than one cell gives a count of 0, which is replaced by 1
		// so the divisions below never divide by zero.
		int numImageX =
				vw / lstImage.getCellSize() == 0 ? 1 : vw / lstImage.getCellSize();
		int numImageY =
				vh / lstImage.getCellSize() == 0 ? 1 : vh / lstImage.getCellSize();

		int cellsize = lstImage.getCellSize();
		int currentCol =
				cellsize / numImageY + 1;
		int pX = lstImage.getCellSize();
		int pY = lstImage.getCellSize();

		if (vw < (currentCol + 1) * lstImage.getCellSize()) {
			pX = vw / numImageX;
		}

		if (cellsize >= numImageY) {
			pY = vh / numImageY;
		}

		// Fixed cell sizes override the renderer's preferred size, and the scroll step follows the
		// new height.
		lstImage.setFixedCellWidth(pX);
		lstImage.setFixedCellHeight(pY);
		scroll.getVerticalScrollBar().setUnitIncrement(pY);
	}

	protected JPopupMenu getPopupMenu() {
		// A new popup bound to the folder list is built on every call.
		popup = new SelectorListEditPopup(this, lstSelector);
		return popup;
	}

	public synchronized void mousePressed(MouseEvent e) {
		// Every press clears the drag state; only a left press inside an image cell sets it again.
		isLstSelect = false;
		lstImage.setDragObject(null);
		if (((InputEvent.BUTTON1_MASK & e.getModifiers()) != 0) && e.getSource().equals(lstImage)) {
			Point p = e.getPoint();
			int index = lstImage.locationToIndex(p);
			Component c = lstImage.getComponentAt(p);
			Dimension d = c.getPreferredSize();
			// locationToIndex returns the nearest cell even for a point in empty space, so the
			// cell-bounds test decides whether the press hit an image.
			Rectangle rect = lstImage.getCellBounds(index, index);
			if (rect != null) {
				isLstSelect = rect.contains(p);
			}
			if (isLstSelect) {
				// Gives the drop controller the pressed point and cell rectangle, then selects the
				// cell and marks its file as the drag object.
				main.getDropController().setDropTargetRect(p, rect);
				lstImage.setSelectedIndex(index);
				lstImage.setDragObject(lstImage.getModel().getElementAt(index));
			}
		}

		if (e.getSource().equals(lstSelector)) {
			Point p = e.getPoint();
			int index = lstSelector.locationToIndex(p);
			Component c = lstSelector.getComponentAt(p);
			Dimension d = c.getPreferredSize();
			Rectangle rect = lstSelector.getCellBounds(index, index);
			if (rect != null) {
				// For the folder list, the hit area is narrowed to the preferred width of the
				// component found at the point.
				rect.width = d.width;
				isLstSelect = rect.contains(p);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Operator precedence makes this test mean right button, or left button with Ctrl.
		if (((InputEvent.BUTTON3_MASK & e.getModifiers()) != 0) ||
				((InputEvent.BUTTON1_MASK & e.getModifiers()) != 0)
				&& ((InputEvent.CTRL_MASK & e.getModifiers()) != 0)) {
			if (e.getSource().equals(lstSelector)) {
				if (isLstSelect) {
					isLstSelect = false;
					int index = lstSelector.locationToIndex(e.getPoint());
					// The gate is closed while the clicked entry is selected, so that selection
					// starts no download. It is then opened, even if it was closed before.
					isWorkerStart = false;
					lstSelector.setSelectedIndex(index);
					isWorkerStart = true;
				}
				// The popup appears for any such click on the folder list, whether or not the
				// click hit an entry.
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
		
        if (e.getSource().equals(lstImage) && (InputEvent.BUTTON1_MASK & e.getModifiers()) != 0) {
        	// A double left click on an image replaces the image of the current figure.
        	if (e.getClickCount() == 2) {
        		attachImageToPreview();
        	}
        }
	}

	/**
	* 選択中のＬＩＳＴ画像をプレビューエリアへ貼付する。
	*/
	private void attachImageToPreview() {

		// Does nothing when no file is selected, the file cannot be read, or the chooser's figure
		// is not a FigureImage.
		Image image = null;
		File  file  = (File) lstImage.getSelectedValue();
		if (file != null) {
			try {
				image = ImageIO.read(file);
			} catch (Exception err) {
			}
		}
		if (image != null) {
			if (figure != null && figure instanceof FigureImage) {
				FigureImage fi  = (FigureImage)figure;
				double fw = fi.getWidth();
				double fh = fi.getHeight();
				double fx2 = fi.getX2();
				double fy2 = fi.getY2();
				int iw = image.getWidth(null);
				int ih = image.getHeight(null);
				FigureImageInner prop = new FigureImageInner(image);
				// プロパティを適用する
				EditFigureInner editInnerProperty = new EditFigureInner(canvas, prop, "EditFigureInner");
				editInnerProperty.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "EditFigureInner"));

				Dimension size = new Dimension();

				// Fits the image's aspect ratio to the figure's longer side. Example: a figure of
				// 200 by 100 and an image of 400 by 300 give 200 * 400 / 300 = 266.7, which is not
				// below 200, so the size is 200 by 200 * 300 / 400 = 150. Dimension rounds each
				// double up to a whole number.
				if (fw < fh) {
					if (fh * ih / iw < fh) {
						size.setSize(fh, fh * ih / iw);
					} else {
						size.setSize(fh * iw / ih, fh);
					}
				} else {
					if (fw * iw / ih < fw) {
						size.setSize(fw * iw / ih, fw);
					} else {
						size.setSize(fw, fw * ih / iw);
					}
				}
				// Centres the new box on (fx2 - fw/2, fy2 - fh/2); in the example above, x1 = fx2
				// - 100 - 100 and y1 = fy2 - 50 - 75.
				double x1 = fx2 - fw / 2 - size.getWidth() / 2;
				double y1 = fy2 - fh / 2 - size.getHeight() / 2;
				double x2 = x1 + size.width;
				double y2 = y1 + size.height;
				// サイズ調整を行う
				ChangeBounds changeBounds = new ChangeBounds(canvas, (int)x1, (int)y1, (int)x2, (int)y2, "ChangeBounds");
				changeBounds.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ChangeBounds"));

				// Only when the resized figure's far edge lies at or before 0 on either axis is
				// ChangeLocation run, with the figure's negated x1 and y1.
				if (fi.getX2() <= 0 || fi.getY2() <= 0 ) {
                    ChangeLocation changeLocation = new ChangeLocation(canvas,
                                    -fi.getX1(), -fi.getY1(),"ChangeLocation");
                    changeLocation.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ChangeLocation"));
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		// Finishes a press that hit a cell by selecting the cell under the release point; for the
		// folder list it also scrolls the images back to the top.
		if (isLstSelect) {
			if (e.getSource().equals(lstImage)) {
				Point p = e.getPoint();
				int index = lstImage.locationToIndex(p);
				isLstSelect = false;
				lstImage.setSelectedIndex(index);
			}
			if (e.getSource().equals(lstSelector)) {
				Point p = e.getPoint();
				int index = lstSelector.locationToIndex(p);
				isLstSelect = false;
				lstSelector.setSelectedIndex(index);
				scroll.getViewport().setViewPosition(new Point(0, 0));
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Only the first drag event after a hit press acts: it reloads the image list, selects the
		// item under the pointer, sets it as the drag object and consumes the event.
		if (isLstSelect && e.getSource().equals(lstImage)) {
			updateListView();
			Point p = e.getPoint();
			int index = lstImage.locationToIndex(p);
			isLstSelect = false;
			lstImage.setSelectedIndex(index);
			lstImage.setDragObject(lstImage.getModel().getElementAt(index));
			e.consume();
		}
	}

	@Override
	public void saveEnvironment() {
		// Writes the folder list as it now stands to the user resource file, not to the Org copy.
		ResourceEditor editor = new ResourceEditor(LIST_BUILDER_NAME);
		ListViewerSelectorBuilder.saveList(lstSelector, editor, LIST_BUILD_KEY);
	}

	@Override
	public void initChooser() {
		lstImage.clearSelection();
		// Calls valueChanged directly with a non-adjusting event from the folder list, so buttons,
		// menus and the optional download are refreshed as after a user selection.
		valueChanged(new ListSelectionEvent(lstSelector,
				lstSelector.getSelectedIndex(),
				lstSelector.getSelectedIndex(),
				false));

		lstImage.clearCellChache();
	}

	@Override
	public void disposeChooser() {}

	public static void main(String args[]) {
		// Stand-alone launch with a blank FigureImage and a null main window and canvas, shown in
		// a 460 by 500 frame.
		FigureImage figure = new FigureImage();
		ImageChooser chooser = ImageChooser.getInstance(null, null, figure);
		chooser.setSize(460, 500);

		javax.swing.JFrame frame = new javax.swing.JFrame();
		frame.setSize(460, 500);
		frame.getContentPane().add(chooser);
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * セレクタリストの先頭に項目を追加し、保存する。
	 */
	public void CreateSelectorList(String title, String icon, String path, String custom) {
		// Assumes the folder list model is a DefaultListModel. The new entry goes to index 0 and
		// the list is saved, then reloaded from the file with index 0 selected, so the new entry
		// ends up selected.
		DefaultListModel<ListViewerSelectorProperties> defModel =
				(DefaultListModel<ListViewerSelectorProperties>) lstSelector.getModel();
		ListViewerSelectorProperties property = new ListViewerSelectorProperties();
		property.setListProperty("LABEL", title);
		property.setListProperty("ICON", icon);
		property.setListProperty("PATH", path);
		property.setListProperty("CUSTOM", custom);
		defModel.add(0, property);
		saveEnvironment();

		updateLstSelector();
	}

	/**
	 * LST SELECTORを更新する。
	 */
	public void updateLstSelector() {
		// Selecting index 0 with listeners off does not load that folder's images by itself.
		setListenerEnabled(false);
		lstSelector.setModel(ListViewerSelectorBuilder.createListModel(
				new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY));
		lstSelector.setSelectedIndex(0);
		setListenerEnabled(true);
	}

	/**
	 * ワーカースレッド開始フラグを設定する。
	 * @param isWorkerStart 開始フラグ
	 */
	public void setWorkerStart(boolean isWorkerStart) {
		this.isWorkerStart = isWorkerStart;
	}

	/**
	 * 更新待ちパスを追加する。
	 *
	 * @param updatePath 更新待ちパスのリスト
	 */
	public void setUpdatePath(List<String> updatePath) {
		// Appends, keeping existing entries and duplicates; valueChanged never starts a check for
		// any path queued here.
		this.updatePath.addAll(updatePath);
	}

	/**
	 * 現在選択中のLISTVIEWを更新する。
	 *
	 * @param index 選択するリストインデックス
	 * @param path 表示対象パス
	 */
	public void updateLstView(int index, String path) {

		// リストモデルを更新
		lstSelector.setModel(ListViewerSelectorBuilder.createListModel(
				new ResourceEditor(LIST_BUILDER_NAME), ImageChooser.LIST_BUILD_KEY));

		lstSelector.setSelectedIndex(index);

		// リストビューを更新
		if (StringUtils.isNoneEmpty(path)) {
			// An empty or null path leaves the image list as it was.
			lstImage.setList(path, true);
		}

		setListenerEnabled(true);
	}

	/**
	 * プレビューエリアに現在選択中のイラストデータを追加する。
	 */
	public void addContents() {
		// Same steps as the btnAdd branch of actionPerformed.
		File file = (File) lstImage.getSelectedValue();
		if (file != null && file.exists() && file.isFile()) {
			try {
				Image image = ImageIO.read(file);
				FigureImageInner prop = new FigureImageInner(image);

				double w = (image != null) ? image.getWidth(null) : 150;
				double h = (image != null) ? image.getHeight(null) : 150;

				canvas.getSelectedLayer().setSelectAll(false);
				CreateFigureImage cmd = new CreateFigureImage(canvas, "CreateFigureImage",
						new Rectangle2D.Double(0, 0, w, h), null, null, null, prop, true);
				cmd.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
						"CreateFigureImage"));
				canvas.grabFocus();
			} catch (Exception err) {
			}
		}
	}

	/**
	 * 画像ファイルを選択し、選択中のリストのフォルダへコピーする。
	 */
	public void importImage() {
		// Same steps as the btnAddContents branch of actionPerformed.
		ImageFileChooser chooser = new ImageFileChooser(false);
		int ret = chooser.showOpenDialog(main);
		if (ret == JFileChooser.APPROVE_OPTION) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			File files[] = chooser.getSelectedFiles();
			for (int i = 0; i < files.length; i++) {
				String path = getSelectedPath();
				if (path != null) {
					String destPath = path.concat("/").concat(files[i].getName());
					File dest = new File(destPath);
					if (dest.exists()) {
						String message =
								String.format("同じ名前のファイル \"%s\" が存在します。上書きしますか？", dest.getName());
						ret = FgOptionPane.showConfirmDialog(this, message, "筆ぐるめ"
								, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
						if (ret != JOptionPane.YES_OPTION) {
							continue;
						}
					}
					try {
						FileToolkit.copy(files[i], dest);
						lstImage.clearCellChache();
					} catch (IOException err) {
					}
				}
			}
			updateListView();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

}
