/*
 * Swing panel that paints an optional GradientPaint over its whole area after normal panel
 * painting, and behaves as a plain JPanel when no gradient is set.
 */
package jp.co.gartalin.fgj.util;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * グラデーションを利用するためのクラス
 * 必要に応じてメソッドを追加してください。
 */
public class GradientPanel extends JPanel {
    private GradientPaint gp = null;

    public GradientPanel() {
        super();
    }
    public GradientPanel( boolean isDoubleBuffered ) {
        super( isDoubleBuffered );
    }
    public GradientPanel( LayoutManager layout ) {
        super( layout );
    }
    public GradientPanel( LayoutManager layout, boolean isDoubleBuffered ) {
        super( layout, isDoubleBuffered );
    }
    /**
     * @param gp 背景に塗るグラデーション
     */
    public GradientPanel( GradientPaint gp ) {
        // The implicit no-argument JPanel constructor runs first, so this panel keeps JPanel's
        // default layout and buffering.
        this.gp = gp;
    }

    /**
     * @param gp 背景に塗るグラデーション
     */
    public void setGradient( GradientPaint gp ) {
        // The new gradient is used from the next paint, because no repaint is requested here.
        this.gp = gp;
    }

    /**
     * @return 背景に塗るグラデーション
     */
    public GradientPaint getGradient() {
        return gp;
    }

    /* (非 Javadoc)
     * 
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics) */
    protected void paintComponent( Graphics g ) {
        super.paintComponent( g );
        if ( gp != null ) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint( gp );
            // Fills from the panel's origin to its current size, so gradient coordinates are read
            // in panel space.
            g2.fill( new Rectangle( 0, 0, getWidth(), getHeight() ) );
        }
    }
}
