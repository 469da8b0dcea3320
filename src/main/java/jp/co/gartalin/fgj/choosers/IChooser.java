/*
 * Contract for a menu chooser: the menu sets the figure and subtitle, calls initChooser on
 * selection and disposeChooser on deselection, and saveEnvironment to store settings.
 */
package jp.co.gartalin.fgj.choosers;

import jp.co.gartalin.fgj.figures.IFigure;

/**
 * メニューに並ぶチューザーの共通インターフェース
 */
public interface IChooser {

	/**
	 * 編集対象の図を設定します。
	 */
	public void setFigure(IFigure figure);

	/**
	 * Matches JComponent.setEnabled, so a JPanel subclass already meets it.
	 */
	public void setEnabled(boolean isEnable);

	/**
	 * サブタイトル(住所録名)を設定します。
	 */
	public void setSubTitle(String subTitle);

	/**
	 * チューザーが選択された時に呼び出されます。
	 */
	public void initChooser();

	/**
	 * チューザーが選択解除された時に呼び出されます。
	 */
	public void disposeChooser();

	/**
	 * 環境を保存します。
	 */
	public void saveEnvironment();
}
