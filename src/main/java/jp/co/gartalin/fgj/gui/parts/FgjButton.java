package jp.co.gartalin.fgj.gui.parts;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * JButtonのラッピングクラス
 * @see JButton
 */
public final class FgjButton extends JButton {

	/**
	 * コンストラクタ
	 */
	public FgjButton()
	{
		super();
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param a :Action
	 */
	public FgjButton( final Action a )
	{
		super( a );
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param icon :アイコン画像
	 */
	public FgjButton( final Icon icon )
	{
		super( icon );
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param text :テキスト
	 */
	public FgjButton( final String text )
	{
		super( text );
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param text :テキスト
	 * @param icon :アイコン画像
	 */
	public FgjButton( final String text, final Icon icon )
	{
		super( text, icon );
		this.initialize();
	}

	/**
	 * 初期化処理
	 */
	private void initialize()
	{
		// Every constructor ends here, so button text uses a plain, non-bold form of the current
		// font with the same family and size.
		this.setFont( this.getFont().deriveFont( Font.PLAIN ) );
	}
}
