/*
 * Three-column table of name, reading and print flag, built on FgjTable. initialize sizes the
 * first three columns, gives the name and reading columns editors backed by FgjLimitTextField (16
 * and 32 characters), and labels the headers. It runs after each superclass constructor, so it
 * configures only columns that already exist. prepareRenderer stripes unselected rows,
 * getColumnClass makes the print column Boolean, and stopCellEditing lets callers commit an edit
 * in progress.
 */
package jp.co.gartalin.fgj.gui.parts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.gartalin.fgj.choosers.parts.address.FgjTableCellEditor;
import jp.co.gartalin.fgj.util.FgColor;

/**
 * 差出人家族一覧テーブルクラスです。
 *
 */
@SuppressWarnings("serial")
public class FgjSenderFamilyTable extends FgjTable {

  /**
   * テーブルのヘッダー項目
   */
  private static final String[] HEADER_VALUES = new String[] { "氏名", "ヨミ", "印刷" };

  /**
   * テーブルヘッダー項目をクローンして返します。<br>
   * clone することで、 HEADER_VALUES
   * の内容を変更されないようにしています。
   *
   * @return テーブルヘッダー項目のクローン
   */
  public static final String[] headerValues() {
    return HEADER_VALUES.clone();
  }

  /** 列番号 印刷 */
  public static final int COL_PRINTING = 2;
  /** 列番号 氏名 */
  public static final int COL_NAME = 0;
  /** 列番号 氏名読み */
  public static final int COL_NAMEREADING = 1;

  /**
   * コンストラクタです。
   */
  public FgjSenderFamilyTable() {
    // The default model has no columns, so here initialize only sets the row height, header border
    // and grid options.
    super();
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param numRows
   * @param numColumns
   */
  public FgjSenderFamilyTable(int numRows, int numColumns) {
    // Only the first three columns are configured, whatever numColumns is; later columns keep
    // JTable defaults.
    super(numRows, numColumns);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param dm
   */
  public FgjSenderFamilyTable(TableModel dm) {
    super(dm);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param rowData
   * @param columnNames
   */
  public FgjSenderFamilyTable(Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param rowData
   * @param columnNames
   */
  public FgjSenderFamilyTable(Vector rowData, Vector columnNames) {
    super(rowData, columnNames);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param dm
   * @param cm
   */
  public FgjSenderFamilyTable(TableModel dm, TableColumnModel cm) {
    super(dm, cm);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param dm
   * @param cm
   * @param sm
   */
  public FgjSenderFamilyTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
    super(dm, cm, sm);
    initialize();
  }

  /**
   * 各種設定や初期値のセットを行います。
   */
  private void initialize() {
    // テーブルの基本設定
    this.setRowHeight(22);

    // テーブルのヘッダー項目の設定
    for (int col = 0; col < headerValues().length && col < this.getColumnCount(); col++) {
      // カラムの幅設定
      DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();
      // The cast requires a DefaultTableColumnModel, which matters for the constructors that take
      // a column model.
      TableColumn column = colModel.getColumn(col);
      switch (col) {
      case COL_PRINTING:
        column.setPreferredWidth(65);
        break;
      case COL_NAME:
        // The column editor is used only for cells whose value is not a JComponent, because
        // FgjTable.getCellEditor checks for that first.
        this.getColumnModel().getColumn(col).setCellEditor(new FgjTableCellEditor(new FgjLimitTextField(16)));
        column.setPreferredWidth(130);
        break;
      case COL_NAMEREADING:
        this.getColumnModel().getColumn(col).setCellEditor(new FgjTableCellEditor(new FgjLimitTextField(32)));
        column.setPreferredWidth(130);
        break;
      default:
        break;
      }
      // テーブルヘッダー名設定
      getColumnModel().getColumn(col).setHeaderValue(headerValues()[col]);
    }

    // テーブルの各種設定を行う
    // ヘッダーの枠線設定
    this.getTableHeader().setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.lightGray));
    this.getTableHeader().setReorderingAllowed(true);
    this.setRowSelectionAllowed(true);
    this.setColumnSelectionAllowed(false);
    this.setShowGrid(false);
    // With no grid lines and zero spacing, the striped backgrounds of adjacent cells meet with no
    // gap.
    this.setIntercellSpacing(new Dimension(0, 0));
  }

  /**
   * 指定された列で、行列の交差点にあるセルを表すのに使用する Component を戻します。
   *
   * @param renderer
   *          セルのレンダラー
   * @param row
   *          セルの行インデックス
   * @param column
   *          セルの列インデックス
   * @return Component
   */
  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    // デフォルト
    Component c = super.prepareRenderer(renderer, row, column);

    // Selected rows take the table's selection colours. Other rows stripe by view row: odd rows
    // get TABLE_EVEN_COLOR, so row 0 shows the table background and row 1 the stripe colour.
    if (isRowSelected(row)) {
      // 背景色設定
      c.setForeground(getSelectionForeground());
      c.setBackground(getSelectionBackground());
    } else {
      // フォアグランドカラーは常にテーブルの前景色に設定されます
      c.setForeground(getForeground());
      // 背景色は偶数と奇数行で変わる
      c.setBackground(row % 2 == 1 ? FgColor.TABLE_EVEN_COLOR : this.getBackground());
    }

    return c;
  }

  /**
   * このテーブルに表示されている可能性がある方法で、 columnIndex の列のデフォルトのデータ型を戻します。
   *
   * @param col
   *          セルの列インデックス
   * @return 印刷列は Boolean.class、それ以外は親クラスの戻り値
   */
  @Override
  public Class getColumnClass(int col) {
    switch (col) {
    case COL_PRINTING:
      // JTable's default renderer and editor for Boolean draw this column as a check box.
      return Boolean.class;

    default:
      return super.getColumnClass(col);
    }
  }

  /**
   * Commits the edit in progress, if any; getEditingRow and getEditingColumn are -1 when no cell
   * is being edited. The editor comes from the per-cell lookup in FgjTable.getCellEditor, so a
   * cell holding a JComponent is stopped through fgjCellEditor.
   */
  public void stopCellEditing() {
    if (this.getEditingRow() >= 0 && this.getEditingColumn() >= 0) {
      TableCellEditor editor = this.getCellEditor(this.getEditingRow(), this.getEditingColumn());
      editor.stopCellEditing();
    }
  }
}
