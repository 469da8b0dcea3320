/*
 * Swing component that draws one of three paper faces (front, back, report) at a zoom set through
 * setScale. For each face it keeps an FgLayer of figures and a map of paper settings: name, width
 * and height in hundredths of a millimetre, and orientation. The selected layer index drives most
 * work: paint, the setters and getters without an index, and setCanvasSize all read paperProperty
 * at getSelectedLayerIndex, so a layer must be selected before they are called. paint fills the
 * paper white, draws a backdrop for the face, then either shows a saved PNG preview, reloads the
 * back face from layout files, or draws the selected layer's figures. Observers are told when the
 * selection changes through setSelectedLayerElementAt or when a layout is reloaded.
 */
package jp.co.gartalin.fgj;

import com.sun.imageio.plugins.png.PNGImageReader;
import com.sun.imageio.plugins.png.PNGImageReaderSpi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import jp.co.gartalin.fgj.choosers.ListPrintChooser;
import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.layout.LayoutConverter;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.Scale;

/**
 * キャンバス
 */
public class FgCanvas extends JComponent {

    /**
     * Figureを部品に分けたレイヤー
     */
    private FgLayer[] layer = new FgLayer[3];

    /**
     * 用紙サイズ
     */
    private Dimension paperSize;

    /**
     * Affine変換を行うためのオブジェクト
     */
    private AffineTransform affine = new AffineTransform();

    /**
     * 拡大縮小率
     */
    private Scale scale = new Scale(1.0, 1.0);

    /**
     * 表面のインデックス
     */
    public static final int FACE_FORESIDE = 0;

    /**
     * 裏面のインデックス
     */
    public static final int FACE_BACKSIDE = 1;

    /**
     * 報告欄のインデックス
     */
    public static final int FACE_REPORT = 2;

    /**
     * 背景調整タイプ：用紙サイズに合わせる
     */
    public static final int ADJUST_BG_PAPER = 10;

    /**
     * 背景調整タイプ：プリント可能領域
     */
    public static final int ADJUST_BG_PRINTABLE = 11;

    /**
     * Drop対象
     */
    private DropTarget dropTarget = null;

    /**
     * オブザーバーの登録
     */
    protected ArrayList<ICanvasObserver> observers = new ArrayList<ICanvasObserver>();

    /** 用紙属性の設定 */
    private HashMap<String, Object>[] paperProperty = new HashMap[3];

    /** デフォルトの用紙幅（はがき） */
    public static final double DEFAULT_WIDTH = 10000;

    /** デフォルトの用紙高さ（はがき） */
    public static final double DEFAULT_HEIGHT = 14800;

    /** ポートレイトを指定するための定数* */
    public static final String ORIENTATION_POTRAIT = "Portrait";

    /** ランドスケープを渡す* */
    public static final String ORIENTATION_LANDSCAPE = "Landscape";

    /** デフォルトの用紙の向きはポートレイト */
    private static final String DEFAULT_ORIENTATION = ORIENTATION_POTRAIT;

    /**
     * ポストカードの横幅
     */
    private final double W_POSTCARD = LayoutConverter.mm2px(100);

    /**
     * ポストカードの高さ
     */
    private final double H_POSTCARD = LayoutConverter.mm2px(148);

    /**
     * Backdrop image set by setIcon; paint draws it only when the front face is selected,
     * stretched to that face's paper size.
     */
    private ImageIcon icon;

    /**
     * PNG file that bitmap-mode paint draws as a ready-made picture of the back face; its parent
     * folder also names the layout that paint reloads on the back face.
     */
    private File preview;

    /**
     * 再プレビュー時に表面/裏面をレイアウトから復元する必要があるか
     */
    private boolean mIsRestoreLayoutFromXmlNeeded;

    /**
     * 描画モード
     */
    private int drawMode;

    /**
     * 通常の描画モード
     */
    public static final int NORMALMODE = 0;

    /**
     * ビットマップ変換用コンテンツを描画するモード
     */
    public static final int BITMAPMODE = 1;

    /**
     * 描画モード
     */
    private int paintMode = PAINT_MODE_NORMAL;

    /**
     * 通常の全描画モード
     */
    public static final int PAINT_MODE_NORMAL = 0;

    /**
     * ビットマップ変換準備のための描画モード
     */
    public static final int PAINT_MODE_FILL = 1;

    /**
     * 背景調整タイプ
     */
    private int bgAdjustType = ADJUST_BG_PAPER;

    /**
     * プレビューを選択した際の状態を維持するフラグ
     */
    private boolean saveFlag;

    /**
     * ビットマップイメージ イメージリーダーの参照
     */

    private BufferedImage bfimage;

    /**
     * Reader used only while paint decodes the preview file; it is disposed and set back to null
     * when reading ends, whether or not the read succeeded.
     */
    private PNGImageReader imageReader;

    /**
     * デフォルトフォント
     */
    private Font defaultFont = null;

    /**
     * コピーしたベーパープロパティ
     */
    private HashMap<String, Object>[] copiedPaperProperty = new HashMap[3];

    /**
     * <p>
     * 現在の用紙属性をコピーして保持する
     * </p>
     * <p>
     * {@link #copiedPaperProperty} <br>
     * {@link #copyPaperProperty(int, HashMap[], HashMap[])}
     * </p>
     * 
     * @param idx
     *            インデックス
     */
    public void backupPaperProperty(int idx) {
        // Replaces the backup slot for idx with a copy of the current map; nothing happens if idx
        // is out of range or the current map is null.
        copyPaperProperty(idx, paperProperty, copiedPaperProperty);
    }

    /**
     * <p>
     * 保持している用紙属性をコピーする
     * </p>
     * <p>
     * {@link #copiedPaperProperty} <br>
     * {@link #copyPaperProperty(int, HashMap[], HashMap[])} <br>
     * {@link #removeCopiedPaperProperty(int)}
     * </p>
     * 
     * @param idx
     *            インデックス
     */
    public void restorePaperProperty(int idx) {
        // Copies the backup back as a new map and leaves the backup in place, so it can be
        // restored again until removeCopiedPaperProperty clears it; with no backup at idx the
        // current map stays as it is.
        copyPaperProperty(idx, copiedPaperProperty, paperProperty);
    }

    /**
     * <p>
     * 用紙プロパティをコピーする
     * </p>
     * <p>
     * 例 : ...(0, paperProperty, copiedPaperProperty);
     * </p>
     * 
     * @param idx
     *            コピーするインデックス
     * @param origMap
     *            コピー元
     * @param destMap
     *            コピー先
     */
    private void copyPaperProperty(int idx,
            HashMap<String, Object>[] origMap, HashMap<String, Object>[] destMap) {
        // An invalid index or a null source leaves destMap untouched, so a restore with no earlier
        // backup does nothing.
        if (idx < 0 || idx >= origMap.length || idx >= destMap.length
                || origMap[idx] == null) {
            return;
        }
        HashMap<String, Object> orig = origMap[idx];
        // A fresh map is built on each call, so later puts on the copy do not reach the source
        // map, while the value objects themselves are shared by both maps.
        HashMap<String, Object> dest = new HashMap<String, Object>();
        Iterator<String> iteKey = orig.keySet().iterator();
        while (iteKey.hasNext()) {
            String key = iteKey.next();
            dest.put(key, orig.get(key));
        }
        // The whole slot is swapped for the new map, so keys the destination had but the source
        // lacks are dropped.
        destMap[idx] = dest;
    }

    /**
     * <p>
     * インデックスのプロパティが存在するかを返す
     * </p>
     * 
     * @param idx
     *            インデックス
     * @return true Mapが存在する false Mapが存在しない
     */
    public boolean isExistsCopiedPaperProperty(int idx) {
        // 有効なindexでない場合
        if (idx < 0 || idx >= copiedPaperProperty.length) {
            return false; // 無効であることを返す
        }

        return copiedPaperProperty[idx] != null; // コピー済みであることを返す(有効あるいは無効)
    }

    /**
     * <p>
     * コピーされているプロパティを削除する<br>
     * </p>
     * 
     * @param idx
     *            インデックス
     */
    public void removeCopiedPaperProperty(int idx) {
        // 有効であれば
        if (idx >= 0 && idx < copiedPaperProperty.length) {
            copiedPaperProperty[idx] = null; // 削除
        }
    }

    /**
     * キャンバスクラスを生成する。<br>
     * デフォルトコンストラクタ
     */
    public FgCanvas() {
        // Zero width and height make the two-int constructor fall back to the postcard size, 100
        // mm by 148 mm converted to pixels.
        this(0, 0);
        decideDefaultFont();
    }

    /**
     * コンストラクタ。<br>
     * コンストラクタ
     * キャンバスの幅と高さを設定して、キャンバスクラスを生成する
     * 
     * @param width
     *            キャンバスの幅
     * @param height
     *            キャンバスの高さ
     */
    public FgCanvas(int width, int height) {

        // 幅が0なら
        if (width == 0) {
            // Example: new FgCanvas(0, 500) gives width (int) mm2px(100) and keeps height 500; the
            // cast drops any fraction of a pixel.
            width = (int) W_POSTCARD; // 幅を設定
        }

        // 高さが0なら
        if (height == 0) {
            height = (int) H_POSTCARD; // 高さを設定
        }

        // paperSize is in pixels at scale 1; setScale multiplies it for the preferred and minimum
        // sizes, and paint scales it through the graphics transform.
        paperSize = new Dimension(width, height); // 用紙サイズを設定
        setSize(paperSize); // 用紙サイズで設定
        setPreferredSize(paperSize); // 用紙サイズを設定
        setMinimumSize(paperSize); // 用紙サイズを設定

        // 用紙プロパティの生成
        for (int i = 0; i < paperProperty.length; i++) {
            // Each of the three faces gets its own empty map first, because
            // setDefaultPaperProperty puts values into existing maps and does not create them.
            paperProperty[i] = new HashMap<String, Object>();
        }
        setDefaultPaperProperty(paperProperty); // デフォルトの用紙プロパティを設定
        decideDefaultFont();
    }

    /**
     * キャンバスクラスを生成する。<br>
     * コンストラクタ
     * 
     * @param d
     *            用紙サイズ
     */
    public FgCanvas(Dimension d) {
        paperSize = new Dimension(d); // 用紙サイズを設定
        setSize(paperSize); // 用紙サイズを設定
        setPreferredSize(paperSize); // 用紙サイズを設定
        // 用紙プロパティの生成
        for (int i = 0; i < paperProperty.length; i++) {
            paperProperty[i] = new HashMap<String, Object>();
        }
        setDefaultPaperProperty(paperProperty); // デフォルトの用紙プロパティを設定
        decideDefaultFont();
    }

    /**
     * レイヤーをクローンする。<br>
     * 
     * @return レイヤー
     */
    public Object cloneLayer(int index) {
        // newでコピー
        return new FgLayer(layer[index]);
    }

    /**
     * <p>
     * レイヤーを設定する。<br>
     * </p>
     * インデックス操作対象外は登録されている<br>
     * リストの状態を変更しない.<br>
     * 
     * @param layer
     *            レイヤー
     * @param index
     *            インデックス
     */
    public void setFigureLayer(FgLayer[] layer, int index) {

        // インデックスが指定されたサイズ未満なら
        if (index < layer.length && index >= 0) {
            // The caller's array is stored as it is, so caller and canvas share the same layers
            // afterwards. The selection step then calls setSelectedLayer on every element and
            // notifies observers, so every element must be non-null.
            this.layer = layer; // 登録
            setSelectedLayerElementAt(index); // 選択中の面を設定
            return;
        }

        // The range check is against the new array; when it fails, nothing is stored and the old
        // layers stay.
        throw new IndexOutOfBoundsException("layer-index out of bounds."); // 例外をスロー
    }

    /**
     * <p>
     * レイヤーを設定する。<br>
     * </p>
     * パラメータで指定される引数で既存のリストをリプレースする<br>
     * 
     * @param layer
     *            レイヤー
     */
    public void setFigureLayer(FgLayer[] layer) {
        this.layer = layer; // 登録
        // Always selects the first face; an empty array makes that selection throw
        // IndexOutOfBoundsException.
        setSelectedLayerElementAt(0); // 選択中の初期値を設定
    }

    /**
     * レイヤーを取得する。<br>
     * 
     * @return レイヤー
     */
    public FgLayer[] getFigureLayer() {
        // レイヤーを返す
        return layer;
    }

    /**
     * レイヤーのサイズを取得する。<br>
     * 
     * @return レイヤーのサイズ
     */
    public int getFigureLayerSize() {
        // レイヤーのサイズを返す
        return layer.length;
    }

    /**
     * レイヤーの指定要素を取得する。<br>
     * 
     * @param index
     *            インデックス
     * @return 指定したインデックスのレイヤー要素
     */
    public FgLayer getFigureLayerElementAt(int index) {

        // インデックスが指定されたサイズ未満なら
        if (index < layer.length && index >= 0) {
            return layer[index]; // 対象レイヤーを返す
        }

        throw new IndexOutOfBoundsException("layer-index out of bounds."); // 例外をスロー
    }

    /**
     * レイヤーの指定要素を設定する。<br>
     * 
     * @param fglayer
     *            レイヤー引数
     * @param index
     *            インデックス
     */
    public void setFigureLayerElementAt(FgLayer fglayer, int index) {

        // インデックスが指定されたサイズ未満なら
        if (index < layer.length && index >= 0) {
            // Only the slot changes; selection flags are not touched, so the new layer counts as
            // selected only if its own flag is already set.
            layer[index] = fglayer; // 登録
            return;
        }

        throw new IndexOutOfBoundsException("layer-index out of bounds."); // 例外をスロー
    }

    /**
     * 選択中のレイヤーを設定する。<br>
     * 
     * @param index
     *            インデックス
     */
    public void setSelectedLayerElementAt(int index) {
        // インデックスが指定されたサイズ未満なら
        if (index < layer.length && index >= 0) {
            // Clearing every flag first means at most one layer is flagged after this call, which
            // getSelectedLayer and getSelectedLayerIndex rely on when they return the first
            // flagged layer.
            for (int i = 0; i < layer.length; i++) {
                layer[i].setSelectedLayer(false); // 全レイヤーを非選択にする
            }
            layer[index].setSelectedLayer(true); // 対象のレイヤーを選択中にする
            // Observers are told before the repaint is queued.
            notifyObservers(); // オブザーバーに通知
            repaint(); // 再描画
            return; // 終了
        }

        throw new IndexOutOfBoundsException("layer-index out of bounds."); // 例外をスロー
    }

    /**
     * 選択中のレイヤーを設定する。<br>
     * 
     * @param index
     *            インデックス
     */
    public void setSelectedLayerNoNotifyElementAt(int index) {
        // インデックスが指定されたサイズ未満なら
        if (index < layer.length && index >= 0) {
            for (int i = 0; i < layer.length; i++) {
                layer[i].setSelectedLayer(false); // 全レイヤーを非選択にする
            }
            layer[index].setSelectedLayer(true); // 対象のレイヤーを選択中にする（通知しない）
            // Same steps as setSelectedLayerElementAt except that observers are not notified; the
            // repaint is still queued.
            repaint(); // 再描画
            return; // 終了
        }

        throw new IndexOutOfBoundsException("layer-index out of bounds."); // 例外をスロー
    }

    /**
     * 選択中のレイヤーを取得する。<br>
     * 
     * @return 選択中レイヤー
     */
    public FgLayer getSelectedLayer() {

        // 使用可能レイヤー
        for (int i = 0; i < layer.length; i++) {
            // 要素が選択中であれば
            if (layer[i].isSelectedLayer()) {
                // Returns the first flagged layer in index order; null when none is flagged, which
                // paintLayer treats as nothing to draw.
                return layer[i]; // 対象のレイヤーを返す
            }
        }

        // 選択中のレイヤーが無ければ
        return null; // 無しを返す
    }

    /**
     * 選択中のレイヤーのインデックスを取得する。<br>
     * 
     * @return インデックス、無ければ-1
     */
    public int getSelectedLayerIndex() {

        // 使用可能レイヤー
        for (int i = 0; i < layer.length; i++) {
            // 要素が選択中であれば
            if (layer[i].isSelectedLayer()) {
                // Returns -1 when no layer is flagged; callers that use the result to index
                // paperProperty need a selected layer first.
                return i; // 対象のインデックスを返す
            }
        }

        // 選択中のレイヤーが無ければ
        return -1; // 無しを返す
    }

    /**
     * 倍率を設定する。<br>
     * 
     * @param scale
     *            倍率のScaleオブジェクト
     */
    public void setScale(Scale scale) {
        setScale(scale.getScaleX(), scale.getScaleY()); // 引数に従い設定
    }

    /**
     * 倍率を設定する。<br>
     * 
     * @param scaleX
     *            X座標の拡大率
     * @param scaleY
     *            Y座標の拡大率
     */
    public void setScale(double scaleX, double scaleY) {
        scale = new Scale(scaleX, scaleY); // スケールを変更
        // 幅と高さを設定
        int w = (int) (paperSize.getWidth() * scale.getScaleX());
        // Example: a paper of 378 by 559 pixels at scale 2.0, 0.5 gives a preferred size of 756 by
        // 279, because 279.5 is truncated by the int cast.
        int h = (int) (paperSize.getHeight() * scale.getScaleY());
        Dimension d = new Dimension(w, h); // サイズを作成
        setPreferredSize(d); // サイズを設定
        setMinimumSize(d); // 最低サイズを設定
        // The stored affine follows the scale so getGraphics2D and inverseTransform map between
        // screen and paper coordinates; paint builds its own transform from scale instead.
        affine.setToScale(scale.getScaleX(), scale.getScaleY()); // アフィン行列の設定
    }

    /**
     * 倍率を取得する。<br>
     * 
     * @return 倍率オブジェクト
     */
    public Scale getScale() {
        return scale; // スケールを返す
    }

    /**
     * キャンバスを描画する。<br>
     * 
     * @param g
     *            描画領域を表すオブジェクト
     */
    @Override
    public void paint(Graphics g) {

        // The cast relies on Swing passing a Graphics2D to paint.
        Graphics2D g2 = (Graphics2D) g; // 描画領域を表すオブジェクトを変換

        // 拡大縮小変換を行うためのオブジェクト（Affine変換で拡大縮小を行う）
        AffineTransform at = new AffineTransform();
        // スケールに応じた設定
        at.setToScale(scale.getScaleX(), scale.getScaleY());
        // Affine変換の実行
        g2.transform(at);

        // 用紙サイズ（高さ・幅）へ設定
        double paperWidth = paperSize.getWidth();
        double paperHeight = paperSize.getHeight();

        // 用紙の背景色は白
        g2.setColor(Color.white);
        // 用紙サイズの図形を生成して白色で塗りつぶし、用紙を表現
        g2.fill(new Rectangle2D.Double(0, 0, paperWidth, paperHeight));

        // The face backdrop goes under the figures: the front face draws the icon, the report face
        // has ListPrintChooser draw its data, and the back face draws nothing here.
        switch (getSelectedLayerIndex()) {
        case FgCanvas.FACE_FORESIDE:
            if (icon != null) {
                // In landscape the stored width and height are swapped, because the properties
                // hold the unrotated measures; they are hundredths of a millimetre, so 10000
                // becomes 100 mm before mm2px turns it into pixels.
                if (ORIENTATION_LANDSCAPE.equals(getOrientation())) {
                    g2.drawImage(icon.getImage(), 0, 0,
                            (int) LayoutConverter
                                    .mm2px(getFgPaperHeight() * 0.01),
                            (int) LayoutConverter
                                    .mm2px(getFgPaperWidth() * 0.01), null);
                } else {
                    g2.drawImage(icon.getImage(), 0, 0,
                            (int) LayoutConverter
                                    .mm2px(getFgPaperWidth() * 0.01),
                            (int) LayoutConverter
                                    .mm2px(getFgPaperHeight() * 0.01), null);
                }
            }
            break;
        case FgCanvas.FACE_REPORT:
            // The chooser is fetched with null and this canvas, and draws the report onto the
            // paper using its unscaled pixel size; the transform applied above scales the result.
            ListPrintChooser instance = ListPrintChooser
                    .getInstance(null, this);
            instance.drawGraphicData(g2, (int) paperWidth,
                    (int) paperHeight);
            break;
        default:
            break;
        }

        // ユーザコンテンツを描画する場合
        if (drawMode == BITMAPMODE) {
            // 保存済みからのプレビューの場合は保存時状態で再描画する
            if (getSaveFlag()) {
                // With the save flag set, the selected layer's figures are drawn as they stand and
                // no layout reload is scheduled for the next normal paint.
                paintLayer(g2);
                mIsRestoreLayoutFromXmlNeeded = false;
            }
            // それ以外は最新の状態で再描画する
            else {
                // 裏面レイヤーに図がある場合
                if (layer[1].getLayer().size() >= 1) {
                    // プレビュー画像があればその画像を描画する
                    if (preview != null && preview.exists()) {
                        // Results of an earlier paint are cleared so that a failed read draws no
                        // image rather than the previous one.
                        bfimage = null;
                        imageReader = null;
                        FileImageInputStream stream = null;
                        try {
                            // The PNG reader classes are built directly rather than found through
                            // ImageIO, so the preview file is decoded as PNG whatever its name.
                            imageReader = new PNGImageReader(
                                    new PNGImageReaderSpi());
                            stream = new FileImageInputStream(preview);
                            imageReader.setInput(stream);
                            // Only the first image in the stream, index 0, is read.
                            bfimage = imageReader.read(0);
                            imageReader.dispose();
                            imageReader = null;
                        } catch (IOException e1) {
                            // A failed read is printed and painting goes on; bfimage stays null
                            // and no preview is drawn.
                            e1.printStackTrace();
                        } finally {
                            // This handles the exception path; on success the reader was already
                            // disposed and set to null above, so it is not disposed twice.
                            if (imageReader != null) {
                                imageReader.dispose();
                                imageReader = null;
                            }
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                        // Whatever the image's own size, it is stretched to the selected face's
                        // stored width and height, converted from hundredths of a millimetre to
                        // pixels.
                        if (bfimage != null) {
                            int width = bfimage.getWidth();
                            int height = bfimage.getHeight();
                            if (width < height) {
                                width = (int) LayoutConverter
                                        .mm2px(getFgPaperWidth() * 0.01);
                                height = (int) LayoutConverter
                                        .mm2px(getFgPaperHeight() * 0.01);
                            } else {
                                width = (int) LayoutConverter
                                        .mm2px(getFgPaperWidth() * 0.01);
                                height = (int) LayoutConverter
                                        .mm2px(getFgPaperHeight() * 0.01);
                            }
                            g2.drawImage(bfimage, 0, 0, width, height, null);
                        }
                    } else {
                        paintLayer(g2);
                        mIsRestoreLayoutFromXmlNeeded = false;
                    }
                    // Whenever the back layer has figures, the flag ends up set, so the next paint
                    // outside bitmap mode with the back face selected reloads the layout.
                    mIsRestoreLayoutFromXmlNeeded = true;
                } else
                // 裏面レイヤーに図が無い場合
                {
                    // With no figures on the back layer there is nothing to preview, so the
                    // selected layer's figures are drawn directly.
                    paintLayer(g2);
                    mIsRestoreLayoutFromXmlNeeded = false;
                }
            }

            // 通常の処理 レイヤを使う場合 xmlからレイヤを復元する
        } else if (getSelectedLayerIndex() == FACE_BACKSIDE
                && mIsRestoreLayoutFromXmlNeeded) {
            // The flag is cleared before the reload so that later paints do not load the layout
            // again.
            mIsRestoreLayoutFromXmlNeeded = false;
            if (preview != null && preview.exists()) {
                // The preview's parent folder name and that folder's parent directory identify the
                // saved layout; LayoutConverter derives a temporary folder path from them.
                String folderName = preview.getParentFile().getName();
                String path = preview.getParentFile().getParent();
                String tmppath = LayoutConverter.getTmpFolderPathFromFolderName(
                        path, folderName);
                LayoutConverter conv = null;
                try {
                    String dir_name = "";
                    if (getSelectedLayerIndex() == FACE_FORESIDE) {
                        dir_name = "paper";
                    } else {
                        dir_name = "layout";
                    }

                    conv = new LayoutConverter(path, folderName, dir_name);
                    // addLayoutToLayer is given this canvas, so the loaded figures go into the
                    // canvas's layers; an IOException is printed and observers are still notified.
                    conv.addLayoutToLayer(this, new File(tmppath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyObservers();
            }
        }
        // ユーザコンテンツを描画しない場合 各レイヤを描画
        else {
            // The normal path draws with the stored paintMode, so PAINT_MODE_FILL set through
            // setPaintMode hides selection handles and highlights selected text.
            paintLayer(g2, paintMode);
        }
    }

    /**
     * <p>
     * 描画モードの設定
     * </p>
     * paint()で各レイヤを描画する際の描画モードを設定する
     * 
     * @param paintMode
     *            描画モード
     * @exception IllegalArgumentException
     *                Invalid paintMode.
     */
    public void setPaintMode(int paintMode) {
        // 描画モードが有効であれば
        switch (paintMode) {
        // Only the two known modes are accepted; any other value throws and the current mode is
        // kept.
        case PAINT_MODE_NORMAL:
        case PAINT_MODE_FILL:
            // 登録
            this.paintMode = paintMode;
            break;
        default:
            // 例外
            throw new IllegalArgumentException("Invalid paintMode.");
        }
    }

    /**
     * レイヤーを描画する。<br>
     * 
     * @param g2
     *            2D描画用のグラフィックオブジェクト
     */
    public void paintLayer(Graphics2D g2) {
        // This overload always draws in normal mode, with handles on selected figures.
        paintLayer(g2, PAINT_MODE_NORMAL);
    }

    /**
     * <p>
     * レイヤーを描画する。
     * </p>
     * 
     * @param g2
     *            Graphics2D Grapics2Dクラス
     * @param paintMode
     *            描画モード
     */
    public void paintLayer(Graphics2D g2, int paintMode) {

        // The local name hides the layer array field, so the loops below walk only the selected
        // layer's figures.
        FgLayer layer = getSelectedLayer(); // 選択中のレイヤーを取得
        // 選択中のレイヤーが無ければ描画しない
        if (layer == null) {
            return;
        }

        // 図を順に描画
        for (int j = 0; j < layer.size(); j++) {
            IFigure figure = layer.getFigureAt(j);

            // 存在すれば
            if (figure != null) {
                if (figure.isSelected()) {
                    // In fill mode (1 is the value of PAINT_MODE_FILL) a selected text figure gets
                    // a light gray background before it draws itself.
                    if (figure instanceof FigureText && paintMode == 1) {
                        FigureText fig = (FigureText) figure;
                        fig.drawBackground(g2, FgColor.CHOROMATIC_LIGHT_GRAY);
                    }
                }

                // 先頭の図（背景画像）
                if (j == 0 && bgAdjustType != ADJUST_BG_PRINTABLE) {
                    // 背景画像の大きさを用紙の大きさに合わせる
                    // 用紙の大きさが変化したら背景画像も変化する処理
                    if (ORIENTATION_POTRAIT.equals(getOrientation())) {
                        // The first figure is the background image; unless the adjust type is
                        // ADJUST_BG_PRINTABLE, its bounds are reset on every paint to the full
                        // paper, swapped when not portrait. Example: a portrait postcard stored as
                        // 10000 by 14800 gets bounds 0, 0, mm2px(100), mm2px(148).
                        figure.setBounds(0, 0,
                                LayoutConverter
                                        .mm2px(getFgPaperWidth() * 0.01),
                                LayoutConverter
                                        .mm2px(getFgPaperHeight() * 0.01));
                    } else {
                        figure.setBounds(0, 0,
                                LayoutConverter
                                        .mm2px(getFgPaperHeight() * 0.01),
                                LayoutConverter
                                        .mm2px(getFgPaperWidth() * 0.01));
                    }
                }

                // Figures draw in list order, so later figures paint over earlier ones.
                figure.draw(g2); // 図を描画

                // レイヤーの枠が必要であれば
                if (layer.isFrameVisible()) {
                    // 図形の種類が画像であれば
                    if (figure instanceof FigureImage) {
                        // 画像図に変換、ストロークが無ければ
                        FigureImage fig = (FigureImage) layer.getFigureAt(j);
                        // A frame is drawn only when the layer and the figure both ask for one and
                        // the figure has no stroke of its own.
                        if (fig.isFrameVisible() && fig.getStroke() == null) {
                            fig.drawFrame(g2); // 図の枠を描画
                        }
                        // 図形の種類が文字であれば
                    } else if (figure instanceof FigureText) {
                        // 文字図に変換、ストロークが無ければ
                        FigureText fig = (FigureText) layer.getFigureAt(j);
                        if (fig.isFrameVisible() && fig.getStroke() == null) {
                            fig.drawFrame(g2); // 図の枠を描画
                        }
                    }
                }

                AbstractFigureShape afigure = null; // 作業変数

                // The cast requires every figure in the layer to be an AbstractFigureShape; any
                // other type throws ClassCastException here.
                afigure = (AbstractFigureShape) layer.getFigureAt(j); // 図に変換

                // 図が選択中であればバンドとアンカーを描画
                if (afigure != null && afigure.isSelected()
                        && paintMode != PAINT_MODE_FILL) {
                    afigure.drawAllBand(g2);
                    afigure.drawAllAnchor(g2);
                }

            }
        }

        // バンドとアンカーを最前面に描画
        for (int j = 0; j < layer.size(); j++) {

            // The second pass draws bands and anchors of selected figures after all figures, so
            // these handles end up above any figure that overlaps them; fill mode skips them.
            AbstractFigureShape figure = null; // 作業変数
            figure = (AbstractFigureShape) layer.getFigureAt(j); // 図に変換

            // 図が選択中であれば
            if (figure != null && figure.isSelected()
                    && paintMode != PAINT_MODE_FILL) {
                figure.drawAllBand(g2); // バンドを描画
                figure.drawAllAnchor(g2); // アンカーを描画
            }
        }
    }

    /**
     * Affine変換済みのGraphics2Dを取得する。<br>
     * 
     * @return Affine変換済みのGraphics2Dのオブジェクト
     */
    public Graphics2D getGraphics2D() {
        // The transform from getGraphics is extended by the scale held in affine, so shapes drawn
        // through the result appear at the zoomed size; the component must be displayable, since
        // getGraphics otherwise returns null.
        Graphics2D g2 = (Graphics2D) getGraphics(); // Grapics2Dクラス
        // 現在の変換を取得する
        AffineTransform old = g2.getTransform();
        // Affine変換を行う
        old.concatenate(affine);
        // g2に変換されたアフィン変換オブジェクトをセットする。
        g2.setTransform(old);
        return g2; // Grapics2Dクラス
    }

    /**
     * 座標変換する。<br>
     * 
     * @param x
     *            X座標
     * @param y
     *            Y座標
     * @return 変換座標
     */
    public Point2D.Double inverseTransform(double x, double y) {
        // Maps a screen point back to paper coordinates by undoing the scale: at scale 2.0 a point
        // at (200, 100) becomes (100, 50). A transform that cannot be inverted, such as a zero
        // scale, gives null.
        try {
            // 逆変換して結果を返す
            return (Point2D.Double) affine.inverseTransform(
                    new Point2D.Double(x, y), null);
        } catch (Exception e) {
            // エラーが発生した場合は空を返す
            return null;
        }
    }

    /**
     * ドロップターゲットを登録する。<br>
     * 
     * @param listener
     *            ドロップ対象のオブジェクト
     */
    public void addDropTargetListener(DropTargetListener listener) {

        // 作成済みでなければ
        if (dropTarget == null) {
            // Only the first call creates the DropTarget, which accepts copy drops; while it
            // exists, listeners passed to later calls are not registered.
            dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY,
                    listener); // オブジェクトを登録
        }
    }

    /**
     * リスナーを削除する。<br>
     * 
     * @param listener
     *            リスナー
     */
    public void removeDropTargetListener(DropTargetListener listener) {
        // Needs addDropTargetListener to have run first, since dropTarget starts as null.
        dropTarget.removeDropTargetListener(listener); // リスナーを削除
    }

    /**
     * 用紙の名前を取得する。<br>
     * 
     * @return MediaSizeNameクラス
     */
    public MediaSizeName getFgPaperName() {
        int i = getSelectedLayerIndex();
        // The stored value is either a MediaSizeName from setFgPaperName or a MediaSize from the
        // defaults; for a MediaSize the name is read from it.
        Object paperName = paperProperty[i].get("fgPaperName");
        // setFgPaperNameで登録された場合はそのまま返す
        if (paperName instanceof MediaSizeName) {
            return (MediaSizeName) paperName;
        }
        MediaSize mediaSize = (MediaSize) paperName;
        return mediaSize.getMediaSizeName(); // 変数を返す
    }

    /**
     * 用紙の名前を設定する。<br>
     * 
     * @param fgPaperName
     *            用紙の名前
     */
    public void setFgPaperName(MediaSizeName fgPaperName) {
        // Writes to the selected face; the overload with an index writes to any face directly.
        int i = getSelectedLayerIndex();
        paperProperty[i].put("fgPaperName", fgPaperName); // 変数を登録
    }

    /**
     * 用紙の名前を設定する。<br>
     * 
     * @param fgPaperName
     *            用紙の名前
     */
    public void setFgPaperName(MediaSizeName fgPaperName, int i) {
        paperProperty[i].put("fgPaperName", fgPaperName); // 変数を登録
    }

    /**
     * 用紙の幅を取得する。<br>
     * 
     * @return 用紙の幅
     */
    public double getFgPaperWidth() {
        // The value is in hundredths of a millimetre, 10000 for a 100 mm postcard, and the cast
        // needs it stored as a Double.
        int i = getSelectedLayerIndex();
        double paperwidth = ((Double) paperProperty[i].get("fgPaperWidth"))
                .doubleValue();
        return paperwidth; // 変数を返す
    }

    /**
     * 用紙の幅を設定する。<br>
     * 
     * @param fgPaperWidth
     *            用紙の幅
     */
    public void setFgPaperWidth(double fgPaperWidth) {
        int i = getSelectedLayerIndex();
        paperProperty[i].put("fgPaperWidth", new Double(fgPaperWidth)); // 変数を登録
    }

    /**
     * 用紙の幅を設定する。<br>
     * 
     * @param i
     *            インデックス
     */
    public void setFgPaperWidth(double fgPaperWidth, int i) {
        paperProperty[i].put("fgPaperWidth", new Double(fgPaperWidth)); // 変数を登録
    }

    /**
     * 用紙の高さを取得する。<br>
     * 
     * @return 用紙の高さ
     */
    public double getFgPaperHeight() {
        int i = getSelectedLayerIndex();
        double paperheight = ((Double) paperProperty[i].get("fgPaperHeight"))
                .doubleValue();
        return paperheight; // 変数を返す
    }

    /**
     * 用紙の高さを設定する。<br>
     * 
     * @param fgPaperHeight
     *            用紙の高さ
     */
    public void setFgPaperHeight(double fgPaperHeight) {
        int i = getSelectedLayerIndex();
        paperProperty[i].put("fgPaperHeight", new Double(fgPaperHeight)); // 変数を登録
    }

    /**
     * 用紙の高さを設定する。<br>
     * 
     * @param fgPaperHeight
     *            用紙の高さ
     */
    public void setFgPaperHeight(double fgPaperHeight, int i) {
        paperProperty[i].put("fgPaperHeight", new Double(fgPaperHeight)); // 変数を登録
    }

    /**
     * 用紙の方向を取得する。<br>
     * 
     * @return 用紙の方向
     */
    public String getOrientation() {
        int i = getSelectedLayerIndex();
        // Values stored by this class are ORIENTATION_POTRAIT or ORIENTATION_LANDSCAPE.
        return (String) paperProperty[i].get("orientation"); // String型の変数を返す
    }

    /**
     * 用紙の方向を設定する。<br>
     * 
     * @param orientation
     *            用紙の方向
     */
    public void setOrientation(String orientation) {
        int i = getSelectedLayerIndex();
        paperProperty[i].put("orientation", orientation); // 変数を登録
    }

    /**
     * 用紙の方向を設定する。<br>
     * 
     * @param orientation
     *            用紙の方向
     */
    public void setOrientation(String orientation, int i) {
        paperProperty[i].put("orientation", orientation); // 変数を登録
    }

    /**
     * 用紙プロパティのセット 報告欄についてはisoA4、それ以外ははがきをデフォルトとする
     */
    private void setDefaultPaperProperty(HashMap<String, Object>[] paperProperty) {
        for (int i = 0; i < paperProperty.length; i++) {
            // Index FACE_REPORT and above default to ISO A4, whose 210 by 297 mm become about
            // 21000 by 29700 hundredths; the front and back faces default to the Japanese postcard
            // at 10000 by 14800.
            if (i >= FACE_REPORT) {
                MediaSize mediaSize = MediaSize.ISO.A4;
                float width = mediaSize.getX(MediaSize.MM) * 100;
                float height = mediaSize.getY(MediaSize.MM) * 100;
                // The default name is stored as a MediaSize rather than a MediaSizeName, which is
                // why getFgPaperName checks the type.
                paperProperty[i].put("fgPaperName", mediaSize);
                paperProperty[i].put("fgPaperWidth", new Double(width));
                paperProperty[i].put("fgPaperHeight", new Double(height));
                paperProperty[i].put("orientation", ORIENTATION_POTRAIT);
            } else {
                paperProperty[i].put("fgPaperName",
                        MediaSize.Other.JAPANESE_POSTCARD);
                paperProperty[i].put("fgPaperWidth", new Double(DEFAULT_WIDTH));
                paperProperty[i]
                        .put("fgPaperHeight", new Double(DEFAULT_HEIGHT));
                paperProperty[i].put("orientation", ORIENTATION_POTRAIT);
            }
        }
    }

    /**
     * Pixel size at scale 1, changed only by the constructors and the setCanvasSize methods.
     */
    public Dimension getPaperSize() {
        return paperSize;
    }

    /**
     * 描画モードを登録する。<br>
     * 
     * @param mode
     *            描画モード
     */
    void setDrawMode(int mode) {
        // BITMAPMODE sends paint down the preview path; any other value uses the normal path.
        drawMode = mode;
    }

    /**
     * 描画プレビュー用アイコンを設定する。<br>
     * 
     * @param preview
     *            描画プレビュー用アイコンファイル
     */
    public void setPreview(File preview) {
        this.preview = preview;
    }

    /**
     * 描画プレビュー用アイコンを取得する。<br>
     * 
     * @return 描画プレビュー用アイコンファイル
     */
    public File getPreview() {
        return preview;
    }

    /**
     * 保存済みプレビューの状態で描画するかを設定する
     */
    public void setSaveFlag(boolean flag) {
        // When true, bitmap-mode paint draws the selected layer's figures instead of the preview
        // image.
        saveFlag = flag;
    }

    /**
     * 保存済みプレビューの状態で描画するかを返す
     */
    public boolean getSaveFlag() {
        return saveFlag;
    }

    /**
     * 背景画像を設定する。<br>
     * 
     * @param path
     *            画像ファイルのパス
     */
    public void setIcon(String path) {

        // 区切り文字を/に統一
        path = path.replaceAll("\\\\", "/");

        // Backslashes in the path become forward slashes before ImageIcon loads the file; the
        // repaint shows the new backdrop on the front face.
        icon = new ImageIcon(path); // アイコンを生成
        repaint();
    }

    /**
     * キャンバスサイズを設定する
     */
    public void setCanvasSize() {
        // Rebuilds the pixel paper size from the selected face's properties. Example: a landscape
        // postcard stored as 10000 by 14800 gives pixX mm2px(148) and pixY mm2px(100).
        int side = getSelectedLayerIndex();
        // intValue truncates the hundredths value before it is scaled by 0.01 into millimetres.
        int x = ((Double) paperProperty[side].get("fgPaperWidth")).intValue();
        int y = ((Double) paperProperty[side].get("fgPaperHeight")).intValue();
        String orientation = (String) paperProperty[side].get("orientation");
        int pixX = 0;
        int pixY = 0;

        // Zero or negative measures leave the current size untouched.
        if (x > 0 && y > 0) {
            if (ORIENTATION_POTRAIT.equals(orientation)) {
                pixX = (int) LayoutConverter.mm2px(x * 0.01);
                pixY = (int) LayoutConverter.mm2px(y * 0.01);
            } else {
                pixX = (int) LayoutConverter.mm2px(y * 0.01);
                pixY = (int) LayoutConverter.mm2px(x * 0.01);
            }

            paperSize = new Dimension(pixX, pixY); // 用紙サイズを設定
            setSize(paperSize); // 用紙サイズで設定
            setPreferredSize(paperSize); // 用紙サイズを設定
            setMinimumSize(paperSize); // 用紙サイズを設定
        }
    }

    /**
     * キャンバスサイズを設定する
     */
    public void setCanvasSize(int side, int pxWidth, int pxHeight, int direction) {

        String orientation = null;
        // direction 0 means portrait; any other value means landscape, and width and height are
        // swapped for the pixel size.
        if (direction == 0) {
            paperSize = new Dimension(pxWidth, pxHeight);
            orientation = ORIENTATION_POTRAIT;
        } else {
            paperSize = new Dimension(pxHeight, pxWidth);
            orientation = ORIENTATION_LANDSCAPE;
        }

        // The component is resized only when side is the selected face, but paperSize changes
        // either way.
        if (getSelectedLayerIndex() == side) {
            // 用紙サイズを設定
            setSize(paperSize);
            setPreferredSize(paperSize);
            setMinimumSize(paperSize);
        }
        // 用紙属性（mm）を設定
        double x = LayoutConverter.px2mm(pxWidth) * 100;
        // The properties get the unswapped measures converted back to hundredths of a millimetre,
        // so setCanvasSize() can swap them again for landscape later.
        double y = LayoutConverter.px2mm(pxHeight) * 100;
        // 幅
        paperProperty[side].put("fgPaperWidth", new Double(x));
        // 高さ
        paperProperty[side].put("fgPaperHeight", new Double(y));
        // 向き
        paperProperty[side].put("orientation", orientation);
    }

    /**
     * オブザーバーをセットする
     * 
     * @param observer
     *            オブザーバー
     */
    public void attatchObserver(ICanvasObserver observer) {
        // Duplicates are allowed, so an observer attached twice is notified twice; each
        // detatchObserver call removes one entry.
        observers.add(observer);
    }

    public void detatchObserver(ICanvasObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers() {
        // Observers are called in the order they were attached.
        for (int i = 0; i < observers.size(); i++) {
            ICanvasObserver observer = (ICanvasObserver) observers.get(i);
            observer.canvasStateChanged();
        }
    }

    private void decideDefaultFont() {
        // Looks for the family of IFigure.defaultFont among the installed fonts and uses it plain
        // at size 16; if that family is not installed, the logical serif font at the same size is
        // used.
        String family = IFigure.defaultFont.getFamily();
        GraphicsEnvironment genv = GraphicsEnvironment
                .getLocalGraphicsEnvironment();
        Font[] fonts = genv.getAllFonts();
        boolean exist = false;
        for (int i = 0; i < fonts.length; i++) {
            if (fonts[i].getFamily().equals(family)) {
                exist = true;
                defaultFont = new Font(fonts[i].getFamily(), Font.PLAIN, 16);
                break;
            }
        }
        if (!exist) {
            Font def = new Font("serif", Font.PLAIN, 16);
            defaultFont = def;
        }
    }

    public Font getDefaultFont() {
        return defaultFont;
    }

    /**
     * 背景調整タイプを設定する
     */
    public void setBackgroundAdjust(int adjustType) {
        // 引数が有効なら
        switch (adjustType) {
        // Only the two adjust types are accepted; the repaint lets paintLayer apply the new
        // background sizing at once.
        case ADJUST_BG_PAPER:
        case ADJUST_BG_PRINTABLE:
            bgAdjustType = adjustType;
            repaint();
            break;
        default:
            throw new IllegalArgumentException("Invalid BG Adjust Type.");
        }

    }

    /**
     * 現在の背景調整タイプを返す。<br>
     */
    public int getBackgroundAdjust() {
        return bgAdjustType;
    }

}
