/*
 * Swing action that hands a fixed IFigureInner, given at construction, to whichever layer the
 * canvas reports as selected when the action fires, through setSelectedInnerProperty. The key
 * string is the action's name and its DEFAULT value, and getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.figures.IFigureInner;

/**
 * EditFigureInner provides the method to edit the figure inner property.
 */
public class EditFigureInner extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private IFigureInner property;
	private String key;
	
	public EditFigureInner(FgCanvas canvas, IFigureInner property, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.property = property;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		// The layer is looked up on each firing rather than stored, so the action follows later
		// changes of the selected layer.
		FgLayer layer = canvas.getSelectedLayer();
		layer.setSelectedInnerProperty(property);
	}
	public String getActionName(){
		return key;
	}
}
