/*
 * Forwards list-selection, tree-selection and mouse click, press and release events to a
 * SampleTextDialog, so one object can be registered as all three kinds of listener. Mouse enter
 * and exit events are dropped.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class SampleTextChooserActionListener implements ListSelectionListener, TreeSelectionListener, MouseListener {
	/**
	 * Set once by the constructor; if it is null, every forwarded event throws
	 * NullPointerException.
	 */
	private SampleTextDialog adaptee;

	public SampleTextChooserActionListener(SampleTextDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(ListSelectionEvent e) {
		adaptee.valueChanged(e);
	}

	public void valueChanged(TreeSelectionEvent e) {
		adaptee.valueChanged(e);
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		adaptee.mouseClicked(evt);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		adaptee.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		adaptee.mouseReleased(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
