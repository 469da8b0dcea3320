/*
 * Swing action that calls moveFront on whichever layer the canvas reports as selected when the
 * action fires. It keeps no state besides the canvas and the key, which is both the action name
 * and the getActionName result.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * MoveFront provides selected figure to move the frontside.
 */
public class MoveFront extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	
	public MoveFront(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.moveFront();
	}
	public String getActionName(){
		return key;
	}
}
