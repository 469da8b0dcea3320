/*
 * Swing action bound to one integer mode chosen at construction. Each firing fetches the canvas's
 * currently selected layer and calls editImageFilter with the stored FgMain and that mode. The key
 * names the action, and getActionName returns it.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.FgMain;

/**
 * EditImageFilter applies an image filter to the selected figure.
 */
public class EditImageFilter extends AbstractAction implements IAction {
	private FgMain main;
	private FgCanvas canvas;
	private String key;
	private int mode;
	
	public EditImageFilter(FgMain main, FgCanvas canvas, String key, int mode){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.main = main;
		this.canvas = canvas;
		this.key = key;
		this.mode = mode;
	}
	
	public void actionPerformed(ActionEvent e){
		FgLayer layer = canvas.getSelectedLayer();
		layer.editImageFilter(main, mode);
	}
	
	public String getActionName(){
		return key;
	}
}
