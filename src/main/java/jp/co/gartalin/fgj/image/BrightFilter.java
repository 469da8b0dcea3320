/*
 * Adds a fixed offset to each of red, green and blue and clamps the result to 0–255, leaving alpha
 * unchanged. Because the result depends only on the color value, palette entries can be filtered
 * directly.
 */
package jp.co.gartalin.fgj.image;

import java.awt.image.RGBImageFilter;

/**
 * イメージに対して指定したRGB値を加算します。
 *
 * <ul><li>
 *   フィルタ作成時に与える引数 <code>dR</code> <code>dG</code> <code>dB</code> は
 *   <code>-255</code> ～ <code>255</code> までの範囲で指定します。
 * </li></ul>
 */
public class BrightFilter extends RGBImageFilter {

    private int dR, dG, dB;

    public BrightFilter(int dR, int dG, int dB) {
        this.dR = dR;
        this.dG = dG;
        this.dB = dB;
        canFilterIndexColorModel = true;
    }

    /**
     * Applies the same offset to all three channels.
     */
    public BrightFilter(int d) {
        this(d, d, d);
    }

    /**
     * イメージにRGB値を加算します。
     */
    public int filterRGB(int x, int y, int rgb) {
        int r, g, b;

        // Clamping example: red 200 with dR 100 gives 255, and red 30 with dR -50 gives 0.
        r = Math.min(Math.max(((rgb >> 16) & 0xFF) + dR, 0), 255);
        g = Math.min(Math.max(((rgb >> 8) & 0xFF) + dG, 0), 255);
        b = Math.min(Math.max(((rgb >> 0) & 0xFF) + dB, 0), 255);

        return (rgb & 0xFF000000) | (r << 16) | (g << 8) | (b << 0);
    }
}
