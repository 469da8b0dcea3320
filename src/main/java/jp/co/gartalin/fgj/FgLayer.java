/*
 * Keeps an ordered list of figures for one drawing layer, with higher indices treated as nearer
 * the top when searching and reordering. Each figure carries its own selected flag, and most
 * operations work on the selected set or on the single selection found by getSelected and
 * getSelectedIndex. An operation that changes the figures snapshots the list or figure state
 * first, makes the change, records an undoable edit in an UndoManager and then calls
 * layerStateChanged on every observer. Undo and redo call layerPropertyChanged instead. isModified
 * reports unsaved work from the undo history plus a flag for changes that record no edit.
 */
package jp.co.gartalin.fgj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.figures.IFigureInner;
import jp.co.gartalin.fgj.figures.IHaveFigureInner;

public class FgLayer implements Cloneable {

	/**
	 * Several operations assign a new list here rather than changing the old one, so a reference
	 * taken from getLayer before such a call no longer tracks the layer afterwards.
	 */
	protected ArrayList<IFigure> figures;
	private String name = null;
	private boolean isSelected=false;
	private boolean isFrameVisible=true; // 枠の表示/非表示
	/**
	 * Set only for changes made without an undo record, so isModified still reports them.
	 * discardAllEdits clears it.
	 */
	private boolean isTextModified=false;

	/**
	 * The copy constructor shares this manager with the clone, so edits made through either layer
	 * land in one history.
	 */
	protected UndoManager undoManager;
	protected ArrayList<ILayerObserver> observers = new ArrayList<ILayerObserver>();

	/**
	 * Every add method throws IndexOutOfBoundsException once the list already holds this many
	 * figures.
	 */
	public static final int MAX_OBJECTS = 20;
	public static final int MAX_UNDO	= 5;

	/**
	 * Selection modes for getPointed. Any other value throws IllegalArgumentException, but only
	 * when at least one figure is hit.
	 */
	public static final int SELECT_POINTED_TOP=1;
	public static final int SELECT_POINTED_SELECTED=2;
	public static final int SELECT_POINTED_SELECTED_NEXT=3;



	public FgLayer(String name) {
		figures = new ArrayList<IFigure>(20);

		this.name = name;

		// Undo Manager を生成する。
		undoManager = new UndoManager();
		// Keeps at most MAX_UNDO edits. Clearing the history lets isModified start out false.
		undoManager.setLimit( MAX_UNDO );
		undoManager.discardAllEdits();
	}

	public FgLayer( ) {
		this("");
	}


////////////////////////////////////////////////////////////////////////////////
//
//		生成・複製
//
////////////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ（プロトタイプ）。
	 */
	protected FgLayer( FgLayer src ) {
		// Each figure of the source is duplicated into a new list, so moving or recolouring a
		// figure in the clone leaves the source untouched. The undo manager and observers are
		// shared by reference, and isTextModified is not copied, so it starts false.
		figures = src.figures;
		ArrayList<IFigure> v = new ArrayList<IFigure>();
		for ( int i=0; i<this.figures.size(); i ++ ) {
			v.add( figures.get(i).duplicate() );
		}
		this.figures = v;

		this.name = src.name;

		this.undoManager = src.undoManager;
		this.observers = src.observers;
		this.isSelected = src.isSelected;
		this.isFrameVisible = src.isFrameVisible;
	}

	/**
	 * プロトタイプを複製する。
	 */
	@Override
	public Object clone( ) {
		// Builds the copy through the copy constructor rather than Object.clone, so figures get
		// duplicated instead of shared.
		FgLayer p = new FgLayer( this );
		return p;
	}

////////////////////////////////////////////////////////////////////////////////
//
//		レイヤー
//
////////////////////////////////////////////////////////////////////////////////

	public synchronized void setLayer( ArrayList<IFigure> v ) {
		// Swaps in the given list without recording an undo edit or notifying observers.
		this.figures = v;
	}

	public ArrayList<IFigure> getLayer( ) {
		return this.figures;
	}

	/**
	 * このレイヤーが空かどうかを返す。
	 * レイヤーが空の場合、つまり図形が一つも含まれていない場合は true。
	 * 一つでも含まれている場合は false。
	 * @return	このレイヤーが空の場合は true。そうでない場合は false。
	 */
	public boolean isEmpty( ) {
		if ( figures.size( ) == 0 ) { return true; }

		return false;
	}

	/**
	 * レイヤー名を取得する。
	 */
	public String getLayerName( ) {
		return name;
	}

	/**************************************************************************/

	public IFigure getFigureAt( int index ) {
		// Throws IndexOutOfBoundsException when the index is outside 0..size-1.
		return (IFigure)this.figures.get( index );
	}

	public synchronized IFigure setFigureAt( int index, IFigure figure ) {

		// Undo Manager にコピーを追加する。
		ArrayList<IFigure> src = (ArrayList)figures.clone();

		IFigure f = (IFigure)figures.set( index,  figure );

		ArrayList<IFigure> dst= figures;
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );
		notifyObserversLayerStateChange();

		return f;
	}

	/**************************************************************************/

	public synchronized boolean addFigure(
			String className, Rectangle2D.Double bounds,
			Color draw, Color fill, Stroke stroke,
			IFigureInner property, boolean isSelected ) {
		// The limit is checked before the figure is created, so no creation work is done once the
		// layer is full.
		if ( this.figures.size( ) >= MAX_OBJECTS ) {
			// オブジェクトの数が多すぎます
			throw new IndexOutOfBoundsException( "Too many figures." );
		}

		IFigure figure;
		try {
			// Any exception while creating or configuring the figure makes this return false
			// instead of propagating.
			figure = (IFigure)FigureCreator.getInstance( ).create(className);

			if ( bounds != null ) {
				// setBounds takes two corners, so width and height are turned into the far corner.
				// For example, bounds (10, 20, 30, 40) become setBounds(10, 20, 40, 60).
				figure.setBounds( bounds.x, bounds.y, bounds.x+bounds.width, bounds.y+bounds.height );
			}

			if (figure instanceof AbstractFigureShape) {
				AbstractFigureShape shape = (AbstractFigureShape)figure;
				shape.setDrawColor( draw );
				shape.setFillColor( fill );
				shape.setStrole( stroke );
			}

			// If property is null, or the figure does not implement IHaveFigureInner, the else
			// branch overwrites the bounds with 0, 0, 150, 150, even when bounds were given.
			if ( property != null && figure instanceof IHaveFigureInner) {
				IHaveFigureInner fig = (IHaveFigureInner)figure;
				fig.setProperty( property );
			}
			else {
				//TODO 要改善（[1]オブジェクトが表示されない、[2]サイズが無視される）
				figure.setBounds( 0, 0, 150, 150 );	// 表示されないことがあるので
			}

			figure.setSelected( isSelected );


		}
		catch( Exception e ) {
			return false;
		}

		// Delegates so the limit check, undo record and notification are shared with direct
		// additions.
		return addFigure( figure );
	}


	/**
	 * レイヤーに描画情報を追加する。
	 */
	public synchronized boolean addFigure( IFigure fig ) {
		if ( this.figures.size( ) >= MAX_OBJECTS ) {
			// オブジェクトの数が多すぎます
			throw new IndexOutOfBoundsException( "Too many figures." );
		}

		// Snapshot before the add, so undo can restore the list without the new figure.
		ArrayList<IFigure> src = new ArrayList( this.figures );

		boolean flag = figures.add( fig );

		// Undo Manager に追加する。
		ArrayList<IFigure> dst = (ArrayList)this.figures.clone();
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();

		return flag;
	}

	/**
	 * 指定された位置に描画情報を追加する。
	 */
	public synchronized void addFigure( int indexAddTo, IFigure fig ) {
		if ( this.figures.size( ) >= MAX_OBJECTS ) {
			// オブジェクトの数が多すぎます
			throw new IndexOutOfBoundsException( "Too many figures." );
		}

		ArrayList<IFigure> src = new ArrayList( this.figures );

		// ArrayList throws IndexOutOfBoundsException for an index below 0 or above size. Even then
		// the limit check has already passed and nothing is recorded.
		figures.add( indexAddTo, fig );	// 追加位置を指定して挿入する

		// Undo Manager に追加する。
		ArrayList<IFigure> dst = (ArrayList)this.figures.clone();
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	/**
	 * 選択されている図形をコピーして追加する。
	 * @param turnupX
	 * @param turnupY
	 * @param diff
	 */
	public synchronized void copyAndAddFigure( double turnupX, double turnupY, double diff ) {
		ArrayList<IFigure> src = new ArrayList( this.figures );
		ArrayList<IFigure> v = this.getSelectedAll( );
		// Counts selected figures, including unselectable ones that the loop will skip. For
		// example, 14 figures with 5 selected gives 19 and passes, while 15 with 5 selected gives
		// 20 and throws.
		if ( this.figures.size( ) + getSelectedCount( ) >= MAX_OBJECTS ) {
			// オブジェクトの数が多すぎます
			throw new IndexOutOfBoundsException( "Too many figures." );
		}

		for ( int i=0; i<v.size( ); i++ ) {
			IFigure figure = (IFigure)v.get( i );
			IFigure newFigure = (IFigure)figure.duplicate( );
			// The duplicate is made before the selectable test. A skipped figure keeps its own
			// selection.
			if ( !newFigure.isSelectable( ) ) {
				continue;	// 選択不可能なオブジェクトはコピーしない
			}

			// The source loses its selection. The copy keeps whatever selection state duplicate
			// gave it.
			figure.setSelected( false );

			double x1 = newFigure.getX1()+diff;
			double y1 = newFigure.getY1()+diff;
			double x2 = newFigure.getX2()+diff;
			double y2 = newFigure.getY2()+diff;

			// はみ出さないように
			if ( x2 > turnupX ) {
				// A copy whose right edge would pass turnupX is moved to x = diff and keeps its
				// width. For example, x1 = 80, x2 = 100, diff = 10 and turnupX = 105 give 110 >
				// 105, so the copy spans 10 to 30.
				x1 = diff;
				x2 = newFigure.getX2()-newFigure.getX1()+diff;
			}
			if ( y2 > turnupY ) {
				y1 = diff;
				y2 = newFigure.getY2()-newFigure.getY1()+diff;
			}

			newFigure.setBounds(x1, y1, x2, y2 );
			this.figures.add( newFigure );
		}

		// Undo Manager に追加する。
		ArrayList<IFigure> dst = (ArrayList)this.figures.clone();
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	/**
	 * このレイヤーに含まれている図形の数を返す。
	 * @return	このレイヤーに含まれている図形の数。
	 */
	public int size( ) {
		return this.figures.size( );
	}

	/**
	 * 選択された図形の範囲を再計算する。
	 * @return	選択された図形の範囲。
	 */
	public Rectangle recalcSelectedBounds( ) {
		// Unions the bounds of all selected figures and returns null when none is selected.
		// Rectangle2D.getBounds gives the smallest integer Rectangle that encloses the union.
		ArrayList<IFigure> v = this.getSelectedAll( );
		Rectangle2D.Double rect = null;
		for ( int i=0; i<v.size( ); i++ ) {
			IFigure f = (IFigure)v.get( i );
			if ( rect==null ) {
				rect = f.getBounds( );
			}
			else {
				// Rectangle2D.Double.createUnion returns a Rectangle2D.Double, so this cast holds.
				rect = (Rectangle2D.Double)rect.createUnion( f.getBounds( ) );
			}
		}
		if ( rect!=null ) {
			return rect.getBounds( );
		}

		return null;
	}

	/**
	 * すべての図形を選択したり選択から解除します。
	 * @param isSelect	true=選択 false=選択を解除。
	 */
	public void setSelectAll( boolean isSelect ) {
		// 各図形を選択状態にする
		for ( int i=0; i<this.figures.size( ); i ++ ) {
			// Selection changes here and in setSelectAt and setSelect record no undo edit.
			this.getFigureAt(i).setSelected( isSelect );
		}

		notifyObserversLayerStateChange();
	}

	/**
	 * 指定された図形を選択したり選択から解除します。
	 * @param index	選択したい図形のインデックス。
	 * @param isSelect	true=選択 false=選択を解除。
	 */
	public void setSelectAt( int index, boolean isSelect ) {
		// 図形を選択状態にする
		this.getFigureAt(index).setSelected( isSelect );

		notifyObserversLayerStateChange();
	}

	/**
	 * 指定された図形を選択したり選択から解除します。
	 * @param figure	選択したい図形。
	 * @param isSelect	true=選択 false=選択を解除。
	 */
	public void setSelect( IFigure figure, boolean isSelect ) {
		// 図形を選択状態にする
		figure.setSelected( isSelect );

		notifyObserversLayerStateChange();
	}

	/**
	 * 選択されている図形の数を返します。
	 * @return	選択されている図形の数。
	 */
	public int getSelectedCount( ) {
		int count = 0;
		for( int i=0; i<this.figures.size(); i++) {
			// Null entries are skipped here, unlike in the other selection scans.
			if ( this.getFigureAt(i) != null && this.getFigureAt(i).isSelected() ) {
				count++;
			}
		}

		return count;
	}


	/**
	 * 選択されている図形を返します。
	 * @return	選択されている図形。選択されているのが無いか2つ以上選択されている場合は null。
	 */
	public IFigure getSelected( ) {
		IFigure figure = null;
		// Scans from the highest index and returns null as soon as a second selected figure is
		// found, so a result is returned only for exactly one selection.
		for( int i=this.figures.size( )-1; i>=0; i--) {
			if( this.getFigureAt(i).isSelected() ) {
				if( figure != null ) {
					return null;
				}
				figure = (IFigure)this.figures.get(i);
			}
		}

		return figure;
	}


	/**
	 * 選択されている図形を返します。
	 * @return	選択されている図形のリスト。選択されているのが無い場合は空のリスト。
	 */
	public ArrayList<IFigure> getSelectedAll( ) {
		// This local list hides the field, so the loop reads the layer through this.figures.
		ArrayList<IFigure> figures = new ArrayList<IFigure>( );
		for( int i=0; i<this.figures.size(); i++) {
			if ( this.getFigureAt(i).isSelected() ) {
				figures.add((IFigure)this.getFigureAt(i));
			}
		}

		return figures;
	}

	/**
	 * 選択されている図形のインデックスを返します。
	 * @return	選択されている図形のインデックス。選択されているのが無いか2つ以上選択されている場合は -1。
	 */
	public int getSelectedIndex( ) {
		int index = -1;
		// Same single-selection rule as getSelected: returns -1 for none or for two or more.
		for( int i=this.figures.size()-1; i>=0; i--) {
			if( this.getFigureAt(i).isSelected() ) {
				if( index != -1 ) {
					return -1;
				}
				index = i;
			}
		}
		return index;
	}

	/**
	 * 選択されている図形の前の図形を選択します。
	 * 一番前が選択されている場合は、一番後ろの図形を選択します。
	 */
	public void setSelectPrev( ) {
		// Acts only with exactly one selection. It moves the selection to index current+1 and
		// wraps from the last index to 0. For example, with 4 figures and current 3, it goes to 0.
		if ( this.getSelectedCount( )!=1 ) {
			return;
		}

		int current = this.getSelectedIndex( );
		int next;
		if ( current>=this.size( )-1 ) {
			next = 0;
		}
		else {
			next = current+1;
		}

		// Deselecting first keeps the count at one. Each setSelectAt call notifies observers, so
		// observers get two notifications.
		this.setSelectAt( current, false );
		this.setSelectAt( next, true );
	}

	/**
	 * 選択されている図形の後ろの図形を選択します。
	 * 一番後ろが選択されている場合は、一番前の図形を選択します。
	 */
	public void setSelectNext( ) {
		if ( this.getSelectedCount( )!=1 ) {
			return;
		}

		int current = this.getSelectedIndex( );
		int next;
		// Moves the selection to index current-1. From index 0 it wraps to size-1.
		if ( current<=0 ) {
			next = this.size( )-1;
		}
		else {
			next = current-1;
		}

		this.setSelectAt( current, false );
		this.setSelectAt( next, true );
	}

	//////////////////

	/**
	 * 指定された位置にある図形を返します。
	 * @return	指定された位置にある図形のリスト。
	 */
	public ArrayList<IFigure> getPointedFigures( double x, double y ) {
		// すべての図形を調べる
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		// Builds a list in layer order, lowest index first, of selectable figures whose anchor or
		// body contains the point.
		for( int i=0; i<this.figures.size(); i++ ) {
			IFigure f = this.getFigureAt(i);
			if ( f.isSelectable() ) {
				// 選択不可能な図形は無視する
				if ( f.getPointedAnchor(x, y) != 0 || f.isPointed( x, y ) ) {	// 0: アンカーなし
					// 指定された位置にある要素を返す
					v.add( f );
				}
			}
		}
		return v;
	}

	/**
	 * 指定された位置にある図形の数を返します。
	 * @param x	指定された位置のx座標。
	 * @param y	指定された位置のy座標。
	 * @return	指定された位置にある図形の数。
	 */
	public int getPointedCount( double x, double y ) {
		return getPointedFigures( x, y ).size();
	}

	/**
	 * 指定された位置にある図形を返します。
	 * @param x	指定された位置のx座標。
	 * @param y	指定された位置のy座標。
	 * @param selectMode	選択モード。SELECT_POINTED_TOP or SELECT_POINTED_SELECTED or SELECT_POINTED_SELECTED_NEXT。
	 * @return	指定された位置にある図形。指定された位置に図形がない場合は null。
	 */
	public IFigure getPointed( double x, double y, int selectMode ) {
		IFigure f= null;
		ArrayList<IFigure> figures = getPointedFigures( x, y );

		// With no hits this returns null for every mode, before the mode is validated.
		if ( figures.size( )==0 ) { return null; }

		switch ( selectMode ) {
		case SELECT_POINTED_TOP:
			// Returns the first hit found scanning from the end of the hit list, that is, from the
			// highest layer index.
			for( int i=figures.size( )-1; i>=0; i-- ) {
				f = (IFigure)figures.get( i );
				if ( f.getPointedAnchor( x, y ) != 0 || f.isPointed( x, y ) ) {
					return f;
				}
			}
			break;

		// Leaves the switch so the code below returns the first selected hit in list order, or the
		// last hit if none is selected.
		case SELECT_POINTED_SELECTED:
			break;

		case SELECT_POINTED_SELECTED_NEXT:
			// 選択されているオブジェクトの次に深いオブジェクトを返す
			if ( figures.size( )<=0 ) { return null; }

			// Returns the hit after the first selected one, wrapping to the first hit. For
			// example, with hits [A, B, C], B selected gives C and C selected gives A. With no
			// selected hit, the last hit is returned.
			for ( int i=0; i<figures.size( ); i++ ) {
				f = (IFigure)figures.get( i );
				if ( f.isSelected() ) {
					if ( i==figures.size( )-1 ) {
						return figures.get( 0 );
					}
					else {
						return figures.get( i+1 );
					}
				}
			}

			return figures.get( figures.size( )-1 );

		default:
			throw new IllegalArgumentException( "Invalid Selection Mode." );

		}

		// 選択されているオブジェクトを返す（今のところ一つまで）
		if ( figures.size( )<=0 ) { return null; }

		for ( int i=0; i<figures.size( ); i++ ) {
			f = (IFigure)figures.get( i );
			if ( f.isSelected() ) {
				return f;
			}

		}

		return figures.get( figures.size( )-1 );	// 最後の有効な要素を返す
	}

	/**
	 * 指定された位置にある制御点の位置を返します。
	 * @return	指定された位置にあるアンカーの位置。ANCHOR_NONE=アンカーがない、ANCHOR_SIDE=辺の内部にある（追加点用）、ANCHOR_INSIDE=部品の内部にある（移動点用）、ANCHOR_TOP=上の辺、ANCHOR_LEFT=左の辺、ANCHOR_BOTTOM=下の辺、ANCHOR_RIGHT=右の辺、ANCHOR_TOP_LEFT=左上、ANCHOR_TOP_RIGHT=右上、ANCHOR_BOTTOM_LEFT=左下、ANCHOR_BOTTOM_RIGHT=右下。
	 */
	public int getPointedAnchor( double x, double y ) {
		// Examines figures from the highest index down. A null entry ends the search with 0.
		// Figures reporting 0 or 5 are passed over, and the first other anchor is returned after
		// angle mapping.
		for( int i=this.figures.size( )-1; i>=0; i-- ) {
			IFigure f = (IFigure)this.figures.get( i );
			if (f == null) {
				return 0;	// アンカーなし
			}

			int anchor = f.getPointedAnchor( x, y );
			// 変換する（座標変換）

			if ( anchor == 10 ) {
				return anchor;	// 変換せずに辺の内部として返す
			}

			if ( anchor==0 || anchor==5 ) {
				continue;	// アンカーなし・内部は角度変換の必要なし
			}

			// 45度回転したときのアンカーの対応表
			int[] rotate = new int[]{ 0, 4, 1, 2, 7, 5, 3, 8, 9, 6 };

			// For example, an angle of 30 applies the table once and an angle of 100 applies it
			// twice. Angles below 0 or at 337.5 and above match no branch and leave the anchor as
			// it is, like the first range.
			double angle = f.getAngle( );

			if ( angle >= 0 && angle<22.5 ) ;										// <1>
			else
			if ( angle >=22.5 && angle< 67.5 ) anchor=rotate[anchor];				// <2>
			else
			if ( angle >=67.5 && angle<112.5 ) anchor=rotate[rotate[anchor]];		// <3>
			else
			if ( angle >=112.5 && angle<157.5 ) anchor=rotate[rotate[rotate[anchor]]];		// <4>
			else
			if ( angle >=157.5 && angle<202.5 ) anchor=rotate[rotate[rotate[rotate[anchor]]]];		// <5>
			else
			if ( angle >=202.5 && angle<247.5 ) anchor=rotate[rotate[rotate[rotate[rotate[anchor]]]]];		// <6>
			else
			if ( angle >=247.5 && angle<292.5 ) anchor=rotate[rotate[rotate[rotate[rotate[rotate[anchor]]]]]];		// <7>
			else
			if ( angle >=292.5 && angle<337.5 ) anchor=rotate[rotate[rotate[rotate[rotate[rotate[rotate[anchor]]]]]]];		// <8>

			return anchor;
		}

		// 図形の内部にあるかどうかをチェックする (すでに選択済みのもののみ)
		for( int i=this.figures.size( )-1; i>=0; i-- ) {
			IFigure f = (IFigure)this.figures.get( i );
			if ( f == null ) { continue; }
			if ( f.isPointed( x, y ) ) {
				if ( f.isSelected() ) {
					return 5;	// 内部
				}
			}
		}

		return 0;	// アンカーなし
	}

	/**
	 * Removes every figure, removable or not. Compare clear, which keeps figures whose isRemovable
	 * is false.
	 */
	public synchronized void clearAll( ) {
		// Undo Manager にコピーを追加する。
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		// src is copied before the field is replaced. dst is the new, empty list itself.
		ArrayList<IFigure> src = (ArrayList)this.figures.clone();
		this.figures = v;
		ArrayList<IFigure> dst = v;
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	public synchronized void clear( ) {
		// Undo Manager にコピーを追加する。
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		for ( int i=0; i<this.figures.size( ); i++ ) {
			// Only figures that report themselves non-removable survive.
			if ( !this.getFigureAt(i).isRemovable() ) {
				v.add( (IFigure)this.figures.get( i ) );
			}
		}
		ArrayList<IFigure> src = (ArrayList)this.figures.clone();
		this.figures = v;
		ArrayList<IFigure> dst = v;
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	/**
	 * 選択された図形を削除する。
	 */
	public synchronized void removeSelected( ) {
		ArrayList<IFigure> v = new ArrayList<IFigure>( );

		// With nothing selected this returns early, so no empty undo edit is recorded.
		if ( this.getSelectedCount()<=0 ) { return; }

		for( int i=0; i<this.figures.size(); i++) {
			if ( !this.getFigureAt(i).isSelected() ) {
				v.add( (IFigure)this.figures.get(i) );
			}
			else if ( this.getFigureAt(i).isSelected() && !this.getFigureAt(i).isRemovable() ) {
				v.add( (IFigure)this.figures.get(i) );
			}
		}

		// Undo Manager にコピーを追加する。
		ArrayList<IFigure> src = (ArrayList)this.figures.clone();
		this.figures = v;
		ArrayList<IFigure> dst = v;
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	public synchronized void moveBottom( ) {
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		int index = this.getSelectedIndex( );
		// getSelectedIndex gives -1 unless exactly one figure is selected, so this also covers no
		// selection. Index 0 is pinned and index 1 is already the lowest movable place.
		if ( index <= 1 ) { return; }

		v.add( (IFigure)this.figures.get( 0 ) ); // 先頭の図形は常に先頭に残す
		// The result is the pinned first figure, then the selected figure, then the rest in order.
		// For example, [A, B, C, D] with C selected becomes [A, C, B, D].
		for( int i=1; i<this.figures.size(); i++) {
			if ( this.getFigureAt(i).isSelected() ) {
				v.add( (IFigure)this.figures.get(i) );
			}
		}
		for( int i=1; i<this.figures.size(); i++) {
			if ( !this.getFigureAt(i).isSelected() ) {
				v.add( (IFigure)this.figures.get(i) );
			}
		}

		ArrayList<IFigure> src = (ArrayList)this.figures.clone();
		this.figures = v;
		ArrayList<IFigure> dst = v;
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	public synchronized void moveTop( ) {
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		int index = this.getSelectedIndex( );
		// Returns for no single selection or when the selection is already last. Otherwise the
		// selected figure ends up at the end, behind all the others.
		if ( index == -1 || index >= this.size( )-1 ) { return; }

		v.add( (IFigure)this.figures.get( 0 ) ); // 先頭の図形は常に先頭に残す
		for( int i=1; i<this.figures.size(); i++) {
			if ( !this.getFigureAt(i).isSelected() ) {
				v.add( (IFigure)this.figures.get(i) );
			}
		}
		for( int i=1; i<this.figures.size(); i++) {
			if ( this.getFigureAt(i).isSelected() ) {
				v.add( (IFigure)this.figures.get(i) );
			}
		}

		ArrayList<IFigure> src = (ArrayList)this.figures.clone();
		this.figures = v;
		ArrayList<IFigure> dst = v;
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	public synchronized void moveRear( ) {
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		int index = this.getSelectedIndex( );
		// Index 1 is refused so the figure at index 0 is never displaced.
		if ( index <= 1 ) { return; }

		// Swaps the selected figure with the one below it. For example, a selection at index 3
		// moves to index 2.
		v = (ArrayList)this.figures.clone();
		IFigure figure = (IFigure)v.remove( index );
		v.add( index-1, figure );

		ArrayList<IFigure> src = (ArrayList)this.figures.clone();
		this.figures = v;
		ArrayList<IFigure> dst = v;
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	public synchronized void moveFront( ) {
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		int index = this.getSelectedIndex( );
		if ( index == -1 || index >= this.size( )-1 ) { return; }

		v = (ArrayList)this.figures.clone();
		IFigure figure = (IFigure)v.remove( index );
		// Swaps the selected figure with the one above it. The last index was refused above.
		v.add( index+1, figure );

		ArrayList<IFigure> src = (ArrayList)this.figures.clone();
		this.figures = v;
		ArrayList<IFigure> dst = v;
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	////////////////////////////////////////////////////////////////////////////////
	//
	//	選択された図形のプロパティーを設定する。
	//
	////////////////////////////////////////////////////////////////////////////////

	public void setSelectedDrawColor( Color color ) {
		// getSelected gives null unless exactly one figure is selected, so multi-selection leaves
		// colours unchanged.
		AbstractFigureShape figure = (AbstractFigureShape)getSelected( );

		if ( figure==null ) {
			return;
		}

		Color fromDrawColor = figure.getDrawColor( );
		Color fromFillColor = figure.getFillColor( );

		figure.setDrawColor( color );

		Color toDrawColor = figure.getDrawColor( );
		Color toFillColor = figure.getFillColor( );

		// Both colours are recorded before and after, although only the draw colour is changed
		// here.
		undoManager.addEdit( new UndoableFigureColorEdit( figure, fromDrawColor, fromFillColor, toDrawColor, toFillColor ) );

		notifyObserversLayerStateChange();
	}


	public void setSelectedFillColor( Color color ) {
		AbstractFigureShape figure = (AbstractFigureShape)getSelected( );

		if ( figure==null ) {
			return;
		}

		Color fromDrawColor = figure.getDrawColor( );
		Color fromFillColor = figure.getFillColor( );

		figure.setFillColor( color );

		Color toDrawColor = figure.getDrawColor( );
		Color toFillColor = figure.getFillColor( );

		undoManager.addEdit( new UndoableFigureColorEdit( figure, fromDrawColor, fromFillColor, toDrawColor, toFillColor ) );

		notifyObserversLayerStateChange();
	}

	public void setBounds( IFigure figure, double x1, double y1, double x2, double y2 ) {

		if ( figure==null ) {
			return;
		}


		// The bounds are cloned, so later changes to the figure's rectangle cannot alter the
		// recorded before value.
		Rectangle2D.Double beforeBounds = (Rectangle2D.Double)figure.getBounds( ).clone( );
		figure.setBounds(x1,y1,x2,y2);
		Rectangle2D.Double afterBounds = figure.getBounds( );

		undoManager.addEdit( new UndoableFigureBoundsEdit( figure, beforeBounds, afterBounds ) );

		notifyObserversLayerStateChange();
	}

	public void setAngle( IFigure figure, double angle ) {

		if ( figure==null ) {
			return;
		}


		double angleBefore = figure.getAngle( );
		figure.setAngle(angle);
		// The after value is the requested angle, not read back from the figure.
		double angleAfter = angle;

		undoManager.addEdit( new UndoableFigureAngleEdit( figure, angleBefore, angleAfter ) );

		notifyObserversLayerStateChange();
	}

	/**
	 * 指定したフィグを指定した量だけ移動する。
	 * @param figure	移動するフィグ。
	 * @param dx	x 方向の移動量。
	 * @param dy	y 方向の移動量。
	 */
	public void setLocation(IFigure figure, double dx, double dy ) {

		if ( figure==null ) {
			return;
		}

		// undo のため移動前の座標を保存
		Rectangle2D.Double beforeBounds = (Rectangle2D.Double)figure.getBounds( ).clone( );

		// 指定した量だけ移動します。
		double x1 = figure.getX1( ) + dx;
		double y1 = figure.getY1( ) + dy;
		double x2 = figure.getX2( ) + dx;
		double y2 = figure.getY2( ) + dy;
		figure.setBounds(x1,y1,x2,y2);



		Rectangle2D.Double afterBounds = figure.getBounds( );

		undoManager.addEdit( new UndoableFigureBoundsEdit( figure, beforeBounds, afterBounds ) );

		notifyObserversLayerStateChange();
	}

	/**
	 * 選択されたオブジェクトを移動する。
	 * @param	viewX	移動開始点 x.
	 * @param	viewY	移動開始点 y.
	 * @param	moveX	移動終了点 x.
	 * @param	moveY	移動終了点 y.
	 */
	public void setSelectedLocation(double viewX, double viewY, double moveX, double moveY ) {
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		CompoundEdit compoundEdit = new CompoundEdit( );

		v = this.getSelectedAll( );
		if ( v.size()<=0 ) {
			return;
		}

		// The delta is end minus start. For example, dragging from (10, 10) to (15, 12) moves each
		// selected figure by (5, 2).
		double diffX = moveX - viewX;
		double diffY = moveY - viewY;
		for( int i=0; i < v.size(); i++) {
			IFigure figure = v.get( i );

			double x1 = figure.getX1() + diffX;
			double y1 = figure.getY1() + diffY;
			// The far corner is rebuilt from the new x1 plus the old width.
			double x2 = x1+ figure.getX2()-figure.getX1(); // x2 = x2 + diffX なのだけど...
			double y2 = y1+ figure.getY2()-figure.getY1(); // y2 = y2 + diffY なのだけど...
			// Unmoved figures add no edit. Even so, an empty compound edit is still recorded when
			// the delta is zero.
			if ( x1!=figure.getX1() || y1!=figure.getY1()
					||x2!=figure.getX2() || y2!=figure.getY2()	 ) {
				// 移動した場合のみ追加する
				Rectangle2D.Double beforeBounds = figure.getBounds( );
				figure.setBounds( x1, y1, x2, y2 );
				Rectangle2D.Double afterBounds = figure.getBounds( );
				compoundEdit.addEdit( new UndoableFigureBoundsEdit( figure, beforeBounds, afterBounds ) );
			}
		}

		// A CompoundEdit cannot be undone while still in progress, so it must be ended before the
		// manager receives it. One undo then reverts the whole move.
		compoundEdit.end( );
		undoManager.addEdit( compoundEdit );

		notifyObserversLayerStateChange();
	}

	/**
	 * 選択されたオブジェクトを移動する。
	 * @param diffX	移動量 x.
	 * @param diffY	移動量 y.
	 */
	public void setSelectedLocation(double diffX, double diffY ) {
		ArrayList<IFigure> v = new ArrayList<IFigure>( );
		CompoundEdit compoundEdit = new CompoundEdit( );

		v = this.getSelectedAll( );
		if ( v.size()<=0 ) {
			return;
		}

		for( int i=0; i < v.size(); i++) {
			IFigure figure = (IFigure)(v.get( i ));

			// Same as the drag overload, but takes the delta directly and adds it to both corners.
			double x1 = figure.getX1() + diffX;
			double y1 = figure.getY1() + diffY;
			double x2 = figure.getX2() + diffX;
			double y2 = figure.getY2() + diffY;
			if ( x1!=figure.getX1() || y1!=figure.getY1()
					||x2!=figure.getX2() || y2!=figure.getY2()	 ) {
				// 移動した場合のみ追加する
				Rectangle2D.Double beforeBounds = figure.getBounds( );
				figure.setBounds( x1, y1, x2, y2 );
				Rectangle2D.Double afterBounds = figure.getBounds( );
				compoundEdit.addEdit( new UndoableFigureBoundsEdit( figure, beforeBounds, afterBounds ) );
			}
		}

		compoundEdit.end( );
		undoManager.addEdit( compoundEdit );

		notifyObserversLayerStateChange();
	}


	public void setSelectedInnerProperty( IFigureInner property ) {
		setSelectedInnerProperty( property , true );
	}

	public void setSelectedInnerProperty( IFigureInner property , boolean canUndo) {

		// instanceof is false for null, so this also returns when getSelected finds no single
		// selection.
		if ( !(getSelected( ) instanceof IHaveFigureInner) ) {
			return;	// 選択されたオブジェクトがないか｜内部プロパティを持たない場合
		}

		IHaveFigureInner figure = (IHaveFigureInner)getSelected( );

		// Undo Manager にコピーを追加する。
		IFigureInner before = figure.getProperty();
		figure.setProperty(property);
		IFigureInner after = figure.getProperty();
		// Without an undo record, the modified flag keeps isModified true.
		if(canUndo) {
			undoManager.addEdit(new UndoableFigureInnerPropertyEdit( figure, before, after));
		}else {
			// Undo できない変更は変更フラグで記録する
			setModified(true);
		}
		notifyObserversLayerStateChange();


	}


	public void setSelectedTransform( int transform, Object[] options ) {
		ArrayList<IFigure> src = new ArrayList( this.figures );
		for ( int i=0; i<this.figures.size(); i++ ) {
			IFigure figure = this.figures.get(i);
			// Each selected image or text figure is replaced by a transformed duplicate, so the
			// src snapshot keeps the untransformed originals. Text figures get null options.
			if ( figure instanceof FigureImage ) {
				if ( figure.isSelected( ) ) {
					FigureImage fig = (FigureImage)(figure.duplicate( ));
					fig.transform( transform, options );

					this.figures.set( i, fig );
				}
			}
			if ( figure instanceof FigureText ) {
				if ( figure.isSelected( ) ) {
					FigureText fig = (FigureText)(figure.duplicate( ));
					fig.transform( transform, null );

					this.figures.set( i, fig );
				}
			}
		}

		// Undo Manager に追加する。
		ArrayList<IFigure> dst = (ArrayList)(this.figures.clone( ));
		// An edit is recorded even when no figure was selected or replaced.
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}


	public void editFigureProperty( Component parent ) {
		IFigure figure = getSelected( );
		int index = getSelectedIndex( );

		if ( figure==null ) {
			return;
		}


		// Undo Manager にコピーを追加する。
		ArrayList<IFigure> src = new ArrayList( this.figures );

		IFigure fig = null;
		if ( figure instanceof FigureText ) {
			FigureText textFig = (FigureText)figure;
			// edit returns a replacement figure, or null, which leaves the list unchanged. The
			// layer edit is recorded either way.
			fig = (IFigure)textFig.edit( parent );

			if ( fig!=null )  {
				this.figures.set( index, fig );
			}
		}
		if ( figure instanceof FigureImage ) {
			FigureImage imgFig = (FigureImage)figure;
			fig = imgFig.edit( parent );

			if ( fig!=null )  {
				this.figures.set( index, fig );
			}
		}

		ArrayList<IFigure> dst = (ArrayList)this.figures.clone( );
		undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

		notifyObserversLayerStateChange();
	}

	public void editImageFilter( Component parent, int filterMode ) {
		IFigure figure = getSelected( );
		int index = getSelectedIndex( );

		if ( figure==null ) {
			return;
		}


		// Undo Manager にコピーを追加する。
		ArrayList<IFigure> src = new ArrayList( this.figures );

		if ( figure instanceof FigureImage ) {
			FigureImage fig = (FigureImage)figure;
			// The filtered result replaces the selected image at its index. A selection that is
			// not an image records nothing.
			IFigure filtered = fig.editImageFilter( parent, filterMode );

			this.figures.set( index, filtered );

			ArrayList<IFigure> dst = (ArrayList)this.figures.clone( );
			undoManager.addEdit( new UndoableLayerEdit( this, src, dst ) );

			notifyObserversLayerStateChange();
		}
	}

	public void setUndoaleLimit( int limit ) {
		// Passed straight to UndoManager, which trims its history when the new limit is lower.
		undoManager.setLimit( limit );
	}

	public int getUndoaleLimit( ) {
		return undoManager.getLimit( );
	}

	/**
	 * Undo 操作を実行する。
	 */
	public void undo()
	{
		// Undo 操作を実行する。
		try
		{
			// Checking canUndo first avoids the exception in the normal case. A failure is only
			// printed, and observers are still notified with layerPropertyChanged.
			if( undoManager.canUndo() ) {
				undoManager.undo();
			}
		}
		catch( CannotUndoException e )
		{
			e.printStackTrace();
		}
		notifyObserversLayerPropertyChange();
	}

	/**
	 * Redo 操作を実行する。
	 */
	public void redo()
	{

		// Redo 操作を実行する。
		try
		{
			// Redo mirrors undo. Observers get layerPropertyChanged even when there was nothing to
			// redo.
			if( undoManager.canRedo() ) {
				undoManager.redo();
			}
		}
		catch( CannotUndoException e )
		{
			e.printStackTrace();
		}
		notifyObserversLayerPropertyChange();
	}

	public void discardAllEdits() {
		this.undoManager.discardAllEdits();

		/*
		 * undoManager#discardAllEdits()の記述と合わせて
		 * 全UndoableEditsの破棄を意味するので編集したかどうかのフラグを
		 * 非編集状態に戻す。
		 */

		setModified(false);
	}

	public boolean canUndo() {
		return undoManager.canUndo();
	}

	public boolean canRedo() {
		return undoManager.canRedo();
	}

	/**
	 * True when unrecorded changes exist or the undo history is non-empty. Undoing every edit
	 * makes this false unless the flag is set.
	 */
	public boolean isModified() {
		if(isTextModified) {return true;}
		return undoManager.canUndo();
	}
	/**
	 * 未操作であれば、Undoable Edit に反応せず変更があった事にする。
	 */
	protected void setModified(boolean isTextModified) {
		this.isTextModified = isTextModified;
	}

	/**
	 * The observer list is shared with clones, so an observer attached here is also notified by
	 * copies of this layer.
	 */
	public void attatchObserver(ILayerObserver observer) {
		observers.add(observer);
	}

	public void detatchObserver(ILayerObserver observer) {
		observers.remove(observer);
	}

	public void notifyObserversLayerStateChange() {
		// The size is re-read on each pass, so an observer attached during a callback is called in
		// the same round.
		for(int i = 0 ; i<observers.size(); i++) {
			ILayerObserver observer = (ILayerObserver)observers.get(i);
			observer.layerStateChanged();
		}
	}
	public void notifyObserversLayerPropertyChange() {
		for(int i = 0 ; i<observers.size(); i++) {
			ILayerObserver observer = (ILayerObserver)observers.get(i);
			observer.layerPropertyChanged();
		}
	}

	public void setSelectedLayer(boolean isSelected) {
		this.isSelected = isSelected;
		// Both selecting and deselecting the layer clear figure selection, and setSelectAll
		// notifies observers.
		this.setSelectAll(false); // 非選択になったときに選択範囲残ってると再選択時に影響がある
	}
	public boolean isSelectedLayer() {
		return isSelected;
	}
	public void setFrameVisible(boolean isVisible) {
		this.isFrameVisible = isVisible;
		// Only the frame flag changes. No undo edit is recorded.
		notifyObserversLayerStateChange();
	}
	public boolean isFrameVisible() {
		return isFrameVisible;
	}
}
