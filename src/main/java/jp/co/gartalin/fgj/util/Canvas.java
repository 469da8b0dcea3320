/*
 * Displays one image in a Swing component fixed to the image's pixel size. On each paint it can
 * build a processed copy through ImageToolkit, either with the transparent color removed up to the
 * threshold or with the alpha value applied. It then lays a white checkerboard over the component
 * and stretches that copy to the component's bounds. The transparency setters store their value
 * and request a repaint, so the next paint reads the new settings.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

  /**
   * キャンバス
   */
  public class Canvas extends JComponent {

    /** 表示画像 */
    private Image image = null;
    /** 描画品質設定 */
    protected RenderingHints renderHints = null;
    /** 背景色 */
    private Color bgColor = Color.white;
    /** 透過色 */
    private Color transColor = FgColor.transparent;
    /** しきい値 */
    private int threshold = 0;
    /** アルファ値 */
    private int alpha = 255;


    /** コンストラクタ。 */
    public Canvas(){
      this(null);
    }

    /**
     * コンストラクタ。
     * @param image 表示する画像
     */
    public Canvas(Image image){
      this.image = image;
      // 画像のサイズを取得する
      int w = image != null ? image.getWidth(this) : 0;
      int h = image != null ? image.getHeight(this) : 0;

      // サイズ、描画品質をセットする
      setPreferredSize(new Dimension(w, h));
      // Minimum, maximum and current size are all pinned to the preferred size, so layout managers
      // keep the component exactly as large as the image.
      setMinimumSize(getPreferredSize());
      setMaximumSize(getPreferredSize());
      setSize(getPreferredSize());

      // The hints are built once here and applied to the Graphics2D at the start of every
      // paintComponent call.
      setRenderingHints();
    }

    /**
     * 背景色を指定色
     * @param color 背景色
     */
    public void setBackground(Color color){
      bgColor = color;
    }

    /**
     * 背景色を取得
     * @return 背景色
     */
    public Color getBackground(){
      return bgColor;
    }

    /**
     * 表示する画像を設定する
     * @param image 表示する画像
     */
    public void setImage(Image image){
      // Unlike the transparency setters, this resizes the component but does not call repaint
      // itself.
      this.image = image;

      // 画像のサイズを取得する
      int w = image != null ? image.getWidth(this) : 0;
      int h = image != null ? image.getHeight(this) : 0;

      // 各サイズをセットする
      setPreferredSize(new Dimension(w, h));
      setMinimumSize(getPreferredSize());
      setMaximumSize(getPreferredSize());
      setSize(getPreferredSize());
    }

    /**
     * 表示している画像を取得する。
     * @return 表示画像
     */
    public Image getImage(){
      if(image != null){
        return image;
      }else{
        return null;
      }
    }

    /**
     * 透過する色を指定する
     * @param color 透過色
     */
    public void setTransparentColor(Color color){
      transColor = color;
      repaint();  //再描画
    }

    /**
     * 透過する色を取得する
     * @return 透過色
     */
    public Color getTransparentColor(){
      return this.transColor;
    }

    /**
     * The threshold is passed with the transparent color to ImageToolkit.getGougeImage on the next
     * paint, which the repaint call triggers.
     */
    public void setTransparentThreshold(int threshold){
      this.threshold = threshold;
      repaint();  //再描画
    }

    public int getTransparentThreshold(){
      return this.threshold;
    }

    /**
     * 画像を描画する
     */
    protected void paintComponent(Graphics g){
      Graphics2D g2 = (Graphics2D) g;
      if(renderHints != null){
        g2.setRenderingHints(renderHints);
      }
      super.paintComponent(g2);

      Image img = null;
      // A non-null transparent color takes precedence, so alpha is applied only when transColor is
      // null and alpha differs from 255. img is set only in these two cases, and the drawImage
      // below runs only for a non-null img.
      if(transColor != null){
        img = ImageToolkit.getGougeImage(image, transColor, threshold);
      }else if(alpha != 255){
        img = ImageToolkit.getAlphaImage(image, alpha);
      }
    
      // Checkerboard of 15-pixel white squares. Each row steps x by 30, and because 15 is odd, y %
      // 2 equals the row's parity: at y = 15 the test gives 1, so that row's squares shift right
      // by 15.
      int rectSize = 15;
      g2.setColor(Color.white);
      for(int y = 0; y < getHeight(); y += rectSize){
        for(int x = 0; x < getWidth(); x += rectSize * 2){
          if(y % 2 == 0){
            g2.fillRect(x, y, rectSize, rectSize);
          }else{
            g2.fillRect(x + rectSize, y, rectSize, rectSize);
          }
        }
      }

      if(img != null){
        // The processed image is scaled to the component's current width and height, not drawn at
        // its natural size.
        g2.drawImage(img, 0, 0, getWidth(), getHeight(), this);
      }
    }

    protected void setRenderingHints(){
      HashMap<RenderingHints.Key, Object> map = new HashMap<RenderingHints.Key, Object>();
      map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      map.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      renderHints = new RenderingHints(map);
    }


    /**
     * test for main
     */
    public static void main(String[] args) {
      Canvas canvas = new Canvas((new ImageIcon("Templates/image/02/Ism_09_017.png")).getImage());
      JOptionPane.showConfirmDialog( null, canvas, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
      System.exit(0);
    }
  }
