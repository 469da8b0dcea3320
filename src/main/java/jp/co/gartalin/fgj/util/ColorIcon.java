/*
 * Paints a filled swatch of the given size with a gray outline, then restores the Graphics colour.
 * A null or fully transparent colour is shown as white with a red diagonal instead.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * 色見本のアイコン（色を塗った四角）
 * 透明色は白地に斜線で表す。
 */
public class ColorIcon implements Icon {

    private Color color;
    private int width;
    private int height;

    /**
     * @param color 表示する色
     * @param width 幅
     * @param height 高さ
     */
    public ColorIcon(Color color, int width, int height) {
        this.color = color;
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        // Any alpha above 0 counts as a colour, so a half-transparent colour is blended over
        // whatever lies beneath it.
        if (color != null && color.getAlpha() > 0) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        } else {
            g.setColor(Color.white);
            g.fillRect(x, y, width, height);
            g.setColor(Color.red);
            // The diagonal runs from bottom-left to top-right. As with the outline, the -1 keeps
            // it inside the width-by-height area.
            g.drawLine(x, y + height - 1, x + width - 1, y);
        }
        g.setColor(Color.gray);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(old);
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
