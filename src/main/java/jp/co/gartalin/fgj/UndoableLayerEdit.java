/*
 * Undoable edit for a layer's contents: undo passes the stored before list to setLayer and redo
 * the after list, with both lists kept as given.
 */
package jp.co.gartalin.fgj;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * レイヤーのアンドゥを管理します。
 *
 */
public class UndoableLayerEdit extends AbstractUndoableEdit  {

	private FgLayer layer;
	private ArrayList before;
	private ArrayList after;

	/**
	 * レイヤーアンドゥを実行するクラスを構築します。
	 * @param layer 対象レイヤー
	 * @param before 変更前のレイヤー内容
	 * @param after 変更後のレイヤー内容
	 */
	public UndoableLayerEdit(FgLayer layer, ArrayList before, ArrayList after) {
		this.layer = layer;
		this.before = before;
		this.after = after;
	}

	public void undo() {
		layer.setLayer(before);
	}

	public void redo() {
		layer.setLayer(after);
	}

	/**
	 * Always true, so undo and redo can be repeated in any order.
	 */
	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

}
