/*
 * Builds a JFileChooser limited to PNG, JPEG and GIF files, with multi-selection on and the start
 * folder set under the user's home directory. When the thumbnail option is given, an inner
 * component goes into the accessory slot and the chooser listens to its own property changes. Each
 * change loads the first selected file through the AWT toolkit and hands the image to that
 * component. The component scales large images down to a 100-pixel box and then fits the result
 * into its own bounds, keeping the aspect ratio and centering it.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import jp.co.gartalin.fgj.util.ExtensionFileFilter;

/**
 * イメージファイル選択用JFileChooserです。
 * アクセサリ部分にプレビュー表示するためのコンポーネントをセットします。
 *
 */
@SuppressWarnings("serial")
public class ImageFileChooser extends JFileChooser implements PropertyChangeListener {
  /**
   * Created for every chooser, but only attached and fed images when the constructor asks for
   * thumbnails.
   */
  private ThumbnailAccesory thumbnail = new ThumbnailAccesory();

  /**
   * コンストラクタ
   *
   * @param isThumnailVisible サムネイルを表示するかどうか
   */
  public ImageFileChooser(boolean isThumnailVisible) {
      initialize(isThumnailVisible);
  }

  /**
   * デフォルトコンストラクタ
   *
   */
  public ImageFileChooser() {
      // Without an argument no preview pane is shown.
      this(false);
  }

  /**
   * 初期化
   *
   */
  protected void initialize(boolean isThumnailVisible){
      // サムネイル表示用の設定
      thumbnail.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
      thumbnail.setPreferredSize(new Dimension(200, 200));

      // イメージファイルフィルタの設定
      String [] exts = {".png", ".jpg", ".jpeg", ".gif"};
      ExtensionFileFilter fileFilter = new ExtensionFileFilter(exts, "イラストファイル (*.png,*.jpg,*.jpeg,*.gif)");

      // The listener is only hooked up here, so without thumbnails selection changes never reach
      // propertyChange and the accessory stays unset.
      if (isThumnailVisible) {
          this.setAccessory(thumbnail);

          // プロパティの変化を監視
          this.addPropertyChangeListener(this);
      }

      this.setFileFilter(fileFilter);

      // Removes the accept-all choice, so the image filter is the only one offered.
      this.setAcceptAllFileFilterUsed(false);
      this.setFileSelectionMode(FILES_ONLY);
      this.setMultiSelectionEnabled(true);
      // Starts in a MyDocument folder under the user's home directory; because multi-selection is
      // on, the preview reads getSelectedFiles.
      this.setCurrentDirectory(new File(System.getProperty("user.home")+"/MyDocument/"));
  }


  /**
   * プロパティの変更を受け付けるメソッド
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   *
   */
  public void propertyChange(PropertyChangeEvent e) {
      // 選択されたファイルを取得
      File [] file = this.getSelectedFiles();

      // 選択されたファイルが無ければ終了
      if (file == null || file.length == 0) {
          // propertyChange fires for any chooser property, not only selection changes; with
          // nothing selected the previous preview simply stays shown.
          return;
      }

      // 選択されたイメージを読み込む
      Image image = Toolkit.getDefaultToolkit().getImage(file[0].getPath());

      // イメージを設定
      thumbnail.setImage(image);
  }

  /**
   * サムネイルを表示するためのコンポーネント
   *
   */
  class ThumbnailAccesory extends JComponent {
      private Image image;
      /**
       * Size in pixels that either side may not exceed before the image is rescaled ahead of
       * fitting.
       */
      private int doResamplingThresholdSize = 100;

      /**
       * デフォルトコンストラクタ
       *
       */
      public ThumbnailAccesory() {
      }

      /**
       * イメージを設定します
       *
       */
      public void setImage(Image image) {
          this.image = image;
          // Because paintComponent passes this component as the image observer, Swing repaints
          // again as more of an asynchronously loaded toolkit image arrives.
          repaint();
      }

      /**
       * イメージを取得します
       *
       */
      public Image getImage() {
          return this.image;
      }

      /**
       * イメージを書き込みます
       * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
       *
       */
      protected void paintComponent(Graphics g) {
          if (this.image == null) {
              super.paintComponent(g);
              return;
          }

          Dimension size = new Dimension();

          Dimension d;
          Image img = null;

          // ファイルから読み込んだイメージの幅と高さ
          int w = this.image.getWidth(this);
          int h = this.image.getHeight(this);

          // イメージの再サンプリングの必要がないなら実際のイメージのまま使う
          if (w <= doResamplingThresholdSize && h <= doResamplingThresholdSize) {
              // Both sides fit within the threshold. While a toolkit image is still loading,
              // getWidth and getHeight return -1, so this branch is also taken then.
              img = this.image;

          // イメージの再サンプリングが必要なら再度イメージを作る
          } else {
              d = new Dimension();

              // イメージの再サンプリングの必要があるなら
              if (doResamplingThresholdSize * h / w < doResamplingThresholdSize) {
                  // Landscape case: the width becomes the threshold and the height keeps the
                  // ratio, e.g. 400x200 gives 100x50. A portrait 200x400 fails the test
                  // (100*400/200 = 200) and becomes 50x100 below.
                  d.setSize(doResamplingThresholdSize, doResamplingThresholdSize * h / w);

              } else {
                  d.setSize(doResamplingThresholdSize * w / h, doResamplingThresholdSize);
              }

              // イメージフィルタを作成
              ReplicateScaleFilter filter = new ReplicateScaleFilter(d.width, d.height);

              // フィルタを適用したイメージソースを生成
              FilteredImageSource fis = new FilteredImageSource(this.image.getSource(), filter);

              // イメージソースからイメージを作り直す
              img = Toolkit.getDefaultToolkit().createImage(fis);
          }

          // Size of the image actually drawn, which the fit below scales up or down to the
          // component's bounds.
          int width  = img.getWidth(this);
          int height = img.getHeight(this);

          // 現在のJComponentのサイズから横幅が高さより小さいなら
          if (this.getWidth() < this.getHeight()) {
              // 再サンプリングされたイメージの幅と高さからアスペクト比を保ったまま横幅に合せる
              if (this.getWidth() * height / width < this.getHeight()) {
                  size.setSize(this.getWidth(), this.getWidth() * height / width);

              // 再サンプリングされたイメージの幅と高さからアスペクト比を保ったまま高さに合せる
              } else {
                  size.setSize(this.getHeight() * width / height, this.getHeight());
              }

          // 現在のJComponentのサイズから高さが横幅より小さいまたは等しいなら
          } else {
              // 再サンプリングされたイメージの幅と高さからアスペクト比を保ったまま横幅に合せる
              if (this.getHeight() * width / height < this.getWidth()) {
                  size.setSize(this.getHeight() * width / height, this.getHeight());

              // 再サンプリングされたイメージの幅と高さからアスペクト比を保ったまま高さに合せる
              } else {
                  // E.g. for the default 200x200 bounds and a 100x50 thumbnail, 200*100/50 = 400
                  // is not less than 200, so this branch gives 200x100, drawn at (0, 50).
                  size.setSize(this.getWidth(), this.getWidth() * height / width);
              }
          }

          // Centers the fitted rectangle in the component; the superclass paint runs after the
          // image has been drawn.
          g.drawImage(img, this.getWidth() / 2 - size.width / 2,
                                this.getHeight() / 2 - size.height / 2,
                                size.width,
                                size.height,
                                this);
          super.paintComponent(g);
      }
  }
}
