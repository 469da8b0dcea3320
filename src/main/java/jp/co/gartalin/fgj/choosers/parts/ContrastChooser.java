/*
 * Lets the user set a strength from -100 to 100 with a slider below a ResizeCanvas preview held in
 * a scroll pane. Slider changes and mouse releases copy the slider value into maskThreshold and
 * hand it to the canvas through setThreshold. The canvas is given filter type 54 when it is built.
 * getSelectedThreshold returns the value stored last.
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
 * 
 * 【画像選択関連ダイアログクラス】
 * 
 */
public class ContrastChooser extends JPanel {

	private ContrastChooserListener listener = null;
	private ResizeCanvas canvas;
	private int maskThreshold = 0;

	private JScrollPane scroll;
	private JSlider slider;
	private JLabel label;

	/**
	 * 
	 * コンストラクタ 
	 * 
	 */
	public ContrastChooser() {
		super();
		// Must be assigned before buildUI runs, because buildUI registers it on both the canvas
		// and the slider.
		this.listener = new ContrastChooserListener(this);
		buildUI();
	}

	/**
	 * 
	 *  【UI画面生成メソッド】
	 *  レイアウトの構築を行います
	 *  GridBagLayoutで行います
	 *  
	 */
	protected void buildUI() {

		// キャンバス初期化
		this.canvas = new ResizeCanvas();
		// スライダー初期化
		this.slider = new JSlider(-100 ,100, 0);
		// ラベル初期化
		this.slider.setPaintTicks(true);
		this.slider.setPaintLabels(true);
		// Ticks every 20, with labelled major ticks every 100, show -100, 0 and 100.
		this.slider.setMinorTickSpacing(20);
		this.slider.setMajorTickSpacing(100);
		this.label = new JLabel("強さの範囲");

		// レイアウト初期化
		GridBagLayout gridbag = new GridBagLayout();
		// One constraints object serves all three rows; setConstraints stores a copy, so editing
		// cons for the next row leaves earlier rows alone.
		GridBagConstraints cons = new GridBagConstraints();
		// スクロールペイン配置
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		// Only the scroll pane has weight, so it receives spare space, while fill NONE keeps it at
		// its preferred size in the centre.
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.insets = new Insets(4, 4, 10, 4);
		cons.anchor = GridBagConstraints.CENTER;
		cons.fill = GridBagConstraints.NONE;
		this.scroll = new JScrollPane(this.canvas);
		gridbag.setConstraints(this.scroll, cons);
		this.add(this.scroll);

		// ラベル配置
		cons.gridx = 0;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(4, 5, 5, 5);
		cons.anchor = GridBagConstraints.CENTER;
		cons.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(this.label, cons);
		this.add(this.label);

		// スライダー配置
		cons.gridx = 0;
		cons.gridy = 2;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.insets = new Insets(4, 5, 5, 5);
		cons.anchor = GridBagConstraints.CENTER;
		cons.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(this.slider, cons);
		this.add(this.slider);

		// レイアウトセット
		this.setLayout(gridbag);

		// リスナー指定
		this.canvas.addMouseListener(this.listener);
		this.canvas.addMouseMotionListener(this.listener);
		this.slider.addChangeListener(this.listener);
		// フィルタタイプ指定（コントラスト）
		this.canvas.setFilterType(54);
	}

	/**
	 * 
	 * 表示用のイメージをセットします
	 * 
	 * @param image
	 * 
	 */
	public void setImage(Image image) {
		this.canvas.setImage(image);
	}

	/**
	 * 
	 * 選択するしきい値を取得します
	 *
	 * @return maskThreshold
	 *
	 */
	public int getSelectedThreshold() {
		return this.maskThreshold;
	}

	/**
	 * 
	 * 選択するしきい値をセットします
	 *
	 * @param threshold
	 * 
	 */
	public void setSelectedThreshold(int threshold) {
		// The slider position is not updated, so a value set from code reaches the canvas but not
		// the slider.
		this.maskThreshold = threshold;
		this.canvas.setThreshold(threshold);
	}

	////////////////////////////////////////////////////////////////
	//    イベント処理
	////////////////////////////////////////////////////////////////

	/**
	 * マウスがキャンバスに入った時の処理
	 */
  public void mouseEntered(MouseEvent e) {
		// These are not listener interface methods of this class, so they take effect only when
		// called directly.
		if (e.getSource().equals(this.canvas)) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	/**
	 * マウスがキャンバスから出た時の処理
	 */
  public void mouseExited(MouseEvent e) {
		if (e.getSource().equals(this.canvas)) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * マウスボタンが離された時の処理
	 */
  public void mouseReleased(MouseEvent e) {
		this.setSelectedThreshold(this.slider.getValue());
		this.repaint();
	}

	/**
	 * アクション発生時の処理
	 */
  public void actionPerformed(ActionEvent e) {
	}

	/**
	 * スライダー変更時の処理
	 */
  public void stateChanged(ChangeEvent e) {
		if(e.getSource().equals(this.slider)) {
			// Events from any other source are ignored.
			setSelectedThreshold(this.slider.getValue());
		}
	}

}
