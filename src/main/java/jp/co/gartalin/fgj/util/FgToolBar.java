/*
 * A toolbar that lays out its children left to right with no gaps and paints a background image at
 * a fixed size. Alongside its children it keeps a key-to-component table, so callers can look up
 * buttons by key, read which button is selected and set its selection. Only components added with
 * a non-null key can be reached through the table.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class FgToolBar extends JToolBar {
    /** キーとコンポーネントの対応表 */
    Hashtable map = new Hashtable();

    /** 背景画像 */
    ImageIcon bgIcon = null;

    /**
     * 背景画像を指定してツールバーを生成します。
     */
    public FgToolBar(ImageIcon icon) {
        // The icon may be null, in which case only the default painting is done.
        bgIcon = icon;
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
        setLayout(layout);
    }

    /**
     * 指定されたコンポーネントを、指定されたキーを使用してテーブルに追加します。
     *
     * @param comp 追加されるコンポーネント
     * @param key キーに使用されるオブジェクト
     */
    public void add(Component comp, String key) {
        // The component is always added to the bar, but only a non-null key records it; reusing a
        // key replaces the mapping while both components stay on the bar.
        super.add(comp);
        if (key != null) {
            map.put(key, comp);
        }
    }

    /**
     * 指定されたキーにマップされた値を返します。
     *
     * @param key 一致するワードキー
     * @return 指定されたキーにマップされた値
     */
    public Object get(String key) {
        return map.get(key);
    }

    /**
     * ハッシュテーブルのキーの列挙を返します。
     *
     * @return このハッシュテーブル内のキー
     */
    public Enumeration keys() {
        return map.keys();
    }

    /**
     * 選択されているボタンのキーを返します。
     *
     * @return 選択されたボタンのキー
     */
    public String getSelectedItemKey() {
        // Hashtable key order is unspecified, so when several buttons are selected, the key
        // returned is not defined. Every keyed component must be an AbstractButton here, because
        // each value is cast without a check.
        Enumeration enume = map.keys();

        while (enume.hasMoreElements()) {
            String key = (String) enume.nextElement();
            AbstractButton item = (AbstractButton) map.get(key);
            if (item.isSelected()) {
                return key;
            }
        }
        return null;
    }

    /**
     * キーをもとにボタンの選択状態を設定します。
     *
     * @param key ボタンを一意に特定するキー
     */
    public void setSelectItemReffered(String key, boolean isSelect) {
        // An absent key or one mapped to a non-button is ignored; a null key throws
        // NullPointerException from Hashtable.
        if (map.get(key) instanceof AbstractButton) {
            AbstractButton item = (AbstractButton) map.get(key);
            item.setSelected(isSelect);
        }
    }

    /**
     * 選択されているボタンを返します。
     *
     * @return 選択されたボタンのオブジェクト
     */
    public Object getSelectedItem() {
        // Unlike getSelectedItemKey, this skips values that are not buttons; it returns null when
        // none is selected.
        Enumeration enume = map.keys();

        while (enume.hasMoreElements()) {
            String key = (String) enume.nextElement();
            if (map.get(key) instanceof AbstractButton) {
                AbstractButton item = (AbstractButton) map.get(key);
                if (item.isSelected()) {
                    return map.get(key);
                }
            }
        }
        return null;
    }

    /**
     * 背景画像を描画します。
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (bgIcon != null) {
            Graphics2D g2 = (Graphics2D)g;
            Rectangle r = new Rectangle(getBounds());
            // The image is drawn after the default painting so that it covers it, always scaled to
            // 1380 by 73 at the origin, whatever the toolbar's actual bounds.
            g2.drawImage(bgIcon.getImage(), 0, 0, 1380, 73, this);
        }
    }

    /**
     * 幅1のセパレータを追加します。
     */
    @Override
    public void addSeparator() {
        // A 1-by-0 separator keeps the gap between groups to a single pixel.
        addSeparator(new Dimension(1, 0));
    }
}
