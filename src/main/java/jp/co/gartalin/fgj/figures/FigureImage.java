package jp.co.gartalin.fgj.figures;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ReplicateScaleFilter;

import javax.swing.ImageIcon;

import jp.co.gartalin.fgj.figures.editor.BorderEditor;
import jp.co.gartalin.fgj.figures.editor.BrightEditor;
import jp.co.gartalin.fgj.figures.editor.ChromaEditor;
import jp.co.gartalin.fgj.figures.editor.ClipEditor;
import jp.co.gartalin.fgj.figures.editor.ContrastEditor;
import jp.co.gartalin.fgj.figures.editor.UnsharpEditor;
import jp.co.gartalin.fgj.image.AlphaFilter;
import jp.co.gartalin.fgj.image.BrightFilter;
import jp.co.gartalin.fgj.image.ChromaFilter;
import jp.co.gartalin.fgj.image.FlipFilter;
import jp.co.gartalin.fgj.image.MirrorFilter;
import jp.co.gartalin.fgj.image.RotateFilter;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FigureToolkit;
import jp.co.gartalin.fgj.util.ImageToolkit;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 画像のペイントを行うクラス
 */
public class FigureImage extends FigureRectangle implements IFigure, IHaveFigureInner {

	/**
	 * ペイントする画像のプロパティー
	 */
	protected FigureImageInner property = new FigureImageInner();

	/**
	 * Fixed colour used only by drawFrame; unlike the draw and fill colours it cannot be changed.
	 */
	private final Color frameColor = FgColor.darkGray;
	/**
	 * Only constructors (2) and (8) and setFrameVisible change this flag; drawFrame itself never
	 * reads it.
	 */
	private boolean isFrameVisible = true;

	public static final Color defaultDrawColor = FgColor.transparent;
	public static final Color defaultFillColor = FgColor.transparent;
	public static final Stroke defaultStroke = null;

	/**
	 * Mode codes accepted by editImageFilter and filterImage. FILTER_ALPHA has no editor dialog,
	 * so editImageFilter returns the figure unchanged for it.
	 */
	public static final int FILTER_CHROMA = 50;
	public static final int FILTER_CLIP = 51;
	public static final int FILTER_ALPHA = 52;
	public static final int FILTER_BRIGHT = 53;
	public static final int FILTER_CONTRAST = 54;
	public static final int FILTER_UNSHARP = 55;

	/**
	 * コンストラクタ(1)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 * @param draw
	 *            線の色
	 * @param fill
	 *            塗りつぶし色
	 * @param stroke
	 *            線パターン
	 * @param image
	 *            イメージ
	 * @param isEditable
	 *            編集可能フラグ
	 * @param isSelected
	 *            選択状態
	 * @param isSelectable
	 *            選択可能フラグ
	 * @param isRemovable
	 *            削除可能フラグ
	 */
	public FigureImage(final double x1, final double y1, final double angle, final Color draw, final Color fill,
			final Stroke stroke, final Image image, final boolean isEditable, final boolean isSelected,
			final boolean isSelectable, final boolean isRemovable) {
		super(isEditable, isSelected, isSelectable, isRemovable);
		this.x1 = x1;
		this.y1 = y1;
		this.angle = angle;
		this.drawColor = draw;
		this.fillColor = fill;
		this.stroke = stroke;

		// FigureImageInner.setImage reads the image size, so a null image is left unset and the
		// figure stays empty.
		if (image != null) {
			this.property.setImage(image);
		}
		// Must follow the x1 and y1 assignments, since x2 and y2 are derived from them and from
		// the image size.
		this.recalcBounds();
	}

	/**
	 * コンストラクタ(2)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param x2
	 *            右下点のX座標
	 * @param y2
	 *            右下点のY座標
	 * @param angle
	 *            角度
	 * @param draw
	 *            線の色
	 * @param fill
	 *            塗りつぶし色
	 * @param stroke
	 *            線パターン
	 * @param image
	 *            イメージ
	 * @param isEditable
	 *            編集可能フラグ
	 * @param isSelected
	 *            選択状態
	 * @param isSelectable
	 *            選択可能フラグ
	 * @param isRemovable
	 *            削除可能フラグ
	 * @param isFrameVisible
	 *            フレーム表示可能フラグ
	 */
	public FigureImage(final double x1, final double y1, final double x2, final double y2, final double angle,
			final Color draw, final Color fill, final Stroke stroke, final Image image, final boolean isEditable,
			final boolean isSelected, final boolean isSelectable, final boolean isRemovable,
			final boolean isFrameVisible) {
		super(x1, y1, x2, y2, angle, isEditable, isSelected, isSelectable, isRemovable);
		this.drawColor = draw;
		this.fillColor = fill;
		this.stroke = stroke;
		// Assigned directly, so neither resampling nor recalcBounds runs and the given x2 and y2
		// are kept as they are.
		this.property.image = image;
		this.isFrameVisible = isFrameVisible;
	}

	/**
	 * コンストラクタ(3)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 * @param draw
	 *            線の色
	 * @param fill
	 *            塗りつぶし色
	 * @param stroke
	 *            線パターン
	 * @param image
	 *            イメージ
	 */
	public FigureImage(final double x1, final double y1, final double angle, final Color draw, final Color fill,
			final Stroke stroke, final Image image) {
		this(x1, y1, angle, draw, fill, stroke, image, true, false, true, true);
	}

	/**
	 * コンストラクタ(4)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 * @param draw
	 *            線の色
	 * @param fill
	 *            塗りつぶし色
	 * @param stroke
	 *            線パターン
	 * @param inner
	 *            FigureImageInner
	 */
	public FigureImage(final double x1, final double y1, final double angle, final Color draw, final Color fill,
			final Stroke stroke, final FigureImageInner inner) {
		// Bounds are derived from inner.image first. The inner object itself then replaces the
		// default property and is held without copying.
		this(x1, y1, angle, draw, fill, stroke, inner.image);
		this.property = inner;
	}

	/**
	 * コンストラクタ(5)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 * @param image
	 *            イメージ
	 */
	public FigureImage(final double x1, final double y1, final double angle, final Image image) {
		this(x1, y1, angle, FgColor.transparent, defaultFillColor, defaultStroke, image);
	}

	/**
	 * コンストラクタ(6)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 * @param inner
	 *            FigureImageInner
	 */
	public FigureImage(final double x1, final double y1, final double angle, final FigureImageInner inner) {
		this(x1, y1, angle, FgColor.transparent, defaultFillColor, defaultStroke, inner);
	}

	/**
	 * コンストラクタ(7)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 * @param image
	 *            イメージ
	 * @param isEditable
	 *            編集可能フラグ
	 * @param isSelected
	 *            選択状態
	 * @param isSelectable
	 *            選択可能フラグ
	 * @param isRemovable
	 *            削除可能フラグ
	 */
	public FigureImage(final double x1, final double y1, final double angle, final Image image, final boolean isEditable,
			final boolean isSelected, final boolean isSelectable, final boolean isRemovable) {
		this(x1, y1, angle, FgColor.transparent, defaultFillColor, defaultStroke, image, isEditable, isSelected,
				isSelectable, isRemovable);
	}

	/**
	 * コンストラクタ(8)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 * @param image
	 *            イメージ
	 * @param isEditable
	 *            編集可能フラグ
	 * @param isSelected
	 *            選択状態
	 * @param isSelectable
	 *            選択可能フラグ
	 * @param isRemovable
	 *            削除可能フラグ
	 * @param isFrameVisible
	 *            フレーム表示可能フラグ
	 */
	public FigureImage(final double x1, final double y1, final double angle, final Image image, final boolean isEditable,
			final boolean isSelected, final boolean isSelectable, final boolean isRemovable,
			final boolean isFrameVisible) {
		this(x1, y1, angle, FgColor.transparent, defaultFillColor, defaultStroke, image, isEditable, isSelected,
				isSelectable, isRemovable);
		// Set after delegation because the delegated constructor has no frame parameter.
		this.isFrameVisible = isFrameVisible;
	}

	/**
	 * コンストラクタ(9)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 * @param inner
	 *            FigureImageInner
	 * @param isEditable
	 *            編集可能フラグ
	 * @param isSelected
	 *            選択状態
	 * @param isSelectable
	 *            選択可能フラグ
	 * @param isRemovable
	 *            削除可能フラグ
	 */
	public FigureImage(final double x1, final double y1, final double angle, final FigureImageInner inner,
			final boolean isEditable, final boolean isSelected, final boolean isSelectable, final boolean isRemovable) {
		this(x1, y1, angle, FgColor.transparent, defaultFillColor, defaultStroke, inner.image, isEditable, isSelected,
				isSelectable, isRemovable);
		// As in (4), the passed inner becomes the live property.
		this.property = inner;
	}

	/**
	 * コンストラクタ(10)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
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
	public FigureImage(final double x1, final double y1, final double angle, final boolean isEditable,
			final boolean isSelected, final boolean isSelectable, final boolean isRemovable) {
		this(x1, y1, angle, FgColor.transparent, defaultFillColor, defaultStroke, null, isEditable, isSelected,
				isSelectable, isRemovable);
	}

	/**
	 * コンストラクタ(11)
	 * 
	 * @param x1
	 *            左上点のX座標
	 * @param y1
	 *            左上点のY座標
	 * @param angle
	 *            角度
	 */
	public FigureImage(final double x1, final double y1, final double angle) {
		this(x1, y1, angle, true, false, true, true);
	}

	/**
	 * コンストラクタ
	 */
	public FigureImage() {
		this(0.0, 0.0, 0.0, true, false, true, true);
	}

	/**
	 * FigureImageを複製する
	 * 
	 * @return IFigure FigureImage
	 */
	@Override
	public IFigure duplicate() {
		// The clone is used only for its image, and setImage keeps the same object while it is
		// within the resampling threshold, so both figures can share one Image. The copy gets a
		// fresh default inner and keeps these exact bounds.
		final FigureImage figure = new FigureImage(this.x1, this.y1, this.x2, this.y2, this.angle, this.drawColor,
				this.fillColor, this.stroke, ((FigureImageInner) this.property.clone()).image, this.isEditable,
				this.isSelected, this.isSelectable, this.isRemovable, this.isFrameVisible);
		figure.setSelected(isSelected());
		return figure;
	}

	/**
	 * 指定した座標がFigureImage上にあるかを調べる。
	 * 
	 * @param x
	 *            マウス位置の論理座標のX座標
	 * @param y
	 *            マウス位置の論理座標のY座標
	 * @return boolean 指定座標が枠線上または枠内であればtrue
	 */
	@Override
	public boolean isPointed(final double x, final double y) {

		// Undo the rotation first so an axis-aligned test works. The whole rectangle counts as a
		// hit, whatever the fill colour.
		final Point2D.Double p = getInverseRotatedPoint(x, y);
		return FigureToolkit.insideBounds(this.x1, this.y1, this.x2, this.y2, p.x, p.y);
	}

	/**
	 * 指定したGraphics上にこのFigureImageの枠を描画する。
	 * 
	 * @param g
	 *            Graphics
	 */
	public void drawFrame(final Graphics2D g) {
		g.setColor(this.frameColor);
		// Draws the rotated outline without checking isFrameVisible.
		final Shape shape = getAngledBounds();
		g.draw(shape);
	}

	/**
	 * 指定したGraphics上にこのFigureImageを拡大（倍率multi）して描画する
	 * 
	 * @param g2
	 *            Graphics
	 * @param multi
	 *            倍率
	 */
	@Override
	public void draw(final Graphics2D g2, final double multi) {
		// Restoring the saved transform keeps the scale from accumulating across calls. Colour,
		// stroke and hints set by draw are not restored.
		final AffineTransform afSave = g2.getTransform();
		g2.scale(multi, multi);
		draw(g2);
		g2.setTransform(afSave);
	}

	/**
	 * 指定したGraphics上にこのFigureImageを描画する
	 * 
	 * @param g2
	 *            Graphics
	 */
	@Override
	public void draw(final Graphics2D g2) {
		setRenderingHints();
		g2.setRenderingHints(this.renderHints);

		if (!this.property.isEmpty()) {
			super.fillShape(g2);

			final Image image = new ImageIcon(getAngledImage()).getImage();
			final double aw = getAngledWidth();
			final double ah = getAngledHeight();
			// Centre the rotated image's bounding size on the rectangle centre. For x1 = 0, x2 =
			// 100 and an angled width of 140, x = -20.
			final double x = (this.x1 + this.x2 - aw) / 2;
			final double y = (this.y1 + this.y2 - ah) / 2;

			// With a null observer no repaint is requested, so the image is fully loaded through
			// ImageIcon above before it is drawn.
			g2.drawImage(image, (int) x, (int) y, (int) aw, (int) ah, null);
			super.drawShape(g2);
		} else {
			super.fillShape(g2);

			// Placeholder for an empty figure. It is centred but not rotated.
			final ImageIcon img = (ImageIcon) ResourceLoader.getIcon("/resources/blank_image.gif");
			if (img != null) {
				final int w = img.getIconWidth();
				final int h = img.getIconHeight();
				final int x = (int) (getWidth() / 2);
				final int y = (int) (getHeight() / 2);

				// With x1 = 10, width 100 and a 32 pixel icon, the icon starts at 10 + 50 - 16 =
				// 44.
				g2.drawImage(img.getImage(), (int) (this.x1 + x - w / 2), (int) (this.y1 + y - h / 2), w, h, null);
			} else {
				// No icon is available, so a red cross is drawn instead.
				g2.setColor(Color.red);
				g2.setStroke(new BasicStroke(4));
				// Dividing by 2.2 rather than 2 leaves a short cross at the centre. For width 110,
				// x = 50 and each stroke spans 10 units across.
				final int x = (int) (getWidth() / 2.2);
				final int y = (int) (getHeight() / 2.2);
				g2.drawLine((int) (this.x1 + x), (int) (this.y1 + y), (int) (this.x2 - x), (int) (this.y2 - y));
				g2.drawLine((int) (this.x1 + x), (int) (this.y2 - y), (int) (this.x2 - x), (int) (this.y1 + y));
			}
			super.drawShape(g2);
		}
	}

	/**
	 * 画像のサイズから、指定した座標値に合わせた描画領域に基づく座標を算出する。
	 */
	public void recalcBounds() {
		// The long side is capped at 150 and the aspect ratio is kept. 150d forces floating
		// division, so 600 × 300 gives 150 × 75.
		if (this.property.image != null) {
			final int w = this.property.image.getWidth(null);
			final int h = this.property.image.getHeight(null);

			// Square images larger than 150 take this branch.
			if (w >= h && w > 150d) {
				this.x2 = this.x1 + 150d;
				this.y2 = this.y1 + 150d * h / w;
			} else if (w <= h && h > 150d) {
				this.y2 = this.y1 + 150d;
				this.x2 = this.x1 + 150d * w / h;
			} else {
				this.x2 = this.x1 + w;
				this.y2 = this.y1 + h;
			}
		} else {
			// Without an image the figure is a 150 square.
			this.x2 = this.x1 + 150d;
			this.y2 = this.y1 + 150d;
		}

	}

	/**
	 * 画像をセットする。
	 * 
	 * @param image
	 *            Image
	 */
	protected void setImage(final Image image) {
		// Silently ignored for non-editable figures. The field is assigned directly, so no
		// resampling happens here.
		if (this.isEditable) {
			this.property.image = image;
			this.recalcBounds();
		}
	}

	/**
	 * 画像を取り出す。
	 * 
	 * @return Image
	 */
	public Image getImage() {
		return this.property.image;
	}

	/**
	 * At angle 0 the stored image is returned untouched; otherwise a new image is built on every
	 * call. The image must be non-null when the angle is nonzero, and draw calls this only for a
	 * non-empty property.
	 */
	public Image getAngledImage() {
		Image image = this.property.image;

		// 角度補正時のみ
		if (this.angle != 0.0) {

			// Scales to twice the figure size in pixels, truncating before doubling: a 150.7 ×
			// 75.4 figure gives 300 × 150.
			final ReplicateScaleFilter replicateScaleFilter = new ReplicateScaleFilter((int) getWidth() * 2,
					(int) getHeight() * 2);
			final ImageFilter rotateFilter = new RotateFilter(Math.toRadians(-this.angle));

			image = Toolkit.getDefaultToolkit()
					.createImage(new FilteredImageSource(image.getSource(), replicateScaleFilter));
			image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), rotateFilter));
		}

		return image;
	}

	/**
	 * 図形データ成分のValueObjectを返します。
	 * 
	 * @return IFigureInner
	 */
	@Override
	public IFigureInner getProperty() {
		// Returns the live object, so changes to it affect this figure.
		return this.property;
	}

	/**
	 * 図形データ成分のValueObjectを設定します。
	 * 
	 * @param property
	 *            図形データ成分のValueObject
	 */
	@Override
	public void setProperty(final IFigureInner property) {
		// Anything other than a FigureImageInner throws ClassCastException.
		this.property = (FigureImageInner) property;
		// Setting the same image again reruns recalcBounds, so x2 and y2 are reset from the image
		// size. For non-editable figures the property is still replaced but the bounds stay.
		setImage(this.property.image);
	}

	/**
	 * 図形を囲む矩形の表示フラグを設定する。
	 * 
	 * @param isFrameVisible
	 *            矩形表示フラグ
	 */
	@Override
	public void setFrameVisible(final boolean isFrameVisible) {
		this.isFrameVisible = isFrameVisible;
	}

	/**
	 * 図形を囲む矩形の表示フラグを返す。
	 * 
	 * @return boolean 矩形の表示フラグ
	 * @see jp.co.gartalin.fgj.figures.IFigure#isFrameVisible()
	 */
	@Override
	public boolean isFrameVisible() {
		return this.isFrameVisible;
	}

	/**
	 * 図形の情報を編集する。
	 * 
	 * @return IFigure 編集後の図形インスタンス
	 */
	@Override
	public IFigure edit(final Component parent) {
		return BorderEditor.showDialog(parent, "領域設定", this);
	}

	/**
	 * 図形の情報を編集する。
	 * 
	 * @return IFigure 編集後の図形インスタンス
	 */
	public IFigure editImageFilter(final Component parent, final int filterMode) {
		// FILTER_ALPHA and unknown modes open no dialog and return this figure.
		switch (filterMode) {
		case FILTER_CHROMA:
			return ChromaEditor.showDialog(parent, "透明色設定", this);
		case FILTER_CLIP:
			return ClipEditor.showDialog(parent, "切り抜き", this);
		case FILTER_BRIGHT:
			return BrightEditor.showDialog(parent, "明るさ", this);
		case FILTER_CONTRAST:
			return ContrastEditor.showDialog(parent, "コントラスト", this);
		case FILTER_UNSHARP:
			return UnsharpEditor.showDialog(parent, "アンシャープマスク", this);
		}

		return this;
	}

	/**
	 * Codes 10 and 11 only change the angle by plus or minus 90 degrees, while 12 and 13 rewrite
	 * the pixels. Other codes do nothing, and param is not read.
	 */
	@Override
	public void transform(final int transform, final Object[] param) {
		ImageFilter filter = null;
		Double angle = null;
		switch (transform) {
		case 10:
			angle = Double.valueOf(90.0);
			break;
		case 11:
			angle = Double.valueOf(-90.0);
			break;
		case 12:
			filter = new FlipFilter();
			break;
		case 13:
			filter = new MirrorFilter();
			break;
		}

		// An empty image frame has no pixels to flip or mirror.
		if (filter != null && this.property.getImage() != null) {
			final FilteredImageSource fis = new FilteredImageSource(this.property.getImage().getSource(), filter);
			final Image filtered = Toolkit.getDefaultToolkit().createImage(fis);
			// Goes through the inner's setImage so the resampling threshold applies. Bounds are
			// not recalculated.
			this.property.setImage(filtered);
		}
		if (angle != null) {
			addAngle(angle);
		}
	}

	public void filterImage(final int mode, final Object[] param) {

		final Image image = this.property.image;

		// A plain ImageFilter passes pixels through unchanged, so unknown modes still yield a new
		// image from the same source.
		ImageFilter filter = new ImageFilter();
		Image filtered = null;

		switch (mode) {
		case FILTER_CHROMA:
			// param[0] must be a Color and param[1] a String holding an integer.
			filter = new ChromaFilter((Color) param[0], Integer.valueOf((String) param[1]).intValue());
			break;

		case FILTER_CLIP:
			final Rectangle rect = (Rectangle) param[0];
			// The rectangle is in image pixel coordinates. Figure bounds are not recalculated
			// after cropping.
			filter = new CropImageFilter(rect.x, rect.y, rect.width, rect.height);
			break;

		case FILTER_ALPHA:
			filter = new AlphaFilter(Integer.parseInt(param[0].toString()));
			break;

		case FILTER_BRIGHT:
			// The parameter is scaled by 2.5 and truncated: 40 gives 100, and 3 gives 7.
			filter = new BrightFilter((int) (Integer.parseInt(param[0].toString()) * 2.5));
			break;

		case FILTER_CONTRAST:
			// Contrast and unsharp build the result directly and skip the filter below.
			filtered = ImageToolkit.getContrastImage(image, Integer.parseInt(param[0].toString()));
			break;

		case FILTER_UNSHARP:
			filtered = ImageToolkit.getUnsharpImage(image, Integer.parseInt(param[0].toString()));
			break;
		}

		// Only the filter-based modes reach this step.
		if (filtered == null) {
			final FilteredImageSource fis = new FilteredImageSource(image.getSource(), filter);
			filtered = Toolkit.getDefaultToolkit().createImage(fis);
		}

		this.property.setImage(filtered);
		// Flushing drops any cached pixel data of the new image so it is produced again from its
		// source when next drawn.
		this.property.image.flush();
	}
}
