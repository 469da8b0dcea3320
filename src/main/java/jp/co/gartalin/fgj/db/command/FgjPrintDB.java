/*
 * A command that carries what a print run needs: the canvas, three alignment points, a count for
 * the destination edit, and the first and last record positions. The constructor stores every
 * value as given, without checks, and the getters return them.
 */
package jp.co.gartalin.fgj.db.command;

import java.awt.geom.Point2D;

import jp.co.gartalin.fgj.FgCanvas;

public class FgjPrintDB extends AbstractFgjDBCommand
{
	/** キャンバス */
	private FgCanvas canvas = null;
	/**
	 * The points are held by reference, and Point2D.Double is mutable, so if the caller changes a
	 * point after construction the getters return the changed values.
	 */
	private Point2D.Double netAligen = null;
	private Point2D.Double distAligen = null;
	private Point2D.Double srcAligen = null;
	/** 送り先の編集に対する個数 */
	private int addressRange = 0;
	/** 送り先のレコードの先頭位置 */
	private int rangeFrom = 0;
	/** 送り先のレコードの最後位置 */
	private int rangeTo = 0;

	public FgjPrintDB(FgCanvas canvas,Point2D.Double netAligen,Point2D.Double distAligen,
			Point2D.Double srcAligen,int addressRange,int rangeFrom,int rangeTo)
	{
		super();
		this.canvas = canvas;
		this.netAligen = netAligen;
		this.distAligen = distAligen;
		this.srcAligen = srcAligen;
		this.addressRange = addressRange;
		this.rangeFrom = rangeFrom;
		this.rangeTo = rangeTo;
	}
	
	public Point2D.Double getDistAligen(){
		return distAligen;
	}
	
	public FgCanvas getCanvas(){
		return canvas;
	}
	
	public Point2D.Double getNetAligen(){
		return netAligen;
	}
	
	public Point2D.Double getSrcAligen(){
		return srcAligen;
	}
	
	/** 送り先の編集に対する個数を返す */
	public int getAddressRange(){
		return addressRange;
	}
	/** 送り先のレコードの先頭位置を返す */
	public int getRangeFrom(){
		return rangeFrom;
	}
	/** 送り先のレコードの最後位置を返す */
	public int getRangeTo(){
		return rangeTo;
	}
}
