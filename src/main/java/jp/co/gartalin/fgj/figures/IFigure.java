package jp.co.gartalin.fgj.figures;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgStrokeFactory;

/**
 * <p>タイトル: IFigure</p>
 * <p>説明: 図形を定義するインターフェース</p>
 */
public interface IFigure extends Serializable
{
  // 図形のアンカー番号
  public static final int POINT_OUTER = 0;
  /**
   * Anchor numbers follow a numeric keypad layout: 7 8 9 on the top row, 4 5 6 in the middle, 1 2
   * 3 at the bottom, so INNER (5) is the centre. OUTER (0) and HANDLE (10) lie outside that grid.
   */
  public static final int POINT_INNER = 5;
  public static final int POINT_N = 8;
  public static final int POINT_S = 2;
  public static final int POINT_W = 4;
  public static final int POINT_E = 6;
  public static final int POINT_NE = 9;
  public static final int POINT_NW = 7;
  public static final int POINT_SE = 3;
  public static final int POINT_SW = 1;
  public static final int POINT_HANDLE = 10;
  /**
   * Default size for a figure; width and height are equal, so it starts out square.
   */
  public static final double defaultWidth = 150;
  public static final double defaultHeight = 150;
  /**
   * Arguments are width index 0 and pattern index 1, the same order in which BorderEditor passes
   * its combo indices to createStroke.
   */
  public static final Stroke defaultStroke = FgStrokeFactory.createStroke(0, 1);
  /**
   * Default colors are a black outline and black text with a transparent fill, so only the outline
   * is visible.
   */
  public static final Color defaultDrawColor = Color.black;
  public static final Color defaultFillColor = FgColor.transparent;
  /**
   * If this family is not installed, java.awt.Font falls back to the Dialog logical font instead
   * of failing.
   */
  public static final Font defaultFont = new Font("TLゴシック", Font.PLAIN, 16);
  public static final Color defaultTextColor = Color.black;
  public static final double defaultAngle = 0;


  /**
   * 位置を設定する
   * @param x double x1座標
   * @param y double y1座標
   * @param width double 幅
   * @param height double 高さ
   */
  public abstract void setBounds(double x, double y, double width, double height);


  /**
   * 位置を設定する
   * @param rectD Rectangle2D.Double 座標の四角形
   */
  public abstract void setBounds(Rectangle2D.Double rectD);


  /**
   * 座標の四角形を返す
   * @return Rectangle2D.Double
   */
  public abstract Rectangle2D.Double getBounds();


  /**
   * 複製を返す
   * @return IFigure
   */
  public abstract IFigure duplicate();


  /**
   * x1座標を返す
   * @return double
   */
  public abstract double getX1();


  /**
   * y1座標を返す
   * @return double
   */
  public abstract double getY1();


  /**
   * x2座標を返す
   * @return double
   */
  public abstract double getX2();


  /**
   * y2座標を返す
   * @return double
   */
  public abstract double getY2();


  /**
   * 角度を設定する
   * @param angle double 角度
   */
  public abstract void setAngle(double angle);


  /**
   * 角度を返す
   * @return double
   */
  public abstract double getAngle();


  /**
   * 中点を返す
   * @return Point2D.Double
   */
  public abstract Point2D.Double getCentre();


  /**
   * 指定された範囲を含むかどうか
   * @param x double x1座標
   * @param y double y1座標
   * @param width double 幅
   * @param height double 高さ
   * @return boolean
   */
  public abstract boolean contains(double x, double y, double width, double height);


  /**
   * アンカー位置を返す
   * @param x double x1座標
   * @param y double y1座標
   * @return int アンカー番号
   */
  public abstract int getPointedAnchor(double x, double y);


  /**
   * 図形が含まれるかどうか
   * @param x double x1座標
   * @param y double y1座標
   * @return boolean
   */
  public abstract boolean isPointed(double x, double y);


  /**
   * 選択状態を設定する
   * @param selected boolean
   */
  public abstract void setSelected(boolean selected);


  /**
   * 選択状態を返す
   * @return boolean
   */
  public abstract boolean isSelected();


  /**
   * 選択可能かどうか
   * @return boolean
   */
  public abstract boolean isSelectable();


  /**
   * 編集可能かどうか
   * @return boolean
   */
  public abstract boolean isEditable();


  /**
   * 削除可能かどうか
   * @return boolean
   */
  public abstract boolean isRemovable();


  /**
   * この図形アイテムを描画する
   * @param g Graphics2D
   */
  public abstract void draw(Graphics2D g);


  /**
   * ドラッガーを描画する
   * @param g Graphics2D
   * @param dx double ドラッグオフセットx座標
   * @param dy double ドラッグオフセットy座標
   * @param x double x1座標
   * @param y double y1座標
   */
  public abstract void drawDragger(Graphics2D g, double dx, double dy, double x, double y);


  /**
   * ドラッガーを描画する
   * @param g Graphics2D
   * @param dx double ドラッグオフセットx座標
   * @param dy double ドラッグオフセットy座標
   * @param x double x1座標
   * @param y double y1座標
   * @param angle double 角度
   */
  public abstract void drawDragger(Graphics2D g, double dx, double dy, double x, double y, double angle);


  /**
   * 図形を編集する
   * @param parent Component
   * @return IFigure
   */
  public abstract IFigure edit(Component parent);


  /**
   * 図形を変換する
   * @param cmd int 変換種別
   * @param params Object[] パラメータ配列
   */
  public abstract void transform(int cmd, Object[] params);

}
