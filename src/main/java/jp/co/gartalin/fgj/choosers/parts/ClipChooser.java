/*
 * Shows an image on a ClipCanvas with a row of decide and cancel buttons below it. Pressing decide
 * copies the canvas's current selected shape into shape, and pressing cancel sets shape to null.
 * getSelectedShape returns whichever was stored last, or null before either button is handled.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Shape;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.util.ClipCanvas;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 
 * 【画像トリミング関連クラス】
 * 
 */
public class ClipChooser extends JPanel {

	private TrimChooserListener listener;
	private ClipCanvas canvas;

	private JButton btnDecide;
	private JButton btnCancel;

	/**
	 * Null until the decide button has been handled; after that the canvas's own selection is not
	 * read again.
	 */
	private Shape shape;

	/**
	 * コンストラクタ
	 * 
	 */
	public ClipChooser() {
		super();
		buildUI();
	}

	protected void buildUI() {

		// Only the two buttons get this listener; the canvas gets none here.
		this.listener = new TrimChooserListener(this);

		// キャンバス初期化
		this.canvas = new ClipCanvas();

		// ボタン
		this.btnDecide = new JButton();
		this.btnDecide.setIcon(ResourceLoader.getIcon("/resources/chooser/Decide_1.png"));
		this.btnDecide.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Decide_2.png"));
		this.btnDecide.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Decide_3.png"));
		this.btnDecide.setPreferredSize(new Dimension(48, 27));
		// Minimum, preferred and maximum sizes are all 48 by 27, so no layout stretches or shrinks
		// the icon buttons.
		this.btnDecide.setMinimumSize(this.btnDecide.getPreferredSize());
		this.btnDecide.setMaximumSize(this.btnDecide.getPreferredSize());
		this.btnCancel = new JButton();
		this.btnCancel.setIcon(ResourceLoader.getIcon("/resources/chooser/Cancel_1.png"));
		this.btnCancel.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/Cancel_2.png"));
		this.btnCancel.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/Cancel_3.png"));
		this.btnCancel.setPreferredSize(new Dimension(48, 27));
		this.btnCancel.setMinimumSize(this.btnCancel.getPreferredSize());
		this.btnCancel.setMaximumSize(this.btnCancel.getPreferredSize());

		// リスナー指定
		this.btnDecide.addActionListener(this.listener);
		this.btnCancel.addActionListener(this.listener);

		JPanel pnlCmd = new JPanel();
		FlowLayout fl = new FlowLayout();
		// Right alignment puts the buttons at the right end of their row.
		fl.setAlignment(FlowLayout.RIGHT);
		pnlCmd.setLayout(fl);
		pnlCmd.add(this.btnDecide);
		pnlCmd.add(this.btnCancel);

		this.add(this.canvas);
		this.add(pnlCmd);
	}

	/**
	 * 
	 * キャンバスに表示するイメージをセットします
	 * 
	 * @param image
	 * 
	 */
	public void setImage(Image image) {
		this.canvas.setImage(image);
	}

	/**
	 * 
	 * 選択された形を返します。
	 * 
	 * @return shape
	 * 
	 */
	public Shape getSelectedShape() {
		return this.shape;
	}

	////////////////////////////////////////////////////////////////
	//    イベント処理
	////////////////////////////////////////////////////////////////

	/**
	 * ボタン押下時の処理
	 */
  public void actionPerformed(ActionEvent e) {
		// ClipChooser does not implement ActionListener, so this runs only when called directly.
		// The two checks are independent, and any other source leaves shape unchanged.
		if (e.getSource().equals(this.btnDecide)) {
			// 描画された枠のサイズ及び、位置を取得
			this.shape = this.canvas.getSelectedShape();
		}
		if (e.getSource().equals(this.btnCancel)) {
			this.shape = null;
		}

	}

}
