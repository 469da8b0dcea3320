/*
 * Swing action that calls redo on whichever layer the canvas reports as selected when it fires, so
 * each layer is redone separately. The key names the action, and getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * Redo provides the recover to redo selected layer.
 */
public class Redo extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	
	public Redo(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.redo();
	}
	public String getActionName(){
		return key;
	}
}
