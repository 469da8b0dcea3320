/*
 * Swing action that calls moveTop on whichever layer the canvas reports as selected when the
 * action fires. The key is the action name, and getActionName returns it; no other state is kept.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * MoveTop provides selected figure to move top layer.
 */
public class MoveTop extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	
	public MoveTop(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.moveTop();
	}
	public String getActionName(){
		return key;
	}
}
