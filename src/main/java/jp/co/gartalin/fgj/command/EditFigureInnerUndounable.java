/*
 * Swing action that passes its fixed IFigureInner to setSelectedInnerProperty on the canvas's
 * currently selected layer, with false as a second argument. This differs from EditFigureInner,
 * which uses the one-argument overload. The key is the action's name and DEFAULT value, and
 * getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.figures.IFigureInner;

/**
 * EditFigureInnerUndounable provides the method to edit the figure inner property.
 * This doesn't manage undo/redo.
 */
public class EditFigureInnerUndounable extends AbstractAction implements IAction {
	private FgCanvas canvas;
	private IFigureInner property;
	private String key;
	
	public EditFigureInnerUndounable(FgCanvas canvas, IFigureInner property, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.property = property;
		this.key = key;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.setSelectedInnerProperty(property, false);
	}
	public String getActionName(){
		return key;
	}
}
