package jp.co.gartalin.fgj.gui.parts;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * 他のボタンとは違い状態を保持して切り替える事が出来るボタンクラスです。
 */
public class FgjToggleButton extends JToggleButton {
  /**
   * コンストラクタです。
   */
  public FgjToggleButton() {
    // Every constructor ends with initialize(), so the text starts in the plain style of whatever
    // font the look and feel supplied. A new constructor that skips it keeps the default style.
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param text
   *          テキスト
   */
  public FgjToggleButton(String text) {
    super(text);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param text
   *          テキスト
   * @param selected
   *          初期選択状態
   */
  public FgjToggleButton(String text, boolean selected) {
    super(text, selected);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param a
   *          ボタンの属性とイベントハンドラを提供する Action
   */
  public FgjToggleButton(Action a) {
    // super(a) applies the Action's properties first; initialize() afterwards changes only the
    // font style, keeping its family and size.
    super(a);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param icon
   *          アイコン
   */
  public FgjToggleButton(Icon icon) {
    super(icon);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param icon
   *          アイコン
   * @param selected
   *          初期選択状態
   */
  public FgjToggleButton(Icon icon, boolean selected) {
    super(icon, selected);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param text
   *          テキスト
   * @param icon
   *          アイコン
   */
  public FgjToggleButton(String text, Icon icon) {
    super(text, icon);
    initialize();
  }

  /**
   * コンストラクタです。
   *
   * @param text
   *          テキスト
   * @param icon
   *          アイコン
   * @param selected
   *          初期選択状態
   */
  public FgjToggleButton(String text, Icon icon, boolean selected) {
    super(text, icon, selected);
    initialize();
  }

  /**
   * プロパティの設定を行います。
   */
  private void initialize() {
    // 通常のフォントを設定(太字無し)
    this.setFont(this.getFont().deriveFont(Font.PLAIN));
  }
}
