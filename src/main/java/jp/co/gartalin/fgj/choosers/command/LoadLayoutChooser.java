/*
 * Menu action that shows the layout chooser and then ends editing on figure layer 1 of the canvas,
 * keeping any unsaved change visible to the save check made on exit.
 */
package jp.co.gartalin.fgj.choosers.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMenu;
import jp.co.gartalin.fgj.command.IAction;

public class LoadLayoutChooser extends AbstractAction implements IAction {
    private FgMenu menu;
    private FgCanvas canvas;
    private String key;

    /**
     * @param menu
     * @param canvas
     * @param key
     */
    public LoadLayoutChooser(FgMenu menu, FgCanvas canvas, String key) {
        super(key);
        this.putValue(AbstractAction.DEFAULT, key);
        this.menu = menu;
        this.canvas = canvas;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.menu.setSelect("jp.co.gartalin.fgj.choosers.LayoutChooser");
        // レイセーブチェック
        final int layersize = this.canvas.getFigureLayer()[1].getLayer().size();
        if (layersize > 0) {
            if (this.canvas.getFigureLayer()[1].isModified()) {
                this.canvas.setSaveFlag(true);
                this.canvas.getFigureLayer()[1].discardAllEdits();
            }
        }
        // Frame and selection are cleared whether or not the layer had any content.
        this.canvas.getFigureLayer()[1].setFrameVisible(false);
        this.canvas.getFigureLayer()[1].setSelectAll(false);
    }

    @Override
    public String getActionName() {
        return this.key;
    }
}
