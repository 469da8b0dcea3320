/*
 * Delegates events from the text chooser's controls to the TextChooser passed in. Item,
 * list-selection, action, undoable-edit and change events go to TextChooser methods of the same
 * name. All three document callbacks feed one documentEvent method, and of the key events only
 * releases are passed on.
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
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

class TextChooserActionListener implements ItemListener
        , ListSelectionListener, ActionListener, DocumentListener,
        UndoableEditListener, KeyListener, ChangeListener {
    private TextChooser adaptee;

    public TextChooserActionListener(TextChooser adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        adaptee.itemStateChanged(e);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        adaptee.valueChanged(e);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.actionPerformed(e);
    }

    /**
     * Insert, change and remove all call documentEvent, so TextChooser can tell them apart only by
     * reading the event type from e.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        adaptee.documentEvent(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        adaptee.documentEvent(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        adaptee.documentEvent(e);
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        adaptee.undoableEditHappened(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Only key releases are forwarded; presses and typed keys stop here.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        adaptee.keyReleased(e);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        adaptee.stateChanged(e);
    }
}
