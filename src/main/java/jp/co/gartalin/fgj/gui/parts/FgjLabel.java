package jp.co.gartalin.fgj.gui.parts;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * JLabelのラッピングクラス
 * @see JLabel
 */
public class FgjLabel extends JLabel
{

	/**
	 * コンストラクタ
	 */
	public FgjLabel()
	{
		super();
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param image :画像
	 */
	public FgjLabel( final Icon image )
	{
		super( image );
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param image :画像
	 * @param horizontalAlignment :横揃え位置
	 */
	public FgjLabel( final Icon image, final int horizontalAlignment )
	{
		super( image, horizontalAlignment );
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param text :テキスト
	 */
	public FgjLabel( final String text )
	{
		super( text );
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param text :テキスト
	 * @param icon :アイコン画像
	 * @param horizontalAlignment :横揃え位置
	 */
	public FgjLabel( final String text, final Icon icon,
		final int horizontalAlignment )
	{
		super( text, icon, horizontalAlignment );
		this.initialize();
	}

	/**
	 * コンストラクタ
	 * @param text :テキスト
	 * @param horizontalAlignment :横揃え位置
	 */
	public FgjLabel( final String text, final int horizontalAlignment )
	{
		super( text, horizontalAlignment );
		this.initialize();
	}

	/**
	 * 初期化処理
	 */
	private void initialize()
	{
		// Every constructor ends here, so labels use a plain, non-bold form of the current font
		// with the same family and size. Set any bold font after construction.
		this.setFont( this.getFont().deriveFont( Font.PLAIN ) );
	}
}
