/*
 * Builds an abstract address-entry panel whose input widgets are created lazily by their getters
 * and cached in fields, so each getter returns the same instance on every call, and a label getter
 * also creates the field it is linked to. A subclass calls initialize with a GridBagLayout and a
 * GridBagConstraints it owns. initialize adds the widgets to this panel row by row, places the
 * postal-code field, its two buttons and the prefecture combo box in a nested panel, and hands the
 * constraints back for further rows. Because add is called on this panel with constraints
 * registered in gb, gb must already be this panel's layout. The postal-code field filters its own
 * document to ASCII digits and drops further input once seven characters are held. Subclasses
 * supply getData and setData to move values between the widgets and records.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import jp.co.gartalin.fgj.db.FgjDBStaticValues;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.gui.parts.FgjButton;
import jp.co.gartalin.fgj.gui.parts.FgjLabel;
import jp.co.gartalin.fgj.gui.parts.FgjLimitTextField;
import jp.co.gartalin.fgj.gui.parts.FgjLimitedComboBox;
import jp.co.gartalin.fgj.gui.parts.FgjLimitedScrollTextArea;
import jp.co.gartalin.fgj.gui.parts.FgjLimitedTextArea;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 住所系データパネル抽象クラス。 このクラスでは住所系データ(郵便番号、都道府県名、住所、TEL、FAX、携帯、メール、URL等)を 扱う機能を提供する。
 */
public abstract class AbstractFgjAddressDataPanel extends JPanel {
  //----------------------------------------------------------------------
  // 定数定義

  /** 郵便番号ラベル文言 */
  private static final String LABEL_ZIPCODE = "\u3012";

  /** 都道府県名ラベル文言 */
  private static final String LABEL_PREFECTURE = "都道府県名";

  /** 住所２ラベル文言 */
  private static final String LABEL_ADDRESS2 = "住所";

  /** TEL ラベル文言 */
  private static final String LABEL_TEL = "TEL";

  /** FAX ラベル文言 */
  private static final String LABEL_FAX = "FAX";

  /** 携帯ラベル文言 */
  private static final String LABEL_MOBILEPHONE = "携帯";

  /** 電子メール ラベル文言 */
  private static final String LABEL_MAIL = "メール";

  /** URI ラベル文言 */
  private static final String LABEL_URI = "URL";

  /** コンポーネント単位数 */
  protected static final int CONPONENT_UNIT = 11;

  /** コンポーネント高さ */
  protected static final int CONPONENT_HEIGHT = 20;
  //----------------------------------------------------------------------
  // フィールド定義

  /** ラベル 郵便番号 */
  private FgjLabel lblZipCode;

  /** テキスト 郵便番号 */
  private JTextField txtZipCode;

  /** ボタン 郵便番号←→住所変換 */
  private FgjButton btnZipCode;

  /** ラベル 都道府県名 */
  private FgjLabel lblPrefecture;

  /** コンボボックス 都道府県名 */
  private FgjLimitedComboBox cmbPrefecture;

  /** ラベル 住所 */
  private FgjLabel lblAddress2;

  /** スクロールテキストエリア 住所２ */
  private FgjLimitedScrollTextArea scpAddress2;

  /** ラベル TEL */
  private FgjLabel lblTel;

  /** テキスト TEL */
  private FgjLimitTextField txtTel;

  /** ラベル FAX */
  private FgjLabel lblFax;

  /** テキスト FAX */
  private FgjLimitTextField txtFax;

  /** ラベル 携帯 */
  private FgjLabel lblMobilePhone;

  /** テキスト 携帯 */
  private FgjLimitTextField txtMobilePhone;

  /** ラベル 電子メール */
  private FgjLabel lblMail;

  /** テキスト 電子メール */
  private FgjLimitTextField txtMail;

  /** ラベル URI */
  private FgjLabel lblURI;

  /** テキスト URI */
  private FgjLimitTextField txtURI;

  /** ボタン 市区町村統廃合に伴う住所変換 */
  private FgjButton btnAddNew;
  //----------------------------------------------------------------------
  // 基本メソッド

  /**
   * コンストラクタ
   */
  protected AbstractFgjAddressDataPanel() {
  }
  //----------------------------------------------------------------------
  // public メソッド

  /**
   * 抽象メソッド ※必ずサブクラス側で実装する メソッド
   * 
   * @return getData() 出力パラメータ値マップ
   */
  protected abstract Map getData();

  /**
   * 抽象メソッド ※必ずサブクラス側で実装する メソッド
   * 
   * @param record 入力パラメータ値カプセル
   */
  protected abstract void setData(IFgjRecord record);
  
  //----------------------------------------------------------------------
  // protected メソッド

  /**
   * 入力フィールド初期化処理 郵便番号、住所系入力コンポーネント１群を配置する。
   * 
   * @param gb GridBagLayoutクラスインスタンス(呼び出し側で定義)
   * @param gbc GridBagConstraints (呼び出し側で定義)
   * @return gbc GridBagConstraintsインスタンス(入力パラメータで指定したインスタンス ※引き継ぎ用)
   */
  protected GridBagConstraints initialize(GridBagLayout gb, GridBagConstraints gbc) {
    
    // Saved position of the prefecture label in the outer grid; the nested panel's constraints
    // overwrite gridx and gridy with 0, so the outer layout resumes from these copies.
    int tmpGridX, tmpGridY;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.insets = new Insets(4, 4, 2, 4);
    
    // 郵便（ラベル）郵便（txt） 郵便（btn） 住所（btn）
    JPanel pnlZipPrefecture = new JPanel();
    // One GridBagLayout instance serves both containers; it stores constraints per component, so
    // the nested panel's cells do not clash with the outer ones.
    pnlZipPrefecture.setLayout(gb);
    
    // Adding 0 keeps the caller's starting cell. For example, a caller passing (0,0) gets the zip
    // label at (0,0) and the prefecture label at (0,1).
    gbc.gridx += 0;
    gbc.gridy += 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0d;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    // setConstraints stores a copy of gbc, which is why the same gbc object can be changed and
    // reused for every following component.
    gb.setConstraints(getLblZipCode(), gbc); // 郵便（ラベル）
    add(getLblZipCode());
    
    // 都道府県（ラベル）
    gbc.gridx += 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0d;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(4, 4, 2, 4);
    gb.setConstraints(getLblPrefecture(), gbc); // 都道府県（ラベル）
    add(getLblPrefecture());
    
    tmpGridX = gbc.gridx;
    tmpGridY = gbc.gridy;
    
    // Coordinates from here to the nested panel's own placement are cells inside pnlZipPrefecture,
    // not in this panel.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0d;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 4, 2, 0);
    gb.setConstraints(getTxtZipCode(), gbc); // 郵便（テキスト）
    pnlZipPrefecture.add(getTxtZipCode());
    
    // RELATIVE puts the button in the cell right after the zip text field in row 0 of the nested
    // panel.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.weightx = 0d;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 10, 2, 0);
    gb.setConstraints(getBtnZipCode(), gbc); // 郵便（ボタン）
    pnlZipPrefecture.add(getBtnZipCode());
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    // Weight 1 with fill NONE and WEST anchor gives this cell all spare width, so both buttons
    // stay packed to the left beside the zip field.
    gbc.weightx = 1d;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 10, 2, 0);
    gb.setConstraints(getBtnAddNew(), gbc); 
    pnlZipPrefecture.add(getBtnAddNew());
    
    // With gridy set to 1 and gridx RELATIVE, the combo goes after the last component already in
    // row 1; row 1 is empty, so it lands in column 0 under the zip field.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = 1;
    gbc.weightx = 0d;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 4, 2, 0);
    gb.setConstraints(getCmbPrefecture(), gbc); // 都道府県（コンボ）
    pnlZipPrefecture.add(getCmbPrefecture());
    
    // The nested panel sits in column 1 starting at the zip label's row and spans 2 rows, so its
    // two rows line up with the two labels. With a (0,0) start, tmpGridY is 1 and the panel
    // occupies rows 0–1. Column 1 is fixed, so this lines up beside the labels when the caller
    // starts at column 0.
    gbc.gridx = 1;
    gbc.gridy = tmpGridY - 1;
    gbc.gridwidth = 3;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1d;
    gbc.insets = new Insets(0, 0, 0, 0);
    gb.setConstraints(pnlZipPrefecture, gbc); // 郵便 都道府県 パネル
    add(pnlZipPrefecture);
    
    // 住所
    gbc.gridx = tmpGridX;
    // One row below the prefecture label, e.g. row 2 for a (0,0) start; gridheight goes back to 1
    // because the nested panel used 2.
    gbc.gridy = tmpGridY + 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0d;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblAddress2(), gbc);
    add(getLblAddress2());
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    // REMAINDER makes the address area the last cell of its row, stretching across the remaining
    // columns.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1d;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2, 4, 2, 10);
    gb.setConstraints(getScpAddress2(), gbc);
    add(getScpAddress2());
    
    // TEL（ラベル）TEL（txt） FAX（ラベル） FAX（txt）
    gbc.gridx += 0;
    // gridx is still RELATIVE from the address area, and the new row is empty, so the TEL label
    // starts in column 0.
    gbc.gridy++;
    gbc.weightx = 0d;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblTel(), gbc); // TEL（ラベル）
    add(getLblTel());
    
    // The TEL and FAX fields both take weight 1 and share the extra width of this four-cell row,
    // while the two labels keep their preferred widths.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.weightx = 1d;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 10);
    gb.setConstraints(getTxtTel(), gbc); // TEL（テキスト）
    add(getTxtTel());
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0d;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblFax(), gbc); // FAX（ラベル）
    add(getLblFax());
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1d;
    gbc.insets = new Insets(2, 4, 2, 10);
    gb.setConstraints(getTxtFax(), gbc); // FAX（テキスト）
    add(getTxtFax());
    
    // 携帯（ラベル） 携帯（txt）
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0d;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblMobilePhone(), gbc); // 携帯（ラベル）
    add(getLblMobilePhone());
    
    // This field does not end with REMAINDER; the row holds only the label and this field.
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 1d;
    gbc.insets = new Insets(2, 4, 2, 10);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(getTxtMobilePhone(), gbc); // 携帯（テキスト）
    add(getTxtMobilePhone());
    
    // メール（ラベル） メール（txt）
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0d;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblMail(), gbc); // メール（ラベル）
    add(getLblMail());
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(2, 4, 2, 10);
    gb.setConstraints(getTxtMail(), gbc); // メール（テキスト）
    add(getTxtMail());
    
    // URI（ラベル） URI（txt）
    gbc.gridx = GridBagConstraints.RELATIVE; // 直前のコンポーネントの隣に配置
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.insets = new Insets(2, 4, 2, 4);
    gb.setConstraints(getLblURI(), gbc); // URI（ラベル）
    add(getLblURI());
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER; // 行の最後のコンポーネントとして配置
    gbc.weightx = 1.0;
    gbc.insets = new Insets(2, 4, 2, 10);
    gb.setConstraints(getTxtURI(), gbc); // URI（テキスト）
    add(getTxtURI());
    
    // The same gbc instance is returned with gridy on the last row filled; gridwidth is still
    // REMAINDER, so a caller adding more rows should reset it and advance gridy.
    return gbc;
  }

  public FgjLabel getLblZipCode() {
    if (lblZipCode == null) {
      // setLabelFor calls getTxtZipCode, so the text field is created here if it does not exist
      // yet.
      lblZipCode = new FgjLabel(LABEL_ZIPCODE, FgjLabel.RIGHT);
      lblZipCode.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      lblZipCode.setMinimumSize(lblZipCode.getPreferredSize());
      lblZipCode.setLabelFor(getTxtZipCode());
    }

    return lblZipCode;
  }
  
  /**
   * Inner, non-static text field that accepts only digits; the panel's listeners call its convert
   * method directly.
   */
  public class ZipTextField extends JTextField {
	  /**
	   * Limit used both by the document filter and by convert.
	   */
	  private static final int MAX_LEN = 7;
	  public ZipTextField() {
		  // Text is read before the document is replaced and set again at the end, so any initial
		  // content passes through the new insertString filter.
		  String text = getText();
		  setDocument(new DefaultStyledDocument() {
			  public void insertString(int offset, String str, AttributeSet attributes) {
				  try {
					  // 日本語入力（変換中）の文字はそのまま挿入する
					  if( attributes != null && attributes.isDefined(StyleConstants.ComposedTextAttribute) ) {
						  super.insertString(offset, str, attributes);
					  } else {
						  // 全角数字を半角に変換し、数字以外の文字を除去する
						  str = convert(str);
						  // Only the length already in the document is checked; once it holds 7
						  // characters, any further insert is turned into an empty string. The
						  // inserted text itself is cut to 7 by convert.
						  if (MAX_LEN <= getLength()) {
							  str = "";
						  }
						  super.insertString(offset, str, attributes);
					  }
				  } catch (BadLocationException e) {
					  // On a bad offset the trace is printed and nothing is inserted.
					  e.printStackTrace();
				  }
			  }
	    });
	    // setText replaces the content through the filtered document.
	    setText(text);
	  }
		/**
		 * Maps each character separately: full-width digits become ASCII digits, ASCII digits are
		 * kept and anything else is dropped, then the result is cut to 7. For example "１２３-４５６７"
		 * gives "1234567", and "123456789" gives "1234567".
		 */
		protected String convert(String value) {
    	int len = value.length();
    	StringBuilder sb = new StringBuilder("");
    	for (int i = 0; i<len; i++) {
    		String str = String.valueOf(value.charAt(i));
    		// A one-character string matches the pattern only when it is an ASCII digit 0–9.
    		String res = 
    			// 全角→半角
				str == null ? ""
				: str.equals("０") ? "0"
				: str.equals("１") ? "1"
				: str.equals("２") ? "2"
				: str.equals("３") ? "3"
				: str.equals("４") ? "4"
				: str.equals("５") ? "5"
				: str.equals("６") ? "6"
				: str.equals("７") ? "7"
				: str.equals("８") ? "8"
				: str.equals("９") ? "9"
				: str.matches("^[0-9]+$") ? str
				: "";
    		sb.append(res);
    	}
    	String retValue = sb.toString();
    	// Truncation keeps the first MAX_LEN digits and drops the rest.
    	if (MAX_LEN < retValue.length()) {
    		retValue = retValue.substring(0, MAX_LEN);
    	}
    	return retValue;
		}
	  }

  /**
   * テキスト 郵便番号 txtZipCode
   * 
   * @return txtZipCode テキスト
   */
  public JTextField getTxtZipCode() {
    // The field is declared as JTextField but always holds a ZipTextField, which the listeners
    // below rely on when they cast the event source.
    if (txtZipCode == null) {
      txtZipCode = new ZipTextField();
      txtZipCode.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      txtZipCode.setMinimumSize(txtZipCode.getPreferredSize());
      txtZipCode.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

      // Pressing Enter re-runs convert on the whole text; setText then inserts it through the
      // filter again, and since converting digits gives the same digits, the second pass changes
      // nothing.
      txtZipCode.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            ZipTextField component = (ZipTextField) e.getSource();
            String value = component.getText();
            component.setText(component.convert(value));
        }
      });
      // Leaving the field normalizes the text the same way as Enter, so the value is cleaned even
      // when the user tabs or clicks away.
      txtZipCode.addFocusListener(new FocusListener() {

        @Override
        public void focusLost(FocusEvent e) {
            ZipTextField component = (ZipTextField) e.getSource();
            String value = component.getText();
            component.setText(component.convert(value));
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
      });
    }

    return txtZipCode;
  }

  /**
   * ボタン 郵便番号←→住所変換 btnZipCode
   * 
   * @return btnZipCode ボタン
   */
  public JButton getBtnZipCode() {
    if (btnZipCode == null) {
      // Normal, pressed and disabled states each get their own icon image.
      btnZipCode = new FgjButton(ResourceLoader.getIcon("/resources/chooser/address/zip3_1.png"));
      btnZipCode.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/zip3_2.png"));
      btnZipCode.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/zip3_3.png"));
      btnZipCode.setToolTipText("郵便番号←→住所変換を行います。");
      btnZipCode.setPreferredSize(new Dimension(129, 24));
      btnZipCode.setMinimumSize(btnZipCode.getPreferredSize());
      btnZipCode.setMaximumSize(btnZipCode.getPreferredSize());
      btnZipCode.setBorderPainted(true);
      btnZipCode.setBorder(new EmptyBorder(0, 0, 0, 0));
      // Not focusable, so clicking the button does not take focus from the field being edited and
      // Tab skips it.
      btnZipCode.setFocusable(false);
    }

    return btnZipCode;
  }

  /**
   * ラベル 都道府県名 lblPrefecture
   * 
   * @return lblPrefecture ラベル
   */
  public FgjLabel getLblPrefecture() {
    if (lblPrefecture == null) {
      lblPrefecture = new FgjLabel(LABEL_PREFECTURE, FgjLabel.RIGHT);
      lblPrefecture.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      lblPrefecture.setMinimumSize(lblPrefecture.getPreferredSize());
      // Links the label to the combo box, creating the combo if needed.
      lblPrefecture.setLabelFor(getCmbPrefecture());
    }

    return lblPrefecture;
  }

  /**
   * コンボボックス 都道府県名 cmbPrefecture
   * 
   * @return cmbPrefecture コンボボックス
   */
  public JComboBox getCmbPrefecture() {
    if (cmbPrefecture == null) {
      //--------------------------------------------------------------------
      // コンボボックス生成

      cmbPrefecture = new FgjLimitedComboBox(4, FgjDBStaticValues.prefectures());
      // Editable, so a value not in the prefecture list can be typed in.
      cmbPrefecture.setEditable(true);
      cmbPrefecture.setPreferredSize(new Dimension(165, CONPONENT_HEIGHT));
      cmbPrefecture.setMinimumSize(cmbPrefecture.getPreferredSize());
    }

    return cmbPrefecture;
  }

  /**
   * ラベル 住所 lblAddress2
   * 
   * @return lblAddress2 ラベル
   */
  public FgjLabel getLblAddress2() {
    if (lblAddress2 == null) {
      lblAddress2 = new FgjLabel(LABEL_ADDRESS2, FgjLabel.RIGHT);
      lblAddress2.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      lblAddress2.setMinimumSize(lblAddress2.getPreferredSize());
      lblAddress2.setLabelFor(getScpAddress2());
    }

    return lblAddress2;
  }

  /**
   * スクロールエリアテキスト 住所 scpAddress2
   * 
   * @return scpAddress2 スクロールテキストエリア
   */
  public FgjLimitedScrollTextArea getScpAddress2() {
    if (scpAddress2 == null) {
      scpAddress2 = new FgjLimitedScrollTextArea(60, 2);
      // Preferred height is two component heights, 2 × 20 = 40 pixels, matching the two visible
      // rows.
      scpAddress2.setPreferredSize(new Dimension(242, CONPONENT_HEIGHT * 2));
      scpAddress2.setMinimumSize(scpAddress2.getPreferredSize());
      // No horizontal scroll bar; a vertical one appears only when the text needs more than the
      // visible rows.
      scpAddress2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scpAddress2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      scpAddress2.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
      // TABキーでフォーカスを移動する
      scpAddress2.getTextArea().addKeyListener(new KeyListener() {

        @Override
        public void keyTyped(KeyEvent e) {
          // Prints a line to standard output on every typed key in the address area.
          System.out.println("## keyTyped addreess");

        }

        @Override
        public void keyPressed(KeyEvent e) {
          // A text area normally takes Tab as input, so Tab and Shift+Tab are handled here to move
          // focus instead.
          if (e.getKeyCode() == KeyEvent.VK_TAB) {

            try {

              if (e.isShiftDown()) {
                // フォーカスを前のコンポーネントへ移動する
                ((FgjLimitedTextArea)e.getSource()).transferFocusBackward();
              }
              else {
                // フォーカスを次のコンポーネントへ移動する
                ((FgjLimitedTextArea)e.getSource()).transferFocus();
              }

              // Consuming the event keeps the tab character out of the text after focus has moved.
              e.consume();
            }
            catch (Exception e1) {
            }

          }

        }

        @Override
        public void keyReleased(KeyEvent e) {
          // Prints a line to standard output on every key release in the address area.
          System.out.println("## keyReleased addreess");
        }
      });
    }

    return scpAddress2;
  }

  /**
   * ラベル TEL lblTel
   * 
   * @return lblTel ラベル
   */
  public FgjLabel getLblTel() {
    if (lblTel == null) {
      lblTel = new FgjLabel(LABEL_TEL, FgjLabel.RIGHT);
      lblTel.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      lblTel.setMinimumSize(lblTel.getPreferredSize());
      lblTel.setLabelFor(getTxtTel());
    }

    return lblTel;
  }

  /**
   * テキストリミッター TEL txtTel
   * 
   * @return txtTel テキストリミッター
   */
  public FgjLimitTextField getTxtTel() {
    if (txtTel == null) {
      // Sized to the standard 66-pixel width; the row's weights widen it when space allows.
      txtTel = new FgjLimitTextField(20);
      txtTel.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      txtTel.setMinimumSize(txtTel.getPreferredSize());
      txtTel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
    }

    return txtTel;
  }

  /**
   * ラベル FAX lblFax
   * 
   * @return lblFax ラベル
   */
  public FgjLabel getLblFax() {
    if (lblFax == null) {
      lblFax = new FgjLabel(LABEL_FAX, FgjLabel.RIGHT);
      // Half the usual 66-pixel label width, since this label sits mid-row between the TEL and FAX
      // fields.
      lblFax.setPreferredSize(new Dimension(33, CONPONENT_HEIGHT));
      lblFax.setMinimumSize(lblFax.getPreferredSize());
      lblFax.setLabelFor(getTxtFax());
    }

    return lblFax;
  }

  /**
   * テキストリミッター FAX txtFax
   * 
   * @return txtFax テキストリミッター
   */
  public FgjLimitTextField getTxtFax() {
    if (txtFax == null) {
      txtFax = new FgjLimitTextField(20);
      txtFax.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      txtFax.setMinimumSize(txtFax.getPreferredSize());
      txtFax.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
    }

    return txtFax;
  }

  /**
   * ラベル 携帯電話 lblMobilePhone
   * 
   * @return lblMobilePhone ラベル
   */
  public FgjLabel getLblMobilePhone() {
    if (lblMobilePhone == null) {
      lblMobilePhone = new FgjLabel(LABEL_MOBILEPHONE, FgjLabel.RIGHT);
      lblMobilePhone.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      lblMobilePhone.setMinimumSize(lblMobilePhone.getPreferredSize());
      lblMobilePhone.setLabelFor(getTxtMobilePhone());
    }

    return lblMobilePhone;
  }

  /**
   * テキストリミッター 携帯電話 txtMobilePhone
   * 
   * @return txtMobilePhone テキストリミッター
   */
  public FgjLimitTextField getTxtMobilePhone() {
    if (txtMobilePhone == null) {
      txtMobilePhone = new FgjLimitTextField(20);
      txtMobilePhone.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      txtMobilePhone.setMinimumSize(txtMobilePhone.getPreferredSize());
      txtMobilePhone.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
    }

    return txtMobilePhone;
  }

  /**
   * ラベル メール lblMail
   * 
   * @return lblMail ラベル
   */
  public FgjLabel getLblMail() {
    if (lblMail == null) {
      lblMail = new FgjLabel(LABEL_MAIL, FgjLabel.RIGHT);
      lblMail.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      lblMail.setMinimumSize(lblMail.getPreferredSize());
      lblMail.setLabelFor(getTxtMail());
    }

    return lblMail;
  }

  /**
   * テキストリミッター メール txtMail
   * 
   * @return txtMail テキストリミッター
   */
  public FgjLimitTextField getTxtMail() {
    if (txtMail == null) {
      // Mail field, built the same way as the TEL field but with the constructor argument 256.
      txtMail = new FgjLimitTextField(256);
      txtMail.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      txtMail.setMinimumSize(txtMail.getPreferredSize());
      txtMail.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
    }

    return txtMail;
  }

  /**
   * ラベル URI lblURI
   * 
   * @return lblURI ラベル
   */
  public FgjLabel getLblURI() {
    if (lblURI == null) {
      lblURI = new FgjLabel(LABEL_URI, FgjLabel.RIGHT);
      // Narrow 33-pixel label like the FAX one, because it sits mid-row after the mail field.
      lblURI.setPreferredSize(new Dimension(33, CONPONENT_HEIGHT));
      lblURI.setMinimumSize(lblURI.getPreferredSize());
      lblURI.setLabelFor(getTxtURI());
    }

    return lblURI;
  }

  /**
   * テキストリミッター URI txtURI
   * 
   * @return txtURI テキストリミッター
   */
  public FgjLimitTextField getTxtURI() {
    if (txtURI == null) {
      txtURI = new FgjLimitTextField(256);
      txtURI.setPreferredSize(new Dimension(66, CONPONENT_HEIGHT));
      txtURI.setMinimumSize(txtURI.getPreferredSize());
      txtURI.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
    }

    return txtURI;
  }
  
  public FgjButton getBtnAddNew() {
    if (btnAddNew == null) {
          // Only normal and pressed icons are set here, unlike the zip button, which also has a
          // disabled icon.
          btnAddNew = new FgjButton(ResourceLoader.getIcon("/resources/chooser/address/addressOldNew_1.png"));
          btnAddNew.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/addressOldNew_2.png"));
          btnAddNew.setToolTipText("市区町村統廃合に伴う住所の変更に応じた変換を行います。");
          btnAddNew.setPreferredSize(new Dimension(129, 24));
          btnAddNew.setMinimumSize(btnAddNew.getPreferredSize());
          btnAddNew.setMaximumSize(btnAddNew.getPreferredSize());
          btnAddNew.setBorderPainted(true);
          btnAddNew.setBorder(new EmptyBorder(0, 0, 0, 0));
          // Kept out of focus like the zip button, so clicking it leaves focus in the current
          // field.
          btnAddNew.setFocusable(false);
    }

    return btnAddNew;
  }
}
