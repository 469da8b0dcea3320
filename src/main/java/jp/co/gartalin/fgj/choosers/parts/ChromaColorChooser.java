/*
 * Lets the user pick a colour to treat as transparent by clicking a preview image, and set a
 * tolerance from 0 to 255 with a slider. A mouse release reads the pixel under the pointer, stores
 * it as the selected colour, and stores the current slider value as the threshold. Each setter
 * also passes its value to the canvas, so the preview and the getters stay in step. setImage sizes
 * the scroll viewport so that large images are capped at 450 by 500.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import jp.co.gartalin.fgj.util.Canvas;
import jp.co.gartalin.fgj.util.ColorToolkit;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.ImageToolkit;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 
 * 【画像選択関連ダイアログクラス】
 * 
 */
public class ChromaColorChooser extends JPanel {

	private ChromaColorChooserListener listener = null;
	private Canvas canvas;
	/**
	 * Starting value for color, kept until a pixel is clicked or setSelectedColor is called.
	 */
	private final Color DEFAULT_MASK_COLOR = FgColor.transparent;
	// デフォルト背景透明色
	private Color color = this.DEFAULT_MASK_COLOR;
	// デフォルト透明色参照範囲
	private int maskThreshold = 0;

	private JScrollPane scroll;
	private JSlider slider;
	private JLabel label;
	/**
	 * Upper bound for the viewport size chosen in setImage.
	 */
	private Dimension preferredSize = new Dimension(450, 500);

	 /**
	  * 
	  * コンストラクタ
	  * 
	  */
	public ChromaColorChooser() {
		super();
		// Created before buildUI runs, because buildUI registers it on the canvas and the slider.
		this.listener = new ChromaColorChooserListener(this);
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
		this.canvas = new Canvas();
		// スライダー初期化
		this.slider = new JSlider(0 ,255, 0);
		// ラベル初期化
		this.slider.setPaintTicks(true);
		this.slider.setPaintLabels(true);
		// Minor ticks every 50 and major ticks every 100 label 0, 100 and 200; the 255 end has no
		// label.
		this.slider.setMinorTickSpacing(50);
		this.slider.setMajorTickSpacing(100);
		this.label = new JLabel("色の範囲");

		// レイアウト初期化
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		// スクロールペイン配置
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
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
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(image, 0);
		// Each side is capped at the preferred size: an 800 by 300 image gives a 450 by 300
		// viewport, a 200 by 900 image gives 200 by 500, and a 1000 by 1000 image gives 450 by
		// 500. Image reports -1 for a size not yet known, which falls through to the last branch.
		if (image.getWidth(this) >= this.preferredSize.width && image.getHeight(this) < this.preferredSize.height) {
			this.scroll.getViewport().setPreferredSize(new Dimension(this.preferredSize.width, image.getHeight(this)));
		} else if (image.getWidth(this) < this.preferredSize.width && image.getHeight(this) >= this.preferredSize.height) {
			this.scroll.getViewport().setPreferredSize(new Dimension(image.getWidth(this), this.preferredSize.height));
		} else if (image.getWidth(this) >= this.preferredSize.width && image.getHeight(this) >= this.preferredSize.height) {
			this.scroll.getViewport().setPreferredSize(this.preferredSize);
		} else {
			// A null size lets the viewport fall back to the size it computes from the canvas.
			this.scroll.getViewport().setPreferredSize(null);
		}
		// Re-lays out the panel so the new viewport size takes effect.
		this.validate();
	}

	/**
	 * 
	 * 選択する色を取得します
	 *
	 * @return color
	 *
	 */
	public Color getSelectedColor() {
		return this.color;
	}

	/**
	 * 
	 * 選択する色をセットします
	 *
	 * @param color
	 * 
	 */
	public void setSelectedColor(Color color) {
		this.color = color;
		this.canvas.setTransparentColor(color);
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
		this.maskThreshold = threshold;
		this.canvas.setTransparentThreshold(threshold);
	}

	////////////////////////////////////////////////////////////////
	//    イベント処理
	////////////////////////////////////////////////////////////////

	/**
	 * マウスがキャンバスに入った時の処理
	 */
  public void mouseEntered(MouseEvent e) {
		// These are not interface methods of this class, so they take effect only when called
		// directly.
		if(e.getSource().equals(this.canvas)) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	/**
	 * マウスがキャンバスから出た時の処理
	 */
  public void mouseExited(MouseEvent e) {
		if(e.getSource().equals(this.canvas)) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * マウスボタンが離された位置の色を透明色として選択します
	 */
  public void mouseReleased(MouseEvent e) {
		// The event's x and y are used directly as pixel coordinates in the canvas image.
		int pixel = ImageToolkit.getPixelValue(this.canvas.getImage(), e.getX(), e.getY());
		// Color(int) reads only the red, green and blue bytes and sets full opacity, so the stored
		// colour is opaque.
		this.setSelectedColor(new Color(pixel));
		this.setSelectedThreshold(this.slider.getValue());
		FgLogger.v(() -> {
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			sb.append(e.getX());
			sb.append(",");
			sb.append(e.getY());
			sb.append(")");
			sb.append(" : ");
			sb.append(ColorToolkit.toString(new Color(pixel)));
			return sb.toString();
		});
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
			// Reapplies the current colour before the new threshold, so the canvas receives both
			// values again.
			this.setSelectedColor(this.color);
			this.setSelectedThreshold(this.slider.getValue());
		}
	}

	public static void main(String[] args) {
		ChromaColorChooser pane = new ChromaColorChooser();
		// Loads a sample image from the classpath for a manual check, and exits after the dialog
		// closes.
		ImageIcon ii = (ImageIcon)ResourceLoader.getIcon("/Templates/image/02/test.png");
		pane.setImage(ii.getImage());
		JOptionPane.showConfirmDialog(null, pane, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		System.exit(0);
	}
}
