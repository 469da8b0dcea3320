/*
 * Stateless geometry helpers on double coordinates for hit-testing rectangles, rotating points,
 * finding midpoints and measuring direction. The rectangle versions turn a Rectangle2D.Double into
 * corner coordinates and delegate to the coordinate versions, so both follow one rule. Angles
 * follow screen orientation, with Y growing downward.
 */
package jp.co.gartalin.fgj.util;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 図形の座標計算（当たり判定・回転・中心点・角度）を行うユーティリティ<br>
 */
public class FigureToolkit
{
	/**
	 * The tolerance for onBounds: a point less than 5.0 units from an edge line counts as on it.
	 * It is a mutable static, so changing it affects every caller.
	 */
	protected static double	ERROR_RANGE	= 5.0;

	/**
	 * ２点を対角とする長方形の内部（境界上を含む）に指定された座標があるか判定する<br>
	 * 
	 * @param x1
	 *            一方の頂点のＸ座標
	 * @param y1
	 *            一方の頂点のＹ座標
	 * @param x2
	 *            他方の頂点のＸ座標
	 * @param y2
	 *            他方の頂点のＹ座標
	 * @param x
	 *            判定される座標のＸ座標
	 * @param y
	 *            判定される座標のＹ座標
	 * @return この長方形に指定された座標があればtrue、なければfalse<br>
	 */
	public static boolean insideBounds(double x1, double y1, double x2, double y2, double x,
			double y)
	{
		// The corners may come in any order; a point is rejected only when it lies beyond both of
		// them on one axis, e.g. corners (10,0) and (0,10) still contain (5,5), and points on the
		// edges pass.
		if (y1 < y && y2 < y)
		{
			return false;
		}
		if (y1 > y && y2 > y)
		{
			return false;
		}
		if (x1 < x && x2 < x)
		{
			return false;
		}
		if (x1 > x && x2 > x)
		{
			return false;
		}
		return true;
	}

	/**
	 * 長方形の内部（境界上を含む）に指定された座標があるか判定する<br>
	 * 
	 * @param rect
	 *            長方形
	 * @param point
	 *            判定される座標
	 * @return この長方形に指定された座標があればtrue、なければfalse<br>
	 */
	public static boolean insideBounds(Rectangle2D.Double rect, Point2D.Double point)
	{
		// 4端の絶対値
		double x1 = rect.getX();
		double y1 = rect.getY();
		// Because insideBounds accepts corners in any order, a negative width or height still
		// gives a correct test.
		double x2 = rect.getX() + rect.getWidth();
		double y2 = rect.getY() + rect.getHeight();
		return insideBounds(x1, y1, x2, y2, point.getX(), point.getY());
	}

	/**
	 * ２点を対角とする長方形の辺上（誤差ERROR_RANGE未満）に指定された座標があるか判定する<br>
	 * 
	 * @param x1
	 *            左上の頂点のＸ座標
	 * @param y1
	 *            左上の頂点のＹ座標
	 * @param x2
	 *            右下の頂点のＸ座標
	 * @param y2
	 *            右下の頂点のＹ座標
	 * @param x
	 *            判定される座標のＸ座標
	 * @param y
	 *            判定される座標のＹ座標
	 * @return この長方形の辺上に指定された座標があればtrue、なければfalse<br>
	 */
	public static boolean onBounds(double x1, double y1, double x2, double y2, double x, double y)
	{
		// 左辺
		if (Math.abs(x - x1) < ERROR_RANGE && y1 < y && y < y2)
		{
			// Unlike insideBounds, this needs x1 < x2 and y1 < y2, and the ranges are strict, so
			// the four corner points return false. For example, with (0,0) and (100,50), the point
			// (3,20) lies within 5 of the left edge and returns true.
			return true;
		}
		// 右辺
		if (Math.abs(x - x2) < ERROR_RANGE && y1 < y && y < y2)
		{
			return true;
		}
		// 上辺
		if (Math.abs(y - y1) < ERROR_RANGE && x1 < x && x < x2)
		{
			return true;
		}
		// 下辺
		if (Math.abs(y - y2) < ERROR_RANGE && x1 < x && x < x2)
		{
			return true;
		}
		return false;
	}

	/**
	 * 長方形の辺上に指定された座標があるか判定する
	 * 
	 * @param rect
	 * @param point
	 * @return
	 */
	public static boolean onBounds(Rectangle2D.Double rect, Point2D.Double point)
	{
		// 4端の絶対値
		double x1 = rect.getX();
		double y1 = rect.getY();
		double x2 = rect.getX() + rect.getWidth();
		double y2 = rect.getY() + rect.getHeight();
		return onBounds(x1, y1, x2, y2, point.getX(), point.getY());
	}

	/**
	 * 点を回転の中心の周りに指定角度（度）だけ回転させた座標を返します。
	 * 
	 * @param x
	 *            回転させる点のＸ座標
	 * @param y
	 *            回転させる点のＹ座標
	 * @param cx
	 *            回転の中心のＸ座標
	 * @param cy
	 *            回転の中心のＹ座標
	 * @param angle
	 *            回転させる角度
	 * @return 回転後の座標
	 */
	public static Point2D.Double getRotatedPoint(double x, double y, double cx, double cy,
			double angle)
	{
		// Translates to the centre, rotates, then translates back; with Y pointing down a positive
		// angle turns clockwise on screen, e.g. (10,0) about (0,0) by 90 gives about (0,10).
		double px = x - cx;
		double py = y - cy;
		double theta = Math.toRadians(angle);
		double qx = px * Math.cos(theta) - py * Math.sin(theta);
		double qy = px * Math.sin(theta) + py * Math.cos(theta);
		return new Point2D.Double(qx + cx, qy + cy);
	}

	/**
	 * 点を回転の中心の周りに指定角度（度）だけ回転させた座標を返します。
	 * 
	 * @param x
	 *            回転させる点のＸ座標
	 * @param y
	 *            回転させる点のＹ座標
	 * @param centre
	 *            回転の中心
	 * @param angle
	 *            回転させる角度
	 * @return 回転後の座標
	 */
	public static Point2D.Double getRotatedPoint(double x, double y, Point2D.Double centre,
			double angle)
	{
		return getRotatedPoint(x, y, centre.x, centre.y, angle);
	}

	/**
	 * 与えられた線分（座標２点）の中点を返す
	 * 
	 * @param x1
	 *            線分の一方の端点のＸ座標
	 * @param y1
	 *            線分の一方の端点のＹ座標
	 * @param x2
	 *            線分の他方の端点のＸ座標
	 * @param y2
	 *            線分の他方の端点のＹ座標
	 * @return 線分の中点
	 */
	public static Point2D.Double getCentre(double x1, double y1, double x2, double y2)
	{
		return new Point2D.Double((x1 + x2) / 2, (y1 + y2) / 2);
	}

	/**
	 * 与えられた矩形の中心点を返します。<br>
	 * 
	 * @param shape
	 *            中心点を求めてほしい矩型
	 * @return 矩型の中心点
	 */
	public static Point2D.Double getCentre(Rectangle2D.Double shape)
	{
		double x = shape.x + shape.width / 2;
		double y = shape.y + shape.height / 2;
		return new Point2D.Double(x, y);
	}

	/**
	 * ２点間の向きを、Ｙ軸負方向を0度として画面座標で時計回りに0以上360未満の角度で返す
	 * 
	 * @param x1
	 *            始点のＸ座標
	 * @param y1
	 *            始点のＹ座標
	 * @param x2
	 *            終点のＸ座標
	 * @param y2
	 *            終点のＹ座標
	 * @return ２点間の向きの角度<br>
	 */
	public static double getAngle(double x1, double y1, double x2, double y2)
	{
		// atan2 measures from the positive X axis in the range -180 to 180, and adding 450 then
		// taking % 360 puts 0 straight up. For example, (0,0) to (0,-10) gives (-90 + 450) % 360 =
		// 0 and (0,0) to (10,0) gives 90; equal points give 90 because atan2(0,0) is 0.
		return (Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)) + 180 + 270) % 360;
	}
}
