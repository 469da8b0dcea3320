/*
 * Menu action that selects the background chooser and then shows the frame. It fetches the shared
 * ManuallyChangeFrameVisible action from the main window's action controller by name, sets its
 * flag to true and runs it with the same event.
 */
package jp.co.gartalin.fgj.choosers.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.FgMenu;
import jp.co.gartalin.fgj.command.IAction;
import jp.co.gartalin.fgj.command.ManuallyChangeFrameVisible;

public class LoadBackgroundChooser extends AbstractAction implements IAction {
    private FgMenu menu;

    private String key;

    private FgMain mMain;

    public LoadBackgroundChooser(FgMain main, FgMenu menu, String key) {
        super(key);
        this.putValue(AbstractAction.DEFAULT, key);
        this.mMain = main;
        this.menu = menu;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.menu
                .setSelect("jp.co.gartalin.fgj.choosers.BackgroundChooser");
        // The cast throws if the controller holds a different action type under this name.
        ManuallyChangeFrameVisible action
                = (ManuallyChangeFrameVisible)this.mMain.getActionController()
                .getAction
                ("ManuallyChangeFrameVisible");
        action.setFrameVisible(true);
        action.actionPerformed(e);
    }

    @Override
    public String getActionName() {
        return this.key;
    }
}
