/*
 * Action that, when performed, takes the canvas's currently selected layer and passes the stored
 * color to its setSelectedFillColor. The key is used as the action name, the "Default" property
 * and the getActionName result.
 */
package jp.co.gartalin.fgj.command;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * キャンバスの選択されているレイヤーの背景色を変更するコマンドクラス
 * 
 * 
 */
public class ChangeFillColor extends AbstractAction implements IAction {

	private FgCanvas canvas;

	private Color color;

	private String key;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param canvas
	 *            FgCanvas のインスタンス
	 * @param color
	 *            変更する背景色
	 * @param key
	 *            コマンド名
	 */
	public ChangeFillColor(final FgCanvas canvas, final Color color, final String key) {
		super(key);
		putValue("Default", key);
		this.canvas = canvas;
		this.color = color;
		this.key = key;
	}

	/**
	 * Command の実行
	 * 
	 * @param e
	 *            ActionEvent のインスタンス
	 */
	public void actionPerformed(final ActionEvent e) {
		final FgLayer layer = canvas.getSelectedLayer();
		// The layer is looked up on each run, so the change goes to whichever layer is selected at
		// that moment, not the one selected at construction.
		layer.setSelectedFillColor(color);
	}

	@Override
	public String getActionName() {
		return key;
	}
}
