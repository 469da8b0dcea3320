/*
 * Undoable edit for a shape's line and fill colors. Only AbstractFigureShape figures are kept. For
 * any other figure the reference stays null, so undo and redo change nothing and canUndo and
 * canRedo return false.
 */
package jp.co.gartalin.fgj;

import java.awt.Color;

import javax.swing.undo.AbstractUndoableEdit;

import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.IFigure;

/**
 * 色アンドゥと、やり直しを管理します。
 *
 */
public class UndoableFigureColorEdit extends AbstractUndoableEdit {

	private AbstractFigureShape figure;
	private Color fillBefore;
	private Color fillAfter;
	private Color drawBefore;
	private Color drawAfter;

	/**
	 * 色アンドゥを実行するクラスを構築します。
	 * @param figure 対象帳票項目
	 * @param drawBefore 変更前の線色
	 * @param fillBefore 変更前の塗りつぶし色
	 * @param drawAfter 変更後の線色
	 * @param fillAfter 変更後の塗りつぶし色
	 */
	public UndoableFigureColorEdit(IFigure figure,  Color drawBefore, Color fillBefore, Color drawAfter, Color fillAfter) {

		// Any other IFigure is dropped here, which leaves the edit inert.
		if(figure instanceof AbstractFigureShape) {
			this.figure = (AbstractFigureShape) figure;
		}
		this.fillBefore = fillBefore;
		this.fillAfter = fillAfter;

		this.drawBefore = drawBefore;
		this.drawAfter = drawAfter;

	}

	public void undo() {
		if(figure != null) {
			figure.setFillColor(fillBefore);
			figure.setDrawColor(drawBefore);
		}
	}

	public void redo() {

		if(figure != null) {
			figure.setFillColor(fillAfter);
			figure.setDrawColor(drawAfter);
		}

	}

	public boolean canUndo() {
		// Availability depends only on whether a shape was captured, not on whether the edit was
		// already undone.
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
