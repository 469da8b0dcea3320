/*
 * Replaces red, green and blue with their unweighted mean and keeps alpha, so every output pixel
 * is a gray.
 */
package jp.co.gartalin.fgj.image;

import java.awt.image.RGBImageFilter;

/**
 * イメージをモノクロ化します。
 *
 * 参照:
 * <ul><li>
 *   <code>ImageFilter</code>
 * </li><li>
 *   <code>RGBImageFilter</code>
 * </li></ul>
 */
public class MonochromeFilter extends RGBImageFilter {

    public MonochromeFilter() {
        canFilterIndexColorModel = true;
    }

    /**
     * イメージをモノクロに変更します。
     */
    public int filterRGB(int x, int y, int rgb) {
        // Truncating integer mean: for example, (255, 0, 1) gives 256 / 3 = 85.
        int i = (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + ((rgb >> 0) & 0xFF)) / 3;

        return (rgb & 0xFF000000) | (i << 16) | (i << 8) | (i << 0);
    }
}
