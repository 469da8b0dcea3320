/*
 * Table model whose cells are all read-only and whose headers come from a fixed list of eleven
 * names: an item column followed by five No. and data pairs.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import javax.swing.table.DefaultTableModel;

class RightTableModel extends DefaultTableModel {
	String[] columnNames = {
		"筆ぐるめ項目",
		"No.",
		"データ1",
		"No.",
		"データ2",
		"No.",
		"データ3",
		"No.",
		"データ4",
		"No.",
		"データ5"
	};

	public RightTableModel(final int rowCount, final int columnCount) {
		super(rowCount, columnCount);
	}

	// セルをすべて編集禁止にする
	@Override
	public boolean isCellEditable(final int row, final int col){
	  return false;
	}

	@Override
	public String getColumnName(final int column) {
		return columnNames[column];
	}
}
