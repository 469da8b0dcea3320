/*
 * Thumbnail that draws its image again through a brightness, contrast or unsharp filter chosen by
 * a numeric type. The threshold sets the filter's strength. Each paint rebuilds the filtered image
 * from the stored source.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

public class ResizeCanvas extends Thumbnail {
    /**
     * Unfiltered source, kept here as well as in the superclass because each paint filters from
     * it.
     */
    private Image img = null;

    /**
     * rendering hint.
     */
    protected RenderingHints renderHints = null;

    private int bright;         //フィルターの強さ
    /**
     * Null until setFilterType is called. getFilterType before that throws
     * NullPointerException on unboxing; painting draws no filtered image.
     */
    private Integer filterType;  //フィルタータイプ

    public ResizeCanvas() {
        this(null);
    }

    public ResizeCanvas(Image image) {
        // The superclass is built with 420 and 420.
        super(420, 420);
        this.img = image;
    }

    public void setImage(Image image) {
        super.setImage(image);
        this.img = image;
    }

    public void setThreshold(int threshold) {
        bright = threshold;
        // Repaints at once, so a slider can drive the preview live.
        repaint();
    }
    public int getThreshold() {
        return bright;
    }

    public void setFilterType(int type) {
        // No repaint here; the new type takes effect on the next paint.
        filterType = type;
    }

    public int getFilterType() {
        return filterType;
    }

    //imageを描画
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        // setup graphics
        if(renderHints != null) {
            g2.setRenderingHints(renderHints);
        }
        // The superclass paints first; the filtered image is then stretched over the whole
        // component on top of it.
        super.paintComponent(g2);
        Image img2 = null;
        if(filterType == null) return;

        // 53: 明るさ, 54: コントラスト, 55: アンシャープ
        if(53 == filterType) {
            img2 = ImageToolkit.getBrightImage(img, bright);
        }
        else if(54 == filterType) {
            img2 = ImageToolkit.getContrastImage(img, bright);
        }
        else if(55 == filterType) {
            img2 = ImageToolkit.getUnsharpImage(img, bright);
        }
        // For any type other than 53, 54 or 55, img2 stays null and only the superclass output
        // shows.
        if(img2 != null) g2.drawImage(img2, 0, 0, this.getWidth(), this.getHeight(), this);
    }
}
