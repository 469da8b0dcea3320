/*
 * Swing panel for editing a family (joint-name) address: the inherited address fields plus a
 * labelled table of family members. getData reads the fields and every table row into a
 * synchronized map keyed by FgjFieldCode strings, with the members held as a list of maps. setData
 * does the reverse from an IFgjRecord, using the same column order. Components are built lazily by
 * their getters, so the constructor's layout pass is what creates the table that cellEditStop
 * later reads straight from its field.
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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.gartalin.fgj.db.FgjDBStaticValues;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.gui.parts.FgjButton;
import jp.co.gartalin.fgj.gui.parts.FgjFamilyTable;
import jp.co.gartalin.fgj.gui.parts.FgjLabel;
import jp.co.gartalin.fgj.gui.parts.FgjTable;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 *
 * 顧問先データ家族データ入力パネル
 *
 */
public class FgjAddressFamilyDataPanel extends AbstractFgjAddressDataPanel {
	/**
	 * Caption text shown by the family label.
	 */
	private static final String LABEL_FAMILY = "連名(家族)";

	/**
	 * Lazily created components; each stays null until its getter first runs.
	 */
	FgjLabel lblFamily = null;
	FgjButton btnAddMember = null;
	FgjButton btnRemoveMember = null;
	FgjButton btnOrderUp = null;
	FgjButton btnOrderDown = null;
	FgjFamilyTable tblFamily = null;
	JPanel pnlFamily = null;

	public FgjAddressFamilyDataPanel() {
		super();
		// Building the layout here creates the label, the panel and the table, so tblFamily is
		// non-null as soon as the constructor returns.
		initialize();
	}

	private void initialize() {
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// The layout must be installed before layoutComponents registers constraints with gb and
		// adds children.
		setLayout(gb);
		layoutComponents(gb, gbc);
	}

	/**
	 * 画面で入力された明細データをMapにして返す
	 *
	 * 各Map内で使用するキーはFgjFieldCodeに準拠する
	 *
	 * @return 画面の各レコードから生成されたデータをHashMap（HashMap）にまとめたもの
	 *
	 */
	public Map getData() {
		/*
		 * 同期対応したHashMapを使用する
		 */
		Map data = Collections.synchronizedMap(new HashMap());

		/* 家族情報 */
		data.put(FgjFieldCode.FAMILY_ZIPCODE.toString(), getTxtZipCode().getText());

		/**
		 * 都道府県はプルダウンメニュー（JComboBox）のテキストを取る。
		 * 先頭の選択肢（未選択）の場合は空文字列にする
		 */
		String prefecture = ((JTextField)getCmbPrefecture().getEditor().getEditorComponent()).getText();
		// The first prefecture entry is the "not selected" choice, so choosing it is stored as an
		// empty string; setData maps an empty string back to it.
		if (prefecture.compareTo(FgjDBStaticValues.prefectures()[0]) == 0) {
			prefecture="";
		}
		data.put(FgjFieldCode.FAMILY_PREFECTURE.toString(), prefecture);

		/* 住所2 */
		data.put(FgjFieldCode.FAMILY_ADDRESS.toString(), getScpAddress2().getTextArea().getText());

		// Contact fields are copied as raw text with no trimming or validation.
		data.put(FgjFieldCode.FAMILY_TEL.toString(), getTxtTel().getText());
		data.put(FgjFieldCode.FAMILY_FAX.toString(), getTxtFax().getText());
		data.put(FgjFieldCode.FAMILY_MOBILE.toString(), getTxtMobilePhone().getText());
		data.put(FgjFieldCode.FAMILY_MAIL.toString(), getTxtMail().getText());
		data.put(FgjFieldCode.FAMILY_URI.toString(), getTxtURI().getText());

		/* 家族情報ArrayList */
		ArrayList familyMembers = new ArrayList(getTblFamily().getRowCount());
		// Every table row is exported, including blank ones, so a table of four rows with two
		// filled always yields four member maps, two of them holding nulls.
		for (int row = 0; row < getTblFamily().getRowCount(); row++) {
			/*
			 * 同期対応したHashMapを使用する
			 */
			Map member = Collections.synchronizedMap(new HashMap(6));
			// Column mapping is 0 name, 1 reading, 2 term, 3 printing flag; setData uses the same
			// indexes, so both must change together.
			member.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(), getTblFamily().getValueAt(row, 3));
			member.put(FgjFieldCode.FULLNAME.toString(), getTblFamily().getValueAt(row, 0));
			member.put(FgjFieldCode.FULLNAMEREADING.toString(), getTblFamily().getValueAt(row, 1));
			member.put(FgjFieldCode.TERM.toString(), getTblFamily().getValueAt(row, 2));
			// The table has no column for maiden name or representative, so both keys are always
			// present with null values.
			member.put(FgjFieldCode.MAIDENNAME.toString(), null);
			member.put(FgjFieldCode.FAMILYMEMBER_REPRESENTATIVE.toString(), null);
			familyMembers.add(member);
		}
		data.put(FgjFieldCode.FAMILY_MEMBERS.toString(), familyMembers);

		return data;
	}

	/**
	 * 家族データを画面に設定する
	 *
	 * @param data 顧問先データ
	 */
	public void setData(IFgjRecord data) {

		/* 家族情報 */
		getTxtZipCode().setText((String) data.getField(FgjFieldCode.FAMILY_ZIPCODE.toString()));

		/**
		 * 都道府県が空文字列の場合は先頭の選択肢（未選択）を表示する
		 */
		String prefecture = ((String)data.getField(FgjFieldCode.FAMILY_PREFECTURE.toString()));
		// The record must supply a non-null String here, because compareTo is called on it
		// directly.
		if (prefecture.compareTo("") == 0) {
			// Index 0 is selected first and the editor text is set afterwards, so the combo shows
			// the placeholder rather than an empty editor.
			prefecture = FgjDBStaticValues.prefectures()[0];
			getCmbPrefecture().setSelectedIndex(0);
		}
		((JTextField)getCmbPrefecture().getEditor().getEditorComponent()).setText(prefecture);

		/* 住所2 */
		getScpAddress2().getTextArea().setText((String) data.getField(FgjFieldCode.FAMILY_ADDRESS.toString()));

		// Each value is cast to String, so the record must hold a String or null for these keys.
		getTxtTel().setText((String) data.getField(FgjFieldCode.FAMILY_TEL.toString()));
		getTxtFax().setText((String) data.getField(FgjFieldCode.FAMILY_FAX.toString()));
		getTxtMobilePhone().setText((String) data.getField(FgjFieldCode.FAMILY_MOBILE.toString()));
		getTxtMail().setText((String) data.getField(FgjFieldCode.FAMILY_MAIL.toString()));
		getTxtURI().setText((String) data.getField(FgjFieldCode.FAMILY_URI.toString()));

		/* 家族情報ArrayList */
		ArrayList familyMembers = (ArrayList)data.getField(FgjFieldCode.FAMILY_MEMBERS.toString());
		// Only rows that exist both in the list and in the table are filled. Extra members are
		// ignored, and table rows past the end of the list are cleared.
		for (int row = 0; row < familyMembers.size() && row < getTblFamily().getRowCount(); row++) {
			// Each element must be a Map carrying these keys with a Boolean flag and String texts,
			// or the casts throw ClassCastException.
			Map member = (Map)familyMembers.get(row);
			Boolean printing = (Boolean)member.get(FgjFieldCode.FAMILYMEMBER_PRINTING.toString());
			String fullname = (String)member.get(FgjFieldCode.FULLNAME.toString());
			String fullnameReading = (String)member.get(FgjFieldCode.FULLNAMEREADING.toString());
			String term = (String)member.get(FgjFieldCode.TERM.toString());
			// Writes use the same column indexes that getData reads.
			getTblFamily().setValueAt(printing, row, 3);
			getTblFamily().setValueAt(fullname, row, 0);
			getTblFamily().setValueAt(fullnameReading, row, 1);
			getTblFamily().setValueAt(term, row, 2);
		}
		// With two members and four rows, rows 2 and 3 have every column set to null; if the list
		// is longer than the table, the start index is already past the last row and nothing is
		// cleared.
		for (int row = familyMembers.size(); row < getTblFamily().getRowCount(); row++) {
			for (int col = 0; col < getTblFamily().getColumnCount(); col++) {
				getTblFamily().setValueAt(null, row, col);
			}
		}

		return;
	}

	/**
	 * 画面のレイアウト処理を行う
	 *
	 * @param gb GridBagLayoutオブジェクト
	 * @param gbc GridBagConstraintsオブジェクト
	 */
	private void layoutComponents(GridBagLayout gb, GridBagConstraints gbc) {

		// One constraints object is reused, so each later block must reset every field it depends
		// on before calling setConstraints.
		gbc.gridheight = 1; /* 縦リソース */
		gbc.fill = GridBagConstraints.BOTH; /* コンポーネントの引き伸ばしを水平・垂直方向へ */
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = new Insets(2, 4, 2, 4); /* 上下左右のマージン */

		/* 家族情報ヘッダ部 */
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1; /* 横リソース */
		// The superclass places its own address fields starting from this cell.
		super.initialize(gb, gbc);

		gbc.gridx = 0;
		// The family row goes one row below whatever gridy the superclass call leaves in gbc.
		gbc.gridy=gbc.gridy+1;
		gbc.gridwidth = 1; /* 横リソース */
		gbc.weightx = 0.0;
		// A larger top margin separates the family row from the address fields above.
		gbc.insets = new Insets(10, 4, 2, 4);
		gbc.anchor = GridBagConstraints.NORTH;
		/* 連名(家族) */
		gb.setConstraints(getLblFamily(), gbc);
		this.add(getLblFamily());

		gbc.gridx = 1;
		// Adding zero keeps the panel on the same row as the label.
		gbc.gridy += 0;
		// REMAINDER makes the table panel fill the rest of the row, and weightx gives it the spare
		// width while the label column has none.
		gbc.gridwidth = GridBagConstraints.REMAINDER; /* 横リソース */
		gbc.weightx = 0.75;
		gbc.insets = new Insets(13, 4, 2, 10);
		gbc.anchor = GridBagConstraints.CENTER;
		gb.setConstraints(getPnlFamily(), gbc);
		this.add(getPnlFamily());

	}

	/**
	 * 「連名(家族)」ラベルを取得します。
	 *
	 * @return 「連名(家族)」ラベル<BR>
	 */
	public FgjLabel getLblFamily() {
		if (lblFamily == null) {
			lblFamily = new FgjLabel(LABEL_FAMILY);
			lblFamily = new FgjLabel(LABEL_FAMILY, 4);
			// A minimum equal to the preferred size of 66x20 keeps the label from shrinking under
			// GridBagLayout.
			lblFamily.setPreferredSize(new Dimension(66, 20));
			lblFamily.setMinimumSize(lblFamily.getPreferredSize());
		}
		return lblFamily;
	}

	/**
	 * [追加]ボタンを取得します。
	 *
	 * @return [追加]ボタン<BR>
	 */
	public FgjButton getBtnAddMember() {
		if (btnAddMember == null) {
			btnAddMember = new FgjButton();
			// Separate images are set for the normal, pressed and disabled states.
			btnAddMember.setIcon(ResourceLoader.getIcon("/resources/chooser/address/AddRec_1.png"));
			btnAddMember.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/AddRec_2.png"));
			btnAddMember.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/AddRec_3.png"));
			btnAddMember.setPreferredSize(new Dimension(48, 27));
			btnAddMember.setMinimumSize(btnAddMember.getPreferredSize());
			btnAddMember.setMaximumSize(btnAddMember.getPreferredSize());
			btnAddMember.setMargin(new Insets(1, 1, 1, 1));
			// After these calls the preferred and minimum sizes are 44x20, while the maximum stays
			// at the earlier 48x27.
			btnAddMember.setPreferredSize(new Dimension(44, 20));
			btnAddMember.setMinimumSize(btnAddMember.getPreferredSize());
		}
		return btnAddMember;
	}

	/**
	 * [削除]ボタンを取得します。
	 *
	 * @return [削除]ボタン<BR>
	 */
	public FgjButton getBtnRemoveMember() {
		if (btnRemoveMember == null) {
			btnRemoveMember = new FgjButton();
			// Built the same way as the add button: three state icons, final preferred and minimum
			// size 44x20, maximum 48x27.
			btnRemoveMember.setIcon(ResourceLoader.getIcon("/resources/chooser/address/Remove_1.png"));
			btnRemoveMember.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/Remove_2.png"));
			btnRemoveMember.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Remove_3.png"));
			btnRemoveMember.setPreferredSize(new Dimension(48, 27));
			btnRemoveMember.setMinimumSize(btnRemoveMember.getPreferredSize());
			btnRemoveMember.setMaximumSize(btnRemoveMember.getPreferredSize());
			btnRemoveMember.setMargin(new Insets(1, 1, 1, 1));
			btnRemoveMember.setPreferredSize(new Dimension(44, 20));
			btnRemoveMember.setMinimumSize(btnRemoveMember.getPreferredSize());
		}
		return btnRemoveMember;
	}

	/**
	 * [↑]ボタンを取得します。
	 *
	 *
	 * @return [↑]ボタン<BR>
	 *
	 */
	public FgjButton getBtnOrderUp() {
		if (btnOrderUp == null) {
			btnOrderUp = new FgjButton();
			// Same construction as the add button, with the upper_ icon set.
			btnOrderUp.setIcon(ResourceLoader.getIcon("/resources/chooser/address/upper_1.png"));
			btnOrderUp.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/upper_2.png"));
			btnOrderUp.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/upper_3.png"));
			btnOrderUp.setPreferredSize(new Dimension(48, 27));
			btnOrderUp.setMinimumSize(btnOrderUp.getPreferredSize());
			btnOrderUp.setMaximumSize(btnOrderUp.getPreferredSize());
			btnOrderUp.setMargin(new Insets(1, 1, 1, 1));
			btnOrderUp.setPreferredSize(new Dimension(44, 20));
			btnOrderUp.setMinimumSize(btnOrderUp.getPreferredSize());
		}
		return btnOrderUp;
	}

	/**
	 * [↓]ボタンを取得します。
	 *
	 *
	 * @return [↓]ボタン<BR>
	 *
	 */
	public FgjButton getBtnOrderDown() {
		if (btnOrderDown == null) {
			btnOrderDown = new FgjButton();
			// Same construction as the add button, with the lower_ icon set.
			btnOrderDown.setIcon(ResourceLoader.getIcon("/resources/chooser/address/lower_1.png"));
			btnOrderDown.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/lower_2.png"));
			btnOrderDown.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/lower_3.png"));
			btnOrderDown.setPreferredSize(new Dimension(48, 27));
			btnOrderDown.setMinimumSize(btnOrderDown.getPreferredSize());
			btnOrderDown.setMaximumSize(btnOrderDown.getPreferredSize());
			btnOrderDown.setMargin(new Insets(1, 1, 1, 1));
			btnOrderDown.setPreferredSize(new Dimension(44, 20));
			btnOrderDown.setMinimumSize(btnOrderDown.getPreferredSize());
		}
		return btnOrderDown;
	}

	/**
	 * 家族情報テーブルを取得します。
	 *
	 * @return 家族情報テーブル<BR>
	 */
	public FgjTable getTblFamily() {
		if (tblFamily == null) {
			tblFamily = new FgjFamilyTable(4, 4);
			// Turning off column reordering keeps view indexes equal to model indexes, which the
			// fixed indexes 0 to 3 in getData and setData rely on.
			tblFamily.getTableHeader().setReorderingAllowed(false);
			tblFamily.getTableHeader().setBorder(BorderFactory.createMatteBorder(1, 1, 2, 1, FgColor.lightgray2));
			tblFamily.setRowSelectionAllowed(true);
		}
		return tblFamily;
	}

	/**
	 * 「連名(家族)」パネルを取得します。
	 *
	 * @return 「連名(家族)」パネル<BR>
	 */
	public JPanel getPnlFamily() {
		if (pnlFamily == null) {
			pnlFamily = new JPanel();
			pnlFamily.setLayout(new BorderLayout());
			// The table is not inside a JScrollPane, so its header is not shown automatically and
			// is added above it by hand.
			pnlFamily.add(getTblFamily().getTableHeader(), BorderLayout.NORTH);
			pnlFamily.add(getTblFamily(), BorderLayout.CENTER);
		}
		return pnlFamily;
	}

	/**
	 * Standalone preview that shows the panel alone in a 400x500 window and exits the JVM when
	 * that window closes.
	 */
	public static void main(String[] args) {
		FgjAddressFamilyDataPanel panel = new FgjAddressFamilyDataPanel();
		JFrame frame = new JFrame();
		frame.setSize(400, 500);
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	public void cellEditStop() {
		// Reads the field directly instead of going through getTblFamily, which is sound only
		// because the constructor has already created the table.
		tblFamily.stopCellEditing();
	}

}
