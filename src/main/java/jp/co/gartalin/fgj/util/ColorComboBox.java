/*
 * Combo box for choosing a Color. Each item is rendered by ColorCellRenderer as a 36 by 15 swatch
 * plus a name from FgColorMap. setUI forces a customized Metal UI with an image arrow button. The
 * three constructors differ only in where the items come from, and share the same fixed 175 by 25
 * size and white background.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

/**
 * 色選択コンボボックス
 *
 */
public class ColorComboBox extends JComboBox{
  
  // 選択肢となる色の集合(24色)
  public static Color[] colors = {
      Color.black     , Color.darkGray     , Color.gray       , Color.lightGray,
      FgColor.darkRed , Color.red          , FgColor.deepPink , Color.pink ,
      FgColor.darkOrange , Color.orange    , FgColor.darkGreen , Color.green,
      FgColor.greenYellow, Color.yellow    , FgColor.yellowGreen , FgColor.darkCyan,
      Color.cyan      , FgColor.darkBlue   , Color.blue       , FgColor.darkMagenta,
      Color.magenta   , FgColor.darkViolet , FgColor.violet   , Color.white,
    
      // 透過
      FgColor.transparent
    };
    
  //--------------------
  // コンストラクタ
  //--------------------
  public ColorComboBox(){
    // The no-argument form uses the shared colors array: 24 listed colors plus
    // FgColor.transparent, 25 items in all.
    super(colors);
    setRenderer(new ColorCellRenderer());
    
    // 長さと大きさの指定
    Dimension dim = new Dimension(175,25);

    // Preferred, minimum and maximum sizes are the same, so layouts keep the box at 175 by 25.
    this.setPreferredSize(dim);
    this.setMinimumSize(dim);
    this.setMaximumSize(dim);
    this.setBackground(Color.white);
  }
  
  @Override
  public void setUI(ComboBoxUI ui){
    // The argument is ignored. JComboBox reaches setUI through updateUI during construction and on
    // look-and-feel changes, so each install gets a new MyComboBoxUI.
    super.setUI(new MyComboBoxUI());
  }
    
    
  private class MyComboBoxUI extends MetalComboBoxUI{
      
    @Override
    public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
      // Under the Ocean theme a light-gray outline is drawn along the top, left and bottom edges,
      // leaving the right side open. Other themes get only the null check and no painting.
      if(MetalLookAndFeel.getCurrentTheme() instanceof OceanTheme) {
        /* draw button background */
        g.setColor(FgColor.lightGray);

        int[] points_x = new int[] {bounds.x+bounds.width, bounds.x, bounds.x, bounds.x+bounds.width};
        int[] points_y = new int[] {bounds.y, bounds.y, bounds.y+bounds.height - 1, bounds.y+bounds.height-1};
        g.drawPolyline(points_x, points_y, 4);

        /* *HACK* to remove the dashed line from displaying for selected items */
        if (hasFocus && !isPopupVisible(comboBox) && arrowButton != null){
            // When the box is focused with the popup closed, strips inside the arrow button's top
            // and bottom insets are filled with the selection color. For example, insets.top = 4
            // fills a 2-pixel strip starting at y + 2, and insets of 2 or less fill nothing.
            g.setColor(listBox.getSelectionBackground());
            Insets insets = arrowButton.getInsets();
            if (insets.top > 2){
              g.fillRect(bounds.x + 2, bounds.y + 2, bounds.width-3, insets.top-2);
            }
            if (insets.bottom > 2){
              g.fillRect(bounds.x + 2, bounds.y + bounds.height-insets.bottom, bounds.width-3, insets.bottom-2);
            }
        }
      } else { //Handle all other themes
        if (g == null || bounds == null)
          throw new NullPointerException("Must supply a non-null Graphics and Rectangle");
      }
    }
        

    @Override
    protected JButton createArrowButton() {
      ImageIcon arrowImg = (ImageIcon)ResourceLoader.getIcon("/resources/chooser/DropDownArrow.png");
        
      // The same icon serves the normal, pressed and disabled states. The button has a 1-pixel
      // light-gray border on top, bottom and right only, and a fixed 25 by 17 size.
      JButton arrowButton = new JButton(arrowImg);
      arrowButton.setPressedIcon(arrowImg);  //same icon
      arrowButton.setDisabledIcon(arrowImg);
      arrowButton.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.LIGHT_GRAY));
      arrowButton.setPreferredSize(new Dimension(25, 17));
      arrowButton.setMaximumSize(arrowButton.getPreferredSize());
      arrowButton.setMinimumSize(arrowButton.getPreferredSize());
      arrowButton.setFocusPainted(false); //to remove the rectangle when mouse hovers over the button
      return arrowButton;
    }
  }

  //--------------------
  // コンストラクタ
  //--------------------
  public ColorComboBox(Color[] colors){
    
    super(colors);
    setRenderer(new ColorCellRenderer());

    // 長さと大きさの指定
    Dimension dim = new Dimension(175,25);
    
    this.setPreferredSize(dim);
    this.setMinimumSize(dim);
    this.setMaximumSize(dim);
    this.setBackground(Color.white);
  }
  
  //--------------------
  // コンストラクタ
  //--------------------
  public ColorComboBox(Collection colors){
    // The collection is wrapped in a Vector because JComboBox takes an array, a Vector or a model
    // here.
    super(new Vector(colors));
    setRenderer(new ColorCellRenderer());

    // 長さと大きさの指定
    Dimension dim = new Dimension(175,25);
    
    this.setPreferredSize(dim);
    this.setMinimumSize(dim);
    this.setMaximumSize(dim);
    this.setBackground(Color.white);
  }
 
  //--------------------
  // オーナードローに使うクラス
  //--------------------
  class ColorCellRenderer extends DefaultListCellRenderer
                         implements ListCellRenderer<Object>{

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                   int index, boolean isSelected,
                                                   boolean cellHasFocus){

      // super applies the selection colors and font; the text and icon it derives from value are
      // replaced below.
      super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);

      // Items must be Color instances; any other value makes this cast throw ClassCastException.
      Color color=(Color)value;

      // A new FgColorMap is created for each cell render only to look up the color's name.
      FgColorMap map = new FgColorMap();
      // テキスト（色の名前）
      setText(map.getColorName(color));
      // アイコン(色を付けた四角)
      setIcon(new ColorIcon(color, 36, 15));
      map =null;
      
      // このクラスを返す
      return this;
    }
  }

  /**
   * test for main
   */
  public static void main(String[] args) {
    ColorComboBox panel = new ColorComboBox();
    // Demo: preselects red and shows the box in a confirm dialog.
    panel.setSelectedItem(Color.red);
    JOptionPane.showConfirmDialog(null, panel, "", JOptionPane.OK_CANCEL_OPTION);
    System.exit(0);
  }
}
// End of ColorComboBox class
// End of ColorComboBox.java
