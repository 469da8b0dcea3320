/*
 * Base panel for choosers: keeps the main window, canvas and edited figure for subclasses, builds
 * title labels of one height and font, and keeps a list of layer observers. Subclasses build their
 * own UI and call notifyObservers after they change a layer. setSubTitle does nothing until a
 * subclass assigns subLabelTitle.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.ILayerObserver;
import jp.co.gartalin.fgj.figures.IFigure;

/**
 * チューザーの基底クラス。
 * コンストラクタは引数を保持するだけです。UIは各チューザーが自分のコンストラクタで作ります。
 */
public abstract class AbstractChooser extends JPanel implements IChooser {

	/** タイトルのフォントサイズ */
	private static final int TITLE_FONT_SIZE = 18;

	/** タイトル行の高さ */
	private static final int TITLE_HEIGHT = 30;

	protected FgMain main;

	protected FgCanvas canvas;

	protected IFigure figure;

	/**
	 * サブタイトル(住所録名)のラベル。使うチューザーが自分で作って設定します。
	 */
	protected JLabel subLabelTitle;

	private ArrayList<ILayerObserver> observers = new ArrayList<ILayerObserver>();

	public AbstractChooser(String title, FgMain main, FgCanvas canvas, IFigure figure) {
		this.main = main;
		this.canvas = canvas;
		this.figure = figure;
	}

	public void setFigure(IFigure figure) {
		this.figure = figure;
	}

	public IFigure getFigure() {
		return figure;
	}

	/**
	 * Quietly does nothing when the subclass never set subLabelTitle.
	 */
	public void setSubTitle(String subTitle) {
		if (subLabelTitle != null) {
			subLabelTitle.setText(subTitle);
		}
	}

	/**
	 * チューザーのタイトルラベルを作成します。
	 */
	protected JLabel createJLabelTitle(String text) {
		JLabel label = new JLabel(text);
		// A null family name gives the default font; a subclass can override getTitleFontSize to
		// change the size.
		label.setFont(new Font(null, Font.BOLD, getTitleFontSize()));
		setTitleDimSize(label);
		return label;
	}

	protected int getTitleFontSize() {
		return TITLE_FONT_SIZE;
	}

	/**
	 * タイトル行の高さを揃えます。
	 */
	protected void setTitleDimSize(JComponent component) {
		// Keeps the preferred width but fixes the height at 30. The minimum size is set too, so a
		// layout cannot squeeze the title row below that height.
		Dimension size = new Dimension(component.getPreferredSize().width, TITLE_HEIGHT);
		component.setPreferredSize(size);
		component.setMinimumSize(size);
	}

	/**
	 * Duplicates are allowed: an observer added twice is notified twice, and a remove takes out
	 * one occurrence.
	 */
	public void attatchObserver(ILayerObserver observer) {
		observers.add(observer);
	}

	public void detatchObserver(ILayerObserver observer) {
		observers.remove(observer);
	}

	public void notifyObservers() {
		// Observers are called in the order they were added.
		for (int i = 0; i < observers.size(); i++) {
			observers.get(i).layerStateChanged();
		}
	}
}
