/*
 * Menu action that selects the paper chooser in FgMenu by its fully qualified class name; the
 * construction key is both the action name and the getActionName result.
 */
package jp.co.gartalin.fgj.choosers.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgMenu;
import jp.co.gartalin.fgj.command.IAction;

public class LoadPaperChooser extends AbstractAction implements IAction {
    private FgMenu menu;
    private String key;

    /**
     * @param menu
     * @param key
     */
    public LoadPaperChooser(FgMenu menu, String key) {
        super(key);
        this.putValue(AbstractAction.DEFAULT, key);
        this.menu = menu;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.menu.setSelect("jp.co.gartalin.fgj.choosers.PaperChooser");
    }

    @Override
    public String getActionName() {
        return this.key;
    }

}
