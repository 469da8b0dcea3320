/*
 * Undoable edit for a figure's rotation: undo sets the stored previous angle and redo the stored
 * new one.
 */
package jp.co.gartalin.fgj;

import javax.swing.undo.AbstractUndoableEdit;

import jp.co.gartalin.fgj.figures.IFigure;

/**
 * 回転アンドゥと、やり直しを管理します。
 *
 */
public class UndoableFigureAngleEdit extends AbstractUndoableEdit {

	private IFigure figure;
	private double before;
	private double after;

	/**
	 * 回転アンドゥを実行するクラスを構築します。
	 * @param figure 対象帳票項目
	 * @param before 変更前の角度
	 * @param after 変更後の角度
	 */
	public UndoableFigureAngleEdit(IFigure figure,  double before, double after) {
		this.figure = figure;
		this.before = before;
		this.after = after;
	}

	public void undo() {
		figure.setAngle(before);
	}

	public void redo() {
		figure.setAngle(after);
	}

	/**
	 * Always true, and the base class's done and undone tracking is bypassed, so undo and redo can
	 * be called any number of times in any order.
	 */
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

}
