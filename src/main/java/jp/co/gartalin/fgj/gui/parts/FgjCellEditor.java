package jp.co.gartalin.fgj.gui.parts;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * AbstractCellEditorの拡張
 * @see AbstractCellEditor
 */
public class FgjCellEditor extends AbstractCellEditor implements TableCellEditor
{

	/**
	 * JComponent
	 */
	protected JComponent cellComponent = null;

	/**
	 * TableCellEditorコンポーネント取得
	 * @param table :JTable
	 * @param value :値
	 * @param isSelected :選択されているか
	 * @param row :行
	 * @param col :列
	 * @return :Component
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int col )
	{
		// The cell value must itself be a JComponent. It is shown as the editor and returned
		// unchanged as the edited value; any other value throws ClassCastException.
		cellComponent = (JComponent) value;
		return( cellComponent );
	}

	/**
	 * JComponent取得
	 * @return :JComponent
	 */
	@Override
	public Object getCellEditorValue()
	{
		return( cellComponent );
	}
}
