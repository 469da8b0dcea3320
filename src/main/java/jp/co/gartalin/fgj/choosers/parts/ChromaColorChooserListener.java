/*
 * Forwards mouse enter, exit and release plus slider change events to the same-named
 * ChromaColorChooser methods. Click, press, move and drag are ignored, so the preview reacts only
 * to hovering and to letting go of the button.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 透過色調整のプレビューとスライダーのイベントを ChromaColorChooser に渡します。
 */
class ChromaColorChooserListener implements MouseListener, MouseMotionListener, ChangeListener {
	private ChromaColorChooser adaptee;

	public ChromaColorChooserListener(ChromaColorChooser adaptee) {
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
