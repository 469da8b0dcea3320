/*
 * Action that moves the selected figure on the canvas's selected layer by handing the stored dx
 * and dy to the layer's setLocation. When no figure is selected the action does nothing.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.figures.IFigure;

/**
 * 現在選択されているレイヤーの現在選択されているFigure を移動させる コマンド
 * 
 * 
 */
public class ChangeLocation extends AbstractAction implements IAction {

	private FgCanvas canvas;

	private double dx;

	private double dy;

	private String key;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param canvas
	 *            FgCanvas のインスタンス
	 * @param dx
	 *            変更するX 方向位置
	 * @param dy
	 *            変更するY 方向位置
	 * @param key
	 *            コマンド名
	 */
	public ChangeLocation(final FgCanvas canvas, final double dx, final double dy, final String key) {
		super(key);
		putValue("Default", key);
		this.canvas = canvas;
		this.dx = dx;
		this.dy = dy;
		this.key = key;
	}

	/**
	 * アクションの実行
	 * 
	 */
	public void actionPerformed(final ActionEvent e) {
		final FgLayer layer = canvas.getSelectedLayer();
		final IFigure figure = layer.getSelected();
		if (figure != null) {
			// The values go to the layer unchanged on every run; an instance built with dx 1 and
			// dy 0 always calls setLocation(figure, 1.0, 0.0).
			layer.setLocation(figure, dx, dy);
		}
	}

	@Override
	public String getActionName() {
		return key;
	}

}
