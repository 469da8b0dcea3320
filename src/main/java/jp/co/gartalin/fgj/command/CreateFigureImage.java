package jp.co.gartalin.fgj.command;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgOptionPane;

/**
 * 選択されているレイヤーに対して、画像オブジェクトを作成するコマンドクラス
 * 
 * 
 */
public class CreateFigureImage extends AbstractAction implements IAction {

	private FgCanvas canvas;

	private String key;
	
	// ** Figureの大きさ
	private Rectangle2D.Double bounds = null;

	// ** Figure の線色
	private Color drawColor = null;

	// ** Figure の塗りつぶし色
	private Color fillColor = null;

	// ** Figure の線スタイル
	private Stroke stroke = null;
	
	// 画像オブジェクトのプロパティ
	private FigureImageInner property = null;
	
	// 選択状態かどうかを格納するフラグ
	private boolean isSelected = false;

	/**
	 * デフォルトコンストラクタ
	 * 
	 * @param canvas
	 *            FgCanvas のインスタンス
	 * @param key
	 *            コマンド名
	 * @param bounds
	 *            Figure の大きさ
	 * @param drawColor
	 *            線色 (null の場合は既定値)
	 * @param fillColor
	 *            塗りつぶし色 (null の場合は既定値)
	 * @param stroke
	 *            線スタイル (null の場合は既定値)
	 * @param property
	 *            画像オブジェクトのプロパティ
	 * @param isSelected
	 *            選択状態かどうか
	 */
	public CreateFigureImage(final FgCanvas canvas, 
			final String key, 
			final Rectangle2D.Double bounds,
			final Color drawColor, 
			final Color fillColor, 
			final Stroke stroke, 
			final FigureImageInner property,
			final boolean isSelected
	) {
		super(key);
		// Unlike the other commands, the stored "Default" value is the fixed text
		// CreateFigureImage rather than the key.
		putValue("Default", "CreateFigureImage");
		this.canvas = canvas;
		this.key = key;
		// Null arguments are replaced here, once, so every run reuses the same resolved values.
		// The line colour defaults to FgColor.white, and fill colour and stroke default to the
		// FigureImage defaults.
		this.drawColor = (drawColor == null) ? FgColor.white : drawColor;
		this.fillColor = (fillColor == null) ? FigureImage.defaultFillColor : fillColor;
		this.stroke = (stroke == null) ? FigureImage.defaultStroke : stroke;
		// Bounds and property are stored as given, without a null check, and the same objects are
		// passed to every addFigure call.
		this.bounds = bounds;
		this.property = property;
		this.isSelected = isSelected;
	}

	/**
	 * Command の実行
	 * 
	 * @param e
	 *            ActionEvent のインスタンス
	 */
	public void actionPerformed(final ActionEvent e) {
		final FgLayer layer = canvas.getSelectedLayer();
		// If no layer is selected, nothing is created.
		if (layer != null) {
			try {
				// This string must match the fully qualified name of the FigureImage class
				// imported above. A full layer throws IndexOutOfBoundsException, which is shown as
				// an error dialog.
				layer.addFigure("jp.co.gartalin.fgj.figures.FigureImage", bounds, drawColor, fillColor, stroke, property, isSelected);
			} catch (final IndexOutOfBoundsException ex) {
				FgOptionPane.showErrorDialog(canvas, "これ以上オブジェクトを追加できません。", "筆ぐるめ");
			}
		}
	}

	@Override
	public String getActionName() {
		return key;
	}

}
