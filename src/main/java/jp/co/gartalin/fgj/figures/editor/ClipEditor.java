/*
 * Lets the user choose a shape over an image figure's picture and applies it to a copy of the
 * figure. setFigure places the figure's image on a ClipCanvas, and showDialog wraps the panel in
 * an OK/Cancel dialog. On OK, getFigure passes the chosen Shape to filter command 51 on a
 * duplicate and recalculates the duplicate's bounds. The copy is kept only when its image still
 * has a positive size.
 */
package jp.co.gartalin.fgj.figures.editor;

import java.awt.Component;
import java.awt.Shape;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.figures.IHaveFigureInner;
import jp.co.gartalin.fgj.util.ClipCanvas;

/**
 * <p>タイトル: ClipEditor</p>
 * <p>説明: 画像の形を選択するクラス</p>
 */
public class ClipEditor extends JPanel
{
  private ClipCanvas trimChooser;


  /**
   * Default constructor
   */
  public ClipEditor()
  {
    buildUI();
  }


  /*==========================================================*
   * UI
   *==========================================================*/


  /**
   * Component initialization
   */
  protected void buildUI()
  {
    trimChooser = new ClipCanvas();
    add(trimChooser);
  }


  /*----------------------------------------------------------*
   * Protected UI
   *----------------------------------------------------------*/


  /**
   * 指定された形を返す
   * @return Shape 形状
   */
  protected Shape getTrimmedShape()
  {
    // Returns the same shape that getFigure reads directly from the canvas.
    return trimChooser.getSelectedShape();
  }


  /**
   * 図形の設定
   * @param figure IFigure 落とす先の図形
   */
  protected void setFigure(IFigure figure)
  {
    // Only a FigureImage that also implements IHaveFigureInner puts its image on the canvas; other
    // figures leave it without one.
    if (figure instanceof FigureImage && figure instanceof IHaveFigureInner)
    {
      FigureImage fi = (FigureImage)figure;
      FigureImageInner inner = (FigureImageInner)fi.getProperty();
      trimChooser.setImage(inner.getImage());
    }
  }


  /**
   * 図形を返す
   * @param figure
   * @return AbstractFigureShape
   */
  protected AbstractFigureShape getFigure(IFigure figure)
  {
    FigureImage fig = (FigureImage)figure.duplicate();

    Object[] params = new Object[1];
    // The Shape object goes in as the single parameter, without conversion.
    params[0] = trimChooser.getSelectedShape();
    fig.filterImage(51, params);
    // Recalculated after filtering so the copy's bounds follow the filtered image, and before the
    // size check that decides which figure is returned.
    fig.recalcBounds();
    // Keeps the original figure when the filtered image's width or height is not positive, for
    // example 0, or -1 while the size is unknown.
    if (fig.getImage().getWidth(null) > 0 && fig.getImage().getHeight(null) > 0)
    {
      return fig;
    }
    return (AbstractFigureShape)figure;
  }


  /*==========================================================*
   * 静的メソッド
   *==========================================================*/


  /**
   * 編集ダイアログを表示する。
   * @param parent Component
   * @param title String
   * @param figure IFigure
   * @return IFigure
   */
  public static IFigure showDialog(Component parent, String title, IFigure figure)
  {
    ClipEditor roller = new ClipEditor();
    roller.setFigure(figure);
    int ret = JOptionPane.showConfirmDialog(parent, roller, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE, null);
    // OK equals YES_OPTION; Cancel or closing the dialog returns the unchanged figure.
    if (ret != JOptionPane.YES_OPTION)
    {
      return figure;
    }

    return roller.getFigure(figure);
  }


  /*==========================================================*
   * フレームワーク
   *==========================================================*/


  /**
   * エントリポイント
   * @param args String[]
   */
  public static void main(String[] args)
  {
    // Shows the canvas with no image loaded; System.exit ends the program after the dialog closes.
    ClipEditor editor = new ClipEditor();
    JOptionPane.showConfirmDialog(null, // Component parentComponent
        editor, // Object message
        "", // String title
        JOptionPane.OK_CANCEL_OPTION, // int optionType
        JOptionPane.PLAIN_MESSAGE, // int messageType
        null); // Icon icon

    System.exit(0);
  }

}
