/*
 * Forwards item state changes and list selection events unfiltered to the same-named FontChooser
 * methods, so one instance can listen to both the area buttons and the font list.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * フォントチューザーの対象エリアボタンとフォント一覧のイベントを FontChooser に渡します。
 */
class FontChooserActionListener implements ItemListener, ListSelectionListener {
    private FontChooser adaptee;

    public FontChooserActionListener(FontChooser adaptee) {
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
}
