/*
 * Shows a brightness chooser for an image figure in an OK/Cancel dialog and, on OK, applies the
 * chosen value to a copy of the figure. setFigure hands the figure's image to the chooser.
 * getFigure runs filter command 53 on a duplicate, with the chooser's value as a decimal string.
 * The copy is kept only if its image still has a size.
 */
package jp.co.gartalin.fgj.figures.editor;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.choosers.parts.BrightChooser;
import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.figures.IHaveFigureInner;

/**
 * <p>タイトル: BrightEditor</p>
 * <p>説明: 画像の明るさを編集するクラス</p>
 */
public class BrightEditor extends JPanel
{
  private BrightChooser brightChooser;


  /**
   * Default constructor
   */
  public BrightEditor()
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
    brightChooser = new BrightChooser();
    add(brightChooser);
  }


  /*----------------------------------------------------------*
   * Protected UI
   *----------------------------------------------------------*/


  /**
   * 透明化閾値を返す
   * @return int 閾値
   */
  protected int getTransparentThreshold()
  {
    return brightChooser.getSelectedThreshold();
  }


  /**
   * 図形の設定
   * @param figure IFigure 落とす先の図形
   */
  protected void setFigure(IFigure figure)
  {
    // Only a FigureImage that also implements IHaveFigureInner passes its image to the chooser;
    // any other figure leaves the chooser without an image.
    if (figure instanceof FigureImage && figure instanceof IHaveFigureInner)
    {
      FigureImage fi = (FigureImage)figure;
      FigureImageInner inner = (FigureImageInner)fi.getProperty();
      brightChooser.setImage(inner.getImage());
    }
  }


  /**
   * 図形を返す
   * @param figure IFigure
   * @return AbstractFigureShape 図形
   */
  protected AbstractFigureShape getFigure(IFigure figure)
  {
    FigureImage fig = (FigureImage)figure.duplicate();

    Object[] params = new Object[1];
    // The value travels as a string in a one-element array; for example, 40 becomes "40".
    params[0] = String.valueOf(getTransparentThreshold());
    fig.filterImage(53, params);
    // Falls back to the original figure unless the filtered image has a positive width and height.
    // Image.getWidth(null) returns -1 while the size is still unknown, which also leads to the
    // fallback.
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
    BrightEditor roller = new BrightEditor();
    roller.setFigure(figure);
    int ret = JOptionPane.showConfirmDialog(parent, roller, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE, null);
    // OK equals YES_OPTION; Cancel or closing the dialog returns the figure unchanged.
    if (ret != JOptionPane.YES_OPTION)
    {
      return figure;
    }

    return roller.getFigure(figure);
  }

}
