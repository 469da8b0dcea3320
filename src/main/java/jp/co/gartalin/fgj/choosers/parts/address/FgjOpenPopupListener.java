/*
 * Passes only mouse-release events on to the FgjOpenPopup given at construction. The other four
 * MouseListener callbacks do nothing, so only a finished click on a menu item reaches the popup.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 住所録を開くメニューの項目で離されたマウスを FgjOpenPopup に渡します。
 */
class FgjOpenPopupListener implements MouseListener {
	private FgjOpenPopup adaptee;

	public FgjOpenPopupListener(FgjOpenPopup adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseReleased(MouseEvent e) {
		adaptee.mouseReleased(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
