/*
 * Passes only mouse-release events on to the FgjBackupPopup given at construction. Clicks,
 * presses, enters and exits are ignored, so the popup acts when the button comes up over a menu
 * item.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 住所録のバックアップメニューの項目で離されたマウスを FgjBackupPopup に渡します。
 */
class FgjBackupPopupMouseListener implements MouseListener {
	private FgjBackupPopup adaptee;

	public FgjBackupPopupMouseListener(FgjBackupPopup adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * The whole MouseEvent is passed through unchanged, so the popup can read the source item and
	 * the button itself.
	 */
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
