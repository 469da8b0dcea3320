/*
 * Table model that keeps DefaultTableModel storage but makes every cell read-only.
 */
package jp.co.gartalin.fgj.util;

import javax.swing.table.DefaultTableModel;

/**
 * テーブルのデータ管理を行います。
 */
class MyTableModel extends DefaultTableModel{
	/**
	 * すべてのセルが編集不可能
	 */
	public boolean isCellEditable(int row, int column){
		return false;
	}

}
