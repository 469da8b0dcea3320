/*
 * Adapter that forwards button clicks and scroll bar adjustments to the owning RecordSelector's
 * protected handlers, which it can reach because both classes share a package; one instance can be
 * added to and removed from every control.
 */
package jp.co.gartalin.fgj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class RecordSelectorListener implements ActionListener, AdjustmentListener{

	private RecordSelector adaptee = null;
	public RecordSelectorListener(RecordSelector adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.recordSelectorActionPerformed(e);
	}
	public void adjustmentValueChanged(AdjustmentEvent e) {
		adaptee.recordSelectorAdjustmentValueChanged(e);
	}
}
