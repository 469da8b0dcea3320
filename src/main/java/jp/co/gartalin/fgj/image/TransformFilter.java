/*
 * Maps the cached image onto the quadrilateral p1, p2, p3, p4 with the bilinear form P(s,t) = pa +
 * pb*s + pc*t + pd*s*t. Here p1 is (0,0), p2 is s=1, p3 is t=1 and p4 is (1,1); for example, s=t=1
 * sums to p4. The constructor computes the coefficients, and setDimensions sizes the output canvas
 * from the points' extent. filterImage inverts the mapping for every output pixel by solving a
 * quadratic. Pixels with no source position become transparent 0.
 */
package jp.co.gartalin.fgj.image;

import java.awt.Point;

/**
 * 画像を指定した４点で囲まれる四辺形に写像します。
 *
 */
public class TransformFilter extends AbstractSinglePassImageFilter {

    /**
     * 変換後の画像の幅と高さです。
     */
    private int width, height;

    /**
     * 写像後の座標です。
     */
    private Point p1, p2, p3, p4;

    /**
     * 内部変換用の変数です。
     */
    private Point pa, pb, pc, pd;

    /**
     * 写像後のマージンです。
     */
    private int ox, oy;

    /**
     * 座標変換画像のフィルタを生成します。
     *
     * @param p1,p2,p3,p4 座標変換後の座標をそれぞれセットします。
     */
    public TransformFilter(Point p1, Point p2, Point p3, Point p4) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;

        // pa is p1 itself, and the other three are differences built from the points' coordinates
        // at construction.
        pa = p1;
        pb = new Point();
        pc = new Point();
        pd = new Point();
        pb.x = this.p2.x - this.p1.x;
        pb.y = this.p2.y - this.p1.y;
        pc.x = this.p3.x - this.p1.x;
        pc.y = this.p3.y - this.p1.y;
        // Twisting term: it is zero when the four points form a parallelogram, because then p4 -
        // p3 equals p2 - p1.
        pd.x = this.p4.x - this.p3.x - this.p2.x + this.p1.x;
        pd.y = this.p4.y - this.p3.y - this.p2.y + this.p1.y;
    }

    /**
     * 写像後のマージンのサイズを計算します。
     */
    public void setDimensions(int width, int height) {
        super.setDimensions(width, height);

        // Margins shift the most negative coordinate to 0. For example, x values spanning -10 to
        // 90 give ox = 10 and width = 100.
        int maxWidth = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
        int maxHeight = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));

        //マージン算出
        ox = -Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
        oy = -Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));

        //出力イメージのwidth,height
        this.width = ox + maxWidth;
        this.height = oy + maxHeight;

        consumer.setDimensions(this.width, this.height);
    }

    /**
     * 画像の座標変換を行います。
     */
    protected void filterImage() {
        int[] p = new int[width];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 逆写像の係数を求める
                double a = (pd.y * pb.x) - (pd.x * pb.y);
                double b = (pc.y * pb.x) + (pd.y * pa.x) - (pc.x * pb.y) - (pd.x * pa.y) - (pd.y * (x - ox)) + (pd.x * (y - oy));
                double c = (pc.y * pa.x) - (pc.x * pa.y) - (pc.y * (x - ox)) + (pc.x * (y - oy));
                double u, v;

                // With a zero quadratic term the equation is linear, s = -c / b, so both
                // candidates hold the same root. If b is also 0 the result can be NaN, which is
                // handled further down.
                if (a == 0) {
                    // 1次の場合
                    u = -c / b;
                    v = -c / b;
                } else {
                    // 2次の場合
                    u = (-b - Math.sqrt((b * b) - (4 * a * c))) / (2 * a);
                    v = (-b + Math.sqrt((b * b) - (4 * a * c))) / (2 * a);
                }

                // 解を選択して原画像上の相対座標を求める
                double nx, ny;
                // The + root is used unless it makes both denominators of the t formula zero. In
                // that case the - root is used instead. t is then solved from the y equation, or
                // from the x equation when the y denominator is zero.
                if ((pc.x + (pd.x * v) == 0) && (pc.y + (pd.y * v) == 0)) {
                    nx = u;
                    if ((pc.y + pd.y * u) == 0) {
                        ny = (x - ox - pa.x - (pb.x * u)) / (pc.x + pd.x * u);
                    } else {
                        ny = (y - oy - pa.y - (pb.y * u)) / (pc.y + pd.y * u);
                    }
                } else {
                    nx = v;
                    if ((pc.y + pd.y * v) == 0) {
                        ny = (x - ox - pa.x - (pb.x * v)) / (pc.x + pd.x * v);
                    } else {
                        ny = (y - oy - pa.y - (pb.y * v)) / (pc.y + pd.y * v);
                    }
                }

                // 整数座標に変換する
                int xx, yy;
                // s and t in [0, 1) scale to source pixel indices; for example, s = 0.5 on a
                // 100-pixel-wide source gives column 50. NaN results become -1 so the range test
                // rejects them.
                if (!(Double.isNaN(nx) || Double.isNaN(ny))) {
                    xx = (int) (orgSize.width * nx);
                    yy = (int) (orgSize.height * ny);
                } else {
                    xx = -1;
                    yy = -1;
                }

                // 原画像の範囲内か判定
                if (xx >= 0 && xx <= orgSize.width - 1 && yy >= 0 && yy <= orgSize.height - 1) {
                    // Pixels whose inverse lands outside the source are written as transparent 0.
                    p[x] = org[xx + yy * orgSize.width];
                } else {
                    p[x] = 0;
                }
            }
            // Rows are emitted top to bottom, one complete scanline each, as the hints announce.
            consumer.setPixels(0, y, width, 1, defaultRGB, p, 0, width);
        }
    }

    /**
     * SINGLEPASSとTOPDOWNLEFTRIGHTとCOMPLETESCANLINESフラグをセットし、SINGLEFRAMEフラグを引き継ぎます。
     */
    public void setHints(int hint) {
        consumer.setHints(SINGLEPASS | TOPDOWNLEFTRIGHT | COMPLETESCANLINES | (hint & SINGLEFRAME));
    }
}
