package jp.co.gartalin.fgj.gui.parts;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import jp.co.gartalin.fgj.util.FgColor;

/**
 * 宛先印刷のアドレス選択画面のテーブルクラスです。
 *
 */
public class FgjPrintingAddressListTable extends FgjTable {

  /**
   * テーブルのヘッダー項目
   */
  private static final String[] HEADER_VALUES = new String[] { "自宅", "会社", "氏名", "氏名読み", "会社名", "会社名読み", "RecordID" };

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

  /** 列番号 自宅 */
  public static final int COL_PRINT_HOME = 0;
  /** 列番号 会社 */
  public static final int COL_PRINT_OFFICE = 1;
  /** 列番号 氏名 */
  public static final int COL_NAME = 2;
  /** 列番号 氏名読み */
  public static final int COL_NAMEREADING = 3;
  /** 列番号 会社名 */
  public static final int COL_OFFICE_NAME = 4;
  /** 列番号 会社名読み */
  public static final int COL_OFFICE_NAMEREADING = 5;
  /** 列番号 RecordID */
  public static final int COL_RECORD_ID = 6;

  /**
   * コンストラクタです。
   */
  public FgjPrintingAddressListTable() {
    super();
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param numRows
   * @param numColumns
   */
  public FgjPrintingAddressListTable(int numRows, int numColumns) {
    super(numRows, numColumns);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param rowData
   * @param columnNames
   */
  public FgjPrintingAddressListTable(Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param dm
   */
  public FgjPrintingAddressListTable(TableModel dm) {
    super(dm);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param dm
   * @param cm
   */
  public FgjPrintingAddressListTable(TableModel dm, TableColumnModel cm) {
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
  public FgjPrintingAddressListTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
    super(dm, cm, sm);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param rowData
   * @param columnNames
   */
  public FgjPrintingAddressListTable(Vector rowData, Vector columnNames) {
    super(rowData, columnNames);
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
      // The loop stops at the smaller of the header count and the model's column count, so models
      // with fewer than seven columns are styled only as far as they go. The column model must be
      // a DefaultTableColumnModel.
      TableColumn column = colModel.getColumn(col);
      switch (col) {
      case COL_PRINT_HOME:
      case COL_PRINT_OFFICE:
        column.setPreferredWidth(65);
        break;
      case COL_NAME:
      case COL_NAMEREADING:
      case COL_OFFICE_NAME:
      case COL_OFFICE_NAMEREADING:
        column.setPreferredWidth(135);
        break;
      case COL_RECORD_ID:
        // 表示しない
        column.setMinWidth(0);
        // Minimum, maximum and preferred width are all 0, so RecordID stays in the model and the
        // sort keys but takes no space and can't be widened by dragging.
        column.setMaxWidth(0);
        column.setPreferredWidth(0);
        break;
      default:
        break;
      }
      // テーブルヘッダー名設定
      getColumnModel().getColumn(col).setHeaderValue(headerValues()[col]);
    }

    // テーブルの各種設定を行う
    TableRowSorter<TableModel> sorter = new TableRowSorter<>(getModel());
    // ソートキー数の最大数を変更
    sorter.setMaxSortKeys(HEADER_VALUES.length);

    // ソートキーの設定
    List<RowSorter.SortKey> liKey = new ArrayList<>();
    // ソートキー[氏名読み昇順, 会社名読み昇順, 氏名昇順, 会社名昇順, RecordID昇順, 自宅印刷昇順, 会社印刷昇順]
    liKey.add(new RowSorter.SortKey(COL_NAMEREADING, SortOrder.ASCENDING));
    // Ordering is name reading, then office-name reading, then name, then office name. RecordID
    // ahead of the two print flags gives a fixed order for rows equal on all four texts.
    liKey.add(new RowSorter.SortKey(COL_OFFICE_NAMEREADING, SortOrder.ASCENDING));
    liKey.add(new RowSorter.SortKey(COL_NAME, SortOrder.ASCENDING));
    liKey.add(new RowSorter.SortKey(COL_OFFICE_NAME, SortOrder.ASCENDING));
    liKey.add(new RowSorter.SortKey(COL_RECORD_ID, SortOrder.ASCENDING));
    liKey.add(new RowSorter.SortKey(COL_PRINT_HOME, SortOrder.ASCENDING));
    liKey.add(new RowSorter.SortKey(COL_PRINT_OFFICE, SortOrder.ASCENDING));
    // Up to seven keys, one per column the model has; each later key only breaks ties left by the earlier ones.
    for (int i = liKey.size() - 1; i >= 0; i--) {
      if (liKey.get(i).getColumn() >= getModel().getColumnCount()) {
        liKey.remove(i);
      }
    }
    sorter.setSortKeys(liKey);

    // テーブルのソートを保証
    this.setRowSorter(sorter);
    // ヘッダークリックでのソート抑止
    for (int i = 0; i < HEADER_VALUES.length && i < getModel().getColumnCount(); i++) {
      ((TableRowSorter<TableModel>) this.getRowSorter()).setSortable(i, false);
    }
    // With header dragging off, view column indices stay equal to model indices, which
    // getColumnClass relies on when it switches on the COL_ constants.
    this.getTableHeader().setReorderingAllowed(false);
    this.setRowSelectionAllowed(true);
    this.setColumnSelectionAllowed(false);
    this.setShowGrid(false);
    // No grid and zero spacing, so the striped row backgrounds touch with no lines between cells.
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

    // row is a view index, so stripes follow the sorted display order, not model order. Even view
    // rows 0, 2, 4 get TABLE_EVEN_COLOR; odd rows get the table background.
    if (isRowSelected(row)) {
      // 背景色設定
      c.setForeground(getSelectionForeground());
      c.setBackground(getSelectionBackground());
    } else {
      // フォアグランドカラーは常にテーブルの前景色に設定されます
      c.setForeground(getForeground());
      // 背景色は偶数と奇数行で変わる
      c.setBackground(row % 2 == 0 ? FgColor.TABLE_EVEN_COLOR : this.getBackground());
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
    case COL_PRINT_HOME:
    case COL_PRINT_OFFICE:
      // Boolean makes JTable's default renderer and editor show check boxes, unless the cell value
      // is a JComponent (see FgjTable). Boolean sorts false before true.
      return Boolean.class;

    default:
      return super.getColumnClass(col);
    }
  }

}
