/*
 * Table model for the print table, created with the header columns and no rows. Only the home and
 * office print columns are editable; they report Boolean, so a JTable shows them as checkboxes.
 * The RecordID column reports Long.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import javax.swing.table.DefaultTableModel;

import jp.co.gartalin.fgj.gui.parts.FgjPrintingAddressListTable;

/**
 * 宛先印刷の印刷指定テーブルのモデル（自宅、会社、氏名、氏名読み、会社名、会社名読み、RecordID）
 */
class DataModel extends DefaultTableModel {

	public DataModel() {
		// 7列を生成時から持つ（テーブルのソートキーが全列を参照する）
		super(FgjPrintingAddressListTable.headerValues(), 0);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// 印刷指定の2列だけ編集可
		return col == FgjPrintingAddressListTable.COL_PRINT_HOME || col == FgjPrintingAddressListTable.COL_PRINT_OFFICE;
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
		case FgjPrintingAddressListTable.COL_PRINT_HOME:
		case FgjPrintingAddressListTable.COL_PRINT_OFFICE:
			return Boolean.class;
		case FgjPrintingAddressListTable.COL_RECORD_ID:
			return Long.class;
		default:
			// Every other column falls back to Object.
			return super.getColumnClass(col);
		}
	}
}
