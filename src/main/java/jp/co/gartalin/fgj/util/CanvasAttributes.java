/*
 * Holds a snapshot of an FgCanvas's paper name, width, height and orientation, copied once in the
 * constructor and read back through getters; later changes to the canvas do not reach this object.
 */
package jp.co.gartalin.fgj.util;

import java.awt.geom.Point2D;

import javax.print.attribute.standard.MediaSizeName;

import jp.co.gartalin.fgj.FgCanvas;

//--------------------
// 印刷するための図面サイズを格納する。
//--------------------
public class CanvasAttributes{

  // 用紙サイズ名
  private MediaSizeName fgPaperName;
  // 用紙幅
  private double fgPaperWidth;
  // 用紙高さ
  private double fgPaperHeight;
  // 図面の向きを表す文字列
  private String orientation;

  /**
   * キャンバスの情報を取り出しセットする。
   * @param canvas キャンバス
   */
  public CanvasAttributes(FgCanvas canvas){
    fgPaperName   = canvas.getFgPaperName();
    fgPaperWidth  = canvas.getFgPaperWidth();
    fgPaperHeight = canvas.getFgPaperHeight();
    orientation   = canvas.getOrientation();
  }

  /**
   * 用紙名を取得する。
   * @return 用紙名称
   */
  public MediaSizeName getFgPaperName(){
    return this.fgPaperName;
  }

  /**
   * 用紙サイズ（幅、高さ）を取得する。
   * @return 用紙サイズ
   */
  public Point2D.Double getFgPaperSize(){
    // Width and height come back together as x and y of a new point, so callers can modify the
    // result without affecting this object.
    return new Point2D.Double(fgPaperWidth, fgPaperHeight);
  }

  /**
   * 方向を取得する。
   * @return 方向
   */
  public String getOrientaion(){
    return this.orientation;
  }

}
