/*
 * Singleton chooser that lists the paper folders having both a template archive and a thumbnail,
 * shows the thumbnails in a wrapping list, and loads the chosen paper's template into canvas layer
 * 0. A mouse release selects a cell, which reaches valueChanged. valueChanged calls drawPaper to
 * load the template, set the paper name and clear layer 0's undo history. It then sends canvas
 * update commands to the DB observers, rescales the main window and notifies the layer observers.
 * drawPaper also tells the menu observers, which read the new name through getTemplateName. The
 * first paper is loaded during construction, before the selection listener is added.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.print.attribute.standard.MediaSize;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.IMenuObserver;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.IFgjDBSubject;
import jp.co.gartalin.fgj.db.command.FgjEnableRecordSelector;
import jp.co.gartalin.fgj.db.command.FgjSenderUpdateCanvasDB;
import jp.co.gartalin.fgj.db.command.FgjUpdateCanvasDB;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.layout.LayoutConverter;
import jp.co.gartalin.fgj.util.FgPathResolver;

/**
 * 宛名面(レイヤー0)の用紙チューザー。
 * 素材フォルダ paper/ の用紙(NNNN.用紙名.c フォルダ)を一覧し、選んだ用紙のサイズと向きを設定して、
 * 用紙のテンプレート(宛て名・差出人などの rightside_* 領域)をレイヤー0に読み込みます。
 * 起動時は先頭の用紙を読み込みます。
 */
public class PaperChooser extends AbstractChooser implements IChooser, IFgjDBSubject {

	/**
	 * Set by the first getInstance call and kept for the life of the class.
	 */
	private static PaperChooser instance = null;

	/** LayoutConverter の用紙モード */
	private static final String PAPER_DIR_NAME = "paper";

	private ListViewer lstImage;
	private JScrollPane scroll;
	private JLabel title;
	private JLabel subTitle;

	/**
	 * Method reference to valueChanged; it is added to the list only at the end of
	 * initializeParams.
	 */
	private ListSelectionListener listener = this::valueChanged;

	/**
	 * Told after each successful paper load; duplicates are allowed and are notified once per
	 * entry.
	 */
	protected ArrayList<IMenuObserver> menuObservers = new ArrayList<IMenuObserver>();
	/**
	 * Label of the last loaded paper; stays empty when the paper folder has no usable entry.
	 */
	private String strTemplateName = "";

	/**
	 * The UI must exist before initializeParams fills and selects the list, so the order of these
	 * two calls matters.
	 */
	protected PaperChooser(FgMain main, FgCanvas canvas) {
		super("用紙選択", main, canvas, null);
		buildUI();
		initializeParams();
	}

	/**
	 * Single instance; main and canvas are used only on the first call.
	 */
	public static PaperChooser getInstance(FgMain main, FgCanvas canvas) {
		if (instance == null) {
			instance = new PaperChooser(main, canvas);
		}
		return instance;
	}

	/**
	 * UIを構築します。
	 */
	protected void buildUI() {
		// 480 by 500 pixels is also the minimum, so the chooser never shrinks below that in its
		// container.
		setPreferredSize(new Dimension(480, 500));
		setMinimumSize(this.getPreferredSize());

		lstImage = new ListViewer(null);
		// Horizontal wrap with a visible row count of 0 fills each row across the available width
		// and wraps the thumbnails, while the scroll pane scrolls only vertically.
		lstImage.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		lstImage.setVisibleRowCount(0);
		lstImage.setBackground(Color.WHITE);
		lstImage.setLabelVisible(true, ListViewer.LABEL_NAME);
		// FgJList はクリックで選択しないので、離したセルの用紙を選ぶ
		lstImage.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// locationToIndex returns the nearest cell even for a point past the last one, so
				// the cell bounds are checked before selecting. A release in empty space selects
				// nothing, and on an empty list the index is -1 and the bounds are null.
				int index = lstImage.locationToIndex(e.getPoint());
				Rectangle rect = lstImage.getCellBounds(index, index);
				if (rect != null && rect.contains(e.getPoint())) {
					lstImage.setSelectedIndex(index);
				}
			}
		});

		scroll = new JScrollPane();
		scroll.getViewport().add(this.lstImage);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// One scroll-bar step moves by the list's cell size.
		scroll.getVerticalScrollBar().setUnitIncrement(this.lstImage.getCellSize());
		scroll.setBorder(new EmptyBorder(0, 0, 0, 0));

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(gridbag);

		// タイトル
		title = createJLabelTitle("用紙を選ぶ");
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(title, constraints);
		add(title);
		title.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));

		// サブタイトル(住所録名)
		subTitle = new JLabel();
		// Handing this label to the base class lets setSubTitle update it.
		subLabelTitle = subTitle;
		subTitle.setFont(new Font(null, Font.BOLD, 12));
		// RELATIVE puts each following component on the next row below the previous one, all in
		// column 0.
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.insets = new Insets(0, 5, 10, 5);
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(subTitle, constraints);
		add(subTitle);

		// 用紙一覧
		constraints.weighty = 1.0;
		// Only the list gets vertical weight, so any extra height goes to it while the title rows
		// keep their fixed height.
		constraints.insets = new Insets(2, 5, 2, 5);
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(scroll, constraints);
		add(scroll);
	}

	/**
	 * 用紙を一覧し、先頭の用紙をレイヤー0に読み込みます。
	 */
	protected void initializeParams() {
		// Each entry is a thumbnail File; drawPaper later derives the folder name from it.
		lstImage.setList(checkEntryFiles(), true);
		// With an empty paper folder nothing is selected, layer 0 is left untouched, and the
		// template name stays empty.
		if (lstImage.getModel().getSize() > 0) {
			lstImage.setSelectedIndex(0);
			drawPaper();
		}
		// The listener is added after the first selection, so the startup load runs drawPaper
		// directly and skips valueChanged's DB updates, rescale and observer calls.
		lstImage.addListSelectionListener(listener);
	}

	/**
	 * 用紙フォルダのうち、テンプレート(.fjl)とサムネイル(.png)の揃ったものをフォルダ名順に返します。
	 */
	private ArrayList<File> checkEntryFiles() {
		ArrayList<File> ret = new ArrayList<File>();
		// Candidate folders come from LayoutConverter's filter; listFiles gives null when the path
		// is not a readable directory, and an empty list is returned then.
		String path = FgPathResolver.Material.getPaperDir().getPath();
		File[] names = new File(path).listFiles(new LayoutConverter.FileFilter());
		if (names == null) {
			return ret;
		}
		// File sorts by path name, so a numeric prefix such as 0001 sets the display order.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			String foldername = names[i].getName();
			File zipfile = new File(LayoutConverter.getZipPathFromFolderName(path, foldername));
			File thumbnail = new File(LayoutConverter.getThumbnailPathFromFolderName(path, foldername));
			// A folder missing either the archive or the thumbnail is skipped. Only thumbnails are
			// returned, and drawPaper maps them back to their folders.
			if (zipfile.exists() && thumbnail.exists()) {
				ret.add(thumbnail);
			}
		}
		return ret;
	}

	/**
	 * 選択中の用紙のテンプレートをレイヤー0に読み込み、用紙名・サイズ・向きを設定します。
	 */
	private void drawPaper() {
		// After the load, width and height in 1/100 mm are divided by 100 and matched to the
		// closest standard media size. For example, 10000 by 14800 becomes 100 by 148 mm.
		int index = lstImage.getSelectedIndex();
		// No selection means there is nothing to load.
		if (index < 0) {
			return;
		}
		String thumbnailname = ((File) lstImage.getSelectedValue()).getName();
		// "0001.はがき-縦.c.png" -> "0001.はがき-縦.c"
		String foldername = thumbnailname.substring(0, thumbnailname.length() - 4);
		String path = FgPathResolver.Material.getPaperDir().getPath();
		try {
			// The converter works in paper mode, and the template goes into layer 0 from the temp
			// folder that the converter derives for this folder and mode.
			LayoutConverter conv = new LayoutConverter(path, foldername, PAPER_DIR_NAME);
			conv.addLayoutToLayer(canvas, 0,
					new File(LayoutConverter.getTmpFolderPathFromFolderName(path, foldername, PAPER_DIR_NAME)));
		} catch (IOException e) {
			// On an I/O failure the method returns before the paper name, undo reset and menu
			// update, so strTemplateName keeps the previous paper's label.
			e.printStackTrace();
			return;
		}
		// 幅と高さ(1/100mm)から用紙名を求める
		canvas.setFgPaperName(MediaSize.findMedia((float) (canvas.getFgPaperWidth() / 100),
				(float) (canvas.getFgPaperHeight() / 100), MediaSize.MM), 0);
		// 用紙の読み込みは元に戻せない
		canvas.getFigureLayerElementAt(0).discardAllEdits();

		// The label is the list's display name for this index; menu observers read it through
		// getTemplateName right after the notify.
		strTemplateName = lstImage.getLabel(index);
		notifyMenuObservers();
	}

	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate adjusting events and deselection, so each settled choice loads once.
		if (e.getValueIsAdjusting() || lstImage.getSelectedIndex() < 0) {
			return;
		}
		// Order matters: the template must be in layer 0 before the DB observers refill the
		// address and sender areas. Rescale and validate come after that so the window lays out
		// the new canvas.
		drawPaper();
		// 新しい用紙の領域に宛て名と差出人を入れ直す
		notifyDBObservers(new FgjUpdateCanvasDB());
		notifyDBObservers(new FgjSenderUpdateCanvasDB());
		main.rescaleCanvas();
		main.validate();
		// Layer observers are told last, once the canvas holds its final content.
		notifyObservers();
	}

	/**
	 * 環境を保存します。用紙の選択は保存しません。
	 */
	public void saveEnvironment() {
	}

	/**
	 * 「initChooser」メソッドは、チューザーが選択された時に呼び出されます。
	 */
	public void initChooser() {
		// レコード選択可能
		notifyDBObservers(new FgjEnableRecordSelector(true));
	}

	/**
	 * 「disposeChooser」メソッドはチューザーが選択解除された時に呼び出されます。
	 */
	public void disposeChooser() {
	}

	public String getTemplateName() {
		return strTemplateName;
	}

	/**
	 * Unlike the DB observer set, this list allows duplicates.
	 */
	public void attatchMenuObserver(IMenuObserver observer) {
		menuObservers.add(observer);
	}

	private void notifyMenuObservers() {
		for (int i = 0; i < menuObservers.size(); i++) {
			menuObservers.get(i).listSelectionChanged();
		}
	}

	/* observe */
	private Set<IFgjDBObserver> dbObservers = Collections.synchronizedSet(new HashSet<IFgjDBObserver>());

	/**
	 * Returns the observer count after the add; adding an observer already present leaves the
	 * count unchanged, because the set holds each observer once.
	 */
	public int addDBObserver(IFgjDBObserver observer) {
		dbObservers.add(observer);
		return dbObservers.size();
	}

	public int removeDBObserver(IFgjDBObserver observer) {
		dbObservers.remove(observer);
		return dbObservers.size();
	}

	/**
	 * Results are collected in the set's iteration order, which a HashSet leaves unspecified, so
	 * callers should not rely on which result comes first. valueChanged discards the returned
	 * array.
	 */
	public Object[] notifyDBObservers(IFgjDBCommand command) {
		List<IFgjDBCommandResult> resultList = Collections.synchronizedList(new ArrayList<IFgjDBCommandResult>());
		for (Iterator<IFgjDBObserver> it = this.dbObservers.iterator(); it.hasNext();) {
			IFgjDBObserver observer = it.next();
			resultList.add(observer.doCommandOnDB(command));
		}
		return resultList.toArray();
	}
}
