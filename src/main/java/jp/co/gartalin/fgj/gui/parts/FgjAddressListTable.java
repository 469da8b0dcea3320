/*
 * Sets up a five-column address list: a hidden record ID, then name, name reading, company name
 * and company reading. Every constructor builds the table through the superclass and then runs
 * initialize, which fixes row height, column widths and headers, installs a row sorter with a
 * fixed multi-key order, turns off header-click sorting, blocks column dragging and limits
 * selection to whole rows. Each of those steps checks the actual column count, so a model with
 * fewer than five columns configures only the columns it has. prepareRenderer stripes unselected
 * rows and getColumnClass reports the ID column as Long.
 */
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
 * JTableのラッピングクラス
 * @see JTable
 */
public class FgjAddressListTable extends FgjTable {

	/**
	 * ヘッダー値
	 */
	private static final String[] HEADER_VALUES =
	{
		"RecordID", "氏名", "氏名読み", "会社名", "会社名読み"
	};

	/**
	 * RecordIDの列番号
	 */
	public static final int COL_RECORD_ID = 0;

	/**
	 * 氏名の列番号
	 */
	public static final int COL_NAME = 1;

	/**
	 * 氏名読みの列番号
	 */
	public static final int COL_NAMEREADING = 2;

	/**
	 * 会社名の列番号
	 */
	public static final int COL_OFFICE_NAME = 3;

	/**
	 * 会社名読みの列番号
	 */
	public static final int COL_OFFICE_NAMEREADING = 4;

	/**
	 * ヘッダー値取得
	 * @return :ヘッダー値
	 */
	public static final String[] headerValues()
	{
		// Returns a copy, so callers cannot change the shared header array.
		return( HEADER_VALUES.clone() );
	}

	/**
	 * コンストラクタ
	 */
	public FgjAddressListTable()
	{
		super();
		// initialize runs after super so the model and column model it adjusts already exist.
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param numRows :行数
	 * @param numColumns :列数
	 */
	public FgjAddressListTable( int numRows, int numColumns )
	{
		// Default model of numRows by numColumns; initialize only touches columns below both
		// numColumns and five.
		super( numRows, numColumns );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param rowData :行データ
	 * @param columnNames :列名
	 */
	public FgjAddressListTable( final Object[][] rowData, final Object[] columnNames )
	{
		super( rowData, columnNames );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param dm :TableModel
	 */
	public FgjAddressListTable( TableModel dm )
	{
		super( dm );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param dm :TableModel
	 * @param cm :TableColumnModel
	 */
	public FgjAddressListTable( TableModel dm, TableColumnModel cm )
	{
		super( dm, cm );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param dm :TableModel
	 * @param cm :TableColumnModel
	 * @param sm :ListSelectionModel
	 */
	public FgjAddressListTable( TableModel dm, TableColumnModel cm, ListSelectionModel sm )
	{
		super( dm, cm, sm );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param rowData :行データ
	 * @param columnNames :列名
	 */
	public FgjAddressListTable( final Vector rowData, final Vector columnNames )
	{
		super( rowData, columnNames );
		initialize();
	}

	/**
	 * 初期化処理
	 */
	private void initialize()
	{
		// 行サイズ
		this.setRowHeight( 22 );

		// 列サイズ
		for( int col = 0; (col < headerValues().length) && (col < this.getColumnCount()); col++ )
		{
			// The column model must be a DefaultTableColumnModel; any other type throws
			// ClassCastException here.
			TableColumnModel colmod = this.getColumnModel();
			DefaultTableColumnModel tcm = (DefaultTableColumnModel) colmod;

			TableColumn column = tcm.getColumn( col );
			switch( col )
			{
			// Zero minimum, maximum and preferred widths hide the column on screen while its
			// values stay in the model.
			case COL_RECORD_ID:
				// RecordIDは0列目に存在するが不可視にする
				column.setMinWidth( 0 );
				column.setMaxWidth( 0 );
				column.setPreferredWidth( 0 );
				break;
			case COL_NAME:
			case COL_NAMEREADING:
			case COL_OFFICE_NAME:
			case COL_OFFICE_NAMEREADING:
				// The four visible columns at 135 pixels each prefer 540 pixels in total.
				column.setPreferredWidth( 135 );
				break;
			}

			// Headers come from the fixed list, replacing whatever names the model supplied.
			this.getColumnModel().getColumn( col ).setHeaderValue( headerValues()[ col ] );
		}

		// ソート設定
		TableRowSorter<TableModel> sorter =
			new TableRowSorter<TableModel>( this.getModel() );
		// Room for all five keys so none is dropped.
		sorter.setMaxSortKeys( HEADER_VALUES.length );
		List liKey = new ArrayList();
		// Rows order by name reading, then company reading, name, company name and finally record
		// ID, all ascending.
		liKey.add( new RowSorter.SortKey( COL_NAMEREADING, SortOrder.ASCENDING ) );
		liKey.add( new RowSorter.SortKey( COL_OFFICE_NAMEREADING, SortOrder.ASCENDING ) );
		liKey.add( new RowSorter.SortKey( COL_NAME, SortOrder.ASCENDING ) );
		liKey.add( new RowSorter.SortKey( COL_OFFICE_NAME, SortOrder.ASCENDING ) );
		liKey.add( new RowSorter.SortKey( COL_RECORD_ID, SortOrder.ASCENDING ) );
		// Walks backwards so remove(i) never shifts an entry not yet checked; keys past the
		// model's columns are dropped, so a 3-column model keeps name reading, name and record ID.
		for( int i = liKey.size() - 1; i >= 0; i-- )
		{
			if( ((RowSorter.SortKey) liKey.get( i )).getColumn() >= this.getModel().getColumnCount() )
			{
				liKey.remove( i );
			}
		}
		sorter.setSortKeys( liKey );
		this.setRowSorter( sorter );
		// setSortable(false) stops header clicks from changing the order, while the keys set above
		// still sort the rows.
		for( int i=0;(i<HEADER_VALUES.length) && (i<this.getModel().getColumnCount());i++ )
		{
			((TableRowSorter)this.getRowSorter()).setSortable( i, false );
		}

		// ヘッダーの移動は禁止にする
		this.getTableHeader().setReorderingAllowed( false );

		// 行選択のみ許可
		this.setRowSelectionAllowed( true );
		this.setColumnSelectionAllowed( false );

		// グリッド線無し
		this.setShowGrid( false );
		// Zero spacing with no grid lets the striped backgrounds meet without gaps.
		this.setIntercellSpacing( new Dimension( 0, 0 ) );
	}

	/**
	 * セルレンダラー調整
	 * @param tcr :TableCellRenderer
	 * @param row :行
	 * @param column :列
	 * @return :Component
	 */
	@Override
	public Component prepareRenderer( TableCellRenderer tcr, int row, int column )
	{
		// super applies the renderer to the cell; only its colours are replaced afterwards.
		Component c = super.prepareRenderer( tcr, row, column );

		if( isRowSelected( row ) )
		{
			c.setForeground( this.getSelectionForeground() );
			c.setBackground( this.getSelectionBackground() );
		}
		else
		{
			c.setForeground( this.getForeground() );
			// row is a view index, so the stripes follow the sorted order: view rows 0, 2 and 4
			// get TABLE_EVEN_COLOR.
			c.setBackground( ((row % 2) == 0) ? FgColor.TABLE_EVEN_COLOR : this.getBackground() );
		}

		return( c );
	}

	/**
	 * 列クラス取得
	 * @param col :列
	 * @return :列クラス
	 */
	@Override
	public Class getColumnClass( int col )
	{
		// The class returned picks the default renderer and editor JTable uses for the column; the
		// ID column gets the ones for Long.
		if( col == COL_RECORD_ID )
		{
			return( Long.class );
		}
		return( super.getColumnClass( col ) );
	}

}
