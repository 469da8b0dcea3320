/*
 * Action that flips the frame visibility of every figure layer on the canvas, one layer at a time.
 * Each layer is toggled from its own state, so mixed states stay mixed: a shown frame becomes
 * hidden and a hidden one becomes shown.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;

/**
 * レイヤーの枠を表示・非表示にするコマンドクラス
 * 
 * 
 */
public class ChangeFrameVisible extends AbstractAction implements IAction {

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
	public ChangeFrameVisible(final FgCanvas canvas, final String key) {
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
		// With no figure layers the loop does nothing.
		for (int i = 0; i < canvas.getFigureLayerSize(); i++) {
			final FgLayer layer = canvas.getFigureLayerElementAt(i);
			layer.setFrameVisible(! layer.isFrameVisible());
		}
	}

	@Override
	public String getActionName() {
		return key;
	}

}
