/*
 * Swing action that calls setSelectAll on the canvas's selected layer with the boolean fixed at
 * construction. One class therefore serves both directions: one instance is built with true and
 * another with false. The key names the action, and getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * SelectAll provides select all figures or release all those selected.
 */
public class SelectAll extends AbstractAction implements IAction {
	private FgCanvas canvas;
	private boolean isSelected;
	private String key;
	
	public SelectAll(FgCanvas canvas, boolean isSelected, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.isSelected = isSelected;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.setSelectAll(isSelected);
	}
	public String getActionName(){
		return key;
	}
}
