package jp.co.gartalin.fgj.gui.parts;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 値が JComponent のセルを、そのコンポーネント自身で描画するレンダラー
 * @see FgjCellEditor
 */
public class FgjTableCellRenderer implements TableCellRenderer
{
	/**
	 * TableCellRendererコンポーネント取得
	 * @param table :JTable
	 * @param value :値（JComponent）
	 * @param isSelected :選択されているか
	 * @param hasFocus :フォーカスがあるか
	 * @param row :行
	 * @param col :列
	 * @return :Component
	 */
	@Override
	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col )
	{
		return( (JComponent) value );
	}
}
