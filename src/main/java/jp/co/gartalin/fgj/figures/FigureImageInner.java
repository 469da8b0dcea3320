/*
 * Holds the image for a picture figure and keeps it within a size cap: setImage stores images
 * whose sides are both at most doResamplingThresholdSize as given, and otherwise swaps in a
 * ReplicateScaleFilter copy scaled so the longer side equals the cap, keeping the aspect ratio.
 */
package jp.co.gartalin.fgj.figures;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;

/**
 * FigureImageで扱う、画像情報の永続データ成分を表すValueObjectです。
 */
public class FigureImageInner implements IFigureInner, Cloneable {

	/**
	 * ペイントするイメージ
	 */
	protected Image image = null;

	/**
	 * 画像をプログラム中のS/W処理によりリサンプリングするか否かの閾値
	 */
	protected int doResamplingThresholdSize = 2000;

	/**
	 * コンストラクタ
	 * 
	 * @param image
	 *            Image
	 * @param angle
	 *            画像の回転角度
	 */
	public FigureImageInner(final Image image, final double angle) {
		setImage(image);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param image
	 *            Image
	 */
	public FigureImageInner(final Image image) {
		this(image, 0.0);
	}

	/**
	 * コンストラクタ
	 */
	public FigureImageInner() {
	}

	/**
	 * イメージが空か判定する。
	 * 
	 * @return boolean イメージが空の場合true (imageがnull)
	 */
	@Override
	public boolean isEmpty() {
		if (this.image == null) {
			return true;
		}
		return false;
	}

	/**
	 * 画像を返す。
	 * 
	 * @return Image
	 */
	public Image getImage() {
		return this.image;
	}

	/**
	 * 画像をセットする。
	 * 
	 * @param image
	 *            Image
	 */
	public void setImage(final Image image) {
		if (image.getHeight(null) <= this.doResamplingThresholdSize
				&& image.getWidth(null) <= this.doResamplingThresholdSize) {
			this.image = image;
		} else {
			final int w = image.getWidth(null);
			final int h = image.getHeight(null);
			final Dimension size = new Dimension();

			// Integer maths picks the longer side. For 4000x3000: 2000*3000/4000 = 1500 < 2000, so
			// the size is 2000x1500. For 1000x4000: 2000*4000/1000 = 8000, so the size is
			// 500x2000.
			if (this.doResamplingThresholdSize * h / w < this.doResamplingThresholdSize) {
				size.setSize(this.doResamplingThresholdSize, this.doResamplingThresholdSize * h / w);
			} else {
				size.setSize(this.doResamplingThresholdSize * w / h, this.doResamplingThresholdSize);
			}

			final ReplicateScaleFilter filter = new ReplicateScaleFilter(size.width, size.height);
			final FilteredImageSource fis = new FilteredImageSource(image.getSource(), filter);
			this.image = Toolkit.getDefaultToolkit().createImage(fis);
		}
	}

	/**
	 * 複製を返す。
	 * 
	 * @return Object
	 */
	@Override
	public synchronized Object clone() {
		try {
			final FigureImageInner c = (FigureImageInner) super.clone();
			if (this.image != null) {
				// The copy gets the same Image reference when it is within the cap.
				c.setImage(this.image);
			}
			return c;
		} catch (final CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone() is not expected to throw here.
			throw new InternalError();
		}
	}
}
