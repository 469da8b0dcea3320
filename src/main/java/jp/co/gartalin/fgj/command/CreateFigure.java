/*
 * Action that asks the FigureCreator singleton for a new figure of the stored class name and adds
 * it to the canvas's selected layer. A fresh figure is made on each run, so triggering the action
 * twice adds two separate figures. When the layer refuses the figure with an
 * IndexOutOfBoundsException, an error dialog says that no more objects can be added.
 */
package jp.co.gartalin.fgj.command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.FigureCreator;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgOptionPane;

/**
 * 選択されているレイヤーに対して、選択されたオブジェクトを作成するコマンドクラス
 * 
 * 
 */
public class CreateFigure extends AbstractAction implements IAction {

	private FgCanvas canvas;

	private String className;

	private String key;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param canvas
	 *            FgCanvas のインスタンス
	 * @param className
	 *            作られるオブジェクトのクラス名
	 * @param key
	 *            コマンド名
	 */
	public CreateFigure(final FgCanvas canvas, final String className, final String key) {
		super(key);
		putValue("Default", key);
		this.canvas = canvas;
		this.className = className;
		this.key = key;
	}

	/**
	 * Command の実行
	 * 
	 * @param e
	 *            ActionEvent のインスタンス
	 */
	public void actionPerformed(final ActionEvent e) {
		final IFigure figure = FigureCreator.getInstance().create(className);
		final FgLayer layer = canvas.getSelectedLayer();
		try {
			layer.addFigure(figure);
		} catch (final IndexOutOfBoundsException ex) {
			// In this case the figure made above is not added and is dropped.
			FgOptionPane.showErrorDialog(canvas, "これ以上オブジェクトを追加できません。", "筆ぐるめ");
		}
	}

	@Override
	public String getActionName() {
		return key;
	}

}
