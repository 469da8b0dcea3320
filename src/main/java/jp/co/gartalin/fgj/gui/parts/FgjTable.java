/*
 * JTable base that picks each cell's renderer and editor from the cell's current value. A
 * JComponent value is handled by the table's shared FgjTableCellRenderer or FgjCellEditor, and any
 * other value falls back to JTable's lookup by column. An inner focus listener commits an edit in
 * progress when the table loses focus. editingStopped reads the selected cell once the edit has
 * been stored.
 */
package jp.co.gartalin.fgj.gui.parts;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * 共通テーブルクラスです。
 *
 */
public class FgjTable extends JTable {

  /** TableCellRenderer */
  protected TableCellRenderer fgjTableCellRenderer = new FgjTableCellRenderer();

  /** TableCellEditor */
  protected TableCellEditor fgjCellEditor = new FgjCellEditor();

  /**
   * コンストラクタです。
   */
  public FgjTable() {
    super();
  }

  /**
   * コンストラクタです。
   *
   * @param numRows
   * @param numColumns
   */
  public FgjTable(int numRows, int numColumns) {
    super(numRows, numColumns);
  }

  /**
   * コンストラクタです。
   *
   * @param dm
   */
  public FgjTable(TableModel dm) {
    super(dm);
  }

  /**
   * コンストラクタです。
   *
   * @param rowData
   * @param columnNames
   */
  public FgjTable(Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
  }

  /**
   * コンストラクタです。
   *
   * @param rowData
   * @param columnNames
   */
  public FgjTable(Vector rowData, Vector columnNames) {
    super(rowData, columnNames);
  }

  /**
   * コンストラクタです。
   *
   * @param dm
   * @param cm
   */
  public FgjTable(TableModel dm, TableColumnModel cm) {
    super(dm, cm);
  }

  /**
   * コンストラクタです。
   *
   * @param dm
   * @param cm
   * @param sm
   */
  public FgjTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
    super(dm, cm, sm);
  }

  /**
   * TableCellEditor(セルエディタ)を取得します。
   */
  @Override
  public TableCellEditor getCellEditor(int row, int col) {
    TableCellEditor editor = null;

    // The lookup is repeated on every call, so one column can mix component cells and plain
    // values.
    Object value = this.getValueAt(row, col);
    if (value instanceof JComponent) {
      editor = fgjCellEditor;
    } else {
      editor = super.getCellEditor(row, col);
    }
    return editor;
  }

  /**
   * TableCellRenderer(セルレンダラー)を取得します。
   */
  @Override
  public TableCellRenderer getCellRenderer(int row, int col) {
    TableCellRenderer renderer = null;

    Object value = this.getValueAt(row, col);
    if (value instanceof JComponent) {
      renderer = fgjTableCellRenderer;
    } else {
      renderer = super.getCellRenderer(row, col);
    }
    return renderer;
  }

  /**
   * FgjTableが保持する、FocusListener実装クラスです。<br>
   */
  class FgjTableFocusListener implements FocusListener {
    /**
     * {@inheritDoc}
     */
    @Override
    public void focusGained(FocusEvent e) {
      // 処理なし
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void focusLost(FocusEvent e) {
      // The event source is cast to JTable, so this listener must be added to a table.
      JTable table = (JTable) e.getSource();
      // getCellEditor() is null when no cell is being edited; stopCellEditing may return false and
      // keep the editor open if the value does not validate.
      TableCellEditor editor = table.getCellEditor();
      // セルが編集中だった場合に編集を確定する
      if (editor != null) {
        editor.stopCellEditing();
      }
    }
  }

  @Override
  public void editingStopped(ChangeEvent e) {
    super.editingStopped(e);

    // 選択中のセル（未選択時は先頭）の値を参照する
    int row = this.getSelectedRow();
    int column = this.getSelectedColumn();
    // getSelectedRow and getSelectedColumn return -1 when nothing is selected, so the lookup falls
    // back to row 0 and column 0.
    this.getValueAt(row < 0 ? 0 : row, column < 0 ? 0 : column);

  }
}
