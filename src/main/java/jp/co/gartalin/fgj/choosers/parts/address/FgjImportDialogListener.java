/*
 * Forwards action, item-state and change events to the FgjImportDialog given at construction, so
 * one object can be registered as all three listener kinds while the dialog keeps the handling.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * インポート
 */
class FgjImportDialogListener implements ActionListener, ItemListener, ChangeListener {
  /**
   * アダプタ本体
   */
  private FgjImportDialog adaptee = null;

  /**
   * 本処理を実装したクラスからのインスタンスで構築する。
   * 
   * @param adaptee
   */
  public FgjImportDialogListener(FgjImportDialog adaptee) {
    // Each handler calls this adaptee directly, so passing null makes every event throw
    // NullPointerException.
    this.adaptee = adaptee;
  }

  /**
   * アクションイベントを処理する。
   * 
   * @param e
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.actionPerformed(e);
  }

  /**
   * ステートチェンジイベントを処理する。
   * 
   * @param e
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    adaptee.itemStateChanged(e);
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    adaptee.stateChanged(e);
  }
}
