/*
 * Provides the sender-entry chooser, a Swing panel for editing up to five sender records. A
 * five-button index bar picks the record, and each record is edited on a family (home) tab and an
 * office tab. The chooser holds no storage of its own: every read, move, update, init and save is
 * a command object sent through notifyDBObservers to the registered IFgjDBObserver instances, and
 * callers read only the first result. Edits flow from the two data panels through getData into
 * recordBuffer; saveRecord writes that buffer at the slot in senderselect, and sendUpdateData
 * feeds the same data through a RightSideAddressDataFactory to the canvas. The fields senderselect
 * (the chosen slot) and viewselect (the slot loaded into the view) decide whether saveEnvironment
 * writes anything, and the first initChooser call must precede other DB reads because it sends the
 * init command with the sender file path.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.TableModelEvent;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.address.FgjSenderFamilyDataPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjSenderIndexBar;
import jp.co.gartalin.fgj.choosers.parts.address.FgjSenderOfficeDataPanel;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.IFgjDBSubject;
import jp.co.gartalin.fgj.db.command.FgjEnableRecordSelector;
import jp.co.gartalin.fgj.db.command.FgjSenderGetRecord;
import jp.co.gartalin.fgj.db.command.FgjSenderGetRecordPos;
import jp.co.gartalin.fgj.db.command.FgjSenderInit;
import jp.co.gartalin.fgj.db.command.FgjSenderMovePosition;
import jp.co.gartalin.fgj.db.command.FgjSenderSaveDB;
import jp.co.gartalin.fgj.db.command.FgjSenderUpdateRecord;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.FgjDBCommandResult;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.gui.parts.FgjSenderFamilyTable;
import jp.co.gartalin.fgj.layout.RightSideAddressDataFactory;
import jp.co.gartalin.fgj.util.AddressAndZipItem;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.ResourceLoader;
import jp.co.gartalin.fgj.util.ZipConv;
import jp.co.gartalin.fgj.webapi.response.FgDictionaryResponse;
import jp.co.gartalin.fgj.webapi.response.FgResultDictionary;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;
import jp.co.gartalin.fgj.webapi.worker.ZipCodeAndAddressMutualConvertViaCloudTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements IFgjDBSubject so the chooser reaches sender data only through observers added with
 * addDBObserver; with none registered, position lookups give -1 and record lookups give null.
 */
public class SenderChooser extends AbstractChooser implements IChooser,IFgjDBSubject {

	/**
	 * Single shared chooser, created lazily by getInstance; the test main builds its own instance
	 * instead.
	 */
	private static SenderChooser instance = null;

	/**
	 * Only the first call's main and canvas are used; later calls return the existing instance and
	 * ignore their arguments.
	 */
	public static SenderChooser getInstance(FgMain main, FgCanvas canvas) {
		if (instance == null) {
			instance = new SenderChooser(main, canvas);
		}
		return instance;
	}

	// テスト用メイン
	public static void main(String[] args) {
		// Builds a chooser with null main and canvas and shows it in a 400 by 500 frame that ends
		// the process when closed.
		SenderChooser chooser = new SenderChooser(null, null);

		JFrame frame = new JFrame();
		frame.setSize(400, 500);
		frame.getContentPane().add(chooser);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	public static String[] kanaindex = { "あ", "か", "さ", "た", "な" };
	private JButton btnDelete;// 削除ボタンの宣言
	/**
	 * The row is the sender slot taken from senderselect (0 to 4); columns 0, 1 and 2 hold the
	 * office section 1, section 2 and title check boxes, written by itemStateChanged and
	 * setCheckBox.
	 */
	boolean[][] campanyDisplay = new boolean[5][3]; // 勤務先の項目用チェックボックス
	/**
	 * The row is the sender slot; columns 0 to 4 hold the office tab's telephone, fax, mobile,
	 * mail and URI check boxes, in that order.
	 */
	boolean[][] cmpInfoDisplay = new boolean[5][5];  //会社情報の項目用チェックボックス
	/**
	 * DBの変更通知を受け取る対象(Observer)のリスト
	 */
	private Set<IFgjDBObserver> dbObservers = Collections.synchronizedSet(new HashSet<IFgjDBObserver>());
	/**
	 * True until initChooser has sent the init command with senderDataPath; it is cleared there,
	 * so later visits only refresh the name field.
	 */
	private boolean firstVisit = true;
	/**
	 * The row is the sender slot; columns 0 to 4 hold the family tab's telephone, fax, mobile,
	 * mail and URI check boxes, in that order.
	 */
	boolean[][] infoDisplay = new boolean[5][5]; // 個人情報の項目用チェックボックス
	/**
	 * Created at the start of buildUI with this chooser; setListenerEnabled registers this one
	 * object on every input, so it must exist before the constructor enables listeners.
	 */
	private SenderChooserActionListener listener;// リスナー担当オブジェクト

	// タブの宣言
	private FgjSenderFamilyDataPanel pnlFamilyData; // タブ「ご家族」のパネル

	/**
	 * Created lazily by getPnlOfficeData; stateChanged, insertUpdate, removeUpdate, setCanvas and
	 * sendUpdateData read the field directly and rely on buildUI having created it through
	 * getScrOffice (pnlFamilyData is created the same way through getScrFamily).
	 */
	private FgjSenderOfficeDataPanel pnlOfficeData; // タブ「勤務先」のパネル
	/**
	 * Holds the last record assembled from the view by getData or rebuilt by clearRecordBuffer;
	 * both replace the object rather than editing it.
	 */
	private IFgjRecord recordBuffer = FgjRecord.getNewRecord();
	private RightSideAddressDataFactory rsdfac; // ツリーに表示する差出人データ作成します

	/**
	 * Sender file in an Address folder under the user-data root given by FgPathResolver; it is
	 * sent once with FgjSenderInit on the first initChooser.
	 */
	private String senderDataPath = FgPathResolver.GetFgmPath("FGM_USERDATA_ROOT") + "Address" + File.separator
			+ "sender.fja";
	/**
	 * Slot (0 to 4) chosen on the index bar. saveRecord moves the DB position here before writing,
	 * it selects the row of the three display arrays, and setCanvas falls back to it for a
	 * negative record number.
	 */
	private int senderselect = 0;
	/**
	 * Record position whose data the view holds: setCanvas loads the sender drawn on the card.
	 */
	private int viewselect = 0;
	/**
	 * Created lazily by getTbIndexBar; its five toggle buttons map to slots 0 to 4 in
	 * itemStateChanged and initChooser.
	 */
	private FgjSenderIndexBar tbIndexBar;  //インデックスバーの宣言
	//差出人情報の入力用のスクロールペイン
	private javax.swing.JScrollPane scrFamily;

	private javax.swing.JScrollPane scrOffice;
	private JLabel title;
	private JLabel subTitle;
	/**
	 * Pixels added to both the width and the height of the index bar to size its background image,
	 * so a 200 by 30 bar gets a 210 by 40 background.
	 */
	static final int ATENA_INDEX_BG_INCREMENT_SIZE = 10;

	/**
	 * This method initializes
	 */
	protected SenderChooser(FgMain main, FgCanvas canvas) {
		// Passes the chooser title and the given main and canvas to AbstractChooser, with null as
		// the last argument.
		super("差出人", main, canvas, null);
		// buildUI must run first: it creates the listener object and, through the scroll-pane
		// getters, both data panels that setListenerEnabled then wires up.
		buildUI();
		setListenerEnabled(true);
		initializeParams();
		// setEnabled is overridden below with an empty body, so this call disables no component.
		setEnabled(false);
	}

	/*
	 * 「削除」ボタン、郵便番号の入力補助ボタンを押した時のイベントを実装。
	 */
	public void actionPerformed(ActionEvent e) {

		// 選択中のインデックスの差出人情報を削除する
		if (e.getSource().equals(btnDelete)) {

			// Asks for a Yes/No confirmation; any return other than YES_OPTION leaves the record
			// untouched.
			int ret = FgOptionPane.showConfirmDialog(main, "現在編集中の差出人データを削除しますか？", "筆ぐるめ", JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);

			// Ends any open cell edit in the family table first, so a pending cell value is
			// committed before the fields are blanked.
			if (ret == JOptionPane.YES_OPTION) {
				// テーブルセル編集を終了させる
				stopCellEditing();

				// 選択中のレコードを取得する
				IFgjRecord record = getRecord(getPosition());

				// 選択中のレコードの全フィールドを削除にする。
				// ＞Map形式で取得後、Map内に入っているFieldを全て削除にする
				Map<String, Object> map = record.toMap();
				// Walks every key of the record. FULLNAMEREADING is kept, because getData and
				// clearRecordBuffer carry it over as the slot's index key. FAMILY_MEMBERS becomes
				// one blank row per family-table row, and every other field becomes an empty
				// string.
				Iterator<String> it = map.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					FgLogger.v(() -> key);
					// 項目「全角読み」は削除しない。
					if (!key.equals(FgjFieldCode.FULLNAMEREADING.toString())) {
						// For a table with three rows, the field becomes a list of three maps,
						// each with printing set to true and an empty name and reading.
						if (key.equals(FgjFieldCode.FAMILY_MEMBERS.toString())) {
							// 家族欄をクリア
							ArrayList<Map> familyMembers = new ArrayList<>();
							// 家族欄テーブルの行数分回す
							// getPnlFamilyData()でタブ「ご家族」のパネルを取得

							for (int row = 0; row < getPnlFamilyData().getTblFamily().getRowCount(); row++) {
								// 内部的に持っている家族欄テーブルの各行分のデータ一旦格納するMapを作成
								Map member = Collections.synchronizedMap(new HashMap<>());

								// 出力は可能な状態にする
								member.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(), true);
								// 名前のデータ初期化
								member.put(FgjFieldCode.FULLNAME.toString(), "");
								// 名前の読みデータ初期化
								member.put(FgjFieldCode.FULLNAMEREADING.toString(), "");

								// 作成済みデータをListに加える
								familyMembers.add(member);
							}
							// 内部データに値を設定
							record.setField(key, familyMembers);
						} else {
							// 対象項目の値を空文字に設定
							record.setField(key, "");
						}
					}
				}
				// 変更後のデータをViewに設定する。
				setData(record);

				/* 名前 テキスト設定とチェックボックス設定 */
				// テキストフィールドクリア
				pnlOfficeData.getTxtSenderName().setText("");

				/* タブ「ご家族」の方 のチェックボックス5つクリア */
				// 電話
				getPnlFamilyData().getChkTel().setSelected(false);
				// ファックス
				getPnlFamilyData().getChkFax().setSelected(false);
				// 携帯電話
				getPnlFamilyData().getChkMobilePhone().setSelected(false);
				// メール
				getPnlFamilyData().getChkMail().setSelected(false);
				// URI
				getPnlFamilyData().getChkURI().setSelected(false);
				/* タブ「勤務先」の方 のチェックボックスクリア */
				// 電話
				getPnlOfficeData().getChkTel().setSelected(false);
				// ファックス
				getPnlOfficeData().getChkFax().setSelected(false);
				// 携帯電話
				getPnlOfficeData().getChkMobilePhone().setSelected(false);
				// メール
				getPnlOfficeData().getChkMail().setSelected(false);
				// URI
				getPnlOfficeData().getChkURI().setSelected(false);

				// 課・部署１
				getPnlOfficeData().getChkSection1().setSelected(false);
				// 課・部署２
				getPnlOfficeData().getChkSection2().setSelected(false);
				// 役職
				getPnlOfficeData().getChkTitle().setSelected(false);

				// The view already shows the blanked record from setData. The buffer is then
				// rebuilt as a new record keyed by the current position, with only the kept
				// reading set, and saveRecord writes that buffer (not the blanked record) at slot
				// senderselect.
				clearRecordBuffer((String) record.getField(FgjFieldCode.FULLNAMEREADING.toString()));
				// bufferの内容を保存する
				saveRecord(recordBuffer);
			}
		}

		// タブ「ご家族」の＜郵便番号＞、もしくはタブ「勤務先」の＜郵便番号＞の
		// 入力補助ボタンを押した時のイベントを実装

		// タブ「ご家族」の＜郵便番号＞ の入力補助ボタンの場合
		else if (e.getSource().equals(getPnlFamilyData().getBtnZipCode())) {
			// タブ「ご家族」用のクラウド版の郵便番号連携を起動する
			if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available) {
				// The cloud conversion is used only when ApiSession reports Available; any other
				// state falls back to the local conversion.
				FgLogger.i(() -> "Family - do mutualConvertZipCodAndAddressViaCloud");
				mutualConvertZipCodAndAddressViaCloud(true);
			}
			else {
				// ローカル版の郵便番号連携を起動
				FgLogger.i(() -> "Family - do convertZip2AddressLocal");
				mutualConvertZipCodeAndAddress(true);
			}
		}
		// タブ「勤務先」の＜郵便番号＞ の入力補助ボタンの場合
		else if (e.getSource().equals(getPnlOfficeData().getBtnZipCode())) {
			// タブ「勤務先」用のクラウド版の郵便番号連携を起動する
			if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available) {
				FgLogger.i(() -> "Office - do convertZip2AddressLocal");
				// Same choice as for the family button, passing false so that the office panel is
				// read and filled.
				mutualConvertZipCodAndAddressViaCloud(false);
			}else {
				// ローカル版の郵便番号連携を起動
				FgLogger.i(() -> "Office - do convertZip2AddressLocal");
				mutualConvertZipCodeAndAddress(false);
			}
		}
	}

	/**
	 * DBの変更通知の対象を追加する
	 */
	@Override
	public int addDBObserver(IFgjDBObserver observer) {
		// The set is synchronized and ignores duplicates, so adding the same observer twice leaves
		// the returned size unchanged.
		dbObservers.add(observer); // 通知対象を追加
		return dbObservers.size();
	}

	/**
	 * This method initializes this
	 */
	protected void buildUI() {

		// Created first because the constructor's setListenerEnabled registers this object on
		// components built below.
		listener = new SenderChooserActionListener(this);  //リスナー担当オブジェクトの取得
		// The chooser's minimum size is pinned to its 480 by 500 preferred size.
		setPreferredSize(new java.awt.Dimension(480, 500));
		setMinimumSize(getPreferredSize());




		// Right-aligned bar holding only the delete button; it is later laid over its background
		// image.
		JPanel tolbarCmd = new JPanel();

		FlowLayout f = new FlowLayout(FlowLayout.RIGHT, 0, 0);
		tolbarCmd.setLayout(f);
		// The normal, pressed and disabled images come from classpath resources through
		// ResourceLoader.
		btnDelete = new JButton(ResourceLoader.getIcon("/resources/chooser/Delete_1.png"));
		btnDelete.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Delete_2.png"));
		btnDelete.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Delete_3.png"));
		btnDelete.setToolTipText("選択中の差出人データを削除します。");
		// Preferred, minimum and maximum sizes are all 75 by 27, so layouts never stretch or
		// shrink the button.
		btnDelete.setPreferredSize(new java.awt.Dimension(75, 27));
		btnDelete.setMinimumSize(btnDelete.getPreferredSize());
		btnDelete.setMaximumSize(btnDelete.getPreferredSize());
		btnDelete.setBorderPainted(false);

		tolbarCmd.add(btnDelete);


		GridBagLayout gridbag = null;
		GridBagConstraints constraints;

		gridbag = new GridBagLayout();
		constraints = new GridBagConstraints();
		// One constraints object is reused for every cell. GridBagLayout stores a copy when
		// constraints are set or passed to add, so later changes to it do not move components
		// already added.
		this.setLayout(gridbag);


		// タイトル
		title = createJLabelTitle("差出人を入力する");

		// Row 0 of the chooser: the title spans the width, and weightx 1 lets this column take the
		// extra horizontal space.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(title, constraints);
		this.add(title);
		title.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));

		// =========================================
		// 適用例表示
		// =========================================
		subTitle = new JLabel();
		// Both fields refer to one label, so text set through the inherited subLabelTitle appears
		// here.
		subLabelTitle = subTitle;
		subTitle.setFont(new Font(null, Font.BOLD, 12)); // NOT
		// LOCALIZE
		// サブタイトル（＜適用例＞）
		constraints.gridx = 0;
		// RELATIVE places each later component one row below the previous one in this column.
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 0.0D;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 5, 3, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(subTitle, constraints);
		this.add(subTitle);

		// =========================================
		// コマンドバーを追加
		// =========================================
		JPanel pnlTbCommandBar = new JPanel();
		// The command bar stacks the button bar and its background image in the same cell (0,0);
		// the button bar is added first, so Swing paints it above the image.
		pnlTbCommandBar.setLayout(gridbag);

		// Command Bar
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(1, 0, 0, 4);
		tolbarCmd.setOpaque(false);
		gridbag.setConstraints(tolbarCmd, constraints);
		pnlTbCommandBar.add(tolbarCmd);

		// Shares cell (0,0) with the button bar and is added after it, so it is drawn beneath the
		// button bar.
		JLabel commandBarBgImg = new JLabel(ResourceLoader.getIcon("/resources/chooser/address/ButtonBg.png"));
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(commandBarBgImg, constraints);
		pnlTbCommandBar.add(commandBarBgImg);

		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 4, 2, 4);
		gridbag.setConstraints(pnlTbCommandBar, constraints);
		this.add(pnlTbCommandBar);

		// インデックスバー部分の配置
		JPanel pnlCard = new JPanel();
		// The index bar, its background and its line image are all added at cell (0,0) of pnlCard;
		// the bar is added first and is painted on top, and the line image is added last and
		// painted at the bottom.
		pnlCard.setLayout(gridbag);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0D;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		// This local variable holds the same object as the field, which is created on the first
		// call to getTbIndexBar.
		FgjSenderIndexBar tbIndexBar = getTbIndexBar();
		tbIndexBar.setOpaque(false);
		pnlCard.add(tbIndexBar, constraints);

		JLabel indexBarBgImg = new JLabel(ResourceLoader.getIcon("/resources/chooser/address/SenderIndexBg.png"));
		indexBarBgImg.setAlignmentX(tbIndexBar.getAlignmentX());
		indexBarBgImg.setAlignmentY(tbIndexBar.getAlignmentY());
		// The background is sized from the bar's preferred size plus ATENA_INDEX_BG_INCREMENT_SIZE
		// in each direction, and its minimum is pinned to that size.
		indexBarBgImg.setPreferredSize(new Dimension((tbIndexBar.getPreferredSize().width + ATENA_INDEX_BG_INCREMENT_SIZE),
				(tbIndexBar.getPreferredSize().height + ATENA_INDEX_BG_INCREMENT_SIZE)));
		indexBarBgImg.setMinimumSize(indexBarBgImg.getPreferredSize());
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0D;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlCard.add(indexBarBgImg, constraints);

		JLabel indexBarBgLineImg = new JLabel(ResourceLoader.getIcon("/resources/chooser/address/SenderIndexLine.png"));
		indexBarBgLineImg.setAlignmentX(tbIndexBar.getAlignmentX());
		indexBarBgLineImg.setAlignmentY(tbIndexBar.getAlignmentY());
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0D;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlCard.add(indexBarBgLineImg, constraints);

		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(pnlCard, constraints);
		this.add(pnlCard);

		// =========================================
		// 自分の名前、住所を入力する部分(タブ化）
		// =========================================

		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets = new Insets(2, 0, 2, 4);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;


		// タブを格納するので最初に初期化
		senderTabComponents.init();

		// Index 0 is the family tab and index 1 the office tab. This order must match
		// selectedTabIdx, the btnPanels order and getPrintType, where 1 means family and 2 means
		// office.
		JScrollPane[] senderJSPanels = {getScrFamily(), getScrOffice() };

		// とりあえず、Tab1が表示されるパターンに初期化
		senderJSPanels[0].setVisible(true);
		// Starts with the family pane visible, matching the tab button that init highlighted.
		senderJSPanels[1].setVisible(false);

		// 各タブのコンポーネントを内部保持する
		senderTabComponents.tabPanels = senderJSPanels;
		// Vertical box with the tab button row on top and the card area holding both scroll panes
		// below it.
		JPanel tabOuterPanel = new JPanel();
		tabOuterPanel.setBackground(Color.WHITE);
		tabOuterPanel.setLayout(new BoxLayout(tabOuterPanel, BoxLayout.Y_AXIS));

		// ボタンを格納
		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		innerPanel.setPreferredSize(new Dimension(300, 30));
		innerPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 30));
		// btnPanel was filled by senderTabComponents.init above; the row is capped at 30 pixels
		// high and grows only in width.
		innerPanel.add(senderTabComponents.btnPanel);
		innerPanel.setBackground(Color.WHITE);
		tabOuterPanel.add(innerPanel);

		// タブに応じたカードの配置
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		// 各タブのカードが格納されたJPanelを表示するためのJPanel
		JPanel innerPanel1 = new JPanel();
		innerPanel1.setBackground(Color.WHITE);
		// Gray border (8 pixels on top, 10 on the sides and bottom) around the card area. It uses
		// the same color as a selected tab button, so the two read as one surface.
		innerPanel1.setBorder(
				BorderFactory.createMatteBorder(8, 10, 10, 10, new Color(0xEE, 0xEE, 0xEE)));
		innerPanel1.setLayout(gbl);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;

		// 各タブのスクロールペインを同じ位置に重ねて配置
		for (JScrollPane pane : senderJSPanels) {
			innerPanel1.add(pane, gbc);
		}
		tabOuterPanel.add(innerPanel1);

		// Replaces the placeholder panel created in SenderTabComponents, so mouseClicked validates
		// this container.
		senderTabComponents.panel = tabOuterPanel;

		// Reuses the constraints set before the tab code and changes only the top inset, to 20
		// pixels; weighty 1 with fill BOTH lets this area take the remaining height.
		constraints.insets = new Insets(20, 0, 2, 4);
		gridbag.setConstraints(senderTabComponents.panel, constraints);
		this.add(senderTabComponents.panel);
	}

	/**
	 * レコードバッファを現在位置の新規レコードで初期化し、読みを設定する
	 */
	public void clearRecordBuffer(String indexKey) {
		// The new record's argument is the current position from getPosition, which is -1 when no
		// observer answers; only FULLNAMEREADING is set on it.
		recordBuffer = null;
		recordBuffer = FgjRecord.getNewRecord(getPosition());
		recordBuffer.setField(FgjFieldCode.FULLNAMEREADING.toString(), indexKey);
	}

	@Override
	public void disposeChooser() {
		// Saving goes through saveEnvironment, which writes nothing when the position is negative
		// or the view holds a different slot than senderselect.
		saveEnvironment();
	}

   /**
		 * Tab毎のviewから、recordbufferにデータを設定します。<br>
		 * 保存対象のレコードidは、position値に対応したレコードidです。<br>
		 *
		 * @return <br>
		 */

		public IFgjRecord getData() {
			// The record ID comes from the record at the current DB position; if no observer
			// answers, getRecord returns null and this line throws NullPointerException.
			long currentID = getRecord(getPosition()).getRecordID();
			recordBuffer = FgjRecord.getNewRecord(currentID);

			// 各タブの入力値を取得
			recordBuffer.setFields(getPnlFamilyData().getData());
			// Office values are applied after family values, into the same buffer.
			recordBuffer.setFields(getPnlOfficeData().getData());


			// 名前の読みを格納
			String indexKey = (String) getRecord(getPosition()).getField(FgjFieldCode.FULLNAMEREADING.toString());

			// The reading is taken from the stored record and overwrites whatever the panels
			// supplied, so getData never changes FULLNAMEREADING.
			recordBuffer.setField(FgjFieldCode.FULLNAMEREADING.toString(), indexKey);

			return recordBuffer;
		}

		/**
		 * Tab毎のviewから、recordbufferにデータを設定します。
		 * 保存対象のレコードidは、引数で渡したrecordIDです。
		 *
		 * @param id レコードID
		 * @return レコード
		 */
		public IFgjRecord getData(int id) {

			// A negative id falls back to the record ID at the current position, narrowed from
			// long to int; a non-negative id is used as given.
			int currentID = id;
			if (id < 0) {
				currentID = (int) getRecord(getPosition()).getRecordID();
			}
			recordBuffer = FgjRecord.getNewRecord(currentID);

			// 各タブの入力値を取得
			recordBuffer.setFields(getPnlFamilyData().getData());
			recordBuffer.setFields(getPnlOfficeData().getData());


			// 名前の読みを格納
			String indexKey = (String) getRecord(currentID).getField(FgjFieldCode.FULLNAMEREADING.toString());

			// currentID is passed to getRecord as a position, so the reading comes from the record
			// at that position.
			recordBuffer.setField(FgjFieldCode.FULLNAMEREADING.toString(), indexKey);

			return recordBuffer;
		}

		/**
		 * このメソッドは、jPanelFamilyを初期化します。
		 *
		 * @return このタブのパネル
		 */
		private FgjSenderFamilyDataPanel getPnlFamilyData() {
			// Created on the first call at 380 by 328 pixels, with the minimum pinned to that
			// size; later calls return the same panel.
			if (pnlFamilyData == null) {
				// 家族欄
				pnlFamilyData = new FgjSenderFamilyDataPanel();
				pnlFamilyData.setPreferredSize(new java.awt.Dimension(380,328));
				pnlFamilyData.setMinimumSize(pnlFamilyData.getPreferredSize());
			}
			return pnlFamilyData;
		}

		/**
		 * This method initializes pnlOfficeData
		 *
		 * @return このタブのパネル
		 */
		private FgjSenderOfficeDataPanel getPnlOfficeData() {
			// Same lazy pattern as the family panel, at 380 by 305 pixels.
			if (pnlOfficeData == null) {
				pnlOfficeData = new FgjSenderOfficeDataPanel();
				pnlOfficeData.setPreferredSize(new java.awt.Dimension(380,305));
				pnlOfficeData.setMinimumSize(pnlOfficeData.getPreferredSize());
			}
			return pnlOfficeData;
		}

		/**
		 * Each call sends a FgjSenderGetRecordPos command. It returns -1 when no observer answers,
		 * when the first result is null, or when any exception is thrown (the exception is
		 * logged).
		 */
		private int getPosition() {
			int pos = -1;
			try {
				// 現在のレコード位置を取得する
				Object[] results = notifyDBObservers(new FgjSenderGetRecordPos());
				// Only the first observer's answer is read, and its result must be an Integer.
				if (results != null && results.length > 0 && results[0] != null) {
					pos = (Integer) ((FgjDBCommandResult) results[0]).getResult();
				}
			} catch (Exception e) {
				FgLogger.e(() -> "ERROR", e);
			}
			return pos;
		}

		/**
		 * 選択中のタブに対応する印刷種別を返す。<br>
		 */
		public int getPrintType() {

			// Tab index 0 gives 1 (family) and index 1 gives 2 (office); sendUpdateData treats 1
			// as family and any other value as office.
			return senderTabComponents.selectedTabIdx + 1;

		}

		/**
		 * 保存データより、指定されたレコード位置のレコードを返す。<br>
		 *
		 * @param index
		 * @return
		 */
		private IFgjRecord getRecord(int index) {
			// Only the first observer's result is used. notifyDBObservers returns an empty array
			// rather than null when there are no observers, and this method then returns null.
			IFgjRecord record = null;
			Object[] results = notifyDBObservers(new FgjSenderGetRecord(index));
			if (results.length > 0 && results[0] != null) {
				record = (IFgjRecord) ((FgjDBCommandResult) results[0]).getResult();
			}

			return record;
		}

		/* Inner Class *****************************************************/
		private SenderTabComponents senderTabComponents = new SenderTabComponents();

		/**
		 * Inner Class
		 *
		 *
		 */
		private class SenderTabComponents implements MouseListener {
			/**
			 * panel and tabPanels are placeholders that buildUI replaces with the real outer panel
			 * and the two scroll panes.
			 */
			private JPanel panel = new JPanel();
			private JPanel btnPanel = new JPanel();
			/**
			 * Two clickable panels act as tab buttons, in family-then-office order; this object is
			 * their mouse listener.
			 */
			private JPanel[] btnPanels = { new JPanel(), new JPanel() };
			private JScrollPane[] tabPanels = { new JScrollPane(), new JScrollPane() };
			/**
			 * The tab shown now, 0 for family or 1 for office; only mouseClicked changes it.
			 */
			private int selectedTabIdx = 0;
			private final int borderDefault = 2;
			/**
			 * Mirrors setListenerEnabled, so tab switches sync the name fields and refresh the
			 * tree only while listeners are on.
			 */
			private boolean isLisnerEnabled = false;
			private final Color selectedTabBtnColor = new Color(0xEE, 0xEE, 0xEE);
			/**
			 * One icon array per tab button: btnInit shows element 0 for the unselected look and
			 * tabChange shows element 1 for the selected look.
			 */
			private final Object icons[] = {
					// 個人名タブボタン画像
					new Icon[] { ResourceLoader.getIcon("/resources/chooser/address/TabHome_1.png"),
							ResourceLoader.getIcon("/resources/chooser/address/TabHome_2.png"),
							ResourceLoader.getIcon("/resources/chooser/address/TabHome_3.png") },
					// 勤務先タブボタン画像
					new Icon[] { ResourceLoader.getIcon("/resources/chooser/address/TabOffice_1.png"),
							ResourceLoader.getIcon("/resources/chooser/address/TabOffice_2.png"),
							ResourceLoader.getIcon("/resources/chooser/address/TabOffice_3.png") }
			};

			/**
			 * Casts the stored element back to the per-tab icon array; idx must be 0 or 1.
			 */
			private Icon[] getIcon(int idx) {
				return (Icon[]) icons[idx];
			}

			/**
			 * タブボタンの初期化<br>
			 */

			public void init() {

				// Centers both tab buttons in one row with no gaps.
				JPanel outerBtnPanel = new JPanel();
				outerBtnPanel.setBackground(Color.WHITE);
				outerBtnPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
				outerBtnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

				// ボタン類・パネル初期化
				for (int i = 0; i < btnPanels.length; i++) {
					// Each button is reset to the unselected look and gets this object as mouse
					// listener; calling init again would add the listener a second time.
					btnInit(i);
					btnPanels[i].addMouseListener(this);
					outerBtnPanel.add(btnPanels[i]);
				}

				// Tab１を選択状態のパネルにしておく
				tabChange(0);

				// The button row sits at the bottom of btnPanel, so the tabs rest on the card area
				// below.
				btnPanel.setLayout(new BorderLayout());
				btnPanel.add(outerBtnPanel, BorderLayout.SOUTH);

			}

			/**
			 * タブボタン初期化＜個人名＞＜勤務先＞<br>
			 */
			private void btnInit(int idx) {

				// Clears the panel's children first, so repeated calls replace the label instead
				// of adding another.
				btnPanels[idx].removeAll();
				GridBagLayout gridbag = null;
				GridBagConstraints constraints = null;

				gridbag = new GridBagLayout();
				constraints = new GridBagConstraints();

				btnPanels[idx].setLayout(gridbag);
				constraints.insets = new Insets(0, 0, 2, 0);
				btnPanels[idx].add(new JLabel(getIcon(idx)[0]), constraints);
				btnPanels[idx].setPreferredSize(new Dimension(150, 30));
				btnPanels[idx].setBackground(Color.WHITE);
				btnPanels[idx].setBorder(
						BorderFactory.createMatteBorder(1, 1, 0, 1, Color.LIGHT_GRAY));

			}

			/**
			 * タブボタン押下時の表示変更
			 */
			private void tabChange(int idx) {
				// Replaces the unselected label with the selected icon and gives the button the
				// card area's gray background and a 2-pixel gray border with no bottom edge, so it
				// merges with the card below.
				btnPanels[idx].removeAll();

				GridBagLayout gridbag = null;
				GridBagConstraints constraints = null;

				gridbag = new GridBagLayout();
				constraints = new GridBagConstraints();
				btnPanels[idx].setLayout(gridbag);
				constraints.insets = new Insets(0, 0, 0, 0);

				// 押下タブのみ
				btnPanels[idx].add(new JLabel(getIcon(idx)[1]), constraints);
				btnPanels[idx].setBackground(selectedTabBtnColor);
				btnPanels[idx].setBorder(
						BorderFactory.createMatteBorder(
								borderDefault, borderDefault, 0, borderDefault, selectedTabBtnColor));

			}

			/**
			 * タブ切り替え時に名前を引き継ぎ、表示を更新する
			 */
			private void stateChanged() {
				// getData rebuilds recordBuffer from both panels. When the office tab was picked,
				// its FULLNAME is copied into the office name field; when the family tab was
				// picked, the office field's text is copied into the family field instead.
				Map<String, Object> map = getData().toMap();
				String fullname = (String) map.get(FgjFieldCode.FULLNAME.toString());

				if (selectedTabIdx == 1) {
					pnlOfficeData.getTxtSenderName().setText(fullname);
				} else if (selectedTabIdx == 0) {
					fullname = pnlOfficeData.getTxtSenderName().getText();
					pnlFamilyData.getTxtSenderName().setText(fullname);
				}

				// Refreshes the tree with print type 1 for family or 2 for office.
				sendUpdateData(selectedTabIdx + 1);
			}

			/*
			 * (非 Javadoc)
			 *
			 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				// 画像変更
				synchronized (this) {

					// ボタンを＜非選択＞の状態へ変更
					for (int i = 0; i < btnPanels.length; i++) {
						// Runs under this object's lock: every button is reset and every pane
						// hidden, then only the clicked tab is highlighted and shown.
						btnInit(i);
					}

					// 各タブパネルを見えなくしておく
					for (JScrollPane pane : tabPanels) {
						pane.setVisible(false);
					}

					// 押下パネルを見えるようにし
					// そのインデックスを保持する
					int idx = 0;
					// Only btnPanels carry this listener, so a match is expected; without one, idx
					// stays 0 and pane 0 is shown while selectedTabIdx keeps its old value.
					for (int i = 0; i < btnPanels.length; i++) {
						if (e.getComponent().equals(btnPanels[i])) {
							idx = i;
							selectedTabIdx = i;
							tabChange(i);
							break;
						}
					}
					// validate re-lays out the panel so the newly visible pane gets its size.
					tabPanels[idx].setVisible(true);

					// リサイズ
					panel.validate();

					// リスナイベントを発火させる
					if (isLisnerEnabled)
						stateChanged();

				}
			}

			/*
			 * (非 Javadoc)
			 *
			 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
			 */
			@Override
			public void mousePressed(MouseEvent e) {}

			/*
			 * (非 Javadoc)
			 *
			 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
			 */

			@Override
			public void mouseReleased(MouseEvent e) {}

			/*
			 * (非 Javadoc)
			 *
			 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseEntered(MouseEvent e) {}

			/*
			 * (非 Javadoc)
			 *
			 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
			 */
			@Override
			public void mouseExited(MouseEvent e) {}

		}

		/**
		 * このメソッドは、scrFamilyを初期化します。
		 *
		 * @return javax.swing.JScrollPane
		 */
		private JScrollPane getScrFamily() {
			// The data panel sits in the NORTH of a BorderLayout, so it keeps its preferred height
			// and the vertical scroll bar appears when the viewport is shorter; horizontal
			// scrolling is never offered.
			if (scrFamily == null) {
				// 家族欄のパネルにスクロールバーを設定
				JPanel pnlFamily = new JPanel();
				pnlFamily.setLayout(new BorderLayout());
				pnlFamily.add(getPnlFamilyData(), BorderLayout.NORTH);

				scrFamily = new javax.swing.JScrollPane();
				scrFamily.getViewport().setView(pnlFamily);
				scrFamily
						.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				scrFamily
						.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

				scrFamily.setBorder(null);
			}
			return scrFamily;
		}
		/**
		 * このメソッドは、scrOfficeを初期化します。
		 *
		 * @return javax.swing.JScrollPane
		 */
		private JScrollPane getScrOffice() {
			// Same construction as getScrFamily, for the office panel.
			if (scrOffice == null) {
				// 勤務先のパネルにスクロールバーを設定
				JPanel pnlOffice = new JPanel();
				pnlOffice.setLayout(new BorderLayout());
				pnlOffice.add(getPnlOfficeData(), BorderLayout.NORTH);

				scrOffice = new javax.swing.JScrollPane();
				scrOffice.getViewport().setView(pnlOffice);
				scrOffice.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				scrOffice.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				scrOffice.setBorder(null);

			}
			return scrOffice;
		}

		// インデックスバーを初期化します。

		private FgjSenderIndexBar getTbIndexBar() {
			// Horizontal and not floatable; created once and reused.
			if (tbIndexBar == null) {
				tbIndexBar = new FgjSenderIndexBar();
				tbIndexBar.setOrientation(JToolBar.HORIZONTAL);
				tbIndexBar.setFloatable(false);
			}
			return tbIndexBar;
		}

		/**
		 * 初回はDBを初期化し、表示中のレコードを画面とツリーに反映します。<br>
		 */

		@Override
		public void initChooser() {
			if (firstVisit) {
				// The init command must come before any other DB command because it hands the
				// sender file path to the observers; the position is then set to slot 0.
				notifyDBObservers(new FgjSenderInit(senderDataPath));
				firstVisit = false;
				movePosition(0);
			} else {
				// On later visits, only the name field of the visible tab is refreshed from the
				// stored record's FULLNAME.
				Map<String, Object> map = getRecord(getPosition()).toMap();
				String fullname = (String) map.get(FgjFieldCode.FULLNAME.toString());

				if (senderTabComponents.selectedTabIdx == 1) {
					pnlOfficeData.getTxtSenderName().setText(fullname);
				} else {
					pnlFamilyData.getTxtSenderName().setText(fullname);
				}
			}


			// Enables record selection on every observer before the view is reloaded.
			notifyDBObservers(new FgjEnableRecordSelector(true));
			// setData loads both panels from the record at this position, sets viewselect and
			// copies the check boxes into that row of the display arrays.
			setData(getPosition());

			// Pushes the reloaded view to the canvas for the visible tab.
			sendUpdateData(senderTabComponents.selectedTabIdx + 1);

			// 選択されたJTglBtnIndexXを強調表示
			if (getPosition() == 0) {
				// Positions 0 to 4 select toggles 1 to 5, and any other value, including -1 from a
				// failed lookup, selects toggle 1. setSelected fires item events to the registered
				// listeners when the state changes, and getPosition sends a fresh DB command for
				// each comparison.
				getTbIndexBar().getJTglBtnIndex_1().setSelected(true);
			} else if (getPosition() == 1) {
				getTbIndexBar().getJTglBtnIndex_2().setSelected(true);
			} else if (getPosition() == 2) {
				getTbIndexBar().getJTglBtnIndex_3().setSelected(true);
			} else if (getPosition() == 3) {
				getTbIndexBar().getJTglBtnIndex_4().setSelected(true);
			} else if (getPosition() == 4) {
				getTbIndexBar().getJTglBtnIndex_5().setSelected(true);
			} else {
				getTbIndexBar().getJTglBtnIndex_1().setSelected(true);
			}


			// Focus goes to the family name field even when the office tab is shown.
			setFirstFocus();
		}

		/**
		 * パラメータの初期化（処理なし）
		 */
		protected void initializeParams() {

		}

		/**
		 * テキスト変更イベントをAtenaEditorへ流すためのメソッド
		 *
		 * @param e DocumentEvent
		 */
		public void insertUpdate(DocumentEvent e) {
			// 勤務先タブの名前をご家族タブの名前にも反映する
			if (e.getDocument().equals(pnlOfficeData.getTxtSenderName().getDocument())) {
	            // Office name edits are copied into the family name field; setText there raises
	            // that field's own document events.
	            pnlFamilyData.getTxtSenderName().setText(pnlOfficeData.getTxtSenderName().getText());
	        }

			// Any text change refreshes the tree for the visible tab.
			sendUpdateData(senderTabComponents.selectedTabIdx + 1);
		}

		public void itemStateChanged(ItemEvent e) {

			// This branch runs for both selection and deselection events of the five index
			// toggles.
			if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_1()) ||
					e.getSource().equals(getTbIndexBar().getJTglBtnIndex_2()) ||
					e.getSource().equals(getTbIndexBar().getJTglBtnIndex_3()) ||
					e.getSource().equals(getTbIndexBar().getJTglBtnIndex_4()) ||
					e.getSource().equals(getTbIndexBar().getJTglBtnIndex_5())) {
				// Only a selection saves and loads. The view is saved while senderselect still
				// holds the previous slot, because saveRecord moves to senderselect before
				// writing.
				if (e.getStateChange() == ItemEvent.SELECTED) {

					// For example, moving from slot 0 to slot 2 first writes the view to slot 0,
					// then loads slot 2 into the panels and sets senderselect to 2.
					IFgjRecord record = getData();
					saveRecord(record);
					// view状態をrecordbufferに保存が終了してから移動する
					if (getTbIndexBar().getJTglBtnIndex_1().isSelected()) {
						setData(0);
						senderselect = 0;
					} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_2())) {
						setData(1);
						senderselect = 1;
					} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_3())) {
						setData(2);
						senderselect = 2;
					} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_4())) {
						setData(3);
						senderselect = 3;
					} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_5())) {
						setData(4);
						senderselect = 4;
					}
				}
				// After any event from these toggles, the visible tab's name field is reset from a
				// freshly built buffer and the tree is refreshed.
				Map<String, Object> map = getData().toMap();
				String fullname = (String) map.get(FgjFieldCode.FULLNAME.toString());
				if (senderTabComponents.selectedTabIdx == 1) {
					pnlOfficeData.getTxtSenderName().setText(fullname);
				} else {
					pnlFamilyData.getTxtSenderName().setText(fullname);
				}
				sendUpdateData(senderTabComponents.selectedTabIdx + 1);
			}

			// ご家族タブの連絡先の表示、非表示
			if (e.getSource().equals(getPnlFamilyData().getChkTel())
					|| e.getSource().equals(getPnlFamilyData().getChkFax())
					|| e.getSource().equals(getPnlFamilyData().getChkMobilePhone())
					|| e.getSource().equals(getPnlFamilyData().getChkMail())
					|| e.getSource().equals(getPnlFamilyData().getChkURI())) {
				// Copies all five family check boxes into row senderselect; with telephone and
				// mail ticked, the row becomes true, false, false, true, false.
				if (getPnlFamilyData().getChkTel().isSelected()) {
					infoDisplay[senderselect][0] = true;
				} else {
					infoDisplay[senderselect][0] = false;
				}

				if ( getPnlFamilyData().getChkFax().isSelected()) {
					infoDisplay[senderselect][1] = true;
				} else {
					infoDisplay[senderselect][1] = false;
				}
				if (getPnlFamilyData().getChkMobilePhone().isSelected()) {
					infoDisplay[senderselect][2] = true;
				} else {
					infoDisplay[senderselect][2] = false;
				}
				if (getPnlFamilyData().getChkMail().isSelected()) {
					infoDisplay[senderselect][3] = true;
				} else {
					infoDisplay[senderselect][3] = false;
				}
				if (getPnlFamilyData().getChkURI().isSelected()) {
					infoDisplay[senderselect][4] = true;
				} else {
					infoDisplay[senderselect][4] = false;
				}
				sendUpdateData(senderTabComponents.selectedTabIdx + 1);
			}

			// 勤務先の表示、非表示
			if (e.getSource().equals(getPnlOfficeData().getChkSection1())
					|| e.getSource().equals(getPnlOfficeData().getChkSection2())
					|| e.getSource().equals(getPnlOfficeData().getChkTitle())) {
				// Copies the section 1, section 2 and title check boxes into row senderselect of
				// campanyDisplay.
				if (getPnlOfficeData().getChkSection1().isSelected()) {
					campanyDisplay[senderselect][0] = true;
				} else {
					campanyDisplay[senderselect][0] = false;
				}
				if (getPnlOfficeData().getChkSection2().isSelected()) {
					campanyDisplay[senderselect][1] = true;
				} else {
					campanyDisplay[senderselect][1] = false;
				}
				if (getPnlOfficeData().getChkTitle().isSelected()) {
					campanyDisplay[senderselect][2] = true;
				} else {
					campanyDisplay[senderselect][2] = false;
				}
				sendUpdateData(senderTabComponents.selectedTabIdx + 1);
			}
			if (e.getSource().equals(getPnlOfficeData().getChkTel())
					|| e.getSource().equals(getPnlOfficeData().getChkFax())
					|| e.getSource().equals(getPnlOfficeData().getChkMobilePhone())
					|| e.getSource().equals(getPnlOfficeData().getChkMail())
					|| e.getSource().equals(getPnlOfficeData().getChkURI())) {
				// Copies the five office contact check boxes into row senderselect of
				// cmpInfoDisplay, in the same order as the family ones.
				if (getPnlOfficeData().getChkTel().isSelected()) {
					cmpInfoDisplay[senderselect][0] = true;
				} else {
					cmpInfoDisplay[senderselect][0] = false;
				}

				if ( getPnlOfficeData().getChkFax().isSelected()) {
					cmpInfoDisplay[senderselect][1] = true;
				} else {
					cmpInfoDisplay[senderselect][1] = false;
				}
				if (getPnlOfficeData().getChkMobilePhone().isSelected()) {
					cmpInfoDisplay[senderselect][2] = true;
				} else {
					cmpInfoDisplay[senderselect][2] = false;
				}
				if (getPnlOfficeData().getChkMail().isSelected()) {
					cmpInfoDisplay[senderselect][3] = true;
				} else {
					cmpInfoDisplay[senderselect][3] = false;
				}
				if (getPnlOfficeData().getChkURI().isSelected()) {
					cmpInfoDisplay[senderselect][4] = true;
				} else {
					cmpInfoDisplay[senderselect][4] = false;
				}
				sendUpdateData(senderTabComponents.selectedTabIdx + 1);
			}
		}

		/**
		 * レコードを移動<br>
		 */
		private void movePosition(int position) {
			// Sends a move command to every observer; the results are ignored.
			notifyDBObservers(new FgjSenderMovePosition(position));
		}

		/**
		 * CommandをObserverのリストの各Observerに対して行う。<br>
		 *
		 * @param command <br>
		 * @return コマンドの実行結果リスト <br>
		 */
		@Override
		public Object[] notifyDBObservers(IFgjDBCommand command) {
			// Results are collected in the iteration order of a HashSet, which is not defined, so
			// with several observers the result at index 0 is not fixed.
			List<IFgjDBCommandResult> resultList = Collections.synchronizedList(new ArrayList<IFgjDBCommandResult>());
			Iterator<IFgjDBObserver> it = dbObservers.iterator(); // スレッドセーフではない。

			while (it.hasNext()) {
				IFgjDBObserver observer = it.next();
				resultList.add(observer.doCommandOnDB(command));
			}
			// Never returns null: with no observers the array is empty, and the callers that read
			// index 0 check the length first.
			return resultList.toArray();
		}

		@Override
		public int removeDBObserver(IFgjDBObserver observer) {
			// Returns the remaining count; removing an observer that was never added changes
			// nothing.
			dbObservers.remove(observer); // 通知対象から外す
			return dbObservers.size();
		}

		/**
		 * テキスト変更イベントをAtenaEditorへ流すためのメソッド
		 *
		 * @param e DocumentEvent
		 */

		public void removeUpdate(DocumentEvent e) {
			// Same mirroring as insertUpdate, for deletions in the office name field.
			if (e.getDocument().equals(pnlOfficeData.getTxtSenderName().getDocument())) {
	            pnlFamilyData.getTxtSenderName().setText(pnlOfficeData.getTxtSenderName().getText());
	        }
			sendUpdateData(senderTabComponents.selectedTabIdx + 1);
		}

		/**
		 * 表示されているレコードの情報を保存して終了。<br>
		 * Tab毎のviewから、recordbufferにデータを設定します。<br>
		 * 保存対象のレコードidは、position値に対応したレコードidです。<br>
		 * recordbufferの値をDBに保存する<br>
		 */
		@Override
		public void saveEnvironment() {
			// The view is read before the position check. Nothing is saved, and the file is not
			// written, when the position is negative or the view holds another sender than the
			// chosen slot.
			IFgjRecord record = getData();
			FgLogger.v(String.valueOf(getPosition()));
				if (getPosition() < 0 || viewselect != senderselect) {
					return; // レコードが空の場合はreturn
				}
			// saveRecord writes the buffer at senderselect, then FgjSenderSaveDB asks the
			// observers to write the data out.
			saveRecord(record);
			notifyDBObservers(new FgjSenderSaveDB());
		}

		/**
		 * 表示されているレコードの情報を受け取ったレコードで保存。<br>
		 *
		 * @param record
		 */
		private void saveRecord(IFgjRecord record) {
			// The update command is built from the record alone, so the DB position is first moved
			// to senderselect to pick where the record lands.
			movePosition(senderselect);
			notifyDBObservers(new FgjSenderUpdateRecord(record));
		}

		/**
		 * 場景ツリーを更新するためのメソッド<br>
		 *
		 * @see sendUpdateData(int printType)
		 *
		 */
		public void sendUpdateData() {

			// Always uses print type 1, the family layout, whatever tab is visible; tableChanged
			// calls this form.
			sendUpdateData(1);

		}

		/**
		 * 場景ツリーを更新するためのメソッド
		 *
		 * @param printType
		 */
		public void sendUpdateData(int printType) {
			// Passes -1 as senderno.
			sendUpdateData(printType, -1);
		}

		/**
		 * 場景ツリーを更新するためのメソッド<br>
		 *
		 * @param printType
		 * @param senderno
		 */
		public void sendUpdateData(int printType, int senderno) {

			// getData replaces recordBuffer as a side effect; the map holds the merged content of
			// both panels.
			Map<String, Object> data = getData().toMap();

			// A fresh factory is built on every call, so no display settings carry over between
			// refreshes.
			rsdfac = new RightSideAddressDataFactory(1);




			// Check boxes are read from the record's string fields with Boolean.parseBoolean,
			// which gives true only for "true" in any case and false for null; with telephone
			// "true" and the rest missing, the array is true, false, false, false, false.
			final int FAMILY_TAB = 1;

			//タブ「ご家族」を選択した場合のみ
			if (printType == FAMILY_TAB) {

				//boolean[]の形でチェックボックスの情報を配列に格納
				boolean[] infoDisp = { Boolean.parseBoolean((String) data.get(FgjFieldCode.FAMILY_TEL_CHK.toString())),
									   Boolean.parseBoolean((String) data.get(FgjFieldCode.FAMILY_FAX_CHK.toString())),
									   Boolean.parseBoolean((String) data.get(FgjFieldCode.FAMILY_MOBILE_CHK.toString())),
									   Boolean.parseBoolean((String) data.get(FgjFieldCode.FAMILY_MAIL_CHK.toString())),
									   Boolean.parseBoolean((String) data.get(FgjFieldCode.FAMILY_URI_CHK.toString())) };

				//チェックボックスの情報配列を、右側作成クラスに格納
				rsdfac.setInfoDisplay(infoDisp);

			//タブ「勤務先」を選択した場合のみ
			} else {

				//タブ「勤務先」にある「名前」を取得し、「名前」として使用
				data.put(FgjFieldCode.FULLNAME.toString(), pnlOfficeData.getTxtSenderName().getText());

				//boolean[]の形でチェックボックスの情報を配列に格納
				boolean[] infoCmpDisp = { Boolean.parseBoolean((String) data.get(FgjFieldCode.OFFICE_TEL_CHK.toString())),
										  Boolean.parseBoolean((String) data.get(FgjFieldCode.OFFICE_FAX_CHK.toString())),
										  Boolean.parseBoolean((String) data.get(FgjFieldCode.OFFICE_MOBILE_CHK.toString())),
										  Boolean.parseBoolean((String) data.get(FgjFieldCode.OFFICE_MAIL_CHK.toString())),
										  Boolean.parseBoolean((String) data.get(FgjFieldCode.OFFICE_URI_CHK.toString())) };

				//boolean[]の形でチェックボックスの情報を配列に格納
				boolean[] cmpDisp = { Boolean.parseBoolean((String) data.get(FgjFieldCode.OFFICE_SECTION1_CHK.toString())),
						              Boolean.parseBoolean((String) data.get(FgjFieldCode.OFFICE_SECTION2_CHK.toString())),
						  		      Boolean.parseBoolean((String) data.get(FgjFieldCode.OFFICE_TITLE_CHK.toString())) };

				//チェックボックスの情報配列を、右側作成クラスに格納
				rsdfac.setCampanyDisplay(cmpDisp);
				// Any print type other than 1 takes the office path: FULLNAME is replaced with the
				// office name field's text, and the section and contact flags are parsed the same
				// way as the family ones.
				rsdfac.setCmpInfoDisplay(infoCmpDisp);
			}

			// 選択しているタブチェックの保存
			rsdfac.setTabSelect(printType);

			//右側作成クラスにデータを格納（ここで左側メニューに表示される内容が決まる）
			rsdfac.setRightSideData(data);

			//右側作成クラスにデータを反映する
			rsdfac.createData();

			//右側作成クラスから左側ツリーへの格納処理
			rsdfac.sendDataToFigure(canvas);

			// Once the canvas has the new data, the inherited notifyObservers informs this
			// chooser's own observers.
			notifyObservers();
		}

		/**
		 * 指定したレコードを画面に反映する。<br>
		 *
		 * @param recordNo
		 */
		public void setCanvas(int recordNo) {
			// このチューザーが選択中の時はなにもしない
			if (main.getMenu().getSelected().equals(this)) { return; }
			// A negative recordNo falls back to senderselect; main must be non-null because the
			// check above reads its menu.
			recordNo = recordNo >= 0 ? recordNo : senderselect;

			// 保存
			int orgPos = getPosition();
			Object[] results = notifyDBObservers(new FgjSenderGetRecord(recordNo));

			// The move is sent whether or not a record came back.
			movePosition(recordNo);
			if (results != null && results.length > 0 && results[0] != null) {
				IFgjRecord record = (IFgjRecord) ((FgjDBCommandResult) results[0]).getResult();
				setData(record);
				// When another slot was loaded, viewselect now differs from senderselect, which
				// makes saveEnvironment skip writing this view into the chosen slot.
				viewselect = recordNo;
				// 名前を設定
				String fullname = (String) record.getField(FgjFieldCode.FULLNAME.toString());
				// Only the office name field is set here; the family one is filled by setData.
				pnlOfficeData.getTxtSenderName().setText(fullname);
			}
			// 元の位置のレコードを取得
			notifyDBObservers(new FgjSenderGetRecord(orgPos));
		}

		/**
		 * 場景ツリーをクリアする
		 */
		public void clearCanvas() {

			// Runs an empty new record through a fresh factory with no tab or display settings,
			// replacing the sender data on the canvas.
			FgjRecord record = FgjRecord.getNewRecord();
			Map<String, Object> data = record.toMap();

			rsdfac = new RightSideAddressDataFactory(1);
			rsdfac.setRightSideData(data);

			//右側作成クラスにデータを反映する
			rsdfac.createData();

			//右側作成クラスから左側ツリーへの格納処理
			rsdfac.sendDataToFigure(canvas);


			// オブザーバーへの通知
			notifyObservers();
		}


		/**
		 * チェックボックスの状態を保持する<br>
		 */
		private void setCheckBox(int recNo) {

			/* タブ「ご家族」の方 のチェックボックス5つ */
			// 電話
			infoDisplay[recNo][0] = getPnlFamilyData().getChkTel().isSelected();
			// ファックス
			infoDisplay[recNo][1] = getPnlFamilyData().getChkFax().isSelected();
			// 携帯電話
			infoDisplay[recNo][2] = getPnlFamilyData().getChkMobilePhone().isSelected();
			// メール
			infoDisplay[recNo][3] = getPnlFamilyData().getChkMail().isSelected();
			// URI
			infoDisplay[recNo][4] = getPnlFamilyData().getChkURI().isSelected();

			/* タブ「勤務先」の方のチェックボックス */
			//課・部署１
			campanyDisplay[recNo][0] = getPnlOfficeData().getChkSection1().isSelected();
			//課・部署２
			campanyDisplay[recNo][1] = getPnlOfficeData().getChkSection2().isSelected();
			//役職・氏名
			campanyDisplay[recNo][2] = getPnlOfficeData().getChkTitle().isSelected();

			/* タブ「勤務先」の方 のチェックボックス5つ */
			// 電話
			cmpInfoDisplay[recNo][0] = getPnlOfficeData().getChkTel().isSelected();
			// ファックス
			cmpInfoDisplay[recNo][1] = getPnlOfficeData().getChkFax().isSelected();
			// 携帯電話
			cmpInfoDisplay[recNo][2] = getPnlOfficeData().getChkMobilePhone().isSelected();
			// メール
			cmpInfoDisplay[recNo][3] = getPnlOfficeData().getChkMail().isSelected();
			// URI
			cmpInfoDisplay[recNo][4] = getPnlOfficeData().getChkURI().isSelected();
		}

		/**
		 * レコードのデータを各タブのViewにセットします。<br>
		 */
		public void setData(IFgjRecord record) {
			// Loads the family panel first, then the office panel, each from the same record.
			getPnlFamilyData().setData(record);
			getPnlOfficeData().setData(record);
		}

		/**
		 * 指定位置のレコードを取得してViewにセットします。<br>
		 */
		public void setData(int recordNo) {
			// The get is sent before the move. Its first result must be non-null, or the
			// cast-and-read line below throws NullPointerException.
			Object[] results = notifyDBObservers(new FgjSenderGetRecord(recordNo));
			movePosition(recordNo);
			if (results != null && results.length > 0) {
				IFgjRecord record = (IFgjRecord) ((FgjDBCommandResult) results[0]).getResult();
				setData(record);
			}
			// viewselect is set even when no record was loaded.
			viewselect = recordNo;
			// Copies the panels' check boxes into row recordNo of the three display arrays;
			// recordNo must be 0 to 4, and -1 throws ArrayIndexOutOfBoundsException.
			setCheckBox(recordNo);
		}

		@Override
		public void setEnabled(boolean isEnable) {
			// このクラス内ではスルー
			// Do Nothing
		}

		@Override
		public void setFigure(IFigure figure) {
			// Listeners are detached while the figure's parameters are applied, so those changes
			// trigger no save or refresh, and are reattached afterwards.
			super.setFigure(figure);
			setListenerEnabled(false);
			setParams(figure);
			setListenerEnabled(true);
		} // end of public void setFigure(IFigure figure) ;

		/**
		 * このメソッドは、firstFocusを初期化します。
		 */
		public void setFirstFocus() {
			getPnlFamilyData().getTxtSenderName().requestFocus();

		}

		/**
		 * リスナーの有効化/無効化を管理
		 */
		public void setListenerEnabled(boolean isEnabled) {
			// Swing listener lists accept duplicates, so calls with true and false must alternate;
			// two true calls in a row would deliver every event twice.
			if (isEnabled) {
				getPnlFamilyData().getTxtSenderName().getDocument().addDocumentListener(listener); // 名前
				// 郵便番号系の処理
				getPnlFamilyData().getTxtZipCode().getDocument().addDocumentListener(listener); // 郵便番号
				getPnlFamilyData().getBtnZipCode().addActionListener(listener); // 郵便番号ダイアログ系
				getPnlFamilyData().getCmbPrefecture().addItemListener(listener); // 都道府県コンボボックス
				((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor().getEditorComponent()) // 都道府県、住所１の編集リスナー
						.getDocument().addDocumentListener(listener); // 都道府県、住所１の編集リスナー
				getPnlFamilyData().getScpAddress2().getTextArea().getDocument()
				.addDocumentListener(listener);

				getPnlFamilyData().getTxtTel().getDocument().addDocumentListener(listener); // 電話・テキスト
				getPnlFamilyData().getTxtFax().getDocument().addDocumentListener(listener); // ファックス・テキスト
				getPnlFamilyData().getTxtMobilePhone().getDocument().addDocumentListener(listener); // 携帯電話・テキスト
				getPnlFamilyData().getTxtMail().getDocument().addDocumentListener(listener); // メール・テキスト
				getPnlFamilyData().getTxtURI().getDocument().addDocumentListener(listener); // URI・テキスト

				getPnlFamilyData().getChkTel().addItemListener(listener); // 電話・チェックボックス
				getPnlFamilyData().getChkFax().addItemListener(listener); // ファックス・チェックボックス
				getPnlFamilyData().getChkMobilePhone().addItemListener(listener); // 携帯・チェックボックス
				getPnlFamilyData().getChkMail().addItemListener(listener); // メール・チェックボックス
				getPnlFamilyData().getChkURI().addItemListener(listener); // URI・チェックボックス

				// Registers on the table's current model only; a model set on the table later
				// would not carry the listener.
				getPnlFamilyData().getTblFamily().getModel().addTableModelListener(listener); // 家族欄テーブル


				getPnlOfficeData().getTxtZipCode().getDocument().addDocumentListener(listener); // 郵便番号
				getPnlOfficeData().getBtnZipCode().addActionListener(listener); // 郵便番号ダイアログ系
				getPnlOfficeData().getCmbPrefecture().addItemListener(listener); // 都道府県コンボボックス
				((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor().getEditorComponent()) // 都道府県、住所１の編集リスナー
						.getDocument().addDocumentListener(listener); // 都道府県、住所１の編集リスナー
				getPnlOfficeData().getScpAddress2().getTextArea().getDocument()
				.addDocumentListener(listener);

				getPnlOfficeData().getTxtTel().getDocument().addDocumentListener(listener); // 電話・テキスト
				getPnlOfficeData().getTxtFax().getDocument().addDocumentListener(listener); // ファックス・テキスト
				getPnlOfficeData().getTxtMobilePhone().getDocument().addDocumentListener(listener); // 携帯電話・テキスト
				getPnlOfficeData().getTxtMail().getDocument().addDocumentListener(listener); // メール・テキスト
				getPnlOfficeData().getTxtURI().getDocument().addDocumentListener(listener); // URI・テキスト

				getPnlOfficeData().getChkTel().addItemListener(listener); // 電話・チェックボックス
				getPnlOfficeData().getChkFax().addItemListener(listener); // ファックス・チェックボックス
				getPnlOfficeData().getChkMobilePhone().addItemListener(listener); // 携帯・チェックボックス
				getPnlOfficeData().getChkMail().addItemListener(listener); // メール・チェックボックス
				getPnlOfficeData().getChkURI().addItemListener(listener); // URI・チェックボックス

				getPnlOfficeData().getTxtSenderName().getDocument().addDocumentListener(listener); // 名前
				getPnlOfficeData().getTxtCompanyName().getDocument().addDocumentListener(listener); // 勤務先・会社名
				getPnlOfficeData().getTxtSection1().getDocument().addDocumentListener(listener); // 勤務先・課部署１
				getPnlOfficeData().getTxtSection2().getDocument().addDocumentListener(listener); // 勤務先・課部署２
				((JTextField) getPnlOfficeData().getCmbTitle().getEditor().getEditorComponent()) // 勤務先・役職
						.getDocument().addDocumentListener(listener); // 勤務先・役職

				getPnlOfficeData().getChkSection1().addItemListener(listener); // 課部署１・チェックボックス
				getPnlOfficeData().getChkSection2().addItemListener(listener); // 課部署２・チェックボックス
				getPnlOfficeData().getChkTitle().addItemListener(listener); // 役職・チェックボックス

				// The five index toggles share the one listener with all the other inputs.
				getTbIndexBar().getJTglBtnIndex_1().addItemListener(listener); // クリックでよみ順に画面変更、名前データの編集内容変更
				getTbIndexBar().getJTglBtnIndex_2().addItemListener(listener);
				getTbIndexBar().getJTglBtnIndex_3().addItemListener(listener);
				getTbIndexBar().getJTglBtnIndex_4().addItemListener(listener);
				getTbIndexBar().getJTglBtnIndex_5().addItemListener(listener);

				// リスナー有効フラグの状態変更
				senderTabComponents.isLisnerEnabled = true ;

				// The delete button is wired last; the flag set just above also gates tab-switch
				// syncing in SenderTabComponents.
				btnDelete.addActionListener(listener); // 差出人情報削除ボタン
			} else {

				// 郵便番号系の処理
				getPnlFamilyData().getTxtZipCode().getDocument().removeDocumentListener(listener); // 郵便番号
				((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor() // 都道府県、住所１の編集リスナー
				.getEditorComponent()).getDocument().removeDocumentListener(listener); // 都道府県、住所１の編集リスナー
				getPnlFamilyData().getCmbPrefecture().removeItemListener(listener); // 都道府県
				getPnlFamilyData().getTxtSenderName().getDocument().removeDocumentListener(listener);

				getPnlFamilyData().getScpAddress2().getTextArea().getDocument().removeDocumentListener(listener);

				getPnlFamilyData().getBtnZipCode().removeActionListener(listener); // 郵便番号ダイアログ系

				getPnlFamilyData().getTblFamily().getModel().removeTableModelListener(listener); // 家族欄テーブル

				getPnlFamilyData().getTxtTel().getDocument().removeDocumentListener(listener); // 電話・テキスト
				getPnlFamilyData().getTxtFax().getDocument().removeDocumentListener(listener); // ファックス・テキスト
				getPnlFamilyData().getTxtMobilePhone().getDocument().removeDocumentListener(listener); // 携帯電話・テキスト
				getPnlFamilyData().getTxtMail().getDocument().removeDocumentListener(listener); // メール・テキスト
				getPnlFamilyData().getTxtURI().getDocument().removeDocumentListener(listener); // URI・テキスト

				getPnlFamilyData().getChkTel().removeItemListener(listener); // 電話・チェックボックス
				getPnlFamilyData().getChkFax().removeItemListener(listener); // ファックス・チェックボックス
				getPnlFamilyData().getChkMobilePhone().removeItemListener(listener); // 携帯・チェックボックス
				getPnlFamilyData().getChkMail().removeItemListener(listener); // メール・チェックボックス
				getPnlFamilyData().getChkURI().removeItemListener(listener); // URI・チェックボックス


				getPnlFamilyData().getBtnZipCode().removeActionListener(listener); // 家族用の郵便番号入力補助ボタンのリスナー削除

				getPnlOfficeData().getTxtZipCode().getDocument().removeDocumentListener(listener); // 郵便番号
				((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor() // 都道府県、住所１の編集リスナー
				.getEditorComponent()).getDocument().removeDocumentListener(listener); // 都道府県、住所１の編集リスナー
				getPnlOfficeData().getCmbPrefecture().removeItemListener(listener); // 都道府県
				getPnlOfficeData().getScpAddress2().getTextArea().getDocument().removeDocumentListener(listener);

				getPnlOfficeData().getTxtCompanyName().getDocument().removeDocumentListener(listener); // 会社名
				getPnlOfficeData().getTxtSection1().getDocument().removeDocumentListener(listener); // 所属１
				getPnlOfficeData().getTxtSection2().getDocument().removeDocumentListener(listener); // 所属２
				((JTextField) getPnlOfficeData().getCmbTitle().getEditor() // 役職コンボ
				.getEditorComponent()).getDocument().removeDocumentListener(listener); // 役職コンボのテキストフィールドのドキュメントリスナー削除
				getPnlOfficeData().getCmbTitle().removeItemListener(listener);
				getPnlOfficeData().getBtnZipCode().removeActionListener(listener); // 勤務先用の郵便番号入力補助ボタンのリスナー削除

				getPnlOfficeData().getTxtTel().getDocument().removeDocumentListener(listener); // 電話・テキスト
				getPnlOfficeData().getTxtFax().getDocument().removeDocumentListener(listener); // ファックス・テキスト
				getPnlOfficeData().getTxtMobilePhone().getDocument().removeDocumentListener(listener); // 携帯電話・テキスト
				getPnlOfficeData().getTxtMail().getDocument().removeDocumentListener(listener); // メール・テキスト
				getPnlOfficeData().getTxtURI().getDocument().removeDocumentListener(listener); // URI・テキスト

				getPnlOfficeData().getChkTel().removeItemListener(listener); // 電話・チェックボックス
				getPnlOfficeData().getChkFax().removeItemListener(listener); // ファックス・チェックボックス
				getPnlOfficeData().getChkMobilePhone().removeItemListener(listener); // 携帯・チェックボックス
				getPnlOfficeData().getChkMail().removeItemListener(listener); // メール・チェックボックス
				getPnlOfficeData().getChkURI().removeItemListener(listener); // URI・チェックボックス

				getPnlOfficeData().getChkSection1().removeItemListener(listener); // 課部署１・チェックボックス
				getPnlOfficeData().getChkSection2().removeItemListener(listener); // 課部署２・チェックボックス
				getPnlOfficeData().getChkTitle().removeItemListener(listener); // 役職・チェックボックス

				getPnlOfficeData().getBtnZipCode().removeActionListener(listener); // 勤務先用の郵便番号入力補助ボタンのリスナー削除

				getPnlOfficeData().getChkTel().removeItemListener(listener); // 電話・チェックボックス
				getPnlOfficeData().getChkFax().removeItemListener(listener); // ファックス・チェックボックス
				getPnlOfficeData().getChkMobilePhone().removeItemListener(listener); // 携帯・チェックボックス
				getPnlOfficeData().getChkMail().removeItemListener(listener); // メール・チェックボックス
				getPnlOfficeData().getChkURI().removeItemListener(listener); // URI・チェックボックス

				getPnlOfficeData().getTxtSenderName().getDocument().removeDocumentListener(listener);

				getTbIndexBar().getJTglBtnIndex_1().removeItemListener(listener); // クリックでよみ順に画面変更、名前データの編集内容変更
				getTbIndexBar().getJTglBtnIndex_2().removeItemListener(listener);
				getTbIndexBar().getJTglBtnIndex_3().removeItemListener(listener);
				getTbIndexBar().getJTglBtnIndex_4().removeItemListener(listener);
				getTbIndexBar().getJTglBtnIndex_5().removeItemListener(listener);

				// リスナー無効フラグに変更
				senderTabComponents.isLisnerEnabled = false ;

				btnDelete.removeActionListener(listener); // 差出人情報削除ボタン
			}
		} // end of public void setListenerEnabled(boolean isEnabled) ;

		/**
		 * フィギュアからパラメータを設定する（処理なし）
		 * @param figure <br>
		 */
		public void setParams(IFigure figure) {
		}

		/**
		 * ChangeEventは処理しない
		 */
		public void stateChanged(ChangeEvent e) {
			return;
		}

		/**
		 * 編集中のセルがあれば編集を終了する
		 */
		public void stopCellEditing() {
			((FgjSenderFamilyTable) getPnlFamilyData().getTblFamily()).stopCellEditing();
		}


		/**
		 * TableModelListener の実装 <br>
		 */
		public void tableChanged(TableModelEvent e) {
			// Uses the no-argument form, so an edit in the family table always refreshes with the
			// family layout.
			sendUpdateData();
		}

		/**
		 * クラウド版の郵便連携処理
		 *
		 * @param isForFamily タブ「ご家族」かどうか?
		 */
		private void mutualConvertZipCodAndAddressViaCloud(boolean isForFamily) {

			FgLogger.v(() -> "ZipCode");

			AddressAndZipItem serchitem;
			ZipCodeAndAddressMutualConvertViaCloudTask.Require require;

			if (isForFamily) {
				// The request is built from the tab's postal code and its second address field;
				// either may be empty.
				serchitem = new AddressAndZipItem(getPnlFamilyData().getTxtZipCode().getText(),getPnlFamilyData().getScpAddress2().getTextArea().getText() );
			} else {
				serchitem = new AddressAndZipItem(getPnlOfficeData().getTxtZipCode().getText(),getPnlOfficeData().getScpAddress2().getTextArea().getText() );
			}
			// Require wraps the search item for the task.
			require = new ZipCodeAndAddressMutualConvertViaCloudTask.Require(serchitem);


			// 処理状態を表すプログレスメッセージを取得
			final String progressMessage = DisplayStringProperties.getDispString("conv_zip_and_addr_progress");
			// 処理終了後に郵便番号が取得できなかった際のエラーメッセージを取得
			final String notFoundMessage = DisplayStringProperties.getDispString("conv_zip_and_addr_not_found");
			// 処理終了後にエラーが発生した場合のエラーメッセージを取得
			final String failedMessage = DisplayStringProperties.getDispString("conv_zip_and_addr_failed");

			// 呼び出したい処理を作成
			ZipCodeAndAddressMutualConvertViaCloudTask convertTask =
					new ZipCodeAndAddressMutualConvertViaCloudTask(
							main,
							require,
							new AsyncWorkerCallBackListener<ArrayList<FgDictionaryResponse>>() {
								// A task failure shows the failure message and leaves the fields
								// unchanged.
								@Override
								public void onFailed(Throwable throwable) {
									// エラーメッセージのダイアログを表示
									FgOptionPane.showErrorDialog(main, failedMessage, "筆ぐるめ");
								}
								@Override
								public void onFinished(ArrayList<FgDictionaryResponse> response) {
									// ZipConv.getAddressChgItem reduces the response list to one
									// result or null; null ends the callback with no change and no
									// message.
									FgResultDictionary selectedResult =
											ZipConv.getAddressChgItem(main, response);

									if (selectedResult == null) {
										return ;
									}

									// Fields are filled only when the result has a first address
									// part; otherwise the not-found message is shown.
									if (StringUtils.isNoneEmpty(selectedResult.getAddress1())) {

										// The postal code is always overwritten. Parts 2 to 4 are
										// joined without separators and replace the address text
										// only when the join is non-empty, so "A", "B" and "" give
										// "AB".
										if (isForFamily) {
											// 郵便番号に反映
											getPnlFamilyData().getTxtZipCode().setText(selectedResult.getZipCode());
											// 住所１
											if (StringUtils.isNotEmpty(selectedResult.getAddress1())) {
												((JTextField) getPnlFamilyData().getCmbPrefecture()
														.getEditor().getEditorComponent())
															.setText(selectedResult.getAddress1());
											}
											// 住所2,3,4
											String addressResponse =
													selectedResult.getAddress2() +
													selectedResult.getAddress3() +
													selectedResult.getAddress4();

											if (StringUtils.isNotEmpty(addressResponse)) {
												getPnlFamilyData().getScpAddress2().getTextArea()
														.setText(addressResponse);
											}



										} else {
											// 郵便番号に反映
											getPnlOfficeData().getTxtZipCode().setText(selectedResult.getZipCode());
											// 住所１
											if (StringUtils.isNotEmpty(selectedResult.getAddress1())) {
												((JTextField) getPnlOfficeData().getCmbPrefecture()
														.getEditor().getEditorComponent())
															.setText(selectedResult.getAddress1());
											}
											// 住所2,3,4
											String addressResponse =
													selectedResult.getAddress2() +
													selectedResult.getAddress3() +
													selectedResult.getAddress4();

											if (StringUtils.isNotEmpty(addressResponse)) {
												getPnlOfficeData().getScpAddress2().getTextArea()
														.setText(addressResponse);
											}
											// 会社名も、反映する
											if (StringUtils.isNotEmpty(selectedResult.getCompanyName())) {
												// The company name is filled only on the office tab,
												// and only when the result has one.
												getPnlOfficeData().getTxtCompanyName()
													.setText(selectedResult.getCompanyName());
											}
										}

									}else {
										// 見つからなかった旨のエラーメッセージを表示して終わる
										FgOptionPane.showErrorDialog(main, notFoundMessage, "筆ぐるめ");
									}

								}

								@Override
								public void onCanceled() {
								}
							});
			// Starts the task with the progress message; results arrive through the listener
			// above.
			convertTask.start(progressMessage);

		}
		/**
		 * 郵便連携処理
		 *
		 * @param isForFamily タブ「ご家族」かどうか?
		 */
		private void mutualConvertZipCodeAndAddress(boolean isForFamily) {

			try {

				// 対タブ「ご家族」の場合
				AddressAndZipItem serchitem;
				AddressAndZipItem  convertedResult;
				// The family tab uses the personal lookup and the office tab the corporate one; a
				// null result returns before any field changes.
				if (isForFamily) {
					serchitem = new AddressAndZipItem(getPnlFamilyData().getTxtZipCode().getText(),getPnlFamilyData().getScpAddress2().getTextArea().getText() );
					convertedResult = ZipConv.execZipConvForFamilly(main, serchitem);
					if (convertedResult == null) {
						return;
					}
					// The hyphen-free postal code and the prefecture are written now; the
					// remaining address is set below.
					getPnlFamilyData().getTxtZipCode().setText(convertedResult.getZipCodeNotHyphen());
					((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor().getEditorComponent()).setText(convertedResult.getAddressToDoFuKen());
				}

				// 対タブ「勤務先」の場合
				else {
					serchitem = new AddressAndZipItem(getPnlOfficeData().getTxtZipCode().getText(), getPnlOfficeData().getScpAddress2().getTextArea().getText());
					convertedResult = ZipConv.execZipConvForHojin(main, serchitem);
					if (convertedResult == null) {
						return;
					}
					getPnlOfficeData().getTxtZipCode().setText(convertedResult.getZipCodeNotHyphen());
					((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor().getEditorComponent())
						.setText(convertedResult.getAddressToDoFuKen());
				}

				// 全角括弧以降を除いた住所文字列を作成する
				StringBuffer strBuf = new StringBuffer(convertedResult.getAddressOtherToDoFuKen()+ convertedResult.getAddressDetail());
				// The remaining address is cut at the first full-width opening parenthesis, so
				// "ABC（DEF）" becomes "ABC"; without one, the whole string is kept.
				int start = strBuf.indexOf("（");
				if ( start < 0 ) {
					start = strBuf.length();
				}
				String addr =	strBuf.delete(start, strBuf.length()).toString();

				String zipCode =	convertedResult.getZipCodeNotHyphen();
				String prebkupaddr = "";

				// 画面に入力済みの住所を取得する
				if (isForFamily) {
					// Read after the postal code and prefecture were set but before the address
					// area changes, so it still holds the user's text.
					prebkupaddr = getPnlFamilyData().getScpAddress2().getTextArea().getText().trim();
				} else {
					prebkupaddr = getPnlOfficeData().getScpAddress2().getTextArea().getText().trim();
				}


				// 画面の住所 に 郵便参照の住所が含まれていたらそのままセット
				if ( prebkupaddr!= null && prebkupaddr.length() > 0 )
				{
					// If the user's text already contains the looked-up address, it is kept, so
					// details after it survive: text "ABC 1-2" with lookup "ABC" stays "ABC 1-2".
					// An empty lookup string is contained in any text, so any non-empty user text
					// is then kept.
					int index = prebkupaddr.indexOf(addr);
					if ( index  >=  0 ) {
						addr = prebkupaddr;
					}
				}

				if (isForFamily) {
					getPnlFamilyData().getTxtZipCode().setText(zipCode);
					getPnlFamilyData().getScpAddress2().getTextArea().setText(addr);
				} else {
					getPnlOfficeData().getTxtZipCode().setText(zipCode);
					getPnlOfficeData().getScpAddress2().getTextArea().setText(addr);

					// ここで、法人名も配置する
					if (convertedResult.getHojinName() != null &&  convertedResult.getHojinName().length() > 0 ) {

						// The corporate name follows the same rule: an existing company name that
						// contains it is kept, otherwise it is replaced.
						String hojinName = convertedResult.getHojinName();
						String prebkuphojinName = getPnlOfficeData().getTxtCompanyName().getText().trim();
						String rtnhojinName = hojinName;

						// 画面の法人名 に 郵便参照の法人名が含まれていたらそのままセット
						if ( prebkuphojinName != null && prebkuphojinName.length() > 0 )
						{
							int index = prebkuphojinName.indexOf(hojinName);
							if ( index  >=  0 ) {
								rtnhojinName = prebkuphojinName;
							}
						}

						getPnlOfficeData().getTxtCompanyName().setText(rtnhojinName);

					}
				}

			} catch (UnsatisfiedLinkError err) {
				// These errors are logged and not rethrown; fields written before the error keep
				// their new values.
				FgLogger.e(()-> "error", err);
			} catch (NoClassDefFoundError err2) {
				FgLogger.e(()-> "error", err2);
			}
		}
}
