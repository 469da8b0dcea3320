/*
 * Forwards mouse enter, exit and release plus slider change events to the same-named BrightChooser
 * methods. Click, press, move and drag are ignored, so the preview reacts only to hovering and to
 * letting go of the button.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 明るさ調整のプレビューとスライダーのイベントを BrightChooser に渡します。
 */
class BrightChooserListener implements MouseListener, MouseMotionListener, ChangeListener {
	private BrightChooser adaptee;

	public BrightChooserListener(BrightChooser adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseEntered(MouseEvent e) {
		adaptee.mouseEntered(e);
	}

	public void mouseExited(MouseEvent e) {
		adaptee.mouseExited(e);
	}

	public void mouseReleased(MouseEvent e) {
		adaptee.mouseReleased(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.stateChanged(e);
	}
}
