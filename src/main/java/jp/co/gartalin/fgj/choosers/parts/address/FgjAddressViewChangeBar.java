/*
 * A fixed 100 by 30 button that starts with the list label and swaps between the list and card
 * labels each time toggle is called.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * 表示切替ボタン
 *
 */
public class FgjAddressViewChangeBar extends JButton {
	/**
	 * ラベル名(カード)
	 */
	private static final String LABEL_CARD = "カード";

	/**
	 * ラベル名(一覧)
	 */
	private static final String LABEL_LIST = "一　覧";

	/**
	 * 表示切替ボタン初期化
	 */
	public FgjAddressViewChangeBar() {
		initialize();
	}

	/**
	 * 表示切替ボタン初期化
	 */
	private void initialize() {
		this.setText(LABEL_LIST);
		this.setPreferredSize(new Dimension(100, 30));
		this.setMaximumSize(this.getPreferredSize());

		this.setMinimumSize(this.getPreferredSize());

	}

	/**
	 * ボタン表示切替
	 */
	public void toggle() {

		// Any text other than the card label, including text set from outside, switches the button
		// to the card label.
		if (LABEL_CARD.equals(this.getText())) {
			this.setText(LABEL_LIST);
		} else {
			this.setText(LABEL_CARD);
		}

	}

}
