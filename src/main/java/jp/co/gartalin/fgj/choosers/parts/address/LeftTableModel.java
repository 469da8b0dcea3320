/*
 * Table model in which no cell can ever be edited and whose column headers come from a fixed array
 * of two names.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import javax.swing.table.DefaultTableModel;

/**
 * 取り込みダイアログ左側（読み込んだレコードの列番号と値）のモデル
 */
class LeftTableModel extends DefaultTableModel {
	/** 列名（番号、値） */
	String[] columnNames = {
		"No.",
		"データ"
	};

	public LeftTableModel(final int rowCount, final int columnCount) {
		super(rowCount, columnCount);
	}

	// セルをすべて編集禁止にする
	@Override
	public boolean isCellEditable(final int row, final int col) {
		return false;
	}

	@Override
	public String getColumnName(final int column) {
		// The column number indexes columnNames directly, so a model built with more than two
		// columns throws ArrayIndexOutOfBoundsException for the third header.
		return columnNames[column];
	}
}
