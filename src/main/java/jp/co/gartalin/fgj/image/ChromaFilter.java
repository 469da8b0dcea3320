/*
 * Replaces a pixel with fully transparent 0 when each of its alpha, red, green and blue lies
 * within threshold of the key color. Every other pixel passes through unchanged.
 */
package jp.co.gartalin.fgj.image;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * クロマキー合成の為の背景画像を作成します。
 * <ul><li>
 *   フィルタ作成時に与える引数 <code>color</code> は
 *   クロマキーとして抜き取りたい色を指定します。
 * </li><li>
 *   フィルタ作成時に与える引数 <code>threshold</code>
 *   は各色のしきい値です。
 *   フィルタ作成時に与える色から <code>threshold</code> だけ幅を持たせ、
 *   その範囲の色を完全透過にします。
 * </li></ul>
 */
public class ChromaFilter extends RGBImageFilter {

    private Color color;

    private int threshold;

    /**
     * この引数と等しい色を透過にします。
     */
    public ChromaFilter(Color color) {
        // With threshold 0 only an exact match on all four channels, alpha included, is made
        // transparent.
        this(color, 0);
    }

    /**
     * クロマキーフィルタを生成します。
     * @param color 抜き取る色
     * @param threshold しきい値
     */
    public ChromaFilter(Color color, int threshold) {
        this.color = color;
        this.threshold = threshold;
        // The result depends only on the color value, so filtering palette entries gives the same
        // output as filtering pixels.
        canFilterIndexColorModel = true;
    }

    /**
     * イメージにクロマキー抜きをします。
     */
    public int filterRGB(int x, int y, int rgb) {
        // 透過範囲
        int a1 = Math.max(color.getAlpha() - threshold, 0);
        // The bounds are clamped to 0–255; for example, red 10 with threshold 20 matches red
        // values 0 to 30. They are recomputed for every pixel from the stored color.
        int r1 = Math.max(color.getRed() - threshold, 0);
        int g1 = Math.max(color.getGreen() - threshold, 0);
        int b1 = Math.max(color.getBlue() - threshold, 0);
        int a2 = Math.min(color.getAlpha() + threshold, 255);
        int r2 = Math.min(color.getRed() + threshold, 255);
        int g2 = Math.min(color.getGreen() + threshold, 255);
        int b2 = Math.min(color.getBlue() + threshold, 255);

        // 現在値
        int a = (rgb >> 24) & 0xFF;
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = (rgb >> 0) & 0xFF;

        // 比較
        if (a >= a1 && a <= a2 &&  r >= r1 && r <= r2 &&  g >= g1 && g <= g2 &&  b >= b1 && b <= b2) {
            // Red, green and blue are zeroed along with alpha, not only made transparent.
            return 0x00000000;
        } else {
            return rgb;
        }

    }
}
