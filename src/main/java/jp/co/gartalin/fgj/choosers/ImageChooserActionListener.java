/*
 * Forwards action, list selection, change, and mouse click, press, release and drag events to the
 * same-named ImageChooser methods. One instance can therefore serve every component of the
 * chooser. Mouse enter, exit and plain moves are dropped, so the chooser only hears pointer
 * movement while a button is held.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 写真・イラストチューザーのイベントを同じ名前のまま ImageChooser に渡します。
 */
class ImageChooserActionListener implements ActionListener, ListSelectionListener,
        MouseListener, MouseMotionListener, ChangeListener {
    private ImageChooser adaptee;

    public ImageChooserActionListener(ImageChooser adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.actionPerformed(e);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        adaptee.valueChanged(e);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        adaptee.stateChanged(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        adaptee.mouseClicked(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        adaptee.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        adaptee.mouseReleased(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * From the motion listener, only drags are forwarded; a drag arrives between mousePressed and
     * mouseReleased.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        adaptee.mouseDragged(e);
    }

    /**
     * Moves without a pressed button are ignored.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
    }
}
