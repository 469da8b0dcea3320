/*
 * Text field that accepts only the digits 0–9: initialize swaps in a FgjLimitedDocument with the
 * given limit whose insertString strips every other character before passing the rest on.
 */
package jp.co.gartalin.fgj.gui.parts;

import javax.swing.text.AttributeSet;

/**
 * FourGjのText部品(数値可能な文字数設定)
 * @see FgjLimitTextField
 */
public class FgjLimitNumberField extends FgjLimitTextField {

	/**
	 * コンストラクタ
	 */
	public FgjLimitNumberField() {
		// -1 is handed to FgjLimitedDocument when no limit is given.
		initialize(-1);
	}

	/**
	 * コンストラクタ
	 * @param maxLength :最大文字数
	 */
	public FgjLimitNumberField(int maxLength) {
		initialize(maxLength);
	}

	/**
	 * 初期化処理
	 * @param maxLength :最大文字数
	 */
	private void initialize(int maxLength) {
		// Existing text is saved and set back after the swap, so it passes through the digit
		// filter too.
		String text = getText();

		this.setDocument(new FgjLimitedDocument(maxLength) {
			@Override
			public void insertString(int offs, String str, AttributeSet a)
			{
				// 半角数字以外の文字を除去し、半角の数字のみを挿入する
				super.insertString(offs, str.replaceAll("[^0-9]", ""), a);

			}
		});

		setText(text);
	}
}
