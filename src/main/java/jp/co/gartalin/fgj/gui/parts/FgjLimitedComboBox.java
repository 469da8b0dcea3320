/*
 * Combo box whose editor text field accepts at most a set number of characters, drawn with a
 * customised Metal UI. The JComboBox constructor installs the UI through the overridden setUI,
 * which creates the arrow button. initComboBox then uses that button and installs a
 * FgjLimitedDocument in the editor field. A negative maximum, which the constructors without one
 * pass, leaves input unlimited.
 */
package jp.co.gartalin.fgj.gui.parts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 入力可能な文字数を制限するコンボボックスクラスです。
 */
public class FgjLimitedComboBox extends JComboBox {

  /** 最大文字数 */
  private int maxLength;

  /** ComboBoxUi */
  MyComboBoxUI comboBoxUi;

  /**
   * ComboBoxUIを設定する
   *
   * @param ui
   */
  @Override
  public void setUI(ComboBoxUI ui) {
    // The argument is ignored and a new MyComboBoxUI is installed on every call. This includes the
    // call made from the JComboBox constructor, which is why comboBoxUi is already set when
    // initComboBox runs.
    this.comboBoxUi = new MyComboBoxUI();
    super.setUI(this.comboBoxUi);
  }

  /**
   * コンストラクタです。
   */
  public FgjLimitedComboBox() {
    // -1 reaches FgjLimitedDocument, where any negative maximum turns the length check off.
    this(-1);
  }

  /**
   * コンストラクタです。
   *
   * @param items
   */
  public FgjLimitedComboBox(Object[] items) {
    this(-1, items);
  }

  /**
   * コンストラクタです。
   *
   * @param max
   */
  public FgjLimitedComboBox(int max) {
    initComboBox(max);
  }

  /**
   * コンストラクタです。
   *
   * @param max
   * @param aModel
   */
  public FgjLimitedComboBox(int max, ComboBoxModel aModel) {
    super(aModel);
    initComboBox(max);
  }

  /**
   * コンストラクタです。
   *
   * @param max
   * @param items
   */
  public FgjLimitedComboBox(int max, Vector items) {
    super(items);
    initComboBox(max);
  }

  /**
   * コンストラクタです。
   *
   * @param max
   * @param items
   *
   */
  public FgjLimitedComboBox(int max, Object[] items) {
    super(items);
    initComboBox(max);
  }

  /**
   * コンボボックスの設定を行います。
   *
   * @param max
   *          最大文字数
   */
  private void initComboBox(int max) {
    // 矢印ボタンにはフォーカスを当てない
    comboBoxUi.getArrowButton().setFocusable(false);
    // プロパティの設定
    this.maxLength = max;
    // Focus goes to the combo box itself, not to the editor field. The field's matte border leaves
    // out its right edge and the arrow button's leaves out its left, so the two draw one
    // continuous frame.
    this.setFocusable(true);
    ((JTextField) getEditor().getEditorComponent()).setFocusable(false);
    ((JTextField) getEditor().getEditorComponent()).setDocument(new FgjLimitedDocument(maxLength));
    ((JTextField) getEditor().getEditorComponent()).setBorder(
        BorderFactory.createMatteBorder(1, 1, 1, 0, FgColor.LIGHT_GRAY));
    this.setFont(this.getFont().deriveFont(Font.PLAIN));
    this.setBackground(Color.white);
  }

  /**
   * MyComboBoxUI<br>
   * 編集可能なコンボボックスUIを提供・カスタマイズするクラスです。
   */
  private class MyComboBoxUI extends MetalComboBoxUI {

    JButton arrowButton;

    /**
     * 現在値の背景を描画します。
     * <p>
     * Oceanテーマの場合は枠線と、フォーカス時の選択色を描画します。
     */
    @Override
    public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
      // Under the Ocean theme the top, left and bottom edges are drawn as one polyline, leaving
      // the right side open against the arrow button. For bounds (0, 0, 100, 20) the points run
      // (100, 0), (0, 0), (0, 19), (100, 19).
      if (MetalLookAndFeel.getCurrentTheme() instanceof OceanTheme) {
        // 枠線を描画
        g.setColor(FgColor.lightGray);
        int[] drawX =
          new int[] {bounds.x + bounds.width, bounds.x, bounds.x, bounds.x + bounds.width};
        int[] drawY =
          new int[] {bounds.y, bounds.y, bounds.y + bounds.height - 1, bounds.y + bounds.height - 1};
        g.drawPolyline(drawX, drawY, 4);
        // The selection colour fills strips inside the arrow button's top and bottom insets, each
        // as high as the inset minus 2. A top inset of 4 gives a 2-pixel strip starting at y + 2.
        if (hasFocus && !isPopupVisible(this.comboBox) && this.arrowButton != null) {
          g.setColor(this.listBox.getSelectionBackground());
          Insets buttonInsets = this.arrowButton.getInsets();
          if (buttonInsets.top > 2) {
            g.fillRect(bounds.x + 2, bounds.y + 2, bounds.width - 3, buttonInsets.top - 2);

          }
          if (buttonInsets.bottom > 2) {
            g.fillRect(bounds.x + 2, bounds.y + bounds.height - buttonInsets.bottom, bounds.width - 3, buttonInsets.bottom - 2);
          }
        }
      } else {
        // Under any other theme nothing is painted; only null arguments are rejected.
        if (g == null || bounds == null) {
          throw new NullPointerException("Must supply a non-null Graphics and Rectangle");
        }
      }
    }

    /**
     * 矢印ボタンを生成します。
     */
    @Override
    protected JButton createArrowButton() {
      // 矢印アイコンを変える
      ImageIcon arrowImg = (ImageIcon) ResourceLoader.getIcon("/resources/chooser/DropDownArrow.png");
      arrowButton = new JButton(arrowImg);
      arrowButton.setPressedIcon(arrowImg);
      arrowButton.setDisabledIcon(arrowImg);
      // ボタンの設定
      arrowButton.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.LIGHT_GRAY));
      // Equal preferred, minimum and maximum sizes keep the button at 25 by 17 pixels whatever
      // space the layout offers.
      arrowButton.setPreferredSize(new Dimension(25, 17));
      arrowButton.setMaximumSize(arrowButton.getPreferredSize());
      arrowButton.setMinimumSize(arrowButton.getPreferredSize());
      arrowButton.setFocusPainted(false);
      return arrowButton;
    }

    /**
     * 矢印ボタンを取得します。
     */
    public JButton getArrowButton() {
      // Returns null until createArrowButton has run during UI installation.
      return arrowButton;
    }
  }
}
