package jp.co.gartalin.fgj.gui.parts;

import javax.swing.JTextArea;

/**
 * 入力可能な文字数を制限するテキストエリアクラスです。
 *
 */
public class FgjLimitedTextArea extends JTextArea {
  /**
   * コンストラクタです。
   */
  public FgjLimitedTextArea() {
    // -1 means no limit. Newlines count toward the maximum like any other character.
    this(-1);
  }

  /**
   * コンストラクタです。
   *
   * @param max
   *          テキストエリアに入力可能な最大文字数
   */
  public FgjLimitedTextArea(int max) {
    initialize(max);
  }

  /**
   * コンストラクタです。
   *
   * @param max
   *          テキストエリアに入力可能な最大文字数
   * @param text
   *          テキストエリア内に表示され、編集可能なテキスト
   */
  public FgjLimitedTextArea(int max, String text) {
    super(text);
    initialize(max);
  }

  /**
   * コンストラクタです。
   *
   * @param max
   *          テキストエリアに入力可能な最大文字数
   * @param rows
   *          指定された行の数
   * @param columns
   *          指定された列の数
   */
  public FgjLimitedTextArea(int max, int rows, int columns) {
    super(rows, columns);
    initialize(max);
  }

  /**
   * コンストラクタです。
   *
   * @param max
   *          テキストエリアに入力可能な最大文字数
   * @param text
   *          テキストエリア内に表示され、編集可能なテキスト
   * @param rows
   *          指定された行の数
   * @param columns
   *          指定された列の数
   */
  public FgjLimitedTextArea(int max, String text, int rows, int columns) {
    super(text, rows, columns);
    initialize(max);
  }

  /**
   * 初期化処理を行います。
   *
   * @param max
   */
  private void initialize(int max) {
    // Text given to super() sits in the default document. Saving it and setting it again after the
    // swap routes it through the limiting document, so it is cut to max characters.
    String text = this.getText();
    this.setDocument(new FgjLimitedDocument(max));
    this.setText(text);

    FgjImeListener.addListener(this);
  }

  /**
   * 最大文字数を取得します。
   *
   * @return 最大文字数
   */
  public int getMaxLength() {
    // Throws ClassCastException if the document was replaced by one that is not an
    // FgjLimitedDocument.
    return ((FgjLimitedDocument) getDocument()).getMaxLength();
  }

  /**
   * 最大文字数を newMax に設定します。
   *
   * @param newMax
   *          最大文字数
   */
  public void setMaxLength(int newMax) {
    ((FgjLimitedDocument) getDocument()).setMaxLength(newMax);
  }
}
