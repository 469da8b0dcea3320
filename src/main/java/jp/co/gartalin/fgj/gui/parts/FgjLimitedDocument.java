/*
 * Plain text document that cuts each insertion short so its length never goes past a maximum; any
 * negative maximum turns the check off.
 */
package jp.co.gartalin.fgj.gui.parts;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jp.co.gartalin.fgj.util.FgLogger;

/**
 * 入力可能な文字数を制限するドキュメントクラスです。
 * 
 */
public class FgjLimitedDocument extends PlainDocument {

  /** 最大文字数 */
  private int maxLength;

  /**
   * コンストラクタです。
   * 
   * @param max
   *          最大文字数
   */
  protected FgjLimitedDocument(int max) {
    super();

    maxLength = max;
  }

  /**
   * 指定された位置に特定の文字列を挿入します。
   * 
   * @param offset
   *          開始位置
   * @param str
   *          挿入する文字列
   * @param attributes
   *          コンテントに関連付ける属性
   */
  @Override
  public void insertString(final int offset, final String str, final AttributeSet attributes) {

    // When the document is already full, the whole insertion is dropped without error.
    if ((getMaxLength() >= 0) && (getLength() >= getMaxLength())) {
      return;
    }

    try {
      String insertString = str;
      // Only the leading part that fits is kept. With a maximum of 10, 8 characters present and
      // "abcde" inserted, insertLength is 2 and "ab" is inserted.
      if ((getMaxLength() >= 0) && (str.length() + getLength() > getMaxLength())) {
        int insertLength = getMaxLength() - getLength();
        insertString = str.substring(0, insertLength);
      }
      super.insertString(offset, insertString, attributes);
    } catch (BadLocationException e) {
      FgLogger.e(() -> "error", e);
    }
  }

  /**
   * 最大文字数を取得します。
   * 
   * @return 最大文字数
   */
  public int getMaxLength() {
    return maxLength;
  }

  /**
   * 最大文字数を maxLength に設定します。
   * 
   * @param maxLength
   *          最大文字数
   */
  public void setMaxLength(final int maxLength) {
    // Lowering the maximum does not trim existing text; it only blocks further insertions.
    this.maxLength = maxLength;
  }
}
