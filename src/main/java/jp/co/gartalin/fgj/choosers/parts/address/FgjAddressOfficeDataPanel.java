/*
 * Builds and backs a Swing form for the office part of an address entry: company name, its
 * reading, two section fields and an editable title combo box, placed above whatever the
 * superclass adds. The constructor sets a GridBagLayout and fills it through layoutComponents,
 * which finishes by handing the same layout and constraints to super.initialize. Each component is
 * created lazily by its getter, so any getter, including one reached through another getter's
 * setLabelFor call, builds its target on first use. getData and setData move values between the
 * screen and records keyed by FgjFieldCode names, mapping the first entry of each combo list to
 * and from an empty string.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import jp.co.gartalin.fgj.db.FgjDBStaticValues;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.gui.parts.FgjLabel;
import jp.co.gartalin.fgj.gui.parts.FgjLimitTextField;
import jp.co.gartalin.fgj.gui.parts.FgjLimitedComboBox;

/**
 * 事務所情報パネルクラスです。
 * 
 */
public class FgjAddressOfficeDataPanel extends AbstractFgjAddressDataPanel {

	// タイトル類
	private static final String LABEL_COMPANYNAME = "会社名";
	private static final String LABEL_COMPANYREADING = "ヨミ";
	private static final String LABEL_SECTION1 = "部署1";
	private static final String LABEL_SECTION2 = "部署2";
	private static final String LABEL_TITLE = "役職";

	/**
	 * Labels and inputs stay null until their getter first builds them, so other code should reach
	 * them only through the getters, never the fields.
	 */
	private FgjLabel lblCompanyName;
	private FgjLabel lblCompanyNameReading;
	private FgjLabel lblSection1;
	private FgjLabel lblSection2;
	private FgjLabel lblTitle;
	
	private FgjLimitTextField txtCompanyName;
	private FgjLimitTextField txtCompanyNameReading;
	private FgjLimitTextField txtSection1;
	private FgjLimitTextField txtSection2;
	private FgjLimitedComboBox cmbTitle;

	/**
	 * 事務所情報パネルを生成します。
	 */
	public FgjAddressOfficeDataPanel() {
		initialize();
	}

	/**
	 * Creates one GridBagLayout and one GridBagConstraints and shares both with layoutComponents,
	 * which mutates the constraints row by row before passing them to the superclass.
	 */
	private void initialize() {
		GridBagLayout gb = new GridBagLayout();
		this.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();
	
		layoutComponents(gb, gbc);
	}

	/**
	 * 画面上のデータをMapに格納して返します。
	 * 
	 * @return データが格納されたMap
	 */
	public Map getData() {
		// Each key is an FgjFieldCode name and each value is the raw text on screen, so blank
		// fields come back as empty strings; the inherited zip, address, phone, mail and URI
		// inputs are read along with this panel's own fields.
		Map data = Collections.synchronizedMap(new HashMap());

		data.put(FgjFieldCode.OFFICE_ZIPCODE.toString(), getTxtZipCode().getText());
		// Reads the editor's text rather than the selected item, so a typed prefecture that is not
		// in the list is captured as well; the cast assumes the combo's editor component is a
		// JTextField.
		String prefecture = ((JTextField) getCmbPrefecture().getEditor().getEditorComponent()).getText();
		// The first prefecture entry acts as the unset value: if the editor shows exactly that
		// entry, an empty string is stored, which mirrors setData turning an empty value into that
		// entry.
		if (prefecture.compareTo(FgjDBStaticValues.prefectures()[0]) == 0) {
			prefecture = new String();
		}
		data.put(FgjFieldCode.OFFICE_PREFECTURE.toString(), prefecture);
		data.put(FgjFieldCode.OFFICE_ADDRESS.toString(),
			getScpAddress2().getTextArea().getText());
		data.put(FgjFieldCode.OFFICE_TEL.toString(), getTxtTel().getText());
		data.put(FgjFieldCode.OFFICE_FAX.toString(), getTxtFax().getText());
		data.put(FgjFieldCode.OFFICE_MOBILE.toString(), getTxtMobilePhone().getText());
		data.put(FgjFieldCode.OFFICE_MAIL.toString(), getTxtMail().getText());
		data.put(FgjFieldCode.OFFICE_URI.toString(), getTxtURI().getText());
		data.put(FgjFieldCode.OFFICE_COMPANYNAME.toString(), getTxtCompanyName().getText());
		data.put(FgjFieldCode.OFFICE_COMPANYNAMEREADING.toString(), getTxtCompanyNameReading().getText());
		data.put(FgjFieldCode.OFFICE_SECTION1.toString(), getTxtSection1().getText());
		data.put(FgjFieldCode.OFFICE_SECTION2.toString(), getTxtSection2().getText());
		
		// Follows the same rule as prefecture: text equal to titles()[0] is saved as empty, so a
		// record loaded with no title and saved unchanged keeps an empty title.
		String title = ((JTextField) getCmbTitle().getEditor().getEditorComponent()).getText();
		if (title.compareTo(FgjDBStaticValues.titles()[0]) == 0) {
			title = new String();
		}
		data.put(FgjFieldCode.OFFICE_TITLE.toString(), title);

		return data;
	}

	/**
	 * レコードクラスのデータを画面に設定します。
	 * 
	 * @param data 事務所データ
	 */
	public void setData(IFgjRecord data) {

		// Each value is cast to String, so a record field holding any other type throws
		// ClassCastException here.
		getTxtZipCode().setText((String)data.getField(FgjFieldCode.OFFICE_ZIPCODE.toString()));
		String prefecture = (String)data.getField(FgjFieldCode.OFFICE_PREFECTURE.toString());
		// An empty prefecture is shown as the first list entry with index 0 selected; a null
		// prefecture throws NullPointerException, because compareTo is called on it.
		if (prefecture.compareTo("")==0) {
			prefecture = FgjDBStaticValues.prefectures()[0];
			// The index is selected first and the editor text is written after it, so the editor
			// ends up showing the chosen string whatever the selection placed there.
			getCmbPrefecture().setSelectedIndex(0);
		}
		((JTextField) getCmbPrefecture().getEditor().getEditorComponent()).setText(prefecture);
		
		getScpAddress2().getTextArea().setText((String)data.getField(FgjFieldCode.OFFICE_ADDRESS.toString()));
		getTxtTel().setText((String)data.getField(FgjFieldCode.OFFICE_TEL.toString()));
		getTxtFax().setText((String)data.getField(FgjFieldCode.OFFICE_FAX.toString()));
		getTxtMobilePhone().setText((String)data.getField(FgjFieldCode.OFFICE_MOBILE.toString()));
		getTxtMail().setText((String)data.getField(FgjFieldCode.OFFICE_MAIL.toString()));
		getTxtURI().setText((String)data.getField(FgjFieldCode.OFFICE_URI.toString()));
		getTxtCompanyName().setText((String)data.getField(FgjFieldCode.OFFICE_COMPANYNAME.toString()));
		getTxtCompanyNameReading().setText((String)data.getField(FgjFieldCode.OFFICE_COMPANYNAMEREADING.toString()));
		getTxtSection1().setText((String)data.getField(FgjFieldCode.OFFICE_SECTION1.toString()));
		getTxtSection2().setText((String)data.getField(FgjFieldCode.OFFICE_SECTION2.toString()));
		
		// Example: "" becomes titles()[0] on screen, and getData later turns that entry back into
		// "", so the round trip is stable; a null title throws NullPointerException at compareTo.
		String title = (String)data.getField(FgjFieldCode.OFFICE_TITLE.toString());
		if (title.compareTo("")==0) {
			// 何もセットされていないときはデフォルトの役職をセットする
			title = FgjDBStaticValues.titles()[0];
			getCmbTitle().setSelectedIndex(0);
		}
		((JTextField) getCmbTitle().getEditor().getEditorComponent()).setText(title);
	}

	/**
	 * コンポーネントをレイアウトします。
	 * 
	 * @param gb
	 * @param gbc
	 */
	private void layoutComponents(GridBagLayout gb, GridBagConstraints gbc) {
		{	
			// These are the starting constraints: each cell is one row tall, fills its cell, is
			// anchored to the top, and begins at column 0, row 0. Later rows change only gridx,
			// gridy, gridwidth, weightx and insets.
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.insets = new Insets(2, 4, 2, 4);
			gbc.gridx = 0;
			gbc.gridy = 0;
	
			// 会社名
			gbc.gridwidth = 1;
			// The label column gets weightx 0, so any extra width goes to the field column.
			gbc.weightx = 0;
			gbc.insets = new Insets(2, 4, 2, 4);
			gb.setConstraints(getLblCompanyName(), gbc);
			this.add(getLblCompanyName());

			// RELATIVE places the field right after its label and REMAINDER ends the row; weightx
			// 1 lets the field take spare width, and the right inset grows to 10.
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.insets = new Insets(2, 4, 2, 10);
			gb.setConstraints(getTxtCompanyName(), gbc);
			this.add(getTxtCompanyName());

			// ヨミ
			gbc.gridx = 0;
			gbc.gridy++;
			// gridwidth, weightx and insets must be reset because the field before left REMAINDER,
			// 1 and a right inset of 10 in the shared constraints.
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.insets = new Insets(2, 4, 2, 4);
			gb.setConstraints(getLblCompanyNameReading(), gbc);
			this.add(getLblCompanyNameReading());

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.insets = new Insets(2, 4, 2, 10);
			gb.setConstraints(getTxtCompanyNameReading(), gbc);
			this.add(getTxtCompanyNameReading());

			// 部署1
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.insets = new Insets(2, 4, 2, 4);
			gb.setConstraints(getLblSection1(), gbc);
			this.add(getLblSection1());

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.insets = new Insets(2, 4, 2, 10);
			gb.setConstraints(getTxtSection1(), gbc);
			this.add(getTxtSection1());

			// 部署2
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.insets = new Insets(2, 4, 2, 4);
			gb.setConstraints(getLblSection2(), gbc);
			this.add(getLblSection2());

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.insets = new Insets(2, 4, 2, 10);
			gb.setConstraints(getTxtSection2(), gbc);
			this.add(getTxtSection2());

			// 役職
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.insets = new Insets(2, 4, 2, 4);
			gb.setConstraints(getLblTitle(), gbc);
			this.add(getLblTitle());

			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.insets = new Insets(2, 4, 2, 10);
			// The title combo fills its row like the text fields, which makes rows 0 to 4 this
			// panel's own.
			gb.setConstraints(getCmbTitle(), gbc);
			this.add(getCmbTitle());
			
			// 基本レイアウト
			gbc.gridx = 0;
			// gridy moves to row 5 and gridx back to 0 before the superclass adds its components
			// with the same layout and constraints, so its rows begin below the title row.
			gbc.gridy++;
			super.initialize(gb, gbc);
		}
	}

	/**
	 * @return 会社名ラベル
	 */
	public FgjLabel getLblCompanyName() {
		if (lblCompanyName == null) {
			// Right-aligned text lines labels up against their fields; making the minimum size
			// equal to the 66x20 preferred size keeps GridBagLayout from shrinking them when space
			// is short.
			lblCompanyName = new FgjLabel(LABEL_COMPANYNAME, SwingConstants.RIGHT);
			lblCompanyName.setPreferredSize(new Dimension(66, 20));
			lblCompanyName.setMinimumSize(lblCompanyName.getPreferredSize());
			// setLabelFor calls getTxtCompanyName, so building this label also builds the field if
			// it does not exist yet.
			lblCompanyName.setLabelFor(getTxtCompanyName());
		}
		return lblCompanyName;
	}
	
	/**
	 * @return 会社名
	 */
	public FgjLimitTextField getTxtCompanyName() {
		if (txtCompanyName == null) {
			// 30 is passed to the FgjLimitTextField constructor, and the other text fields pass 50
			// or 30; the light gray one-pixel LineBorder replaces the default border.
			txtCompanyName = new FgjLimitTextField(30);
			txtCompanyName.setPreferredSize(new Dimension(242, 20));
			txtCompanyName.setMinimumSize(txtCompanyName.getPreferredSize());
			txtCompanyName.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		}
		return txtCompanyName;
	}

	
	/**
	 * @return 会社名ヨミラベル
	 */
	public FgjLabel getLblCompanyNameReading() {
		if (lblCompanyNameReading == null) {
			lblCompanyNameReading = new FgjLabel(LABEL_COMPANYREADING, SwingConstants.RIGHT);
			lblCompanyNameReading.setPreferredSize(new Dimension(66, 20));
			lblCompanyNameReading.setMinimumSize(lblCompanyNameReading.getPreferredSize());
			lblCompanyNameReading.setLabelFor(getTxtCompanyNameReading());
		}
		return lblCompanyNameReading;
	}
	
	/**
	 * @return 会社名ヨミ
	 */
	public FgjLimitTextField getTxtCompanyNameReading() {
		if (txtCompanyNameReading == null) {
			txtCompanyNameReading = new FgjLimitTextField(50);
			txtCompanyNameReading.setPreferredSize(new Dimension(242, 20));
			txtCompanyNameReading.setMinimumSize(txtCompanyNameReading.getPreferredSize());
			txtCompanyNameReading.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		}
		return txtCompanyNameReading;
	}
	
	/**
	 * @return 部署1ラベル
	 */
	public FgjLabel getLblSection1() {
		if (lblSection1 == null) {
			lblSection1 = new FgjLabel(LABEL_SECTION1, SwingConstants.RIGHT);
			lblSection1.setPreferredSize(new Dimension(66, 20));
			lblSection1.setMinimumSize(lblSection1.getPreferredSize());
			lblSection1.setLabelFor(getTxtSection1());
		}
		return lblSection1;
	}
	
	/**
	 * @return 部署1
	 */
	public FgjLimitTextField getTxtSection1() {
		if (txtSection1 == null) {
			txtSection1 = new FgjLimitTextField(30);
			txtSection1.setPreferredSize(new Dimension(242, 20));
			txtSection1.setMinimumSize(txtSection1.getPreferredSize());
			txtSection1.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		}
		return txtSection1;
	}
	
	/**
	 * @return 部署2ラベル
	 */
	public FgjLabel getLblSection2() {
		if (lblSection2 == null) {
			lblSection2 = new FgjLabel(LABEL_SECTION2, SwingConstants.RIGHT);
			lblSection2.setPreferredSize(new Dimension(66, 20));
			lblSection2.setMinimumSize(lblSection2.getPreferredSize());
			lblSection2.setLabelFor(getTxtSection2());
		}
		return lblSection2;
	}
	
	/**
	 * @return 部署2
	 */
	public FgjLimitTextField getTxtSection2() {
		if (txtSection2 == null) {
			txtSection2 = new FgjLimitTextField(30);
			txtSection2.setPreferredSize(new Dimension(242, 20));
			txtSection2.setMinimumSize(txtSection2.getPreferredSize());
			txtSection2.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		}
		return txtSection2;
	}
	
	/**
	 * @return 役職ラベル
	 */
	public FgjLabel getLblTitle() {
		if (lblTitle == null) {
			lblTitle = new FgjLabel(LABEL_TITLE, SwingConstants.RIGHT);
			lblTitle.setPreferredSize(new Dimension(66, 20));
			lblTitle.setMinimumSize(lblTitle.getPreferredSize());
			lblTitle.setLabelFor(getCmbTitle());
		}
		return lblTitle;
	}
	
	/**
	 * @return 役職
	 */
	public FgjLimitedComboBox getCmbTitle() {
		if (cmbTitle == null) {
			// Built from FgjDBStaticValues.titles(), whose first entry is the value that getData
			// and setData treat as no title; setEditable(true) lets users type titles outside the
			// list, and getData reads those from the editor.
			cmbTitle = new FgjLimitedComboBox(20, FgjDBStaticValues.titles());
			cmbTitle.setEditable(true);
			cmbTitle.setPreferredSize(new Dimension(242, 20));
			cmbTitle.setMinimumSize(cmbTitle.getPreferredSize());
		}
		return cmbTitle;
	}
}
