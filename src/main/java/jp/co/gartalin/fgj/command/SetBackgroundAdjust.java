/*
 * Swing action that passes an integer type, fixed at construction, to the canvas's
 * setBackgroundAdjust. Unlike most actions here, it acts on the canvas itself rather than on a
 * selected layer. The key names the action.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;

/**
 * SetBackgroundAdjust sets how the canvas background is adjusted.
 */
public class SetBackgroundAdjust extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	private int type;
	
	public SetBackgroundAdjust(FgCanvas canvas, String key, int type){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
		this.type = type;
	}
	
	public void actionPerformed(ActionEvent e){
		canvas.setBackgroundAdjust(type);
	}
	public String getActionName(){
		return key;
	}
}
