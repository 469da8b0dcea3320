/*
 * Swing action that calls moveBottom on the layer the canvas reports as selected at the moment the
 * action fires, so it follows later layer changes. The key names the action, and getActionName
 * returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * MoveBottom provides selected figure to move bottom layer.
 */
public class MoveBottom extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	
	public MoveBottom(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.moveBottom();
	}
	public String getActionName(){
		return key;
	}
}
