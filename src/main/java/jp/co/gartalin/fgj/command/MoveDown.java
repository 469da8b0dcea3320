/*
 * Swing action that passes the fixed pair (0.0, 5.0) to setSelectedLocation on the canvas's
 * currently selected layer each time it fires. MoveDownTiny passes (0.0, 1.0) instead. The key
 * names the action.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * MoveDown provides down selected figure position.
 */
public class MoveDown extends AbstractAction implements IAction {
	private FgCanvas canvas;
	private String key;
	
	public MoveDown(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.setSelectedLocation(0.0, 5.0);
	}
	public String getActionName(){
		return key;
	}
}
