/*
 * Passes only mouse presses on address book menu items to AddressListEditPopup.mousePressed, so an
 * item acts on press. Click, release, enter and exit do nothing.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 住所録メニューの項目で押されたマウスを AddressListEditPopup に渡します。
 */
class AddressListEditMouseListener implements MouseListener {
	private AddressListEditPopup adaptee;

	public AddressListEditMouseListener(AddressListEditPopup adaptee) {
		this.adaptee = adaptee;
	}

	public void mousePressed(MouseEvent e) {
		adaptee.mousePressed(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
