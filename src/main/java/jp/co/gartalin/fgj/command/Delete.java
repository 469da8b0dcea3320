/*
 * Action that looks up the canvas's selected layer on each run and calls its removeSelected; what
 * gets removed, and what happens when nothing is selected, is left to the layer.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * 現在選択されているレイヤーにおいて、選択されているオブジェクトを削除するコマンドクラス
 * 
 * 
 */
public class Delete extends AbstractAction implements IAction {

	private FgCanvas canvas;

	private String key;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param canvas
	 *            FgCanvas のインスタンス
	 * @param key
	 *            コマンド名
	 */
	public Delete(final FgCanvas canvas, final String key) {
		super(key);
		putValue("Default", key);
		this.canvas = canvas;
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
		layer.removeSelected();
	}

	@Override
	public String getActionName() {
		return key;
	}
}
