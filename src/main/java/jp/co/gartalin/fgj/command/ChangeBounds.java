package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.figures.IFigure;

/**
 * キャンバスの現在選択されているレイヤーの現在選択されているFigure の
 * Bounds を変更する コマンド
 * 
 * 
 */
public class ChangeBounds extends AbstractAction implements IAction {

	private FgCanvas canvas;

	private double x1;

	private double y1;

	private double x2;

	private double y2;

	private String key;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param canvas
	 *            FgCanvas のインスタンス
	 * @param x1
	 *            変更量 x1
	 * @param y1
	 *            変更量 y1
	 * @param x2
	 *            変更量 x2
	 * @param y2
	 *            変更量 y2
	 * @param key
	 *            コマンド名
	 */
	public ChangeBounds(final FgCanvas canvas, final int x1, final int y1, final int x2, final int y2, final String key) {
		super(key);
		putValue("Default", key);
		this.canvas = canvas;
		// Stored as doubles because the layer's setBounds is called with double values. Every int
		// converts exactly.
		this.x1 = (double) x1;
		this.y1 = (double) y1;
		this.x2 = (double) x2;
		this.y2 = (double) y2;
		this.key = key;
	}

	/**
	 * アクションの実行
	 * 
	 */
	public void actionPerformed(final ActionEvent e) {
		// The canvas must have a selected layer when this runs. If no figure is selected in that
		// layer, the command does nothing.
		FgLayer layer = canvas.getSelectedLayer();
		IFigure figure = layer.getSelected();
		if (figure != null) {
			layer.setBounds(figure, x1, y1, x2, y2);
		}
		figure = null;
	}

	@Override
	public String getActionName() {
		return key;
	}
}
