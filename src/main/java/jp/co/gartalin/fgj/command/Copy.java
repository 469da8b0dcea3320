/*
 * Action that copies the selected object on the canvas's selected layer through copyAndAddFigure.
 * When no layer is selected nothing happens, and an IndexOutOfBoundsException from the layer is
 * turned into an error dialog telling the user that no more objects can be added.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.util.FgOptionPane;

/**
 * 現在選択されているレイヤーで、選択されているオブジェクトをコピーするコマンドクラス
 * 
 * 
 */
public class Copy extends AbstractAction implements IAction {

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
	public Copy(final FgCanvas canvas, final String key) {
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
		if (layer != null) {
			try {
				// The canvas's current width and height are read on each run and passed along with
				// the constant 20.0.
				layer.copyAndAddFigure(canvas.getWidth(), canvas.getHeight(), 20.0);
			} catch (final IndexOutOfBoundsException ex) {
				FgOptionPane.showErrorDialog(canvas, "これ以上オブジェクトを追加できません。", "筆ぐるめ");
			}
		}
	}

	@Override
	public String getActionName() {
		return key;
	}

}
