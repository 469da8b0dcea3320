/*
 * Swing component that shows one image scaled to fit its size with the aspect ratio kept, over a
 * white checker pattern. The constructor sets the component size first and then hands the image to
 * setImage. setImage reads that size to get a scale factor, shrinks the component to the scaled
 * image and stores the result in imageBounds. paintComponent applies the hints built by
 * setRenderingHints, paints the checker across the current size and draws the image at the top
 * left with the width and height from imageBounds.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * サムネイル画像を描画するコンポーネントです．<br>
 * このコンポーネントは，指定された大きさに比率を維持して画像を描画します．<br>
 *
 */
@SuppressWarnings("serial")
public class Thumbnail extends JComponent {

  /** 画像 */
  protected ImageIcon image = null;

  /** レンダリングヒント */
  protected RenderingHints renderHints = null;

  /** 背景色 */
  protected Color bgColor = Color.white;

  /** 透過色 */
  protected Color transColor = FgColor.transparent;

  private int alpha = 255;

  /** 画像の矩形 */
  protected Rectangle imageBounds = new Rectangle(0, 0, 0, 0);

  // #########################################################
  // # コンストラクタ

  /**
   * コンストラクタ
   */
  public Thumbnail() {
    // With a 0x0 size, a later setImage gets a scale factor of 0, so the image bounds stay 0x0.
    this(null, 0, 0);
  }

  /**
   * 画像指定なしコンストラクタ
   *
   * @param width
   *          幅
   * @param height
   *          高さ
   */
  public Thumbnail(int width, int height) {
    this(null, width, height);
  }

  /**
   * コンストラクタ
   *
   * @param image
   *          画像
   * @param width
   *          幅
   * @param height
   *          高さ
   */
  public Thumbnail(ImageIcon image, int width, int height) {
    this.image = image;

    // 大きさを指定
    this.setSize(width, height);
    this.setPreferredSize(new Dimension(width, height));

    // setImage must come after setSize because it takes the scale from the current width and
    // height. It also replaces the field just assigned with a new ImageIcon around the same Image.
    if (image != null) {
      this.setImage(image.getImage());
    }

    // レンダリングヒントの設定
    this.setRenderingHints();
  }

  // #########################################################
  // # 背景色のセッターとゲッター

  /**
   * 背景色の設定
   *
   * @param color
   *          背景色
   */
  @Override
  public void setBackground(Color color) {
    // Stored only in bgColor and returned by getBackground. The JComponent setter is not called,
    // so the inherited background property stays unchanged.
    bgColor = color;
  }

  /**
   * 背景色の取得
   *
   * @return 背景色
   */
  @Override
  public Color getBackground() {
    return bgColor;
  }

  // #########################################################
  // # 画像のセッターとゲッター

  /**
   * 画像の設定
   *
   * @param image
   *          画像
   */
  public void setImage(Image image) {
    this.image = new ImageIcon(image);

    double d = Math.max(image.getWidth(this), image.getHeight(this));
    // The scale factor is the shorter component side over the longer image side, so the image fits
    // a square of the shorter side. Example: a 300x200 image in a 150x150 component gives d=300,
    // f=0.5, w=150, h=100, x=0, y=25.
    double f = (this.getWidth() > this.getHeight() ? this.getHeight()
        : this.getWidth())
        / d;

    double w = image.getWidth(this) * f;
    double h = image.getHeight(this) * f;
    double x = (this.getWidth() - w) / 2.0;
    double y = (this.getHeight() - h) / 2.0;
    // The component now shrinks to the scaled image. A second setImage call therefore scales
    // against this smaller size, not the original one.
    this.setPreferredSize(new Dimension((int) w, (int) h));
    this.setSize(getPreferredSize());

    imageBounds.x = (int) x;
    imageBounds.y = (int) y;
    imageBounds.width = (int) w;
    imageBounds.height = (int) h;
  }

  /**
   * 画像の取得
   *
   * @return 画像
   */
  public Image getImage() {
    if (image != null) {
      return image.getImage();
    } else {
      return null;
    }
  }

  // #########################################################
  // # 透過色のセッターとゲッター

  /**
   * 透過色の設定
   *
   * @param color
   *          透過色
   */
  public void setTransparentColor(Color color) {
    this.transColor = color;
  }

  /**
   * 透過色の取得
   *
   * @return 透過色
   */
  public Color getTransparentColor() {
    return this.transColor;
  }

  /**
   * 透過度の設定
   *
   * @param alpha
   *          透過度
   */
  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  /**
   * 透過度の取得
   *
   * @return 透過度
   */
  public int getAlpha() {
    return alpha;
  }

  // #########################################################
  // # 描画処理

  /**
   * コンポーネントの描画
   *
   * @param g
   *          グラフィックオブジェクト
   */
  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;

    // レンダリングヒントの設定
    if (renderHints != null)
      g2.setRenderingHints(renderHints);

    // 親クラスの描画処理
    super.paintComponent(g2);

    Image image = this.image != null ? this.image.getImage() : null;

    // Rows step by 15. Because 15 is odd, j % 2 alternates from row to row and shifts every other
    // row by one square, which makes the checker. An even size would put every square in the same
    // columns.
    int rectSize = 15; // チェック模様のサイズ

    g2.setColor(Color.white);
    for (int j = 0; j < this.getHeight(); j = j + rectSize) {
      for (int i = 0; i < this.getWidth(); i = i + rectSize * 2) {
        if (j % 2 == 0) {
          g2.fillRect(i, j, rectSize, rectSize);
        } else {
          g2.fillRect(i + rectSize, j, rectSize, rectSize);
        }
      }
    }

    // 画像の描画
    if (image != null) {
      // Width and height come from imageBounds, which only setImage fills.
      g2.drawImage(image, 0, 0, imageBounds.width, imageBounds.height, this);
    }
  }

  /**
   * Built once by the constructor and reapplied to the Graphics2D on every paint, before the
   * superclass paints.
   */
  protected void setRenderingHints() {
    HashMap map = new HashMap();
    map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    map.put(RenderingHints.KEY_COLOR_RENDERING,
        RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    renderHints = new RenderingHints(map);
  }

  public static void main(String[] args) {

    Thumbnail cont =
        new Thumbnail(new ImageIcon("Templates/image/02/Ism_09_017.png"), 150, 150);
    JFrame frame = new JFrame();
    frame.setSize(150, 150);
    frame.getContentPane().add(cont);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
  }
}
