/*
 * Swing action that calls setSelectPrev on whichever layer the canvas reports as selected when it
 * fires. The key is the action name, and getActionName returns it; no other state is kept.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * SelectPrev provides select previous figure.
 */
public class SelectPrev extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	
	public SelectPrev(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.setSelectPrev();
	}
	public String getActionName(){
		return key;
	}
}
