/*
 * Layout-selection panel: a list of layout groups, each one a directory, next to a grid of
 * thumbnails for the numbered layout folders in the selected group. Selection events go through
 * valueChanged into lstImageValueChanged, which may ask to save the edited canvas before it draws
 * the chosen layout's preview onto the canvas. Save, delete, rename, backup and restore act on the
 * folder behind the selected thumbnail and then rebuild the grid from disk through
 * checkEntryFiles. mCurrentPath, prePath and preFolderName track the open group and the layout
 * being edited. Programmatic selection changes are wrapped in setListenerEnabled(false) and
 * setListenerEnabled(true).
 */
package jp.co.gartalin.fgj.choosers;

import com.sun.imageio.plugins.png.PNGImageReader;
import com.sun.imageio.plugins.png.PNGImageReaderSpi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.FileImageInputStream;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgGlobalSetting;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.IMenuObserver;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorBuilder;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.choosers.parts.SelectorListCreateDialog;
import jp.co.gartalin.fgj.choosers.parts.SelectorListEditPopup;
import jp.co.gartalin.fgj.common.ApiFgAuth;
import jp.co.gartalin.fgj.common.ApiFgGetFile;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.layout.LayoutConverter;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.LimitedDocument;
import jp.co.gartalin.fgj.util.PlatformUtils;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.util.ResourceLoader;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.data.WFgLayout;
import jp.co.gartalin.fgj.webapi.data.WFgLayoutList;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.request.FgCheckAvailableRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetContentInfoRequest;
import jp.co.gartalin.fgj.webapi.request.FgUnlockFileRequest;
import jp.co.gartalin.fgj.webapi.request.LockFileType;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelBinaryDownloadModule;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelUnlockFilesModule;
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutDeleter;
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutSaver;
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutUtils;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.worker.AbsFgMessageWorker;
import jp.co.gartalin.fgj.webapi.worker.AbsFgPlainWorker;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * main, canvas and notifyObservers are used here without being declared in this class, so they
 * come from AbstractChooser.
 */
public class LayoutChooser extends AbstractChooser implements IChooser {
	TextChooser textChooser;

	private static LayoutChooser instance = null;
	/**
	 * Built with this panel in buildUI. The one instance is registered on both lists, the viewport
	 * and both buttons, so setListenerEnabled can attach or detach all of it at once.
	 */
	private LayoutChooserActionListener listener;
	/**
	 * Callback for the running preset-material update. Its reStartAfterAction runs
	 * doUpdatePresetMaterials again, which hands this same listener to the new worker.
	 */
	private ApiFgGetFile.AfterGetFileActionListener mAfterGetFileActionListener;

	/**
	 * Thumbnail grid. Each element is a thumbnail File whose name, without its four-character .png
	 * suffix, is the layout folder name.
	 */
	private ListViewer lstImage;
	private JScrollPane scroll;
	private JScrollPane scroll2;
	/**
	 * Group list. Each entry's PATH property is the group's directory and LABEL is its display
	 * name. An empty CUSTOM property makes the group eligible for the preset-update check in
	 * valueChanged.
	 */
	private JList<ListViewerSelectorProperties> lstSelector;
	private JViewport viewport;
	private JPopupMenu popup;
	private JButton savebutton;
	private JButton deletebutton;
	private JPopupMenu lstImagePopup;
	private JMenuItem changeNameItem;

	public static final String LIST_BUILDER_RELATIVE_NAME = "Users/SelectorBuilderLAYOUT";
	/**
	 * Saved group-list definition. buildUI falls back to the Org copy when this one yields no
	 * list, and saveEnvironment and updateLstSelector write and read this file.
	 */
	public static final String LIST_BUILDER_NAME = FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + LIST_BUILDER_RELATIVE_NAME;
	public static final String LIST_BUILDER_NAME_ORG = FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + LIST_BUILDER_RELATIVE_NAME + "Org";// 初期設定
	public static final String LIST_BUILD_KEY = "LAYOUT";

	private static final int LIST_SELECTOR_WIDTH = 170;
	private static final int LIST_SELECTOR_HEIGHT = 500;
	private static final int LIST_IMAGE_WIDTH = 300;
	private static final int LIST_IMAGE_HEIGHT = 500;

	/**
	 * Directory of the open group. Every file operation on the selected thumbnail resolves folder
	 * names against it. It is null until a group selection event has run valueChanged.
	 */
	private String mCurrentPath;
	/**
	 * prePath and preFolderName hold the group and folder of the layout loaded on the canvas.
	 * lstImageValueChanged compares a new selection against them to decide whether a save prompt
	 * is due, and they stay unchanged when that prompt is cancelled.
	 */
	private String prePath = null;
	private String preFolderName;

	/**
	 * Last selected thumbnail index for each group path, so reopening a group restores its
	 * selection. A group that has not been visited falls back to index 0.
	 */
	private final HashMap<String, Integer> LstImgIndex = new HashMap<>();
	/**
	 * Group paths whose preset materials were already checked. valueChanged skips the update for
	 * these, so each group is checked at most once per run unless this list is cleared.
	 */
	private List<String> updatePath = new ArrayList<>();

	/**
	 * Matches thumbnail names made of four digits, any text, then c or v before .png, ignoring
	 * case. For example 0012.Card.v.png matches and yields book id 0012, while Card.png does not.
	 */
	String p = "[0-9][0-9][0-9][0-9].*[cv]\\.png";
	Pattern pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);

	/**
	 * Observers told through notifyMenuObservers when a different template thumbnail is selected.
	 */
	protected ArrayList<IMenuObserver> menuObservers = new ArrayList<IMenuObserver>();
	/**
	 * Label of the last selected thumbnail, set just before notifyMenuObservers so that observers
	 * can read it through getTemplateName.
	 */
	private String strTemplateName = "";
	/**
	 * Folder names of the two fixed postcard layouts, portrait then landscape. saveAtEnd treats a
	 * selection whose name contains either one as an unsaved new layout.
	 */
	private final String PORTRAITFOLDERNAME = "0001." + "はがき-縦" + ".c";
	private final String LANDSCAPEFOLDERNAME = "0002." + "はがき-横" + ".c";

	public static final String ORIENTATION_POTRAIT = "Portrait";
	public static final String ORIENTATION_LANDSCAPE = "Landscape";

	/**
	 * Character cap on layout names. LimitedDocument enforces it in the name fields, and
	 * saveNewLayout applies it again when it reads the text.
	 */
	public static final int MAX_LAYOUT_NAME = 32;

	/**
	 * Set by mousePressed when the press landed on a cell's content. mouseReleased and
	 * mouseClicked consume it to select the cell under the pointer, and they reset it to false.
	 */
	private boolean isLstSelect = false;
	private int mPrevGroupSelectIndex = -1;// クラウドレイアウトグループで直前に選択したインデックスを保持
	/**
	 * Guard for the preset-material update. It is false while an update runs, so valueChanged does
	 * not start a second one, and the update's callbacks set it back to true. It starts false, so
	 * no update runs until setMaterialUpdateTaskAlreadyFinished(true) is called.
	 */
	private boolean mIsMaterialUpdateTaskAlreadyFinished = false;
	private JLabel title;
	private JLabel subTitle;

	/**
	 * buildUI must run before initializeParams, because initializeParams needs the listener, the
	 * viewport and both lists that buildUI creates.
	 */
	protected LayoutChooser(FgMain main, FgCanvas canvas) {
		super("レイアウト選択", main, canvas, null);
		buildUI();
		initializeParams();
		this.setEnabled(true);
	}

	/**
	 * Creates the single instance on the first call and returns it afterwards. The main and canvas
	 * passed on later calls are ignored.
	 */
	public static LayoutChooser getInstance(FgMain main, FgCanvas canvas) {
		if (instance == null) {
			instance = new LayoutChooser(main, canvas);
		}
		return instance;
	}

	/**
	 * Listeners are detached while setParams changes the selection, so this programmatic change
	 * does not run lstImageValueChanged with its save prompt and preview reload.
	 */
	@Override
	public void setFigure(IFigure figure) {
		super.setFigure(figure);
		this.setListenerEnabled(false);
		this.setParams(figure);
		this.setListenerEnabled(true);
	}

	/**
	 * Affects only the thumbnail grid and its scroll pane. The group list and both buttons keep
	 * their state.
	 */
	public void setEnabled(boolean isEnable) {
		lstImage.setEnabled(isEnable);
		scroll.setEnabled(isEnable);

	}

	/**
	 * 図の属性値を見て、UIに値を設定する。
	 *
	 * @param figure
	 */
	public void setParams(IFigure figure) {
		// Selects the thumbnail equal to the figure's image and scrolls it into view. If no
		// element is equal, the selection stays cleared. Null and non-image figures leave the list
		// as it was.
		if (figure != null && figure instanceof FigureImage) {
			FigureImage fi = (FigureImage) figure;
			lstImage.clearSelection();
			lstImage.setSelectedValue(fi.getImage(), true);
		}
	}

	/**
	 * UIを構築します。
	 */
	protected void buildUI() {
		// Builds a two-column GridBag: the title spans both columns in row 0, the group list fills
		// column 0 over two rows below it, and column 1 stacks the save/delete bar above the
		// thumbnail scroll pane. One constraints object is reused, so every field an add relies on
		// is set again before that add.
		listener = new LayoutChooserActionListener(this);
		setPreferredSize(new Dimension(480, 500));
		setMinimumSize(this.getPreferredSize());

		// リスト
		lstSelector = ListViewerSelectorBuilder.createList(new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY);
		// A saved definition that cannot be read yields null, so the Org copy, the default
		// definition, is tried next.
		if (lstSelector == null) {
			lstSelector = ListViewerSelectorBuilder.createList(new ResourceEditor(LIST_BUILDER_NAME_ORG), LIST_BUILD_KEY); // 初期設定
			// 再チェック
			if (lstSelector == null) {
				FgOptionPane.showErrorDialog(this.main, "システムに必要なファイルが見つかりませんでした。:" + LIST_BUILDER_NAME, "筆ぐるめ");
				System.exit(0); // これ以上整合性を保ったまま実行はできないので終了
			}
		}

		lstSelector.setBackground(Color.WHITE);

		this.scroll2 = new JScrollPane();
		scroll2.setPreferredSize(new Dimension(LIST_SELECTOR_WIDTH, LIST_SELECTOR_HEIGHT));
		scroll2.setMinimumSize(this.scroll2.getPreferredSize());
		scroll2.getViewport().add(this.lstSelector);
		scroll2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll2.setBorder(new EmptyBorder(0, 0, 0, 0));

		lstImage = new ListViewer(null);
		lstImage.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With HORIZONTAL_WRAP, a visible row count of 0 makes the list place as many cells in
		// each row as the viewport width allows, wrapping left to right.
		lstImage.setVisibleRowCount(0);
		lstImage.setBackground(Color.WHITE);
		lstImage.setLabelVisible(true, 10);

		scroll = new JScrollPane();
		scroll.setPreferredSize(new Dimension(LIST_IMAGE_WIDTH, LIST_IMAGE_HEIGHT));
		scroll.setMinimumSize(scroll.getPreferredSize());
		scroll.getViewport().add(this.lstImage);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// One scroll step moves by one cell. resizeList later sets the step to the fitted cell
		// height.
		scroll.getVerticalScrollBar().setUnitIncrement(this.lstImage.getCellSize());
		scroll.setBorder(new EmptyBorder(0, 0, 0, 0));

		JPanel tolbarCmd = new JPanel();
		FlowLayout f = new FlowLayout(FlowLayout.LEFT, 0, 0);
		tolbarCmd.setLayout(f);
		JPanel tolbarCmd2 = new JPanel();
		FlowLayout f2 = new FlowLayout(FlowLayout.RIGHT, 0, 0);
		tolbarCmd2.setLayout(f2);

		// 保存ボタン
		this.savebutton = new JButton(ResourceLoader.getIcon("/resources/chooser/Save_1.png"));
		savebutton.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Save_2.png"));
		savebutton.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Save_3.png"));
		savebutton.setToolTipText("編集中のレイアウトを保存します。");
		savebutton.setPreferredSize(new Dimension(75, 27));
		savebutton.setMinimumSize(savebutton.getPreferredSize());
		savebutton.setMaximumSize(savebutton.getPreferredSize());
		savebutton.setBorderPainted(false);
		savebutton.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
		tolbarCmd.add(savebutton);

		// 削除ボタン
		this.deletebutton = new JButton(ResourceLoader.getIcon("/resources/chooser/Delete_1.png"));
		deletebutton.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Delete_2.png"));
		deletebutton.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Delete_3.png"));
		deletebutton.setToolTipText("選択中のレイアウトを削除します。");
		deletebutton.setPreferredSize(new Dimension(75, 27));
		deletebutton.setMinimumSize(deletebutton.getPreferredSize());
		deletebutton.setMaximumSize(deletebutton.getPreferredSize());
		deletebutton.setBorderPainted(false);
		deletebutton.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
		tolbarCmd2.add(deletebutton);

		savebutton.addActionListener(listener);
		deletebutton.addActionListener(listener);

		this.scroll.getHorizontalScrollBar().setUnitIncrement(this.lstImage.getCellSize());
		this.viewport = scroll.getViewport();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(gridbag);

		// タイトル
		this.title = this.createJLabelTitle("レイアウトを選ぶ");
		constraints.gridx = 0;// 何列目に配申するか（左端から0,1,2..)
		constraints.gridy = 0;// 何行目に配申するか（上から0,1,2）
		constraints.gridwidth = 2;// 横方向のセル数(2x1)
		constraints.gridheight = 1;// 縦方向のセル数(2x1)
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 5);// 部品間の表示間隔の指定
		constraints.anchor = GridBagConstraints.WEST;// 部品の表示位置
		constraints.fill = GridBagConstraints.HORIZONTAL;// 部品を横方向に広げる
		gridbag.setConstraints(this.title, constraints);
		add(this.title);
		this.title.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));

		// 左スクロールウィンドウの登録
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 2;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2, 5, 2, 1);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.VERTICAL;
		gridbag.setConstraints(scroll2, constraints);
		add(scroll2);

		constraints.gridx = GridBagConstraints.RELATIVE;

		// ツールバーボタンベース
		JPanel pnlCardView = new JPanel();
		pnlCardView.setLayout(gridbag);

		// 保存
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		tolbarCmd.setOpaque(false);
		gridbag.setConstraints(tolbarCmd, constraints);
		pnlCardView.add(tolbarCmd);

		// 削除
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		tolbarCmd2.setOpaque(false);
		gridbag.setConstraints(tolbarCmd2, constraints);
		pnlCardView.add(tolbarCmd2);

		// This background strip shares row 0 with the two button panels and is added after them.
		// Swing paints earlier-added children on top, so the strip stays beneath the buttons.
		JLabel commandBarBgImg = new JLabel(ResourceLoader.getIcon("/resources/chooser/address/ButtonBg.png"));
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
		pnlCardView.add(commandBarBgImg);

		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 4, 2, 4);
		gridbag.setConstraints(pnlCardView, constraints);
		add(pnlCardView);

		// スクロールウィンドウ
		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2, 1, 2, 1);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(scroll, constraints);
		add(scroll);
	}

	/**
	 * 初期値を設定します。
	 *
	 */
	protected void initializeParams() {
		// The first group is selected with listeners detached, so valueChanged does not run. The
		// thumbnail grid and mCurrentPath stay empty until initChooser or a real group selection
		// loads them.
		this.setListenerEnabled(false);
		lstSelector.setSelectedIndex(0);
		prepareTmp();
		this.setListenerEnabled(true);
	}

	/**
	 * Returns the group's entries accepted by LayoutConverter.FileFilter, sorted by name, that
	 * have their zip file on disk. A missing or unreadable directory gives an empty list. For
	 * example, 0002.B.v and 0001.A.c with only 0001's zip present give [0001.A.c].
	 */
	private ArrayList<File> checkZipFiles(String path) {
		ArrayList<File> ret = new ArrayList<>();
		File pathfile = new File(path);
		File[] names = pathfile.listFiles(new LayoutConverter.FileFilter());
		if (names == null)
			return new ArrayList<>();

		// Plain String order on the names. The zero-padded book id prefix therefore sorts
		// numerically, so 0002 comes before 0010.
		Arrays.sort(names, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				File f1 = (File) o1;
				File f2 = (File) o2;
				return f1.getName().compareTo(f2.getName());
			}
		});

		for (int i = 0; i < names.length; i++) {
			String foldername = names[i].getName();

			String zippath = LayoutConverter.getZipPathFromFolderName(path, foldername);
			if (zippath != null) {
				File zipfile = new File(zippath);
				if (zipfile != null && zipfile.exists()) {
					ret.add(names[i]);
				}
			}
		}

		return ret;
	}

	/**
	 * Regenerates a missing preview. If the layout XML is not present, the zip is unpacked into
	 * the group's tmp path, and then the preview is rendered from the XML using the canvas. A
	 * missing tmp path, zip or XML, or a rendering exception, leaves the preview absent.
	 */
	private void checkPreviewFile(String path, String foldername) {
		File previewFile = new File(LayoutConverter.getPreviewPathFromFolderName(path, foldername));
		if (previewFile == null || !previewFile.exists()) {
			File xmlfile = new File(LayoutConverter.getXMLPathFromFolderName(path, foldername));
			if (xmlfile == null || !xmlfile.exists()) {
				File tmpPath = new File(LayoutConverter.getTmpPath(path));
				File zipfile = new File(LayoutConverter.getZipPathFromFolderName(path, foldername));
				if (!tmpPath.exists()) {
					tmpPath.mkdirs();
				}
				if (tmpPath.exists() && zipfile.exists()) {
					FileToolkit.unzipDir(tmpPath, zipfile);
				} else {
					return;
				}
			}

			xmlfile = new File(LayoutConverter.getXMLPathFromFolderName(path, foldername));
			if (xmlfile == null || !xmlfile.exists()) {
				return;
			} else {
				try {
					LayoutConverter.makePreviewFromXML(canvas, path, foldername);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * Returns the thumbnail file and builds it from the preview when it is missing. Returns null
	 * when neither file exists or when building the thumbnail throws.
	 */
	private File checkThumbnail(String path, String foldername) {
		File Thumbnail = new File(LayoutConverter.getThumbnailPathFromFolderName(path, foldername));
		File previewFile;
		if (Thumbnail == null || !Thumbnail.exists()) {
			previewFile = new File(LayoutConverter.getPreviewPathFromFolderName(path, foldername));
			if (previewFile == null || !previewFile.exists()) {
				return null;
			} else {

				try {
					LayoutConverter.makeThumbnail(path, foldername);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		Thumbnail = new File(LayoutConverter.getThumbnailPathFromFolderName(path, foldername));
		return Thumbnail;
	}

	/**
	 * Builds a group's thumbnail list in folder-name order. Each folder with a zip gets its
	 * preview and thumbnail generated on demand, and folders whose thumbnail still cannot be
	 * produced are left out. List positions therefore match positions in the filtered folder
	 * listing only when no folder is skipped.
	 */
	private ArrayList<File> checkEntryFiles(String path) {
		System.out.println(mCurrentPath);
		System.out.println(mCurrentPath);
		// 一覧表示
		ArrayList<File> ret = new ArrayList<>();

		ArrayList<File> vFlist = checkZipFiles(path);
		for (int i = 0; i < vFlist.size(); i++) {
			File folderFile = vFlist.get(i);
			String foldername;
			if (folderFile == null || !folderFile.exists()) {
				continue;
			} else {
				foldername = folderFile.getName();
			}

			// プレビュー
			checkPreviewFile(path, foldername);

			// サムネイル
			File Thumbnail = this.checkThumbnail(path, foldername);
			if (Thumbnail != null && Thumbnail.exists()) {
				ret.add(Thumbnail);
			}
		}

		return ret;
	}

	/**
	 * Adds or removes the shared listener on both lists and the viewport. Swing keeps duplicate
	 * registrations, so every false must be followed by exactly one true; two trues in a row
	 * deliver each event twice.
	 */
	public void setListenerEnabled(boolean isEnabled) {
		if (isEnabled) {
			this.lstImage.addListSelectionListener(listener);
			this.lstImage.addMouseListener(listener);
			this.lstSelector.addListSelectionListener(listener);
			this.lstSelector.addMouseListener(listener);
			this.viewport.addChangeListener(listener);
		} else {
			this.lstImage.removeListSelectionListener(listener);
			this.lstImage.removeMouseListener(listener);
			this.lstSelector.removeListSelectionListener(listener);
			this.lstSelector.removeMouseListener(listener);
			this.viewport.removeChangeListener(listener);
		}
	}

	/**
	 * Draws the selected layout's preview onto the canvas. If the preview file is missing, or
	 * nothing is selected, it shows an error and clears the canvas preview.
	 */
	private void drawPreview(FgCanvas canvas) {
		if (lstImage.getModel().getSize() > 0 && lstImage.getSelectedIndex() >= 0) {
			String foldername = this.getCurrentFolderNameFromLstImage();
			File previewFile = new File(LayoutConverter.getPreviewPathFromFolderName(this.mCurrentPath, foldername));
			if (previewFile == null || !previewFile.exists()) {
				FgOptionPane.showConfirmDialog(this.main, "画像の読み込みができません", "筆ぐるめ", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
				canvas.setPreview(null);
				return;
			}

			int imagewidth = 0, imageheight = 0;
			PNGImageReader imageReader = null;
			FileImageInputStream stream = null;
			try {
				imageReader = new PNGImageReader(new PNGImageReaderSpi());
				stream = new FileImageInputStream(previewFile);
				imageReader.setInput(stream);
				imagewidth = imageReader.getWidth(0);
				imageheight = imageReader.getHeight(0);

				// Listeners stay detached while the canvas is resized and the preview is set, so
				// the changes this causes do not re-enter the selection handlers.
				this.setListenerEnabled(false);
				//キャンバスのサイズ補正
				double dpi = PlatformUtils.getDefaultDPI();
				// The canvas size is the pixel size times DPI divided by 144. For example, a
				// 1200×1776 preview at 96 DPI gives 800×1184.
				int width = (int) Math.round(imagewidth * dpi / 144);
				int height = (int) Math.round(imageheight * dpi / 144);
				canvas.setCanvasSize(1, width, height, 0);
				canvas.setPreview(previewFile);

				this.setListenerEnabled(true);
				main.rescaleCanvas();
				main.validate();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				imageReader.reset();
				imageReader.dispose();
				imageReader = null;
				previewFile = null;
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			FgOptionPane.showConfirmDialog(this.main, "画像が選択されていません", "筆ぐるめ", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			canvas.setPreview(null);
		}
	}

	/**
	 * Overwrites the selected layout in the open group and notifies observers.
	 */
	private boolean overWriteLayout() {
		String foldername = this.getCurrentFolderNameFromLstImage();
		boolean ret = overWriteLayout(this.mCurrentPath, foldername);
		this.notifyObservers();
		return ret;
	}

	/**
	 * Writes the canvas layers back into an existing layout folder. For book id 0000 it only
	 * clears the preview. Nothing is written for a missing folder, a fixed layout, or when the
	 * canvas save flag is off; a ForceSaveFlag environment value of "true" turns the flag on
	 * first. Returns true only when addLayerToLayout completed, and the flag is cleared after any
	 * attempt.
	 */
	private boolean overWriteLayout(final String savePath, final String srcfoldername) {
		boolean ret = false;
		String bookId = LayoutConverter.getBookIdFromFolderName(srcfoldername);
		if ("0000".equals(bookId)) {
			canvas.setPreview(null);
		} else {
			File folder = new File(savePath, srcfoldername);
			if (folder != null && folder.exists() && !LayoutConverter.IsConstantFromFolderName(srcfoldername)) {
				String forceSaveFlag = FgGlobalSetting.getEnvironment("ForceSaveFlag");
				if (forceSaveFlag != null && forceSaveFlag.equals("true")) {
					canvas.setSaveFlag(true);
				}

				if (canvas.getSaveFlag()) {
					LayoutConverter conv = new LayoutConverter(savePath);

					try {
						String layoutName = LayoutConverter.getLayoutNameFromFolderName(srcfoldername);
						conv.addLayerToLayout(canvas, bookId, layoutName);
						ret = true;

						// クラウド連携
						if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && StringUtils.endsWith(savePath, FgSystemConstant.CLOUD_LAYOUT_PATH)) {
							FgLogger.i(() -> "overWriteLayout. save directory name = " + LayoutConverter.getFolderName(layoutName, bookId, false));
							// Only starts the asynchronous synchronization, so the returned value
							// reflects the local write alone.
							synchronizeCloudLayout();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					canvas.setSaveFlag(false);
				}
			}
		}
		this.notifyObservers();
		return ret;
	}

	/**
	 * Saves under a new book id in savePath and returns that id as an int, so 0007 becomes 7.
	 * Returns -1 when the cloud limit is reached, the name dialog is cancelled, or no id is
	 * available. With unsaved edits the canvas layers are written; otherwise the source folder is
	 * copied under the new id, which is skipped for book id 0000.
	 */
	private int saveNewLayout(final String savePath, final String srcfolderName, final Boolean dispNewGroup) {
		if (this.IsCloudLayoutLimitCount(savePath)) {// クラウドレイアウトの上限数判定
			return -1;
		}

		JTextField layoutNameField = new JTextField(MAX_LAYOUT_NAME);
		layoutNameField.setDocument(new LimitedDocument(MAX_LAYOUT_NAME));
		layoutNameField.setText("MyLayout");
		layoutNameField.selectAll();// 初期表示時に文字列を選択

		String layoutName = null;
		Object[] objs = { "レイアウト名を入力してください", layoutNameField };

		// Repeats until a non-empty name is given. An empty name shows an error and puts MyLayout
		// back in the field.
		do {
			int rc = JOptionPane.showConfirmDialog(main, objs, "筆ぐるめ - 新規保存", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (rc != JOptionPane.OK_OPTION) {
				return -1;
			}

			// 上限文字数までの文字列を取得
			int len;
			try {
				len = layoutNameField.getText().length();
				// Keeps at most MAX_LAYOUT_NAME characters, so a 40-character entry keeps its
				// first 32. The requested range lies inside the document, and the empty catch
				// leaves layoutName at its previous value.
				layoutName = layoutNameField.getText(0, len < MAX_LAYOUT_NAME ? len : MAX_LAYOUT_NAME);
			} catch (BadLocationException e) {

			}

			if (layoutName == null || layoutName.length() == 0) {
				FgOptionPane.showErrorDialog(main, "レイアウト名が入力されていません。", "筆ぐるめ");
				layoutNameField.setText("MyLayout");
			}
		} while (layoutName == null || layoutName.length() == 0);

		// Switches the group list and grid to the target group before saving, with listeners
		// detached, and selects the position that srcfolderName has within savePath.
		if (dispNewGroup) {
			// 保存後は指定フォルダ(savePath)グループへ
			int inz = LayoutConverter.getIndexFromFolderName(savePath, srcfolderName, new LayoutConverter.FileFilter());
			setListenerEnabled(false);
			lstSelector.setSelectedIndex(getSelectedLstIndexFromPath(savePath));
			lstImage.setList(checkEntryFiles(savePath), true);
			lstImage.repaint();

			lstImage.setSelectedIndex(inz);
			this.setListenerEnabled(true);
		}
		int ret = -1;

		if (canvas.getSaveFlag()) {
			LayoutConverter conv = new LayoutConverter(savePath);
			try {
				String newbookid = getNewBooKId(savePath);
				if (newbookid != null) {
					conv.addLayerToLayout(canvas, newbookid, layoutName);
					ret = Integer.parseInt(newbookid);

					// クラウド連携
					if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && StringUtils.endsWith(savePath, FgSystemConstant.CLOUD_LAYOUT_PATH)) {
						FgLogger.i(() -> "saveNewLayout");
						synchronizeCloudLayout();
					}
				} else {
					ret = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			canvas.setSaveFlag(false);
		} else {
			try {
				String folderName = srcfolderName;
				String bookId = LayoutConverter.getBookIdFromFolderName(srcfolderName);
				String newBookId = getNewBooKId(savePath);
				if (!"0000".equals(bookId)) {
					LayoutConverter.copyDir(savePath, mCurrentPath, bookId, folderName, newBookId, layoutName);
					ret = Integer.parseInt(newBookId);

					// クラウド連携
					if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && StringUtils.endsWith(savePath, FgSystemConstant.CLOUD_LAYOUT_PATH)) {
						FgLogger.i(() -> "saveNewLayout");
						synchronizeCloudLayout();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		notifyObservers();
		return ret;
	}

	/**
	 * Deletes the selected layout folder locally. It also deletes it from the cloud when the open
	 * group equals the cloud path and the service is available. The selection then moves to index
	 * 0 if the first entry was deleted, otherwise to the entry before it, so deleting index 3
	 * selects 2. The list is reloaded by the caller, not here.
	 */
	private void deleteLayout() {
		int selected = lstImage.getSelectedIndex();
		String selectedLayoutDirectoryName = getCurrentFolderNameFromLstImage();
		LayoutConverter.deleteDir(mCurrentPath, selectedLayoutDirectoryName);

		// クラウド側も削除する
		if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && StringUtils.equals(mCurrentPath, FgSystemConstant.CLOUD_LAYOUT_PATH)) {
			FgLogger.i(() -> "deleteLayout");
			deleteCloudLayout(selectedLayoutDirectoryName);
		}

		if (lstImage.getModel().getSize() <= 0) {
			return;
		} else if (selected == 0) {
			if (lstImage.getModel().getSize() > 0) {
				lstImage.setSelectedIndex(0);
			} else {
				lstImage.clearSelection();
			}
		} else if (selected > 0) {
			lstImage.setSelectedIndex(selected - 1);
		} else {
			lstImage.clearSelection();
		}

		notifyObservers();
	}

	/**
	 * Renames the selected non-fixed layout. The thumbnail (.png), zip (.fjl), preview (.fjp) and
	 * folder all take the name from getRenamedFolderName, and the tmp folder is deleted.
	 * Cancelling, or a name that is blank after trimming, leaves every file unchanged.
	 */
	public void renameLayout() {

		int selected = lstImage.getSelectedIndex();
		if (selected < 0) {
			return;
		}

		String foldername = this.getCurrentFolderNameFromLstImage();
		if (LayoutConverter.IsConstantFromFolderName(foldername)) {
			return;
		}

		String oldLayoutName = LayoutConverter.getLayoutNameFromFolderName(foldername);

		JTextField layoutNameField = new JTextField(oldLayoutName);
		layoutNameField.setDocument(new LimitedDocument(MAX_LAYOUT_NAME));
		layoutNameField.setText(oldLayoutName);
		layoutNameField.selectAll();
		Object[] objs = { "新しいレイアウト名を入力してください", layoutNameField };

		String newLayoutName = null;
		do {
			int rc = JOptionPane.showConfirmDialog(this, objs, "筆ぐるめ - レイアウト名変更", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (rc != JOptionPane.OK_OPTION) {
				return;
			}

			newLayoutName = layoutNameField.getText();
			if (newLayoutName == null || newLayoutName.trim().length() == 0) {
				FgOptionPane.showMessageDialog(this, "レイアウト名が入力されていません");
				layoutNameField.setText(oldLayoutName);
			}

		} while (newLayoutName == null || newLayoutName.trim().length() == 0);

		// Each File is built from the old name before anything moves, so each rename works on the
		// current location.
		String newFolderName = LayoutConverter.getRenamedFolderName(foldername, newLayoutName);
		File thumbnailFile = new File(LayoutConverter.getThumbnailPathFromFolderName(this.mCurrentPath, foldername));
		File zipFile = new File(LayoutConverter.getZipPathFromFolderName(this.mCurrentPath, foldername));
		File previewFile = new File(LayoutConverter.getPreviewPathFromFolderName(this.mCurrentPath, foldername));
		File folder = new File(this.mCurrentPath, foldername);
		File tmpfolder = new File(LayoutConverter.getTmpFolderPathFromFolderName(this.mCurrentPath, foldername));

		// 変更対象のレイアウトを選択から外す
		lstImage.setSelectedIndex(0);

		if (thumbnailFile != null && thumbnailFile.exists())
			thumbnailFile.renameTo(new File(thumbnailFile.getParent(), newFolderName + ".png"));
		thumbnailFile = null;
		if (zipFile != null && zipFile.exists())
			zipFile.renameTo(new File(zipFile.getParent(), newFolderName + ".fjl"));
		zipFile = null;
		if (previewFile != null && previewFile.exists())
			previewFile.renameTo(new File(previewFile.getParent(), newFolderName + ".fjp"));
		previewFile = null;
		if (folder != null && folder.exists())
			folder.renameTo(new File(this.mCurrentPath, newFolderName));
		folder = null;
		if (tmpfolder != null && tmpfolder.exists())
			FileToolkit.deleteDirComp(tmpfolder);

		lstImage.setList(checkEntryFiles(mCurrentPath));
		lstImage.repaint();

		if (selected >= 0) {
			if (lstImage.getModel().getSize() >= 1) {
				lstImage.setSelectedIndex(0);
			} else {
				lstImage.clearSelection();
			}
		}
		lstImage.setSelectedIndex(selected);

		FgLogger.i(() -> "Renamed layout. oldFolderName = " + foldername + ", newFolderName = " + newFolderName);

		// クラウド連携
		if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && isCloudLayoutOfCurrentLayoutGroup()) {
			renameCloudLayout(foldername, newFolderName);
		}

		notifyObservers();
	}

	/**
	 * For each entry in the material layout folder whose name parses as an integer, makes sure the
	 * tmp directory from changePathToTmp exists. Other names make parseInt throw, and the empty
	 * catch skips them.
	 */
	private void prepareTmp() {
		File dir = FgPathResolver.Material.getLayoutDir();
		File[] dirs = dir.listFiles();
		if (dirs != null) {
			for (int i = 0; i < dirs.length; i++) {
				try {
					Integer.parseInt(dirs[i].getName());
					File newdir = new File(LayoutConverter.changePathToTmp(dirs[i].getPath()));
					if (!newdir.exists()) {
						newdir.mkdir();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Gets the folder name by dropping the four-character .png suffix from the thumbnail name, so
	 * 0005.Card.v.png gives 0005.Card.v. Returns null with no selection. Each call that has a
	 * selection also resets the registered TextChooser through initializeParams, so main's menu
	 * must hold a chooser under that key.
	 */
	String getCurrentFolderNameFromLstImage() {
		String foldername = null;
		if (lstImage.getModel().getSize() <= 0 || lstImage.getSelectedIndex() < 0) {
			return null;
		} else {
			Hashtable<String, IChooser> choosers = main.getMenu().getChoosers();
			TextChooser text = (TextChooser) choosers.get("jp.co.gartalin.fgj.choosers.TextChooser");
			text.initializeParams();

			String thumbnailname = ((File) lstImage.getSelectedValue()).getName();
			foldername = thumbnailname.substring(0, thumbnailname.length() - 4);
			return foldername;
		}
	}

	/**
	 * Returns 0000 when nothing is selected and the first four characters when the thumbnail name
	 * matches pattern, so 0012.Card.v.png gives 0012. Any other name gives null.
	 */
	String getCurrentBookIdFromLstImage() {
		String imagename = null;
		if (lstImage.getModel().getSize() <= 0 || lstImage.getSelectedIndex() < 0) {
			return "0000";
		} else {
			imagename = ((File) lstImage.getSelectedValue()).getName();
			Matcher matcher = pattern.matcher(imagename);

			if (matcher.matches()) {
				return ((File) lstImage.getSelectedValue()).getName().substring(0, 4);
			} else {
				return null;
			}
		}
	}

	/**
	 * Next book id for a folder. Among directory names starting with digits 0 to 8 and ending in c
	 * or v, the last match in the listing's order supplies the number, and one is added: 0001.A.c
	 * then 0004.B.v returns zeroPad(5). An empty folder, no match, a listing error, or a top value
	 * of 0000 gives 0001. Names starting with 9 are never counted.
	 */
	public String getNewBooKId(String savePath) {
		String p = "[0-8][0-9][0-9][0-9].*[cv]";
		Pattern pattern = Pattern.compile("[0-8][0-9][0-9][0-9].*[cv]", Pattern.CASE_INSENSITIVE);

		ArrayList<?> flist = null;
		String number = null;
		try {
			flist = FileToolkit.getsortedDirectoryList(savePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (flist == null || flist.size() == 0) {
			return "0001";
		} else {
			for (int i = 0; i < flist.size(); i++) {
				String foldername = new File((String) flist.get(i)).getName();
				Matcher matcher = pattern.matcher(foldername);
				if (matcher.matches()) {
					number = foldername;
				}
			}
			if (number == null) {
				return "0001";
			}

			int maxnumber = Integer.parseInt(number.substring(0, 4));
			if (maxnumber < 1) {
				return "0001";
			} else {
				int newindex = Integer.parseInt(number.substring(0, 4)) + 1;
				return LayoutConverter.zeroPad(newindex);
			}
		}
	}

	/**
	 * 指定されたフォルダインデックスのフォルダ名を取得する。
	 *
	 * @param path
	 * @param index
	 * @return
	 */
	private String getFolderNameByIndex(final String path, final int index) {
		// Returns the name of the index-th entry accepted by LayoutConverter.FileFilter, taken as
		// the text after the last path separator. The index must lie within that listing.
		ArrayList<?> vfolderlist = null;
		try {
			vfolderlist = FileToolkit.getsortedDirectoryList(path, new LayoutConverter.FileFilter());
		} catch (IOException e) {
			e.printStackTrace();
		}
		String folderpath = (String) vfolderlist.get(index);
		int pos = folderpath.lastIndexOf(File.separator);
		return folderpath.substring(pos + 1);
	}

	/**
	 * Handles a new thumbnail selection. With unsaved edits it first resolves the layout loaded on
	 * the canvas: Yes saves it, No discards it, and Cancel restores the earlier selection and
	 * returns. It then draws the preview, updates the delete controls, and records the selection
	 * in prePath, preFolderName and LstImgIndex.
	 */
	private void lstImageValueChanged() {
		// An empty figure layer is reset to the blank placeholder.
		if (canvas.getFigureLayerSize() < 1) {
			clearCanvas();
		}

		int index = lstImage.getSelectedIndex();
		int size = lstImage.getModel().getSize();
		// With no selection, save is disabled and none of the tracking fields change.
		if (index < 0 || size <= 0) {
			savebutton.setEnabled(false);
			return;
		}

		String bookId = this.getCurrentBookIdFromLstImage();
		// 直前のレイアウトが未設定の場合は素材レイアウトフォルダの先頭のレイアウトを使う
		if (prePath == null || preFolderName == null) {
			ListModel<ListViewerSelectorProperties> model = lstSelector.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				ListViewerSelectorProperties prop = model.getElementAt(i);
				String propertyPath = prop.getListProperty("PATH");
				System.out.println("# propertyPath -->" + propertyPath);
				System.out.println("# Material -->" + FgPathResolver.Material.getLayoutDir().getAbsolutePath());
				if (StringUtils.startsWith(propertyPath, FgPathResolver.Material.getLayoutDir().getAbsolutePath())) {
					prePath = propertyPath;
					preFolderName = getFolderNameByIndex(propertyPath, 0);
					break;
				}
			}
		}

		String preBookId = LayoutConverter.getBookIdFromFolderName(preFolderName);
		// レイヤーが編集されているかどうか
		if (canvas.getSaveFlag()) {
			int ret = 0;
			// When the new entry is the layout being edited (same book id in the same group), no
			// dialog is shown. The switch below then takes the Cancel branch, so the earlier
			// selection is put back and the edits stay on the canvas.
			if (bookId.equals(preBookId) && mCurrentPath.equals(prePath)) {
				ret = JOptionPane.CANCEL_OPTION;
			} else {
				String msg = null;
				if (LayoutConverter.IsConstantFromFolderName(preFolderName)) {
					msg = "新しいレイアウトが作成されています。新規保存しますか？";
				} else {
					msg = "レイアウトが更新されています。保存しますか？";
				}
				ret = FgOptionPane.showConfirmDialog(main, msg, "筆ぐるめ", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
			}

			// キャンセルの場合、元のレイアウトに戻す
			switch (ret) {
				// Discarding inside the cloud group also starts a cloud sync. The edits themselves
				// are dropped by the clearCanvas that follows the switch.
				case JOptionPane.NO_OPTION:
					if (this.isCloudLayoutOfCurrentLayoutGroup()) {
						openCloudLayout();
					}
					break;

				case JOptionPane.YES_OPTION:
					// Nothing is saved for previous id 0000. A fixed layout is saved as new into a
					// group chosen through setUserLayoutPath, and prePath follows it when that
					// save succeeds. Other layouts are overwritten in place. The open group is
					// then reloaded and the clicked index selected again.
					if (!"0000".equals(preBookId)) {
						if (LayoutConverter.IsConstantFromFolderName(preFolderName)) {
							String temp = setUserLayoutPath(prePath);
							if (temp != null) {
								if (saveNewLayout(temp, preFolderName, false) != -1)
									prePath = temp;
							}
						} else {
							overWriteLayout(prePath, preFolderName);
						}
					}
					canvas.setSaveFlag(false);

					lstImage.setList(checkEntryFiles(this.mCurrentPath), true);
					lstImage.repaint();
					clearCanvas();

					if (lstImage.getModel().getSize() >= 1) {
						lstImage.setSelectedIndex(index);
					}

					notifyObservers();

					break;

				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					// Restores the earlier selection with listeners detached. If it was in another
					// group, that group is reselected and reloaded; within the same group only its
					// thumbnail is reselected. Returning here keeps both the canvas edits and the
					// save flag.
					if (!mCurrentPath.equals(prePath)) {
						int inx = getSelectedLstIndexFromPath(prePath);
						int inz = LayoutConverter.getIndexFromFolderName(prePath, preFolderName, new LayoutConverter.FileFilter());

						setListenerEnabled(false);
						lstSelector.setSelectedIndex(inx);

						mCurrentPath = prePath;
						lstImage.setList(checkEntryFiles(prePath), true);
						lstImage.repaint();
						lstImage.setSelectedIndex(inz);
						this.setListenerEnabled(true);
					} else if (!preFolderName.equals(getCurrentFolderNameFromLstImage())) {
						int inx = LayoutConverter.getIndexFromFolderName(mCurrentPath, preFolderName, new LayoutConverter.FileFilter());

						setListenerEnabled(false);
						lstImage.setList(checkEntryFiles(prePath), true);
						lstImage.repaint();
						lstImage.setSelectedIndex(inx);
						this.setListenerEnabled(true);
					}
					return;
			}

			clearCanvas();
			canvas.setSaveFlag(false);
		}

		drawPreview(canvas);

		savebutton.setEnabled(true);

		// Delete is allowed only for an existing, non-fixed thumbnail, and the Mac menu item
		// edit_item4 follows the button.
		File file = (File) lstImage.getModel().getElementAt(index);
		if (file == null || !file.exists()) {
			// サムネイルファイルが無い場合
			deletebutton.setEnabled(false);
			main.macMenu.setEnableItem("edit_item4", false);

		} else if (LayoutConverter.IsConstantFromThumbnail(file.getName())) {
			deletebutton.setEnabled(false);
			main.macMenu.setEnableItem("edit_item4", false);
		} else {
			if (lstImage.getModel().getSize() > 0) {
				deletebutton.setEnabled(true);
				main.macMenu.setEnableItem("edit_item4", true);
			} else {
				deletebutton.setEnabled(false);
				main.macMenu.setEnableItem("edit_item4", false);
			}
		}
		file = null;

		// Selecting the same layout in the same group again leaves the tracking fields and
		// LstImgIndex unchanged.
		if (mCurrentPath.equals(prePath) && bookId.equals(preBookId)) {
			return;
		}
		// For 0000, preFolderName becomes null; otherwise it names the folder in the open group
		// whose book id matches.
		if (bookId != null) {
			prePath = mCurrentPath;
			if ("0000".equals(bookId)) {
				preFolderName = null;
			} else {
				preFolderName = LayoutConverter.getFolderPathFromBookId(mCurrentPath, bookId).getName();
			}
		}

		LstImgIndex.put(mCurrentPath, new Integer(index));

		if (lstImage.getSelectedValue() instanceof File) {
			strTemplateName = lstImage.getLabel(lstImage.getSelectedIndex());
			notifyMenuObservers();
		}
	}

	/**
	 * Entry point for selection events from both lists. Adjusting events only show the wait
	 * cursor. A thumbnail event runs lstImageValueChanged only when the current selection is the
	 * first or last index of the event's range. A group event loads that group, may start a preset
	 * update and a cloud sync, and restores the group's saved thumbnail index.
	 */
	public void valueChanged(ListSelectionEvent e) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (!e.getValueIsAdjusting()) {
			this.setMacMenu();
			if (e.getSource().equals(lstImage) && ((lstImage.getSelectedIndex() == e.getLastIndex()) || (lstImage.getSelectedIndex() == e.getFirstIndex()))) {
				lstImageValueChanged();
			}

			// 左リスト選択時の処理
			if (e.getSource().equals(lstSelector)) {
				ListViewerSelectorProperties prop = lstSelector.getSelectedValue();
				if (prop == null) {
					lstImage.setList(new ArrayList(), true);
				} else {
					String propertyPath = prop.getListProperty("PATH");
					File propertyDir = new File(propertyPath);
					if (propertyDir == null || !propertyDir.exists()) {
						return;
					}

					String propCustom = prop.getListProperty("CUSTOM");

					// The preset check runs only when all of these hold: the group has an empty
					// CUSTOM value, no update is running, the path has not been checked before,
					// the cloud service is available, and the contents limitation date, compared
					// as text with today's yyyy/MM/dd string, is today or later.
					if (StringUtils.isEmpty(propCustom) //
							&& mIsMaterialUpdateTaskAlreadyFinished //
							&& !updatePath.contains(propertyPath) //このフォルダは更新済みじゃないか？
							&& ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available //
							&& ApiSession.getAvailableStatus(FgCheckAvailableRequest.Function.CONTENTS).getLimitationDate().compareTo(FastDateFormat.getInstance("yyyy/MM/dd").format(new Date())) >= 0) {
						// The guard is cleared and the path recorded before the worker starts, so
						// selecting the group again while the update runs does not start a second
						// update.
						mIsMaterialUpdateTaskAlreadyFinished = false;
						updatePath.add(propertyPath);
						mAfterGetFileActionListener = new ApiFgGetFile.AfterGetFileActionListener(main) {
							@Override
							public void onFailed(Throwable tr) {
								super.onFailed(tr);

								mIsMaterialUpdateTaskAlreadyFinished = true;
							}

							@Override
							public void onAfterAction() {
								// With listeners detached, this rebuilds the group model from the
								// saved definition, keeps the selected group position, and reloads
								// the open group's thumbnails.
								LayoutChooser.this.setListenerEnabled(false);

								int selectedIndex = lstSelector.getSelectedIndex();

								lstSelector.setModel(ListViewerSelectorBuilder.createListModel(new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY));
								lstSelector.setSelectedIndex(selectedIndex);
								lstImage.setList(checkEntryFiles(mCurrentPath), true);

								LayoutChooser.this.notifyObservers();

								LayoutChooser.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

								mIsMaterialUpdateTaskAlreadyFinished = true;
								LayoutChooser.this.setListenerEnabled(true);
							}

							// A restart request reruns the whole check with the same listener.
							@Override
							public void reStartAfterAction() {
								doUpdatePresetMaterials();
							}
						};

						doUpdatePresetMaterials();
					}

					// mCurrentPath changes before the reload, so the preview, save and delete code
					// that follows resolves files in the new group.
					mCurrentPath = propertyPath;// 選択された位置を代入
					lstImage.setList(checkEntryFiles(mCurrentPath), true);
					// Restores this group's last thumbnail index from LstImgIndex, or 0 on a first
					// visit.
					int index = 0;
					if (!LstImgIndex.isEmpty()) {
						Integer integer = (Integer) LstImgIndex.get(mCurrentPath);
						if (integer != null) {
							index = integer.intValue();
						}
					}

					// クラウドレイアウトグループが開かれたとき、同期処理を走らせる
					// 下記の条件すべてが満たされてるときに同期処理を開始する
					// 1. レイヤーに変更データがない
					// 2. 開かれたグループがクラウドレイアウトグループ
					// 3. 直前に選択されていたインデックスと同じではない
					if (!canvas.getSaveFlag() //
							&& StringUtils.equals(mCurrentPath, FgSystemConstant.CLOUD_LAYOUT_PATH) //
							&& mPrevGroupSelectIndex != lstSelector.getSelectedIndex()) {
						openCloudLayout();
					}

					if (lstImage.getModel().getSize() > 0) {
						// サムネイルを開く
						lstImage.setSelectedIndex(index);
					}
					if (!(index < 0)) {
						savebutton.setEnabled(true);
					} else if (canvas.getFigureLayer()[1].getLayer().size() > 1) {
						savebutton.setEnabled(false);
					} else {
						savebutton.setEnabled(true);
					}
				}

				// 次回のグループ選択時に比較するため保持
				mPrevGroupSelectIndex = lstSelector.getSelectedIndex();
			}

			// With no selection, the delete button and the menu items edit_item4, file_item10 and
			// file_item9 are disabled after setMacMenu has enabled them.
			if (lstImage.getModel().getSize() <= 0 || lstImage.getSelectedIndex() < 0) {
				deletebutton.setEnabled(false);
				main.macMenu.setEnableItem("edit_item4", false);
				main.macMenu.setEnableItem("file_item10", false);
				main.macMenu.setEnableItem("file_item9", false);
			}
			notifyObservers();

		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Runs the preset layout update on a background worker. Results go to
	 * mAfterGetFileActionListener, so that field must be set before this is called.
	 */
	private void doUpdatePresetMaterials() {
		AbsFgMessageWorker<Integer> worker = new AbsFgMessageWorker<Integer>(main, mAfterGetFileActionListener) {
			@Override
			protected Integer doInBackground() throws Exception {
				ArrayList<ParallelBinaryDownloadModule.Require> binaryRequires = ApiFgGetFile.checkUpdate(mCurrentPath, FgGetContentInfoRequest.FileType.SLAYOUT);

				// No files to download means no progress message and no updateTemplate call.
				if (binaryRequires.isEmpty()) {
					return FgSystemConstant.SUCCESSFUL;
				}

				super.publish(DisplayStringProperties.getInstance().getValue("cloud_service.msg.preset_update"), //
						DisplayStringProperties.getInstance().getValue("progress.message.please_waiting"));

				ApiFgGetFile.updateTemplate(binaryRequires, FgGetContentInfoRequest.FileType.SLAYOUT);

				return FgSystemConstant.SUCCESSFUL;
			}
		};
		worker.setProgressSpinnerDialogMessage(//
				DisplayStringProperties.getInstance().getValue("cloud_service.msg.preset_update_check"), //
				DisplayStringProperties.getInstance().getValue("progress.message.please_waiting"));
		worker.start();
	}

	/**
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		// 保存を押した場合
		if (e.getSource().equals(savebutton)) {
			// Sets up the save popup. With an empty list, only Save new can stay on, and only if
			// the canvas has edits. Otherwise Save new is on, Save is off for fixed layouts,
			// Backup needs an existing selected thumbnail, and Restore is on only when the group
			// path does not start with the FGM_ROOT directory.
			SavePopup popup = new SavePopup(savebutton);
			if (lstImage.getModel().getSize() <= 0) {
				popup.setmenuSaveDisable();
				popup.setmenuBackupDisable();
				if (!canvas.getSaveFlag()) {
					popup.setmenuSaveNewDisable();
				}
			} else {
				popup.setmenuSaveNewEnable();
				int index = lstImage.getSelectedIndex();
				if (!(index < 0)) {
					File imagefile = (File) lstImage.getModel().getElementAt(index);
					if (imagefile != null && imagefile.exists()) {
						if (LayoutConverter.IsConstantFromThumbnail(imagefile.getName())) {
							popup.setmenuSaveDisable();
						} else {
							popup.setmenuSaveEnable();
						}
						popup.setmenuBackupEnable();
					}
				} else {
					popup.setmenuBackupDisable();
				}
				if (mCurrentPath.indexOf(FgPathResolver.GetFgmPath("FGM_ROOT")) != 0) {
					popup.setmenuFromBackupEnable();
				} else {
					popup.setmenuFromBackupDisable();
				}
			}
			popup.show(savebutton, savebutton.getWidth() / 2, savebutton.getHeight());
		}// 削除ボタンが押された場合
		else if (e.getSource() == deletebutton) {
			int ret = FgOptionPane.showConfirmDialog(main, "選択中のレイアウトデータを破棄します。よろしいですか？", "筆ぐるめ", 0, JOptionPane.INFORMATION_MESSAGE);
			if (ret == 0) {
				// A result of 0 is the Yes button. Fixed layouts are not deleted. The next
				// selection is the same index, or the one before it when the last entry goes: with
				// 5 entries, deleting index 4 selects 3 and deleting index 1 selects 1. It is
				// applied after the reload only when more than one entry remains.
				int index = lstImage.getSelectedIndex();// サムネイルのindex
				int num = lstImage.getModel().getSize();
				int nextindex = 0;
				if (lstImage.getSelectedIndex() >= 0) {
					// Looks up the folder by list index in the filtered folder listing, so it
					// names the selected layout only while that listing and the thumbnail list
					// have the same order.
					String foldername = this.getFolderNameByIndex(this.mCurrentPath, index);
					if (foldername != null && !LayoutConverter.IsConstantFromFolderName(foldername)) {
						if (index == num - 1)
							nextindex = index - 1;
						else
							nextindex = index;
						deleteLayout();
						lstImage.setList(checkEntryFiles(mCurrentPath), true);
						lstImage.repaint();
						if (lstImage.getModel().getSize() > 1) {
							lstImage.setSelectedIndex(nextindex);
						} else {
							lstImage.clearSelection();
						}
					}
				}
			}
		}
		notifyObservers();
	}

	/**
	 * @param e
	 */
	public void stateChanged(ChangeEvent e) {
		// Changes to the viewport's size or position refit the thumbnail cells and rescale the
		// canvas.
		if (e.getSource().equals(viewport)) {
			resizeList();
			main.rescaleCanvas();
		}
		notifyObservers();
	}

	/**
	 * Fits cells to the viewport. Cells per row and per column are the viewport width and height
	 * divided by the cell size, with a minimum of 1 so the later divisions never divide by zero.
	 * The vertical scroll step becomes the cell height chosen here.
	 */
	private void resizeList() {
		int vw = (int) scroll.getViewport().getWidth();
		int vh = (int) scroll.getViewport().getHeight();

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
	 * Creates a new group-edit popup on every call and replaces the stored one.
	 */
	protected JPopupMenu getPopupMenu() {
		popup = new SelectorListEditPopup(this, lstSelector);

		return popup;
	}

	/**
	 * Creates a new popup with one rename item on every call. The item reacts to a single
	 * left-button press, and mouseClicked enables it only for a selected non-fixed layout.
	 */
	protected JPopupMenu getLstImagePopupMenu() {
		lstImagePopup = new JPopupMenu();
		lstImagePopup.setPopupSize(135, 21);

		changeNameItem = new JMenuItem("レイアウト名変更");
		changeNameItem.setFont(changeNameItem.getFont().deriveFont(Font.PLAIN));
		changeNameItem.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent e) {
				if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1) {
					renameLayout();
				}
			}

			public void mouseReleased(MouseEvent e) {

			}

			public void mouseClicked(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}
		});
		lstImagePopup.add(changeNameItem);
		return lstImagePopup;
	}

	/**
	 * A right click, or a left click with Ctrl, first selects the cell under the pointer when the
	 * press landed on one. It then shows the group popup or the thumbnail popup, depending on the
	 * list.
	 */
	public void mouseClicked(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 || (((e.getModifiers() & InputEvent.CTRL_MASK) != 0) && ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0))) {
			if (e.getSource().equals(lstSelector)) {
				if (isLstSelect) {
					isLstSelect = false;
					int index = lstSelector.locationToIndex(e.getPoint());
					// The guard is forced to false around this selection so the resulting
					// valueChanged does not start a preset update. It is left true afterwards,
					// whatever its earlier value was.
					mIsMaterialUpdateTaskAlreadyFinished = false;
					lstSelector.setSelectedIndex(index);
					mIsMaterialUpdateTaskAlreadyFinished = true;
				}
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			} else if (e.getSource().equals(lstImage)) {
				if (isLstSelect) {
					isLstSelect = false;
					int index = lstImage.locationToIndex(e.getPoint());
					lstImage.setSelectedIndex(index);
				}
				getLstImagePopupMenu().show(e.getComponent(), e.getPoint().x, e.getPoint().y);
				String foldername = this.getCurrentFolderNameFromLstImage();
				if (foldername != null && !LayoutConverter.IsConstantFromFolderName(foldername)) {
					changeNameItem.setEnabled(true);
				} else {
					changeNameItem.setEnabled(false);
				}
			}
		}
	}

	/**
	 * 環境を保存します。
	 */
	public void saveEnvironment() {
		// Writes the current group list back to LIST_BUILDER_NAME, the file that buildUI and
		// updateLstSelector read.
		ResourceEditor editor = new ResourceEditor(LIST_BUILDER_NAME);
		ListViewerSelectorBuilder.saveList(this.lstSelector, editor, LIST_BUILD_KEY);
	}

	/**
	 * 「initChooser」メソッドは、チューザーが選択された時に呼び出されます。ダイアログをクリアして、各UIコンポーネントを別の状態に変更します。
	 */
	public void initChooser() {
		// Clears the thumbnail selection and sends a synthetic group-list event for the current
		// group. valueChanged then reloads that group's thumbnails and restores its saved
		// selection.
		lstImage.clearSelection();
		valueChanged(new ListSelectionEvent(lstSelector, lstSelector.getSelectedIndex(), lstSelector.getSelectedIndex(), false));
	}

	/**
	 * 「disposeChooser」メソッドはチューザーが選択解除された時に呼び出されます。
	 */
	public void disposeChooser() {

	}

	public static void main(String[] args) {
		// Standalone frame for showing the panel on its own, with main and canvas passed as null.
		LayoutChooser chooser = new LayoutChooser(null, null);
		JFrame frame = new JFrame();
		frame.setSize(400, 500);
		frame.getContentPane().add(chooser);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	private void clearCanvas() {
		// Empties figure layer 1 and puts a blank placeholder image at (-100, -100). It then drops
		// the layer's undo history, so the clearing cannot be undone.
		FgLayer layer = canvas.getFigureLayerElementAt(1);
		layer.clearAll();
		ImageIcon backicon = (ImageIcon) ResourceLoader.getIcon("/resources/canvas/blank24.gif");
		layer.addFigure(new FigureImage(-100.0, -100.0, 0.0, backicon.getImage(), true, false, false, false));
		layer.discardAllEdits();
	}

	public boolean isCloudLayoutOfCurrentLayoutGroup() {
		// True when the open group's path ends with the cloud layout path.
		return StringUtils.endsWith(mCurrentPath, FgSystemConstant.CLOUD_LAYOUT_PATH);
	}

	/**
	 * Returns true only when the first button, exit without saving, is chosen. The second button
	 * is the default, and closing the dialog gives false.
	 */
	public boolean isDiscardModifiedInCloudLayout() {
		final String[] selection = { "保存せずに終了する", "終了しない" };
		final int answer = FgOptionPane.showOptionDialog(null, //
				"クラウドレイアウトグループに未保存のレイアウトがあります。\n変更を破棄してアプリケーションを終了しますか？", //
				"筆ぐるめ", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, selection, selection[1]);

		if (answer == JOptionPane.YES_OPTION) {
			return true;
		}

		return false;
	}

	public boolean saveAtEnd() {
		// Saves the canvas before the application closes. Returns false when the user cancels at
		// any step: group choice, save prompt or name dialog. Returns true after a save, after No,
		// or after any exception, which is only printed. Either fixed postcard gets the
		// save-as-new prompt; any other selection goes through saveCanvasBeforeBackup.
		String temp = setUserLayoutPath(mCurrentPath);

		try {
			if (temp == null) {
				return false;
			}
			mCurrentPath = temp;

			JTextField layoutNameField = new JTextField();

			layoutNameField.setText("MyLayout");
			String layoutName = null;
			Object[] objs = { "レイアウト名を入力してください", layoutNameField };
			int index = lstImage.getSelectedIndex();
			// With no layout chosen the design was begun on the blank postcard (the title shows
			// はがき-縦), so it is offered as a new layout.
			File imagefile = index < 0 ? new File(PORTRAITFOLDERNAME) : (File) lstImage.getModel().getElementAt(index);
			String fileName = imagefile.getName();

			// The loop repeats only after an empty name; every other pass ends in a return.
			while (fileName.indexOf(PORTRAITFOLDERNAME) != -1 || fileName.indexOf(LANDSCAPEFOLDERNAME) != -1) {
				// オリジナルのはがきを保存しようとした場合の処理
				int ret = FgOptionPane.showConfirmDialog(main, "新しいレイアウトが作成されています。新規保存しますか？", "筆ぐるめ", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);

				if (ret == JOptionPane.YES_OPTION) {
					int rc = JOptionPane.showConfirmDialog(main, objs, "筆ぐるめ - 新規保存", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
					if (rc == JOptionPane.CANCEL_OPTION || rc == JOptionPane.CLOSED_OPTION) {
						return false;
					}

					// 上限文字数までの文字列を取得
					int len = layoutNameField.getText().length();
					// Keeps at most 32 characters, the same number as MAX_LAYOUT_NAME. This field
					// has no LimitedDocument, so longer input reaches this line.
					layoutName = layoutNameField.getText(0, len < 32 ? len : 32);

					if (layoutName == null || layoutName.length() == 0) {
						FgOptionPane.showErrorDialog(main, "レイアウト名が入力されていません。", "筆ぐるめ");
						layoutNameField.setText("MyLayout");
						continue;
					} else {
						LayoutConverter conv = new LayoutConverter(mCurrentPath);
						conv.addLayerToLayout(canvas, this.getNewBooKId(mCurrentPath), layoutName);

						// クラウド連携
						if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && isCloudLayoutOfCurrentLayoutGroup()) {
							String layoutDirectoryName = LayoutConverter.getFolderName(layoutName, this.getNewBooKId(mCurrentPath), false);
							FgLogger.i(() -> "saveAtEnd newFile" + this.getNewBooKId(mCurrentPath) + layoutDirectoryName);
							synchronizeCloudLayout();
						}
						return true;
					}
				} else if (ret == JOptionPane.NO_OPTION) {
					return true;
				} else {
					return false;
				}
			}

			String ans = this.saveCanvasBeforeBackup();
			if (ans == null) {
				return false;
			} else {
				return true;
			}
		} catch (BadLocationException be) {
			be.printStackTrace();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}

	/**
	 * Index of the group whose PATH equals savePath exactly. When several match, the last one
	 * wins; when none does, the result is -1.
	 */
	public int getSelectedLstIndexFromPath(final String savePath) {
		int index = -1;

		ListModel<ListViewerSelectorProperties> model = lstSelector.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			ListViewerSelectorProperties prop = model.getElementAt(i);
			String strPath = prop.getListProperty("PATH");
			if (strPath.compareTo(savePath) == 0) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Collects the PATH or LABEL of every group in list order. Any other property name gives an
	 * empty list.
	 */
	public ArrayList<String> getListSelectorValue(final String Propertie) {
		ListModel<ListViewerSelectorProperties> model = lstSelector.getModel();
		ArrayList<String> arrValue = new ArrayList();
		for (int i = 0; i < model.getSize(); i++) {
			ListViewerSelectorProperties prop = model.getElementAt(i);
			if ("PATH".equals(Propertie)) {
				arrValue.add(prop.getListProperty("PATH"));
			} else if ("LABEL".equals(Propertie)) {
				arrValue.add(prop.getListProperty("LABEL"));
			}
		}
		return arrValue;
	}

	/**
	 * 素材フォルダ配下のパスの場合、保存可能なグループのパスを選択させて返す。
	 *
	 * @param savePath　パス
	 * @return 保存先のパス。キャンセルされた場合はnull
	 */
	public String setUserLayoutPath(String savePath) {
		// Paths outside the material root are returned unchanged. For a path inside it, the user
		// picks one of the groups outside the material root, and that group's PATH is returned. If
		// there are none, a new group is created at the top of the list and its PATH returned.
		// null means the user cancelled.
		String savePathU = savePath;
		if (savePath.indexOf(FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath()) == 0) {
			ListModel<ListViewerSelectorProperties> model = lstSelector.getModel();
			ArrayList<String> arrPath = new ArrayList();
			ArrayList<String> arrNames = new ArrayList();
			ArrayList<Integer> arrIndex = new ArrayList();
			for (int i = 0; i < model.getSize(); i++) {
				ListViewerSelectorProperties prop = model.getElementAt(i);
				String strPath = prop.getListProperty("PATH");
				String strName = prop.getListProperty("LABEL");
				if (strPath.indexOf(FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath()) != 0) {
					arrPath.add(strPath);
					arrNames.add(strName);
					arrIndex.add(i);
				}
			}
			if (arrPath.size() > 0) {
				// 選択ダイアログ
				String rc = (String) JOptionPane.showInputDialog( //
						main, //
						"レイアウトの保存ができないグループが選択されています。\r\n保存先を選択してください。", //
						"筆ぐるめ - 保存グループ選択", //
						JOptionPane.INFORMATION_MESSAGE, //
						null, //
						arrNames.toArray(), //
						arrNames.get(0) //
				);
				if (StringUtils.isEmpty(rc)) {
					return null;
				} else {
					for (int j = 0; j < arrNames.size(); j++) {
						if (StringUtils.equals(rc, arrNames.get(j))) {
							savePathU = arrPath.get(j);
						}
					}
				}
			} else {
				// 保存可能なグループがないため、新規作成させる
				JOptionPane.showMessageDialog(main, "レイアウトの保存先グループが作成されていません。\r\n保存先グループを新規作成のうえ、作成したグループへレイアウトを保存します。");
				// The new group is inserted at index 0 and saved before its PATH is used as the
				// save target.
				ListViewerSelectorProperties prop = SelectorListCreateDialog.showCreateDialog(this, lstSelector);
				if (prop == null) {
					return null;
				}
				this.createSelectorList(prop.getListProperty("LABEL"), prop.getListProperty("ICON"), prop.getListProperty("PATH"), prop.getListProperty("CUSTOM"), false, 0);
				savePathU = prop.getListProperty("PATH");
			}
		}
		return savePathU;
	}

	/**
	 * セレクタリストの指定位置に項目を挿入し、環境を保存します。
	 *
	 * @param label ラベル
	 * @param icon アイコン
	 * @param path パス
	 * @param custom カスタム
	 */
	public void createSelectorList(String label, String icon, String path, String custom, boolean bBlank, int index) {
		// The list model must be a DefaultListModel, and index must be between 0 and the model
		// size. After saving, updateLstSelector rebuilds the model from the file and selects index
		// 0, so the new entry ends up selected only when it was inserted at 0.
		DefaultListModel defModel = (DefaultListModel) lstSelector.getModel();

		// Property挿入
		ListViewerSelectorProperties property = new ListViewerSelectorProperties();
		property.setListProperty("LABEL", label);
		property.setListProperty("ICON", icon);
		property.setListProperty("PATH", path);
		property.setListProperty("CUSTOM", custom);

		defModel.add(index, property);

		// 環境保存
		saveEnvironment();

		// コンボボックス再描画
		this.updateLstSelector();
	}

	/**
	 * バックアップをする前にcanvasを保存するか確認し、保存する。
	 *
	 * @return
	 */
	public String saveCanvasBeforeBackup() {
		// Asks whether to save the edited canvas. Returns null on Cancel or close. Otherwise it
		// returns the book id to back up: the current one, or for a fixed layout saved as new the
		// id it was saved under. Both Yes and No clear the canvas and its save flag.
		String bookId = this.getCurrentBookIdFromLstImage();
		String newBookId = bookId;
		int ret = 0;

		String foldername = this.getCurrentFolderNameFromLstImage();
		ret = FgOptionPane.showConfirmDialog(main, "レイアウトが更新されています。保存しますか？", "筆ぐるめ", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

		switch (ret) {
			case JOptionPane.YES_OPTION:
				if (!"0000".equals(bookId)) {
					// The fixed-layout test uses preFolderName, the layout loaded on the canvas,
					// while the save starts from the selected foldername.
					if (LayoutConverter.IsConstantFromFolderName(preFolderName)) {// 新規として保存
						String afterPath = setUserLayoutPath(mCurrentPath);
						if (afterPath != null) {
							// Passing true switches the UI to the target group. On success,
							// mCurrentPath follows it and the returned int is padded back into a
							// book id with zeroPad.
							int savedId = this.saveNewLayout(afterPath, foldername, true);
							if (savedId != -1) {
								mCurrentPath = afterPath;
								newBookId = LayoutConverter.zeroPad(savedId);
							}
						}
					} else {// 上書きとして保存
						newBookId = bookId;
						this.overWriteLayout(mCurrentPath, foldername);
					}
				}
				canvas.setSaveFlag(false);
				lstImage.setList(checkEntryFiles(this.mCurrentPath), true);
				lstImage.repaint();
				notifyObservers();
				break;

			case JOptionPane.NO_OPTION:
				break;

			case JOptionPane.CANCEL_OPTION:
			case JOptionPane.CLOSED_OPTION:
				return null;
		}
		clearCanvas();
		canvas.setSaveFlag(false);

		return newBookId;
	}

	public String getTemplateName() {
		return strTemplateName;
	}

	public void attatchMenuObserver(IMenuObserver observer) {
		menuObservers.add(observer);
	}

	public void detatchMenuObserver(IMenuObserver observer) {
		menuObservers.remove(observer);
	}

	/**
	 * Calls listSelectionChanged on each observer in the order they were attached.
	 */
	public void notifyMenuObservers() {
		for (int i = 0; i < menuObservers.size(); i++) {
			IMenuObserver observer = menuObservers.get(i);

			observer.listSelectionChanged();
		}
	}

	private void openCloudLayout() {
		FgLogger.i(() -> "CLOUD LAYOUT SYNCHRONIZATION START @GROUP OPEN");
		synchronizeCloudLayout();
	}

	/**
	 * Authenticates, then runs CloudLayoutSaver.syncAndSave asynchronously. A wrong ID or password
	 * starts authentication again with this same listener, so it repeats until another outcome.
	 * Success reloads the open group's thumbnails, and cancel releases the lock on the layout list
	 * file.
	 */
	private void synchronizeCloudLayout() {
		ApiFgAuth.authenticate(main, new ApiFgAuth.AfterAuthenticatedActionListener(main) {
			@Override
			public void onFailed(Throwable tr) {
				super.onFailed(tr);
				// ID・パスワード誤りの場合は再認証
				if (tr instanceof FgWebApiException && ((FgWebApiException) tr).getStatus() == FgWebApiResponseStatus.WRONG_ID_OR_PASSWORD) {
					ApiFgAuth.authenticate(LayoutChooser.this.main, this);
					return;
				}
			}

			@Override
			public void onAfterAction() {
				CloudLayoutSaver saver = new CloudLayoutSaver(LayoutChooser.this.main, true);
				saver.setSolveLimitOver(lstSelector.getModel());
				saver.syncAndSave(new AsyncWorkerCallBackListener<Void>() {
					@Override
					public void onFailed(Throwable th) {
						FgLogger.e(() -> "ERROR", th);
						if (th instanceof Exception) {
							LayoutChooser.this.main.showCloudServiceErrorDialog((Exception) th);
						}
					}

					@Override
					public void onFinished(Void response) {
						FgLogger.i(() -> "CLOUT LAYOUT SYNCHRONIZATION SUCCESS !!");
						lstImage.setList(checkEntryFiles(mCurrentPath), true);
					}

					@Override
					public void onCanceled() {
						FgLogger.i(() -> "CANCELED");
						// レイアウト一覧のロックを解除
						try {
							new WebApiController().getJsonResponse(new FgUnlockFileRequest(ApiSession.getToken(), LockFileType.LAYOUT_LIST, "FileList_layoutlist.xml"), FgOnlyResultResponse.class);
						} catch (FgWebApiException | FgWebApiUnableToObtainResultException | IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * Runs in a non-cancellable worker with a spinner. It reads the stored cloud layout list,
	 * deletes from the cloud the first entry whose sequential number matches the old directory
	 * name, then saves the current layouts. Locks are released in finally even when a step throws.
	 * Success reloads the thumbnails and notifies observers; failures show the cloud error dialog.
	 */
	private void renameCloudLayout(String oldDirectoryName, String newDirectoryName) {
		AbsFgPlainWorker.IDoInBackground<Void> renameSyncBackgroundTask = () -> {
			try {
				// 変更前のレイアウトをクラウドから削除
				File stockedLayoutListFile = new File(CloudLayoutUtils.PATH_CLOUD_LAYOUT_FILE_LIST_XML);
				if (stockedLayoutListFile.exists()) {
					WFgLayoutList stockedLayoutList = new WFgLayoutList();
					stockedLayoutList.parse(FgXmlUtils.toXmlDocument(stockedLayoutListFile));
					Optional<WFgLayout> matchedItem = stockedLayoutList.getLayouts().stream() //
							.filter(layout -> StringUtils.equals(CloudLayoutUtils.extractSequentialNumberFromFmlz(layout.getFileName()), //
									CloudLayoutUtils.extractSequentialNumberFromDirectory(oldDirectoryName))) //
							.findFirst();
					if (matchedItem.isPresent()) {
						String fmlzFileName = CloudLayoutUtils.extractDirectoryNameForFMLZFileName(matchedItem.get().getFileName());
						new CloudLayoutDeleter(main, fmlzFileName).getBackgroundTask().doInBackground();
					}
				}
				// 変更後のレイアウトを保存
				CloudLayoutSaver saver = new CloudLayoutSaver(main, true);
				saver.setSolveLimitOver(lstSelector.getModel());
				saver.getBackgroundTask().doInBackground();
			} finally {
				ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
				if (parallelUnlockFilesModule.isUnlockNeeded()) {
					parallelUnlockFilesModule.execute();
				}
			}
			return null;
		};
		AsyncWorkerCallBackListener renameCallBackListener = new AsyncWorkerCallBackListener() {
			@Override
			public void onFailed(Throwable reject) {
				if (reject instanceof Exception) {
					LayoutChooser.this.main.showCloudServiceErrorDialog((Exception) reject);
				}
			}

			@Override
			public void onFinished(Object response) {
				FgLogger.i(() -> "CLOUD LAYOUT SYNCHRONIZATION SUCCESS !!@renameCloudLayout");
				lstImage.setList(checkEntryFiles(mCurrentPath), true);
				LayoutChooser.this.notifyObservers();
			}

			@Override
			public void onCanceled() {
			}
		};
		new AbsFgPlainWorker.Builder<>(renameSyncBackgroundTask).setCancelable(false) //
				.setShowProgressSpinnerDialog(main, "クラウドレイアウト名を変更しています。") //
				.build(renameCallBackListener).start();
	}

	/**
	 * Deletes the layout directory from the cloud asynchronously. Only failures reach the user,
	 * through the cloud error dialog.
	 */
	private void deleteCloudLayout(String layoutDirectoryName) {
		new CloudLayoutDeleter(main, layoutDirectoryName).syncAndDelete(new AsyncWorkerCallBackListener() {
			@Override
			public void onFailed(Throwable th) {
				FgLogger.e(() -> "failed to delete cloud layout.");
				if (th instanceof Exception) {
					LayoutChooser.this.main.showCloudServiceErrorDialog((Exception) th);
				}
			}

			@Override
			public void onFinished(Object response) {
				FgLogger.i(() -> "success delete cloud layout.");
			}

			@Override
			public void onCanceled() {
				FgLogger.i(() -> "canceled.");
			}
		});
	}

	/**
	 * Popup under the save button with Save, Save new, Backup and Restore items. The items act in
	 * mousePressed on a single left press. Mouse listeners also fire on disabled items, so each
	 * branch checks isEnabled. component is the parent for the file dialogs.
	 */
	class SavePopup extends JPopupMenu implements MouseListener {
		private JMenuItem menuSave;
		private JMenuItem menuSaveNew;
		private JMenuItem menuBackup;
		private JMenuItem menuFromBackup;
		private final Component component;

		public SavePopup(Component component) {
			// init does not read component, so assigning component after init is enough.
			super();
			this.init();
			this.component = component;
		}

		public void setmenuSaveDisable() {
			menuSave.setEnabled(false);
		}

		public void setmenuSaveEnable() {
			menuSave.setEnabled(true);
		}

		public void setmenuSaveNewDisable() {
			menuSaveNew.setEnabled(false);
		}

		public void setmenuSaveNewEnable() {
			menuSaveNew.setEnabled(true);
		}

		public void setmenuBackupEnable() {
			menuBackup.setEnabled(true);
		}

		public void setmenuBackupDisable() {
			menuBackup.setEnabled(false);
		}

		public void setmenuFromBackupEnable() {
			menuFromBackup.setEnabled(true);
		}

		public void setmenuFromBackupDisable() {
			menuFromBackup.setEnabled(false);
		}

		protected void init() {
			menuSave = new JMenuItem("保存");
			menuSaveNew = new JMenuItem("新規保存");
			menuBackup = new JMenuItem("レイアウトのバックアップをする");
			menuFromBackup = new JMenuItem("バックアップしたレイアウトを戻す");

			menuSave.addMouseListener(this);
			menuSaveNew.addMouseListener(this);
			menuBackup.addMouseListener(this);
			menuFromBackup.addMouseListener(this);

			// Backup starts disabled, and actionPerformed enables it only for an existing selected
			// thumbnail.
			menuBackup.setEnabled(false);

			this.add(menuSave);
			this.addSeparator();
			this.add(menuSaveNew);
			this.addSeparator();
			this.add(menuBackup);
			this.addSeparator();
			this.add(menuFromBackup);
			// Gives every child, separators included, a plain font.
			for (int i = 0; i < this.getComponentCount(); i++) {
				Component comp = this.getComponent(i);
				comp.setFont(comp.getFont().deriveFont(Font.PLAIN));
			}
		}

		public void mouseReleased(MouseEvent e) {

		}

		public void mouseEntered(MouseEvent e) {

		}

		public void mouseExited(MouseEvent e) {

		}

		public void mouseClicked(MouseEvent e) {

		}

		/**
		 * 保存形式によって処理指定
		 *
		 * @param e
		 */
		public void mousePressed(MouseEvent e) {
			// 左クリックか判定
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1) {
				// Selection before any save, used to select the same entry again after the list
				// reload.
				int num = lstImage.getSelectedIndex();

				if (e.getSource().equals(menuSave) && menuSave.isEnabled()) {
					// A successful overwrite clears the canvas, and the list is reloaded either
					// way. Selecting 0 and then num fires selection events even when the reload
					// left num selected, except when num is 0.
					boolean ret = overWriteLayout();
					canvas.setSaveFlag(false);

					if (ret) {
						clearCanvas();
					}
					lstImage.setList(checkEntryFiles(mCurrentPath), true);
					lstImage.repaint();
					if (num >= 0) {
						if (lstImage.getModel().getSize() >= 1) {
							lstImage.setSelectedIndex(0);
							lstImage.setSelectedIndex(num);
						} else {
							lstImage.clearSelection();
						}
					}
					notifyObservers();
				} else if (e.getSource().equals(menuSaveNew) && menuSaveNew.isEnabled()) {
					// A cancelled group choice leaves ret at -1, so the method returns below
					// without reloading anything.
					String afterPath = setUserLayoutPath(mCurrentPath);
					String foldername = getCurrentFolderNameFromLstImage();
					int ret = -1;

					if (afterPath != null) {
						ret = saveNewLayout(afterPath, foldername, true);
						if (ret != -1) {
							mCurrentPath = afterPath;
						}
					}

					// Nothing is reloaded after a cancelled or failed save, and the save flag stays.
					if (ret < 0) {
						return;
					} else {
						canvas.setSaveFlag(false);
						clearCanvas();
					}
					lstImage.setList(checkEntryFiles(mCurrentPath));
					lstImage.repaint();
					notifyObservers();
					// Finds the saved layout by its padded book id and selects it only when that
					// index lies inside the reloaded list.
					String newbookId = LayoutConverter.zeroPad(ret);
					int newindex = LayoutConverter.getIndexFromBookId(mCurrentPath, newbookId, new LayoutConverter.FileFilter());
					num = lstImage.getModel().getSize();
					if (num > newindex) {
						lstImage.setSelectedIndex(newindex);
					} else {
						lstImage.clearSelection();
					}
					notifyObservers();

				} else if (e.getSource().equals(menuBackup) && menuBackup.isEnabled()) {
					String bookId = getCurrentBookIdFromLstImage();
					String newBookId = null;
					// Unsaved edits first go through saveCanvasBeforeBackup. The id it returns can
					// differ from bookId when a fixed layout was saved as new, and null means
					// cancelled.
					if (canvas.getSaveFlag()) {
						newBookId = saveCanvasBeforeBackup();
					} else {
						newBookId = bookId;
					}

					if (newBookId == null) {
						return;
					}

					JFileChooser fileChooser = new JFileChooser();
					FglDirFilter fglDirFilter = new FglDirFilter();
					fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
					fileChooser.setDialogTitle("筆ぐるめ - バックアップファイル保存ディレクトリ");
					fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
					fileChooser.setApproveButtonText("保存");
					FileFilter[] currentFilter = fileChooser.getChoosableFileFilters();
					if (currentFilter != null && currentFilter.length > 0) {
						for (int i = 0; i < currentFilter.length; i++) {
							fileChooser.removeChoosableFileFilter(currentFilter[i]);
						}
					}
					// The suggested file name is the layout's zip name given by
					// getZipPathFromFolderName.
					String foldername = LayoutConverter.getFolderPathFromBookId(LayoutChooser.this.mCurrentPath, newBookId).getName();
					File dstPath = new File(LayoutConverter.getZipPathFromFolderName(LayoutChooser.this.mCurrentPath, foldername));

					fileChooser.setSelectedFile(new File(dstPath.getName()));

					fileChooser.addChoosableFileFilter(fglDirFilter);
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fileChooser.setFileHidingEnabled(true);
					if (fileChooser.showSaveDialog(component) == JFileChooser.APPROVE_OPTION) {
						String pathDist = fileChooser.getSelectedFile().getPath();
						// Backups always end in .v.fjl: x.c.fjl becomes x.v.fjl, x.v.fjl stays the
						// same, and any other name gets .v.fjl appended, so mybackup.fjl becomes
						// mybackup.fjl.v.fjl.
						if (pathDist.endsWith(".c.fjl")) {
							pathDist = pathDist.substring(0, pathDist.length() - ".c.fjl".length()) + ".v.fjl";
						} else if (!pathDist.endsWith(".v.fjl")) {
							pathDist = pathDist + ".v.fjl";
						}
						File dist = new File(pathDist);
						File src = new File(LayoutConverter.getZipPathFromFolderName(LayoutChooser.this.mCurrentPath, foldername));

						if (dist.exists()) {
							final int judge = JOptionPane.showConfirmDialog(main, "同名のレイアウトファイルがあります。\n上書きで保存しますか?\n", "筆ぐるめ - レイアウトバックアップ", JOptionPane.YES_NO_OPTION);
							if (judge == JOptionPane.NO_OPTION)
								return;
						}

						try {
							FileToolkit.copy(src, dist);
							JOptionPane.showMessageDialog(main, "レイアウトのバックアップが完了しました。");
						} catch (IOException e1) {
							FgOptionPane.showErrorDialog(main, "バックアップに失敗しました。", "筆ぐるめ");
							e1.printStackTrace();
						}
					}
				} else if (e.getSource().equals(menuFromBackup) && menuFromBackup.isEnabled()) {
					try {
						// A null target means the selected group is tested against the cloud
						// limit.
						if (IsCloudLayoutLimitCount(null)) {// クラウドレイアウトの上限数判定
							return;
						}

						File fjlFile = null;
						JFileChooser fileChooser = new JFileChooser();
						FglFilter fglFilter = new FglFilter();
						fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
						fileChooser.setDialogTitle("筆ぐるめ - バックアップからの読み込み");
						fileChooser.setCurrentDirectory(new File(System.getProperty("user.home").concat("/MyDocument/")));

						fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
						fileChooser.addChoosableFileFilter(fglFilter);
						fileChooser.setFileFilter(fglFilter);
						fileChooser.setAcceptAllFileFilterUsed(false);

						// This second setFileSelectionMode call replaces the first, so only files
						// can be chosen.
						fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						fileChooser.setMultiSelectionEnabled(true);
						if (fileChooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION) {
							fjlFile = fileChooser.getSelectedFile();
							if (fjlFile != null && fjlFile.exists()) {
								// zfoldername is the first part that FileToolkit.getExtension
								// returns for the file name, and bookId is its first four
								// characters.
								String zfoldername = FileToolkit.getExtension(fjlFile.getName())[0];
								String bookId = StringUtils.left(zfoldername, 4);

								File entryDir = LayoutConverter.getFolderPathFromBookId(mCurrentPath, bookId);
								String newfoldername = null;

								// レイアウトフォルダ内にbookIdを持つフォルダが存在しているかチェック。
								if (entryDir != null && entryDir.exists()) {
									// A folder with this book id already exists. For a non-fixed
									// backup the user chooses to overwrite (delete that folder and
									// reuse the name), keep both (new book id through
									// getNewFolderName) or cancel. A fixed backup always gets a
									// new id.
									if (!LayoutConverter.IsConstantFromFolderName(zfoldername)) {
										int ret = FgOptionPane.showConfirmDialog(this, "同じ名前のファイルが存在します。上書きしますか？", "筆ぐるめ", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

										if (ret == JOptionPane.YES_OPTION) {// 既存のフォルダを削除して上書き
											FileToolkit.deleteDirComp(entryDir);
											newfoldername = zfoldername;
										} else if (ret == JOptionPane.NO_OPTION) {// 名前の重複を避けるため新しいbookIdのフォルダ名とする
											newfoldername = LayoutConverter.getNewFolderName(zfoldername, getNewBooKId(mCurrentPath));
										} else {
											return;
										}
									} else {// 定型レイアウトの場合は新しいbookIdのフォルダ名とする
										newfoldername = LayoutConverter.getNewFolderName(zfoldername, getNewBooKId(mCurrentPath));
									}
								} else {// 同じbookIdのフォルダがない場合はそのままの名前
									newfoldername = zfoldername;
								}

								// bookIdが数値でない場合は新しいbookIdを付ける
								if (NumberUtils.toInt(bookId, -1) == -1) {
									// A non-numeric prefix gets the next book id put in front, so
									// with next id 0008, abc.v becomes 0008.abc.v.
									newfoldername = String.format("%s.%s", getNewBooKId(mCurrentPath), newfoldername);
								}

								// Any folder already at the target name is removed and recreated,
								// and the backup is copied into it as name.fjl. Its preview and
								// thumbnail are generated by the checkEntryFiles reload below.
								File saveDir = new File(mCurrentPath, newfoldername);
								FileToolkit.deleteDir(saveDir);
								if (saveDir != null)
									saveDir.mkdir();
								File destfile = new File(saveDir, newfoldername + ".fjl");
								FileToolkit.copy(fjlFile, destfile);

								notifyObservers();
								lstImage.setList(checkEntryFiles(mCurrentPath), true);
								lstImage.repaint();
								if (num >= 0) {
									lstImage.setSelectedIndex(num);
								}

								// クラウド連携
								if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && isCloudLayoutOfCurrentLayoutGroup()) {
									FgLogger.i(() -> "import for buckupFile to CloudLayout group.");
									synchronizeCloudLayout();
								}
							}

							notifyObservers();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Records in isLstSelect whether the press hit a cell's content. The cell rectangle is
	 * narrowed to the preferred width of the component at the point, so a press in the empty part
	 * of a row does not count. Thumbnail presses count only for a single left or right click,
	 * while selector presses count for any click.
	 */
	public void mousePressed(MouseEvent e) {
		isLstSelect = false;
		if (((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) && e.getClickCount() == 1 && e.getSource().equals(lstImage)) {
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

		// セレクタのセル上で押されたかを判定
		if (e.getSource().equals(lstSelector)) {
			Point p = e.getPoint();
			int index = lstSelector.locationToIndex(p);
			Component c = lstSelector.getComponentAt(p);
			Dimension d = c.getPreferredSize();
			Rectangle rect = lstSelector.getCellBounds(index, index);
			if (rect != null) {
				rect.width = d.width;
				isLstSelect = rect.contains(p);
			}

		}

	}

	/**
	 * The selection is applied on release, not on press, and only when the press hit a cell. A
	 * thumbnail release also makes the value the drag object, and a group release scrolls the
	 * thumbnail view back to the top.
	 */
	public void mouseReleased(MouseEvent e) {
		if (isLstSelect) {
			if (e.getSource().equals(lstImage)) {
				Point p = e.getPoint();
				int index = lstImage.locationToIndex(p);
				isLstSelect = false;
				lstImage.setSelectedIndex(index);

				// 選択中のオブジェクトをドラッグ対象に設定
				lstImage.setDragObject(lstImage.getSelectedValue());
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

	/**
	 * クラウドレイアウトの保存数の上限判定処理
	 *
	 * @param targetPath 判定対象のパス。nullまたは空の場合は選択中のグループのパスで判定する。
	 * @return 上限を超えていたかどうか
	 */
	public boolean IsCloudLayoutLimitCount(String targetPath) {

		// When targetPath is null or empty, a group must be selected. Both paths are normalized by
		// Paths.get before comparing. It counts .fjl files one level inside each subdirectory of
		// the cloud folder; at or above MAX_SAVE_CLOUD_LAYOUT_COUNT it shows an error and returns
		// true, so a limit of 10 with ten stored layouts refuses a new save.
		String currentSelectorLayoutGroupPath = lstSelector.getModel().getElementAt(lstSelector.getSelectedIndex()).getListProperty("PATH");
		if (targetPath != null && !targetPath.isEmpty()) {
			currentSelectorLayoutGroupPath = targetPath;
		}

		if (Paths.get(FgSystemConstant.CLOUD_LAYOUT_PATH).toString().equals(Paths.get(currentSelectorLayoutGroupPath).toString())) {
			File[] directoryInCloudDir = Optional.ofNullable(new File(FgSystemConstant.CLOUD_LAYOUT_PATH).listFiles()).orElse(new File[0]);
			long fjlFilesCount = 0;
			Pattern fjlPattern = Pattern.compile(".*\\.fjl");
			for (File file : directoryInCloudDir) {
				if (file.isDirectory()) {
					File[] filesInCloudDir = Optional.ofNullable(new File(file.getAbsolutePath()).listFiles()).orElse(new File[0]);
					fjlFilesCount += Arrays.stream(filesInCloudDir) //
							.filter(cloudLayoutFile -> fjlPattern.matcher(cloudLayoutFile.getName()).matches()) //
							.count();
				}
			}
			if (fjlFilesCount < FgSystemConstant.MAX_SAVE_CLOUD_LAYOUT_COUNT) {
				return false;
			} else {
				FgOptionPane.showErrorDialog(main, "クラウドレイアウトに保存可能な上限数を超えています。", "筆ぐるめ");
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * ListSelectorのコンボボックスを再描画します。
	 */
	public void updateLstSelector() {
		// Reloads the group model from the saved file and selects the first group with listeners
		// detached, so the thumbnail grid is not reloaded.
		setListenerEnabled(false);
		lstSelector.setModel(ListViewerSelectorBuilder.createListModel(new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY));
		lstSelector.setSelectedIndex(0);
		setListenerEnabled(true);
	}

	public void setMaterialUpdateTaskAlreadyFinished(boolean materialUpdateTaskAlreadyFinished) {
		mIsMaterialUpdateTaskAlreadyFinished = materialUpdateTaskAlreadyFinished;
	}

	/**
	 * The given paths are counted as already checked, so valueChanged skips their preset update.
	 * mCurrentPath ends up null.
	 */
	public void setUpdatePath(List<String> updatePath) {
		for (String dir : updatePath) {
			mCurrentPath = dir;
		}
		mCurrentPath = null;
		this.updatePath.addAll(updatePath);
	}

	/**
	 * Rebuilds the group model, selects index, and loads path's thumbnails when path is non-empty.
	 * It attaches listeners at the end without detaching them first, so callers must have detached
	 * them, or every event arrives twice.
	 */
	public void updateLstView(int index, String path) {
		lstSelector.setModel(ListViewerSelectorBuilder.createListModel(new ResourceEditor(LIST_BUILDER_NAME), LIST_BUILD_KEY));
		lstSelector.setSelectedIndex(index);
		if (StringUtils.isNoneEmpty(path)) {
			mCurrentPath = path;
			lstImage.setList(checkEntryFiles(path), true);
		}
		setListenerEnabled(true);
	}

	public void updateListView() {
		// Reloads the grid from the selected group's PATH through ListViewer's path overload,
		// bypassing checkEntryFiles. A group must be selected.
		ListViewerSelectorProperties prop = lstSelector.getSelectedValue();
		String path = prop.getListProperty("PATH");
		lstImage.setList(path);
		prop = null;
		path = null;
	}

	public void saveLayout() {
		// Overwrites the selected layout when layer 1 has modifications. On success, layer 1's
		// undo history is dropped; the save flag is cleared either way.
		lstImage.getSelectedIndex();
		if (canvas.getFigureLayerElementAt(1).isModified()) {
			canvas.setSaveFlag(true);
		}

		boolean ret = overWriteLayout();
		canvas.setSaveFlag(false);
		if (ret) {
			canvas.getFigureLayerElementAt(1).discardAllEdits();
		}
	}

	public void backupLayout() {
		// Menu counterpart of the popup's backup branch. The popup is built only to supply the
		// save button as the dialog parent.
		SavePopup popup = new SavePopup(savebutton);
		String bookId = getCurrentBookIdFromLstImage();
		String newBookId = null;
		if (canvas.getSaveFlag()) {
			newBookId = saveCanvasBeforeBackup();
		} else {
			newBookId = bookId;
		}

		if (newBookId == null) {
			return;
		}

		JFileChooser fileChooser = new JFileChooser();
		FglDirFilter fglDirFilter = new FglDirFilter();
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setDialogTitle("筆ぐるめ - バックアップファイル保存ディレクトリ");
		fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
		fileChooser.setApproveButtonText("保存");
		FileFilter[] currentFilter = fileChooser.getChoosableFileFilters();
		if (currentFilter != null && currentFilter.length > 0) {
			for (int i = 0; i < currentFilter.length; i++) {
				fileChooser.removeChoosableFileFilter(currentFilter[i]);
			}
		}
		String foldername = LayoutConverter.getFolderPathFromBookId(LayoutChooser.this.mCurrentPath, newBookId).getName();
		File dstPath = new File(LayoutConverter.getZipPathFromFolderName(LayoutChooser.this.mCurrentPath, foldername));

		fileChooser.setSelectedFile(new File(dstPath.getName()));

		fileChooser.addChoosableFileFilter(fglDirFilter);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileHidingEnabled(true);
		if (fileChooser.showSaveDialog(popup.component) == JFileChooser.APPROVE_OPTION) {
			String pathDist = fileChooser.getSelectedFile().getPath();
			if (pathDist.endsWith(".c.fjl")) {
				pathDist = pathDist.substring(0, pathDist.length() - ".c.fjl".length()) + ".v.fjl";
			} else if (!pathDist.endsWith(".v.fjl")) {
				pathDist = pathDist + ".v.fjl";
			}
			File dist = new File(pathDist);
			File src = new File(LayoutConverter.getZipPathFromFolderName(LayoutChooser.this.mCurrentPath, foldername));

			if (dist.exists()) {
				final int judge = JOptionPane.showConfirmDialog(main, "同名のレイアウトファイルがあります。\n上書きで保存しますか?\n", "筆ぐるめ - レイアウトバックアップ", JOptionPane.YES_NO_OPTION);
				if (judge == JOptionPane.NO_OPTION)
					return;
			}

			try {
				FileToolkit.copy(src, dist);
				JOptionPane.showMessageDialog(main, "レイアウトのバックアップが完了しました。");
			} catch (IOException e1) {
				FgOptionPane.showErrorDialog(main, "バックアップに失敗しました。", "筆ぐるめ");
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Menu counterpart of the popup's restore branch, with the same folder-naming rules and the
	 * save button as the dialog parent.
	 */
	public void restoreLayout() {
		try {
			if (IsCloudLayoutLimitCount(null)) {// クラウドレイアウトの上限数判定
				return;
			}

			SavePopup popup = new SavePopup(savebutton);
			int num = lstImage.getSelectedIndex();

			File fjlFile = null;
			JFileChooser fileChooser = new JFileChooser();
			FglFilter fglFilter = new FglFilter();
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setDialogTitle("筆ぐるめ - バックアップからの読み込み");
			fileChooser.setCurrentDirectory(new File(System.getProperty("user.home").concat("/MyDocument/")));

			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.addChoosableFileFilter(fglFilter);
			fileChooser.setFileFilter(fglFilter);
			fileChooser.setAcceptAllFileFilterUsed(false);

			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(true);
			if (fileChooser.showOpenDialog(popup.component) == JFileChooser.APPROVE_OPTION) {
				fjlFile = fileChooser.getSelectedFile();
				if (fjlFile != null && fjlFile.exists()) {
					String zfoldername = FileToolkit.getExtension(fjlFile.getName())[0];
					String bookId = StringUtils.left(zfoldername, 4);

					File entryDir = LayoutConverter.getFolderPathFromBookId(mCurrentPath, bookId);
					String newfoldername = null;

					// レイアウトフォルダ内にbookIdを持つフォルダが存在しているかチェック。
					if (entryDir != null && entryDir.exists()) {
						if (!LayoutConverter.IsConstantFromFolderName(zfoldername)) {
							int ret = FgOptionPane.showConfirmDialog(this, "同じ名前のファイルが存在します。上書きしますか？", "筆ぐるめ", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

							if (ret == JOptionPane.YES_OPTION) {// 既存のフォルダを削除して上書き
								FileToolkit.deleteDirComp(entryDir);
								newfoldername = zfoldername;
							} else if (ret == JOptionPane.NO_OPTION) {// 名前の重複を避けるため新しいbookIdのフォルダ名とする
								newfoldername = LayoutConverter.getNewFolderName(zfoldername, getNewBooKId(mCurrentPath));
							} else {
								return;
							}
						} else {// 定型レイアウトの場合は新しいbookIdのフォルダ名とする
							newfoldername = LayoutConverter.getNewFolderName(zfoldername, getNewBooKId(mCurrentPath));
						}
					} else {// 同じbookIdのフォルダがない場合はそのままの名前
						newfoldername = zfoldername;
					}

					// bookIdが数値でない場合は新しいbookIdを付ける
					if (NumberUtils.toInt(bookId, -1) == -1) {
						newfoldername = String.format("%s.%s", getNewBooKId(mCurrentPath), newfoldername);
					}

					File saveDir = new File(mCurrentPath, newfoldername);
					FileToolkit.deleteDir(saveDir);
					if (saveDir != null)
						saveDir.mkdir();
					File destfile = new File(saveDir, newfoldername + ".fjl");
					FileToolkit.copy(fjlFile, destfile);

					notifyObservers();
					lstImage.setList(checkEntryFiles(mCurrentPath), true);
					lstImage.repaint();
					if (num >= 0) {
						lstImage.setSelectedIndex(num);
					}

					// クラウド連携
					if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available && isCloudLayoutOfCurrentLayoutGroup()) {
						FgLogger.i(() -> "import for buckupFile to CloudLayout group.");
						synchronizeCloudLayout();
					}
				}

				notifyObservers();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Disables every Mac menu item, then enables the menus and the items this chooser supports.
	 * file_item9 is enabled only when a non-fixed layout is selected, and valueChanged turns more
	 * items off when nothing is selected.
	 */
	public void setMacMenu() {

		main.macMenu.setAllItemEnabled(false);
		main.macMenu.setEnableItem("menuFile", true);
		main.macMenu.setEnableItem("menuEdit", true);
		main.macMenu.setEnableItem("menuHelp", true);

		main.macMenu.setEnableItem("file_item1", true);
		String foldername = this.getCurrentFolderNameFromLstImage();
		if (foldername != null && !LayoutConverter.IsConstantFromFolderName(foldername)) {
			main.macMenu.setEnableItem("file_item9", true);
		} else {
			main.macMenu.setEnableItem("file_item9", false);
		}
		main.macMenu.setEnableItem("file_item10", true);
		main.macMenu.setEnableItem("file_item11", true);

		main.macMenu.setEnableItem("edit_item4", true);

		main.macMenu.setEnableItem("help_item", true);
	}
}
