/*
 * Box-blurs the cached image by averaging alpha, red, green and blue over the square of radius
 * range around each pixel, clipped at the image edges, and emits the result one row at a time.
 */
package jp.co.gartalin.fgj.image;

/**
 * 画像をぼかします。
 * 周囲のピクセルの単純平均を取ります。
 */
public class BlurringFilter extends AbstractSinglePassImageFilter {

    /**
     * 平均を取る範囲です。
     */
    private int range;

    /**
     * 画像を平均化するためのフィルタを生成します。
     *
     * @param range 平均をとる範囲
     */
    public BlurringFilter(int range) {
        this.range = range;
    }

	/**
	 * 変換後のサイズをセットします。
	 */
	public void setDimensions(int width,int height){
		super.setDimensions(width,height);
		// The output keeps the source size, and the base class does not forward it.
		consumer.setDimensions(width,height);
	}

	/**
	 * 画像を変換します。
	 */
	protected void filterImage(){
		int[]p=new int[orgSize.width];

		for(int y=0;y<orgSize.height;y++){
			for(int x=0;x<orgSize.width;x++){

				int a,r,g,b,s;

				a=r=g=b=s=0;
				for(int ix=-range;ix<=range;ix++){
					for(int iy=-range;iy<=range;iy++){
						// Only in-bounds neighbours count toward s, so with range 1 a corner pixel
						// averages 4 pixels, not 9.
						if(x+ix>=0&&x+ix<orgSize.width&&y+iy>=0&&y+iy<orgSize.height){
							int rgb=org[x+ix+(y+iy)*orgSize.width];
							a+=(rgb>>24)&0xff;
							r+=(rgb>>16)&0xff;
							g+=(rgb>>8)&0xff;
							b+=(rgb>>0)&0xff;
							s++;
						}
					}
				}
				// Integer division truncates each channel, e.g. red values 255 and 254 average to
				// 254.
				p[x]=(a/s)<<24|(r/s)<<16|(g/s)<<8|(b/s)<<0;
			}
			// The single row buffer is reused and sent per row, matching the TOPDOWNLEFTRIGHT and
			// COMPLETESCANLINES hints.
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
