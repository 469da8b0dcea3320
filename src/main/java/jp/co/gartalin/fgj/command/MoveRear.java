/*
 * Swing action that calls moveRear on whichever layer the canvas reports as selected when the
 * action fires. The key is the action name, and getActionName returns it; no other state is kept.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * MoveRear provides selected figure to move rear side.
 */
public class MoveRear extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	
	public MoveRear(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.moveRear();
	}
	public String getActionName(){
		return key;
	}
}
