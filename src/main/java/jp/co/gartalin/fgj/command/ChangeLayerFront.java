/*
 * Action that makes layer index 0 the selected layer. It then has the canvas set its size, asks
 * the main window to rescale the canvas and revalidates the main window's layout.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;

/**
 * 一番前面のレイヤーを現在選択されているレイヤーにするコマンドクラス
 * 
 * 
 */
public class ChangeLayerFront extends AbstractAction implements IAction {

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
	public ChangeLayerFront(final FgMain main, final FgCanvas canvas, final String key) {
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
	 *            ActionEvent のインスタンス
	 */
	public void actionPerformed(final ActionEvent e) {
		// Index 0 is the front layer, as the class description states; ChangeLayerRear selects
		// index 1 instead.
		this.canvas.setSelectedLayerElementAt(0);
		this.canvas.setCanvasSize();
		this.main.rescaleCanvas();
		this.main.validate();
	}

	@Override
	public String getActionName() {
		return key;
	}
}
