/*
 * Shows a sender's office details in a Swing form (name, company, two sections, title, postal
 * code, prefecture, address, and four contact fields plus a URI) and converts them to and from
 * record data. The constructor builds the component grid once through layoutComponents. The
 * components are created lazily by getters, some of them inherited from
 * AbstractFgjAddressDataPanel. getData reads every field into a map keyed by FgjFieldCode names
 * and turns each checkbox into a "true"/"false" string. setData writes an IFgjRecord back into the
 * same components, so the two methods act as a mapping pair. The first entry of the prefecture and
 * title lists stands for "no value" in both directions.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import jp.co.gartalin.fgj.gui.parts.FgjLimitedComboBox;
import jp.co.gartalin.fgj.util.FgColor;

/**
 *
 * FGJ差出人事業所情報パネルクラス
 *
 */
public class FgjSenderOfficeDataPanel extends AbstractFgjAddressDataPanel {

    // コンポーネント等定義--------------------------------------------------------------------------
    // Labels

    /**
     * 差出人事業所 氏名ラベル
     */
    private static final String LABEL_SENDERNAME = "氏名";

    /**
     * 差出人事業所 会社名ラベル
     */
    private static final String LABEL_COMPANYNAME = "会社名";

    /**
     * 差出人事業所 部署1ラベル
     */
    private static final String LABEL_SECTION1 = "部署1";

    /**
     * 差出人事業所 部署2ラベル
     */
    private static final String LABEL_SECTION2 = "部署2";

    /**
     * 差出人事業所 役職ラベル
     */
    private static final String LABEL_TITLE = "役職";

    /**
     * 差出人事業所 氏名ラベル
     */
    private FgjLabel lblSenderName;

    /**
     * 差出人事業所 会社名ラベル
     */
    private FgjLabel lblCompanyName;

    /**
     * 差出人事業所 部署1ラベル
     */
    private FgjLabel lblSection1;

    /**
     * 差出人事業所 部署2ラベル
     */
    private FgjLabel lblSection2;

    /**
     * 差出人事業所 役職ラベル
     */
    private FgjLabel lblTitle;

    /**
     *
     * 差出人事業所 氏名テキストフィールド
     */
    private FgjLimitTextField txtSenderName;

    /**
     *
     * 差出人事業所 会社名テキストフィールド
     */
    private FgjLimitTextField txtCompanyName;

    /**
     *
     * 差出人事業所 部署1 テキストフィールド
     */
    private FgjLimitTextField txtSection1;

    /**
     *
     * 差出人事業所 部署2 テキストフィールド
     */
    private FgjLimitTextField txtSection2;

    /**
     *
     * 差出人事業所 役職コンボボックス
     */
    private FgjLimitedComboBox cmbTitle;

    /**
     * 部署1 チェックボックス
     */
    private JCheckBox chkSection1;

    /**
     * 部署2 チェックボックス
     */
    private JCheckBox chkSection2;

    /**
     * 役職 チェックボックス
     */
    private JCheckBox chkTitle;

    /**
     * TEL チェックボックス
     */
    private JCheckBox chkTel;

    /**
     * FAX チェックボックス
     */
    private JCheckBox chkFax;

    /**
     * MOBILEPHONE チェックボックス
     */
    private JCheckBox chkMobilePhone;

    /**
     * MAIL チェックボックス
     */
    private JCheckBox chkMail;

    /**
     * URI チェックボックス
     */
    private JCheckBox chkURI;

    // コンストラクタ--------------------------------------------------------------------------------

    /**
     * コンストラクタ
     */
    public FgjSenderOfficeDataPanel() {
        // The superclass is constructed first, so the inherited getters used in layoutComponents
        // (zip code, prefecture, address, phone fields) are ready when initialize runs.
        super();
        initialize();
    }

    // 各種初期化メソッド----------------------------------------------------------------------------
    /**
     * 初期化メソッド
     */
    private void initialize() {
        // This single GridBagLayout instance is also given to the inner postal code and prefecture
        // panel in layoutComponents, so constraints for both containers live in one layout's
        // table.
        GridBagLayout gb = new GridBagLayout();
        this.setLayout(gb);
        GridBagConstraints gbc = new GridBagConstraints();

        // One GridBagConstraints object is passed through the whole layout pass and changed step
        // by step. This works because setConstraints keeps its own copy for each component.
        this.layoutComponents(gb, gbc);
    }

    // 各種データやり取りメソッド--------------------------------------------------------------------
    /**
     * コンポーネントからデータ取得
     * @return Map
     */
    @Override
    public Map getData() {
        // Builds a new synchronized map on every call, so callers get a fresh snapshot and later
        // edits in the form do not show up in it. The keys are FgjFieldCode names, and every value
        // is a String.
        Map data = Collections.synchronizedMap(new HashMap());

        data.put(FgjFieldCode.OFFICE_ZIPCODE.toString(), this.getTxtZipCode()
                .getText());

        // Reads the text of the editable combo's editor field instead of its selected item, so a
        // typed value that is not in the list is kept too.
        String prefecture = ((JTextField) this.getCmbPrefecture().getEditor()
                .getEditorComponent()).getText();
        // If the text equals the first prefecture entry, which setData shows when the record is
        // empty, it is stored as an empty string. For example, a blank record loaded by setData
        // comes back out of getData as "" and not as that first entry.
        if( prefecture.compareTo(FgjDBStaticValues.prefectures()[0])==0 ){
            prefecture = new String();
        }

        data.put(FgjFieldCode.OFFICE_PREFECTURE.toString(), prefecture);

        data.put(FgjFieldCode.OFFICE_ADDRESS.toString(), this
                .getScpAddress2().getTextArea().getText());

        // An empty TEL field is stored as the literal "TEL " (with a trailing space) rather than
        // as an empty string. The FAX, mobile, mail and URI fields below follow the same rule with
        // their own prefixes.
        if ( this.getTxtTel().getText().equals("")) {
            data.put(FgjFieldCode.OFFICE_TEL.toString(), "TEL ");
        }else {
            data.put(FgjFieldCode.OFFICE_TEL.toString(), this.getTxtTel().getText());
        }
        // Checkbox states are stored as Boolean.toString output, "true" or "false", which setData
        // reads back with Boolean.parseBoolean.
        data.put(FgjFieldCode.OFFICE_TEL_CHK.toString(), Boolean.toString(this.getChkTel().isSelected()));

        if ( this.getTxtFax().getText().equals("")) {
            data.put(FgjFieldCode.OFFICE_FAX.toString(), "FAX ");
        }else {
            data.put(FgjFieldCode.OFFICE_FAX.toString(), this.getTxtFax().getText());
        }
        data.put(FgjFieldCode.OFFICE_FAX_CHK.toString(), Boolean.toString(this.getChkFax().isSelected()));

        // An empty mobile field is stored as "携帯 ", with the trailing space, in the same way as
        // TEL and FAX.
        if ( this.getTxtMobilePhone().getText().equals("")) {
            data.put(FgjFieldCode.OFFICE_MOBILE.toString(), "携帯 ");
        }else {
            data.put(FgjFieldCode.OFFICE_MOBILE.toString(), this.getTxtMobilePhone().getText());
        }
        data.put(FgjFieldCode.OFFICE_MOBILE_CHK.toString(), Boolean.toString(this.getChkMobilePhone().isSelected()));

        if ( this.getTxtMail().getText().equals("")) {
            data.put(FgjFieldCode.OFFICE_MAIL.toString(), "MAIL ");
        }else {
            data.put(FgjFieldCode.OFFICE_MAIL.toString(), this.getTxtMail().getText());
        }
        data.put(FgjFieldCode.OFFICE_MAIL_CHK.toString(), Boolean.toString(this.getChkMail().isSelected()));

        // The URI key gets the prefix "URL " when its field is empty.
        if ( this.getTxtURI().getText().equals("")) {
            data.put(FgjFieldCode.OFFICE_URI.toString(), "URL ");
        }else {
            data.put(FgjFieldCode.OFFICE_URI.toString(), this.getTxtURI().getText());
        }
        data.put(FgjFieldCode.OFFICE_URI_CHK.toString(), Boolean.toString(this.getChkURI().isSelected()));

        // Company name and the two section fields are copied as typed. Unlike the contact fields,
        // they get no placeholder when empty.
        data.put(FgjFieldCode.OFFICE_COMPANYNAME.toString(), this
                .getTxtCompanyName().getText());

        data.put(FgjFieldCode.OFFICE_SECTION1.toString(), this
                .getTxtSection1().getText());
        data.put(FgjFieldCode.OFFICE_SECTION1_CHK.toString(), Boolean.toString(this.getChkSection1().isSelected()));

        data.put(FgjFieldCode.OFFICE_SECTION2.toString(), this
                .getTxtSection2().getText());
        data.put(FgjFieldCode.OFFICE_SECTION2_CHK.toString(), Boolean.toString(this.getChkSection2().isSelected()));

        // The title goes through the same editor-text read as prefecture. If it matches the first
        // entry of FgjDBStaticValues.titles(), it is cleared to an empty string.
        String title = ((JTextField) this.getCmbTitle().getEditor()
                .getEditorComponent()).getText();
        if( title.compareTo(FgjDBStaticValues.titles()[0])==0 ){
            title = new String();
        }
        data.put(FgjFieldCode.OFFICE_TITLE.toString(), title);

        data.put(FgjFieldCode.OFFICE_TITLE_CHK.toString(), Boolean.toString(this.getChkTitle().isSelected()));

        // The returned map always holds the same keys, whatever the field contents: zip code,
        // prefecture, address, five contact values with their check flags, company name, two
        // sections with flags, and title with its flag.
        return data;
    }

    /**
     * コンポーネントにデータ設定
     *
     * @param data IFgjRecord
     *
     */
    @Override
    public void setData(IFgjRecord data) {
    	// Every field read here is cast to String. A record that lacks one of these keys, or holds
    	// a non-String under it, fails at the cast or at the compareTo calls below.
    	this.getTxtZipCode().setText((String)data.getField(FgjFieldCode.OFFICE_ZIPCODE.toString()));

        // 空の場合はコンボの先頭要素を表示する
        String prefecture = (String) data.getField(FgjFieldCode.OFFICE_PREFECTURE.toString());
        // An empty prefecture is shown as the first list entry, the reverse of the clearing in
        // getData. A non-empty value is written into the editor as is, even if the list does not
        // contain it.
        if( prefecture.compareTo("")==0 ){
          prefecture = (String) (FgjDBStaticValues.prefectures())[0];
        }
        ((JTextField)(this.getCmbPrefecture().getEditor().getEditorComponent())).setText(prefecture);

        this.getScpAddress2().getTextArea().setText((String)data.getField(FgjFieldCode.OFFICE_ADDRESS.toString()));

        // Stored contact text is set back exactly as held. A "TEL " placeholder written by getData
        // therefore shows up in the field as that text.
        this.getTxtTel().setText((String)data.getField(FgjFieldCode.OFFICE_TEL.toString()));
        // Boolean.parseBoolean returns true only for "true" (in any letter case). Null or any
        // other string unticks the checkbox.
        this.getChkTel().setSelected(Boolean.parseBoolean((String)data.getField(FgjFieldCode.OFFICE_TEL_CHK.toString())));

        this.getTxtFax().setText((String)data.getField(FgjFieldCode.OFFICE_FAX.toString()));
        this.getChkFax().setSelected(Boolean.parseBoolean((String)data.getField(FgjFieldCode.OFFICE_FAX_CHK.toString())));

        this.getTxtMobilePhone().setText((String)data.getField(FgjFieldCode.OFFICE_MOBILE.toString()));
        this.getChkMobilePhone().setSelected(Boolean.parseBoolean((String)data.getField(FgjFieldCode.OFFICE_MOBILE_CHK.toString())));

        this.getTxtMail().setText((String)data.getField(FgjFieldCode.OFFICE_MAIL.toString()));
        this.getChkMail().setSelected(Boolean.parseBoolean((String)data.getField(FgjFieldCode.OFFICE_MAIL_CHK.toString())));

        this.getTxtURI().setText((String)data.getField(FgjFieldCode.OFFICE_URI.toString()));
        this.getChkURI().setSelected(Boolean.parseBoolean((String)data.getField(FgjFieldCode.OFFICE_URI_CHK.toString())));

        this.getTxtCompanyName().setText((String)data.getField(FgjFieldCode.OFFICE_COMPANYNAME.toString()));

        this.getTxtSection1().setText((String)data.getField(FgjFieldCode.OFFICE_SECTION1.toString()));
        this.getChkSection1().setSelected(Boolean.parseBoolean((String)data.getField(FgjFieldCode.OFFICE_SECTION1_CHK.toString())));

        this.getTxtSection2().setText((String)data.getField(FgjFieldCode.OFFICE_SECTION2.toString()));
        this.getChkSection2().setSelected(Boolean.parseBoolean((String)data.getField(FgjFieldCode.OFFICE_SECTION2_CHK.toString())));

        // The title follows the same rule as prefecture: an empty stored title shows the first
        // entry of FgjDBStaticValues.titles(), which getData turns back into "".
        String title = (String) data.getField(FgjFieldCode.OFFICE_TITLE.toString());
        if( title.compareTo("")==0 ){
          title = (String) (FgjDBStaticValues.titles())[0];
        }
        ((JTextField)(this.getCmbTitle().getEditor().getEditorComponent())).setText(title);
        // The title flag is set after the title text. Each checkbox is independent of its text, so
        // the order between the two has no effect.
        this.getChkTitle().setSelected(Boolean.parseBoolean((String)data.getField(FgjFieldCode.OFFICE_TITLE_CHK.toString())));

    }

    /**
     * コンポーネントの配置
     * @param gb
     *            GridBagLayout
     * @param gbc
     *            GridBagConstraints
     */
    private void layoutComponents(GridBagLayout gb, GridBagConstraints gbc) {

        // Sets defaults for the whole grid. gridheight stays 1 for every component except the
        // inner postal code and prefecture panel, which resets it afterwards.
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(2, 4, 2, 4); // 各段の内外マージン指定：上,左,下,右

        // コンポーネントの配置

        // 行 0
        // 氏名ラベル
        gbc.gridx = 0;
        // Row 0. Labels always go in column 0 with no fill, so they keep their fixed preferred
        // size.
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gb.setConstraints(this.getLblSenderName(), gbc);
        this.add(this.getLblSenderName());

        // 氏名TxtField
        gbc.gridx = -1;
        // A gridx of -1 is GridBagConstraints.RELATIVE: the component goes just right of the last
        // one added in the same row. With a width of 5 and weightx 1.0, the text field takes the
        // spare horizontal space.
        gbc.gridwidth = 5;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getTxtSenderName(), gbc);
        this.add(this.getTxtSenderName());

        // 行1
        // 会社名ラベル
        gbc.gridx = 0;
        // Each new row resets gridx to 0 and increments gridy, so rows 1 to 4 end up at gridy 1 to
        // 4 in source order.
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gb.setConstraints(this.getLblCompanyName(), gbc);
        this.add(this.getLblCompanyName());

        // 会社名TxtField
        gbc.gridx = -1;
        gbc.gridwidth = 5;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getTxtCompanyName(), gbc);
        this.add(this.getTxtCompanyName());

        // 行2
        // 部署1ラベル
        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gb.setConstraints(this.getLblSection1(), gbc);
        this.add(this.getLblSection1());

        //部署1 TxtField
        gbc.gridx = -1;
        gbc.gridwidth = 5;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getTxtSection1(), gbc);
        this.add(this.getTxtSection1());

        // 部署1チェックボックス
        gbc.gridx = -1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        // The checkbox gets zero top, left and bottom insets and sits right after the five-column
        // field. It lands in column 6, giving a table of label, field and flag.
        gbc.insets = new Insets(0, 0, 0, 4);
        gb.setConstraints(this.getChkSection1(), gbc);
        this.add(this.getChkSection1());

        // 行3
        // 部署2ラベル
        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gb.setConstraints(this.getLblSection2(), gbc);
        this.add(this.getLblSection2());

        //部署2 TxtField
        gbc.gridx = -1;
        gbc.gridwidth = 5;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getTxtSection2(), gbc);
        this.add(this.getTxtSection2());

        // 部署2チェックボックス
        gbc.gridx = -1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 4);
        gb.setConstraints(this.getChkSection2(), gbc);
        this.add(this.getChkSection2());

        // 行4
        // 役職ラベル
        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getLblTitle(), gbc);
        this.add(this.getLblTitle());

        //役職コンボ
        gbc.gridx = -1;
        gbc.gridwidth = 5;
        // Unlike the text fields in the rows above, the title combo has weightx 0.0. Its row
        // relies on the other rows' weights to take any extra width.
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getCmbTitle(), gbc);
        this.add(this.getCmbTitle());

        // 役職チェックボックス
        gbc.gridx = -1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 4);
        gb.setConstraints(this.getChkTitle(), gbc);
        this.add(this.getChkTitle());

        // 行5
        JPanel pnlZipPrefecture = new JPanel();

        // ZipPrefecturePanelのレイアウト
        pnlZipPrefecture.setLayout(gb);

        //郵便番号ラベル
        gbc.gridx = 0;
        // Row 5: the postal code label takes column 0 here. The inner panel built below fills the
        // columns to its right across this row and the next.
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getLblZipCode(), gbc);
        this.add(this.getLblZipCode());
        //都道府県ラベル
        gbc.gridx = -1;
        // Incrementing gridy puts the prefecture label in row 6. Since that row has no components
        // yet, RELATIVE gridx puts it in column 0.
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getLblPrefecture(), gbc);
        this.add(this.getLblPrefecture());

        // Saves the outer grid position (gridx RELATIVE, gridy 6) before the constraints are
        // reused with inner-panel coordinates, so layout of the outer grid can resume afterwards.
        int tmpGridX = gbc.gridx;
        int tmpGridY = gbc.gridy;

        //郵便番号テキスト
        gbc.gridx = 0;
        // From here, gridx and gridy are coordinates inside pnlZipPrefecture. Zip code text is
        // placed at its row 0, column 0.
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 4, 2, 0);
        gb.setConstraints(this.getTxtZipCode(), gbc);
        // Constraints are recorded in the shared layout but the component is added to the inner
        // panel, which lays it out with those constraints.
        pnlZipPrefecture.add(this.getTxtZipCode());

        //郵便番号ボタン
        gbc.gridx = -1;
        // weightx 1.0 on the button, with no fill, gives the extra width in the inner panel's
        // first row to the button's cell. The zip code field keeps its size at the left.
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 10, 2, 4);
        gb.setConstraints(this.getBtnZipCode(), gbc);
        pnlZipPrefecture.add(this.getBtnZipCode());

        //都道府県コンボ（パネル内の2段目）
        gbc.gridx = -1;
        // Row 1 of the inner panel is still empty at this point, so RELATIVE gridx places the
        // prefecture combo in column 0, under the zip code field.
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 4, 2, 0);
        gb.setConstraints(this.getCmbPrefecture(), gbc);
        pnlZipPrefecture.add(this.getCmbPrefecture());

        // 郵便番号/都道府県パネル
        gbc.gridx = 1;
        // With tmpGridY at 6, the panel starts at outer row 5, spans rows 5 and 6 and columns 1 to
        // 5, and lines up with the two labels on its left.
        gbc.gridy = tmpGridY - 1;
        gbc.gridwidth = 5;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gb.setConstraints(pnlZipPrefecture, gbc);
        this.add(pnlZipPrefecture);

        gbc.gridx = tmpGridX;
        // Restores RELATIVE gridx and moves two rows past the panel's top row, from 6 to 8. That
        // is one row below the prefecture label.
        gbc.gridy += 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;


        // 行7
        // 住所ラベル
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);

        // Neither gridx nor gridy changes between here and the last step. The address label is
        // added with RELATIVE gridx in a row that has no components yet, so it starts at column 0.
        gb.setConstraints(this.getLblAddress2(), gbc);
        this.add(this.getLblAddress2());

        // 住所テキスト
        gbc.gridx = -1;
        gbc.gridwidth = 5;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);

        // The address scroll pane uses BOTH fill, the only component apart from the inner panel
        // that can grow vertically within its cell.
        gb.setConstraints(this.getScpAddress2(), gbc);
        this.add(this.getScpAddress2());

        // 行8 TEL
        gbc.gridx += 0;
        // Adding 0 leaves gridx as RELATIVE. Only the gridy increment starts a new row, and the
        // label again lands in column 0 of the empty row.
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);

        gb.setConstraints(this.getLblTel(), gbc);
        this.add(this.getLblTel());

        // TEL
        gbc.gridx = -1;
        // The TEL field spans two columns, leaving room for its checkbox and the FAX label, field
        // and checkbox in the same row.
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);

        gb.setConstraints(this.getTxtTel(), gbc);
        this.add(this.getTxtTel());

        // TELチェックボックス
        gbc.gridx = -1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        // Contact checkboxes use CENTER anchor, while the section and title checkboxes above use
        // WEST.
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 4);
        gb.setConstraints(this.getChkTel(), gbc);
        this.add(this.getChkTel());

        // 行8 FAX
        gbc.gridx = -1;
        // FAX continues the TEL row because gridy is not changed. Its label is placed with
        // RELATIVE gridx after the TEL checkbox.
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getLblFax(), gbc);
        this.add(this.getLblFax());

        // FAXテキスト
         gbc.gridx = -1;
         // The FAX field keeps whatever gridwidth the label step left, and it gets weightx 1.0 so
         // it shares extra width with the TEL field.
         gbc.weightx = 1.0;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor = GridBagConstraints.WEST;
         gbc.insets = new Insets(2, 4, 2, 4);
         gb.setConstraints(this.getTxtFax(), gbc);
         this.add(this.getTxtFax());

        // FAXチェックボックス
        gbc.gridx = -1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 4);
        gb.setConstraints(this.getChkFax(), gbc);
        this.add(this.getChkFax());

        // 行9 携帯
        gbc.gridx += 0;
        // The mobile row mirrors the TEL row: label, a two-column field and a checkbox, but with
        // no second entry after it.
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);

        gb.setConstraints(this.getLblMobilePhone(), gbc);
        this.add(this.getLblMobilePhone());

        // 携帯
        gbc.gridx = -1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);

        gb.setConstraints(this.getTxtMobilePhone(), gbc);
        this.add(this.getTxtMobilePhone());

        // 携帯チェックボックス
        gbc.gridx = -1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 4);
        gb.setConstraints(this.getChkMobilePhone(), gbc);
        this.add(this.getChkMobilePhone());

        // 行10 MAIL
        gbc.gridx += 0;
        // The mail row starts the same way as the TEL row. The URI label, field and checkbox
        // follow in the same row, just as FAX follows TEL.
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);

        gb.setConstraints(this.getLblMail(), gbc);
        this.add(this.getLblMail());

        // MAILテキスト
        gbc.gridx = -1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);

        gb.setConstraints(this.getTxtMail(), gbc);
        this.add(this.getTxtMail());

        // MAILチェックボックス
        gbc.gridx = -1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 4);
        gb.setConstraints(this.getChkMail(), gbc);
        this.add(this.getChkMail());

        // 行10 URI
        gbc.gridx = -1;
        // No fill is set here, so the URI label inherits NONE from the mail checkbox step.
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getLblURI(), gbc);
        this.add(this.getLblURI());

        // URITxtField
        gbc.gridx = -1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 4, 2, 4);
        gb.setConstraints(this.getTxtURI(), gbc);
        this.add(this.getTxtURI());

        // URIチェックボックス
        gbc.gridx = -1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 4);
        gb.setConstraints(this.getChkURI(), gbc);
        this.add(this.getChkURI());

    }

    /**
     * 会社名ラベルの取得
     *
     * @return FgjLabel
     */
    public FgjLabel getLblCompanyName() {
        // Each getter creates its component on first call and returns the same instance after
        // that. layoutComponents, getData and setData therefore all work on one set of components,
        // whatever order they are called in.
        if( lblCompanyName == null ) {
            lblCompanyName = new FgjLabel(LABEL_COMPANYNAME, SwingConstants.RIGHT);
            lblCompanyName.setPreferredSize(new Dimension(66, 20));
            lblCompanyName.setMinimumSize(lblCompanyName.getPreferredSize());
            // setLabelFor calls getTxtCompanyName, so getting the label also creates its text
            // field if it does not exist yet.
            lblCompanyName.setLabelFor(this.getTxtCompanyName());
        }
        return lblCompanyName;
    }

    /**
     * 会社名テキストフィールドの取得
     *
     * @return FgjLimitTextField
     */
    public FgjLimitTextField getTxtCompanyName() {
        if( txtCompanyName == null ) {
            // Text fields get the same preferred size as their minimum size and a light gray line
            // border, so the layout never shrinks them below 242 by 20.
            txtCompanyName = new FgjLimitTextField(30);
            txtCompanyName.setPreferredSize(new Dimension(242, 20));
            txtCompanyName.setMinimumSize(txtCompanyName.getPreferredSize());
            txtCompanyName.setBorder(BorderFactory.createLineBorder(FgColor.lightGray));
        }
        return txtCompanyName;
    }

    // Getters & Setters-----------------------------------------------------------------------------
    /**
     * 部署1ラベルの取得
     *
     * @return FgjLabel
     */
    public FgjLabel getLblSection1() {
        if( lblSection1 == null ) {
            lblSection1 = new FgjLabel(LABEL_SECTION1, SwingConstants.RIGHT);
            lblSection1.setPreferredSize(new Dimension(66, 20));
            lblSection1.setMinimumSize(lblSection1.getPreferredSize());
            // As with the company label, this call creates the section field on demand when the
            // label is built first.
            lblSection1.setLabelFor(this.getTxtSection1());
        }
        return lblSection1;
    }

    /**
     * 部署1テキストフィールドの取得
     *
     * @return FgjLimitTextField
     */
    public FgjLimitTextField getTxtSection1() {
        if( txtSection1 == null ) {
            txtSection1 = new FgjLimitTextField(30);
            txtSection1.setPreferredSize(new Dimension(242, 20));
            txtSection1.setMinimumSize(txtSection1.getPreferredSize());
            txtSection1.setBorder(BorderFactory.createLineBorder(FgColor.lightGray));
        }
        return txtSection1;
    }

    /**
     * 部署1チェックボックスの取得
     *
     * @return JCheckBox
     */
    public JCheckBox getChkSection1() {
        if( chkSection1 == null ) {
            chkSection1 = new JCheckBox();
        }
        return chkSection1;
    }

    /**
     * 部署2ラベルの取得
     *
     * @return FgjLabel
     */
    public FgjLabel getLblSection2() {
        if( lblSection2 == null ) {
            lblSection2 = new FgjLabel(LABEL_SECTION2, SwingConstants.RIGHT);
            lblSection2.setPreferredSize(new Dimension(66, 20));
            lblSection2.setMinimumSize(lblSection2.getPreferredSize());
            lblSection2.setLabelFor(this.getTxtSection2());
        }
        return lblSection2;
    }

    /**
     * 部署2テキストフィールドの取得
     *
     * @return FgjLimitTextField
     */
    public FgjLimitTextField getTxtSection2() {
        if( txtSection2 == null ) {
            txtSection2 = new FgjLimitTextField(30);
            txtSection2.setPreferredSize(new Dimension(242, 20));
            txtSection2.setMinimumSize(txtSection2.getPreferredSize());
            txtSection2.setBorder(BorderFactory.createLineBorder(FgColor.lightGray));
        }
        return txtSection2;
    }

    /**
     * 部署2チェックボックスの取得
     *
     * @return JCheckBox
     */
    public JCheckBox getChkSection2() {
        if( chkSection2 == null ) {
            chkSection2 = new JCheckBox();
        }
        return chkSection2;
    }

    /**
     * 役職ラベルの取得
     *
     * @return FgjLabel
     */
    public FgjLabel getLblTitle() {
        if( lblTitle == null ) {
            lblTitle = new FgjLabel(LABEL_TITLE,SwingConstants.RIGHT);
            lblTitle.setPreferredSize(new Dimension(66, 20));
            lblTitle.setMinimumSize(lblTitle.getPreferredSize());
            // The title label is linked to the combo box rather than to a text field.
            lblTitle.setLabelFor(this.getCmbTitle());
        }
        return lblTitle;
    }

    /**
     * 役職コンボボックスの取得
     *
     * @return FgjLimitedComboBox
     */
    public FgjLimitedComboBox getCmbTitle() {
        if( cmbTitle == null ) {
            // The combo's first list entry, FgjDBStaticValues.titles()[0], is the value that
            // getData maps to an empty title and setData shows for one.
            cmbTitle = new FgjLimitedComboBox(20, FgjDBStaticValues.titles());
            // The combo is editable, so users can type any title. getData and setData reach that
            // text through the editor's JTextField.
            cmbTitle.setEditable(true);
            cmbTitle.setPreferredSize(new Dimension(242, 20));
            cmbTitle.setMinimumSize(cmbTitle.getPreferredSize());
        }
        return cmbTitle;
    }

    /**
     * 役職チェックボックスの取得
     *
     * @return JCheckBox
     */
    public JCheckBox getChkTitle() {
        if( chkTitle == null ) {
            chkTitle = new JCheckBox();
        }
        return chkTitle;
    }

    /**
     * 氏名ラベルの取得
     *
     * @return FgjLabel
     */
    public FgjLabel getLblSenderName() {
        if( lblSenderName == null ) {
            lblSenderName = new FgjLabel(LABEL_SENDERNAME, SwingConstants.RIGHT);
            lblSenderName.setPreferredSize(new Dimension(66, 20));
            lblSenderName.setMinimumSize(lblSenderName.getPreferredSize());
            // The sender name label is bound to txtSenderName, which layoutComponents places in
            // row 0.
            lblSenderName.setLabelFor(this.getTxtSenderName());
        }
        return lblSenderName;
    }

    /**
     * 氏名テキストフィールドの取得
     *
     * @return FgjLimitTextField
     */
    public FgjLimitTextField getTxtSenderName() {
        if( txtSenderName == null ) {
            // The sender name field is built with 16, while the company and section fields are
            // built with 30. Size and border otherwise match the other text fields.
            txtSenderName = new FgjLimitTextField(16);
            txtSenderName.setPreferredSize(new Dimension(242, 20));
            txtSenderName.setMinimumSize(txtSenderName.getPreferredSize());
            txtSenderName.setBorder(BorderFactory.createLineBorder(FgColor.lightGray));
        }
        return txtSenderName;
    }

    /**
     * TELチェックボックスの取得
     *
     * @return JCheckBox
     */
    public JCheckBox getChkTel() {
        // Checkboxes carry no text. The label or prefix in the same row identifies each one.
        if( chkTel == null ) {
            chkTel = new JCheckBox();
        }
        return chkTel;
    }

    /**
     * FAXチェックボックスの取得
     *
     * @return JCheckBox
     */
    public JCheckBox getChkFax() {
        if( chkFax == null ) {
            chkFax = new JCheckBox();
        }
        return chkFax;
    }

    /**
     * MOBILEPHONEチェックボックスの取得
     *
     * @return JCheckBox
     */
    public JCheckBox getChkMobilePhone() {
        if( chkMobilePhone == null ) {
            chkMobilePhone = new JCheckBox();
        }
        return chkMobilePhone;
    }

    /**
     * MAILチェックボックスの取得
     *
     * @return JCheckBox
     */
    public JCheckBox getChkMail() {
        if( chkMail == null ) {
            chkMail = new JCheckBox();
        }
        return chkMail;
    }

    /**
     * URIチェックボックスの取得
     *
     * @return JCheckBox
     */
    public JCheckBox getChkURI() {
        if( chkURI == null ) {
            chkURI = new JCheckBox();
        }
        return chkURI;
    }

    // クラス起動処理--------------------------------------------------------------------------------
    public static void main(String[] args) {
        // Opens the panel alone in a 400 by 500 frame that ends the program on close, for viewing
        // the layout without the rest of the application.
        FgjSenderOfficeDataPanel panel = new FgjSenderOfficeDataPanel();

        JFrame frame = new JFrame();
        frame.setSize(400, 500);
        frame.getContentPane().add(panel);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

}
