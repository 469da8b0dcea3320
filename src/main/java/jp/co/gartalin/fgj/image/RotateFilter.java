/*
 * Rotates the cached image by an angle given in radians onto a canvas sized to the bounding box of
 * the rotated corners. setDimensions derives the canvas size and offsets that filterImage later
 * depends on. Each output pixel is mapped back into the source and sampled from the nearest pixel.
 * Output pixels that fall outside the source become transparent 0.
 */
package jp.co.gartalin.fgj.image;

/**
 * 画像を回転します。
 *
 */
public class RotateFilter extends AbstractSinglePassImageFilter {

    /**
     * 変換後の画像の幅と高さです。
     */
    private int width, height;

    /**
     * 回転角の正弦と余弦です。
     */
    private double sin, cos;

    /**
     * 回転後のマージンです。
     */
    private int offsetx, offsety;

    /**
     * 回転のフィルタを生成します。
     *
     * @param angle 回転させる角度です。弧度法で指定します。
     */
    public RotateFilter(double angle) {
        // StrictMath gives the same results on every platform.
        sin = StrictMath.sin(angle);
        cos = StrictMath.cos(angle);
    }

    /**
     * 回転後の画像のサイズを計算します。
     */
    public void setDimensions(int width, int height) {
        super.setDimensions(width, height);

        double minx=Double.POSITIVE_INFINITY,miny=Double.POSITIVE_INFINITY;
        double maxx=Double.NEGATIVE_INFINITY,maxy=Double.NEGATIVE_INFINITY;

        // Visits the four corners (0,0), (w,0), (0,h) and (w,h) and maps each forward with xx =
        // cos*x + sin*y and yy = cos*y - sin*x to find their extent.
        for(int y=0;y<=1;y++){
          for(int x=0;x<=1;x++){
			double xx= cos*(x*width)+sin*(y*height);
			double yy= cos*(y*height)-sin*(x*width);
			minx=StrictMath.min(xx,minx);
			miny=StrictMath.min(yy,miny);
			maxx=StrictMath.max(xx,maxx);
			maxy=StrictMath.max(yy,maxy);
          }
		}
		// The offsets shift the smallest corner to 0; at angle 0 a 100x50 source gives offsets 0
		// and a 100x50 output.
		offsetx=-(int)StrictMath.floor(minx);
		offsety=-(int)StrictMath.floor(miny);
		this.width=(int)StrictMath.ceil(maxx)+offsetx;
		this.height=(int)StrictMath.ceil(maxy)+offsety;

        // The consumer receives the enlarged canvas size instead of the source size.
        consumer.setDimensions(this.width, this.height);
    }

    /**
     * 画像を回転します。
     */
    protected void filterImage() {
		int[]p=new int[width];

		for(int y=0;y<height;y++){
			// Applies the inverse rotation to the output point shifted back by the offsets, giving
			// the source position of column 0 in this row.
			double x1= cos*(0-offsetx)-sin*(y-offsety);
			double y1= cos*(y-offsety)+sin*(0-offsetx);
			double x2= cos*(width-offsetx)-sin*(y-offsety);
			double y2= cos*(y-offsety)+sin*(width-offsetx);
			// x1, y1 is the source point for column 0 and x2, y2 the point for column width.
			// Stepping by their difference divided by width walks the row in source space with two
			// additions per pixel instead of a full rotation.
			double dx=(x2-x1)/width;
			double dy=(y2-y1)/width;

			for(int x=0;x<width;x++){
				// Rounding picks the nearest source pixel, and positions outside the source give
				// transparent 0.
				int xx=(int)StrictMath.round(x1);
				int yy=(int)StrictMath.round(y1);
				if(xx>=0&&xx<orgSize.width&&yy>=0&&yy<orgSize.height)
				p[x]=org[xx+yy*orgSize.width];
				else
				p[x]=0;
				x1+=dx;
				y1+=dy;
			}
			consumer.setPixels(0,y,width,1,defaultRGB,p,0,width);
		}
    }

    /**
     * SINGLEPASSとTOPDOWNLEFTRIGHTとCOMPLETESCANLINESフラグをセットし、SINGLEFRAMEフラグを引き継ぎます。
     */
    public void setHints(int hint) {
        consumer.setHints(SINGLEPASS | TOPDOWNLEFTRIGHT | COMPLETESCANLINES | (hint & SINGLEFRAME));
    }
}
