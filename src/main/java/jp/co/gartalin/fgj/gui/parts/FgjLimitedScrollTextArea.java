/*
 * Scroll pane whose view is a FgjLimitedTextArea, set to the given row count and wrapping lines at
 * any character rather than at word boundaries.
 */
package jp.co.gartalin.fgj.gui.parts;

import javax.swing.JScrollPane;

/**
 * 入力可能な文字数を制限し、スクロールも可能なテキストエリアクラスです。
 *
 */
public class FgjLimitedScrollTextArea extends JScrollPane {
  /**
   * コンストラクタです。
   */
  public FgjLimitedScrollTextArea(int maxLength) {
    this(maxLength, 1);
  }

  /**
   * コンストラクタです。
   */
  public FgjLimitedScrollTextArea(int maxLength, int rows) {
    super(new FgjLimitedTextArea(maxLength));

    this.getTextArea().setRows(rows);
    this.getTextArea().setLineWrap(true);
    this.getTextArea().setWrapStyleWord(false);

    FgjImeListener.addListener(getTextArea());
  }

  public FgjLimitedTextArea getTextArea() {
    // The cast assumes the viewport view is still the area passed to the constructor.
    return (FgjLimitedTextArea) this.getViewport().getView();
  }
}
