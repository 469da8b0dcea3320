package jp.co.gartalin.fgj.figures;

import java.awt.Color;
import java.awt.Component;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import jp.co.gartalin.fgj.util.FigureToolkit;

/**
 * 長方形の描画を行うクラス
 */
public class FigureRectangle extends AbstractFigureShape implements IFigure {

	/**
	 * コンストラクタ(1)
	 * 
	 * @param x1
	 *            始点のX座標
	 * @param y1
	 *            始点のY座標
	 * @param x2
	 *            終点のX座標
	 * @param y2
	 *            終点のY座標
	 * @param angle
	 *            角度
	 * @param draw
	 *            線の色
	 * @param fill
	 *            塗りつぶし色
	 * @param stroke
	 *            線パターン
	 * @param isEditable
	 *            編集可能フラグ
	 * @param isSelected
	 *            選択状態
	 * @param isSelectable
	 *            選択可能フラグ
	 * @param isRemovable
	 *            削除可能フラグ
	 */
	public FigureRectangle(final double x1, final double y1, final double x2, final double y2, final double angle,
			final Color draw, final Color fill, final Stroke stroke, final boolean isEditable, final boolean isSelected,
			final boolean isSelectable, final boolean isRemovable) {
		super(x1, y1, x2, y2, angle, draw, fill, stroke, isEditable, isSelected, isSelectable, isRemovable);
	}

	/**
	 * コンストラクタ(2)
	 * 
	 * @param x1
	 *            始点のX座標
	 * @param y1
	 *            始点のY座標
	 * @param x2
	 *            終点のX座標
	 * @param y2
	 *            終点のY座標
	 * @param angle
	 *            角度
	 * @param draw
	 *            線の色
	 * @param fill
	 *            塗りつぶし色
	 * @param stroke
	 *            線パターン
	 */
	public FigureRectangle(final double x1, final double y1, final double x2, final double y2, final double angle,
			final Color draw, final Color fill, final Stroke stroke) {
		super(x1, y1, x2, y2, angle, draw, fill, stroke);
	}

	/**
	 * コンストラクタ(3)
	 * 
	 * @param x1
	 *            始点のX座標
	 * @param y1
	 *            始点のY座標
	 * @param x2
	 *            終点のX座標
	 * @param y2
	 *            終点のY座標
	 * @param angle
	 *            角度
	 * @param isEditable
	 *            編集可能フラグ
	 * @param isSelected
	 *            選択状態
	 * @param isSelectable
	 *            選択可能フラグ
	 * @param isRemovable
	 *            削除可能フラグ
	 */
	public FigureRectangle(final double x1, final double y1, final double x2, final double y2, final double angle,
			final boolean isEditable, final boolean isSelected, final boolean isSelectable, final boolean isRemovable) {
		super(x1, y1, x2, y2, angle, isEditable, isSelected, isSelectable, isRemovable);
	}

	/**
	 * コンストラクタ(4)
	 * 
	 * @param x1
	 *            始点のX座標
	 * @param y1
	 *            始点のY座標
	 * @param x2
	 *            終点のX座標
	 * @param y2
	 *            終点のY座標
	 * @param angle
	 *            角度
	 */
	public FigureRectangle(final double x1, final double y1, final double x2, final double y2, final double angle) {
		// Defaults are editable, not selected, selectable and removable.
		super(x1, y1, x2, y2, angle, true, false, true, true);
	}

	/**
	 * コンストラクタ(5)
	 * 
	 * @param isEditable
	 *            編集可能フラグ
	 * @param isSelected
	 *            選択状態
	 * @param isSelectable
	 *            選択可能フラグ
	 * @param isRemovable
	 *            削除可能フラグ
	 */
	public FigureRectangle(final boolean isEditable, final boolean isSelected, final boolean isSelectable,
			final boolean isRemovable) {
		super(isEditable, isSelected, isSelectable, isRemovable);
	}

	/**
	 * コンストラクタ
	 */
	public FigureRectangle() {
	};

	/**
	 * 複製を生成します。
	 * 
	 * @return IFigure インスタンス
	 */
	@Override
	public IFigure duplicate() {
		// Only coordinates, angle, colours and stroke are passed, so the copy takes whatever flags
		// that constructor gives it. Selection is reapplied afterwards.
		final FigureRectangle figure = new FigureRectangle(this.x1, this.y1, this.x2, this.y2, this.angle, this.drawColor,
				this.fillColor, this.stroke);
		figure.setSelected(isSelected());
		return figure;
	}

	/**
	 * 四角形の、回転後の外枠を返す。
	 * 
	 * @return Shape
	 */
	@Override
	public Shape getShape() {
		return getAngledBounds();
	}

	/**
	 * 四角形の、回転前の外枠を返す
	 * 
	 * @return Shape
	 */
	@Override
	public Shape getShape(final double x1, final double y1, final double x2, final double y2) {
		return getAngledBounds(x1, y1, x2, y2);
	}

	/**
	 * 任意の座標、任意角度の四角形の、回転後の外枠を返す
	 * 
	 * @return Shape
	 */
	@Override
	public Shape getShape(final double x1, final double y1, final double x2, final double y2, final double angle) {
		// The given rectangle is rotated about this figure's centre, not about its own.
		return getAngledBounds(x1, y1, x2, y2, getCentre(), angle);
	}

	/**
	 * 左上、右下の座標からなる矩形の上にpointがあるかを調べる。
	 * 
	 * @param x
	 *            X座標(論理座標)
	 * @param y
	 *            Y座標(論理座標)
	 * @return 実線部分でtrue fillColorがnullでないとき内部領域を含む。
	 */
	@Override
	public boolean isPointed(final double x, final double y) {
		// Map the point back into the unrotated frame so the axis-aligned tests apply.
		final Point2D.Double p = getInverseRotatedPoint(x, y);
		// With no fill only the outline is hit; with a fill the interior counts too. FigureImage
		// overrides this and ignores the fill.
		if (this.fillColor == null) {
			return FigureToolkit.onBounds(this.x1, this.y1, this.x2, this.y2, p.x, p.y);
		}
		return FigureToolkit.insideBounds(this.x1, this.y1, this.x2, this.y2, p.x, p.y);
	}

	/**
	 * There is no editor for plain rectangles, so callers get null rather than the figure.
	 */
	@Override
	public IFigure edit(final Component parent) {
		return null;
	}

	/**
	 * Rectangles accept no transform codes, and this does nothing.
	 */
	@Override
	public void transform(final int transform, final Object[] param) {
	}
}
