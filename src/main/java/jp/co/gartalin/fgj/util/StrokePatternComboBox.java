/*
 * Combo box over a fixed list of FgStroke pattern numbers. Its renderer draws each one as a sample
 * line of width W0200 through StrokeIcon, except NONE, which is shown as text. StrokeIcon is also
 * used by StrokeWidthComboBox.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * 線種選択コンボボックス
 * 項目は FgStroke の線種番号（NONE〜DOTDOTDASH_LONG）で、並び順が線種番号と一致する。
 */
public class StrokePatternComboBox extends JComboBox<Integer> {

    // 選択肢となる線種（0:なし）
    public static Integer[] patterns = {
        FgStroke.NONE, FgStroke.NORMAL, FgStroke.DOT_NORMAL, FgStroke.DOT_LONG,
        FgStroke.DASH_NORMAL, FgStroke.DASH_LONG, FgStroke.DOTDASH_NORMAL, FgStroke.DOTDASH_LONG,
        FgStroke.DOTDOTDASH_NORMAL, FgStroke.DOTDOTDASH_LONG
    };

    public StrokePatternComboBox() {
        super(patterns);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // The super call applies the selection colours and the list's font; the text and
                // icon it sets are then replaced below.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                int pattern = ((Integer) value).intValue();
                if (pattern == FgStroke.NONE) {
                    setText("なし");
                    setIcon(null);
                } else {
                    setText("");
                    // A new stroke and icon are made on every render call. The icon draws with the
                    // label's foreground colour, so the sample follows the selection colour.
                    setIcon(new StrokeIcon(FgStrokeFactory.createStroke(FgStroke.W0200, pattern)));
                }
                return this;
            }
        });
        // Fixing the preferred, minimum and maximum size at 175 by 25 keeps layouts from
        // stretching or squeezing the box, and the 140-pixel-wide icon fits inside it.
        Dimension dim = new Dimension(175, 25);
        this.setPreferredSize(dim);
        this.setMinimumSize(dim);
        this.setMaximumSize(dim);
        this.setBackground(Color.white);
    }

    /**
     * 線の見本を描くアイコン
     */
    static class StrokeIcon implements Icon {
        private Stroke stroke;

        StrokeIcon(Stroke stroke) {
            this.stroke = stroke;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Drawing on a copy keeps the stroke, colour and antialiasing hint from leaking into
            // the caller's Graphics; dispose releases the copy.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(c.getForeground());
            g2.setStroke(stroke);
            // Draws a horizontal line at mid-height, inset 4 pixels at each end: from x+4 to x+136
            // at y+7 for the 140 by 15 icon.
            g2.drawLine(x + 4, y + getIconHeight() / 2, x + getIconWidth() - 4, y + getIconHeight() / 2);
            g2.dispose();
        }

        public int getIconWidth() {
            return 140;
        }

        public int getIconHeight() {
            return 15;
        }
    }
}
