/*
 * Sets up a four-column family member table: name, name reading, honorific and a print flag. Every
 * constructor lets the superclass build the table, then initialize gives the name and reading
 * columns text-field editors, the honorific column an editable combo box filled from
 * FgjDBStaticValues.terms(), sets widths and headers, draws a grey rule under the header, and
 * allows header dragging with whole-row selection. getColumnClass marks the print column Boolean,
 * and stopCellEditing lets callers commit an edit in progress.
 */
package jp.co.gartalin.fgj.gui.parts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.gartalin.fgj.choosers.parts.address.FgjTableCellEditor;
import jp.co.gartalin.fgj.db.FgjDBStaticValues;
import jp.co.gartalin.fgj.util.FgColor;

/**
 * JTableのラッピングクラス
 * @see JTable
 */
public class FgjFamilyTable extends FgjTable {

	/**
	 * ヘッダー値
	 */
	private static final String[] headerValues =
	{
		"氏名", "ヨミ", "敬称", "印刷"
	};

	/**
	 * 印刷の列番号
	 */
	public static final int COL_PRINTING = 3;

	/**
	 * 氏名の列番号
	 */
	public static final int COL_NAME = 0;

	/**
	 * ヨミの列番号
	 */
	public static final int COL_NAMEREADING = 1;

	/**
	 * 敬称の列番号
	 */
	public static final int COL_TERM = 2;

	/**
	 * コンストラクタ
	 */
	public FgjFamilyTable()
	{
		super();
		// initialize needs the model and column model the superclass constructor has just made.
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param numRows :行数
	 * @param numColumns :列数
	 */
	public FgjFamilyTable( int numRows, int numColumns )
	{
		// With fewer than four columns, initialize configures only the ones that exist.
		super( numRows, numColumns );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param dm :TableModel
	 */
	public FgjFamilyTable( TableModel dm )
	{
		super( dm );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param rowData :行データ
	 * @param columnNames :列名
	 */
	public FgjFamilyTable( final Object[][] rowData, final Object[] columnNames )
	{
		super( rowData, columnNames );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param rowData :行データ
	 * @param columnNames :列名
	 */
	public FgjFamilyTable( final Vector rowData, final Vector columnNames )
	{
		super( rowData, columnNames );
		initialize();
	}

	/**
	 * コンストラクタ
	 * @param dm :TableModel
	 * @param cm :TableColumnModel
	 */
	public FgjFamilyTable( TableModel dm, TableColumnModel cm )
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
	public FgjFamilyTable( TableModel dm, TableColumnModel cm, ListSelectionModel sm )
	{
		super( dm, cm, sm );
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
		for( int col = 0; (col < headerValues.length) && (col < this.getColumnCount()); col++ )
		{
			TableColumnModel colmod = this.getColumnModel();
			// The column model must be a DefaultTableColumnModel; any other type throws
			// ClassCastException here.
			DefaultTableColumnModel tcm = (DefaultTableColumnModel) colmod;

			TableColumn column = tcm.getColumn( col );
			FgjLimitedComboBox cmbTerms;
			switch( col )
			{
			case COL_NAME:
				// Name cells are edited through a FgjLimitTextField created with 16; the reading
				// column below uses 32.
				this.getColumnModel().getColumn( col ).setCellEditor( new FgjTableCellEditor( new FgjLimitTextField( 16 ) ) );
				column.setPreferredWidth( 130 );
				break;
			case COL_NAMEREADING:
				this.getColumnModel().getColumn( col ).setCellEditor( new FgjTableCellEditor( new FgjLimitTextField( 32 ) ) );
				column.setPreferredWidth( 130 );
				break;
			case COL_PRINTING:
				// No editor is set here; with getColumnClass returning Boolean, JTable's default
				// check-box renderer and editor apply.
				column.setPreferredWidth( 65 );
				break;
			case COL_TERM:
				cmbTerms = new FgjLimitedComboBox( 5, FgjDBStaticValues.terms() );
				// Editable, so an honorific not in the list can be typed in.
				cmbTerms.setEditable( true );
				// DefaultCellEditor wraps the combo box, so a picked or typed value becomes the
				// cell value.
				this.getColumnModel().getColumn( col ).setCellEditor(
					new DefaultCellEditor( cmbTerms ) );
				column.setPreferredWidth( 85 );
				break;
			}
			this.getColumnModel().getColumn( col ).setHeaderValue( headerValues[ col ] );
		}

		// ヘッダーの移動は許可
		this.getTableHeader().setBorder( BorderFactory.createMatteBorder( 0, 0, 2, 0, Color.lightGray ) );
		// Unlike the address list, columns here can be dragged into a new order.
		this.getTableHeader().setReorderingAllowed( true );

		// 行選択のみ許可
		this.setRowSelectionAllowed( true );
		this.setColumnSelectionAllowed( false );

		// グリッド線無し
		this.setShowGrid( false );
		// Zero spacing with no grid lets the striped rows meet without gaps.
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
		Component c = super.prepareRenderer( tcr, row, column );

		if( isRowSelected( row ) )
		{
			c.setForeground( this.getSelectionForeground() );
			c.setBackground( this.getSelectionBackground() );
		}
		else
		{
			c.setForeground( this.getForeground() );
			// Odd view rows (1, 3, 5) get TABLE_EVEN_COLOR here, the reverse of the address list.
			c.setBackground( ((row % 2) == 1) ? FgColor.TABLE_EVEN_COLOR : this.getBackground() );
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
		// Boolean makes JTable draw and edit the cell as a check box.
		if( col == COL_PRINTING )
		{
			return( Boolean.class );
		}
		return( super.getColumnClass( col ) );
	}

	/**
	 * 編集中のセルの編集を確定する
	 */
	public void stopCellEditing()
	{
		// getEditingRow and getEditingColumn are -1 when nothing is being edited, so nothing is
		// done then.
		if( (this.getEditingRow() >= 0) && (this.getEditingColumn() >= 0) )
		{
			TableCellEditor editor = this.getCellEditor( this.getEditingRow(), this.getEditingColumn() );
			// Commits the typed value to the model, e.g. before the table's data is read or saved.
			editor.stopCellEditing();
		}
	}
}
