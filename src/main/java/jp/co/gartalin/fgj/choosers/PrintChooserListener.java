/*
 * Forwards events from the print chooser's controls to the PrintChooser given at construction.
 * Action, change, item and table-model events each go to a matching printChooser... method, and
 * mouse clicks go to its mouseClicked. Pressed, released, entered and exited mouse events stop
 * here, so any reaction to them has to be added in this class.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class PrintChooserListener implements ActionListener, ChangeListener,
        ItemListener, TableModelListener, MouseListener {
    /**
     * Set once by the constructor and dereferenced by every forwarding method, so a null adaptee
     * throws on the first event that is forwarded.
     */
    private PrintChooser adaptee = null;

    /**
     * @param adaptee
     */
    public PrintChooserListener(PrintChooser adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.printChooserActionPerformed(e);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        adaptee.printChooserStateChanged(e);
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        adaptee.printChooserItemStateChanged(e);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        adaptee.printChooserTableChanged(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        adaptee.mouseClicked(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
