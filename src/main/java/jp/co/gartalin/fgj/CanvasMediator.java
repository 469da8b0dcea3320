/*
 * Keeps the toolbar in step with the canvas's front/rear selection. The constructor syncs once,
 * then registers itself as a canvas observer, so each later canvasStateChanged call shows the
 * toolbar for the selected side, replays the toolbar's selected item, and repaints the canvas.
 */
package jp.co.gartalin.fgj;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 各種ツールバーとキャンバス(レイヤー)のイベントを調停するクラス
 *
 */
public class CanvasMediator implements ICanvasObserver {

	private FgCanvas canvas = null;
	private FgMenu menu = null;
	private MainToolBar toolbar = null;
	private FgMain main = null;

	public CanvasMediator(FgMain main, FgCanvas canvas, FgMenu menu, MainToolBar toolbar) {

		this.canvas = canvas;
		this.menu = menu;
		this.toolbar = toolbar;
		this.main = main;
		// Syncing before attaching the observer makes the toolbar match the canvas's starting side
		// without waiting for a change event.
		changeSelection();
		changeCanvasDirection();
		canvas.attatchObserver(this);

	}

	/**
	 * ツールバーとキャンバスの選択状態を同期させる
	 */
	protected void changeSelection() {

		// Layer index 0 is handled as the front and 1 as the rear; any other index leaves the
		// toolbar unchanged.
		int index = canvas.getSelectedLayerIndex();

		// 表面のとき
		if (index == 0) {

			toolbar.show("Front");

			// ツールバーで選択中の項目のアクションを実行する
			AbstractAction a = (AbstractAction) toolbar.getSelectedItemAction();
			if (a != null) {
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, toolbar.getSelectedItemKey()));
			}

		}

		// 裏面のとき
		if (index == 1) {

			toolbar.show("Rear");

			// ツールバーで選択中の項目のアクションを実行する
			AbstractAction a = (AbstractAction) toolbar.getSelectedItemAction();
			if (a != null) {
				a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, toolbar.getSelectedItemKey()));
			}

		}

	}

	/**
	 * キャンバスの再描画
	 */
	protected void changeCanvasDirection() {

		canvas.repaint();

	}

	/**
	 * キャンバス内における表/裏の選択状態が変化した時にイベントを受け取るメソッド
	 */
	@Override
	public void canvasStateChanged() {
		changeSelection();
		changeCanvasDirection();
	}

}
