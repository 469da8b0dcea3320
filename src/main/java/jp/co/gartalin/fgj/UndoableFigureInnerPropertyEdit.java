/*
 * Undoable edit that swaps a figure's whole inner property object: undo installs the stored before
 * object through setProperty and redo the after object.
 */
package jp.co.gartalin.fgj;

import javax.swing.undo.AbstractUndoableEdit;

import jp.co.gartalin.fgj.figures.IFigureInner;
import jp.co.gartalin.fgj.figures.IHaveFigureInner;

/**
 * プロパティアンドゥと、やり直しを管理します。
 *
 */
public class UndoableFigureInnerPropertyEdit extends AbstractUndoableEdit {

	private IHaveFigureInner figure;
	private IFigureInner before;
	private IFigureInner after;

	/**
	 * プロパティアンドゥを実行するクラスを構築します。
	 * @param figure 対象帳票項目
	 * @param before 変更前のプロパティ
	 * @param after 変更後のプロパティ
	 */
	public UndoableFigureInnerPropertyEdit(IHaveFigureInner figure, IFigureInner before, IFigureInner after) {
		this.figure = figure;
		this.before = before;
		this.after = after;
	}

	public void undo() {
		// The property objects are applied as stored, with no copy made here, so every undo hands
		// back the same before object.
		figure.setProperty(before);
	}

	public void redo() {
		figure.setProperty(after);
	}

	public boolean canUndo() {
		// Always true, so repeated undo or redo calls are allowed.
		return true;
	}

	public boolean canRedo() {
		return true;
	}

}
