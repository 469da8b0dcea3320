/*
 * Builds a panel of three stacked combo boxes for a shape's border colour, line pattern and line
 * width, and shows it in an OK/Cancel dialog. showDialog first loads the figure's current values
 * through setFigure. On OK, getFigure copies the figure and applies the chosen colour and a stroke
 * built from the two selected indices, so the passed figure is not modified. A single listener
 * object forwards combo actions back to actionPerformed, which greys out the colour and width
 * boxes while pattern index 0 is selected.
 */
package jp.co.gartalin.fgj.figures.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.ColorComboBox;
import jp.co.gartalin.fgj.util.FgColorMap2;
import jp.co.gartalin.fgj.util.FgStroke;
import jp.co.gartalin.fgj.util.FgStrokeFactory;
import jp.co.gartalin.fgj.util.StrokePatternComboBox;
import jp.co.gartalin.fgj.util.StrokeWidthComboBox;

/**
 * <p>タイトル: BorderEditor</p>
 * <p>説明: ボーダーを編集するクラス</p>
 */
public class BorderEditor extends JPanel
{
  private ColorComboBox cmbColor; // 色の選択
  private StrokePatternComboBox cmbStrokePattern; // 線種の選択
  private StrokeWidthComboBox cmbStrokeWidth; // 太さの選択
  /**
   * Read both when filling the colour combo and when matching the figure's draw colour in
   * setFigure.
   */
  private FgColorMap2 colorMap = new FgColorMap2();
  private BorderEditorActionListener listener = null;


  /**
   * Default constructor
   */
  public BorderEditor()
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
    // Must be created before getBorderPanel runs, because that method registers this listener on
    // each combo; in the other order the combos would get no listener and the enable/disable logic
    // in actionPerformed would never run.
    listener = new BorderEditorActionListener(this);
    add(getBorderPanel());
    // Preferred size of 240 by 220 pixels, which the option dialog uses when laying out the panel.
    setPreferredSize(new Dimension(240, 220));

  }


  /*
   * 罫線パネルを作成・返却
   *
   * @return JPanel
   */
  protected JPanel getBorderPanel()
  {
    final JPanel pnlBorder = new JPanel();
    final JLabel lblColor = new JLabel("枠色");
    cmbColor = new ColorComboBox(colorMap.colors());
    cmbColor.addActionListener(listener);
    final JLabel lblStrokePattern = new JLabel("線種");
    cmbStrokePattern = new StrokePatternComboBox();
    cmbStrokePattern.addActionListener(listener);
    final JLabel lblStrokeWidth = new JLabel("太さ");
    cmbStrokeWidth = new StrokeWidthComboBox();
    cmbStrokeWidth.addActionListener(listener);
    final GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints cons = new GridBagConstraints();
    pnlBorder.setLayout(gridbag);

    // All six components share column 0. The first label sits in row 0 and each later one takes a
    // RELATIVE row, so they stack as label, combo, label, combo, label, combo. One constraints
    // object can be reused because setConstraints keeps its own copy.
    cons.gridx = 0;
    cons.gridy = 0;
    cons.insets = new Insets(4, 4, 4, 4);
    cons.anchor = GridBagConstraints.WEST;
    cons.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(lblColor, cons);
    pnlBorder.add(lblColor);
    cons.gridy = GridBagConstraints.RELATIVE;
    cons.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(cmbColor, cons);
    pnlBorder.add(cmbColor);

    cons.gridy = GridBagConstraints.RELATIVE;
    cons.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(lblStrokePattern, cons);
    pnlBorder.add(lblStrokePattern);
    cons.gridy = GridBagConstraints.RELATIVE;
    cons.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(cmbStrokePattern, cons);
    pnlBorder.add(cmbStrokePattern);

    cons.gridy = GridBagConstraints.RELATIVE;
    cons.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(lblStrokeWidth, cons);
    pnlBorder.add(lblStrokeWidth);
    cons.gridy = GridBagConstraints.RELATIVE;
    cons.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(cmbStrokeWidth, cons);
    pnlBorder.add(cmbStrokeWidth);

    return pnlBorder;
  }


  /*----------------------------------------------------------*
   * Protected UI
   *----------------------------------------------------------*/


  /**
   * 図形の設定
   * @param figure IFigure
   */
  protected void setFigure(IFigure figure)
  {
    AbstractFigureShape afd = (AbstractFigureShape)figure;

    // Selects the entry equal to the figure's draw colour; if no colour in the map matches, the
    // combo keeps whatever it had selected.
    Iterator ite = colorMap.colors().iterator();
    while (ite.hasNext())
    {
      Color co = (Color)ite.next();
      if (co.equals(afd.getDrawColor()))
      {
        cmbColor.setSelectedItem(co);
      }
    }
    // A pattern entry is selected when it equals the stroke's pattern index boxed as an Integer;
    // for example, index 2 selects the entry equal to Integer 2. A figure without a stroke selects
    // entry 0 instead. The stroke is cast to FgStroke.
    for (int i = 0; i < StrokePatternComboBox.patterns.length; i++)
    {
      FgStroke stroke = (FgStroke)afd.getStroke();
      if (stroke != null)
      {
        int pattern = stroke.getPatternIndex();
        if (StrokePatternComboBox.patterns[i].equals(new Integer(pattern)))
        {
          cmbStrokePattern.setSelectedItem(StrokePatternComboBox.patterns[i]);
        }
      }
      else
      {
        cmbStrokePattern.setSelectedItem(StrokePatternComboBox.patterns[0]);
      }
    }
    // Same matching for the stroke's width index against the width entries, with entry 0 when
    // there is no stroke.
    for (int i = 0; i < StrokeWidthComboBox.widths.length; i++)
    {
      FgStroke stroke = (FgStroke)afd.getStroke();
      if (stroke != null)
      {
        int width = stroke.getWidthIndex();
        if (StrokeWidthComboBox.widths[i].equals(new Integer(width)))
        {
          cmbStrokeWidth.setSelectedItem(StrokeWidthComboBox.widths[i]);
        }
      }
      else
      {
        cmbStrokeWidth.setSelectedItem(StrokeWidthComboBox.widths[0]);
      }
    }
  }


  /**
   * 図形を返す
   * @param figure IFigure
   * @return AbstractFigureShape 図形
   */
  protected AbstractFigureShape getFigure(IFigure figure)
  {
    // Changes go to a duplicate, so the caller's figure keeps its old border until it chooses to
    // use the returned copy.
    AbstractFigureShape fig = (AbstractFigureShape)figure.duplicate();

    Color draw = (Color)cmbColor.getSelectedItem();
    fig.setDrawColor(draw);

    // The stroke is built from the positions of the chosen entries, not from the items themselves.
    // For example, the second pattern with the first width gives createStroke(0, 1).
    int pattern = cmbStrokePattern.getSelectedIndex();
    int width = cmbStrokeWidth.getSelectedIndex();
    Stroke stroke = FgStrokeFactory.createStroke(width, pattern);
    fig.setStrole(stroke);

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
    BorderEditor editor = new BorderEditor();
    editor.setFigure(figure);
    int ret = JOptionPane.showConfirmDialog(parent, editor, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE, null);
    // For an OK/Cancel dialog, OK returns the same value as YES_OPTION; Cancel or closing the
    // window returns the figure passed in.
    if (ret != JOptionPane.YES_OPTION)
    {
      return figure;
    }

    return editor.getFigure(figure);
  }


  /*==========================================================*
   * フレームワーク
   *==========================================================*/


  /**
   * アクション実行
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e)
  {
    // Only pattern changes are handled. Pattern index 0 disables the colour and width combos, and
    // any other index enables them again; events from the other two combos are ignored.
    if (e.getSource().equals(cmbStrokePattern))
    {
      if (cmbStrokePattern.getSelectedIndex() == 0)
      {
        cmbColor.setEnabled(false);
        cmbStrokeWidth.setEnabled(false);
      }
      else
      {
        cmbColor.setEnabled(true);
        cmbStrokeWidth.setEnabled(true);
      }
    }
  }


  /**
   * エントリポイント
   * @param args String[]
   */
  public static void main(String[] args)
  {
    // Shows the editor with no figure loaded; System.exit then ends the program, since the Swing
    // threads would otherwise keep it running after the dialog closes.
    BorderEditor editor = new BorderEditor();
    JOptionPane.showConfirmDialog(null, // Component parentComponent
        editor, // Object message
        "", // String title
        JOptionPane.OK_CANCEL_OPTION, // int optionType
        JOptionPane.PLAIN_MESSAGE, // int messageType
        null); // Icon icon

    System.exit(0);
  }

}
