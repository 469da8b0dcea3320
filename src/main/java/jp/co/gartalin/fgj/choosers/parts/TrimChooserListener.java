/*
 * Forwards every action event it receives to the ClipChooser it was built with.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrimChooserListener implements ActionListener {
	ClipChooser adaptee;
    public TrimChooserListener(ClipChooser adaptee) {
        this.adaptee = adaptee;
    }
	public void actionPerformed(ActionEvent event) {
		adaptee.actionPerformed(event);
	}
}
