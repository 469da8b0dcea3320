/*
 * Flips the image horizontally. Each output row is built in one reused buffer by reading its
 * source row backwards, then handed to the consumer as a single complete scanline.
 */
package jp.co.gartalin.fgj.image;

/**
 * 画像を左右反転します。
 */
public class MirrorFilter extends AbstractSinglePassImageFilter {

	/**
	 * 変換後のサイズ（原画像と同じ）をセットします。
	 */
	public void setDimensions(int width,int height){
		super.setDimensions(width,height);
		consumer.setDimensions(width,height);
	}

	/**
	 * 画像を変換します。出力の x 列目には原画像の (幅-1-x) 列目を渡します。
	 */
	protected void filterImage(){
		int[]p=new int[orgSize.width];

		for(int y=0;y<orgSize.height;y++){
			for(int x=0;x<orgSize.width;x++){
				// With width 4, p[0] takes column 3 of row y and p[3] takes column 0 of the same
				// row.
				p[x]=org[(orgSize.width-1-x)+y*orgSize.width];
			}
			consumer.setPixels(0,y,orgSize.width,1,defaultRGB,p,0,orgSize.width);
		}
	}

	/**
	 * SINGLEPASSとTOPDOWNLEFTRIGHTとCOMPLETESCANLINESフラグをセットし、SINGLEFRAMEフラグを引き継ぎます。
	 */
	public void setHints(int hint) {
		consumer.setHints(SINGLEPASS|TOPDOWNLEFTRIGHT|COMPLETESCANLINES|(hint&SINGLEFRAME));
	}
}
