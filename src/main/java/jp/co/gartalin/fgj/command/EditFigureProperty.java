/*
 * Swing action that, on each firing, asks the canvas for its selected layer and calls
 * editFigureProperty on it with the FgMain given at construction. The key string names the action,
 * and getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.FgMain;

/**
 * EditFigureProperty provides the method to edit the figure Property
 */
public class EditFigureProperty extends AbstractAction implements IAction {
	private FgMain main;
	private FgCanvas canvas;
	private String key;
	
	public EditFigureProperty(FgMain main, FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.main = main;
		this.canvas = canvas;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.editFigureProperty(main);
	}
	public String getActionName(){
		return key;
	}
}
