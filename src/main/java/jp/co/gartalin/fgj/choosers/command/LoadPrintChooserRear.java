/*
 * Menu action that selects the print chooser with true as the second setSelect argument, switches
 * it to the rear side, and then hides the frame by running the shared ManuallyChangeFrameVisible
 * action with its flag set to false.
 */
package jp.co.gartalin.fgj.choosers.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.FgMenu;
import jp.co.gartalin.fgj.choosers.PrintChooser;
import jp.co.gartalin.fgj.command.IAction;
import jp.co.gartalin.fgj.command.ManuallyChangeFrameVisible;

public class LoadPrintChooserRear extends AbstractAction implements IAction {
    private FgMenu menu;

    private String key;

    private FgMain mMain;

    public LoadPrintChooserRear(FgMain main, FgMenu menu, String key) {
        super(key);
        this.mMain = main;
        this.putValue(AbstractAction.DEFAULT, key);
        this.menu = menu;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.menu.setSelect("jp.co.gartalin.fgj.choosers.PrintChooser", true);
        // getSelected is read right after setSelect and cast to PrintChooser, so the selection
        // must have just changed to it.
        final PrintChooser chooser = (PrintChooser) this.menu.getSelected();
        chooser.changeSides("rear");
        final ManuallyChangeFrameVisible action
                = (ManuallyChangeFrameVisible) this.mMain.getActionController()
                .getAction("ManuallyChangeFrameVisible");
        // False here, where the other Load actions in this package that use this shared action
        // pass true, so the frame is hidden for the rear side.
        action.setFrameVisible(false);
        action.actionPerformed(e);
    }

    @Override
    public String getActionName() {
        return this.key;
    }
}
