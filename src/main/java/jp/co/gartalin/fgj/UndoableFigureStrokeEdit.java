/*
 * Undoable edit for a shape's border stroke, applied through setStrole. As in the color edit, a
 * figure that is not an AbstractFigureShape leaves the reference null, so undo and redo do nothing
 * and canUndo and canRedo return false.
 */
package jp.co.gartalin.fgj;

import java.awt.Stroke;

import javax.swing.undo.AbstractUndoableEdit;

import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.IFigure;

/**
 * 「枠線の種類」アンドゥと、やり直しを管理します。
 *
 */
public class UndoableFigureStrokeEdit extends AbstractUndoableEdit {

	private AbstractFigureShape figure;
	private Stroke before;
	private Stroke after;

	/**
	 * 「枠線の種類」アンドゥを実行するクラスを構築します。
	 * @param figure 対象帳票項目
	 * @param before 変更前の枠線
	 * @param after 変更後の枠線
	 */
	public UndoableFigureStrokeEdit(IFigure figure,  Stroke before, Stroke after) {

		if(figure instanceof AbstractFigureShape) {
			this.figure = (AbstractFigureShape) figure;
		}

		this.before = before;
		this.after = after;

	}

	public void undo() {
		if(figure != null) {
			figure.setStrole(before);
		}
	}

	public void redo() {

		if(figure != null) {
			figure.setStrole(after);
		}

	}

	/**
	 * Availability depends only on whether a shape was captured, not on whether the edit was
	 * already undone.
	 */
	public boolean canUndo() {
		if(figure != null) {
			return true;
		}
		return false;
	}

	public boolean canRedo() {
		if(figure != null) {
			return true;
		}
		return false;
	}

}
