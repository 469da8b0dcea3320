/*
 * Swing action that calls setSelectedTransform on the canvas's currently selected layer. It passes
 * the integer transform fixed at construction and null as the second argument. The key names the
 * action, and getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * Transform provides to transform selected figure.
 */
public class Transform extends AbstractAction implements IAction{
	private FgCanvas canvas;
	private String key;
	private int transform;
	
	public Transform(FgCanvas canvas, String key, int transform){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.canvas = canvas;
		this.key = key;
		this.transform = transform;
	}
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.setSelectedTransform(transform, null);
	}
	public String getActionName(){
		return key;
	}
}
