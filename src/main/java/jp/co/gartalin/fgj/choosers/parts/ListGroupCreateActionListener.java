/*
 * Forwards every action event it receives to the given SelectorListCreateDialog's actionPerformed.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListGroupCreateActionListener implements ActionListener {

  SelectorListCreateDialog adaptee;

  public ListGroupCreateActionListener(SelectorListCreateDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.actionPerformed(e);
  }
}
