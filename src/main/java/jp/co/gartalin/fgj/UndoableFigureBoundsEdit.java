/*
 * Undoable edit for moving or resizing a figure: undo and redo apply the stored before and after
 * rectangles through setBounds.
 */
package jp.co.gartalin.fgj;

import java.awt.geom.Rectangle2D;

import javax.swing.undo.AbstractUndoableEdit;

import jp.co.gartalin.fgj.figures.IFigure;

/**
 * 移動アンドゥと、やり直しを管理します。
 *
 */
public class UndoableFigureBoundsEdit extends AbstractUndoableEdit {

	private IFigure figure;
	private Rectangle2D.Double before;
	private Rectangle2D.Double after;

	/**
	 * 移動アンドゥを実行するクラスを構築します。
	 * @param figure 対象帳票項目
	 * @param before 変更前の領域
	 * @param after 変更後の領域
	 */
	public UndoableFigureBoundsEdit(IFigure figure,  Rectangle2D.Double before, Rectangle2D.Double after) {

		this.figure = figure;
		// The rectangles are stored as passed, without copies, so if the caller later changes
		// those objects, undo and redo apply the changed values.
		this.before = before;
		this.after = after;
	}

	public void undo() {
		figure.setBounds(before);
	}

	public void redo() {
		figure.setBounds(after);
	}

	/**
	 * Always true, with no done or undone tracking.
	 */
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

}
