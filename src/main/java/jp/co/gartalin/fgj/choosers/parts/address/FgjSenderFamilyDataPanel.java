/*
 * Builds a form panel for a sender's family address data and converts it to and from record maps.
 * The constructor lays out every component once through layoutComponents. Most widgets are created
 * lazily by their getters: some getters are defined here, and others, such as the zip code,
 * prefecture, address, TEL, FAX, mobile, mail and URI fields, are inherited. getData reads the
 * widgets into a synchronized map keyed by FgjFieldCode names, including a list of per-row member
 * maps taken from the family table. setData writes an IFgjRecord back into the same widgets, using
 * the same table columns: 0 full name, 1 reading, 2 printing flag.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.co.gartalin.fgj.db.FgjDBStaticValues;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.gui.parts.FgjLabel;
import jp.co.gartalin.fgj.gui.parts.FgjLimitTextField;
import jp.co.gartalin.fgj.gui.parts.FgjSenderFamilyTable;
import jp.co.gartalin.fgj.gui.parts.FgjTable;
import jp.co.gartalin.fgj.util.FgColor;

/**
 * 連名(家族）に関連する郵便番号、都道府県、住所、氏名を表示するためのデータ部分のパネルです
 */
public class FgjSenderFamilyDataPanel extends AbstractFgjAddressDataPanel {

  /**
   * 氏名票のラベル名
   */
  private static final String LABEL_SENDERNAME = "氏名";

  /**
   * 連名（家族）のタイトルラベル名
   */
  private static final String LABEL_FAMILY = "連名(家族)";

  /**
   * 氏名票のラベル
   */
  private FgjLabel lblSenderName;

  /**
   * 氏名票のテキストフィールド
   */
  private FgjLimitTextField txtSenderName;

  /**
   * Check boxes paired with the TEL, FAX, mobile, mail and URI fields. Each is created on first
   * use by its getter, and getData saves its state as the string "true" or "false".
   */
  private JCheckBox chkTel;

  private JCheckBox chkFax;

  private JCheckBox chkMobilePhone;

  private JCheckBox chkMail;

  private JCheckBox chkURI;

  /**
   * Family label, table and the panel holding them. Like the other widgets they stay null until
   * their getters first run, so code should go through the getters rather than these fields.
   */
  FgjLabel lblFamily = null;

  FgjSenderFamilyTable tblFamily = null;

  JPanel pnlFamily = null;

  /**
   * 差出名簿の新規登録パネルデータ部分を作成します。
   */
  public FgjSenderFamilyDataPanel() {
    super();

    // Builds the layout by calling the lazy getters, so every laid-out component exists once
    // construction returns.
    initialize();
  }

  private void initialize() {
    // One GridBagLayout instance serves both this panel and the nested zip/prefecture panel. It
    // keeps constraints per component, so each component must get setConstraints before it is
    // added to either container.
    GridBagLayout gb = new GridBagLayout();
    this.setLayout(gb);
    GridBagConstraints gbc = new GridBagConstraints();
    layoutComponents(gb, gbc);
  }

  /**
   * ユーザーが入力した差出名簿情報を取得します。
   * 
   * @return 差出名簿情報が格納されたMap。
   */
  @Override
  public Map getData() {
    // Keys are FgjFieldCode names as strings. Values are strings, except FAMILY_MEMBERS, which
    // holds an ArrayList of maps, and the member entries described below.
    Map data = Collections.synchronizedMap(new HashMap());
    data.put(FgjFieldCode.FAMILY_ZIPCODE.toString(), getTxtZipCode().getText());
    String prefecture = ((JTextField) getCmbPrefecture().getEditor()
        .getEditorComponent()).getText();
    // The first entry of FgjDBStaticValues.prefectures() is saved as an empty string. setData maps
    // an empty string back to that entry, so this value round-trips.
    if (prefecture.compareTo(FgjDBStaticValues.prefectures()[0]) == 0)
      prefecture = "";
    data.put(FgjFieldCode.FULLNAME.toString(), getTxtSenderName().getText());
    data.put(FgjFieldCode.FAMILY_PREFECTURE.toString(), prefecture);

    data.put(FgjFieldCode.FAMILY_ADDRESS.toString(), getScpAddress2()
        .getTextArea().getText());

    // An empty TEL field is saved as the prefix "TEL " rather than blank, and FAX, mobile, mail
    // and URI follow the same pattern. setData loads stored text unchanged, so after one save and
    // reload the field shows "TEL "; that text is no longer empty, so the next save keeps it as
    // is.
    if (getTxtTel().getText().equals("")) {
      data.put(FgjFieldCode.FAMILY_TEL.toString(), "TEL ");
    } else {
      data.put(FgjFieldCode.FAMILY_TEL.toString(), getTxtTel().getText());
    }
    // Check states are stored as strings. setData reads them back with Boolean.parseBoolean, which
    // yields false for null or for any text other than "true" ignoring case.
    data.put(FgjFieldCode.FAMILY_TEL_CHK.toString(),
        Boolean.toString(getChkTel().isSelected()));

    if (getTxtFax().getText().equals("")) {
      data.put(FgjFieldCode.FAMILY_FAX.toString(), "FAX ");
    } else {
      data.put(FgjFieldCode.FAMILY_FAX.toString(), getTxtFax().getText());
    }
    data.put(FgjFieldCode.FAMILY_FAX_CHK.toString(),
        Boolean.toString(getChkFax().isSelected()));

    if (getTxtMobilePhone().getText().equals("")) {
      data.put(FgjFieldCode.FAMILY_MOBILE.toString(), "携帯 ");
    } else {
      data.put(FgjFieldCode.FAMILY_MOBILE.toString(), getTxtMobilePhone()
          .getText());
    }
    data.put(FgjFieldCode.FAMILY_MOBILE_CHK.toString(),
        Boolean.toString(getChkMobilePhone().isSelected()));

    if (getTxtMail().getText().equals("")) {
      data.put(FgjFieldCode.FAMILY_MAIL.toString(), "MAIL ");
    } else {
      data.put(FgjFieldCode.FAMILY_MAIL.toString(), getTxtMail().getText());
    }
    data.put(FgjFieldCode.FAMILY_MAIL_CHK.toString(),
        Boolean.toString(getChkMail().isSelected()));

    if (getTxtURI().getText().equals("")) {
      data.put(FgjFieldCode.FAMILY_URI.toString(), "URL ");
    } else {
      data.put(FgjFieldCode.FAMILY_URI.toString(), getTxtURI().getText());
    }
    data.put(FgjFieldCode.FAMILY_URI_CHK.toString(),
        Boolean.toString(getChkURI().isSelected()));

    // One map is built per table row, empty rows included, because the loop runs over getRowCount
    // rather than over filled rows.
    ArrayList familyMembers = new ArrayList(getTblFamily().getRowCount());
    for (int row = 0; row < getTblFamily().getRowCount(); row++) {
      Map member = Collections.synchronizedMap(new HashMap(6));
      // Column 2 is the printing flag, stored as whatever object the table cell holds. setData
      // later casts this value to Boolean.
      member.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(), getTblFamily()
          .getValueAt(row, 2));
      member.put(FgjFieldCode.FULLNAME.toString(), getTblFamily().getValueAt(
          row, 0));
      member.put(FgjFieldCode.FULLNAMEREADING.toString(), getTblFamily()
          .getValueAt(row, 1));
      // Maiden name and representative are put as null so every member map carries the same five
      // keys; HashMap accepts null values.
      member.put(FgjFieldCode.MAIDENNAME.toString(), null);
      member
          .put(FgjFieldCode.FAMILYMEMBER_REPRESENTATIVE.toString(), null);
      familyMembers.add(member);
      
    }

    data.put(FgjFieldCode.FAMILY_MEMBERS.toString(), familyMembers);
    return data;
  }

  /**
   * 選択された差出名簿の情報で画面のデータ部分を初期化します。
   * 
   * @param data 対象の差出名簿データ
   */
  @Override
  public void setData(IFgjRecord data) {
    // Fields are read with unchecked casts, so a record holding a non-String value for any of
    // these keys throws ClassCastException.
    getTxtZipCode().setText((String) data.getField(FgjFieldCode.FAMILY_ZIPCODE.toString()));
    String prefecture = (String) data.getField(FgjFieldCode.FAMILY_PREFECTURE.toString());
    // A null prefecture throws NullPointerException at compareTo. An empty one shows the first
    // entry of the prefecture list, reversing the mapping in getData.
    if (prefecture.compareTo("") == 0)
      prefecture = FgjDBStaticValues.prefectures()[0];
    ((JTextField) getCmbPrefecture().getEditor().getEditorComponent())
        .setText(prefecture);
    getTxtSenderName().setText((String) data.getField(FgjFieldCode.FULLNAME.toString()));
    getScpAddress2().getTextArea().setText((String) data.getField(FgjFieldCode.FAMILY_ADDRESS.toString()));

    getTxtTel().setText((String) data.getField(FgjFieldCode.FAMILY_TEL.toString()));
    getChkTel().setSelected(Boolean.parseBoolean((String) data.getField(FgjFieldCode.FAMILY_TEL_CHK.toString())));

    getTxtFax().setText((String) data.getField(FgjFieldCode.FAMILY_FAX.toString()));
    getChkFax().setSelected(Boolean.parseBoolean((String) data.getField(FgjFieldCode.FAMILY_FAX_CHK.toString())));

    getTxtMobilePhone().setText((String) data.getField(FgjFieldCode.FAMILY_MOBILE.toString()));
    getChkMobilePhone().setSelected(Boolean.parseBoolean((String) data.getField(FgjFieldCode.FAMILY_MOBILE_CHK.toString())));

    getTxtMail().setText((String) data.getField(FgjFieldCode.FAMILY_MAIL.toString()));
    getChkMail().setSelected(Boolean.parseBoolean((String) data.getField(FgjFieldCode.FAMILY_MAIL_CHK.toString())));

    getTxtURI().setText((String) data.getField(FgjFieldCode.FAMILY_URI.toString()));
    getChkURI().setSelected(Boolean.parseBoolean((String) data.getField(FgjFieldCode.FAMILY_URI_CHK.toString())));

    ArrayList familyMembers = (ArrayList) data.getField(FgjFieldCode.FAMILY_MEMBERS.toString());
    // Stops at whichever is shorter: members beyond the table's rows are dropped, and rows beyond
    // the list are cleared. A null list throws NullPointerException.
    for (int row = 0; (row < familyMembers.size())
        && (row < getTblFamily().getRowCount()); row++) {
      Map member = (Map) familyMembers.get(row);
      Boolean printing = (Boolean) member.get(FgjFieldCode.FAMILYMEMBER_PRINTING.toString());
      String fullname = (String) member.get(FgjFieldCode.FULLNAME.toString());
      String fullnameReading = (String) member.get(FgjFieldCode.FULLNAMEREADING.toString());
      // Columns are written in the order getData reads them: 0 name, 1 reading, 2 printing flag. A
      // missing printing value leaves the cell null.
      getTblFamily().setValueAt(printing, row, 2);
      getTblFamily().setValueAt(fullname, row, 0);
      getTblFamily().setValueAt(fullnameReading, row, 1);
    }
    // Example: with 2 members and a 4-row table, rows 2 and 3 get null in every column, so no
    // stale names from an earlier record remain.
    for (int row = familyMembers.size(); row < getTblFamily().getRowCount(); row++) {
      for (int col = 0; col < getTblFamily().getColumnCount(); col++) {
        getTblFamily().setValueAt(null, row, col);
      }
    }
  }

  /**
   * A single GridBagConstraints is reused for every component, so each block resets only the
   * fields it needs and the others carry over from the previous component. The resulting grid is:
   * row 0 name; rows 1–2 zip and prefecture labels with the nested panel beside them; row 3
   * address; row 4 TEL and FAX; row 5 mobile; row 6 mail and URI; row 7 family table.
   */
  private void layoutComponents(GridBagLayout gb, GridBagConstraints gbc) {
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.insets = new Insets(2, 4, 2, 4);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.insets = new Insets(2, 4, 2, 4);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gb.setConstraints(getLblSenderName(), gbc);
    this.add(getLblSenderName());

    gbc.gridx = GridBagConstraints.RELATIVE;
    // The name field starts at column 1 and spans columns 1 to 4, lining up with the TEL field,
    // its check box, the FAX label and the FAX field in row 4.
    gbc.gridwidth = 4;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(getTxtSenderName(), gbc);
    this.add(getTxtSenderName());

    JPanel pnlZipPrefecture = new JPanel();
    pnlZipPrefecture.setLayout(gb);

    //
    // 「〒」ラベル
    //
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(3, 4, 2, 4);
    gb.setConstraints(getLblZipCode(), gbc);
    this.add(getLblZipCode());

    //
    // 都道府県ラベル
    //
    gbc.gridx += 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(3, 4, 2, 4);
    gb.setConstraints(getLblPrefecture(), gbc);
    this.add(getLblPrefecture());

    //
    // 現在のgridx,gridy座標を保存
    //
    int tmpGridX = gbc.gridx;
    int tmpGridY = gbc.gridy;

    //
    // 郵便番号テキストフィールド
    //
    gbc.gridx = 0;
    // Coordinates from here through the combo box are inside pnlZipPrefecture, not this panel.
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 4, 2, 0);
    gb.setConstraints(getTxtZipCode(), gbc);
    pnlZipPrefecture.add(getTxtZipCode());

    //
    // 郵便番号を判定表示するボタン
    //
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.weightx = 1.0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 10, 2, 4);
    gb.setConstraints(getBtnZipCode(), gbc);
    pnlZipPrefecture.add(getBtnZipCode());

    //
    // 都道府県のコンボボックス
    //
    gbc.gridx = GridBagConstraints.RELATIVE;
    // With gridx RELATIVE and gridy fixed at 1, GridBagLayout puts the combo box in the first free
    // column of row 1, which is column 0 under the zip field.
    gbc.gridy = 1;
    gbc.weightx = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 4, 2, 0);
    gb.setConstraints(getCmbPrefecture(), gbc);
    pnlZipPrefecture.add(getCmbPrefecture());

    //
    // 「〒」とコンボボックスを貼り付けるパネルを親の画面貼り付け
    //

    gbc.gridx = 1;
    // gridy 2 - 1 = 1, and gridheight 2 makes the nested panel cover rows 1 and 2, level with the
    // zip and prefecture labels.
    gbc.gridy = tmpGridY - 1;
    gbc.gridwidth = 5;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    gb.setConstraints(pnlZipPrefecture, gbc);
    this.add(pnlZipPrefecture);

    //
    // 次の行の左へ
    //
    gbc.gridx = tmpGridX;
    // 1 + 2 gives row 3, the first row below the nested panel. gridheight is reset so later
    // components do not span two rows.
    gbc.gridy += 2;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;

    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblAddress2(), gbc);
    this.add(getLblAddress2());

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 5;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getScpAddress2(), gbc);
    this.add(getScpAddress2());

    //
    // 次の行の左へ
    //
    gbc.gridx = 0;
    gbc.gridy++;

    //
    // TELの入力TextField
    //
    gbc.weightx = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblTel(), gbc);
    this.add(getLblTel());
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.weightx = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getTxtTel(), gbc);
    this.add(getTxtTel());

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 4);
    gb.setConstraints(getChkTel(), gbc);
    add(getChkTel());

    //
    // FAXラベル
    //

    gbc.gridx = GridBagConstraints.RELATIVE;
    // Fill and anchor are set explicitly here because the TEL check box before this left them at
    // NONE and CENTER.
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblFax(), gbc);
    this.add(getLblFax());

    //
    // FAXラベルの隣
    //
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getTxtFax(), gbc);
    this.add(getTxtFax());

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 0, 0, 4);
    gb.setConstraints(getChkFax(), gbc);
    add(getChkFax());

    //
    // 次の行の左へ
    //
    gbc.gridx += 0;
    // gridx still holds RELATIVE from the FAX check box, so += 0 leaves it unchanged. With gridy
    // now 5, the mobile label lands in the first free column of that row, column 0.
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblMobilePhone(), gbc);
    this.add(getLblMobilePhone());

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.insets = new Insets(2, 4, 2, 4);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(getTxtMobilePhone(), gbc);
    this.add(getTxtMobilePhone());

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 4);
    gb.setConstraints(getChkMobilePhone(), gbc);
    add(getChkMobilePhone());

    //
    // 次の行の左へ
    //
    gbc.gridy++;
    gbc.gridx = 0;

    gbc.weightx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblMail(), gbc);
    this.add(getLblMail());
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getTxtMail(), gbc);
    this.add(getTxtMail());

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 0, 0, 4);
    gb.setConstraints(getChkMail(), gbc);
    add(getChkMail());

    //
    // URI
    //
    gbc.gridx = GridBagConstraints.RELATIVE;
    // The URI label inherits fill NONE and anchor CENTER from the mail check box, since only
    // gridx, gridwidth, weightx and insets are reset here.
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblURI(), gbc);
    this.add(getLblURI());

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getTxtURI(), gbc);
    this.add(getTxtURI());

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = new Insets(0, 0, 0, 4);
    gb.setConstraints(getChkURI(), gbc);
    add(getChkURI());

    gbc.gridx = 0;
    // The family label keeps fill NONE from the URI check box and is anchored NORTH, so it stays
    // at the top of the taller table panel beside it.
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.insets = new Insets(10, 4, 2, 4);
    gbc.anchor = GridBagConstraints.NORTH;
    gb.setConstraints(getLblFamily(), gbc);
    this.add(getLblFamily());

    gbc.gridx = 1;
    gbc.gridwidth = 6;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.BOTH;
    // A top inset of 13, against the label's 10, shifts the table panel slightly lower than its
    // label within row 7.
    gbc.insets = new Insets(13, 4, 2, 10);
    gbc.anchor = GridBagConstraints.CENTER;
    gb.setConstraints(getPnlFamily(), gbc);
    this.add(getPnlFamily());

  }

  public FgjLabel getLblSenderName() {
    if (lblSenderName == null) {

      lblSenderName = new FgjLabel(LABEL_SENDERNAME, SwingConstants.RIGHT);
      lblSenderName.setPreferredSize(new java.awt.Dimension(66, 20));
      // Minimum size equals preferred size because GridBagLayout falls back to minimum sizes when
      // space is short; this keeps the label from shrinking.
      lblSenderName.setMinimumSize(lblSenderName.getPreferredSize());
      // Calling getTxtSenderName here creates the text field if needed, so the label can be built
      // before the field.
      lblSenderName.setLabelFor(getTxtSenderName());
    }
    return lblSenderName;
  }

  public FgjLimitTextField getTxtSenderName() {
    if (txtSenderName == null) {
      txtSenderName = new FgjLimitTextField(16);
      txtSenderName.setPreferredSize(new java.awt.Dimension(242, 20));
      // As with the label, a minimum equal to the preferred size keeps the field at 242 pixels
      // wide when the panel is narrow.
      txtSenderName.setMinimumSize(txtSenderName.getPreferredSize());
      txtSenderName.setBorder(BorderFactory.createLineBorder(FgColor.lightGray));
    }
    return txtSenderName;
  }

  public JCheckBox getChkTel() {
    if (chkTel == null) {
      chkTel = new JCheckBox();
    }
    return chkTel;
  }

  /**
   * @return chkFax
   */
  public JCheckBox getChkFax() {
    if (chkFax == null) {
      chkFax = new JCheckBox();
    }
    return chkFax;
  }

  /**
   * @return chkMobilePhone
   */
  public JCheckBox getChkMobilePhone() {
    if (chkMobilePhone == null) {
      chkMobilePhone = new JCheckBox();
    }
    return chkMobilePhone;
  }

  /**
   * @return chkMail
   */
  public JCheckBox getChkMail() {
    if (chkMail == null) {
      chkMail = new JCheckBox();
    }
    return chkMail;
  }

  /**
   * @return chkURI
   */
  public JCheckBox getChkURI() {
    if (chkURI == null) {
      chkURI = new JCheckBox();
    }
    return chkURI;
  }

  /**
   * @return 連名(家族)のラベル
   */
  public FgjLabel getLblFamily() {
    if (lblFamily == null) {
      lblFamily = new FgjLabel(LABEL_FAMILY);
      lblFamily = new FgjLabel(LABEL_FAMILY, SwingConstants.RIGHT);
      lblFamily.setPreferredSize(new java.awt.Dimension(66, 20));
      lblFamily.setMinimumSize(lblFamily.getPreferredSize());
    }
    return lblFamily;
  }

  /**
   * @return tblFamily
   */
  public FgjTable getTblFamily() {
    if (tblFamily == null) {
      tblFamily = new FgjSenderFamilyTable(4, 3);
      // Column reordering stays off because getValueAt and setValueAt use view column indexes. A
      // moved column would change which field each index in getData and setData reads.
      tblFamily.getTableHeader().setReorderingAllowed(false);
      tblFamily.getTableHeader().setBorder(
          BorderFactory.createMatteBorder(1, 1, 2, 1, FgColor.lightgray2));
      // Row selection is enabled so the user can highlight a member row.
      tblFamily.setRowSelectionAllowed(true);
    }
    return tblFamily;
  }

  /**
   * @return 連名(家族)の表のパネル
   */
  public JPanel getPnlFamily() {
    if (pnlFamily == null) {
      pnlFamily = new JPanel();
      pnlFamily.setLayout(new BorderLayout());
      // The table sits directly in this panel rather than in a JScrollPane, which is what normally
      // shows a JTable header. The header is therefore added by hand above the table.
      pnlFamily.add(getTblFamily().getTableHeader(), BorderLayout.NORTH);
      pnlFamily.add(getTblFamily(), BorderLayout.CENTER);
    }
    return pnlFamily;
  }

  /**
   * アプリケーションが実行されるメソッドです。 このパネルを表示します。
   * @param args
   */
  public static void main(String[] args) {

    // Standalone preview: shows the panel in a 400×500 frame, and closing the frame ends the JVM.
    FgjSenderFamilyDataPanel panel = new FgjSenderFamilyDataPanel();
    JFrame frame = new JFrame();
    frame.setSize(400, 500);
    frame.getContentPane().add(panel);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);

  }

}
