/*
 * Forwards each action event to the FgSettings instance given at construction by calling its
 * actionPerformed.
 */
package jp.co.gartalin.fgj;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FgSettingActionListener implements ActionListener {
  private FgSettings adaptee;
  public FgSettingActionListener(FgSettings adaptee){
    this.adaptee = adaptee;
  }
  @Override
  public void actionPerformed(ActionEvent e){
    adaptee.actionPerformed(e);
  }
}
