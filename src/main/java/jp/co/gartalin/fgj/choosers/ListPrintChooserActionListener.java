/*
 * Forwards action events, change events and mouse clicks to the same-named ListPrintChooser
 * methods. Press, release, enter and exit are ignored, so the chooser reacts only to a full click,
 * pressed and released on one spot.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 一覧表印刷チューザーのイベントを同じ名前のまま ListPrintChooser に渡します。
 * マウスはクリックだけを渡します。
 */
class ListPrintChooserActionListener implements ActionListener, ChangeListener, MouseListener {
    private ListPrintChooser adaptee;

    public ListPrintChooserActionListener(ListPrintChooser adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.actionPerformed(e);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        adaptee.stateChanged(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        adaptee.mouseClicked(e);
    }

    /**
     * Empty, so ListPrintChooser needs no press or release handler.
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
