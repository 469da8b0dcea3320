/*
 * Flips the image vertically. Each output row is sent straight from the source pixel array org at
 * the offset of the mirrored row, so no copy buffer is needed.
 */
package jp.co.gartalin.fgj.image;

/**
 * 画像を上下反転します。
 */
public class FlipFilter extends AbstractSinglePassImageFilter {

	/**
	 * 変換後のサイズ（原画像と同じ）をセットします。
	 */
	public void setDimensions(int width,int height){
		super.setDimensions(width,height);
		consumer.setDimensions(width,height);
	}

	/**
	 * 画像を変換します。出力の y 行目には原画像の (高さ-1-y) 行目を渡します。
	 */
	protected void filterImage(){
		for(int y=0;y<orgSize.height;y++){
			// With height 4, output row 0 reads from offset 3*width and row 3 reads from offset 0;
			// the scansize is the width.
			consumer.setPixels(0,y,orgSize.width,1,defaultRGB,org,(orgSize.height-1-y)*orgSize.width,orgSize.width);
		}
	}

	/**
	 * SINGLEPASSとTOPDOWNLEFTRIGHTとCOMPLETESCANLINESフラグをセットし、SINGLEFRAMEフラグを引き継ぎます。
	 */
	public void setHints(int hint) {
		consumer.setHints(SINGLEPASS|TOPDOWNLEFTRIGHT|COMPLETESCANLINES|(hint&SINGLEFRAME));
	}
}
