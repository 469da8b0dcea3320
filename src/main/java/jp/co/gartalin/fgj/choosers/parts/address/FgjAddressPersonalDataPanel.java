/*
 * Builds a Swing panel for editing one address-book entry's personal fields: full name, honorific,
 * reading, maiden name, sender choice and print choice, with back and next arrow buttons at either
 * end of the name row. setData fills the widgets from an IFgjRecord and turns the arrows on or off
 * from the record position of the database held by the AddressChooser given to the constructor.
 * getData reads the widgets back into a map keyed by FgjFieldCode names. actionPerformed turns a
 * click on an arrow into a request to step the chooser's preview backward or forward. Widgets are
 * created lazily by their getters, and initialize places them on a three-row, eight-column
 * GridBagLayout.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import jp.co.gartalin.fgj.choosers.AddressChooser;
import jp.co.gartalin.fgj.db.FgjDBStaticValues;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.gui.parts.FgjLabel;
import jp.co.gartalin.fgj.gui.parts.FgjLimitTextField;
import jp.co.gartalin.fgj.gui.parts.FgjLimitedComboBox;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 宛名個人情報パネル
 */
public class FgjAddressPersonalDataPanel extends JPanel {
	/**
	 * 単位コンポーネントサイズ
	 */
	private static final int CONPONENT_UNIT = 10;

	/**
	 * コンポーネント高さ
	 */
	private static final int CONPONENT_HEIGHT = 20;

	/**
	 * コンポーネント高さ(姓名ボックス)
	 */
	private static final int NAME_CONPONENT_HEIGHT = 25;

	/**
	 * コンポーネント高さ(パンネルコンポーネント)
	 */
	private static final int PANEL_CONPONENT_HEIGHT = 43;

	/**
	 * Button単位コンポーネントサイズ = CONPONENT_UNIT * 2.7
	 */
	private static final int BUTTON_CONPONENT_UNIT = 27;

	/**
	 * 姓名テキスト文字サイズ
	 */
	private static final int NAME_TEXT_FONT_SIZE = 20;

	/**
	 * ラベル名「氏名」
	 */
	private static final String LABEL_NAME = "氏名";

	/**
	 * ラベル名「敬称」
	 */
	private static final String LABEL_TERM= "敬称";

	/**
	 * ラベル名「ヨミ」
	 */
	private static final String LABEL_NAMEREADING = "ヨミ";

	/**
	 * ラベル名「旧姓」
	 */
	private static final String LABEL_MAIDENNAME = "旧姓";

	/**
	 * ラベル名「差出人指定」
	 */
	private static final String LABEL_SENDERTYPE = "差出人指定";

	/**
	 * ラベル名「印刷指定」
	 */
	private static final String LABEL_PRINTTYPE = "印刷指定";

	/**
	 * コンボボックス差出人指定
	 */
	private static final String[] sendTypes = { "標準", "差出人1", "差出人2", "差出人3", "差出人4", "差出人5" };

	/**
	 * コンボボックス印刷指定
	 */
	private static final String[] printTypes = { "印刷しない", "自宅宛のみ印刷", "会社宛のみ印刷", "両方印刷" };

	private JPanel panelNameTerm; // 未使用
	private JPanel panelNameReadingMaiden; // 未使用
	private JPanel panelgetpanelSenderPrint; // 未使用

	private JLabel lblName;
	private JLabel lblMaidenName;
	private JLabel lblNameReading;
	private JLabel lblTerm;
	private JLabel lblSenderType;
	private JLabel lblPrintType;

	private JTextField txtName;
	private JTextField txtMaidenName;
	private JTextField txtNameReading;
	private JComboBox cmbTerm;
	private JComboBox cmbSenderType;
	private JComboBox cmbPrintType;

	private JButton buttonAtenaBack;
	private JButton buttonAtenaNext;

	/**
	 * Chooser whose database supplies the record position and count used in setData and which
	 * receives the scroll requests from actionPerformed; it is assigned last in the constructor,
	 * so those methods need construction to have finished.
	 */
	private AddressChooser addresChooserInce;

	/**
	 * Created in initialize and attached to or detached from both arrow buttons by
	 * setListenerEnabled.
	 */
	private FgjAddressPersonalDataPanelActionListener listener;
	
	private String saveNameText;

	/**
	 * 個人情報データMap返す
	 */
	public Map getData() {
		// A fresh map is built on each call. The two type fields are stored as Integer positions,
		// 0 to 5 into sendTypes and 0 to 3 into printTypes, or -1 when nothing is selected.
		Map data = Collections.synchronizedMap(new HashMap());
		data.put(FgjFieldCode.FULLNAME.toString(), this.getTxtName().getText());
		data.put(FgjFieldCode.MAIDENNAME.toString(), this.getTxtMaidenName().getText());
		data.put(FgjFieldCode.FULLNAMEREADING.toString(), this.getTxtNameReading().getText());
		// The honorific is read from the editable combo's editor text rather than from the
		// selected item, so a term typed in that is not in the list is kept.
		String term = ((JTextField)this.getCmbTerm().getEditor().getEditorComponent()).getText();
		// The first entry of FgjDBStaticValues.terms() stands for no honorific and is stored as an
		// empty string. setData does the reverse, so an empty TERM comes back on screen as that
		// first entry.
		if (0 == term.compareTo(FgjDBStaticValues.terms()[0])) {
			term = "";
		}
		data.put(FgjFieldCode.TERM.toString(), term);
		data.put(FgjFieldCode.SENDERTYPE.toString(), new Integer(this.getCmbSenderType().getSelectedIndex()));
		data.put(FgjFieldCode.PRINTTYPE.toString(), new Integer(this.getCmbPrintType().getSelectedIndex()));

		return data;
	}

	/**
	 * 個人情報データ設定
	 */
	public void setData(IFgjRecord data) {
		// Each field is read with getField and then toString, so every listed field must be
		// present and non-null in the record.
		getTxtName().setText(data.getField(FgjFieldCode.FULLNAME.toString()).toString());
		getTxtMaidenName().setText(data.getField(FgjFieldCode.MAIDENNAME.toString()).toString());
		getTxtNameReading().setText(data.getField(FgjFieldCode.FULLNAMEREADING.toString()).toString());
		String term = data.getField(FgjFieldCode.TERM.toString()).toString();
		// An empty term selects index 0 and shows the first terms() entry, the display form of no
		// honorific that getData maps back to empty.
		if (0 == term.compareTo("")) {
			term = FgjDBStaticValues.terms()[0];
			this.getCmbTerm().setSelectedIndex(0);
		}
		((JTextField)this.getCmbTerm().getEditor().getEditorComponent()).setText(term);

		// SENDERTYPE and PRINTTYPE must be Integer values, as getData writes them.
		// setSelectedIndex then needs them in range (0 to 5 and 0 to 3, or -1 to clear), and
		// JComboBox rejects other values with an IllegalArgumentException.
		int st = ((Integer)data.getField(FgjFieldCode.SENDERTYPE.toString())).intValue();
		int pt = ((Integer)data.getField(FgjFieldCode.PRINTTYPE.toString())).intValue();
		this.getCmbSenderType().setSelectedIndex(st);
		this.getCmbPrintType().setSelectedIndex(pt);

		// Position 0 is the first record and -1 means no current record; either one disables the
		// back arrow. The else branch only re-enables the arrow if it was off.
		if (0 == addresChooserInce.getIFgjDb().getRecordPos() ||
				-1 == addresChooserInce.getIFgjDb().getRecordPos()) {
			this.getbuttonAtenaBack().setEnabled(false);
		} else if (!this.getbuttonAtenaBack().isEnabled()) {
			this.getbuttonAtenaBack().setEnabled(true);
		}

		// Next is off on the last record: with 5 records, position 4 gives 4 + 1 == 5. With 0
		// records and position -1, -1 + 1 == 0 also disables it.
		if (addresChooserInce.getIFgjDb().getRecordPos() + 1 == addresChooserInce.getIFgjDb().getRecordCount()) {
			this.getbuttonAtenaNext().setEnabled(false);
		} else if (!this.getbuttonAtenaNext().isEnabled()) {
			this.getbuttonAtenaNext().setEnabled(true);
		}
	}

	/**
	 * @param addressChooser
	 */
	public FgjAddressPersonalDataPanel(AddressChooser addressChooser) {
		super();
		// initialize creates the listener, so it must run before setListenerEnabled registers that
		// listener with the arrow buttons.
		initialize();
		setListenerEnabled(true);

		addresChooserInce = addressChooser;
	}

	/**
	 * 張り付け
	 */
	private void initialize() {

		// コンポーネント配置処理
		// レイアウト処理
		final GridBagLayout gb = new GridBagLayout();
		this.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		// CONPONENT_UNIT / 5 is 2, the 2-pixel gap used between cells throughout; the back button
		// gets it only on its right side.
		gbc.insets = new Insets(0, 0, 0, CONPONENT_UNIT / 5);

		// 追加:前画面ボタン
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gb.setConstraints(getbuttonAtenaBack(), gbc);
		this.add(getbuttonAtenaBack());
		gbc.insets = new Insets(CONPONENT_UNIT / 5, CONPONENT_UNIT / 5, CONPONENT_UNIT / 5, CONPONENT_UNIT /5);

		// 追加:ラベル名「氏名」
		gbc.gridx = GridBagConstraints.RELATIVE;
		// With gridx RELATIVE each add goes one cell right of the previous one, so row 0 ends up
		// as: back button in column 0, name label 1, name text 2 to 4, honorific label 5,
		// honorific combo 6, next button 7.
		gbc.weightx = 0.1;
		gb.setConstraints(getLblName(), gbc);
		this.add(getLblName());
		// 追加:テキスト「氏名」
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.55;
		gbc.gridwidth = 3;
		gb.setConstraints(getTxtName(), gbc);
		this.add(getTxtName());

		// 追加:ラベル名「敬称」
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.2;
		gbc.gridwidth = 1;
		gb.setConstraints(getLblTerm(), gbc);
		this.add(getLblTerm());
		// 追加:コンボボックス「敬称」
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.15;
		gb.setConstraints(getCmbTerm(), gbc);
		this.add(getCmbTerm());

		// The next button keeps only a 2-pixel left gap so it sits against the panel's right edge,
		// mirroring the back button.
		gbc.insets = new Insets(0, CONPONENT_UNIT / 5, 0, 0);
		// 追加:次画面ボタン
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.0;
		gb.setConstraints(getbuttonAtenaNext(), gbc);
		this.add(getbuttonAtenaNext());

		// 境界線
		JPanel panelBorderLine = new JPanel();
		panelBorderLine.setMinimumSize(panelBorderLine.getPreferredSize());
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weightx = 1.0;
		// A gridwidth of 8 covers columns 0 to 7, the whole of row 0. Because it is added after
		// the row's controls, Swing paints it beneath them, so only its matte border shows: one
		// pixel at the top and bottom in RGB 201, 201, 201.
		gbc.gridwidth = 8;
		gbc.insets = new Insets(0, 0, 0, 0);
		gb.setConstraints(panelBorderLine, gbc);
		panelBorderLine.setBorder(new MatteBorder(new Insets(1, 0, 1, 0), new Color(201, 201, 201)));
		this.add(panelBorderLine);
		// fill and anchor are reset because the later rows reuse the same constraints object.
		// setConstraints copies its values, so later changes don't move components already placed.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		
		// 調整:空白部分
		JPanel panelNameTerm1 = new JPanel(); 
		// Fixed 26-pixel spacers fill columns 0 and 7 of rows 1 and 2, the columns the arrow
		// buttons hold in row 0, so the middle fields use the same columns as the name row.
		panelNameTerm1.setPreferredSize(new Dimension(26, CONPONENT_HEIGHT));
		panelNameTerm1.setMinimumSize(panelNameTerm1.getPreferredSize());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, 0, 6, CONPONENT_UNIT / 5);
		gb.setConstraints(panelNameTerm1, gbc);
		this.add(panelNameTerm1);

		// 追加:ラベル名「ヨミ」
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.1;
		// The 10-pixel top inset spaces the reading row from the bordered name row. This inset set
		// carries on to the rest of row 1 until the right-hand spacer replaces it.
		gbc.insets = new Insets(CONPONENT_UNIT * 1, CONPONENT_UNIT / 5, -6, CONPONENT_UNIT / 5);
		gb.setConstraints(getLblNameReading(), gbc);
		this.add(getLblNameReading());
		// 追加:テキスト「ヨミ」
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.4;
		gb.setConstraints(getTxtNameReading(), gbc);
		this.add(getTxtNameReading());

		// 追加:ラベル名「旧姓」
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.15;
		gb.setConstraints(getLblMaidenName(), gbc);
		this.add(getLblMaidenName());
		// 追加:テキスト「旧姓」
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.35;
		// Row 1 is laid out as: spacer in column 0, reading label 1, reading field 2, maiden label
		// 3, maiden field 4 to 6, spacer 7. Row 2 repeats this pattern with the sender and print
		// controls.
		gbc.gridwidth = 3;
		gb.setConstraints(getTxtMaidenName(), gbc);
		this.add(getTxtMaidenName());

		gbc.anchor = GridBagConstraints.EAST;
		// 調整:空白部分
		JPanel panelNameTerm2 = new JPanel();
		panelNameTerm2.setPreferredSize(new Dimension(26, CONPONENT_HEIGHT));
		panelNameTerm2.setMinimumSize(panelNameTerm2.getPreferredSize());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, CONPONENT_UNIT / 5, 0, 0);
		gb.setConstraints(panelNameTerm2, gbc);
		this.add(panelNameTerm2);
		gbc.anchor = GridBagConstraints.WEST;

		// 調整:空白部分
		JPanel panelNameTerm3 = new JPanel();
		panelNameTerm3.setPreferredSize(new Dimension(26, CONPONENT_HEIGHT));
		panelNameTerm3.setMinimumSize(panelNameTerm3.getPreferredSize());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, 0, 0, CONPONENT_UNIT / 5);
		gb.setConstraints(panelNameTerm3, gbc);
		this.add(panelNameTerm3);

		// 追加:ラベル名「差出人指定」
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.1;
		// The same 10-pixel top gap separates row 2 from row 1, but with no left inset, unlike the
		// reading label's 2 pixels.
		gbc.insets = new Insets(CONPONENT_UNIT, 0, 0, CONPONENT_UNIT / 5);
		gb.setConstraints(getLblSenderType(), gbc);
		this.add(getLblSenderType());
		// 追加:コンボボックス「差出人指定」
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.4;
		gb.setConstraints(getCmbSenderType(), gbc);
		this.add(getCmbSenderType());

		// 追加:ラベル名「印刷指定」
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.15;
		gb.setConstraints(getLblPrintType(), gbc);
		this.add(getLblPrintType());
		// 追加:コンボボックス「印刷指定」
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.35;
		gbc.gridwidth = 3;
		gb.setConstraints(getCmbPrintType(), gbc);
		this.add(getCmbPrintType());

		gbc.anchor = GridBagConstraints.EAST;
		// 調整:空白部分
		JPanel panelNameTerm4 = new JPanel();
		panelNameTerm4.setPreferredSize(new Dimension(26, CONPONENT_HEIGHT));
		panelNameTerm4.setMinimumSize(panelNameTerm4.getPreferredSize());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		// The 25-pixel bottom inset on the last cell adds space beneath row 2.
		gbc.insets = new Insets(0, CONPONENT_UNIT / 5, 25, 0);
		gb.setConstraints(panelNameTerm4, gbc);
		this.add(panelNameTerm4);

		// イベントリスナ設定
		listener = new FgjAddressPersonalDataPanelActionListener(this);

		saveNameText = new String("");
	}

	/**
	 * 前のコントロールへ
	 */
	public JButton getbuttonAtenaBack() {
		// Built once on first call and reused. The button takes no keyboard focus, and its pressed
		// and disabled states show their own icons; the disabled icon appears when setData turns
		// the button off.
		if (buttonAtenaBack == null) {
			buttonAtenaBack = new JButton(ResourceLoader.getIcon("/resources/chooser/address/AtenaBack_1.png"));
			buttonAtenaBack.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/AtenaBack_2.png"));
			buttonAtenaBack.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/AtenaBack_3.png"));
			buttonAtenaBack.setPreferredSize(new Dimension(BUTTON_CONPONENT_UNIT, PANEL_CONPONENT_HEIGHT));
			buttonAtenaBack.setMinimumSize(buttonAtenaBack.getPreferredSize());
			buttonAtenaBack.setFocusable(false);
		}
		return buttonAtenaBack;

	}

	/**
	 * 次のコントロールへ
	 */
	public JButton getbuttonAtenaNext() {
		// Built the same way as getbuttonAtenaBack, using the forward icons.
		if (buttonAtenaNext == null) {
			buttonAtenaNext = new JButton(ResourceLoader.getIcon("/resources/chooser/address/AtenaNext_1.png"));
			buttonAtenaNext.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/AtenaNext_2.png"));
			buttonAtenaNext.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/AtenaNext_3.png"));
			buttonAtenaNext.setPreferredSize(new Dimension(BUTTON_CONPONENT_UNIT, PANEL_CONPONENT_HEIGHT));
			buttonAtenaNext.setMinimumSize(buttonAtenaNext.getPreferredSize());
			buttonAtenaNext.setFocusable(false);
		}
		return buttonAtenaNext;
	}

	/**
	 * ラベルコンポーネント準備
	 */
	public JLabel getLblName() {
		// Each label getter calls the matching field getter for setLabelFor, which creates that
		// field if it doesn't exist yet, so the getters can be called in any order.
		if (lblName == null) {
			lblName = new FgjLabel(LABEL_NAME, SwingConstants.RIGHT);
			lblName.setPreferredSize(new Dimension(CONPONENT_UNIT * 4, NAME_CONPONENT_HEIGHT));
			lblName.setMinimumSize(lblName.getPreferredSize());
			lblName.setLabelFor(this.getTxtName());
		}
		return lblName;
	}

	/**
	 * 姓名テキストコンポーネント準備
	 */
	public JTextField getTxtName() {
		if (txtName == null) {
			txtName = new FgjLimitTextField(15, 10);
			txtName.setPreferredSize(new Dimension(CONPONENT_UNIT * 10, NAME_CONPONENT_HEIGHT));
			txtName.setMinimumSize(txtName.getPreferredSize());
			txtName.enableInputMethods(true);
			// The font size works out to 10 * 20 / 10 = 20 points, in the default family because
			// the name passed is null.
			txtName.setFont(new Font(null, Font.PLAIN, CONPONENT_UNIT * NAME_TEXT_FONT_SIZE / 10));
			txtName.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		}		
		return txtName;
	}

	/**
	 * 敬称ラベルコンポーネント準備
	 */
	public JLabel getLblTerm() {
		if (lblTerm == null) {
			lblTerm = new FgjLabel(LABEL_TERM, SwingConstants.RIGHT);
			lblTerm.setPreferredSize(new Dimension(CONPONENT_UNIT * 2, NAME_CONPONENT_HEIGHT));
			lblTerm.setMinimumSize(lblTerm.getPreferredSize());
			lblTerm.setLabelFor(this.getCmbTerm());
		}
		return lblTerm;
	}

	/**
	 * 敬称コンボボックスコンポーネント準備
	 */
	public JComboBox getCmbTerm() {
		if (cmbTerm == null) {
			// The combo is editable, so users may type an honorific that is not in
			// FgjDBStaticValues.terms(). For that reason getData and setData work through the
			// editor text.
			cmbTerm = new FgjLimitedComboBox(5, FgjDBStaticValues.terms());
			cmbTerm.setEditable(true);
			cmbTerm.setPreferredSize(new Dimension(CONPONENT_UNIT * 6, NAME_CONPONENT_HEIGHT));
			cmbTerm.setMinimumSize(cmbTerm.getPreferredSize());
		}
		return cmbTerm;
	}
	/**
	 * ヨミラベルコンポーネント準備
	 */
	public JLabel getLblNameReading() {
		if (lblNameReading == null) {
			lblNameReading = new FgjLabel(LABEL_NAMEREADING, SwingConstants.RIGHT);
			lblNameReading.setPreferredSize(new Dimension(CONPONENT_UNIT * 4, CONPONENT_HEIGHT));
			lblNameReading.setMinimumSize(lblNameReading.getPreferredSize());
			lblNameReading.setLabelFor(this.getTxtNameReading());
		}
		return lblNameReading;
	}

	/**
	 * ヨミテキストコンポーネント準備
	 */
	public JTextField getTxtNameReading() {
		if (txtNameReading == null) {
			txtNameReading = new FgjLimitTextField(30, 15);
			txtNameReading.setPreferredSize(new Dimension(CONPONENT_UNIT * 10, CONPONENT_HEIGHT));
			txtNameReading.setMinimumSize(txtNameReading.getPreferredSize());
			txtNameReading.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		}
		return txtNameReading;
	}

	/**
	 * 旧姓ラベルコンポーネント準備
	 */
	public JLabel getLblMaidenName() {
		if (lblMaidenName == null) {
			lblMaidenName = new FgjLabel(LABEL_MAIDENNAME, SwingConstants.RIGHT);
			lblMaidenName.setPreferredSize(new Dimension(CONPONENT_UNIT * 2, CONPONENT_HEIGHT));
			lblMaidenName.setMinimumSize(lblMaidenName.getPreferredSize());
			lblMaidenName.setLabelFor(this.getTxtMaidenName());
		}
		return lblMaidenName;
	}

	/**
	 * 旧姓テキストコンポーネント準備
	 */
	public JTextField getTxtMaidenName() {
		if (txtMaidenName == null) {
			txtMaidenName = new FgjLimitTextField(15, 5);
			txtMaidenName.setPreferredSize(new Dimension(CONPONENT_UNIT * 6, CONPONENT_HEIGHT));
			txtMaidenName.setMinimumSize(txtMaidenName.getPreferredSize());
			txtMaidenName.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		}
		return txtMaidenName;
	}

	/**
	 * 差出人指定ラベルコンポーネント準備
	 */
	public JLabel getLblSenderType() {
		if (lblSenderType == null) {
			lblSenderType = new FgjLabel(LABEL_SENDERTYPE, SwingConstants.RIGHT);
			lblSenderType.setPreferredSize(new Dimension(CONPONENT_UNIT * 8, CONPONENT_HEIGHT));
			lblSenderType.setMinimumSize(lblSenderType.getPreferredSize());
			lblSenderType.setLabelFor(getCmbSenderType());
		}
		return lblSenderType;
	}

	/**
	 * 差出人指定コンボボックスコンポーネント準備
	 */
	public JComboBox getCmbSenderType() {
		if (cmbSenderType == null) {
			cmbSenderType = new FgjLimitedComboBox(sendTypes);
			cmbSenderType.setPreferredSize(new Dimension(CONPONENT_UNIT * 10, CONPONENT_HEIGHT));
			cmbSenderType.setMinimumSize(cmbSenderType.getPreferredSize());
		}
		return cmbSenderType;
	}


	/**
	 * 印刷指定ラベルコンポーネント準備
	 */
	public JLabel getLblPrintType() {
		if (lblPrintType == null) {
			lblPrintType = new FgjLabel(LABEL_PRINTTYPE, SwingConstants.RIGHT);
			lblPrintType.setPreferredSize(new Dimension(CONPONENT_UNIT * 6, CONPONENT_HEIGHT));
			lblPrintType.setMinimumSize(lblPrintType.getPreferredSize());
			lblPrintType.setLabelFor(getCmbPrintType());
		}
		return lblPrintType;
	}

	/**
	 * 印刷指定コンボボックスコンポーネント準備
	 */
	public JComboBox getCmbPrintType() {
		if (cmbPrintType == null) {
			cmbPrintType = new FgjLimitedComboBox(printTypes);
			cmbPrintType.setPreferredSize(new Dimension(CONPONENT_UNIT * 15, CONPONENT_HEIGHT));
			cmbPrintType.setMinimumSize(cmbPrintType.getPreferredSize());
		}
		return cmbPrintType;
	}

	/**
	 * Listenerをセットまたは除去
	 * @param isEnabled
	 *            セットならtrue、除去ならfalse
	 */
	public void setListenerEnabled(boolean isEnabled) {
		// Listeners are not deduplicated: enabling twice registers the listener twice and each
		// click is then delivered twice, while one disable removes only one copy.
		if (isEnabled) {
			getbuttonAtenaBack().addActionListener(listener);
			getbuttonAtenaNext().addActionListener(listener);
		} else {
			getbuttonAtenaBack().removeActionListener(listener);
			getbuttonAtenaNext().removeActionListener(listener);
		}
	}

	/**
	 * Compares the event source with the two arrow buttons: back asks the chooser to decrement its
	 * preview scroll and next asks it to increment. Any other source is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(getbuttonAtenaBack())) {
			addresChooserInce.decrementPreviewScroll();
		} else if (e.getSource().equals(getbuttonAtenaNext())) {
			addresChooserInce.incrementPreviewScroll();
		}
	}
}
