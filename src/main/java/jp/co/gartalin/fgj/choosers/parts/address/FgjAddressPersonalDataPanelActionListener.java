/*
 * Forwards every action event it receives, from the previous and next buttons of the address
 * preview, to FgjAddressPersonalDataPanel.actionPerformed unchanged.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 宛て名プレビューの前へ・次へボタンのイベントを FgjAddressPersonalDataPanel に渡します。
 */
class FgjAddressPersonalDataPanelActionListener implements ActionListener {
	private FgjAddressPersonalDataPanel adaptee;

	public FgjAddressPersonalDataPanelActionListener(FgjAddressPersonalDataPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.actionPerformed(e);
	}
}
