/*
 * Sets the look-and-feel's table header colours once in the constructor. DefaultTableCellRenderer
 * uses them only for rows that are not selected, so selected rows still get the table's selection
 * colours.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 取り込みダイアログ右側の項目名列（0列目）のレンダラー。選択されていない行は見出しと同じ色で描画する
 */
class FgjImportDialogCellRenderer extends DefaultTableCellRenderer {

	public FgjImportDialogCellRenderer() {
		// 非選択時の色（選択時はテーブルの選択色）
		setBackground(UIManager.getColor("TableHeader.background"));
		setForeground(UIManager.getColor("TableHeader.foreground"));
	}
}
