/*
 * Combo box over the FgStroke width numbers. Each width is drawn as a solid sample line of that
 * width through StrokePatternComboBox.StrokeIcon, and the box has the same fixed 175 by 25 size.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * 線の太さ選択コンボボックス
 * 項目は FgStroke の太さ番号（W0100〜W0600）で、並び順が太さ番号と一致する。
 */
public class StrokeWidthComboBox extends JComboBox<Integer> {

    // 選択肢となる太さ
    public static Integer[] widths = {
        FgStroke.W0100, FgStroke.W0200, FgStroke.W0300, FgStroke.W0450, FgStroke.W0600
    };

    public StrokeWidthComboBox() {
        super(widths);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setText("");
                // Every width uses the NORMAL pattern, so items differ only in thickness. The text
                // is cleared, so the icon alone identifies each width.
                setIcon(new StrokePatternComboBox.StrokeIcon(
                        FgStrokeFactory.createStroke(((Integer) value).intValue(), FgStroke.NORMAL)));
                return this;
            }
        });
        Dimension dim = new Dimension(175, 25);
        this.setPreferredSize(dim);
        this.setMinimumSize(dim);
        this.setMaximumSize(dim);
        this.setBackground(Color.white);
    }
}
