package jp.co.gartalin.fgj.choosers;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressCommandBar;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressCommandBar2;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressFamilyDataPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressIndexBar;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressListPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressOfficeDataPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressPersonalDataPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjImportDialog;
import jp.co.gartalin.fgj.common.ApiFgAuth;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.IFgjDBSubject;
import jp.co.gartalin.fgj.db.command.FgjAddRecord;
import jp.co.gartalin.fgj.db.command.FgjChangeIndexBar;
import jp.co.gartalin.fgj.db.command.FgjChangeRecordPos;
import jp.co.gartalin.fgj.db.command.FgjEnableRecordSelector;
import jp.co.gartalin.fgj.db.command.FgjGetCurrentRecord;
import jp.co.gartalin.fgj.db.command.FgjGetDB;
import jp.co.gartalin.fgj.db.command.FgjNewRecord;
import jp.co.gartalin.fgj.db.command.FgjRemoveRecord;
import jp.co.gartalin.fgj.db.command.FgjSaveDB;
import jp.co.gartalin.fgj.db.command.FgjSenderChange;
import jp.co.gartalin.fgj.db.command.FgjSenderGetRecordPos;
import jp.co.gartalin.fgj.db.command.FgjSenderOpen;
import jp.co.gartalin.fgj.db.command.FgjUpdateIndexBar;
import jp.co.gartalin.fgj.db.command.FgjUpdateRecord;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.FgjDBCommandResult;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.gui.parts.FgjFamilyTable;
import jp.co.gartalin.fgj.layout.RightSideAddressDataFactory;
import jp.co.gartalin.fgj.util.AddressAndZipItem;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.CheckProduct;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.ResourceLoader;
import jp.co.gartalin.fgj.util.ZipConv;
import jp.co.gartalin.fgj.webapi.convert.EditSource;
import jp.co.gartalin.fgj.webapi.convert.LocalRecordQueue;
import jp.co.gartalin.fgj.webapi.convert.UserEdit;
import jp.co.gartalin.fgj.webapi.request.FgDictionaryRequest;
import jp.co.gartalin.fgj.webapi.response.FgDictionaryResponse;
import jp.co.gartalin.fgj.webapi.response.FgResultDictionary;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookSyncSaver;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;
import jp.co.gartalin.fgj.webapi.worker.FgGetJsonResponseWorker;
import jp.co.gartalin.fgj.webapi.worker.ZipCodeAndAddressMutualConvertViaCloudTask;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("serial")
public class AddressChooser extends AbstractChooser implements IChooser,
		IFgjDBSubject {
	private static AddressChooser instance = null;
	private AddressChooserActionListener listener;
	private RightSideAddressDataFactory rsdfac;

	/**
	 * Replaced by the engine's database every time setListAll runs.
	 */
	private IFgjDB db = new FgjDBNativeAdapter();

	/**
	 * The record shown in the form. getData writes the panel values into this object, and setData
	 * replaces it with another record.
	 */
	private IFgjRecord recordBuffer = FgjRecord.getNewRecord(true);

	private FgjAddressCommandBar tbCommandBar;
	private FgjAddressCommandBar2 tbCommandBar2;
	private FgjAddressIndexBar tbIndexBar;
	private FgjAddressPersonalDataPanel pnlPersonalData;
	private JTabbedPane tabGroupData;
	private FgjAddressFamilyDataPanel pnlFamilyData;
	private FgjAddressOfficeDataPanel pnlOfficeData;

	private JPanel pnlData;
	private JPanel pnlCard;
	private JPanel pnlTitleList;
	private JToggleButton tbViewChangeBarCard;
	private JToggleButton tbViewChangeBarList;
	private JLabel title;
	private JLabel subTitle;

	private JPanel pnlViewLayout;
	private FgjAddressListPanel pnlAddressList;

	private JPanel pnlCardLayout;
	private CardLayout cardLayout;

	/**
	 * Observers are notified in hash-set order, not in the order they were added.
	 */
	private final Set<IFgjDBObserver> dbObservers = Collections
			.synchronizedSet(new HashSet<IFgjDBObserver>());

	/**
	 * Index 0 means the standard sender. Index n means sender position n-1.
	 */
	private int selectedSender = 0;
	/**
	 * Set by any field edit and cleared by setData and updateData. updateData saves only while it
	 * is true.
	 */
	private boolean modified = false;

	private static final int NEXT_ATENA_INDEX_INCREMENT = 1;
	private static final int BACK_ATENA_INDEX_DECREMENT = -1;

	protected AddressChooser(FgMain main, FgCanvas canvas) {
		super("宛て名を作成する", main, canvas, null);

		// The UI must exist before listeners are attached to its components. setEnabled is
		// overridden to do nothing.
		buildUI();

		setListenerEnabled(true);

		initializeParams();

		setEnabled(false);
	}

	/**
	 * インスタンス取得
	 * 
	 * @param main
	 * @param canvas
	 * @return
	 */
	public static AddressChooser getInstance(FgMain main, FgCanvas canvas) {
		// One chooser per process. Arguments passed after the first call are ignored.
		if (instance == null) {
			instance = new AddressChooser(main, canvas);
		}
		return instance;
	}

	/**
	 * データが更新された場合はtrue
	 * 
	 * @return
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * フィギュア設定
	 */
	@Override
	public void setFigure(IFigure figure) {
		super.setFigure(figure);

		// Listeners are off while figure parameters are applied, so the programmatic changes
		// neither set modified nor resend data.
		setListenerEnabled(false);
		setParams(figure);
		setListenerEnabled(true);
	}

	protected void buildUI() {
		listener = new AddressChooserActionListener(this);

		java.awt.Dimension dim = new java.awt.Dimension(480, 500);
		this.setPreferredSize(dim);
		this.setMinimumSize(dim);

		// One GridBagLayout and one constraints object are reused for every container below. The
		// layout stores a copy of the constraints per component, so each block must set every
		// field, or values from the previous block carry over.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		pnlCard = new JPanel();
		pnlData = new JPanel(); // 使用しない
		pnlCardLayout = new JPanel();

		pnlCard.setLayout(gridbag);
		cardLayout = new CardLayout();
		pnlCardLayout.setLayout(cardLayout);

		// pnlCard

		// カード選択用インデックスバー（あ、か、さ・・・）表示設定
		FgjAddressIndexBar tbIndexBar = getTbIndexBar();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		tbIndexBar.setOpaque(false);
		// The index bar and the two images below share cell (0,0). Added first, the bar paints on
		// top of them, and setOpaque(false) lets the images show through.
		pnlCard.add(tbIndexBar, constraints);

		JLabel indexBarBgImg = new JLabel(ResourceLoader.getIcon("/resources/chooser/address/AtenaIndexBg.png"));

		indexBarBgImg.setAlignmentX(tbIndexBar.getAlignmentX());
		indexBarBgImg.setAlignmentY(tbIndexBar.getAlignmentY());

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlCard.add(indexBarBgImg, constraints);

		JLabel indexBarBgLineImg = new JLabel(ResourceLoader.getIcon("/resources/chooser/address/AtenaIndexLine.png"));
		indexBarBgLineImg.setAlignmentX(tbIndexBar.getAlignmentX());
		indexBarBgLineImg.setAlignmentY(tbIndexBar.getAlignmentY());

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlCard.add(indexBarBgLineImg, constraints);

		// 個人データ表示設定
		constraints.gridx = 0;
		// RELATIVE puts each component on the next free row in column 0.
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.40;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(10, 4, 2, 14);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;
		FgjAddressPersonalDataPanel pnlPersonalData = getPnlPersonalData();
		gridbag.setConstraints(pnlPersonalData, constraints);
		pnlCard.add(pnlPersonalData);

		// アドレスデータ表示設定

		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.6;
		constraints.weighty = 0.6;
		constraints.insets = new Insets(7, 0, 2, 10);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;

		// ボタンパネル
		addressTabComponents.init();

		// タブコンポーネント
		JScrollPane[] ddressJSPanels = { getFamilyPanel(), getOfficePanel() };
		// Only the family pane starts visible, matching selected tab 0 set by init().
		ddressJSPanels[0].setVisible(true);
		ddressJSPanels[1].setVisible(false);
		// ボタンとタブを整合
		addressTabComponents.tabPanels = ddressJSPanels;

		// タブ全体
		JPanel tabOuterPanel = new JPanel();
		tabOuterPanel.setBackground(Color.WHITE);
		tabOuterPanel.setLayout(new BoxLayout(tabOuterPanel, BoxLayout.Y_AXIS));

		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		innerPanel.setPreferredSize(new Dimension(300, 30));
		innerPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 30));
		innerPanel.add(addressTabComponents.btnPanel);
		innerPanel.setBackground(Color.WHITE);
		tabOuterPanel.add(innerPanel);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		JPanel innerPanel1 = new JPanel();
		innerPanel1.setBackground(Color.WHITE);
		innerPanel1.setBorder(BorderFactory.createMatteBorder(8, 10, 10, 10, new Color(238, 238, 238)));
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
		// コンポーネントを配置する
		for (JScrollPane pane : ddressJSPanels) {
			// Both panes take the same cell. Only the visible one shows, and AddressTabComponents
			// switches which one that is.
			innerPanel1.add(pane, gbc);
		}
		tabOuterPanel.add(innerPanel1);

		// 各コンポーネント整合
		addressTabComponents.panel = tabOuterPanel;
		gridbag.setConstraints(addressTabComponents.panel, constraints);
		pnlCard.add(addressTabComponents.panel);

		pnlCardLayout.add(pnlCard, "CardView");

		// pnlCardView
		JPanel pnlCardView = new JPanel();
		pnlCardView.setLayout(gridbag);

		JPanel pnlTbCommandBar = new JPanel();
		pnlTbCommandBar.setLayout(gridbag);

		// 保存・新規・削除ボタン

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(1, 6, 0, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		FgjAddressCommandBar tbCommandBar = getTbCommandBar();
		tbCommandBar.setOpaque(false);
		gridbag.setConstraints(tbCommandBar, constraints);
		pnlTbCommandBar.add(tbCommandBar);

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(1, 0, 0, 4);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		FgjAddressCommandBar2 tbCommandBar2 = getTbCommandBar2();
		tbCommandBar2.setOpaque(false);
		gridbag.setConstraints(tbCommandBar2, constraints);
		pnlTbCommandBar.add(tbCommandBar2);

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
		pnlTbCommandBar.add(commandBarBgImg);

		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(2, 4, 2, 4);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(pnlTbCommandBar, constraints);
		pnlCardView.add(pnlTbCommandBar);

		// カードビュー
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 2;
		constraints.gridheight = 3;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2, 0, 2, 4);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(pnlCardLayout, constraints);
		pnlCardView.add(pnlCardLayout);

		// pnlListView
		JPanel pnlListView = new JPanel();
		pnlListView.setLayout(gridbag);

		// リストビュー
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		pnlAddressList = getPnlAddressList();
		gridbag.setConstraints(pnlAddressList, constraints);
		pnlListView.add(pnlAddressList);

		pnlViewLayout = getPnlViewLayout();
		// pnlViewLayout has exactly two cards, so the next() calls in the toggle handler always
		// switch between the card view and the list view.
		pnlViewLayout.setLayout(cardLayout);
		pnlViewLayout.add(pnlCardView, "CardView");
		pnlViewLayout.add(pnlListView, "ListView");

		this.setLayout(gridbag);

		// タイトル
		pnlTitleList = new JPanel();
		pnlTitleList.setLayout(gridbag);

		title = createJLabelTitle("宛て名を入力する");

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
		pnlTitleList.add(title);

		// 切り替えボタン（カード）
		tbViewChangeBarCard = new JToggleButton(
				ResourceLoader.getIcon("/resources/chooser/address/AtenaView1_1.png"));

		tbViewChangeBarCard.setSelectedIcon(
				ResourceLoader.getIcon("/resources/chooser/address/AtenaView1_2.png"));

		tbViewChangeBarCard.setPreferredSize(new java.awt.Dimension(70, 24));
		tbViewChangeBarCard.setMinimumSize(tbViewChangeBarCard.getPreferredSize());
		tbViewChangeBarCard.setMaximumSize(tbViewChangeBarCard.getPreferredSize());

		// A RELATIVE column puts the toggle buttons to the right of the title, in the same row.
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(2, 0, 0, 0);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(tbViewChangeBarCard, constraints);
		pnlTitleList.add(tbViewChangeBarCard);

		// 切り替えボタン（リスト）
		tbViewChangeBarList = new JToggleButton(
				ResourceLoader.getIcon("/resources/chooser/address/AtenaView2_1.png"));

		tbViewChangeBarList.setSelectedIcon(
				ResourceLoader.getIcon("/resources/chooser/address/AtenaView2_2.png"));
		tbViewChangeBarList.setPreferredSize(new java.awt.Dimension(71, 24));
		tbViewChangeBarList.setMinimumSize(tbViewChangeBarList.getPreferredSize());
		tbViewChangeBarList.setMaximumSize(tbViewChangeBarList.getPreferredSize());

		// The list button reuses the card button's constraints with only the anchor changed. Card
		// is anchored east and list west, so the two buttons meet in the middle.
		constraints.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(tbViewChangeBarList, constraints);
		pnlTitleList.add(tbViewChangeBarList);

		pnlTitleList.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 0, 5);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		super.setTitleDimSize(pnlTitleList);
		gridbag.setConstraints(pnlTitleList, constraints);
		add(pnlTitleList);

		// サブタイトル
		subTitle = new JLabel();
		subLabelTitle = subTitle;
		subTitle.setFont(new Font(null, java.awt.Font.BOLD, 12));

		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 5, 3, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(subTitle, constraints);
		add(subTitle);

		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(pnlViewLayout, constraints);
		add(pnlViewLayout);

		// カードビューを選択状態にする
		tbViewChangeBarCard.setSelected(true);
	}

	protected void initializeParams() {
	}

	public void setParams(IFigure figure) {
	}

	boolean listenerEnabled = false;

	public void setListenerEnabled(boolean isEnabled) {
		// The guard stops listeners being added twice when enable is called again. Disabling
		// always runs, and removing a listener that is not registered does nothing in Swing. Any
		// field added to one branch must also be added to the other.
		if (isEnabled) {
			if (!listenerEnabled) {
				listenerEnabled = true;
				// PersonalData
				getPnlPersonalData().getTxtName().getDocument().addDocumentListener(listener);
				getPnlPersonalData().getTxtNameReading().getDocument().addDocumentListener(listener);
				getPnlPersonalData().getTxtMaidenName().getDocument().addDocumentListener(listener);
				((JTextField) getPnlPersonalData().getCmbTerm().getEditor().getEditorComponent()).getDocument().addDocumentListener(listener);
				// The document listener on the editor catches typed text, and this item listener
				// catches a choice from the list.
				getPnlPersonalData().getCmbTerm().addItemListener(listener);
				getPnlPersonalData().getCmbSenderType().addItemListener(listener);
				getPnlPersonalData().getCmbPrintType().addItemListener(listener);
				// AddressTabComponents
				addressTabComponents.isLisnerEnabled = true;
				// FamilyData
				getPnlFamilyData().getTxtZipCode().getDocument().addDocumentListener(listener);
				((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor().getEditorComponent()).getDocument().addDocumentListener(listener);
				getPnlFamilyData().getCmbPrefecture().addItemListener(listener);
				getPnlFamilyData().getScpAddress2().getTextArea().getDocument().addDocumentListener(listener);
				getPnlFamilyData().getBtnZipCode().addActionListener(listener);
				getPnlFamilyData().getBtnAddNew().addActionListener(listener);
				getPnlFamilyData().getTxtTel().getDocument().addDocumentListener(listener);
				getPnlFamilyData().getTxtFax().getDocument().addDocumentListener(listener);
				getPnlFamilyData().getTxtMobilePhone().getDocument().addDocumentListener(listener);
				getPnlFamilyData().getTxtMail().getDocument().addDocumentListener(listener);
				getPnlFamilyData().getTxtURI().getDocument().addDocumentListener(listener);
				getPnlFamilyData().getTblFamily().getModel().addTableModelListener(listener);
				// OfficeData
				getPnlOfficeData().getTxtZipCode().getDocument().addDocumentListener(listener);
				((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor().getEditorComponent()).getDocument().addDocumentListener(listener);
				getPnlOfficeData().getCmbPrefecture().addItemListener(listener);
				getPnlOfficeData().getScpAddress2().getTextArea().getDocument().addDocumentListener(listener);
				getPnlOfficeData().getTxtCompanyName().getDocument().addDocumentListener(listener);
				getPnlOfficeData().getTxtCompanyNameReading().getDocument().addDocumentListener(listener);
				getPnlOfficeData().getTxtSection1().getDocument().addDocumentListener(listener);
				getPnlOfficeData().getTxtSection2().getDocument().addDocumentListener(listener);
				((JTextField) getPnlOfficeData().getCmbTitle().getEditor().getEditorComponent()).getDocument().addDocumentListener(listener);
				getPnlOfficeData().getCmbTitle().addItemListener(listener);
				getPnlOfficeData().getBtnZipCode().addActionListener(listener);
				getPnlOfficeData().getBtnAddNew().addActionListener(listener);
				getPnlOfficeData().getTxtTel().getDocument().addDocumentListener(listener);
				getPnlOfficeData().getTxtFax().getDocument().addDocumentListener(listener);
				getPnlOfficeData().getTxtMobilePhone().getDocument().addDocumentListener(listener);
				getPnlOfficeData().getTxtMail().getDocument().addDocumentListener(listener);
				getPnlOfficeData().getTxtURI().getDocument().addDocumentListener(listener);
				// Command
				getTbCommandBar().getBtnAddNew().addActionListener(listener);
				getTbCommandBar().getBtnSave().addActionListener(listener);
				getTbCommandBar().getBtnRemove().addActionListener(listener);
				getTbCommandBar2().getBtnRemove().addActionListener(listener);
				getTbCommandBar().getBtnDuplicate().addActionListener(listener);
				// Index
				getTbIndexBar().getJTglBtnIndex_A().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_KA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_SA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_TA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_NA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_HA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_MA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_YA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_RA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_WA().addActionListener(listener);
				getTbIndexBar().getJTglBtnIndex_Others().addActionListener(listener);
				// View Change
				getTbViewChangeBarCard().addActionListener(listener);
				getTbViewChangeBarList().addActionListener(listener);
				// Table
				getPnlAddressList().getTblList().getSelectionModel().addListSelectionListener(listener);
				getPnlAddressList().getTblList().getModel().addTableModelListener(listener);
			}
		} else {
			listenerEnabled = false;
			// Personal
			getPnlPersonalData().getTxtName().getDocument().removeDocumentListener(listener);
			getPnlPersonalData().getTxtNameReading().getDocument().removeDocumentListener(listener);
			getPnlPersonalData().getTxtMaidenName().getDocument().removeDocumentListener(listener);
			((JTextField) getPnlPersonalData().getCmbTerm().getEditor().getEditorComponent()).getDocument().removeDocumentListener(listener);
			getPnlPersonalData().getCmbTerm().removeItemListener(listener);
			getPnlPersonalData().getCmbSenderType().removeItemListener(listener);
			getPnlPersonalData().getCmbPrintType().removeItemListener(listener);
			// Group
			addressTabComponents.isLisnerEnabled = false;
			// Family
			getPnlFamilyData().getTxtZipCode().getDocument().removeDocumentListener(listener);
			((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor().getEditorComponent()).getDocument().removeDocumentListener(listener);
			getPnlFamilyData().getCmbPrefecture().removeItemListener(listener);
			getPnlFamilyData().getScpAddress2().getTextArea().getDocument().removeDocumentListener(listener);
			getPnlFamilyData().getBtnZipCode().removeActionListener(listener);
			getPnlFamilyData().getTblFamily().getModel().removeTableModelListener(listener);
			getPnlFamilyData().getBtnAddNew().removeActionListener(listener);
			getPnlFamilyData().getTxtTel().getDocument().removeDocumentListener(listener);
			getPnlFamilyData().getTxtFax().getDocument().removeDocumentListener(listener);
			getPnlFamilyData().getTxtMobilePhone().getDocument().removeDocumentListener(listener);
			getPnlFamilyData().getTxtMail().getDocument().removeDocumentListener(listener);
			getPnlFamilyData().getTxtURI().getDocument().removeDocumentListener(listener);
			// Office
			getPnlOfficeData().getTxtZipCode().getDocument().removeDocumentListener(listener);
			((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor().getEditorComponent()).getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getCmbPrefecture().removeItemListener(listener);
			getPnlOfficeData().getScpAddress2().getTextArea().getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getTxtCompanyName().getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getTxtCompanyNameReading().getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getTxtSection1().getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getTxtSection2().getDocument().removeDocumentListener(listener);
			((JTextField) getPnlOfficeData().getCmbTitle().getEditor().getEditorComponent()).getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getCmbTitle().removeItemListener(listener);
			getPnlOfficeData().getBtnZipCode().removeActionListener(listener);
			getPnlOfficeData().getBtnAddNew().removeActionListener(listener);
			getPnlOfficeData().getTxtTel().getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getTxtFax().getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getTxtMobilePhone().getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getTxtMail().getDocument().removeDocumentListener(listener);
			getPnlOfficeData().getTxtURI().getDocument().removeDocumentListener(listener);
			// Command
			getTbCommandBar().getBtnAddNew().removeActionListener(listener);
			getTbCommandBar().getBtnSave().removeActionListener(listener);
			getTbCommandBar().getBtnRemove().removeActionListener(listener);
			getTbCommandBar2().getBtnRemove().removeActionListener(listener);
			getTbCommandBar().getBtnDuplicate().removeActionListener(listener);
			// Index
			getTbIndexBar().getJTglBtnIndex_A().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_KA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_SA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_TA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_NA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_HA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_MA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_YA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_RA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_WA().removeActionListener(listener);
			getTbIndexBar().getJTglBtnIndex_Others().removeActionListener(listener);
			// View Change
			getTbViewChangeBarCard().removeActionListener(listener);
			getTbViewChangeBarList().removeActionListener(listener);
			// Table
			getPnlAddressList().getTblList().getSelectionModel().removeListSelectionListener(listener);
			getPnlAddressList().getTblList().getModel().removeTableModelListener(listener);
		}
	}

	@Override
	public void setEnabled(boolean isEnable) {
	}

	@Override
	public void saveEnvironment() {
	}

	@Override
	public void initChooser() {
		// The steps run in this order: open the sender, then the index bar, then the current
		// record, then the list rebuild, row selection, menu, focus, and finally the record
		// selector. If no observer returns a result, the form keeps the record it has.
		notifyDBObservers(new FgjSenderOpen());

		updateIndexBar(true);

		Object[] results = notifyDBObservers(new FgjGetCurrentRecord());
		if (results != null) {
			if (results.length > 0) {
				IFgjRecord record = (IFgjRecord) ((FgjDBCommandResult) results[0])
						.getResult();
				setData(record);
			}
		} else {
			newRecord();
		}

		clearList();

		setListAll();

		selectCurrentRow();

		// メニューのカテゴリ、アイテム有効化
		setMacMenu();

		setFirstFocus();

		notifyDBObservers(new FgjEnableRecordSelector(true));
	}

	@Override
	public void disposeChooser() {
		// Pending edits are written back, or nothing happens if there are none.
		updateData(); // 現在のデータを書き戻す
	}

	public static void main(String[] args) {
		AddressChooser chooser = new AddressChooser(null, null);

		javax.swing.JFrame frame = new javax.swing.JFrame();

		frame.setSize(400, 500);
		frame.getContentPane().add(chooser);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * 現在データで画面を更新する。
	 */
	public void sendUpdateData() {
		int printType = 0;
		printType = getPnlPersonalData().getCmbPrintType().getSelectedIndex();
		// Print types 0 and 3 follow the visible tab: tab 0 (home) gives 1 and tab 1 (office)
		// gives 2. For example, type 3 with the office tab shown sends 2. Types 1 and 2 are sent
		// unchanged.
		if (printType == 0 || printType == 3)
			printType = addressTabComponents.selectedTabIdx + 1;

		sendUpdateData(printType);
	}

	public void sendUpdateData(int printType) {
		Map data = getData().toMap();
		// The print type is set only in this map copy. The record buffer keeps its own PRINTTYPE
		// value.
		data.put(FgjFieldCode.PRINTTYPE.toString(), new Integer(printType));

		rsdfac = new RightSideAddressDataFactory();
		rsdfac.setTabSelect(new Integer(data.get(FgjFieldCode.PRINTTYPE.toString()).toString()));
		rsdfac.setRightSideData(data);

		rsdfac.createData();
		rsdfac.sendDataToFigure(canvas);
		notifyObservers();
	}

	/**
	 * AddressChooserActionListenerがItemEventを受け取った時に呼ばれる。
	 * 送り主コンボボックスと印刷種別コンボボックスの変更を扱う。
	 */
	public void itemStateChanged(ItemEvent e) {
		// A combo change fires one ItemEvent for the deselected item and one for the selected
		// item. Each pass reads the current index, so both give the same result.
		if (e.getSource().equals(getPnlPersonalData().getCmbSenderType())) {
			selectedSender = getPnlPersonalData().getCmbSenderType().getSelectedIndex();

			if (selectedSender == 0) {
				setStandardSender();
			} else {
				setSender();
			}
			modified = true;
		} else if (e.getSource()
				.equals(getPnlPersonalData().getCmbPrintType())) {
			changeGroupTab();
			sendUpdateData();

			modified = true;
		}
	}

	/**
	 * AddressChooserActionListenerがDocumentEventを受け取った時に呼ばれる。
	 */
	public void changedUpdate(DocumentEvent e) {
		// Every keystroke in a watched field resends the whole record to the canvas.
		modified = true;
		sendUpdateData();
	}

	public void insertUpdate(DocumentEvent e) {
		modified = true;
		sendUpdateData();
	}

	public void removeUpdate(DocumentEvent e) {
		modified = true;
		sendUpdateData();
	}

	/**
	 * A-1) list のテーブルデータが再設定された時に呼ばれる　 または B) 家族データ入力テーブルでデータが更新された時に呼ばれる。
	 */
	public void tableChanged(TableModelEvent e) {
		//
		if (e.getSource().equals(getPnlAddressList().getTblList().getModel())) {
			// Type 0 is TableModelEvent.UPDATE, so only cell edits in the list reach this branch.
			// Row inserts from setList and removals from clearList are ignored here. The column
			// numbers follow the order used in setList: 1 name, 2 reading, 3 company, 4 company
			// reading. Column 0 holds the record ID and is not copied.
			if (e.getType() == 0) { // データのアップデート
				int rowIndex = e.getFirstRow();
				int columnIndex = e.getColumn();
				String value = (String) ((TableModel) e.getSource()).getValueAt(rowIndex, columnIndex);
				switch (columnIndex) {
					case 1:
						getPnlPersonalData().getTxtName().setText(value);
						break;
					case 2:
						getPnlPersonalData().getTxtNameReading().setText(value);
						break;
					case 3:
						getPnlOfficeData().getTxtCompanyName().setText(value);
						break;
					case 4:
						getPnlOfficeData().getTxtCompanyNameReading().setText(value);
						break;
					default:
				}
				// updateData saves only when modified is true. The setText calls above fire the
				// document listeners, and those listeners set the flag. initChooser then rebuilds
				// the list from the database.
				updateData();
				initChooser();
			}
			// B)
		} else {
			// Any other table model reaching here is the family table, and an edit there counts as
			// a change.
			modified = true;
			sendUpdateData();
		}
	}

	public void stateChanged(ChangeEvent e) {
	}

	public void valueChanged(ListSelectionEvent e) {
		// Events fired while a selection is still being dragged are skipped. Only a single
		// selected row moves the record position.
		if (e.getValueIsAdjusting())
			return;

		JTable table = getPnlAddressList().getTblList();
		if (table.getSelectedRowCount() == 1) {
			// The view row is converted to a model row because the table view may order rows
			// differently from the model. Model row n is database position n, because setListAll
			// adds the records in position order 0..count-1.
			int rowIndex = table.convertRowIndexToModel(table.getSelectedRow());
			notifyDBObservers(new FgjChangeRecordPos(rowIndex));
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void mutualConvertZipCodeAndAddress(boolean isForFamily) {
		try {
			AddressAndZipItem convertedResult;

			if (isForFamily) {
				// convert for family
				AddressAndZipItem searchItem = new AddressAndZipItem(getPnlFamilyData().getTxtZipCode().getText(),
						bindAddressStrForParam(true));
				convertedResult = ZipConv.execZipConvForFamilly(this.main,
						searchItem);
				if (convertedResult == null) {
					// cancelした場合
					return;
				}
				getPnlFamilyData().getTxtZipCode().setText(convertedResult.getZipCodeNotHyphen());
				((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor().getEditorComponent())
						.setText(convertedResult.getAddressToDoFuKen());
			} else {
				// convert for office
				AddressAndZipItem serchitem = new AddressAndZipItem(getPnlOfficeData().getTxtZipCode().getText(),
						bindAddressStrForParam(false));
				convertedResult = ZipConv.execZipConvForHojin(this.main,
						serchitem);
				if (convertedResult == null) {
					// cancelした場合
					return;
				}
				getPnlOfficeData().getTxtZipCode().setText(convertedResult.getZipCodeNotHyphen());
				((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor().getEditorComponent())
						.setText(convertedResult.getAddressToDoFuKen());
			}

			// 全角括弧以降を削除しておく。
			StringBuffer strBuf = new StringBuffer(convertedResult.getAddressOtherToDoFuKen() + convertedResult.getAddressDetail());
			// Everything from the first full-width "（" is cut. For example, "ABC（XYZ）" becomes
			// "ABC". If there is no bracket, start equals the length and nothing is removed.
			int start = strBuf.indexOf("（") < 0 ? strBuf.length() : strBuf.indexOf("（");
			String addr = strBuf.delete(start, strBuf.length()).toString();
			String zipCode = convertedResult.getZipCodeNotHyphen();

			// 既入力住所に変換後住所が含まれる場合は既入力住所を残す。
			String prebkupaddr = null;
			if (isForFamily) {
				prebkupaddr = getPnlFamilyData().getScpAddress2().getTextArea().getText().trim();
			} else {
				prebkupaddr = getPnlOfficeData().getScpAddress2().getTextArea().getText().trim();
			}
			// If the text already entered contains the converted address, the entered text is
			// kept. For example, "ABC1-2-3" stays when the conversion gives "ABC". An empty field
			// simply takes the converted text.
			if (prebkupaddr != null && prebkupaddr.length() > 0) {
				int index = prebkupaddr.indexOf(addr);
				if (index >= 0) {
					addr = prebkupaddr;
				}
			}

			if (isForFamily) {
				getPnlFamilyData().getTxtZipCode().setText(zipCode);
				getPnlFamilyData().getScpAddress2().getTextArea().setText(addr);
			} else {
				getPnlOfficeData().getTxtZipCode().setText(zipCode);
				getPnlOfficeData().getScpAddress2().getTextArea().setText(addr);
				if (convertedResult.getHojinName() != null && convertedResult.getHojinName().length() > 0) {
					// 既入力法人名に変換後法人名が含まれる場合は既入力法人名を残す。
					String hojinName = convertedResult.getHojinName();
					String prebkuphojinName = getPnlOfficeData().getTxtCompanyName().getText().trim();
					String rtnhojinName = hojinName;
					if (prebkuphojinName != null && prebkuphojinName.length() > 0) {
						int index = prebkuphojinName.indexOf(hojinName);
						if (index >= 0) {
							rtnhojinName = prebkuphojinName;
						}
					}
					getPnlOfficeData().getTxtCompanyName().setText(rtnhojinName);
				}
			}

			// modified is set here as well as by the document listeners, so the conversion counts
			// as an edit even when listeners are off.
			modified = true;
		} catch (UnsatisfiedLinkError err) {
			FgLogger.e(() -> "error", err);
		} catch (NoClassDefFoundError err2) {
			FgLogger.e(() -> "error", err2);
		}
	}

	private void convert2NewAddress() {
		try {
			FgLogger.v(() -> "新旧住所変換");
			// This runs only after the user confirms. The query is taken from the tab shown now,
			// and the request runs on a worker with a progress dialog.
			int ret = FgOptionPane.showConfirmDialog(
					this.main,
					"新旧住所の変換を行います。よろしいですか？",
					"筆ぐるめ",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			if (ret == JOptionPane.YES_OPTION) {
				String addressQuery = this.bindAddressStrForParam(
						getSelectedGroupTabIndex() == 0);
				// The address is URL-encoded as UTF-8. Every Java runtime must support UTF-8, so
				// the catch below does not fire for this name.
				FgDictionaryRequest request = new FgDictionaryRequest(
						ApiSession.getToken(),
						FgDictionaryRequest.Function.toNewAddress,
						URLEncoder.encode(addressQuery, "utf-8"));

				FgGetJsonResponseWorker<FgDictionaryResponse> worker = new FgGetJsonResponseWorker.Builder<FgDictionaryResponse>()
						.setShowProgressSpinnerDialog(this.main, "新旧住所の変換を行っています。")
						.setRequest(request, FgDictionaryResponse.class)
						.build(new AsyncWorkerCallBackListener<FgDictionaryResponse>() {
							@Override
							public void onFailed(Throwable throwable) {
								FgLogger.e(() -> "convert zip to address failed.", throwable);
								FgOptionPane.showErrorDialog(
										main,
										"新旧住所変換処理に失敗しました。",
										"筆ぐるめ");
							}

							@Override
							public void onFinished(FgDictionaryResponse response) {
								FgLogger.i(() -> "成功");
								if (response.getCount() == 0) {
									FgOptionPane.showErrorDialog(
											main,
											"新旧住所変換辞書に該当するデータがありません。",
											"筆ぐるめ");
								} else {
									ArrayList<FgResultDictionary> resultList = response.getResults();
									FgResultDictionary item = ZipConv.getA2ddressChgItem(
											main,
											resultList);
									// A null item means no entry was taken from the result list,
									// and the form is left as it is.
									if (item != null) {
										// The tab is read again when the response arrives, so the
										// fields filled are those of the tab shown at that moment.
										if (getSelectedGroupTabIndex() == 0) {
											getPnlFamilyData().getTxtZipCode().setText(item.getZipCode());
											if (StringUtils.isNotEmpty(item.getAddress1())) {
												((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor().getEditorComponent()).
													setText(item.getAddress1());
											}

											String responseAddress = item.getAddress2() + item.getAddress3() + item.getAddress4();
											if (StringUtils.isNotEmpty(responseAddress)) {
												getPnlFamilyData().getScpAddress2().getTextArea().setText(responseAddress);
											}
										} else {
											if (StringUtils.isNotEmpty(item.getCompanyName())) {
												getPnlOfficeData().getTxtCompanyName().setText(item.getCompanyName());
											}

											getPnlOfficeData().getTxtZipCode().setText(item.getZipCode());
											if (StringUtils.isNotEmpty(item.getAddress1())) {
												((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor().getEditorComponent()).
													setText(item.getAddress1());
											}

											String responseAddress = item.getAddress2() + item.getAddress3() + item.getAddress4();
											if (StringUtils.isNotEmpty(responseAddress)) {
												getPnlOfficeData().getScpAddress2().getTextArea().setText(responseAddress);
											}
										}
									}
								}
							}

							@Override
							public void onCanceled() {
								FgLogger.i(() -> "キャンセル");
								FgOptionPane.showErrorDialog(
										main,
										"新旧住所変換処理をキャンセルしました。",
										"筆ぐるめ");
							}
						});
				worker.start();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 住所検索・法人検索用に都道府県（「(なし)」を除く）と住所を繋ぐ。改行は取り除く。
	 *
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private String bindAddressStrForParam(boolean isForFamily) {
		StringBuilder paramStrBuilder = new StringBuilder();
		if (isForFamily) {
			String prefectureStr = ((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor().getEditorComponent()).
						getText();
			// The "(なし)" placeholder means no prefecture and is left out of the query. The check
			// is made before trimming.
			if (!StringUtils.equals("(なし)", prefectureStr)) {
				paramStrBuilder.append(StringUtils.trim(prefectureStr));
			}
			paramStrBuilder.append(StringUtils.trim(getPnlFamilyData().getScpAddress2().getTextArea().getText()));
		} else {
			String prefectureStr = ((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor().getEditorComponent()).
						getText();
			if (!StringUtils.equals("(なし)", prefectureStr)) {
				paramStrBuilder.append(StringUtils.trim(prefectureStr));
			}
			paramStrBuilder.append(StringUtils.trim(getPnlOfficeData().getScpAddress2().getTextArea().getText()));
		}
		// Newlines are removed after the two parts are joined. For example, "東京都" and "千代田区\n1-1"
		// give "東京都千代田区1-1".
		return StringUtils.replace(paramStrBuilder.toString(), "\n", "");
	}

	// Cloudによる郵便番号と住所の相互変換
	private void mutualConvertZipCodAndAddressViaCloud(boolean isForFamily) {
		FgLogger.v(() -> "mutualConvertZipCodAndAddressViaCloud");

		ZipCodeAndAddressMutualConvertViaCloudTask.Require require;
		// convert for family
		if (isForFamily) {
			require = new ZipCodeAndAddressMutualConvertViaCloudTask.Require(
					new AddressAndZipItem(
							getPnlFamilyData().getTxtZipCode().getText(),
							this.bindAddressStrForParam(isForFamily)));
		} else {
			// convert for office
			require = new ZipCodeAndAddressMutualConvertViaCloudTask.Require(
					new AddressAndZipItem(
							getPnlOfficeData().getTxtZipCode().getText(),
							this.bindAddressStrForParam(isForFamily)));
		}
		// Display strings are read before the task starts, so the callbacks can use them as
		// effectively final locals.
		String progressMessage = DisplayStringProperties.getDispString("conv_zip_and_addr_progress");

		String notFoundMessage = DisplayStringProperties.getDispString("conv_zip_and_addr_not_found");

		String failedMessage = DisplayStringProperties.getDispString("conv_zip_and_addr_failed");

		ZipCodeAndAddressMutualConvertViaCloudTask convertTask = new ZipCodeAndAddressMutualConvertViaCloudTask(
				this.main,
				require,
				new AsyncWorkerCallBackListener<ArrayList<FgDictionaryResponse>>() {
					@Override
					public void onFailed(Throwable throwable) {
						FgOptionPane.showErrorDialog(
								main,
								failedMessage,
								"筆ぐるめ");
					}

					@Override
					public void onFinished(ArrayList<FgDictionaryResponse> response) {
						FgResultDictionary selectedResult = ZipConv.getAddressChgItem(main, response);
						// A null result means no entry was taken from the response list, and
						// nothing changes.
						if (selectedResult == null) {
							return;
						}
						// An empty prefecture in the chosen result is treated as no match, and the
						// not-found dialog is shown.
						if (StringUtils.isNoneEmpty(selectedResult.getAddress1())) {
							if (isForFamily) {
								getPnlFamilyData().getTxtZipCode().setText(
										selectedResult.getZipCode());
								if (StringUtils.isNotEmpty(selectedResult.getAddress1())) {
									((JTextField) getPnlFamilyData().getCmbPrefecture().getEditor().getEditorComponent()).
										setText(selectedResult.getAddress1());
								}

								String responseAddress = selectedResult.getAddress2() + selectedResult.getAddress3() + selectedResult.getAddress4();
								if (StringUtils.isNotEmpty(responseAddress)) {
									getPnlFamilyData().getScpAddress2().getTextArea().setText(responseAddress);
								}
							} else {
								getPnlOfficeData().getTxtZipCode().setText(
										selectedResult.getZipCode());
								if (StringUtils.isNotEmpty(selectedResult.getAddress1())) {
									((JTextField) getPnlOfficeData().getCmbPrefecture().getEditor().getEditorComponent()).
										setText(selectedResult.getAddress1());
								}

								String responseAddress = selectedResult.getAddress2() + selectedResult.getAddress3() + selectedResult.getAddress4();
								if (StringUtils.isNotEmpty(responseAddress)) {
									getPnlOfficeData().getScpAddress2().getTextArea().setText(responseAddress);
								}

								if (StringUtils.isNotEmpty(selectedResult.getCompanyName())) {
									getPnlOfficeData().getTxtCompanyName().setText(selectedResult.getCompanyName());
								}
							}
						} else {
							FgOptionPane.showErrorDialog(main, notFoundMessage, "筆ぐるめ");
						}
					}

					// Cancelling shows no message and changes no field.
					@Override
					public void onCanceled() {
					}
				});
		convertTask.start(progressMessage);
	}

	/**
	 * AddressChooserActionListenerがActionEventを受け取った時に呼ばれる。 AddressChooserActionListener側で選択されたChoose先を振り分け、対応する処理をコールバックする。
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(getTbCommandBar().getBtnAddNew())) {
			FgLogger.v(() -> "新規");
			// Any edit still open in the family table is committed first, so updateData stores the
			// value typed into that cell.
			pnlFamilyData.cellEditStop();
			updateData();
			int count = newRecord();
			// newRecord returns -1 when a blank record was created. Any other value is negated and
			// passed to FgjImportDialog as a message code.
			if (count != -1) {
				FgjImportDialog.showMessageDialog(main, -count);
			}
		} else if (e.getSource().equals(getTbCommandBar().getBtnSave())) {
			FgLogger.v(() -> "保存");
			updateData();
			notifyDBObservers(new FgjSaveDB());
			// The save stamps the record's update time: the record is read back, as updateData does,
			// so the form's older copy is not written back later. A new blank form (ID -1) is kept.
			if (recordBuffer.getRecordID() != -1) {
				setCurrentData();
			}
			// Cloud sync is attempted in every service state except NotWantAuthentication. The
			// local save above always runs first.
			if (ApiSession.getCloudServiceAvailableState() != ApiSession.CloudServiceAvailableState.NotWantAuthentication) {
				saveEditAddressBookData();
			}
		} else if (e.getSource().equals(getTbCommandBar2().getBtnRemove())) {
			FgLogger.v(() -> "削除");
			int ret = FgOptionPane.showConfirmDialog(
					this.main,
					"選択中の宛て名データを破棄します。よろしいですか？",
					"筆ぐるめ",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			if (ret == JOptionPane.YES_OPTION) {
				// A record ID of -1 marks a form that was never stored: clearRecordBuffer and
				// copyRecord both use -1. Such a record is only discarded by reloading the current
				// record. Nothing is removed from the database and nothing is queued for the
				// cloud.
				if (recordBuffer.getRecordID() == -1) {
					setCurrentData();
					initChooser();
				} else {
					// The record is read before FgjRemoveRecord runs, so its ID is still known for
					// the cloud delete queue after the position has moved on.
					IFgjRecord removeRecode = db.getRecord(db.getRecordPos());
					Object[] results = notifyDBObservers(new FgjRemoveRecord());

					if (results != null && results.length > 0) {
						int recordPos = (Integer) ((IFgjDBCommandResult) results[0]).getResult();

						// A negative position means no record is left after the removal. A blank
						// record is created so the form always shows something.
						if (recordPos < 0) {
							newRecord();
						} else {
							setCurrentData();
						}
					}
					// アドレス帳が共有の場合
					AddressBookChooser addressBookChooser = AddressBookChooser.getInstance(main, canvas);
					String addressBookPath = addressBookChooser.getSelectedItemPath();
					// Only records in cloud address books queue a Delete entry for the next sync.
					if (AddressBookChooser.isCloudAddressBook(addressBookPath)) {
						String recordQueueFileName = AddressBookNameUtils.getShareName(new File(addressBookPath));

						LocalRecordQueue recordQueue = LocalRecordQueue.getInstance(recordQueueFileName);

						recordQueue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Delete, removeRecode.getRecordID());
					}
				}
			} else {
				updateIndexBar(true);
			}
		} else if (e.getSource().equals(getTbCommandBar().getBtnDuplicate())) {
			FgLogger.v(() -> "複製");

			// getData runs first, so the copy includes edits not yet saved.
			IFgjRecord copiedRecord = copyRecord(getData());
			Object[] results = notifyDBObservers(new FgjAddRecord(copiedRecord));

			// A negative count is negated and passed to FgjImportDialog. Otherwise only the index
			// bar is refreshed. The list is not rebuilt here.
			int count = (Integer) ((IFgjDBCommandResult) results[0]).getResult();
			if (count < 0) {
				FgjImportDialog.showMessageDialog(main, -count);
			} else {
				notifyDBObservers(new FgjUpdateIndexBar());
			}
		} else if (e.getSource().equals(getPnlFamilyData().getBtnZipCode())) {
			// The cloud lookup is used only when the service state is Available. Every other state
			// falls back to local conversion.
			if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available) {
				FgLogger.i(() -> "Family - do mutualConvertZipCodAndAddressViaCloud");
				mutualConvertZipCodAndAddressViaCloud(true);
			} else {
				FgLogger.i(() -> "Family - do convertZip2AddressLocal");
				mutualConvertZipCodeAndAddress(true);
			}
		} else if (e.getSource().equals(getPnlOfficeData().getBtnZipCode())) {
			if (ApiSession.getCloudServiceAvailableState() == ApiSession.CloudServiceAvailableState.Available) {
				FgLogger.i(() -> "Office - do convertZip2AddressLocal");
				mutualConvertZipCodAndAddressViaCloud(false);
			} else {
				FgLogger.i(() -> "Office - do convertZip2AddressLocal");
				mutualConvertZipCodeAndAddress(false);
			}
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_A())) {
			FgLogger.v(() -> "あ行");
			// The index codes 1..10 are the あ..わ rows, and 0 is the "others" row. These are the
			// same positions as the indexs array in updateIndexBar.
			notifyDBObservers(new FgjChangeIndexBar(1));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_KA())) {
			FgLogger.v(() -> "か行");
			notifyDBObservers(new FgjChangeIndexBar(2));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_SA())) {
			FgLogger.v(() -> "さ行");
			notifyDBObservers(new FgjChangeIndexBar(3));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_TA())) {
			FgLogger.v(() -> "た行");
			notifyDBObservers(new FgjChangeIndexBar(4));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_NA())) {
			FgLogger.v(() -> "な行");
			notifyDBObservers(new FgjChangeIndexBar(5));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_HA())) {
			FgLogger.v(() -> "は行");
			notifyDBObservers(new FgjChangeIndexBar(6));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_MA())) {
			FgLogger.v(() -> "ま行");
			notifyDBObservers(new FgjChangeIndexBar(7));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_YA())) {
			FgLogger.v(() -> "や行");
			notifyDBObservers(new FgjChangeIndexBar(8));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_RA())) {
			FgLogger.v(() -> "ら行");
			notifyDBObservers(new FgjChangeIndexBar(9));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_WA())) {
			FgLogger.v(() -> "わ行");
			notifyDBObservers(new FgjChangeIndexBar(10));
		} else if (e.getSource().equals(getTbIndexBar().getJTglBtnIndex_Others())) {
			FgLogger.v(() -> "他行");
			notifyDBObservers(new FgjChangeIndexBar(0));
		} else if (e.getSource().equals(tbViewChangeBarCard)) {
			// After a click, isSelected is true only if the button was off and has just been
			// turned on. In that case the view is flipped with next(), which toggles between the
			// two cards "CardView" and "ListView". Clicking a button that is already on turns it
			// off without flipping, so the two lines below force the pair back to one selected and
			// one cleared.
			if (tbViewChangeBarCard.isSelected()) {
				((CardLayout) getPnlViewLayout().getLayout()).next(getPnlViewLayout());
				updateData();
				initChooser();
			}
			tbViewChangeBarCard.setSelected(true);
			tbViewChangeBarList.setSelected(false);
		} else if (e.getSource().equals(tbViewChangeBarList)) {
			if (tbViewChangeBarList.isSelected()) {
				((CardLayout) getPnlViewLayout().getLayout()).next(getPnlViewLayout());
				updateData();
				initChooser();
			}
			tbViewChangeBarList.setSelected(true);
			tbViewChangeBarCard.setSelected(false);
		} else if (e.getSource().equals(getPnlFamilyData().getBtnAddNew())
				|| e.getSource().equals(getPnlOfficeData().getBtnAddNew())) {
			FgLogger.i(() -> "2 address change");
			ApiFgAuth.AfterAuthenticatedActionListener afterAuthListener = new ApiFgAuth.AfterAuthenticatedActionListener(main) {
				@Override
				public void onAfterAction() {
					AddressChooser.this.convert2NewAddress();
				}
			};
			// 体験版では利用不可
			if (CheckProduct.getInstance().isTrial()) {
				FgOptionPane.showErrorDialog(
						main,
						"体験版のため、この機能をご利用いただくことはできません。",
						"筆ぐるめ");
				return;
			}
			ApiFgAuth.authenticate(main, afterAuthListener);
		}
	}

	private IFgjRecord copyRecord(IFgjRecord data) {

		FgjRecord copyRecord = FgjRecord.getNewRecord(false);
		Iterator<FgjFieldCode> iterator = FgjFieldCode.getIterator();

		while (iterator.hasNext()) {
			FgjFieldCode field = iterator.next();
			// Among the list-typed fields, only FAMILY_MEMBERS is copied, into a new list holding
			// the same member objects. Other list fields keep what getNewRecord(false) gave them.
			// Scalar fields are copied by reference.
			if (field.getFieldClass().equals(ArrayList.class)) {
				if (field.getFieldCode().toString()
						.equals(FgjFieldCode.FAMILY_MEMBERS.toString())) {
					ArrayList members = new ArrayList<>((ArrayList) data.getField(field.getFieldCode()));
					copyRecord.fields.put(field.toString(), members);
				}
			} else {
				copyRecord.fields.put(field.toString(), data.getField(field.toString()));
			}
		}

		// The copy gets ID -1, the same marker as an unsaved buffer.
		copyRecord.setRecordID(-1);

		return copyRecord;
	}

	private void saveEditAddressBookData() {
		// Cloud queueing only applies when the native DB has a file and that file is a cloud
		// address book. Local books stop here.
		Optional<File> fjaFile = Optional
				.ofNullable(db.getNativeDB().getFjaFile());
		if (!fjaFile.isPresent()) {
			return;
		}

		if (!AddressBookChooser.isCloudAddressBook(
				fjaFile.get().getAbsolutePath())) {
			return;
		}

		File addressBookFile = fjaFile.get();

		String recordQueueFileName = AddressBookNameUtils.getShareName(addressBookFile);

		LocalRecordQueue recordQueue = LocalRecordQueue.getInstance(recordQueueFileName);

		FgjNativeDB nativeDB = db.getNativeDB();
		for (int idx = 0; idx < nativeDB.getRecourdCount(); idx++) {
			IFgjRecord record = db.getRecord(idx);
			FgjNativeRecord snapShotRecord = nativeDB
					.getSnapShotRecord(record.getRecordID());
			// A record with no snapshot did not exist at the last sync, so it is queued as an add.
			// Records whose update time is not newer than the snapshot are left out. Deletes are
			// queued when the record is removed, not here.
			if (snapShotRecord == null) {
				recordQueue.addRecord(EditSource.SourceType.Local,
						UserEdit.UserEditType.Add, record.getRecordID());
			} else {
				FgjNativeRecord nativeRecord = nativeDB
						.getRecordById(record.getRecordID());
				long snapShotDate = snapShotRecord.getRecordAttributes()
						.getLastUpdateDate().getTimeInMillis();
				long nativeRecordDate = nativeRecord.getRecordAttributes()
						.getLastUpdateDate().getTimeInMillis();

				// 最新更新時間が前回保存時より新しいので更新扱いとする
				if (snapShotDate < nativeRecordDate) {
					recordQueue.addRecord(EditSource.SourceType.Local,
							UserEdit.UserEditType.Change, record.getRecordID());
				}
			}
		}

		// The queue is written to file before authentication starts, so the queued edits are
		// stored even if the sync never runs.
		recordQueue.saveFile();

		ApiFgAuth.authenticate(this.main, new ApiFgAuth.AfterAuthenticatedActionListener(main) {
			@Override
			public void onAfterAction() {
				CloudAddressBookSyncSaver cloudAddressBookSyncSaver = new CloudAddressBookSyncSaver();
				cloudAddressBookSyncSaver.syncSave(
						AddressChooser.this.main,
						addressBookFile,
						new AsyncWorkerCallBackListener<Void>() {
							@Override
							public void onFailed(Throwable throwable) {
								FgLogger.e(() -> "Error", throwable);
								// 更新に失敗
								if (throwable instanceof Exception) {
									AddressChooser.this.main.showCloudServiceErrorDialog((Exception) throwable);
								}

								// The snapshot is taken on failure as well as on success. The next
								// save therefore compares against the state at this attempt. On
								// cancel, neither the snapshot nor the cursor is changed.
								AddressChooser.this.db.getNativeDB().saveSnapShot();
								AddressChooser.this.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}

							@Override
							public void onFinished(Void response) {
								FgLogger.v(() -> "SUCCESS !!");
								AddressChooser.this.db.getNativeDB().saveSnapShot();
								AddressChooser.this.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}

							@Override
							public void onCanceled() {
								FgLogger.v(() -> "Canceled");
							}
						});
			}
		});
	}

	/************************************************************************************************************************
	 * Model *
	 ***********************************************************************************************************************/
	public synchronized IFgjRecord getData() {
		// Listeners are off while the panels are read, so events fired during the read do not set
		// modified or resend data. The returned object is the live buffer, not a copy, so later
		// edits also show up in it.
		setListenerEnabled(false);
		recordBuffer.setFields(getPnlPersonalData().getData());
		recordBuffer.setFields(getPnlFamilyData().getData());
		recordBuffer.setFields(getPnlOfficeData().getData());
		setListenerEnabled(true);

		return recordBuffer;
	}

	public synchronized void setCurrentData() {
		Object[] recordResults = notifyDBObservers(new FgjGetCurrentRecord());

		if (recordResults != null && recordResults.length > 0) {
			IFgjRecord record = (IFgjRecord) ((FgjDBCommandResult) recordResults[0])
					.getResult();
			setData(record);
			updateIndexBar(true);
		} else {
			newRecord();
		}
	}

	public synchronized void setData(IFgjRecord record) {
		// The caller's record becomes the buffer itself. Later getData calls write the form fields
		// into that same object.
		recordBuffer = record;

		setListenerEnabled(false);
		getPnlPersonalData().setData(record);
		getPnlFamilyData().setData(record);
		getPnlOfficeData().setData(record);
		changeGroupTab();
		setListenerEnabled(true);

		// 送り主コンボボックスの選択に応じて送り主を切り替える
		selectedSender = getPnlPersonalData().getCmbSenderType().getSelectedIndex();
		if (selectedSender == 0) {
			setStandardSender();
		} else {
			setSender();
		}

		changeGroupTab();
		sendUpdateData();

		sendUpdateData();

		// Loading a record is not an edit, so the flag is cleared last. This clears anything the
		// steps above set.
		modified = false;
	}

	public synchronized void updateData() {
		// Nothing is sent to the engine unless a field has changed since the last load or save.
		if (isModified()) {
			FgLogger.v(() -> "AddressChooser#updateData");
			notifyDBObservers(new FgjUpdateRecord(getData()));
			// The current record is read back after the update, so the form shows the engine's
			// stored version.
			setCurrentData();
			notifyDBObservers(new FgjUpdateIndexBar());
			modified = false;
		}
	}

	public int newRecord() {
		Object[] results = notifyDBObservers(new FgjNewRecord());
		// results[0] is read without a length check, so at least one observer must be registered.
		// Otherwise this throws ArrayIndexOutOfBoundsException.
		int count = (Integer) ((IFgjDBCommandResult) results[0]).getResult();

		if (count == -1) {
			clearRecordBuffer();
			updateIndexBar(false);
			setFirstFocus();
		}

		return count;
	}

	private void setListAll() {
		Object[] results = notifyDBObservers(new FgjGetDB());
		db = (IFgjDB) ((IFgjDBCommandResult) results[0]).getResult();

		// The current position is saved before the walk and sent again afterwards, so the current
		// record is the same after the list is built.
		int cp = db.getRecordPos();
		for (int i = 0; i < db.getRecordCount(); i++) {
			setList(db.getRecord(i));
		}
		notifyDBObservers(new FgjChangeRecordPos(cp));
	}

	private void setList(IFgjRecord record) {
		// The column order is ID (Long), name, reading, company, company reading. tableChanged and
		// selectRow depend on this order.
		Vector<Object> v = new Vector<Object>();
		v.add(new Long(record.getRecordID()));
		v.add(record.getField(FgjFieldCode.FULLNAME.toString()));
		v.add(record.getField(FgjFieldCode.FULLNAMEREADING.toString()));
		v.add(record.getField(FgjFieldCode.OFFICE_COMPANYNAME.toString()));
		v.add(record.getField(FgjFieldCode.OFFICE_COMPANYNAMEREADING
				.toString()));

		getPnlAddressList().getModel().addRow(v);
	}

	private void clearList() {
		int n = getPnlAddressList().getModel().getRowCount();
		// Rows are removed from the last one back, so removing one row never shifts the index of a
		// row still to be removed.
		for (int i = n - 1; i >= 0; i--) {
			getPnlAddressList().getModel().removeRow(i);
		}
	}

	private void selectCurrentRow() {
		Object[] results = notifyDBObservers(new FgjGetCurrentRecord());

		if (results != null && results.length > 0) {
			IFgjRecord record = (IFgjRecord) ((FgjDBCommandResult) results[0])
					.getResult();
			int row = selectRow(record.getRecordID());

			JScrollPane scrList = getPnlAddressList().getScrList();
			// This assumes each list row is 22 pixels high. For example, row 10 scrolls the view
			// to y = 220.
			scrList.getViewport().setViewPosition(new Point(0, row * 22));
		}
	}

	private int selectRow(long recordId) {
		int row = 0;
		TableModel model = getPnlAddressList().getModel();
		int rowCount = model.getRowCount();
		for (; row < rowCount; row++) {
			if (recordId == ((Long) model.getValueAt(row, 0)).longValue()) {
				getPnlAddressList().getTblList().changeSelection(row, row, true, true);
				break;
			}
		}

		// If the ID is not in the list, row ends at rowCount and nothing is selected.
		return row;
	}

	/**
	 * AddressChooser変更用
	 */
	public void changeGroupTab() {
		changeGroupTab(getPnlPersonalData().getCmbPrintType().getSelectedIndex());
	}

	/**
	 * AddressChooser変更用
	 */
	public void changeGroupTab(int printType) {
		// Print type 1 shows the home tab and type 2 the office tab. Types 0 and 3 keep whichever
		// tab is currently shown.
		if (printType == 1) {
			addressTabComponents.update(0);
		} else if (printType == 2) {
			addressTabComponents.update(1);
		}
	}

	/************************************************************************************************************************
	 * View利用 *
	 ***********************************************************************************************************************/
	public void clearRecordBuffer() {
		clearRecordBuffer(-1);
	}

	public void clearRecordBuffer(long recordID) {
		recordBuffer = null;
		// The new buffer is loaded through setData, so the form is cleared and the record does not
		// count as modified.
		recordBuffer = FgjRecord.getNewRecord(recordID, true);
		setData(this.recordBuffer);
	}

	public void setFirstFocus() {
		getPnlPersonalData().getTxtName().requestFocus();
	}

	/**
	 *
	 * @param selected
	 */
	public void updateIndexBar(boolean selected) {
		notifyDBObservers(new FgjUpdateIndexBar(selected));
	}

	/**
	 * indexs indexs[0] - その他 indexs[1] - ア indexs[2] - カ indexs[3] - サ indexs[4] - タ indexs[5] - ナ
	 * indexs[6] - ハ indexs[7] - マ indexs[8] - ヤ indexs[9] - ラ indexs[10] - ワ
	 */
	public void updateIndexBar(int[] indexs, int recordIndex) {
		getTbIndexBar().getJTglBtnIndex_Dummy().setSelected(true);
		getTbIndexBar().getJTglBtnIndex_Dummy().setEnabled(false);
		// A null array disables and clears every index button.
		if (indexs != null) {
			for (int n = 0; n < indexs.length; n++) {
				switch (n) {
					case 0: // その他
						getTbIndexBar().getJTglBtnIndex_Others().setSelected(n == recordIndex);
						// A button is enabled only when its count is above zero, and selected only
						// when its index equals recordIndex. Entries past index 10 are ignored.
						getTbIndexBar().getJTglBtnIndex_Others().setEnabled(indexs[n] > 0);
						break;
					case 1: // ア行
						getTbIndexBar().getJTglBtnIndex_A().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_A().setEnabled(indexs[n] > 0);
						break;
					case 2: // カ行
						getTbIndexBar().getJTglBtnIndex_KA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_KA().setEnabled(indexs[n] > 0);
						break;
					case 3: // サ行
						getTbIndexBar().getJTglBtnIndex_SA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_SA().setEnabled(indexs[n] > 0);
						break;
					case 4: // タ行
						getTbIndexBar().getJTglBtnIndex_TA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_TA().setEnabled(indexs[n] > 0);
						break;
					case 5: // ナ行
						getTbIndexBar().getJTglBtnIndex_NA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_NA().setEnabled(indexs[n] > 0);
						break;
					case 6: // ハ行
						getTbIndexBar().getJTglBtnIndex_HA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_HA().setEnabled(indexs[n] > 0);
						break;
					case 7: // マ行
						getTbIndexBar().getJTglBtnIndex_MA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_MA().setEnabled(indexs[n] > 0);
						break;
					case 8: // ヤ行
						getTbIndexBar().getJTglBtnIndex_YA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_YA().setEnabled(indexs[n] > 0);
						break;
					case 9: // ラ行
						getTbIndexBar().getJTglBtnIndex_RA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_RA().setEnabled(indexs[n] > 0);
						break;
					case 10: // ワ行
						getTbIndexBar().getJTglBtnIndex_WA().setSelected(n == recordIndex);
						getTbIndexBar().getJTglBtnIndex_WA().setEnabled(indexs[n] > 0);
						break;
					default:
				}
			}
		} else {
			getTbIndexBar().getJTglBtnIndex_A().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_A().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_KA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_KA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_SA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_SA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_TA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_TA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_NA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_NA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_HA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_HA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_MA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_MA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_YA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_YA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_RA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_RA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_WA().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_WA().setEnabled(false);
			getTbIndexBar().getJTglBtnIndex_Others().setSelected(false);
			getTbIndexBar().getJTglBtnIndex_Others().setEnabled(false);
		}
	}

	private FgjAddressIndexBar getTbIndexBar() {
		if (tbIndexBar == null) {
			tbIndexBar = new FgjAddressIndexBar();
			tbIndexBar.setOrientation(JToolBar.HORIZONTAL);
			tbIndexBar.setFloatable(false);
		}

		return tbIndexBar;
	}

	private FgjAddressCommandBar getTbCommandBar() {
		if (tbCommandBar == null) {
			tbCommandBar = new FgjAddressCommandBar();
			tbCommandBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		}

		return tbCommandBar;
	}

	private FgjAddressCommandBar2 getTbCommandBar2() {
		if (tbCommandBar2 == null) {
			tbCommandBar2 = new FgjAddressCommandBar2();
			tbCommandBar2.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		}

		return tbCommandBar2;
	}

	/**
	 * 送り主を「標準」にし、標準の送り主を表示するためにModelに信号を送る。
	 */
	private void setStandardSender() {
		int pos = 0;

		Object[] posresults = notifyDBObservers(new FgjSenderGetRecordPos());
		// If no result or a null result comes back, position 0 is used.
		if (posresults.length > 0 && posresults[0] != null) {
			pos = (Integer) ((IFgjDBCommandResult) posresults[0]).getResult();
		}
		notifyDBObservers(new FgjSenderChange(pos));
	}

	/**
	 * 送り主を「標準」以外にし、送り主情報を表示するためにModelに信号を送る。
	 */
	private void setSender() {
		// Combo index 1 maps to sender position 0, 2 to 1, and so on. Any index below 1 is treated
		// as 1.
		if (selectedSender < 1) {
			selectedSender = 1;
		}
		notifyDBObservers(new FgjSenderChange(selectedSender - 1));
	}

	private FgjAddressPersonalDataPanel getPnlPersonalData() {
		if (pnlPersonalData == null) {
			pnlPersonalData = new FgjAddressPersonalDataPanel(this);
		}
		return pnlPersonalData;
	}

	private AddressTabComponents addressTabComponents = new AddressTabComponents();

	private class AddressTabComponents implements MouseListener {
		/**
		 * panel, btnPanel and tabPanels are filled in by buildUI. tabPanels must be set before
		 * update() is first called.
		 */
		private JPanel panel = new JPanel();
		private JPanel btnPanel = new JPanel();
		private JPanel[] btnPanels = { new JPanel(), new JPanel() };
		private JScrollPane[] tabPanels = { new JScrollPane(), new JScrollPane() };
		/**
		 * Index 0 is the home tab and index 1 is the office tab. sendUpdateData turns this into
		 * print type index + 1.
		 */
		private int selectedTabIdx = 0;
		private final int borderDefault = 2;
		/**
		 * This mirrors the outer listener state, so tab clicks made while listeners are off
		 * neither set modified nor resend data.
		 */
		private boolean isLisnerEnabled = false;

		private final Color selectedTabBtnColor = new Color(238, 238, 238);

		/**
		 * The icons are indexed [tab][state]: state 0 is drawn when a tab is not selected and
		 * state 1 when it is.
		 */
		private final Object icons[][] = {
				// home
				new Icon[] {
						ResourceLoader.getIcon("/resources/chooser/address/TabHome_1.png"),
						ResourceLoader.getIcon("/resources/chooser/address/TabHome_2.png"),
						ResourceLoader.getIcon("/resources/chooser/address/TabHome_3.png")
				},
				// office
				new Icon[] {
						ResourceLoader.getIcon("/resources/chooser/address/TabOffice_1.png"),
						ResourceLoader.getIcon("/resources/chooser/address/TabOffice_2.png"),
						ResourceLoader.getIcon("/resources/chooser/address/TabOffice_3.png")
				}
		};

		private Icon[] getIcon(final int idx) {
			return (Icon[]) icons[idx];
		}

		/**
		 * 更新処理<br>
		 * ボタンコンポーネントの生成とタブに追加を行う
		 */
		public void init() {
			// ボタン設定
			JPanel outerBtnPanel = new JPanel();
			outerBtnPanel.setBackground(Color.WHITE);
			outerBtnPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
			outerBtnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

			for (int i = 0; i < btnPanels.length; i++) {
				// ボタン
				btnInit(i);
				// Clicks on the button panels come to mouseClicked below.
				btnPanels[i].addMouseListener(this);

				outerBtnPanel.add(btnPanels[i]);
			}

			// ボタン状態更新
			tabChange(0);

			// BorderLayoutでボタン配置
			btnPanel.setLayout(new BorderLayout());
			btnPanel.add(outerBtnPanel, BorderLayout.SOUTH);
		}
		private void btnInit(final int idx) {
			btnPanels[idx].removeAll();
			btnPanels[idx].add(new JLabel(getIcon(idx)[0]));
			btnPanels[idx].setPreferredSize(new Dimension(150, 30));
			btnPanels[idx].setBackground(Color.WHITE);
			btnPanels[idx].setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, Color.LIGHT_GRAY));
		}

		private void tabChange(final int idx) {
			btnPanels[idx].removeAll();
			btnPanels[idx].add(new JLabel(getIcon(idx)[1]));
			btnPanels[idx].setBackground(selectedTabBtnColor);

			btnPanels[idx].setBorder(BorderFactory.createMatteBorder(borderDefault, borderDefault, 0, borderDefault, selectedTabBtnColor));
		}

		/**
		 * コンポーネントのListenerでタブの状態管理
		 **/
		private void stateChanged() {
			modified = true;
			FgLogger.v(() -> String.valueOf(selectedTabIdx));
			sendUpdateData();
		}

		/**
		 * ボタン動作から選択状態を変えるためにこのメソットを使う
		 */
		private void update(final int idx) {
			// 選択しているボタンを退避
			selectedTabIdx = idx;
			// ボタン状態更新
			for (int i = 0; i < btnPanels.length; i++) {
				// update is used for programmatic switches. Unlike mouseClicked, it never marks
				// the record modified.
				btnInit(i);
			}
			// タブ状態更新
			for (JScrollPane pane : tabPanels) {
				pane.setVisible(false);
			}
			tabChange(selectedTabIdx);
			tabPanels[selectedTabIdx].setVisible(true);
			panel.validate();

		}

		@Override
		public void mouseClicked(MouseEvent e) {
			synchronized (this) {
				// すべてのパネルオフ
				// ボタンを白，タブを消す
				for (int i = 0; i < btnPanels.length; i++) {
					btnInit(i);
				}
				for (JScrollPane pane : tabPanels) {
					pane.setVisible(false);
				}

				// マウスイベントにより変化するボタンとタブを検索
				int idx = 0;
				for (int i = 0; i < btnPanels.length; i++) {
					if (e.getComponent().equals(btnPanels[i])) {
						idx = i;
						selectedTabIdx = i;
						tabChange(i);
						break;
					}
				}
				tabPanels[idx].setVisible(true);
				panel.validate();
				// リスナーが有効な場合、タブの選択状態毎に表示している内容のデータに変更
				if (isLisnerEnabled) {
					// A user click on a tab changes the print data, so it counts as an edit.
					stateChanged();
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

	@SuppressWarnings("serial")
	private JScrollPane getFamilyPanel() {
		JPanel pnlFamily = new JPanel();
		pnlFamily.setLayout(new BorderLayout());
		// NORTH keeps the data panel at its preferred height inside the scroll pane. Horizontal
		// scrolling is turned off.
		pnlFamily.add(getPnlFamilyData(), BorderLayout.NORTH);
		JScrollPane scrFamily = new JScrollPane();
		scrFamily.getViewport().setView(pnlFamily);
		scrFamily.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrFamily.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrFamily.setBorder(null);
		return scrFamily;
	}

	@SuppressWarnings("serial")
	private JScrollPane getOfficePanel() {
		JPanel pnlOffice = new JPanel();
		pnlOffice.setLayout(new BorderLayout());
		pnlOffice.add(getPnlOfficeData(), BorderLayout.NORTH);
		JScrollPane scrOffice = new JScrollPane();
		scrOffice.getViewport().setView(pnlOffice);
		scrOffice.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrOffice.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrOffice.setBorder(null);
		return scrOffice;
	}

	private FgjAddressFamilyDataPanel getPnlFamilyData() {
		if (pnlFamilyData == null) {
			pnlFamilyData = new FgjAddressFamilyDataPanel();
			pnlFamilyData.setPreferredSize(new java.awt.Dimension(380, 298));
			pnlFamilyData.setMinimumSize(pnlFamilyData.getPreferredSize());
		}

		return pnlFamilyData;
	}

	private FgjAddressOfficeDataPanel getPnlOfficeData() {
		if (pnlOfficeData == null) {
			pnlOfficeData = new FgjAddressOfficeDataPanel();
			pnlOfficeData.setPreferredSize(new java.awt.Dimension(380, 303));
			pnlOfficeData.setMinimumSize(pnlOfficeData.getPreferredSize());
		}

		return pnlOfficeData;
	}

	/**
	 * View切り替えボタン（カード）の取得
	 */
	private JToggleButton getTbViewChangeBarCard() {
		return tbViewChangeBarCard;
	}

	/**
	 * View切り替えボタン（リスト）の取得
	 */
	private JToggleButton getTbViewChangeBarList() {
		return tbViewChangeBarList;
	}

	private JPanel getPnlViewLayout() {
		if (pnlViewLayout == null) {
			pnlViewLayout = new JPanel();
		}
		return pnlViewLayout;
	}

	private FgjAddressListPanel getPnlAddressList() {
		if (pnlAddressList == null) {
			pnlAddressList = new FgjAddressListPanel();
		}
		return pnlAddressList;
	}

	public void stopCellEditing() {
		((FgjFamilyTable) getPnlFamilyData().getTblFamily()).stopCellEditing();
	}

	public int getSelectedGroupTabIndex() {
		return addressTabComponents.selectedTabIdx;
	}

	public void Save() {
		FgLogger.v(() -> "保存");

		updateData();
		notifyDBObservers(new FgjSaveDB());
		// As in the save button's branch of actionPerformed.
		if (recordBuffer.getRecordID() != -1) {
			setCurrentData();
		}
		if (ApiSession.getCloudServiceAvailableState() != ApiSession.CloudServiceAvailableState.NotWantAuthentication) {
			saveEditAddressBookData();
		}
	}

	/************************************************************************************************************************
	 * 筆ぐるめ.エンジン I/F *
	 ***********************************************************************************************************************/
	@Override
	public int addDBObserver(IFgjDBObserver observer) {
		// Adding the same observer twice leaves the count unchanged, because the set ignores
		// duplicates.
		dbObservers.add(observer);

		return dbObservers.size();
	}

	@Override
	public int removeDBObserver(IFgjDBObserver observer) {
		dbObservers.remove(observer);

		return dbObservers.size();
	}

	/**
	 * エンジンに対してコマンドを送る
	 */
	@Override
	public Object[] notifyDBObservers(IFgjDBCommand command) {
		// There is one result per registered observer, in the iteration order of the hash set.
		// Callers read only results[0], so with more than one observer, which result they get
		// depends on that order. With no observers the array is empty.
		List resultList = Collections.synchronizedList(new ArrayList());
		Iterator it = dbObservers.iterator();

		IFgjDBObserver observer;
		while (it.hasNext()) {
			observer = (IFgjDBObserver) it.next();
			resultList.add(observer.doCommandOnDB(command));
		}
		return resultList.toArray();
	}

	private ArrayList<Integer> getNumbers(String s) {

		ArrayList<Integer> retArray = new ArrayList<Integer>();
		// A null or blank input gives an empty list.
		if (s == null || "".equals(s.trim())) {
			return retArray;
		}

		String pattern1 = "[^0-9]+";
		s = Zen2Han(s);

		// The text is split on runs of non-digits after full-width digits are converted. For
		// example, "１２３-45ab6" gives [123, 45, 6].
		String[] retReg = regSplit(pattern1, s);

		for (int i = 0; i < retReg.length; i++) {
			if (!(retReg[i] == null || retReg[i].trim() == "")) {
				try {
					// Empty pieces, such as the one produced by a leading non-digit, and numbers
					// beyond the int range fail to parse and are skipped.
					int num = Integer.parseInt(retReg[i]);
					retArray.add(new Integer(num));
				} catch (Exception e) {
					// 数値に変換できない場合は無視
				}
			}
		}

		return retArray;
	}

	private String[] regSplit(String p, String s) {
		Pattern pattern = Pattern.compile(p); // ex)"[^0-9]+"

		return pattern.split(s);
	}

	// 全角数字を半角数字に変換
	private String Zen2Han(String in) {

		String han = "0123456789";
		String zen = "０１２３４５６７８９";

		// Each full-width digit is replaced by the half-width digit at the same position. For
		// example, "１２" becomes "12". All other characters are left as they are.
		for (int i = 0; i < han.length(); i++) {
			in = in.replace(zen.charAt(i), han.charAt(i));
		}

		return in;
	}

	public void incrementPreviewScroll() {
		// Moves the preview one record forward. The decrement below moves it one record back.
		main.getRecordSelector().getMyScrollbarUI().scrollByUnitManual(NEXT_ATENA_INDEX_INCREMENT);
	}

	public void decrementPreviewScroll() {
		main.getRecordSelector().getMyScrollbarUI().scrollByUnitManual(BACK_ATENA_INDEX_DECREMENT);
	}

	/**
	 * メニューのカテゴリ、選択肢の有効化
	 *
	 */
	public void setMacMenu() {

		// すべての選択肢を無効化
		main.macMenu.setAllItemEnabled(false);

		// 以下アイテムを有効化

		// ファイル
		main.macMenu.setEnableItem("menuFile", true);
		// ヘルプ
		main.macMenu.setEnableItem("menuHelp", true);

		// Every menu item is disabled first. Only the File and Help menus and these two items are
		// enabled while this chooser is shown.
		main.macMenu.setEnableItem("file_item4", true);
		main.macMenu.setEnableItem("help_item", true);

	}

	public void deleteData() {
		FgLogger.v(() -> "削除");
		int ret = FgOptionPane.showConfirmDialog(
				this.main,
				"選択中の宛て名データを破棄します。よろしいですか？",
				"筆ぐるめ",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		if (ret == JOptionPane.YES_OPTION) {
			// This follows the same path as the remove button in actionPerformed.
			if (recordBuffer.getRecordID() == -1) {
				setCurrentData();
				initChooser();
			} else {
				IFgjRecord removeRecode = db.getRecord(db.getRecordPos());
				Object[] results = notifyDBObservers(new FgjRemoveRecord());

				if (results != null && results.length > 0) {
					int recordPos = (Integer) ((IFgjDBCommandResult) results[0]).getResult();

					if (recordPos < 0) {
						newRecord();
					} else {
						setCurrentData();
					}

				}
				// アドレス帳が共有の場合
				AddressBookChooser addressBookChooser = AddressBookChooser.getInstance(main, canvas);
				String addressBookPath = addressBookChooser.getSelectedItemPath();
				if (AddressBookChooser.isCloudAddressBook(addressBookPath)) {
					String recordQueueFileName = AddressBookNameUtils.getShareName(new File(addressBookPath));

					LocalRecordQueue recordQueue = LocalRecordQueue.getInstance(recordQueueFileName);

					recordQueue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Delete, removeRecode.getRecordID());
				}
			}
		} else {
			updateIndexBar(true);
		}
	}

	public void dataDuplicate() {
		FgLogger.v(() -> "複製");

		// This follows the same path as the duplicate button in actionPerformed.
		IFgjRecord copiedRecord = copyRecord(getData());
		Object[] results = notifyDBObservers(new FgjAddRecord(copiedRecord));

		int count = (Integer) ((IFgjDBCommandResult) results[0]).getResult();
		if (count < 0) {
			FgjImportDialog.showMessageDialog(main, -count);
		} else {
			notifyDBObservers(new FgjUpdateIndexBar());
		}
	}

	public IFgjDB getIFgjDb() {
		// This returns the database object last set by setListAll, or the initial adapter before
		// initChooser has run.
		return this.db;
	}
}
