/*
 * Collects the incoming image into a row-major int buffer of default-model ARGB pixels. When the
 * image completes without error, it calls the subclass's filterImage, which reads that buffer and
 * sends transformed pixels to consumer. setDimensions must come before any setPixels, because it
 * allocates the buffer both setPixels overloads write into. Output is reported in the default RGB
 * model regardless of the producer's model.
 */
package jp.co.gartalin.fgj.image;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * １回のループで画像を変換するための<code>ImageFilter</code>の抽象クラスです。
 * このクラスはセットされたイメージを<code>int[]</code>の原画像としてキャッシュし、
 * サブクラスで<code>filterImage()</code>メソッドを実装することによって画像を操作します。
 * 処理結果は<code>consumer</code>でセットされます。
 * <br/>
 * 出力イメージは常にdefaultRGB（TrueColor）形式に変換されます。
 */
public abstract class AbstractSinglePassImageFilter extends ImageFilter {

    /**
     * 原画像をキャッシュしたバッファです。
     */
    protected int[] org;

    /**
     * 原画像のサイズです。
     */
    protected Dimension orgSize;

    /**
     * 出力先のColorModel
     */
    protected static ColorModel defaultRGB = ColorModel.getRGBdefault();

    /**
     * 与えられたイメージのサイズを記憶します。
     */
    public void setDimensions(int width, int height) {
        // Reallocated on every call, so earlier pixels are discarded; pixel (x, y) is stored at x
        // + y * width. The size is not forwarded to consumer here, so subclasses do it themselves.
        org = new int[width * height];
        orgSize = new Dimension(width, height);
    }

    /**
     * <code>byte[]</code>でイメージのサンプルがセットされたときに<code>int[]</code>に変換します。
     */
    public void setPixels(int x, int y, int width, int height,
            ColorModel model, byte pixels[], int offset, int scansize) {
        for (int h = 0; h < height; ++h) {
            for (int w = 0; w < width; ++w) {
                // & 0xFF turns the signed byte into a palette index from 0 to 255 (byte -1 becomes
                // 255) before the model converts it to ARGB.
                org[(x + w) + (y + h) * orgSize.width] = model
                        .getRGB(pixels[offset + w + h * scansize] & 0xFF);
            }
        }
    }

    /**
     * <code>int[]</code>でイメージのサンプルがセットされたときに<code>int[]</code>に変換します。
     */
    public void setPixels(int x, int y, int width, int height,
            ColorModel model, int pixels[], int offset, int scansize) {
        // Reference comparison with the shared default model: on a match each source row is
        // already ARGB and is copied whole, otherwise every pixel is converted with model.getRGB.
        if (model == defaultRGB) {
            for (int iy = 0; iy < height; ++iy) {
                System.arraycopy(pixels, offset + iy * scansize, org, x + (y + iy)
                        * orgSize.width, width);
            }
        } else {
            for (int iy = 0; iy < height; ++iy) {
                for (int ix = 0; ix < width; ++ix) {
                    org[(x + ix) + (y + iy) * orgSize.width] = model
                            .getRGB(pixels[offset + ix + iy * scansize]);
                }
            }
        }
    }

    /**
     * SINGLEPASSフラグをセットし、SINGLEFRAMEフラグを引き継ぎます。
     */
    public void setHints(int hint) {
        consumer.setHints(SINGLEPASS | (hint & SINGLEFRAME));
    }

    /**
     * 出力先のColorModelをdefaultRGBにセットします。
     */
    public void setColorModel(ColorModel model) {
        consumer.setColorModel(defaultRGB);
    }

    /**
     * 画像の変換を行います。
     */
    public void imageComplete(int status) {
        // On error or abort the buffer may be partial, so filtering is skipped and only the status
        // is passed on. Otherwise all filtered pixels reach the consumer before the completion
        // status.
        if (status == IMAGEERROR || status == IMAGEABORTED) {
            consumer.imageComplete(status);
        } else {
            filterImage();
            consumer.imageComplete(status);
        }
    }

    protected abstract void filterImage();
}
