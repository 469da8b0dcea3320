/*
 * Menu action that calls FgSettings.showAbout with the main window and then runs two canvas update
 * commands on the database mediator: FgjUpdateCanvasDB, then FgjSenderUpdateCanvasDB.
 */
package jp.co.gartalin.fgj.choosers.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.FgSettings;
import jp.co.gartalin.fgj.command.IAction;
import jp.co.gartalin.fgj.db.command.FgjSenderUpdateCanvasDB;
import jp.co.gartalin.fgj.db.command.FgjUpdateCanvasDB;

public class ShowAbout extends AbstractAction implements IAction {
    private FgMain main;
    private String key;

    /**
     * @param main
     * @param key
     */
    public ShowAbout(FgMain main, String key) {
        super(key);
        this.putValue(AbstractAction.DEFAULT, key);
        this.main = main;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FgSettings.showAbout(this.main);
        // Both database commands run only after showAbout returns, and their results are ignored.
        this.main.getDbMediator().doCommandOnDB(new FgjUpdateCanvasDB());
        this.main.getDbMediator().doCommandOnDB(new FgjSenderUpdateCanvasDB());
    }

    @Override
    public String getActionName() {
        return this.key;
    }
}
