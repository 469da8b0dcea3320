/*
 * Swing action that calls undo on whichever layer the canvas reports as selected when it fires, so
 * each layer is undone separately. The key names the action, and getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * Undo provides the recover to undo selected layer.
 */
public class Undo extends AbstractAction implements IAction {
	private FgCanvas canvas;
	private String key;
	
	public Undo(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.undo();
	}
	public String getActionName(){
		return key;
	}
}
