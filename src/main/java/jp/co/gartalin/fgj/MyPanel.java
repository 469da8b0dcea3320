/*
 * Paints a classpath image stretched over the whole panel behind normal painting. The icon is
 * loaded once in the constructor, and painting skips it when the load gave null.
 */
package jp.co.gartalin.fgj;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 背景画像をパネルの大きさに合わせて描くパネル
 */
public class MyPanel extends JPanel {

    /** 背景画像（クラスパス上に無ければ null） */
    private ImageIcon bgIcon = null;

    /**
     * @param imagePath クラスパス上の背景画像名
     */
    public MyPanel(String imagePath) {
        super();
        bgIcon = (ImageIcon) ResourceLoader.getIcon(imagePath);
    }

    /**
     * 背景画像をパネル全体に引き伸ばして描画します。画像が無ければ通常の描画のみ。
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (bgIcon != null) {
            // Width and height are read on every paint, so resizing the panel rescales the image;
            // passing this as the observer lets the panel repaint as image data arrives.
            g.drawImage(bgIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
        }
    }
}
