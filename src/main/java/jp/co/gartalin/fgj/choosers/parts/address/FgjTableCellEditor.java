/*
 * Edits table cells in a text field, starting an edit on a single click rather than the default
 * double click, and registers itself as a focus listener on the editor each time editing starts;
 * both focus handlers are empty.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

// テーブルのセル編集用エディタ
public class FgjTableCellEditor extends DefaultCellEditor implements FocusListener {
  JTextField comp;
  public FgjTableCellEditor(JTextField tf) {
    super(tf);
    //  クリック回数を変更
    setClickCountToStart(1);
  }

  //  セルが選択された時のコンポーネントを返す
  public Component getTableCellEditorComponent(JTable table, Object value, boolean cell, int row, int col) {
    // The cast holds because the parent returns the JTextField given to the constructor.
    comp = (JTextField)super.getTableCellEditorComponent(table, value, cell, row, col);
    //  選択された時のコンポーネントに FocusListener を設定する
    comp.addFocusListener(this);
    return comp;
  }

  public Object getCellEditorValue() {
    return super.getCellEditorValue();
  }

  public void focusLost(FocusEvent e){
    //  フォーカスをなくした時の処置
  }
  public void focusGained(FocusEvent e){
    //  フォーカスを取得した時の処置
  }
}
