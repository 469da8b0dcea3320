/*
 * Passes only mouse presses on group edit menu items to SelectorListEditPopup.mousePressed, so an
 * item acts on press rather than on click. The other four mouse callbacks do nothing.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * グループ編集メニューの項目で押されたマウスを SelectorListEditPopup に渡します。
 */
class ListEditMouseListener implements MouseListener {
	private SelectorListEditPopup adaptee;

	public ListEditMouseListener(SelectorListEditPopup adaptee) {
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
