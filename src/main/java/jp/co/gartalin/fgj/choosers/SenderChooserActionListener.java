/*
 * Relays events from the sender chooser's widgets to the SenderChooser passed in. Action, item,
 * change and table-model events, and document inserts and removals, each call the SenderChooser
 * method of the same name. Key events, document attribute changes and list-selection changes are
 * received but dropped, so registering this listener for them has no effect on SenderChooser.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class SenderChooserActionListener implements ItemListener, ListSelectionListener
        , ActionListener, KeyListener, DocumentListener, ChangeListener,
        TableModelListener {
    private SenderChooser adaptee;

    public SenderChooserActionListener(SenderChooser adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.actionPerformed(e);
    }

    /**
     * Attribute-only document changes are not forwarded; only text insertions and removals reach
     * SenderChooser.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        adaptee.insertUpdate(e);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        adaptee.itemStateChanged(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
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
        adaptee.tableChanged(e);
    }

    /**
     * List selection changes end here even though this class can be registered on a list.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
    }
}
