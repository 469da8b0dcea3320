/*
 * One object covers every event kind the address chooser uses: item, list selection, action,
 * document edit, change and table model events. Each is forwarded unchanged to the same-named
 * AddressChooser method, so a single instance can be added to all of its components. It holds no
 * state beyond the target.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * 宛て名チューザーのイベントを同じ名前のまま AddressChooser に渡します。
 */
class AddressChooserActionListener implements ItemListener, ListSelectionListener,
        ActionListener, DocumentListener, ChangeListener, TableModelListener {
    private AddressChooser adaptee;

    public AddressChooserActionListener(AddressChooser adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.actionPerformed(e);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        adaptee.itemStateChanged(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // All three document callbacks are forwarded, so AddressChooser sees attribute changes as
        // well as inserts and removes.
        adaptee.changedUpdate(e);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        adaptee.insertUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        adaptee.removeUpdate(e);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        adaptee.stateChanged(e);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Table model updates, including those caused by setValueAt, reach
        // AddressChooser.tableChanged through this method.
        adaptee.tableChanged(e);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        adaptee.valueChanged(e);
    }
}
