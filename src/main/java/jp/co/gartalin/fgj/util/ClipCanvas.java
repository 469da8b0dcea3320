/*
 * Lets the user pick a crop rectangle over an image shown by the Thumbnail base at 420 by 420. A
 * RubberBand rectangle covering the image is created whenever setImage runs. Pressing chooses a
 * mode (resize through an anchor, move, or plain select), and dragging previews the result in XOR
 * mode. Releasing writes the new bounds into the band and repaints. getSelectedShape converts the
 * band from screen coordinates back to image pixels, clipped to the image.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.figures.FigureRectangle;

  //--------------------
  // 画像の切り抜き範囲を選択するためのコンポーネント。
  //--------------------
  public class ClipCanvas extends Thumbnail {

    // Image Trimmer Events Listener の実装クラスのインスタンス
    private ImageTrimmerListener listener = null;
    // 選択範囲の四角形
    private RubberBand band;

    // モードに関する定数
    public static final int MODE_SELECT     = 0;
    /**
     * Mode values 0 to 9 double as indexes into the cursor array below, so each anchor mode picks
     * its matching resize cursor and MODE_MOVE picks the move cursor.
     */
    public static final int MODE_MOVE       = 5;
    public static final int MODE_N          = 8;
    public static final int MODE_S          = 2;
    public static final int MODE_W          = 4;
    public static final int MODE_E          = 6;
    public static final int MODE_NE         = 9;
    public static final int MODE_NW         = 7;
    public static final int MODE_SW         = 1;
    public static final int MODE_SE         = 3;
    public static final int MODE_ROTATE     = 20;
    // マウスが押されたときの座標を保持する変数
    private Point2D.Double pressed = new Point2D.Double(0, 0);
    // ドラッグされた座標を保持する変数
    private Point2D.Double dragged = new Point2D.Double(0, 0);
    // 何のドラッグであるのかを保持する変数
    private int mode = MODE_SELECT;
    // マウスカーソルの形を保持する配列
    private static int cursor[] = { Cursor.DEFAULT_CURSOR  , Cursor.SW_RESIZE_CURSOR ,
                                    Cursor.S_RESIZE_CURSOR , Cursor.SE_RESIZE_CURSOR,
                                    Cursor.W_RESIZE_CURSOR , Cursor.MOVE_CURSOR     ,
                                    Cursor.E_RESIZE_CURSOR , Cursor.NW_RESIZE_CURSOR,
                                    Cursor.N_RESIZE_CURSOR , Cursor.NE_RESIZE_CURSOR,
                                    Cursor.HAND_CURSOR
                                  };

    public ClipCanvas(){
      super(420, 420);
      // The listener receives this canvas and is registered by buildUI as both mouse and motion
      // listener. band stays null until setImage is called, and painting and the mouse handlers
      // dereference it, so an image must be set before the canvas is shown.
      listener = new ImageTrimmerListener(this);
      buildUI();
    }

    /**
     * リスナーを追加する
     */
    private void buildUI()  {

      // マウスリスナー(クリックに関するリスナー)を追加
      addMouseListener(listener);
      // マウスモーションリスナー(マウスのドラッグなどに関するリスナー)を追加
      addMouseMotionListener(listener);


    }

    /**
     * 処理対象とするイメージをセットする
     * @param image 処理対象とするイメージ
     */
    public void setImage(Image image){

      // 親クラスにイメージをセットする
      super.setImage(image);

      // 選択範囲の四角をセットする
      band = new RubberBand(0, 0, imageBounds.width, imageBounds.height, 0);
    }

    /**
     * 選択範囲を取得する。
     * @return 選択範囲
     */
    public Shape getSelectedShape(){

      // 元画像の高さ、幅から縮小率を計算する
      double dw = (double) (double) this.getWidth()/ this.getImage().getWidth(this);
      double dh = (double) (double) this.getHeight()/ this.getImage().getHeight(this);
      // d is the fit ratio, the smaller of the two scales. Example: a 420 by 420 canvas with an
      // 840 by 600 image gives dw 0.5, dh 0.7 and d 0.5, so a band at (10, 20) sized 100 by 50
      // maps to (20, 40) sized 200 by 100 in image pixels; the int casts drop any fractions.
      double d = Math.min(dw, dh);

      // 選択範囲の領域を取得する
      java.awt.Rectangle rect = band.getShape().getBounds();

      // 縮小率で割って本来の座標位置・サイズを算出する
      int x = (int)(rect.x / d);
      int y = (int)(rect.y / d);
      int w = (int)(rect.width / d);
      int h = (int)(rect.height / d);

      // 元画像のサイズを取得する
      int imgW = this.getImage().getWidth(null);
      // The mapped rectangle is intersected with the image bounds (0, 0, imgW, imgH), so any part
      // outside the image is cut off. SwingUtilities.computeIntersection writes the result into
      // the passed rectangle and returns it.
      int imgH = this.getImage().getHeight(null);

      // 切り抜き範囲を指定する
      Shape s = SwingUtilities.computeIntersection(0, 0, imgW, imgH, new Rectangle(x, y, w, h));

      // 切り抜き範囲を返す
      return s;
    }

    // マウスイベントの処理
    public void mouseEntered(MouseEvent e) {

    }
    public void mouseExited(MouseEvent e) {

    }
    public void mouseLeaved(MouseEvent e) {

    }
    public void mouseClicked(MouseEvent e) {

    }

    /**
     * マウスが押された時の処理
     */
    public void mousePressed(MouseEvent e) {

      // 左ボタンが押された時の処理
      if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0){
        // マウスがクリックされたときの座標の格納
        pressed.x = dragged.x = e.getX();
        // pressed and dragged start equal, so the first XOR preview in mouseDragged has a zero
        // offset.
        pressed.y = dragged.y = e.getY();
        // クリック位置のアンカーを取得する(0:なし、10:回転)
        int anchor = band.getPointedAnchor(e.getX(), e.getY());
        // Anchor codes other than 0 and 10 are used directly as the mode. Otherwise a hit inside
        // the band starts a move, and anything else falls back to select.
        if (anchor != 0 && anchor != 10) {
          // アンカーを選択状態にする。
          mode = anchor;
        } else if (band.isPointed(e.getX(), e.getY())) {
          // 四角形を選択状態にする。
          mode = MODE_MOVE;
        } else {
          // 何もない場所では選択モード
          mode = MODE_SELECT;
        }

      }
    }


    public void mouseReleased(MouseEvent e) {

      // 左ボタンが押された時の処理
      if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0){

        double diffx, diffy;
        // ドラッグ座標を格納
        dragged.x = e.getX();
        dragged.y = e.getY();
        // The release point is clamped to the component: x = -5 becomes 0, and x = 430 on a
        // 420-wide canvas becomes 420. The XOR preview during the drag uses the unclamped point.
        if(e.getX() <= 0){
          dragged.x = 0;
        }else if(e.getX() >= getWidth()){
          dragged.x = getWidth();
        }
        if(e.getY() <= 0){
          dragged.y = 0;
        }else if(e.getY() >= getHeight()){
          dragged.y = getHeight();
        }
        diffx = dragged.x - pressed.x;
        diffy = dragged.y - pressed.y;

        // mode keeps the value chosen in mousePressed and is not reset here; MODE_SELECT changes
        // nothing and does not repaint.
        switch (mode) {
          case MODE_SELECT:
            break;
          case MODE_MOVE:
            // A move shifts all four edges by the press-to-release offset. Pressing at (50, 50)
            // and releasing at (70, 40) moves the band 20 right and 10 up.
            if (pressed.x != dragged.x || pressed.y != dragged.y) {
              band.setBounds(band.getX1() + diffx, band.getY1() + diffy,
                             band.getX2() + diffx, band.getY2() + diffy);
            }
            repaint();
            break;
          case MODE_NW:
          case MODE_N:
          case MODE_NE:
          case MODE_W:
          case MODE_E:
          case MODE_SW:
          case MODE_S:
          case MODE_SE:
          case MODE_ROTATE:
            // Each resize places the dragged edges at the absolute clamped release coordinate and
            // leaves the others as they were. MODE_ROTATE matches no inner case and only repaints.
            switch(mode) {
              case MODE_SW: // 南西
                band.setBounds(dragged.x, band.getY1(), band.getX2(), dragged.y);
                break;
              case MODE_S: // 南
                band.setBounds(band.getX1(), band.getY1(), band.getX2(), dragged.y);
                break;
              case MODE_SE: // 南東
                band.setBounds(band.getX1(), band.getY1(), dragged.x, dragged.y);
                break;
              case MODE_W: // 西
                band.setBounds(dragged.x, band.getY1(), band.getX2(), band.getY2());
                break;
              case MODE_E: // 東
                band.setBounds(band.getX1(), band.getY1(), dragged.x, band.getY2());
                break;
              case MODE_NW:
                band.setBounds(dragged.x, dragged.y, band.getX2(), band.getY2());
                break;
              case MODE_N:
                band.setBounds(band.getX1(), dragged.y, band.getX2(), band.getY2());
                break;
              case MODE_NE:
                band.setBounds(band.getX1(), dragged.y, dragged.x, band.getY2());
                break;
            }
            // The repaint redraws the band normally, which also replaces the last XOR preview.
            repaint();
            break;
          default:
            break;
        }
      }
    }

    /**
     * マウスが動いたとき
     */
    public void mouseMoved(MouseEvent e) {

      // This local mode shadows the field, so hovering only changes the cursor and never alters
      // the drag mode set in mousePressed.
      int mode = ClipCanvas.MODE_SELECT;
      // マウスの位置から、アンカーにあるかどうかを判断する。
      int anchor = band.getPointedAnchor(e.getX(), e.getY());
      if (anchor != 0 && anchor != 10) {
        // マウスの下にアンカーがある場合は、そのアンカーの場所を格納
        mode = anchor;
      } else {
        if (band.isPointed(e.getX(), e.getY())) {
          // マウスの下に四角形がある場合は、四角形の移動モード。
          mode = ClipCanvas.MODE_MOVE;
        } else {
          // 何もない場合には、カーソルはデフォルト
          mode = ClipCanvas.MODE_SELECT;
        }
      }
      // モードに応じたカーソルのセット。
      this.setCursor(Cursor.getPredefinedCursor(cursor[mode]));
    }


    /**
     * マウスドラッグがあった場合の処理を行う。
     * マウス左ボタン押下時だけ処理を行う
     */
    public void mouseDragged(MouseEvent e) {

      // 左ボタンが押された時の処理
      if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0){

        // 前回の描画を消す(XORモード)
        drawDragger();

        // ドラッグ座標を変更
        dragged.x = e.getX();
        // Drawing the same XOR shape twice restores the pixels. The call before this update erases
        // the previous preview, and the call after it draws the new one.
        dragged.y = e.getY();

        drawDragger();
      }
    }

    /**
     * ドラッグ中の選択範囲をXORモードで描画する。
     */
    protected void drawDragger() {

      Graphics2D g2 = (Graphics2D)this.getGraphics();
      double diffx = 0;
      double diffy = 0;

      // カラーの退避
      Color color = g2.getColor();

      // XORモードで描画する
      g2.setXORMode(Color.WHITE);

      // The preview adds the offset to the dragged edges, whereas mouseReleased sets those edges
      // to the release coordinate. The two agree when the press landed exactly on that edge.
      diffx = dragged.x - pressed.x;
      diffy = dragged.y - pressed.y;

      switch (mode) {
        case MODE_SELECT:
          break;
        case MODE_MOVE:
          band.drawDragger(g2, band.getX1() + diffx, band.getY1() + diffy,
                           band.getX2() + diffx, band.getY2() + diffy);
          break;
        case MODE_NW:
        case MODE_N:
        case MODE_NE:
        case MODE_W:
        case MODE_E:
        case MODE_SW:
        case MODE_S:
        case MODE_SE:
        case MODE_ROTATE:
          switch (mode) {
            case MODE_SW:
              band.drawDragger(g2,
                band.getX1() + diffx, band.getY1(), band.getX2(), band.getY2() + diffy);
              break;
            case MODE_S:
              band.drawDragger(g2,
                band.getX1(), band.getY1(), band.getX2(), band.getY2() + diffy);
              break;
            case MODE_SE:
              band.drawDragger(g2,
                band.getX1(), band.getY1(), band.getX2() + diffx, band.getY2() + diffy);
              break;
            case MODE_W:
              band.drawDragger(g2,
                band.getX1() + diffx, band.getY1(), band.getX2(), band.getY2());
              break;
            case MODE_E:
              band.drawDragger(g2,
                band.getX1(), band.getY1(), band.getX2() + diffx, band.getY2());
              break;
            case MODE_NW:
              band.drawDragger(g2,
                band.getX1() + diffx, band.getY1() + diffy, band.getX2(), band.getY2());
              break;
            case MODE_N:
              band.drawDragger(g2,
                band.getX1(), band.getY1() + diffy, band.getX2(), band.getY2());
              break;
            case MODE_NE:
              band.drawDragger(g2,
                band.getX1(), band.getY1() + diffy, band.getX2() + diffx, band.getY2());
              break;
          }
          break;
        default:
          // Draws a rectangle from the press point to the current point for any mode not listed
          // above.
          band.drawDragger(g2, pressed.x, pressed.y, dragged.x, dragged.y);
          break;
        }
        // XORの解除と色の設定
        g2.setXORMode(Color.WHITE);
        g2.setColor(color);
    }


    /**
     * 表示画像の上に、選択範囲の表示を行う
     */
    protected void paintComponent(Graphics g) {

        // Rendering hints are set again on every paint before super draws the image. The band
        // outline and then its anchors are painted on top.
        setRenderingHints();

        // 親クラスのペイント
        super.paintComponent(g);

        // グラフィックのキャスト
        Graphics2D g2 = (Graphics2D) g;

        // 選択範囲の長方形を表示
        band.drawAllBand(g2, false);

        // アンカーを表示
        band.drawAllAnchor(g2, false);
    }


    // 表示用Frame
    public static void main(String args[]){

      // Viewer(パネル)のインスタンス生成
      ClipCanvas chooser = new ClipCanvas();

      // テストデータのセット
      ImageIcon icon = (ImageIcon)ResourceLoader.getIcon("/Templates/image/02/Ism_09_017.png");
      // Demo: loads a bundled image through ResourceLoader and shows the chooser in a frame that
      // exits on close.
      chooser.setImage(icon.getImage());

      // Frameのインスタンス生成
      JFrame frame = new JFrame();
      // Frameのサイズ設定
      frame.setSize(400,500);
      // Frameに対してViewを貼り付ける
      frame.getContentPane().add(chooser);
      // 終了イベント(xボタンを押した時)の発生条件設定
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      // Frameの表示
      frame.setVisible(true);
    }

    // 四角形を表すクラス
    class RubberBand extends FigureRectangle {

      // コンストラクタ
      public RubberBand(int x1, int y1, int x2, int y2, int angle) {

        // 親クラスのコンストラクタ。
        super(x1, y1, x2, y2, angle);
        // The band is marked selected from creation; anchorSize and bandSize are inherited fields,
        // set here to 12 and 4.
        setSelected(true);
        // アンカーのサイズを設定
        anchorSize = 12;
        // 選択範囲を表す矩形の太さ
        bandSize = 4;
      }
    }
  }
  //End of ClipCanvas class
  // End of ClipCanvas.java
