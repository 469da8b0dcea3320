/*
 * Paints one list cell: a background fill, an image scaled so its longer side spans shrinkRate of
 * the cell's shorter side, centered and moved up when text lines are drawn beneath it, and a light
 * gray outline. ListViewer's renderer creates one per row from the image readImage returned and
 * the labels it built. readImage decodes a file with subsampling so the result has roughly 10000
 * pixels or fewer, and getCellInfo reads only the file name and dimensions for tooltips.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JComponent;

import jp.co.gartalin.fgj.util.FileToolkit;

/**
 * {@link ListViewer}に使用するCellコンポーネントです。
 * 
 */
@SuppressWarnings("serial")
public class ListViewerCell extends JComponent {

    /** 描写に適用するヒント値のテーブル */
    protected RenderingHints renderHints = null;

    /** コンポーネントの背景色 */
    private Color bgColor = Color.white;

    /** パネル中央に描写する文字列 */
    private String text = null;

    /** パネル中央の一段下部に描写する文字列 */
    private String text2 = null;

    /** 描写対象のイメージ */
    private Image image = null;

    /** アスペクト比を維持したままの縮小率 */
    private double shrinkRate = 0.7;    // 70%

    /**
     * コンストラクタです。
     * 
     * @param w Cellの幅
     * @param h Cellの高さ
     */
    public ListViewerCell(int w, int h) {
        this(null, null, w, h);
    }

    /**
     * コンストラクタです。
     * 
     * @param image 描写対象のイメージ
     * @param w Cellの幅
     * @param h Cellの高さ
     */
    public ListViewerCell(Image image, int w, int h) {
        this(image, null, w, h);
    }

    /**
     * コンストラクタです。
     * 
     * @param image 描写対象のイメージ
     * @param text 描写するテキスト
     * @param w Cellの幅
     * @param h Cellの高さ
     */
    public ListViewerCell(Image image, String text, int w, int h) {
        this(image, 0.7, text, null, w, h);
    }

    /**
     * コンストラクタです。
     * 
     * @param image 描写対象のイメージ
     * @param text 描写するテキスト
     * @param text2 二段目に描写するテキスト
     * @param w Cellの幅
     * @param h Cellの高さ
     */
    public ListViewerCell(Image image, String text, String text2, int w, int h) {
        // Cells with two texts default to a 0.6 rate, the single-text form to 0.7.
        this(image, 0.6, text, text2, w, h);
    }

    /**
     * コンストラクタです。
     * 
     * @param image 描写対象のイメージ
     * @param shrinkRate アスペクト比を維持したまま表示するイメージの縮小率
     * @param text 描写するテキスト
     * @param text2 二段目に描写するテキスト
     * @param w Cellの幅
     * @param h Cellの高さ
     */
    public ListViewerCell(Image image, double shrinkRate, String text, String text2, int w, int h) {
        super();
        this.image = image;
        this.shrinkRate = shrinkRate;
        this.text = text;
        this.text2 = text2;

        // Preferred and minimum size are fixed here; the list lays out the cell from them.
        setPreferredSize(new Dimension(w, h));
        setMinimumSize(getPreferredSize());

        setRenderingHints();
    }

    /**
     * アスペクト比を維持したままの縮小率を設定します。
     * 
     * @param rate 縮小率
     */
    public void setChrinkRate(double rate) {
        // Only 0 < rate < 1 is accepted here; the constructors store their rate without this
        // check.
        if (rate <= 0.0 || rate >= 1.0) {
            throw new IllegalArgumentException("Shrink Rate must be 0.0 \uff5e 1.0.");
        }

        this.shrinkRate = rate;
    }

    /**
     * アスペクト比を維持したままの縮小率を取得します。
     * 
     * @return 縮小率
     */
    public double getShrinkRate() {
        return shrinkRate;
    }

    /**
     * 背景色を変更します。
     * @see javax.swing.JComponent#setBackground(java.awt.Color)
     * 
     */
    public void setBackground(Color color) {
        // Kept only in this field and not passed to JComponent, so it affects just this class's
        // own painting.
        bgColor = color;
    }

    /**
     * 背景色を取得します。
     * @see javax.swing.JComponent#getBackground()
     * 
     */
    public Color getBackground() {
        return bgColor;
    }

    /**
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     * 
     */
    protected void paintComponent(Graphics g) {

        Graphics2D g2 = (Graphics2D)g;

        if (renderHints != null) {
            g2.setRenderingHints(renderHints);
        }

        super.paintComponent(g2);

        g2.setFont(g2.getFont().deriveFont(Font.PLAIN));

        // 背景をクリアする
        g2.setColor(bgColor);
        // The whole cell is filled with the stored color on every paint.
        g2.fillRect(0, 0, getWidth(), getHeight());

        if (image != null) { // 描写するイメージがある場合

            // イメージの縮小率を計算
            double d = (double)Math.max(image.getWidth(null), image.getHeight(null));
            // E.g. a 135x135 cell and a 100x50 image with rate 0.7 give f = 135/100*0.7 = 0.945,
            // so the image is 94.5x47.25 at (20.25, 43.875) before any label shift.
            double f = (((getWidth() > getHeight()) ? getHeight() : getWidth()) / d) * shrinkRate;

            // アスペクト比を維持しながらリサイズ
            double w = image.getWidth(null) * f;
            double h = image.getHeight(null) * f;

            // 左上座標を計算
            double x = (getWidth()-w) / 2;
            double y = (getHeight()-h) / 2;

	        //nullでなければ２行表示にする
	        if(text!=null && text2!=null) {
	          g2.setColor (Color.black);

	          FontMetrics fm = g.getFontMetrics();

	          int fmWidth1 = fm.stringWidth(text);
	          int fmWidth2 = fm.stringWidth(text2);

	          float x1 = (getWidth() - fmWidth1) / 2;
	          float x2 = (getWidth() - fmWidth2) / 2;

	          // Baselines sit at 80% and 90% of the height (108 and 121.5 in a 135-high cell);
	          // text at least as wide as the cell starts at x = 5 instead of being centered.
	          g2.drawString( text, fmWidth1>=getWidth()?5:(float)x1, (float)(getHeight() - (getHeight() * 0.2)));
	          g2.drawString( text2,fmWidth2>=getWidth()?5:(float)x2, (float)(getHeight() - (getHeight() * 0.1)));

	          // Moves the image up by 30% of its height, 14.175 in the example above, to make room
	          // for the two lines.
	          y -= h * 0.3;

	        }else{
	          if (text != null || text2 != null) {

	            g2.setColor (Color.black);

	            FontMetrics fm = g.getFontMetrics();

	            if (text != null) {

	              int fmWidth1 = fm.stringWidth(text);

	              float dx = (getWidth() - fmWidth1) / 2;

	              // A single line always uses the lower, 90% baseline.
	              g2.drawString( text, fmWidth1>=getWidth()?5:(float)dx, (float)(getHeight() - (getHeight() * 0.1)));

	            }else{

	              int fmWidth2 = fm.stringWidth(text2);

	              float dx = (getWidth() - fmWidth2) / 2;

	              g2.drawString( text2, fmWidth2 >= getWidth()?5:(float)dx, (float)(getHeight() - (getHeight() * 0.1)));
	            }

	            // One line moves the image up by only 10% of its height.
	            y -= h * 0.1;
	          }
	        }

            // Position and size are truncated to int only at draw time.
            g2.drawImage(image, (int)x, (int)y, (int)w, (int)h, null);
        }

        g2.setColor(Color.lightGray);
        g2.drawRect(0, 0, getWidth(), getHeight());
    }

    /**
     * 描写に適用するヒント値を設定します。
     *
     */
    protected void setRenderingHints() {
        // Favors speed: antialiasing off and nearest-neighbor scaling for images, while text stays
        // antialiased.
        HashMap map = new HashMap();
        map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        map.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        map.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        map.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        map.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderHints = new RenderingHints(map);
    }

    /**
     * 指定ファイルのイメージを間引きして読み込み、Image型で返します。<br>
     * 読み込めない場合は null を返します。<br>
     * @param file ファイル
     * @return 読込んだイメージ
     */

    public static Image readImage(File file) {

        // The reader is chosen by the second element of the extension array for the file's path;
        // with no reader registered for that suffix the method returns null.
        String [] ext = FileToolkit.getExtension(file.getAbsolutePath());
        Iterator readers = ImageIO.getImageReadersBySuffix(ext[1]);

        if (readers.hasNext()) {

            ImageReader reader    = (ImageReader)readers.next();
            ImageInputStream stream   = null;
            ImageReadParam param     = null;

            try {
                stream  = ImageIO.createImageInputStream(file);
                param   = reader.getDefaultReadParam();

                reader.setInput(stream);

                // 画素数がおよそ10000以下になるようにサブサンプリング間隔を決める
                int z             = 1;
                // Images under 10000 pixels are read at full resolution.
                if((reader.getWidth(0) * reader.getHeight(0)) < 10000){
                    z = 1;
                }else{
                    // Keeps every z-th pixel in each direction. The pixel count is divided as an
                    // int before the square root, e.g. 1000x800: 800000/10000 = 80, sqrt about
                    // 8.94, rounded to 9, times 1.15 = 10.35, so z = 10 and the result is 100x80.
                    z = (int) (Math.round(Math.sqrt(reader.getWidth(0) * reader.getHeight(0) / 10000)) * 1.15);
                }
                param.setSourceSubsampling(z, z, 0, 0);
                // Reads the first image only; ImageIO readers return a BufferedImage, so its size
                // is known at once when the cell paints it with a null observer.
                return reader.read(0, param);

            } catch (IOException e) {

                e.printStackTrace();

            } finally {

                try {
                    // Cleanup errors are swallowed, including a null stream when opening failed.
                    reader.dispose();
                    stream.close();
                    stream  = null;
                    param   = null;
                    reader  = null;
                } catch (Exception e) {}
            }
        }
        return null;
    }

    /**
     * ListView上に表示するイメージのサイズ情報をあつめます
     * @param file
     * @return ファイル名：サイズ
     */

    public static String getCellInfo(File file) {

        String [] ext = FileToolkit.getExtension(file.getAbsolutePath());
        Iterator readers = ImageIO.getImageReadersBySuffix(ext[1]);

        if (readers.hasNext()) {

            ImageReader reader = (ImageReader)readers.next();
            ImageInputStream stream = null;

            try {
                stream = ImageIO.createImageInputStream(file);
                reader.setInput(stream);

                // Produces, e.g., flower.png : 640×480 from the first image's width and height.
                String str = file.getName() + " : " + reader.getWidth(0) + "×" + reader.getHeight(0);

                return str;

            } catch (IOException ex) {

                ex.printStackTrace();

            } finally {

                try {
                    stream.close();
                    reader.dispose();
                    stream = null;
                    reader = null;
                } catch (Exception e) {}
            }
        }
        // Null when no reader matches the suffix or reading fails.
        return null;
    }
}
