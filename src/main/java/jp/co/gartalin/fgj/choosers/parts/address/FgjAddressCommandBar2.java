/*
 * Right-aligned, gapless panel that holds a single lazily built remove button with icons, a
 * tooltip and a fixed size.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import jp.co.gartalin.fgj.gui.parts.FgjButton;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 住所録コマンドバー部品。
 *
 */
public class FgjAddressCommandBar2 extends JPanel {

	/** 選択中データの削除ボタン */
	private FgjButton btnRemove;

	/**
	 * 住所録コマンドバー部品クラスのコンストラクタ
	 *
	 */
	public FgjAddressCommandBar2() {
		super();
		// 初期化処理
		initialize();
	}

	/**
	 * 初期化処理。
	 *
	 */
	private void initialize(){
		// Only the remove button is placed, pushed to the right edge by the zero-gap FlowLayout
		// set next.
		this.add(getBtnRemove());
		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT, 0, 0);
		this.setLayout(layout);
	}

	/**
	 * 削除ボタン部品を取得。
	 *
	 * @return 削除ボタン部品
	 */
	public FgjButton getBtnRemove() {
		if (btnRemove == null) {
			btnRemove = new FgjButton(ResourceLoader.getIcon("/resources/chooser/address/Delete_1.png"));
			btnRemove.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/Delete_2.png"));
			btnRemove.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Delete_3.png"));
			btnRemove.setToolTipText("選択中の宛名データを削除します。");
			// Pinning the minimum and maximum to the preferred size keeps the button at 75x27.
			btnRemove.setPreferredSize(new Dimension(75, 27));
			btnRemove.setMinimumSize(btnRemove.getPreferredSize());
			btnRemove.setMaximumSize(btnRemove.getPreferredSize());
			// The border is turned off here, in the getter itself, so every caller receives the
			// button without a painted border.
			btnRemove.setBorderPainted(false);

		}
		return btnRemove;
	}

}
