package jp.co.gartalin.fgj.image;

import java.awt.image.RGBImageFilter;

/**
 * イメージに対して指定したアルファ値をセットします。
 * <ul><li>
 *   フィルタ作成時に与える引数 <code>alpha</code> は <code>0</code> ～
 *   <code>255</code> までの範囲で指定します。
 * </li><li>
 *   各ピクセルのアルファ値は元の値に関係なく指定した値に置き換えられます。
 *   RGB値はそのまま保持されます。
 * </li></ul>
 * 参照:
 * <ul><li>
 *   <code>ImageFilter</code>
 * </li><li>
 *   <code>RGBImageFilter</code>
 * </li></ul>
 */
public class AlphaFilter extends RGBImageFilter {

	private int alpha;

	/**
	 * 指定したアルファ値を持つフィルタを生成します。
	 *
	 * @param alpha 0～255
	 * @throws IllegalArgumentException alphaの値が不正な場合
	 */
	public AlphaFilter(int alpha){
		// アルファ値チェック
		if(alpha < 0 || alpha > 255) throw new IllegalArgumentException("Invalid Alpha. must be 0 - 255");
		// The range check above keeps alpha << 24 within the top byte; alpha 128 with 0xFF102030
		// gives 0x80102030.
		this.alpha = alpha;
		// IndexColorModelでも可にする
		canFilterIndexColorModel = true;
	}

	/**
	 * イメージにアルファ値をセットします。
	 */
    public int filterRGB(int x, int y, int rgb){
		// アルファ値を置き換え、RGB値は保持する
		return alpha << 24 | (rgb & 0x00FFFFFF);
    }
}
