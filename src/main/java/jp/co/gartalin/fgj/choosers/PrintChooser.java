/*
 * Builds the print panel of the main window and turns its controls into print jobs. The
 * constructor lays out two layers of tabs: a top pair (address print, list print) and, inside the
 * address tab, three lower tabs (print range, per-record selection, position offsets). Clicking a
 * top tab switches the canvas layer and paper setup. changeSides switches the panel between front
 * and rear printing. Print buttons read the offset spinners and either send an FgjPrintDB command
 * to the registered DB observers, start a RearPrintController, or hand off to ListPrintChooser.
 * setData/clearData copy each record's PRINTTYPE into the selection table, and table edits write
 * it back to the record.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.address.FgjPrintingAddressListPanel;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.IFgjDBSubject;
import jp.co.gartalin.fgj.db.command.FgjChangeRecordPos;
import jp.co.gartalin.fgj.db.command.FgjEnableRecordSelector;
import jp.co.gartalin.fgj.db.command.FgjGetDB;
import jp.co.gartalin.fgj.db.command.FgjPrintDB;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.gui.parts.FgjLabel;
import jp.co.gartalin.fgj.gui.parts.FgjLimitedComboBox;
import jp.co.gartalin.fgj.print.RearPrintController;
import jp.co.gartalin.fgj.util.ResourceLoader;

import org.xml.sax.SAXException;

/**
 * PrintChooserオブジェクトのクラス宣言
 *
 *
 */
public class PrintChooser extends AbstractChooser implements IChooser,
		IFgjDBSubject {

	/**
	 * 印刷範囲リスト表現
	 */
	private static final String[] PRINT_RANGES = new String[] { "右に表示されているものだけを印刷",
			"自宅宛を全て印刷",
			"会社宛を全て印刷",
			"[印刷指定]で指定されているものだけを印刷" };

	/**
	 * 住所選択表現
	 */
	private static final String[] PRINT_ADDRESS = new String[] {
			"自宅宛を印刷", "会社宛を印刷" };
	// 上下左右
	// 押し方向右または下を１とする
	private static final String[] PRINT_DIRECTION_H = new String[] { "左", "右" };
	/**
	 * Direction choices for the offset combos; index 0 (up or left) gives a negative offset and
	 * index 1 (down or right) a positive one, as the get*Alienment methods show.
	 */
	private static final String[] PRINT_DIRECTION_V = new String[] { "上", "下" };

	/** 表面印刷コンステッド */
	public static final String PRINT_FRONT = "front";
	/** 裏面印刷コンステッド */
	public static final String PRINT_REAR = "rear";

	/**
	 * Single shared instance created lazily by getInstance; it stays null if construction throws.
	 */
	private static PrintChooser instance = null;

	private Rectangle2D currentMargins;

	// 裏面印刷中かどうか
	private boolean backFlag;
	/**
	 * Kept here because layoutComponents and the tab listeners call
	 * ListPrintChooser.getInstance(main, canvas) and the canvas layer methods through this field.
	 */
	private FgCanvas canvas;

	/** Portrait : 縦向 Landscape : 横向*/
	private static String strOrientation = "Portrait";

	// 前に指定された用紙のwidth, height
	private static double preWidth = 0d;
	private static double preHeight = 0d;

	/**
	 * Database obtained by setData through an FgjGetDB command; printChooserTableChanged reads and
	 * updates records through it, so it must be set before any table edit arrives.
	 */
	private IFgjDB db = null;

	/* 印刷範囲パネル */
	/* ------------------------------------- */
	private final FgjLabel printRangeLabel = new FgjLabel("印刷範囲");
	/**
	 * Selects one of four PRINT_RANGES; its index is sent as the range in FgjPrintDB, and only
	 * index 3 enables the per-record selection tab (see enableRangeComponent).
	 */
	private final FgjLimitedComboBox printRangeComboBox = new FgjLimitedComboBox(
			PRINT_RANGES);
	/**
	 * Start of the numeric range, 1 to 1000 in steps of 1; read by the front print path together
	 * with the end value.
	 */
	private final SpinnerNumberModel printRangeFromSpinnerModel = new SpinnerNumberModel(
			1, 1, 1000, 1);
	private final JSpinner printRangeFromSpinner = new JSpinner(
			printRangeFromSpinnerModel);
	private final FgjLabel printRangeTextLabel = new FgjLabel("から");
	private final SpinnerNumberModel printRangeToSpinnerModel = new SpinnerNumberModel(
			1, 1, 1000, 1);
	private final JSpinner printRangeToSpinner = new JSpinner(
			printRangeToSpinnerModel);

	/* 印刷情報パネル */
	/* ------------------------------------- */
	private final FgjLabel addressSelectLabel = new FgjLabel("印刷住所選択");
	private final FgjLimitedComboBox addressSelectComboBox = new FgjLimitedComboBox(
			PRINT_ADDRESS);
	private JPanel infoPanel = new JPanel();
	private final FgjLabel printinfoTitle = new FgjLabel("【印刷範囲について】");
	private final FgjLabel printinfoSubTitle1 = new FgjLabel(
			"・右に表示されているものだけを印刷");
	private final FgjLabel printinfoText1 = new FgjLabel(
			"右に表示されている宛て名だけを印刷します。");
	private final FgjLabel printinfoSubTitle2 = new FgjLabel("・自宅宛を全て印刷");
	private final FgjLabel printinfoText2 = new FgjLabel(
			"印刷指定を無視して全ての自宅宛ての宛て名を印刷します。");
	private final FgjLabel printinfoSubTitle3 = new FgjLabel("・会社宛を全て印刷");
	private final FgjLabel printinfoText3 = new FgjLabel(
			"印刷指定を無視して全ての会社宛ての宛て名を印刷します。");
	private final FgjLabel printinfoSubTitle4 = new FgjLabel(
			"・[印刷指定]で指定されているものだけを印刷");
	private final FgjLabel printinfoText4A = new FgjLabel(
			"宛て名毎の[印刷指定]の設定に基づいて自宅/会社宛てを同時に印刷をします。");
	private final FgjLabel printinfoText4B = new FgjLabel(
			"[印刷指定]の設定を有効にするにはこの印刷範囲を選択します。");

	/* 印刷ヒント・印刷ボタン */
	/* ------------------------------------- */
	private final FgjLabel printHintText = new FgjLabel();

	private final JButton printButton1 = new JButton("宛て名印刷");
	private final JButton printButton2 = new JButton("一覧表印刷");

	/* 裏面印刷情報パネルボタン */
	/* ------------------------------------- */
	private final JButton printButton3 = new JButton("印刷");

	private JPopupMenu popup;
	private final FgjPrintingAddressListPanel pnlPrintRange = new FgjPrintingAddressListPanel();

	private JPanel printBtnPanel;
	private JPanel backPrintBtnPanel;

	/* 全体の位置パネル */
	/* ------------------------------------- */
	private final FgjLabel netPositionLabel = new FgjLabel("全体の位置");
	private final FgjLabel netPositionVerLabel = new FgjLabel("上下補正");
	private final FgjLimitedComboBox netPositionVerComboBox = new FgjLimitedComboBox(
			PRINT_DIRECTION_V);
	private final FgjLabel netPositionVerToLabel = new FgjLabel("へ");
	/**
	 * Offset magnitudes are kept from 0.0 to 999 mm in 0.1 steps; the sign comes from the matching
	 * direction combo, not from the spinner.
	 */
	private final SpinnerNumberModel netPositionVerSpinnerModel = new SpinnerNumberModel(
			0.0, 0.0, 999, 0.1);
	private final JSpinner netPositionVerSpinner = new JSpinner(
			netPositionVerSpinnerModel);
	private final FgjLabel netPositionVerMmLabel = new FgjLabel("mm");

	private final FgjLabel netPositionHolLabel = new FgjLabel("左右補正");
	private final FgjLimitedComboBox netPositionHolComboBox = new FgjLimitedComboBox(
			PRINT_DIRECTION_H);
	private final FgjLabel netPositionHolToLabel = new FgjLabel("へ");
	private final SpinnerNumberModel netPositionHolSpinnerModel = new SpinnerNumberModel(
			0.0, 0.0, 999, 0.1);
	private final JSpinner netPositionHolSpinner = new JSpinner(
			netPositionHolSpinnerModel);
	private final FgjLabel netPositionHolMmLabel = new FgjLabel("mm");

	/* 宛先郵便番号の位置パネル */
	/* ------------------------------------- */
	private final FgjLabel distPositionLabel = new FgjLabel("宛先郵便番号の位置");
	private final FgjLabel distPositionVerLabel = new FgjLabel("上下補正");
	private final FgjLimitedComboBox distPositionVerComboBox = new FgjLimitedComboBox(
			PRINT_DIRECTION_V);
	private final FgjLabel distPositionVerToLabel = new FgjLabel("へ");
	private final SpinnerNumberModel distPositionVerSpinnerModel = new SpinnerNumberModel(
			0.0, 0.0, 999, 0.1);
	private final JSpinner distPositionVerSpinner = new JSpinner(
			distPositionVerSpinnerModel);
	private final FgjLabel distPositionVerMmLabel = new FgjLabel("mm");

	private final FgjLabel distPositionHolLabel = new FgjLabel("左右補正");
	private final FgjLimitedComboBox distPositionHolComboBox = new FgjLimitedComboBox(
			PRINT_DIRECTION_H);
	private final FgjLabel distPositionHolToLabel = new FgjLabel("へ");
	private final SpinnerNumberModel distPositionHolSpinnerModel = new SpinnerNumberModel(
			0.0, 0.0, 999, 0.1);
	private final JSpinner distPositionHolSpinner = new JSpinner(
			distPositionHolSpinnerModel);
	private final FgjLabel distPositionHolMmLabel = new FgjLabel("mm");

	/* 差出人郵便番号の位置パネル */
	/* ------------------------------------- */
	private final FgjLabel srcPositionLabel = new FgjLabel("差出人郵便番号の位置");
	private final FgjLabel srcPositionVerLabel = new FgjLabel("上下補正");
	private final FgjLimitedComboBox srcPositionVerComboBox = new FgjLimitedComboBox(
			PRINT_DIRECTION_V);
	private final FgjLabel srcPositionVerToLabel = new FgjLabel("へ");
	private final SpinnerNumberModel srcPositionVerSpinnerModel = new SpinnerNumberModel(
			0.0, 0.0, 999, 0.1);
	private final JSpinner srcPositionVerSpinner = new JSpinner(
			srcPositionVerSpinnerModel);
	private final FgjLabel srcPositionVerMmLabel = new FgjLabel("mm");

	private final FgjLabel srcPositionHolLabel = new FgjLabel("左右補正");
	private final FgjLimitedComboBox srcPositionHolComboBox = new FgjLimitedComboBox(
			PRINT_DIRECTION_H);
	private final FgjLabel srcPositionHolToLabel = new FgjLabel("へ");
	private final SpinnerNumberModel srcPositionHolSpinnerModel = new SpinnerNumberModel(
			0.0, 0.0, 999, 0.1);
	private final JSpinner srcPositionHolSpinner = new JSpinner(
			srcPositionHolSpinnerModel);
	private final FgjLabel srcPositionHolMmLabel = new FgjLabel("mm");
	private JLabel title;
	private JLabel subTitle;
	private JButton btnPreview;

	// タブ番号
	private final int PRINT_TAB_NUM = 0;
	private final int PRINT_POSITION_TAB_NUM = 2;
	private final int PRINT_RANGE_TAB_NUM = 1;

	/**
	 * デフォルトインスタンス取得メソッド
	 */
	public static PrintChooser getInstance(FgMain main, FgCanvas canvas) {
		if (instance == null) {
			try {
				instance = new PrintChooser(main, canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	// コンストラクタ
	/**
	 * PrintChooserのデフォルトコンストラクタ<br>
	 * 全体を配置する
	 *
	 * @param main
	 *            FgMain
	 * @param canvas
	 *            FgCanvas
	 * @throws InterruptedException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	protected PrintChooser(FgMain main, FgCanvas canvas)
			throws InterruptedException, ParserConfigurationException,
			SAXException, IOException {
		// The chooser title passed to the base class; the figure argument is null because this
		// chooser edits no figure (see getFigure).
		super("印刷", main, canvas, null);

		// Must be set before layoutComponents, which passes the canvas to
		// ListPrintChooser.getInstance.
		this.canvas = canvas;

		// コンポーネントの配置
		layoutComponents();

		// デフォルトのサイズを設定
		setPreferredSize(new Dimension(512, 500));
		// Minimum size is pinned to the preferred 512x500 so the layout does not shrink below it.
		setMinimumSize(getPreferredSize());

		// コンポーネントの設定が必要な部分設定
		initComponent();

		// イベント追加
		addListener();

		// コンポーネントの活性/非活性状態調整
		enableRangeComponent();
	}

	protected void initComponent() {
		// backFlag is false while the constructor runs, so the range spinners start disabled;
		// changeSides later sets their state from the side being printed.
		if (!backFlag) {
			printRangeFromSpinner.setEnabled(false);
			printRangeToSpinner.setEnabled(false);
		}
	}

	protected void addListener() {
		// One listener object receives button, combo, spinner, table model and table mouse events
		// for this chooser.
		PrintChooserListener listener = new PrintChooserListener(this);

		printButton1.addActionListener(listener);
		printButton2.addActionListener(listener);
		printButton3.addActionListener(listener);

		printRangeComboBox.addItemListener(listener);
		printRangeFromSpinner.addChangeListener(listener);
		printRangeToSpinner.addChangeListener(listener);

		// 印刷位置の上下左右コンポーネントについて
		// 変更イベントの設定
		netPositionVerSpinner.addChangeListener(listener);
		netPositionHolSpinner.addChangeListener(listener);
		distPositionVerSpinner.addChangeListener(listener);
		distPositionHolSpinner.addChangeListener(listener);
		srcPositionVerSpinner.addChangeListener(listener);
		srcPositionHolSpinner.addChangeListener(listener);

		// テーブルモデルリスナ追加
		pnlPrintRange.getModel().addTableModelListener(listener);

		// テーブルにマウスリスナ追加
		pnlPrintRange.getTblList().addMouseListener(listener);

		// 一覧表印刷を有効にしておく
		ListPrintChooser.getInstance(main, canvas).setEnabled(true);

		btnPreview.addActionListener(listener);
	}

	/**
	 * Places one component in a GridBagLayout panel. The caller's GridBagConstraints is changed in
	 * place, so fill, anchor and insets set earlier carry over to later calls;
	 * GridBagLayout.setConstraints stores a copy, so later changes do not move components already
	 * added.
	 */
	private void addCom(JPanel panel, Component com, GridBagLayout lay,
			GridBagConstraints gbc, int gridx, int gridy, int gridwidth,
			int gridheight, int weightx, int weighty) {

		// レイアウト設定
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightx;
		gbc.weighty = weighty;

		// 取り付け
		lay.setConstraints(com, gbc);
		panel.add(com);
	}

	/**
	 * 印刷範囲の配置
	 *
	 * @return printPanel
	 */
	protected JPanel getPrintPanel() {
		// Builds the print range tab: the range label and combo, a hint label, and a bordered
		// panel explaining the four range choices.
		GridBagLayout printLayout = new GridBagLayout();
		GridBagConstraints printGbc = new GridBagConstraints();
		JPanel printPanel = new JPanel();
		printPanel.setPreferredSize(new java.awt.Dimension(400, 360));
		printPanel.setLayout(printLayout);

		// サブパネルのレイアウト
		GridBagLayout subLayout = new GridBagLayout();
		JPanel printSubPanel = new JPanel();
		printSubPanel.setLayout(subLayout);

		printGbc.fill = GridBagConstraints.BOTH;

		printGbc.anchor = GridBagConstraints.WEST;
		printGbc.insets = new Insets(35, 10, 0, 10);

		// 印刷範囲について ------------------------------------------
		addCom(printPanel, printRangeLabel, printLayout, printGbc, 0, 2, 1, 1,
				0, 0);
		addCom(printPanel, printRangeComboBox, printLayout, printGbc, 1, 2, 3,
				1, 1, 0);

		DisplayStringProperties dispStrProp = DisplayStringProperties
				.getInstance();
		// The hint text comes from the display string properties under
		// "print.description.message"; changeSides shows it only on the rear side.
		printHintText.setText(dispStrProp.getValue("print.description.message"));
		addCom(printPanel, printHintText, printLayout, printGbc, 0, 2, 1, 1, 1,
				0);

		// 印刷範囲について詳細の説明パネル
		GridBagLayout infoLayout = new GridBagLayout();
		infoPanel.setLayout(infoLayout);

		// Subtitles are indented 20 px and their explanations 35 px, which nests each explanation
		// under its heading.
		printGbc.insets = new Insets(8, 20, 2, 2);
		addCom(infoPanel, printinfoTitle, infoLayout, printGbc, 0, 0, 1, 1, 0,
				0);
		printGbc.insets = new Insets(8, 20, 2, 2);
		addCom(infoPanel, printinfoSubTitle1, infoLayout, printGbc, 0, 1, 1, 1,
				0, 0);

		printGbc.insets = new Insets(2, 35, 2, 2);
		addCom(infoPanel, printinfoText1, infoLayout, printGbc, 0, 2, 1, 1, 0,
				0);

		printGbc.insets = new Insets(8, 20, 2, 2);
		addCom(infoPanel, printinfoSubTitle2, infoLayout, printGbc, 0, 3, 1, 1,
				0, 0);

		printGbc.insets = new Insets(2, 35, 2, 2);
		addCom(infoPanel, printinfoText2, infoLayout, printGbc, 0, 4, 1, 1, 0,
				0);

		printGbc.insets = new Insets(8, 20, 2, 2);
		addCom(infoPanel, printinfoSubTitle3, infoLayout, printGbc, 0, 5, 1, 1,
				0, 0);

		printGbc.insets = new Insets(2, 35, 2, 2);
		addCom(infoPanel, printinfoText3, infoLayout, printGbc, 0, 6, 1, 1, 0,
				0);

		printGbc.insets = new Insets(8, 20, 2, 2);
		addCom(infoPanel, printinfoSubTitle4, infoLayout, printGbc, 0, 7, 1, 1,
				0, 0);

		printGbc.insets = new Insets(2, 35, 2, 2);
		addCom(infoPanel, printinfoText4A, infoLayout, printGbc, 0, 8, 1, 1, 0,
				0);

		printGbc.insets = new Insets(2, 35, 8, 2);
		addCom(infoPanel, printinfoText4B, infoLayout, printGbc, 0, 9, 1, 1, 0,
				0);

		infoPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				Color.lightGray));

		printGbc.insets = new Insets(35, 10, 0, 10);
		// The info panel spans all five columns and takes all extra width and height (weights 1,
		// 1).
		addCom(printPanel, infoPanel, printLayout, printGbc, 0, 3, 5, 1, 1, 1);

		JLabel lblDummy = new JLabel();
		// An empty label with vertical weight 1 fills the space below the content, so rows stay at
		// the top.
		addCom(printPanel, lblDummy, // ダミーラベルを入れる
				printLayout, printGbc, 0, 5, 5, 0, 0, 1);

		return printPanel;
	}

	public boolean isBackFlag() {
		return this.backFlag;
	}

	/**
	 * 位置の配置
	 *
	 * @return positionPanel
	 */
	protected JPanel getPositionPanel() {
		// Builds the position tab with three groups (whole print, recipient postal code, sender
		// postal code). Each group has a vertical row and a horizontal row, laid out as label,
		// direction combo, "へ", spinner and "mm" in columns 0 to 4; only the mm column has
		// horizontal weight, so the extra width goes to the right.
		GridBagLayout positionLayout = new GridBagLayout();
		GridBagConstraints positionGbc = new GridBagConstraints();
		JPanel positionPanel = new JPanel();
		positionPanel.setPreferredSize(new java.awt.Dimension(400, 360));
		positionPanel.setLayout(positionLayout);

		positionGbc.fill = GridBagConstraints.BOTH;
		positionGbc.anchor = GridBagConstraints.CENTER;

		// 全体の位置パネル ----------------------------------------------
		JPanel netPositionPanel = new JPanel();
		netPositionPanel.add(netPositionLabel);
		netPositionPanel.setPreferredSize(new java.awt.Dimension(380, 30));
		netPositionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		positionGbc.insets = new Insets(20, 4, 4, 4);
		// The group header spans the five columns of the rows below it.
		addCom(positionPanel, netPositionPanel, positionLayout, positionGbc, 0,
				0, 5, 1, 0, 0);

		positionGbc.insets = new Insets(4, 4, 4, 4);
		positionGbc.insets = new Insets(4, 20, 4, 4);
		// 上下位置補正
		positionGbc.anchor = GridBagConstraints.WEST;
		addCom(positionPanel, netPositionVerLabel, positionLayout, positionGbc,
				0, 1, 1, 1, 0, 0);
		addCom(positionPanel, netPositionVerComboBox, positionLayout,
				positionGbc, 1, 1, 1, 1, 0, 0);
		// The direction combo is fixed at 45x20 so the two-character choices do not widen the
		// column.
		netPositionVerComboBox
				.setMinimumSize(new java.awt.Dimension(45, 20));
		netPositionVerComboBox
				.setPreferredSize(new java.awt.Dimension(45, 20));
		netPositionVerComboBox
				.setMaximumSize(new java.awt.Dimension(45, 20));
		addCom(positionPanel, netPositionVerToLabel, positionLayout,
				positionGbc, 2, 1, 1, 1, 0, 0);
		// スペーサー
		netPositionVerToLabel.setBorder(new EmptyBorder(0, 0, 0, 53));
		addCom(positionPanel, netPositionVerSpinner, positionLayout,
				positionGbc, 3, 1, 1, 1, 0, 0);
		addCom(positionPanel, netPositionVerMmLabel, positionLayout,
				positionGbc, 4, 1, 1, 1, 1, 0);

		// 左右位置補正
		positionGbc.insets = new Insets(4, 4, 4, 20);
		positionGbc.insets = new Insets(4, 20, 4, 4);
		addCom(positionPanel, netPositionHolLabel, positionLayout, positionGbc,
				0, 2, 1, 1, 0, 0);
		addCom(positionPanel, netPositionHolComboBox, positionLayout,
				positionGbc, 1, 2, 1, 1, 0, 0);
		addCom(positionPanel, netPositionHolToLabel, positionLayout,
				positionGbc, 2, 2, 1, 1, 0, 0);
		addCom(positionPanel, netPositionHolSpinner, positionLayout,
				positionGbc, 3, 2, 1, 1, 0, 0);

		addCom(positionPanel, netPositionHolMmLabel, positionLayout,
				positionGbc, 4, 2, 1, 1, 1, 0);

		// 宛先の位置パネル ---------------------------------------------
		positionGbc.insets = new Insets(4, 4, 4, 20);
		positionGbc.anchor = GridBagConstraints.CENTER;
		JPanel distPositionPanel = new JPanel();
		distPositionPanel.add(distPositionLabel);
		distPositionPanel.setPreferredSize(new java.awt.Dimension(380, 30));
		distPositionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		positionGbc.insets = new Insets(4, 4, 4, 4);
		addCom(positionPanel, distPositionPanel, positionLayout, positionGbc, 0,
				3, 5, 1, 0, 0);

		positionGbc.insets = new Insets(4, 20, 4, 4);
		positionGbc.anchor = GridBagConstraints.WEST;

		addCom(positionPanel, distPositionVerLabel, positionLayout,
				positionGbc, 0, 4, 1, 1, 0, 0);
		addCom(positionPanel, distPositionVerComboBox, positionLayout,
				positionGbc, 1, 4, 1, 1, 0, 0);

		addCom(positionPanel, distPositionVerToLabel, positionLayout,
				positionGbc, 2, 4, 1, 1, 0, 0);

		addCom(positionPanel, distPositionVerSpinner, positionLayout,
				positionGbc, 3, 4, 1, 1, 0, 0);

		addCom(positionPanel, distPositionVerMmLabel, positionLayout,
				positionGbc, 4, 4, 1, 1, 1, 0);

		positionGbc.insets = new Insets(4, 4, 4, 20);
		positionGbc.insets = new Insets(4, 20, 4, 4);

		addCom(positionPanel, distPositionHolLabel, positionLayout,
				positionGbc, 0, 5, 1, 1, 0, 0);
		addCom(positionPanel, distPositionHolComboBox, positionLayout,
				positionGbc, 1, 5, 1, 1, 0, 0);
		addCom(positionPanel, distPositionHolToLabel, positionLayout,
				positionGbc, 2, 5, 1, 1, 0, 0);
		addCom(positionPanel, distPositionHolSpinner, positionLayout,
				positionGbc, 3, 5, 1, 1, 0, 0);
		addCom(positionPanel, distPositionHolMmLabel, positionLayout,
				positionGbc, 4, 5, 1, 1, 1, 0);

		// 差出人の位置パネル --------------------------------------------
		positionGbc.insets = new Insets(4, 4, 4, 20);
		positionGbc.anchor = GridBagConstraints.CENTER;
		JPanel srcPositionPanel = new JPanel();
		srcPositionPanel.add(srcPositionLabel);
		srcPositionPanel.setPreferredSize(new java.awt.Dimension(380, 30));
		srcPositionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		positionGbc.insets = new Insets(4, 4, 4, 4);
		addCom(positionPanel, srcPositionPanel, positionLayout, positionGbc, 0,
				6, 5, 1, 0, 0);

		positionGbc.insets = new Insets(4, 20, 4, 4);
		positionGbc.anchor = GridBagConstraints.WEST;

		addCom(positionPanel, srcPositionVerLabel, positionLayout,
				positionGbc, 0, 7, 1, 1, 0, 0);
		addCom(positionPanel, srcPositionVerComboBox, positionLayout,
				positionGbc, 1, 7, 1, 1, 0, 0);

		addCom(positionPanel, srcPositionVerToLabel, positionLayout,
				positionGbc, 2, 7, 1, 1, 0, 0);

		addCom(positionPanel, srcPositionVerSpinner, positionLayout,
				positionGbc, 3, 7, 1, 1, 0, 0);

		addCom(positionPanel, srcPositionVerMmLabel, positionLayout,
				positionGbc, 4, 7, 1, 1, 1, 0);

		positionGbc.insets = new Insets(4, 4, 4, 20);
		positionGbc.insets = new Insets(4, 20, 4, 4);

		addCom(positionPanel, srcPositionHolLabel, positionLayout,
				positionGbc, 0, 8, 1, 1, 0, 0);
		addCom(positionPanel, srcPositionHolComboBox, positionLayout,
				positionGbc, 1, 8, 1, 1, 0, 0);
		addCom(positionPanel, srcPositionHolToLabel, positionLayout,
				positionGbc, 2, 8, 1, 1, 0, 0);
		addCom(positionPanel, srcPositionHolSpinner, positionLayout,
				positionGbc, 3, 8, 1, 1, 0, 0);
		addCom(positionPanel, srcPositionHolMmLabel, positionLayout,
				positionGbc, 4, 8, 1, 1, 1, 0);

		positionGbc.insets = new Insets(4, 4, 4, 20);

		JLabel lblDummy = new JLabel();
		addCom(positionPanel, lblDummy, // ダミーラベルを入れる
				positionLayout, positionGbc, 0, 9, 5, 0, 0, 1);

		return positionPanel;
	}

	/**
	 * 宛て名印刷ボタンパネルの生成
	 *
	 * @return printBtnPanel
	 */
	private JPanel createPrintBtnPanel(JButton jbtn) {
		// Wraps the address print button in a borderless panel with the printer icons and tooltip;
		// a null argument gets a new button, though the caller then holds no reference to it.
		JPanel tolbarCmd = new JPanel();

		tolbarCmd.setBorder(new EmptyBorder(0, 0, 0, 0));
		tolbarCmd.setLayout(new BorderLayout());

		if (jbtn == null) {
			jbtn = new JButton();
		}

		jbtn.setIcon(ResourceLoader.getIcon("/resources/chooser/address/PrinterAtenaL_1.png"));
		jbtn.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/PrinterAtenaL_2.png"));
		jbtn.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/PrinterAtenaL_4.png"));

		jbtn.setText(null);
		jbtn.setToolTipText("印刷を行います。");
		jbtn.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
				Color.lightGray));

		JPanel inner = new JPanel();
		inner.add(jbtn);

		tolbarCmd.add(inner, BorderLayout.CENTER);

		return tolbarCmd;
	}

	/**
	 * 一覧表印刷ボタンパネルの生成
	 *
	 * @return printBtnPanel
	 */
	private JPanel createAddrewssPrintBtnPanel(JButton jbtn) {
		// Same wrapping for the list print button with the list icons, but anchored NORTH instead
		// of CENTER.
		JPanel tolbarCmd = new JPanel();

		tolbarCmd.setBorder(new EmptyBorder(0, 0, 0, 0));
		tolbarCmd.setLayout(new BorderLayout());

		if (jbtn == null) {
			jbtn = new JButton();
		}

		jbtn.setIcon(ResourceLoader.getIcon("/resources/chooser/address/PrinterIchiranL_1.png"));
		jbtn.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/PrinterIchiranL_2.png"));
		jbtn.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/PrinterIchiranL_4.png"));

		jbtn.setText(null);
		jbtn.setToolTipText("印刷を行います。");
		jbtn.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
				Color.lightGray));

		JPanel inner = new JPanel();
		inner.add(jbtn);

		tolbarCmd.add(inner, BorderLayout.NORTH);

		return tolbarCmd;
	}

	/**
	 * 宛て名裏面パネルの生成
	 *
	 * @return printBtnPanel
	 */
	private JPanel createBackPrintBtnPanel(JButton jbtn) {
		// Same wrapping for the rear print button with the generic printer icons;
		// TabComponents.tabHidden and tabDisplay toggle this button against the address print
		// button.
		JPanel tolbarCmd = new JPanel();

		tolbarCmd.setBorder(new EmptyBorder(0, 0, 0, 0));
		tolbarCmd.setLayout(new BorderLayout());

		if (jbtn == null) {
			jbtn = new JButton();
		}

		jbtn.setIcon(ResourceLoader.getIcon("/resources/chooser/PrinterL_1.png"));
		jbtn.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/PrinterL_2.png"));
		jbtn.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/PrinterL_3.png"));

		jbtn.setText(null);
		jbtn.setToolTipText("印刷を行います。");
		jbtn.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
				Color.lightGray));

		JPanel inner = new JPanel();
		inner.add(jbtn);

		tolbarCmd.add(inner, BorderLayout.CENTER);

		return tolbarCmd;
	}

	/**
	 * Created as an instance field so it exists before layoutComponents calls init.
	 */
	private TabComponents tabComponents = new TabComponents();

	/**
	 * タブコンポーネント表現クラス<br>
	 * ボタンパネルとタブパネルの切替を行う
	 *
	 */
	private class TabComponents implements MouseListener {
		/**
		 * Top tab set: two button panels and two content panels. Clicking a button panel shows its
		 * content, restyles the buttons, and switches the canvas layer and paper setup.
		 */
		private final int tabCnt = 2;
		// ボタンタブの色設定
		private final Color color = new Color(193, 41, 30);

		private final JPanel btnPanel = new JPanel();
		private final JLabel[] btnLabels = { new JLabel("宛て名印刷"),
				new JLabel("一覧表印刷") };
		private final JPanel[] btnPanels = { new JPanel(), new JPanel() };
		private final JPanel tabPanel = new JPanel();
		private final JPanel[] tabPanels = { new JPanel(), new JPanel() };
		/**
		 * Index of the shown top tab; read from outside through getSelectedTabIdx.
		 */
		private int selectedTabIdx = 0;

		private final int borderDefault = 1;
		private final int borderBold = 3;

		private final GridBagConstraints tabGbc = new GridBagConstraints();

		public TabComponents() {
			// タブ内コンポーネント設定
			tabGbc.gridx = 0;
			tabGbc.gridy = 0;
			tabGbc.gridwidth = 1;
			tabGbc.gridheight = 1;
			tabGbc.weightx = 1.;
			tabGbc.weighty = 0;
			tabGbc.insets = new Insets(0, 0, 0, 0);
			tabGbc.anchor = GridBagConstraints.NORTH;
			tabGbc.fill = GridBagConstraints.BOTH;
		}

		/**
		 * 初期化メソッド<br>
		 * タブパネル周辺コンポーネントの初期化処理
		 *
		 */
		public void init() {
			// Builds the two tab buttons side by side with equal weight 0.5, shows tab 0, and adds
			// both content panels to the same grid cell so that their visibility decides which one
			// is seen.
			JPanel outerBtnPanel = new JPanel();
			outerBtnPanel.setBackground(Color.WHITE);
			outerBtnPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();

			// ボタンの設定
			for (int i = 0; i < tabCnt; i++) {
				btnInit(i);
				btnPanels[i].addMouseListener(this);
				btnPanels[i].add(btnLabels[i]);
			}

			// ボタンパネルの外装設定
			// ボタンを左右で均等に（横幅）
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.5;
			constraints.weighty = 0;
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.anchor = GridBagConstraints.SOUTH;
			constraints.fill = GridBagConstraints.HORIZONTAL;

			outerBtnPanel.setLayout(layout);
			outerBtnPanel.add(btnPanels[0], constraints);

			// 0 - 1 is -1, the value of GridBagConstraints.RELATIVE, so this button goes right
			// after the previous one in the row.
			constraints.gridx = 0 - 1;// RELATIVE：直前のボタンの右隣に配置
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.5;
			constraints.weighty = 0;
			constraints.insets = new Insets(0, 0, 0, 0);
			constraints.anchor = GridBagConstraints.SOUTH;
			constraints.fill = GridBagConstraints.HORIZONTAL;

			outerBtnPanel.add(btnPanels[1], constraints);

			btnPanel.setLayout(new BorderLayout());
			btnPanel
					.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0, this.color));
			// This empty border replaces the colored matte border set on the line above.
			btnPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
			btnPanel.setBackground(Color.WHITE);
			btnPanel.add(outerBtnPanel, BorderLayout.SOUTH);

			// タブ一覧パネルの共通設定
			tabChange(0);// デフォルトは宛て名印刷タブ

			for (int i = 0; i < tabCnt; i++) {
				tabPanels[i].setVisible(false);
				tabPanels[i].setLayout(new BoxLayout(tabPanels[i],
						BoxLayout.Y_AXIS));
			}

			tabPanel.setLayout(new GridBagLayout());
			tabPanel.setBackground(Color.WHITE);

			tabPanels[0].setVisible(true);
			tabPanel.add(tabPanels[0], tabGbc);

			// Both content panels share cell (0, 0); only the panel made visible by tabChange
			// shows.
			tabGbc.gridx = 0;
			tabPanel.add(tabPanels[1], tabGbc);

		}

		/**
		 * 指定タブのボタンパネル無効化（クローズ）
		 */
		private void tabHidden(int idx, boolean backFlg) {
			// Used when switching to rear printing. It hides the given tab's button and content,
			// swaps the address print button for the rear print button, and if the hidden tab was
			// selected moves the selection to the other tab. Example: hiding idx 1 while 1 is
			// selected gives 1 < 1 false, so selection becomes 0.
			btnPanels[idx].setVisible(false);
			tabPanels[idx].setVisible(false);

			// 裏面印刷ボタン・パネルの表示
			printButton1.setVisible(false);
			printButton3.setVisible(true);
			backPrintBtnPanel.setPreferredSize(new java.awt.Dimension(300, 60));

			// 選択中のタブを閉じる場合は他方のタブへ切り替える
			if (selectedTabIdx == idx) {
				selectedTabIdx = idx < PRINT_RANGE_TAB_NUM ? PRINT_RANGE_TAB_NUM : PRINT_TAB_NUM;
				for (int i = 0; i < tabCnt; i++) {
					btnInit(i);
					tabPanels[i].setVisible(false);
				}
			} else {
				for (int i = 0; i < tabCnt; i++) {
					btnInit(i);
				}
			}

			tabChange(selectedTabIdx);

			// On the rear side the whole top button row is hidden, leaving only the address tab
			// content.
			if (backFlg) {
				// 裏面印刷の場合
				btnPanel.setVisible(false);
			} else {
				btnPanel.setVisible(true);
			}

			PrintChooser.this.validate();
		}

		/**
		 * 指定タブのボタンパネル有効化（オープン）
		 */
		private void tabDisplay(int idx, boolean backFlg) {
			// Reverses tabHidden for the front side: shows the tab's button again, shows the
			// address print button and hides the rear print button. The content panel is left to
			// the next tab click.
			btnPanels[idx].setVisible(true);
			// 宛て名印刷ボタンの表示
			printButton1.setVisible(true);
			printButton3.setVisible(false);

			if (backFlg) {
				// 裏面印刷の場合
				btnPanel.setVisible(false);
			} else {
				btnPanel.setVisible(true);
			}

			PrintChooser.this.validate();
		}

		private void btnInit(int idx) {
			// Resets a button to its unselected look: black 20-point label on white with a light
			// gray border.
			btnLabels[idx].setForeground(Color.BLACK);
			btnLabels[idx].setFont(new Font(null, Font.PLAIN, 20));
			btnPanels[idx].setBackground(Color.WHITE);
			btnPanels[idx].setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
					Color.LIGHT_GRAY));
		}


		private void tabChange(int idx) {
			// Label設定
			btnLabels[idx].setForeground(Color.WHITE);
			btnLabels[idx].setFont(new Font(null, Font.PLAIN, 20));

			// パネル設定
			btnPanels[idx].setBackground(color);
			btnPanels[idx].setBorder(BorderFactory.createMatteBorder(3, 1, 1, 1,
					color));

			tabPanels[idx].setVisible(true);

			// When the list tab is selected on the front side, the list chooser's preview title is
			// refreshed; mouseClicked sets selectedTabIdx before this call so the check sees the
			// new tab.
			if (!PrintChooser.this.backFlag
					&& PrintChooser.this.getSelectedTabIdx() == PRINT_RANGE_TAB_NUM) {
				ListPrintChooser
						.getInstance(PrintChooser.this.main, PrintChooser.this.canvas)
						.updatePreviewTitle();
			}
		}

		/**
		 * タブペインのマウスリスナ<br>
		 * クリックでコンテンツの切り替え
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			// Resets every button and hides every content panel, then shows only the tab whose
			// button panel was clicked.
			synchronized (this) {
				// 初期化
				for (int i = 0; i < tabCnt; i++) {
					btnInit(i);
				}

				// パネルを一度すべて非表示に
				for (int i = 0; i < tabCnt; i++) {
					tabPanels[i].setVisible(false);
				}

				for (int i = 0; i < tabCnt; i++) {
					if (e.getComponent().equals(btnPanels[i])) {
						selectedTabIdx = i;
						tabChange(i);

						// 宛て名印刷タブ選択時
						if (i == PRINT_TAB_NUM) {
							// Returning to the address tab: if the canvas is not on layer 1, layer
							// 0 is selected, paper settings saved when leaving are restored, and
							// canvas, scale and frame are refreshed before the panel is set to
							// front printing.
							if (canvas.getSelectedLayerIndex() != 1) {
								canvas.setSelectedLayerElementAt(0);

								// 退避した用紙設定を戻す
								if (canvas.isExistsCopiedPaperProperty(0)) {
									canvas.restorePaperProperty(0);
								}

								// 新しいサイズへキャンバスを再設定
								canvas.setCanvasSize();

								// 再描画
								canvas.repaint();
								main.rescaleCanvas();

								// フレーム類を再条件確認
								main.validate();

								changeSides(PrintChooser.PRINT_FRONT);
							}
						} else {

							// 用紙設定を退避する
							if (!canvas.isExistsCopiedPaperProperty(0)) {
								// Leaving for the list tab: layer 0's paper settings are saved
								// only if no saved copy exists, so repeated clicks keep the first
								// saved setup; then a list preview is built.
								canvas.backupPaperProperty(0);
							}

							ListPrintChooser.getInstance(main, canvas)
									.createPreview();
						}
						break;
					}
				}

				// フレーム類を再条件確認
				PrintChooser.this.validate();
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

	}

	public int getSelectedTabIdx() {
		return this.tabComponents.selectedTabIdx;
	}

	/**
	 * Created as an instance field so that its icons are loaded and it exists before
	 * layoutComponents calls init.
	 */
	private UnderTabComponents underTabComponents = new UnderTabComponents();

	/**
	 * 印刷系タブコンポーネント表現クラス<br>
	 * ボタンパネルとタブパネルの切替を行う<br>
	 *
	 */
	private class UnderTabComponents implements MouseListener {
		/**
		 * Lower tab set inside the address tab: print range (0), per-record selection (1) and
		 * position (2). Each tab can be disabled (greyed, not clickable) or hidden through
		 * enableTabs and displayTabs.
		 */
		private final int tabCnt = 3;
		private final int btnBorderDefault = 1;
		private final int borderDefault = 2;
		private final int borderBold = 10;

		// 色
		private final Color selectedTabBtnColor = new Color(238, 238, 238);
		/**
		 * Background and border color of a disabled tab button.
		 */
		private final Color disabledTabBtnColor = new Color(201, 201, 201);

		private final JPanel btnPanel = new JPanel();
		private final JPanel[] btnPanels = { new JPanel(), new JPanel(),
				new JPanel() };
		private final JPanel tabPanel = new JPanel();
		private JScrollPane[] tabPanels = { new JScrollPane(),
				new JScrollPane(), new JScrollPane() };
		private int selectedTabIdx = 0;

		// 有効タブ制御配列
		private boolean[] enableTabs = { true, true, true };
		// 表示タブ制御配列
		private boolean[] displayTabs = { true, true, true };

		private final GridBagConstraints tabGbc = new GridBagConstraints();

		// アイコン（0:通常, 1:選択, 2:無効）
		private final Icon[] printIconArr = new Icon[] {
			ResourceLoader.getIcon("/resources/chooser/address/TabPrint_1.png"),
			ResourceLoader.getIcon("/resources/chooser/address/TabPrint_2.png"),
			ResourceLoader.getIcon("/resources/chooser/address/TabPrint_3.png"),
		};

		private final Icon[] printPsitionIconArr = new Icon[] {
			ResourceLoader.getIcon("/resources/chooser/address/TabPosition_1.png"),
			ResourceLoader.getIcon("/resources/chooser/address/TabPosition_2.png"),
			ResourceLoader.getIcon("/resources/chooser/address/TabPosition_3.png"),
		};

		private final Icon[] printRangeIconArr = new Icon[] {
			ResourceLoader.getIcon("/resources/chooser/address/TabPrintRange_1.png"),
			ResourceLoader.getIcon("/resources/chooser/address/TabPrintRange_2.png"),
			ResourceLoader.getIcon("/resources/chooser/address/TabPrintRange_3.png"),
		};

		/**
		 * Holds each tab's Icon[] by tab index; filled in init and read back with a cast in
		 * getIcon.
		 */
		private final Object[] icons = new Object[tabCnt];

		private Icon[] getIcon(int idx) {
			return (Icon[]) icons[idx];
		}

		public UnderTabComponents() {
			// タブ内コンポーネント設定
			tabGbc.gridx = 0;
			tabGbc.gridy = 0;
			tabGbc.gridwidth = 1;
			tabGbc.gridheight = 1;
			tabGbc.weightx = 1.;
			tabGbc.weighty = 0;
			tabGbc.insets = new Insets(0, 0, 0, 0);
			tabGbc.anchor = GridBagConstraints.NORTH;
			tabGbc.fill = GridBagConstraints.BOTH;
		}

		/**
		 * 初期化メソッド<br>
		 * タブペインのコンポーネント初期化
		 *
		 */
		public void init() {
			// Builds the three buttons in a left-aligned flow, selects tab 0, and creates a
			// non-scrolling pane per tab, all placed in one grid cell so that visibility decides
			// which is shown.
			JPanel outerBtnPanel = new JPanel();
			outerBtnPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			outerBtnPanel.setBackground(Color.WHITE);
			outerBtnPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

			// タブ毎のアイコン配列
			icons[0] = printIconArr;
			icons[2] = printPsitionIconArr;
			// 印刷範囲
			icons[1] = printRangeIconArr;

			// ボタンの設定
			for (int i = 0; i < tabCnt; i++) {
				btnInit(i);
				btnPanels[i].addMouseListener(this);
				outerBtnPanel.add(btnPanels[i]);
			}

			tabChange(0);

			btnPanel.setLayout(new BorderLayout());
			btnPanel.add(outerBtnPanel, BorderLayout.SOUTH);

			// Replaces the empty panes created in the field initializer with panes wrapping the
			// actual tab contents.
			this.tabPanels = new JScrollPane[tabCnt];

			// タブ一覧パネルの共通設定
			tabPanels[0] = new JScrollPane(getPrintPanel());
			tabPanels[2] = new JScrollPane(getPositionPanel());
			tabPanels[1] = new JScrollPane(pnlPrintRange);

			for (JScrollPane pane : tabPanels) {
				pane.setVisible(false);
				pane.setBorder(new EmptyBorder(0, 0, 0, 0));
				pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
				pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			}
			// 位置補正のときだけは表示サイズ固定を行う
			this.tabPanels[PRINT_POSITION_TAB_NUM].setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			this.tabPanels[PRINT_POSITION_TAB_NUM].setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			this.tabPanels[PRINT_POSITION_TAB_NUM].setMinimumSize(new java.awt.Dimension(400, 300));

			tabPanel.setLayout(new GridBagLayout());
			tabPanel.setBorder(BorderFactory.createMatteBorder(10, 10, 10, 10,
					selectedTabBtnColor));

			tabPanels[0].setVisible(true);
			tabPanel.setMinimumSize(new java.awt.Dimension(400, 300));

			for (JScrollPane pane : tabPanels) {
				tabPanel.add(pane, tabGbc);
			}
		}

		/**
		 * Rebuilds one button with its normal or disabled icon and matching colors, and hides it
		 * when its displayTabs entry is false; it must run after init has filled icons.
		 */
		private void btnInit(int idx) {
			btnPanels[idx].removeAll();

			if (enableTabs[idx]) { // 有効タブの場合
				btnPanels[idx].add(new JLabel(getIcon(idx)[0]));
				btnPanels[idx].setBackground(Color.WHITE);
				btnPanels[idx].setBorder(BorderFactory.createMatteBorder(
						borderDefault, borderDefault, 0, borderDefault,
						Color.lightGray));
			} else { // 無効タブの場合
				btnPanels[idx].add(new JLabel(getIcon(idx)[2]));
				btnPanels[idx].setBackground(disabledTabBtnColor);
				btnPanels[idx].setBorder(BorderFactory.createMatteBorder(
						borderDefault, borderDefault, 0, borderDefault,
						disabledTabBtnColor));
			}
			btnPanels[idx].setVisible(displayTabs[idx]);
			btnPanels[idx].setPreferredSize(new java.awt.Dimension(150, 30));
			btnPanels[idx].setMinimumSize(new java.awt.Dimension(400, 300));
		}

		/**
		 * Draws the selected tab's border in the tab background color so it merges with the
		 * content below, draws the others in light gray, swaps in the selected icon and shows the
		 * content; disabled and hidden tabs are then restyled or hidden again.
		 */
		private void tabChange(int idx) {
			if (idx == 0) {
				btnPanels[0].setBorder(BorderFactory.createMatteBorder(
						btnBorderDefault, btnBorderDefault, 0, btnBorderDefault,
						selectedTabBtnColor));
				btnPanels[1].setBorder(BorderFactory.createMatteBorder(
						btnBorderDefault, btnBorderDefault, 0, btnBorderDefault,
						Color.lightGray));
				btnPanels[2].setBorder((BorderFactory.createMatteBorder(
						btnBorderDefault, 0, 0, btnBorderDefault,
						Color.lightGray)));
			} else if (idx == 1) {
				btnPanels[0].setBorder(BorderFactory.createMatteBorder(
						btnBorderDefault, btnBorderDefault, 0, btnBorderDefault,
						Color.lightGray));
				btnPanels[1].setBorder(BorderFactory.createMatteBorder(
						btnBorderDefault, btnBorderDefault, 0, btnBorderDefault,
						selectedTabBtnColor));
				btnPanels[2].setBorder((BorderFactory.createMatteBorder(
						btnBorderDefault, btnBorderDefault, 0, btnBorderDefault,
						Color.lightGray)));
			} else if (idx == 2) {
				btnPanels[0].setBorder(BorderFactory.createMatteBorder(
						btnBorderDefault, btnBorderDefault, 0, btnBorderDefault,
						Color.lightGray));
				btnPanels[1].setBorder((BorderFactory.createMatteBorder(
						btnBorderDefault, 0, 0, btnBorderDefault,
						Color.lightGray)));
				btnPanels[2].setBorder(BorderFactory.createMatteBorder(
						btnBorderDefault, btnBorderDefault, 0, btnBorderDefault,
						selectedTabBtnColor));

			}
			btnPanels[idx].removeAll();

			btnPanels[idx].add(new JLabel( getIcon(idx)[1]));
			btnPanels[idx].setBackground(selectedTabBtnColor);

			tabPanels[idx].setVisible(true);

			// 無効タブ
			for (int i = 0; i < tabCnt; i++) {
				if (!enableTabs[i]) {
					btnPanels[i].setBackground(disabledTabBtnColor);
					btnPanels[i].setBorder(BorderFactory
							.createMatteBorder(btnBorderDefault,
									btnBorderDefault, 0, btnBorderDefault,
									disabledTabBtnColor));
				}
				// 非表示タブ
				if (!displayTabs[i]) {
					btnPanels[i].setVisible(false);
				}
			}
		}

		/**
		 * 有効・無効タブ状態（コンポーネントのアイコン等）の更新
		 */
		private void update() {
			update(selectedTabIdx);
		}

		/**
		 * 有効・無効タブ状態（コンポーネントのアイコン等）の更新
		 */
		private void update(int idx) {
			// Sets the selection, resets all buttons and hides all panes, then shows only the
			// selected tab; changeSides and enableRangeComponent call this after changing the
			// flags.
			selectedTabIdx = idx;
			for (int i = 0; i < tabCnt; i++) {
				btnInit(i);
				tabPanels[i].setVisible(false);
			}
			tabChange(selectedTabIdx);

			btnPanel.validate();
			tabPanel.validate();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			synchronized (this) {
				for (int i = 0; i < btnPanels.length; i++) {
					if (e.getComponent().equals(btnPanels[i])) {
						// Clicks on a disabled tab are ignored, so the selection cannot move to
						// it.
						if (enableTabs[i]) {
							// 無効ボタンでない場合のみ更新処理
							update(i);
						}
						break;
					}
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

	}

	/**
	 * コンポーネント類の配置メソッド
	 *
	 */
	protected void layoutComponents() {
		// タブコンポーネントの初期化
		this.tabComponents.init();

		this.underTabComponents.init();

		// 印刷ボタン
		this.printBtnPanel = this.createPrintBtnPanel(printButton1);
		this.printBtnPanel.setBackground(Color.WHITE);
		this.printBtnPanel.setBorder(new EmptyBorder(20, 0, 0, 0));
		// 裏面印刷ボタン
		this.backPrintBtnPanel = this.createBackPrintBtnPanel(printButton3);
		this.backPrintBtnPanel.setBackground(Color.WHITE);
		// The border is set on printBtnPanel a second time; backPrintBtnPanel keeps the empty
		// border from createBackPrintBtnPanel.
		this.printBtnPanel.setBorder(new EmptyBorder(20, 0, 0, 0));

		this.tabComponents.tabPanels[0].add(this.underTabComponents.btnPanel);
		this.tabComponents.tabPanels[0].add(this.underTabComponents.tabPanel);
		this.tabComponents.tabPanels[0].add(this.printBtnPanel);
		this.tabComponents.tabPanels[0]
				.add(this.backPrintBtnPanel);
		this.tabComponents.tabPanels[0].setBackground(Color.WHITE);

		// 一覧表印刷
		JPanel panel = ListPrintChooser.getInstance(main, canvas)
				.getPnlListPrint();
		panel.setPreferredSize(new Dimension(550, 430));

		// パネルの最小値決定
		panel.setMinimumSize(panel.getPreferredSize());
		panel.setBackground(Color.WHITE);

		// 外のレイアウト設定
		JPanel outerPanel = new JPanel();
		outerPanel.setBackground(Color.WHITE);
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		outerPanel.setLayout(gbl);

		// プレビューボタン
		JPanel previewPanel = new JPanel();
		this.btnPreview = new JButton();
		this.btnPreview.setIcon(ResourceLoader.getIcon("/resources/chooser/address/PrinterIchiranPreview_1.png"));
		this.btnPreview.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/PrinterIchiranPreview_2.png"));
		this.btnPreview.setMinimumSize(new java.awt.Dimension(164, 50));
		this.btnPreview.setPreferredSize(this.btnPreview.getMinimumSize());
		previewPanel.add(this.btnPreview);

		// 一覧表印刷パネル
		JPanel printBtnPanel2 = this.createAddrewssPrintBtnPanel(printButton2);
		printBtnPanel2.setBackground(Color.WHITE);

		// アドレス一覧表印刷
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 0.;
		gbc.weighty = 0.;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		outerPanel.add(panel, gbc);

		// 一覧表プレビューボタン
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		outerPanel.add(previewPanel, gbc);

		// 一覧表印刷ボタンパネル
		gbc.gridx += 1;
		outerPanel.add(printBtnPanel2, gbc);

		this.tabComponents.tabPanels[1].add(outerPanel);

		GridBagLayout rootLayout = new GridBagLayout();
		GridBagConstraints rootGbc = new GridBagConstraints();
		setLayout(rootLayout);

		// The root layout stacks the title, subtitle, top tab buttons and top tab content in one
		// column; only the content row takes extra height (weighty 1).
		this.title = this.createJLabelTitle("印刷する");

		// タイトル
		rootGbc.gridx = 0;
		rootGbc.gridy = 0;
		rootGbc.gridwidth = 1;
		rootGbc.gridheight = 1;
		rootGbc.weightx = 1.;
		rootGbc.weighty = 0;
		rootGbc.insets = new Insets(0, 5, 0, 5);
		rootGbc.anchor = GridBagConstraints.WEST;
		rootGbc.fill = GridBagConstraints.HORIZONTAL;
		rootLayout.setConstraints(this.title, rootGbc);
		this.add(this.title);
		this.title.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));

		// タイトル詳細
		this.subTitle = new JLabel("");
		// Also stored in the base class's subLabelTitle, so both names refer to the same label;
		// changeSides clears it on the rear side.
		this.subLabelTitle = this.subTitle;
		this.subTitle.setFont(new Font(null, Font.BOLD, 12));
		rootGbc.gridx = 0;
		rootGbc.gridy = GridBagConstraints.RELATIVE;
		rootGbc.gridwidth = 2;
		rootGbc.gridheight = 1;
		rootGbc.weightx = 0.;
		rootGbc.weighty = 0;
		rootGbc.insets = new Insets(0, 5, 10, 0);
		rootGbc.anchor = GridBagConstraints.WEST;
		rootGbc.fill = GridBagConstraints.NONE;
		rootLayout.setConstraints(this.subTitle, rootGbc);
		this.add(this.subTitle);

		// タブボタン
		rootGbc.gridx = 0;
		rootGbc.gridy = GridBagConstraints.RELATIVE;
		rootGbc.gridwidth = 1;
		rootGbc.gridheight = 1;
		rootGbc.weightx = 1.;
		rootGbc.weighty = 0;
		rootGbc.insets = new Insets(0, 5, 10, 5);
		rootGbc.anchor = GridBagConstraints.NORTH;
		rootGbc.fill = GridBagConstraints.HORIZONTAL;
		rootLayout.setConstraints(
				this.tabComponents.btnPanel,
				rootGbc);
		this.add(this.tabComponents.btnPanel);

		// タブパネル
		rootGbc.gridx = 0;
		rootGbc.gridy = GridBagConstraints.RELATIVE;
		rootGbc.gridwidth = 1;
		rootGbc.gridheight = 1;
		rootGbc.weightx = 1.;
		rootGbc.weighty = 1.;
		rootGbc.insets = new Insets(0, 5, 10, 5);
		rootGbc.anchor = GridBagConstraints.NORTH;
		rootGbc.fill = GridBagConstraints.HORIZONTAL;
		rootLayout.setConstraints(
				this.tabComponents.tabPanel,
				rootGbc);
		add(this.tabComponents.tabPanel);
		this.setBackground(Color.WHITE);

	}

	/**
	 * 位置補正のPointを取得する
	 *
	 * @return 上下左右の補正を含んだPoint
	 */
	private Point2D.Double getNetAlienment() {
		// Whole-print offset in mm as (x, y). Example: combos "上" and "右" with spinners 1.5 and
		// 2.0 give vFlag -1 and hFlag 1, so the point is (2.0, -1.5).
		int vFlag = netPositionVerComboBox.getSelectedIndex() == 0 ? -1 : 1;
		int hFlag = netPositionHolComboBox.getSelectedIndex() == 0 ? -1 : 1;

		return new Point2D.Double(hFlag
				* ((Double) netPositionHolSpinner.getValue()).doubleValue(),
				vFlag * ((Double) netPositionVerSpinner.getValue()).doubleValue());
	}

	/**
	 * 位置補正のPointを取得する
	 *
	 * @return 上下左右の補正を含んだPoint
	 */
	private Point2D.Double getDistAlienment() {
		// Recipient postal code offset, built the same way from its own combos and spinners.
		int vFlag = distPositionVerComboBox.getSelectedIndex() == 0 ? -1 : 1;
		int hFlag = distPositionHolComboBox.getSelectedIndex() == 0 ? -1 : 1;

		return new Point2D.Double(hFlag
				* ((Double) distPositionHolSpinner.getValue()).doubleValue(),
				vFlag * ((Double) distPositionVerSpinner.getValue()).doubleValue());
	}

	/**
	 * 位置補正のPointを取得する
	 *
	 * @return 上下左右の補正を含んだPoint
	 */
	private Point2D.Double getSrcAlienment() {
		// Sender postal code offset, built the same way from its own combos and spinners.
		int vFlag = srcPositionVerComboBox.getSelectedIndex() == 0 ? -1 : 1;
		int hFlag = srcPositionHolComboBox.getSelectedIndex() == 0 ? -1 : 1;

		return new Point2D.Double(hFlag
				* ((Double) srcPositionHolSpinner.getValue()).doubleValue(),
				vFlag * ((Double) srcPositionVerSpinner.getValue()).doubleValue());
	}

	/**
	 * 何もしない
	 *
	 * @param figure
	 *            IFigure
	 */
	@Override
	public void setFigure(IFigure figure) {
	}

	/**
	 * 常にnullを返却する
	 *
	 * @return IFigure
	 */
	@Override
	public IFigure getFigure() {
		return null;
	}

	/**
	 * Empty override, so enable calls from outside have no effect on this chooser.
	 */
	@Override
	public void setEnabled(boolean isEnable) {
	}

	/**
	 * テーブルモデルを再設定する
	 */
	@Override
	public void initChooser() {
		// Reloads the selection table: all rows are removed, then one row per record is added from
		// the current DB.
		clearData();
		setData();
	}

	/**
	 * デフォルトテーブルモデルのクリア
	 */
	@Override
	public void disposeChooser() {
		clearData();
	}

	/**
	 * テスト用メイン
	 *
	 * @param args
	 *            String[]
	 */
	public static void main(String[] args) {
		// Shows the chooser alone in a 400x700 frame that exits on close.
		PrintChooser chooser = null;

		try {
			chooser = new PrintChooser(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		JFrame frame = new JFrame();
		frame.setSize(400, 700);
		frame.getContentPane().add(chooser);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * 表裏面描画を切り替える<br>
	 * 表面：全面
	 * 裏面：一部面（印刷範囲系のプロパティ設定のみ行う）
	 *
	 * @param side
	 *            String
	 */
	public void changeSides(String side) {
		// benabled stays false and backFlag keeps its old value when side is neither PRINT_FRONT
		// nor PRINT_REAR.
		boolean benabled = false;

		if (side.compareTo(PRINT_FRONT) == 0) {
			benabled = true;
			this.backFlag = false;
		} else if (side.compareTo(PRINT_REAR) == 0) {
			benabled = false;
			this.backFlag = true;
		}

		// 裏面の場合は印刷情報パネルと印刷範囲タブを隠す
		if (backFlag) {
			this.infoPanel.setVisible(false);
			this.underTabComponents.enableTabs[PRINT_RANGE_TAB_NUM] = false;
			this.underTabComponents.displayTabs[PRINT_RANGE_TAB_NUM] = false;

			// selectedTabIdx が無効タブの場合
			if (underTabComponents.selectedTabIdx == PRINT_RANGE_TAB_NUM) {
				underTabComponents.selectedTabIdx = PRINT_TAB_NUM;
			}

			this.underTabComponents.update();
			this.tabComponents.tabHidden(PRINT_RANGE_TAB_NUM, this.backFlag);
			this.subTitle.setText("");
			this.printHintText.setVisible(true);
		} else {
			this.infoPanel.setVisible(true);
			this.underTabComponents.enableTabs[PRINT_RANGE_TAB_NUM] = true;
			this.underTabComponents.displayTabs[PRINT_RANGE_TAB_NUM] = true;
			this.underTabComponents.update();
			this.tabComponents.tabDisplay(PRINT_RANGE_TAB_NUM, this.backFlag);
			this.printHintText.setVisible(false);
		}

		// 印刷範囲は表面のみ有効
		printRangeLabel.setVisible(benabled);
		printRangeComboBox.setVisible(benabled);
		printRangeFromSpinner.setEnabled(benabled);
		printRangeTextLabel.setEnabled(benabled);
		printRangeToSpinner.setEnabled(benabled);

		// infoPanelの印刷情報の表示有効化
		infoPanel.setEnabled(benabled);
		if (benabled) {
			enableRangeComponent();
		}

		// 印刷住所選択
		addressSelectLabel.setEnabled(benabled);
		addressSelectComboBox.setEnabled(benabled);

		// 郵便番号の位置補正は表面のみ有効
		// 宛先郵便番号の位置パネル
		distPositionLabel.setEnabled(benabled);
		distPositionVerLabel.setEnabled(benabled);
		distPositionVerComboBox.setEnabled(benabled);
		distPositionVerToLabel.setEnabled(benabled);
		distPositionVerSpinner.setEnabled(benabled);
		distPositionVerMmLabel.setEnabled(benabled);
		distPositionHolLabel.setEnabled(benabled);
		distPositionHolComboBox.setEnabled(benabled);
		distPositionHolToLabel.setEnabled(benabled);
		distPositionHolSpinner.setEnabled(benabled);
		distPositionHolMmLabel.setEnabled(benabled);

		// 差出人郵便番号の位置パネル
		srcPositionLabel.setEnabled(benabled);
		srcPositionVerLabel.setEnabled(benabled);
		srcPositionVerComboBox.setEnabled(benabled);
		srcPositionVerToLabel.setEnabled(benabled);
		srcPositionVerSpinner.setEnabled(benabled);
		srcPositionVerMmLabel.setEnabled(benabled);
		srcPositionHolLabel.setEnabled(benabled);
		srcPositionHolComboBox.setEnabled(benabled);
		srcPositionHolToLabel.setEnabled(benabled);
		srcPositionHolSpinner.setEnabled(benabled);
		srcPositionHolMmLabel.setEnabled(benabled);

		// レコードセレクタの有効状態を通知
		this.notifyDBObservers(new FgjEnableRecordSelector(!backFlag));
	}

	/**
	 * 環境を保存する
	 */
	@Override
	public void saveEnvironment() {
	}

	/**
	 * Registered DB observers; because this is a set, adding the same observer twice keeps one
	 * entry, and the returned size does not grow.
	 */
	private Set<IFgjDBObserver> dbObservers = Collections
			.synchronizedSet(new HashSet<IFgjDBObserver>());

	@Override
	public int addDBObserver(IFgjDBObserver observer) {
		this.dbObservers.add(observer);
		return this.dbObservers.size();
	}

	@Override
	public int removeDBObserver(IFgjDBObserver observer) {
		this.dbObservers.remove(observer);
		return this.dbObservers.size();
	}

	@Override
	public Object[] notifyDBObservers(IFgjDBCommand command) {
		// Sends the command to every observer and returns their results in the set's iteration
		// order; with no observers the array is empty.
		List<IFgjDBCommandResult> resultList = Collections
				.synchronizedList(new ArrayList<IFgjDBCommandResult>());

		Iterator<IFgjDBObserver> it = this.dbObservers.iterator();
		while (it.hasNext()) {
			IFgjDBObserver observer = it.next();
			resultList.add(observer.doCommandOnDB(command));
		}

		return resultList.toArray();
	}

	/**
	 * アクションリスナ<br>
	 * プリントのアクションをさばく<br>
	 * P1:宛て名印刷<br>
	 * P2:一覧表印刷<br>
	 * P3:宛て名裏面<br>
	 * btnPreview:一覧表プレビュー<br>
	 *
	 * @param e
	 *            ActionEvent
	 */
	public void printChooserActionPerformed(ActionEvent e) {
		// ボタン押下
		if (e.getSource().equals(printButton1)
				|| e.getSource().equals(printButton2)
				|| e.getSource().equals(printButton3)) {

			// カーソル変更
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Offsets are read before the switch so all three print paths use the same values.
			try {
				// 位置補正ポイントを取得
				Point2D.Double netAligen = getNetAlienment();
				Point2D.Double distAligen = getDistAlienment();
				Point2D.Double srcAligen = getSrcAlienment();

				// 選択中のレイヤにより印刷方法を切り替える
				switch (canvas.getSelectedLayerIndex()) {

				// 表面印刷
				case 0: {

					// 印刷範囲は表面のときにのみ有効
					int addressRange = printRangeComboBox.getSelectedIndex();
					int rangeFrom = printRangeFromSpinnerModel.getNumber()
							.intValue();
					int rangeTo = printRangeToSpinnerModel.getNumber()
							.intValue();

					this.notifyDBObservers(new FgjPrintDB(canvas, netAligen,
							distAligen, srcAligen, addressRange, rangeFrom,
							rangeTo));
					break;
				}

				// 裏面印刷
				case 1: {
					new RearPrintController(main, canvas, netAligen,
							distAligen, srcAligen).start();
					break;
				}

				// 一覧表印刷の場合
				case 2: {
					ListPrintChooser.getInstance(main, canvas).startPrint();
					break;
				}
				}
			} catch (Exception ext) {
				// A failing print only prints its stack trace; the cursor is reset to default
				// below in either case.
				ext.printStackTrace();
			}

			// カーソル変更
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		// 一覧表プレビュー
		else if (e.getSource().equals(this.btnPreview)) {
			ListPrintChooser.getInstance(main, canvas).createPreview();
		}
	}

	/**
	 * 汎用的スピナーチェンジリスナ<br>
	 * 何もしない
	 *
	 * @param e
	 */
	public void printChooserStateChanged(ChangeEvent e) {
	}

	/**
	 * 住所リストの印刷指定変更イベント
	 *
	 * @param e
	 *            TableModelEvent
	 */
	public void printChooserTableChanged(TableModelEvent e) {
		// Only UPDATE events are handled; the model row index is used directly as the DB record
		// index, which matches the row order built by setData.
		if (e.getType() == TableModelEvent.UPDATE) {
			IFgjRecord record = db.getRecord(e.getLastRow());

			// 0列目：自宅宛, 1列目：会社宛
			boolean isPrintHome = (Boolean) pnlPrintRange.getModel().getValueAt(
					e.getLastRow(), 0);
			boolean isPrintOffice = (Boolean) pnlPrintRange.getModel()
					.getValueAt(e.getLastRow(), 1);

			// 0:なし 1:自宅 2:会社 3:両方
			int printType = 0;
			if (isPrintHome && isPrintOffice) {
				printType = 3;
			} else if (isPrintHome && !isPrintOffice) {
				printType = 1;
			} else if (!isPrintHome && isPrintOffice) {
				printType = 2;
			}

			record.setField(FgjFieldCode.PRINTTYPE.toString(), printType);
			db.updateRecord(record);
		}
	}

	/**
	 * 印刷範囲の変更イベント
	 *
	 * @param e
	 *            ItemEvent
	 */
	public void printChooserItemStateChanged(ItemEvent e) {
		if (e.getSource().equals(printRangeComboBox)) {
			enableRangeComponent();
		}
	}

	/**
	 * 印刷範囲のCombo選択状態で印刷範囲タブの有効無効を切り替える<br>
	 * [印刷指定]で指定されているものだけを印刷する場合のみ有効
	 */
	private void enableRangeComponent() {
		// The per-record selection tab is enabled only when the combo shows the fourth range text,
		// and disabled for every other choice.
		if (((String) printRangeComboBox
				.getSelectedItem()).compareTo(PRINT_RANGES[3]) == 0) {
			this.underTabComponents.enableTabs[PRINT_RANGE_TAB_NUM] = true;
		} else {
			this.underTabComponents.enableTabs[PRINT_RANGE_TAB_NUM] = false;
		}
		this.underTabComponents.update();
	}

	/**
	 * テーブルモデル設定<br>
	 */
	private void setData() {
		// データ獲得
		Object[] results = this.notifyDBObservers(new FgjGetDB());
		// The DB is taken from the first observer result, so at least one observer must answer
		// FgjGetDB before initChooser runs.
		this.db = (IFgjDB) ((IFgjDBCommandResult) results[0]).getResult();

		// The record position is saved here and sent back to observers with FgjChangeRecordPos
		// after the loop.
		int currentPos = db.getRecordPos();

		for (int i = 0; i < db.getRecordCount(); i++) {
			// Each row has seven columns: home and office check boxes, full name, its reading,
			// company name, its reading and the record ID as a Long; any PRINTTYPE other than 1, 2
			// or 3 shows both boxes unchecked.
			Vector<Object> v = new Vector<Object>();
			IFgjRecord record = db.getRecord(i);

			int printType = ((Integer) record
					.getField(FgjFieldCode.PRINTTYPE.toString())).intValue();

			switch (printType) {
				case 1: { // 自宅
					v.add(Boolean.TRUE);
					v.add(Boolean.FALSE);
					break;
				}
				case 2: { // 会社
					v.add(Boolean.FALSE);
					v.add(Boolean.TRUE);
					break;
				}
				case 3: { // 両方
					v.add(Boolean.TRUE);
					v.add(Boolean.TRUE);
					break;
				}
				default: {
					v.add(Boolean.FALSE);
					v.add(Boolean.FALSE);
					break;
				}
			}
			v.add(record.getField(FgjFieldCode.FULLNAME.toString()));
			v.add(record.getField(FgjFieldCode.FULLNAMEREADING.toString()));
			v.add(record.getField(FgjFieldCode.OFFICE_COMPANYNAME.toString()));
			v.add(record.getField(FgjFieldCode.OFFICE_COMPANYNAMEREADING.toString()));
			// IDもキーにして登録しておく
			v.add(Long.valueOf(record.getRecordID()));

			pnlPrintRange.getModel().addRow(v);
		}

		this.notifyDBObservers(new FgjChangeRecordPos(currentPos));
	}

	/**
	 * テーブルモデルクリア<br>
	 */
	private void clearData() {
		int n = pnlPrintRange.getModel().getRowCount();
		// Rows are removed from the last to the first so the remaining indexes stay valid while
		// the count shrinks.
		for (int i = n - 1; i >= 0; i--) {
			pnlPrintRange.getModel().removeRow(i);
		}
	}

	public void mouseClicked(MouseEvent e) {
		// 右クリックまたはCtrl+左クリックで全選択/全選択解除メニューを表示
		if (((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				|| ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
				&& ((e.getModifiers() & MouseEvent.CTRL_MASK) != 0)) {
			if (e.getSource().equals(pnlPrintRange.getTblList())) {
				getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	protected JPopupMenu getPopupMenu() {
		// A new select-all popup is built on each call over the current table model and replaces
		// the previous one.
		popup = new CheckAllPopup(this, this.pnlPrintRange.getModel());

		return popup;
	}

	public FgCanvas getCanvas() {
		return canvas;
	}
}
