/*
 * Relays window component events and action events to the FgMain it wraps, one call per event with
 * the event passed unchanged. Item state changes are received but have no effect.
 */
package jp.co.gartalin.fgj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FrameListener implements ComponentListener, ActionListener, ItemListener {
	  FgMain adaptee;

	  public FrameListener(FgMain adaptee) {
	    this.adaptee = adaptee;
	  }

	  public void componentShown(ComponentEvent e) {
	    adaptee.componentShown(e);
	  }
	  public void componentHidden(ComponentEvent e) {
	    adaptee.componentHidden(e);
	  }
	  public void componentMoved(ComponentEvent e) {
	    adaptee.componentMoved(e);
	  }
	  public void componentResized(ComponentEvent e) {
	    adaptee.componentResized(e);
	  }
	  public void actionPerformed(ActionEvent e) {
	    adaptee.actionPerformed(e);
	  }
	  /**
	   * Item events are accepted here and do nothing.
	   */
	  public void itemStateChanged(ItemEvent e) {
	  }

}
