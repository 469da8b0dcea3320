/*
 * Menu action that selects the print chooser and switches it to the front side. It reads the
 * chooser back through getSelected and casts it to PrintChooser, so setSelect has to have made it
 * the current chooser.
 */
package jp.co.gartalin.fgj.choosers.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgMenu;
import jp.co.gartalin.fgj.choosers.PrintChooser;
import jp.co.gartalin.fgj.command.IAction;

public class LoadPrintChooserFront extends AbstractAction implements IAction {

    private FgMenu menu;

    private String key;

    /**
     * @param menu
     * @param key
     */
    public LoadPrintChooserFront(FgMenu menu, String key) {
        super(key);
        this.putValue(AbstractAction.DEFAULT, key);
        this.menu = menu;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Differs from LoadPrintChooserRear in passing false here and in leaving the frame's
        // visibility unchanged.
        this.menu.setSelect(
                "jp.co.gartalin.fgj.choosers.PrintChooser", false);
        final PrintChooser chooser = (PrintChooser) this.menu.getSelected();
        chooser.changeSides("front");
    }

    @Override
    public String getActionName() {
        return this.key;
    }

}
