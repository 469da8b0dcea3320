/*
 * Action that selects layer index 1 and sets the canvas size. It then turns off the main window's
 * record selector, rescales the canvas and revalidates the main window.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;

/**
 * 一番後面のレイヤーを現在選択しているレイヤーにするコマンドクラス
 * 
 * 
 */
public class ChangeLayerRear extends AbstractAction implements IAction {

	private FgMain main;

	private FgCanvas canvas;

	private String key;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param main
	 *            FgMain のインスタンス
	 * @param canvas
	 *            FgCanvas のインスタンス
	 * @param key
	 *            コマンド名
	 */
	public ChangeLayerRear(final FgMain main, final FgCanvas canvas, final String key) {
		super(key);
		putValue("Default", key);
		this.main = main;
		this.canvas = canvas;
		this.key = key;
	}

	/**
	 * Command の実行
	 * 
	 * @param e
	 *            ActionEvent instance
	 */
	public void actionPerformed(final ActionEvent e) {
		this.canvas.setSelectedLayerElementAt(1);
		this.canvas.setCanvasSize();
		// The selector is turned off before rescaleCanvas runs; ChangeLayerFront itself makes no
		// setRecordSelectorEnabled call.
		this.main.setRecordSelectorEnabled(false);
		this.main.rescaleCanvas();
		this.main.validate();
	}

	@Override
	public String getActionName() {
		return key;
	}
}
