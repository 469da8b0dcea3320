package jp.co.gartalin.fgj.gui.parts;

import javax.swing.JFrame;
import javax.swing.JPasswordField;

/**
 * FourGjのText部品(文字数設定)
 * @see FgjLimitTextField
 */
public class FgjLimitPasswordField extends JPasswordField
{

	/**
	 * コンストラクタ
	 */
	public FgjLimitPasswordField()
	{
		super();
		initialize( -1 );
	}

	/**
	 * コンストラクタ
	 * @param maxSingleByteLength :最大文字数
	 * @param text :テキスト
	 */
	public FgjLimitPasswordField( int maxSingleByteLength, String text )
	{
		super( text );
		initialize( maxSingleByteLength );
	}

	/**
	 * コンストラクタ
	 * @param maxSingleByteLength :最大文字数
	 * @param columns :列
	 */
	public FgjLimitPasswordField( int maxSingleByteLength, int columns )
	{
		super( columns );
		initialize( maxSingleByteLength );
	}

	/**
	 * コンストラクタ
	 * @param maxSingleByteLength :最大文字数
	 * @param text :テキスト
	 * @param columns :列
	 */
	public FgjLimitPasswordField( int maxSingleByteLength, String text, int columns )
	{
		super( text, columns );
		initialize( maxSingleByteLength );
	}

	/**
	 * 初期化処理
	 * @param maxSingleByteLength :最大文字数
	 */
	private void initialize( int maxSingleByteLength )
	{
		// Text given to the constructor is read from the old document and set again, so it passes
		// through the new document's length limit.
		String text = String.valueOf( this.getPassword() );

		this.setDocument( new FgjLimitedDocument( maxSingleByteLength ) );

		this.setText( text );

		// On focus loss the text is written back and checked again by the document.
		FgjImeListener.addListener( this );
	}

	/**
	 * 最大文字数取得
	 * @return :最大文字数
	 */
	public int getMaxLength()
	{
		// The document must still be a FgjLimitedDocument; replacing it with another type makes
		// this cast fail.
		return (((FgjLimitedDocument) this.getDocument()).getMaxLength());
	}

	/**
	 * 最大文字数設定
	 * @param newMax :最大文字数
	 */
	public void setMaxLength( int newMax )
	{
		((FgjLimitedDocument) this.getDocument()).setMaxLength( newMax );
	}

	/**
	 * メイン処理
	 * @param args :引数
	 */
	public static void main( String... args )
	{
		JFrame frame = new JFrame();
		frame.setSize( 400, 700 );
		// Demo field: maxSingleByteLength 10, 40 columns wide.
		frame.getContentPane().add( new FgjLimitPasswordField(10, 40) );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.setVisible( true );
	}
}
