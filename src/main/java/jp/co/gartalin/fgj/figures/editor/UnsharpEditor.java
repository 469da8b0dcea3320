/*
 * Shows an UnsharpChooser for an image figure in an OK/Cancel dialog and, on OK, applies its value
 * to a copy of the figure. setFigure hands the figure's image to the chooser. getFigure passes the
 * chooser's value as a decimal string to filter command 55 on a duplicate, which is returned
 * without a size check.
 */
package jp.co.gartalin.fgj.figures.editor;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.choosers.parts.UnsharpChooser;
import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.figures.IHaveFigureInner;

/**
 * <p>タイトル: UnsharpEditor</p>
 * <p>説明: 画像をぼかすクラス</p>
 */
public class UnsharpEditor extends JPanel
{
  private UnsharpChooser unsharpChooser;


  /**
   * Default constructor
   */
  public UnsharpEditor()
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
    unsharpChooser = new UnsharpChooser();
    add(unsharpChooser);
  }


  /*----------------------------------------------------------*
   * Protected UI
   *----------------------------------------------------------*/


  /**
   * 透過閾値を返す。
   * @return int 閾値
   */
  protected int getTransparentThreshold()
  {
    // Reads the value selected in the chooser; getFigure passes it on to the filter.
    return unsharpChooser.getSelectedThreshold();
  }


  /**
   * 図形の設定
   * @param figure IFigure 落とす先の図形
   */
  protected void setFigure(IFigure figure)
  {
    // Only a FigureImage that also implements IHaveFigureInner gives the chooser an image; other
    // figures leave it with none.
    if (figure instanceof FigureImage && figure instanceof IHaveFigureInner)
    {
      FigureImage fi = (FigureImage)figure;
      FigureImageInner inner = (FigureImageInner)fi.getProperty();
      unsharpChooser.setImage(inner.getImage());
    }
  }


  /**
   * 図形を返す。
   * @param figure IFigure
   * @return AbstractFigureShape
   */
  protected AbstractFigureShape getFigure(IFigure figure)
  {
    FigureImage fig = (FigureImage)figure.duplicate();

    Object[] params = new Object[1];
    // Sent as a string in a one-element array; for example, 3 becomes "3".
    params[0] = String.valueOf(getTransparentThreshold());
    fig.filterImage(55, params);
    return fig;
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
    UnsharpEditor roller = new UnsharpEditor();
    roller.setFigure(figure);
    int ret = JOptionPane.showConfirmDialog(parent, roller, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE, null);
    // OK equals YES_OPTION; Cancel or closing the dialog returns the figure passed in.
    if (ret != JOptionPane.YES_OPTION)
    {
      return figure;
    }

    return roller.getFigure(figure);
  }

}
