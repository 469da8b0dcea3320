/*
 * Swing action that applies a stored visibility flag to every figure layer on the canvas, not only
 * the selected one. The flag starts true and changes only through setFrameVisible, so callers set
 * it before firing the action.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * ManuallyChangeFrameVisible changes the visibility of the figure frames
 * (for example resizing frame) manually.
 */
public class ManuallyChangeFrameVisible extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	private boolean isFrameVisibile = true;
	
	public ManuallyChangeFrameVisible(FgCanvas canvas, String key){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
	}
	
	public void setFrameVisible(boolean frameVisible){
		isFrameVisibile = frameVisible;
	}
	
	public void actionPerformed(ActionEvent e){
		for(int i = 0; i < canvas.getFigureLayerSize(); ++i){
			FgLayer layer = canvas.getFigureLayerElementAt(i);
			layer.setFrameVisible(isFrameVisibile);
			if(layer.getSelected() != null){
				// Any layer that has a selected figure re-selects it with the flag as the second
				// argument, so the selection follows the new frame visibility.
				layer.setSelect(layer.getSelected(), isFrameVisibile);
			}
		}
	}
	public String getActionName(){
		return key;
	}
}
