package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.util.Scale;

/**
 * キャンバスに表示する画像の倍率を変更するコマンドクラス
 * 
 * 
 */
public class ChangeCanvasScale extends AbstractAction implements IAction {

	private FgCanvas canvas;

	private Scale scale;

	private String key;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param canvas
	 *            FgCanvas のインスタンス
	 * @param scale
	 *            倍率
	 * @param key
	 *            コマンド名
	 */
	public ChangeCanvasScale(final FgCanvas canvas, final Scale scale, final String key) {
		super(key);
		putValue("Default", key);
		this.canvas = canvas;
		this.scale = scale;
		this.key = key;
	}

	/**
	 * Command の実行
	 * 
	 * @param e
	 *            ActionEvent instance
	 */
	public void actionPerformed(final ActionEvent e) {
		// The Scale is fixed at construction, so one action object always sets the same
		// magnification. The repaint then redraws the view at the new scale at once.
		canvas.setScale(this.scale);
		canvas.repaint();
	}

	@Override
	public String getActionName() {
		return key;
	}

}
