package jp.co.gartalin.fgj.gui.parts;

import javax.swing.JTextField;

/**
 * 入力可能な文字数を制限するテキストフィールドクラスです。
 * 
 */
public class FgjLimitTextField extends JTextField {
	/**
	 * コンストラクタです。
	 */
	public FgjLimitTextField() {
		// -1 means no limit. The document caps input only when its maximum is 0 or more.
		initialize(-1);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param max
	 *            テキストフィールドに入力可能な最大文字数
	 */
	public FgjLimitTextField(int max) {
		initialize(max);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param max
	 *            テキストフィールドに入力可能な最大文字数
	 * @param columns
	 *            指定された列幅をピクセルで表した値
	 */
	public FgjLimitTextField(int max, int columns) {
		super(columns);
		initialize(max);
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param max
	 *            テキストフィールドに入力可能な最大文字数
	 * @param text
	 *            初期テキスト
	 */
	public FgjLimitTextField(int max, String text) {
		super(text);
		initialize(max);
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param max
	 *            テキストフィールドに入力可能な最大文字数
	 * @param text
	 *            初期テキスト
	 * @param columns
	 *            指定された列幅をピクセルで表した値
	 */
	public FgjLimitTextField(int max, String text, int columns) {
		super(text, columns);
		initialize(max);
	}

	/**
	 * 初期化処理を行います。
	 *
	 * @param max
	 */
	private void initialize(int max) {
		// Text passed to super() lives in the default document. It is saved before the swap and
		// put back afterwards, so it goes through the limiting document and is cut to max
		// characters.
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
		// Requires the document to still be an FgjLimitedDocument; any other document makes this
		// cast throw ClassCastException.
		return ((FgjLimitedDocument) getDocument()).getMaxLength();
	}

	/**
	 * 最大文字数を newMax に設定します。
	 *
	 * @param newMax
	 *            最大文字数
	 */
	public void setMaxLength(int newMax) {
		((FgjLimitedDocument) getDocument()).setMaxLength(newMax);
	}
}
