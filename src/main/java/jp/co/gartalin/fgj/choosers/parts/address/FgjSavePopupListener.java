/*
 * Passes only mouse-release events on to the FgjSavePopup given at construction. The other four
 * MouseListener callbacks do nothing, so only a finished click on a menu item reaches the popup.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 住所録の保存メニューの項目で離されたマウスを FgjSavePopup に渡します。
 */
class FgjSavePopupListener implements MouseListener {
	private FgjSavePopup adaptee;

	public FgjSavePopupListener(FgjSavePopup adaptee) {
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
