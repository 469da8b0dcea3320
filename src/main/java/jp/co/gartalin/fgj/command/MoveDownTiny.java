/*
 * Swing action that passes the fixed pair (0.0, 1.0) to setSelectedLocation on the canvas's
 * currently selected layer. That is one fifth of the 5.0 that MoveDown passes. The key names the
 * action, and getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * MoveDownTiny provides tiny down selected figure position.
 */
public class MoveDownTiny extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	
	public MoveDownTiny(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.setSelectedLocation(0.0, 1.0);
	}
	public String getActionName(){
		return key;
	}
}
