/*
 * Sharpness panel that shows an image on a ResizeCanvas inside a scroll pane, with a labelled
 * slider from 0 to 10 below it. One UnsahrpChooserListener instance is registered for the canvas's
 * mouse and motion events and for the slider's change events. The handler methods here check the
 * event source and push the slider value through setSelectedThreshold, which keeps maskThreshold
 * and the canvas threshold equal. buildUI must run before any handler, because it creates the
 * canvas and slider they read.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import jp.co.gartalin.fgj.util.ResizeCanvas;

/**
 * シャープネスのダイアログ
 * 
 */
public class UnsharpChooser extends JPanel {

    /** リスナー */
    private UnsahrpChooserListener listener = null;
    /** リサイズするCanvas */
    private ResizeCanvas canvas;
    /** ぼかしマスクの閾値 */
    private int maskThreshold = 0;
    /** スクロールタブ */
    private JScrollPane scroll;
    /** ぼかし範囲スライダー */
    private JSlider slider;
    /** ぼかし範囲ラベル */
    private JLabel label;

    /**
     * シャープネスのダイアログ
     */
    public UnsharpChooser() {
        // The listener is created before buildUI, which registers it on the canvas and slider.
        listener = new UnsahrpChooserListener(this);
        buildUI();
    }

    /**
     * UIを作成します。
     */
    protected void buildUI() {
        // The slider below runs from 0 to 10 and starts at 0, the same as maskThreshold's start.
        // With major spacing 10, only 0 and 10 get labels, and minor ticks mark each step.
        canvas = new ResizeCanvas();
        // 範囲スライダーを初期化:最小値、最大値、初期値
        slider = new JSlider(0, 10, 0);
        // ビジュアル目盛表示をtrueに
        slider.setPaintTicks(true);
        // ラベル表示をtrueに
        slider.setPaintLabels(true);
        // 小目盛毎の間隔を設定
        slider.setMinorTickSpacing(1);
        // 大目盛毎の間隔を設定
        slider.setMajorTickSpacing(10);
        // ラベルｲﾝｽﾀﾝｽ化
        label = new JLabel("強さの範囲");
        // レイアウト
        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused, with every field reset before each setConstraints
        // call. GridBagLayout copies the values at that call, so each of the three rows keeps its
        // own settings.
        GridBagConstraints cons = new GridBagConstraints();

        // スクロールタブ設定
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        // Only the scroll row has weight, so extra space goes to it. With fill NONE, though, the
        // scroll pane stays at its preferred size, centered.
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.insets = new Insets(4, 4, 10, 4);
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.NONE;
        // スクロールタブ生成
        scroll = new JScrollPane(canvas);
        gridbag.setConstraints(scroll, cons);
        add(scroll);

        // ぼかし範囲ラベル設定
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.insets = new Insets(4, 5, 5, 5);
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(label, cons);
        add(label);

        // ぼかし範囲スライダー設定
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.insets = new Insets(4, 5, 5, 5);
        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(slider, cons);
        add(slider);

        // The constraints were registered on this gridbag directly, so installing it after the
        // adds still applies them.
        setLayout(gridbag);

        canvas.addMouseListener(listener);
        canvas.addMouseMotionListener(listener);
        slider.addChangeListener(listener);

        canvas.setFilterType(55);

    }

    /**
     * canvasにImageを設定します。
     * 
     * @param image 設定するImage
     */
    public void setImage(Image image) {
        canvas.setImage(image);
    }

    /**
     * 選択中の閾値を取得します。
     * 
     * @return 選択中の閾値
     */
    public int getSelectedThreshold() {
        return (maskThreshold);
    }

    /**
     * 閾値の設定します。
     * 
     * @param threshold 設定する閾値
     */
    public void setSelectedThreshold(int threshold) {
        maskThreshold = threshold;
        // The slider is not moved here, so a value set from outside shows on the canvas while the
        // slider keeps its old position.
        canvas.setThreshold(threshold);
    }

    /** 
     * マウスカーソルがコンポーネントに入ったことを受け取ります。
     * 
     * @param e イベントの情報。
     */
    public void mouseEntered(MouseEvent e) {
        // The hand cursor is set on the whole panel while the pointer is over the canvas.
        if (e.getSource().equals(canvas)) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /** 
     * マウスカーソルがコンポーネントの領域から出たことを受け取ります。
     * 
     * @param e イベントの情報。
     */
    public void mouseExited(MouseEvent e) {
        if (e.getSource().equals(canvas)) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /** 
     * マウスの解放を処理します。
     * 
     * @param e イベントの情報。
     */
    public void mouseReleased(MouseEvent e) {
        // Any release that reaches this method, whatever its source, copies the slider value into
        // the threshold and repaints.
        setSelectedThreshold(slider.getValue());
        repaint();
    }

    /**
     * 
     * アクションイベントを受け取ります。
     * 
     * @param e イベントの情報。
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * 状態変化の原因のイベントを処理します。
     * 
     * @param e 状態変化の説明のイベント。
     */
    public void stateChanged(ChangeEvent e) {
        // Slider changes update the threshold as the value changes during a drag, not only when
        // the mouse is released.
        if (e.getSource().equals(slider)) {
            setSelectedThreshold(slider.getValue());
        }
    }

}
