/*
 * Lets the user pick a colour and a threshold on an image figure's picture, then applies both to a
 * copy of the figure when the dialog is confirmed. setFigure gives the chooser the figure's image,
 * and showDialog shows the panel in an OK/Cancel dialog. getFigure reads the chooser's colour and
 * threshold and runs filter command 50 on a duplicate, so the passed figure stays as it was.
 */
package jp.co.gartalin.fgj.figures.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.choosers.parts.ChromaColorChooser;
import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.figures.IHaveFigureInner;

/**
 * <p>タイトル: ChromaEditor</p>
 * <p>説明: 画像の透明色・閾値を取得するクラス</p>
 */
public class ChromaEditor extends JPanel
{
  private ChromaColorChooser chromaChooser;


  /**
   * Default constructor
   */
  public ChromaEditor()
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
    chromaChooser = new ChromaColorChooser();
    add(chromaChooser);
  }


  /*----------------------------------------------------------*
   * Protected UI
   *----------------------------------------------------------*/


  /**
   * 透明色を返す
   * @return Color 透明色
   */
  protected Color getTransparentColor()
  {
    // Read by getFigure as the first filter parameter.
    return chromaChooser.getSelectedColor();
  }


  /**
   * 透明化閾値を返す
   * @return int 閾値
   */
  protected int getTransparentThreshold()
  {
    return chromaChooser.getSelectedThreshold();
  }


  /**
   * 図形の設定
   * @param figure IFigure 落とす先の図形
   */
  protected void setFigure(IFigure figure)
  {
    // Only a FigureImage that also implements IHaveFigureInner supplies its image; otherwise the
    // chooser shows no image.
    if (figure instanceof FigureImage && figure instanceof IHaveFigureInner)
    {
      FigureImage fi = (FigureImage)figure;
      FigureImageInner inner = (FigureImageInner)fi.getProperty();
      chromaChooser.setImage(inner.getImage());
    }
  }


  /**
   * 図形を返す
   * @param figure IFigure フォーカス図形
   * @return AbstractFigureShape
   */
  protected AbstractFigureShape getFigure(IFigure figure)
  {
    FigureImage fig = (FigureImage)figure.duplicate();

    // The parameter order is fixed: the Color object first, then the threshold as a decimal
    // string. For example, a threshold of 30 with red gives {red, "30"}.
    Object[] params = new Object[2];
    params[0] = getTransparentColor();
    params[1] = String.valueOf(getTransparentThreshold());
    // The duplicate is returned after filtering with no check of the resulting image size.
    fig.filterImage(50, params);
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
    ChromaEditor roller = new ChromaEditor();
    roller.setFigure(figure);
    int ret = JOptionPane.showConfirmDialog(parent, roller, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE, null);
    // OK equals YES_OPTION; Cancel or closing the window hands back the original figure.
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
    // Shows the panel on its own with no image loaded; System.exit stops the program once the
    // dialog closes.
    ChromaEditor editor = new ChromaEditor();
    JOptionPane.showConfirmDialog(null, // Component parentComponent
        editor, // Object message
        "", // String title
        JOptionPane.OK_CANCEL_OPTION, // int optionType
        JOptionPane.PLAIN_MESSAGE, // int messageType
        null); // Icon icon

    System.exit(0);
  }

}
