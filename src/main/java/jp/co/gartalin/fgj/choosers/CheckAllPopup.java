/*
 * Popup menu with select-all and clear-all items for the home and office print columns of the
 * print table model. Each item walks every row and writes the value only where the cell differs.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.DefaultTableModel;

import jp.co.gartalin.fgj.gui.parts.FgjPrintingAddressListTable;

/**
 * 印刷指定テーブルの全選択/全選択解除メニュー（自宅、会社の列ごと）
 */
class CheckAllPopup extends JPopupMenu {

	/**
	 * @param owner 印刷パネル
	 * @param model 印刷指定テーブルのモデル
	 */
	public CheckAllPopup(PrintChooser owner, DefaultTableModel model) {
		// Item labels use the table's header text, so this array must be indexable by both column
		// constants.
		String[] names = FgjPrintingAddressListTable.headerValues();
		// Two columns times two values gives four items, home column first.
		for (int col : new int[] { FgjPrintingAddressListTable.COL_PRINT_HOME, FgjPrintingAddressListTable.COL_PRINT_OFFICE }) {
			add(createItem(model, names[col] + " 全選択", col, Boolean.TRUE));
			add(createItem(model, names[col] + " 全選択解除", col, Boolean.FALSE));
		}
	}

	/**
	 * 列の全行を指定の値にするメニュー項目
	 */
	private JMenuItem createItem(final DefaultTableModel model, String text, final int col, final Boolean value) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 1行ずつ setValueAt する（行ごとの更新イベントで印刷指定がレコードに書き込まれる）
				for (int row = 0; row < model.getRowCount(); row++) {
					// Skipping rows that already hold the value fires no update event for them; a
					// null cell never equals the Boolean, so it is written.
					if (!value.equals(model.getValueAt(row, col))) {
						model.setValueAt(value, row, col);
					}
				}
			}
		});
		return item;
	}
}
