/*
 * Moves page layouts between an on-screen drawing canvas and layout data kept as layout.xml inside
 * a zipped ".fjl" archive, and provides the folder-name, path, file and unit helpers those steps
 * rely on. Loading goes through the three-argument constructor, which unpacks the archive into a
 * temporary tree under TMPPATH and parses the XML; addLayoutToLayer then builds figures with
 * makeLayer and replaces a canvas layer with them. Saving goes through addLayerToLayout, which
 * writes a preview and thumbnail, turns each figure into page, area, item and item-instance maps,
 * saves the XML in the temporary folder and zips it into the layout folder. Layout folders are
 * named "NNNN.layoutName.c" or ".v", and several helpers cut those names at fixed character
 * positions. The static paperSide and THUMNAIL_SCALE_SIDE_TYPE are shared by every instance and
 * every static helper.
 */
package jp.co.gartalin.fgj.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.choosers.FontChooser;
import jp.co.gartalin.fgj.figures.AbstractFigureShape;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;
import jp.co.gartalin.fgj.figures.FigureRectangle;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.figures.IHaveFigureInner;
import jp.co.gartalin.fgj.util.ColorToolkit;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgStroke;
import jp.co.gartalin.fgj.util.FgStrokeFactory;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.PlatformUtils;
import jp.co.gartalin.fgj.util.ResourceEditor;

/**
 * canvasとlayoutdataをやりとりするためのメソッドとユーティリティメソッドを提供
 *
 * canvasとlayoutdataをやりとりするためのメソッド addLayoutToLayer addLayerToLayout
 * makePreviewFromXML
 *
 * フォルダ名等を生成するためのユーティリティメソッド changePathToTmp zeroPad
 * getBookIdFromFolderName getBookIdFromXMLFile getLayoutNameFromFolderName
 * getFolderName getThumbnailPathFromFolderName getPreviewPathFromFolderName
 * getXMLPathFromFolderName getZipPathFromFolderName getImageFileName
 *
 * ファイル操作系ユーティリティメソッド copyDir deleteDir makeThumbnail
 *
 */
// TODO
// addLayoutToLayer()のPageIdを選べるようにする(複数ページ対応)
public class LayoutConverter {

  /**
   * Resolution used by mm2defaultpx for previews and for the size cap in saveImage; at 72 DPI, 100
   * mm becomes round(100 / 25.4 * 72) = round(283.46) = 283 px.
   */
  public final static double IMAGE_DPI = 72;
  /**
   * makePreviewImage multiplies the computed page size by this factor, so a 283 x 420 px page is
   * rendered as a 566 x 840 px preview.
   */
  public final static double PREVIEW_SCALE = 2;

  /**
   * Holds the LayoutData parsed by the constructor, or an empty one; makeLayer reads from it and
   * addLayerToLayout and makeZipFileFromLayer add pages, areas, items and instances to it.
   */
  private LayoutData currentLayout;
  private String currentBookId;

  /**
   * Value 1 selects scaling by the long side; 0 selects the short side, as checked in
   * setThumnailScaleSideType.
   */
  private static final int BACKSIDE = 1;
  /**
   * Every page lookup and insertion in this class uses page id "1", so only that page is read from
   * or written to the layout data.
   */
  private static final String PAGENUM = "1";

  /**
   * Static, so a change made through setThumnailScaleSideType affects makePreview,
   * makePreviewFromXML, makeThumbnail and saveImage for all callers.
   */
  private static int THUMNAIL_SCALE_SIDE_TYPE = BACKSIDE;// 1: 長辺を基準に縮小、0: 短辺を基準に縮小
  /**
   * Postcard size in millimetres; saveImage turns it into its pixel cap when a positive DPI is
   * given, 283 x 420 px at IMAGE_DPI.
   */
  private static final double POSTCARD_WIDTH = 100.0;
  private static final double POSTCARD_HEIGHT = 148.0;

  /**
   * Any value other than 0 or 1 is ignored and the current mode is kept.
   */
  public static void setThumnailScaleSideType(int type) {
    if (type == 0 || type == BACKSIDE) {
      THUMNAIL_SCALE_SIDE_TYPE = type;
    }
  }

  /**
   * Root of the temporary tree, a ".Tmp" folder under the directory resolved for
   * FGM_USERDATA_ROOT; changePathToTmp builds every temporary path beneath it and deleteTmpDir
   * clears its subfolders.
   */
  private static final String TMPPATH = Paths.get(
      FgPathResolver.GetFgmPath("FGM_USERDATA_ROOT"),
      ".Tmp").toString();
  /**
   * Directory that holds the layout folders with their archives and previews; new folders are
   * created under it when saving.
   */
  private String mCurrentLayoutPath;
  /**
   * Temporary counterpart of mCurrentLayoutPath, where archives are unpacked and where layout.xml
   * and image files are written before zipping.
   */
  private String tmpPath;
  /**
   * Static: once any instance is built with dir_name "paper" this becomes "rightside", and every
   * FigureTextInner created afterwards by any caller receives that value, since nothing in this
   * class sets it back.
   */
  private static String paperSide = "underside";

  /**
   * Builds a converter for saving only: no archive is read, the layout data starts empty and the
   * book id stays null until addLayerToLayout sets it.
   */
  public LayoutConverter(String path) {
    this.mCurrentLayoutPath = path;

    tmpPath = changePathToTmp(path);
    currentBookId = null;
    currentLayout = new LayoutData();
  }

  /**
   * コンストラクタ path ディレクトリパス foldername フォルダ名 以下に存在するフォルダがzipファイルの場合に解凍して、なかのxmlからLayoutDataを生成する
   */
  public LayoutConverter(String path, String foldername) throws IOException {
    // Defaults the temporary subtree to "layout".
    this(path, foldername, "layout");
  }

  /**
   * Loads a layout: for "paper", an existing layout.xml in the temporary folder is reused and the
   * archive is unpacked only when it is missing; for any other dir_name the archive
   * path/foldername/foldername.fjl is unpacked into tmpPath on every construction when it exists.
   * A missing XML leaves an empty LayoutData, and a folder name shorter than four characters makes
   * getBookIdFromFolderName throw StringIndexOutOfBoundsException.
   */
  public LayoutConverter(String path, String foldername, String dir_name)
      throws IOException {
    super();
    mCurrentLayoutPath = path;
    tmpPath = changePathToTmp(path, dir_name);

    File parent = null;
    File zipfile = null;
    File xmlfile = null;

    if ("paper".equals(dir_name)) {
      // Switches the shared paperSide value that makeFigureTextInner passes to each text figure.
      paperSide = "rightside";

      // Checks the temporary copy first, so a paper layout already unpacked keeps its current
      // temporary contents instead of being overwritten from the archive.
      xmlfile = new File(getXMLPathFromFolderName(path, foldername, dir_name));
      if (xmlfile.exists()) {

      } else {
        parent = new File(tmpPath);
        zipfile = new File(getZipPathFromFolderName(path, foldername));
        if (zipfile != null && zipfile.exists()) {
          FileToolkit.unzipDir(parent, zipfile);
        }
      }

    } else {

      // Non-paper layouts are always refreshed from the archive, so unsaved edits in the temporary
      // folder are replaced by the archived files when present.
      parent = new File(tmpPath);
      zipfile = new File(getZipPathFromFolderName(path, foldername));
      if (zipfile != null && zipfile.exists()) {
        FileToolkit.unzipDir(parent, zipfile);
      }
    }

    // The path is rebuilt after unpacking so the existence test sees the files just extracted.
    xmlfile = new File(getXMLPathFromFolderName(path, foldername, dir_name));
    if (xmlfile.exists()) {
      currentLayout = new LayoutData(xmlfile.getPath());
    } else {
      currentLayout = new LayoutData();
    }

    // Takes the first four characters of the folder name as the book id.
    currentBookId = getBookIdFromFolderName(foldername);

    parent = null;
    zipfile = null;
    xmlfile = null;
  }

  /**
   * フォルダ名からBookIdを抽出
   *
   * @param name フォルダ名
   * @return BookId
   */
  public static String getBookIdFromFolderName(String name) {
    // Returns the first four characters, e.g. "0012.Spring.v" gives "0012"; a name shorter than
    // four characters throws StringIndexOutOfBoundsException.
    return name.substring(0, 4);
  }

  /**
   * フォルダ名から性質を抜き出す(固定か可変か)
   */
  public static boolean IsConstantFromFolderName(String name) {
    // Only a lowercase 'c' as the final character counts as constant, e.g. "0012.Spring.c" is true
    // and "0012.Spring.v" is false; an empty name throws.
    char s = name.charAt(name.length() - 1);
    if (s == 'c') {
      return true;
    }
    return false;
  }

  public static boolean IsConstantFromThumbnail(String name) {
    // Reads the character just before a four-character extension, e.g. "0012.Spring.c.png" gives
    // 'c' and true; names shorter than five characters throw.
    char s = name.charAt(name.length() - 5);
    if (s == 'c') {
      return true;
    }
    return false;
  }

  /**
   * フォルダ名として有効かどうか判定する
   */
  public static boolean isFolderName(String foldername) {
    // Requires four leading digits and a final 'c' or 'v' over the whole name, case-insensitively,
    // so "0012.Spring.V" and even "0012c" match.
    String p = "[0-9][0-9][0-9][0-9].*[cv]";
    Pattern pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(foldername);

    return matcher.matches();
  }

  /**
   * パスからフレームワークのpreviewイメージを表す画像のパスを取得
   *
   * @param path パス
   * @param name フォルダ名
   * @return 画像パス
   */
  public static String getPreviewPathFromFolderName(String path, String name) {
    // The preview sits inside the layout folder as path/name/name.fjp; makePreview writes PNG data
    // to it.
    return path + File.separator + name + File.separator + name + ".fjp";
  }

  /**
   * パスからサムネイルを表す画像のパスを取得
   *
   * @param path パス
   * @param name フォルダ名
   * @return 画像パス
   */
  public static String getThumbnailPathFromFolderName(String path, String name) {
    // The thumbnail sits beside the layout folder, not inside it, as path/name.png, which is the
    // form PngFileFilter accepts.
    return path + File.separator + name + ".png";
  }

  /**
   * パスからTMPパスに変換
   *
   */
  public static String getTmpFolderPathFromFolderName(String path,
      String name, String dir_name) {
    // Temporary folder for one layout, under the given temporary subtree.
    return changePathToTmp(path, dir_name) + File.separator + name;
  }

  public static String getTmpFolderPathFromFolderName(String path, String name) {
    // Same as the three-argument form with the "layout" subtree.
    return changePathToTmp(path) + File.separator + name;
  }

  /**
   * パスからzipファイルを表すパスを取得
   *
   * @param path パス
   * @param name フォルダ名
   * @return zipファイルのパス
   */
  public static String getZipPathFromFolderName(String path, String name) {
    // Archive path path/name/name.fjl, the same file the constructor unpacks and addLayerToLayout
    // writes.
    return path + File.separator + name + File.separator + name + ".fjl";
  }

  /**
   * パスからxmlファイルを表すパスを取得（TMPフォルダ内のパスから取得）
   *
   * @param path パス
   * @param name フォルダ名
   * @return xmlファイルのパス
   */
  public static String getXMLPathFromFolderName(String path, String name) {
    // Only the last segment of path is kept, so "/data/custom" with name "0012.a.v" maps to
    // TMPPATH/layout/custom/0012.a.v/layout.xml.
    return changePathToTmp(path) + File.separator + name + File.separator
        + "layout.xml";
  }

  public static String getXMLPathFromFolderName(String path, String name,
      String dir_name) {
    // Same layout as the two-argument form but under the dir_name subtree, e.g.
    // TMPPATH/paper/custom/0012.a.v/layout.xml.
    return changePathToTmp(path, dir_name) + File.separator + name
        + File.separator + "layout.xml";
  }

  /**
   * xmlファイルからブックIDを抽出する
   *
   * @param xmlfile xmlへのパス
   * @return BookId
   */
  public static String getBookIdFromXMLFile(File xmlfile) {
    // The book id comes from the name of the folder containing the XML, so the file must sit
    // directly inside a layout folder.
    String folderName = xmlfile.getParentFile().getName();
    return getBookIdFromFolderName(folderName);
  }

  /**
   * パスを一時ファイル層のパスに変換
   *
   */
  public static String getTmpPath(String path) {
    // Uses the "layout" subtree, as deleteDir relies on.
    return changePathToTmp(path);
  }

  /**
   * 対象ディレクトリに存在するブックIDと同じフォルダ名パスを取得
   *
   * @param path ディレクトリパス
   * @param bookId BookId
   * @return　存在しない場合　null
   */
  public static File getFolderPathFromBookId(String path, String bookId) {
    // Lists only subfolders accepted by FileFilter and returns the first whose first four
    // characters equal bookId; listFiles gives no defined order, so with two folders sharing an id
    // either may be returned, and an unreadable path gives null.
    File ret = null;
    File[] names = new File(path).listFiles(new FileFilter());
    if (names != null) {
      for (int i = 0; i < names.length; i++) {
        if (names[i].isDirectory()) {
          String num = names[i].getName().substring(0, 4);
          if (bookId.equals(num)) {
            ret = names[i];
            break;
          }
        }
        names[i] = null;
      }
    }
    return ret;
  }

  /**
   * 対象ディレクトリにあるファイル名の順を示す番号を取得
   *
   * @param path ディレクトリパス
   * @param folderName 対象のフォルダ名
   * @param filter ファイルフィルタ
   * @return　 -1 存在しない
   */
  public static int getIndexFromFolderName(String path, String folderName,
      FilenameFilter filter) {
    // Sorts the filtered names so the index is a position in lexicographic order; the loop does
    // not stop at a match, and -1 is returned when the folder is absent or the directory cannot be
    // listed.
    int ret = -1;
    File dirPath = new File(path);
    String[] list = dirPath.list(filter);

    if (list != null) {
      // Plain String ordering, so digits sort before letters and "0002.a.v" comes before
      // "0010.a.v".
      Arrays.sort(list, new Comparator<String>() {
        @Override
        public int compare(final String f1, final String f2) {
          return f1.compareTo(f2);
        }
      });
      for (int i = 0; i < list.length; i++) {
        if (folderName.equals(list[i])) {
          ret = i;
        }
      }
    }

    dirPath = null;
    list = null;

    return ret;
  }

  /**
   * 対象ディレクトリにあるファイル名の順を示す番号を取得
   *
   * @param path ディレクトリパス
   * @param bookid BookId
   * @param filter ファイルフィルタ
   * @return -1 存在しない
   */
  public static int getIndexFromBookId(String path, String bookid,
      FilenameFilter filter) {
    // Because the loop runs to the end of the sorted list, the last entry with the id wins: for
    // ["0001.a.c", "0002.a.v", "0002.b.v"] and "0002" the result is 2. Each listed name must have
    // at least four characters.
    int ret = -1;
    File dirPath = new File(path);
    String[] list = dirPath.list(filter);
    if (list != null) {
      Arrays.sort(list, new Comparator<String>() {
        public int compare(final String f1, final String f2) {
          return f1.compareTo(f2);
        }
      });
      for (int i = 0; i < list.length; i++) {
        if (bookid.equals(list[i].substring(0, 4))) {
          ret = i;
        }
      }
    }
    dirPath = null;
    list = null;

    return ret;
  }

  /**
   * BookIdとレイアウト名からフォルダ名を生成
   *
   * @param layoutName レイアウト名
   * @param bookId BookId
   * @param constant 固定か可変か
   * @return フォルダ名
   */
  public static String getFolderName(String layoutName, String bookId,
      boolean constant) {
    // Joins id, layout name and kind with dots, e.g. ("Spring", "0012", true) gives
    // "0012.Spring.c".
    return bookId + "." + layoutName + "." + (constant ? "c" : "v");
  }

  /**
   * フォルダ名とBookIdから新フォルダ名を生成
   *
   * @param foldername フォルダ名
   * @param bookId BookId
   * @return フォルダ名
   */
  public static String getNewFolderName(String foldername, String bookId) {
    // The result is always marked variable ("v"), whatever suffix the old name had.
    String layoutName = getLayoutNameFromFolderName(foldername);
    return getFolderName(layoutName, bookId, false);
  }

  /**
   * 古いフォルダ名と新レイアウト名から新フォルダ名を生成
   *
   * @param oldFoldername 古いフォルダ名
   * @param newLayoutName　新レイアウト名
   * @return フォルダ名
   */
  public static String getRenamedFolderName(String oldFoldername,
      String newLayoutName) {
    // Keeps the old book id and always produces a variable ("v") folder name.
    String bookId = getBookIdFromFolderName(oldFoldername);
    return getFolderName(newLayoutName, bookId, false);
  }

  /**
   * レイアウト名の抜き出し
   */
  public static String getLayoutNameFromFolderName(String foldername) {
    // Drops the four-digit id with its dot and the final dot with the kind letter, e.g.
    // "0012.Spring.v" gives "Spring"; names shorter than seven characters throw.
    return foldername.substring(5, foldername.length() - 2);
  }

  /**
   * int型の数をゼロ詰めしてStringに型変換する
   *
   * @param i 数値
   * @return 4桁にゼロ詰めした文字列
   */
  public static String zeroPad(int i) {
    // Adding 10000 forces a leading digit that is then cut off: 7 becomes "10007" then "0007", and
    // 123 becomes "0123"; only 0 to 9999 yield exactly four digits.
    return Integer.toString(i + 10000).substring(1);
  }

  /**
   * layoutのフォルダ名を一時ファイル層のフォルダ名に変更
   */
  public static String changePathToTmp(String path, String dir_name) {
    // Only the last name segment of path is used, e.g. "/data/custom" with "paper" gives
    // TMPPATH/paper/custom, so two layout roots with the same final name share one temporary
    // folder.
    File pathfile = new File(path);

    // 名称を取得する
    String foldername = pathfile.getName();
    String tmp = TMPPATH + File.separator + dir_name + File.separator
        + foldername;

    if (path != null) {
      return tmp;
    } else {
      return null;
    }

  }

  public static String changePathToTmp(String path) {
    // Defaults the subtree to "layout".
    return changePathToTmp(path, "layout");
  }

  /**
   * i番目の画像を示すファイル名を生成する
   *
   * @param i 番号
   * @return 画像のファイル名 image0001.png など
   */
  public static String getImageFileName(int i) {
    // E.g. 3 gives "image0003.png"; makeItemInstanceInfo uses the figure's position in the layer
    // as the number.
    return "image" + zeroPad(i) + ".png";
  }

  /**
   * 対象のFiguercanvasにファイルパス内から抽出したlayer情報を追加する。 カノニカルな方法ではなくFigureCanvasの内容をすべて置き換える。
   *
   * @param canvas
   * @param folderPath
   */
  public synchronized void addLayoutToLayer(FgCanvas canvas, File folderPath) {
    // Always targets canvas layer 1, the layer addLayerToLayout and makePreview read back.
    addLayoutToLayer(canvas, 1, folderPath);
  }

  /**
   * Applies the page size and orientation to the canvas before building figures, then replaces the
   * contents of the layer at index; with a null canvas setPageInfo does nothing, figures are built
   * without background fitting and nothing is installed.
   */
  public void addLayoutToLayer(FgCanvas canvas, int index, File folderPath) {
    HashMap htPageInfo = currentLayout.getPageInfo(PAGENUM);
    setPageInfo(canvas, htPageInfo, index);

    ArrayList<FigureRectangle> vlayer = makeLayer(folderPath, canvas);

    if (canvas != null) {
      {
        // Clears before setting so no figure from a previous layout remains in the layer.
        canvas.getFigureLayerElementAt(index).clearAll();
        canvas.getFigureLayerElementAt(index).setLayer(new ArrayList<>(vlayer));
        // Observers are notified after the new list is in place so they see the loaded figures.
        canvas.getFigureLayerElementAt(index).notifyObserversLayerStateChange();
        // Drops recorded edits on layer 1 specifically, whatever index was passed.
        canvas.getFigureLayer()[1].discardAllEdits();
      }
    }

    htPageInfo = null;

    System.gc();
  }

  /**
   * Border width and style are stored as index strings; an empty string in either gives a null
   * stroke, which is how makeItemInfo records a figure without one. A missing key is not equal to
   * "" and reaches Integer.parseInt, which throws NumberFormatException.
   */
  private static Stroke makeStroke(HashMap htItemInfo) {
    Stroke stroke = null;
    if (!"".equals(htItemInfo.get("borderWidth"))
        && !"".equals(htItemInfo.get("borderStyle"))) {
      int borderWidth = Integer
          .parseInt((String) htItemInfo.get("borderWidth"));
      int borderStyle = Integer
          .parseInt((String) htItemInfo.get("borderStyle"));
      stroke = FgStrokeFactory.createStroke(borderWidth, borderStyle);
    }
    return stroke;
  }

  /**
   * Loads the item's "src" relative to folderPath and returns null when the file does not exist.
   * Area "0" with a canvas is the background, fitted inside the paper with its aspect ratio and
   * centred: a 400 x 300 image on a 1000 x 1414 paper has 300 * 1000 / 400 = 750 <= 1414, so it is
   * drawn 1000 x 750 at x 0, y (1414 - 750) / 2 = 332. Other areas use the area rectangle, border
   * and fill.
   */
  private static FigureImage makeFigureImage(File folderPath, FgCanvas canvas,
      String areaId, double x1, double y1, double w1, double h1, double angle,
      HashMap htItemInfo, HashMap htItemInstanceInfo) {

    Color draw = ColorToolkit.toColor((String) htItemInfo.get("borderColor"));
    Stroke stroke = makeStroke(htItemInfo);
    Color fill = null;
    // Fill stays null when the instance has no background colour.
    if (htItemInstanceInfo.get("backgroundColor") != null) {
      fill = ColorToolkit.toColor((String) htItemInstanceInfo
          .get("backgroundColor"));
    }

    String spath = folderPath.getPath();
    String sname = folderPath.getName();
    String imagepath = spath + File.separator
        + (String) htItemInstanceInfo.get("src");
    File imagefile = new File(imagepath);

    java.awt.Image image = null;
    if (imagefile != null) {
      if (imagefile.exists()) {
        // Any read failure is swallowed and leaves image null, which is then handed on.
        try {
          image = ImageIO.read(imagefile);
        } catch (Exception ex) {

        }

        FigureImage fimage = null;
        if (areaId.equals("0") && canvas != null) {
          // IDが0の場合のみ(背景)
          double w0 = image.getWidth(null);
          double h0 = image.getHeight(null);

          double cw = canvas.getPaperSize().getWidth();
          double ch = canvas.getPaperSize().getHeight();

          double w = 0;
          double h = 0;
          double x = 0;
          double y = 0;

          // Picks the side that limits the fit: if scaling to paper width would make the image
          // taller than the paper, height is matched and the image is centred horizontally
          // instead.
          if (h0 * cw / w0 > ch) {
            w = w0 * ch / h0;
            h = ch;
            x = (cw - w) / 2;
            y = 0;
          } else {
            w = cw;
            h = h0 * cw / w0;
            x = 0;
            y = (ch - h) / 2;
          }

          fimage = new FigureImage(x1, y1, angle, image, true, false, false,
              true, false);
          // Bounds are given as two corners, so the second pair is origin plus size.
          fimage.setBounds(x, y, x + w, y + h);
        } else {
          fimage = new FigureImage(x1, y1, angle, draw, fill, stroke, image);
          // The area rectangle in pixels from makeLayer, again as two corners.
          fimage.setBounds(x1, y1, x1 + w1, y1 + h1);
        }

        return fimage;
      }
    }
    return null;
  }

  private static Font makeFont(HashMap htItemInstanceInfo) {
    // Uses the family stored in the item itself.
    return makeFont(null, htItemInstanceInfo);
  }

  /**
   * A non-null family overrides the stored one. "bold" is unboxed directly, so a missing key
   * throws NullPointerException, while "italic" counts as true only when it equals Boolean.TRUE.
   * The size is stored in millimetres and converted with mm2px; if the platform DPI were 96, 5 mm
   * would give round(0.5 / 2.54 * 96) = 19 px.
   */
  private static Font makeFont(String family, HashMap htItemInstanceInfo) {
    int fontstyle = Font.PLAIN;

    boolean isbold = ((Boolean) htItemInstanceInfo.get("bold")).booleanValue();
    boolean isitalic = (new Boolean(true)).equals(htItemInstanceInfo
        .get("italic"));

    // Combines the two flags into one AWT style value; both set gives Font.BOLD | Font.ITALIC.
    if (isbold) {
      if (isitalic) {
        fontstyle = Font.BOLD | Font.ITALIC;
      } else {
        fontstyle = Font.BOLD;
      }
    } else {
      if (isitalic) {
        fontstyle = Font.ITALIC;
      } else {
        fontstyle = Font.PLAIN;
      }
    }

    String fontname;
    if (family != null) {
      fontname = family;
    } else {
      fontname = (String) htItemInstanceInfo.get("family");
    }

    // フォントサイズは単位mmから物理ドット数pxへの変換式で変換する
    int fontsize = (int) mm2px(((Float) htItemInstanceInfo.get("fontSize"))
        .doubleValue());

    Font font = new Font(fontname, fontstyle, fontsize);
    return font;
  }

  /**
   * Picks the font family per area name from the font chooser's resource file, reloaded on every
   * call: postcode boxes use AreaZip, sender fields AreaSender, recipient fields AreaReceiver, the
   * sender info field AreaEtc, and any other name the item's own family. When the looked-up
   * property is null, makeFont falls back to the stored family.
   */
  private static FigureTextInner makeFigureTextInner(String textname,
      FgCanvas canvas, HashMap htItemInstanceInfo) {

    Font font = null;

    // エリア名に応じたフォント名を設定ファイルから取得する
    ResourceEditor res = new ResourceEditor(FontChooser.TEMP_RESOURCE);
    res.load();

    if (textname.equals("rightside_to_zip1")
        || textname.equals("rightside_to_zip2")
        || textname.equals("rightside_to_zip3")
        || textname.equals("rightside_to_zip4")
        || textname.equals("rightside_to_zip5")
        || textname.equals("rightside_to_zip6")
        || textname.equals("rightside_to_zip7")
        || textname.equals("rightside_from_zip1")
        || textname.equals("rightside_from_zip2")
        || textname.equals("rightside_from_zip3")
        || textname.equals("rightside_from_zip4")
        || textname.equals("rightside_from_zip5")
        || textname.equals("rightside_from_zip6")
        || textname.equals("rightside_from_zip7")) {
      font = makeFont(res.getProperty("AreaZip"), htItemInstanceInfo);
    } else if (textname.equals("rightside_from_address")
        || textname.equals("rightside_from_name")) {
      font = makeFont(res.getProperty("AreaSender"), htItemInstanceInfo);
    } else if (textname.equals("rightside_to_address")
        || textname.equals("rightside_to_name")) {
      font = makeFont(res.getProperty("AreaReceiver"), htItemInstanceInfo);
    } else if (textname.equals("rightside_from_info")) {
      font = makeFont(res.getProperty("AreaEtc"), htItemInstanceInfo);
    } else {
      font = makeFont(htItemInstanceInfo);
    }

    // Closes the resource once the family has been read, before any other work.
    res.close();

    Color textcolor = ColorToolkit.toColor((String) htItemInstanceInfo
        .get("fontColor"));
    // Both conversion flags count as true only when stored as Boolean.TRUE; any other value,
    // including a missing key, gives false.
    boolean iszenkaku = (new Boolean(true)).equals(htItemInstanceInfo
        .get("convertZenkaku"));
    boolean iskanji = (new Boolean(true)).equals(htItemInstanceInfo
        .get("convertKanji"));

    // paperSide is the shared static value, so the side recorded on each text depends on which
    // converters were created earlier.
    FigureTextInner inner = new FigureTextInner(font,
        (String) htItemInstanceInfo.get("textbody"),
        textcolor,
        0.0,
        0.0,
        0.0,
        3.0,
        (String) htItemInstanceInfo.get("writeMode"),
        (String) htItemInstanceInfo.get("balanceMode"),
        (String) htItemInstanceInfo.get("even"),
        (String) htItemInstanceInfo.get("lineBreak"),
        (String) htItemInstanceInfo.get("align"),
        (String) htItemInstanceInfo.get("valign"),
        iskanji,
        iszenkaku,
        false,
        textname,
        paperSide);

    return inner;
  }

  /**
   * Builds a text figure spanning the two corners. Address, name, company, info and postcode areas
   * of the address side are locked: not editable, selectable or removable, and without a visible
   * frame; every other area keeps the defaults below.
   */
  private static FigureText makeFigureText(String textname, FgCanvas canvas,
      double x1,
      double y1,
      double x2,
      double y2,
      double angle,
      HashMap htItemInfo,
      HashMap htItemInstanceInfo) {

    Color draw = ColorToolkit.toColor((String) htItemInfo.get("borderColor"));
    Stroke stroke = makeStroke(htItemInfo);

    Color fill = null;
    if (htItemInstanceInfo.get("backgroundColor") != null) {
      fill = ColorToolkit.toColor((String) htItemInstanceInfo
          .get("backgroundColor"));
    }

    FigureTextInner inner = makeFigureTextInner(textname,
        canvas,
        htItemInstanceInfo);

    boolean isEditable = true;
    boolean isSelected = false;
    boolean isSelectable = true;
    boolean isRemovable = true;
    boolean isFrameVisible = true;

    // "rightside_from_zip" without a digit is locked here but does not get the AreaZip font in
    // makeFigureTextInner.
    if (textname.equals("rightside_to_address")
        || textname.equals("rightside_to_name")
        || textname.equals("rightside_to_zip1")
        || textname.equals("rightside_to_zip2")
        || textname.equals("rightside_to_zip3")
        || textname.equals("rightside_to_zip4")
        || textname.equals("rightside_to_zip5")
        || textname.equals("rightside_to_zip6")
        || textname.equals("rightside_to_zip7")
        || textname.equals("rightside_to_campany")
        || textname.equals("rightside_from_zip")
        || textname.equals("rightside_from_zip1")
        || textname.equals("rightside_from_zip2")
        || textname.equals("rightside_from_zip3")
        || textname.equals("rightside_from_zip4")
        || textname.equals("rightside_from_zip5")
        || textname.equals("rightside_from_zip6")
        || textname.equals("rightside_from_zip7")
        || textname.equals("rightside_from_address")
        || textname.equals("rightside_from_name")
        || textname.equals("rightside_from_info")) {
      isEditable = false;
      isSelected = false;
      isSelectable = false;
      isRemovable = false;
      isFrameVisible = false;
    }

    if (textname.equals("rightside_from_address")
        || textname.equals("rightside_from_info")
        || textname.equals("rightside_from_name")
        || textname.equals("rightside_to_address")
        || textname.equals("rightside_to_campany")
        || textname.equals("rightside_to_name")) {
      isEditable = false;
      isSelected = false;
      isSelectable = false;
      isRemovable = false;
      isFrameVisible = false;
    }

    FigureText ftext = new FigureText(x1,
        y1,
        x2,
        y2,
        angle,
        draw,
        fill,
        stroke,
        inner,
        isEditable,
        isSelected,
        isSelectable,
        isRemovable,
        isFrameVisible);

    return ftext;
  }

  /**
   * Builds from this instance's layout data without a canvas, so no background fitting is done.
   */
  private ArrayList<FigureRectangle> makeLayer(File folderPath) {
    return makeLayer(this.currentLayout, folderPath, null);
  }

  private ArrayList<FigureRectangle> makeLayer(File folderPath,
      FgCanvas canvas) {
    return makeLayer(this.currentLayout, folderPath, canvas);
  }

  /**
   * Walks every area of page 1, converts its millimetre rectangle to pixels and builds one figure
   * per item: "image" items through makeFigureImage and "textBox" items through makeFigureText,
   * while any other type and any image whose file is missing are skipped. Angles are passed on
   * without conversion.
   */
  private static ArrayList<FigureRectangle> makeLayer(
      LayoutData currentLayout,
      File folderPath,
      FgCanvas canvas) {

    ArrayList<FigureRectangle> vlayer = new ArrayList<FigureRectangle>();

    ArrayList<String> alAreaIds = currentLayout.getAllAreaId(PAGENUM);
    FgLogger.v(() -> "makeLayer:alAreaIds=" + alAreaIds.size());
    FgLogger.v(() -> "makeLayer:folderpath=" + folderPath.getPath());

    HashMap htAreaInfo = null;
    ArrayList alItemIds = null;
    HashMap htItemInstanceInfo = null;
    HashMap htItemInfo = null;
    for (int i = 0; i < alAreaIds.size(); i++) {
      htAreaInfo = currentLayout.getAreaInfo(alAreaIds.get(i), PAGENUM);

      String areaId = alAreaIds.get(i);

      // Each value is converted separately with rounding, so corners can differ from origin plus
      // size by a pixel: at 96 DPI, x 10.2 mm gives 39 px and width 20.3 mm gives 77 px, but x2
      // from 30.5 mm gives 115 px rather than 116.
      double x1 = mm2px(((Float) htAreaInfo.get("x")).doubleValue());
      double y1 = mm2px(((Float) htAreaInfo.get("y")).doubleValue());
      double w1 = mm2px(((Float) htAreaInfo.get("width")).doubleValue());
      double h1 = mm2px(((Float) htAreaInfo.get("height")).doubleValue());
      // The far corner is computed from the millimetre sum, as text figures take two corners while
      // images take origin and size.
      double x2 = mm2px(((Float) htAreaInfo.get("x")).doubleValue()
          + ((Float) htAreaInfo.get("width")).doubleValue());
      double y2 = mm2px(((Float) htAreaInfo.get("y")).doubleValue()
          + ((Float) htAreaInfo.get("height")).doubleValue());

      double angle = ((Float) htAreaInfo.get("angle")).doubleValue();

      // The area name selects font and locking rules for text items.
      String textname = (String) htAreaInfo.get("name");

      alItemIds = currentLayout.getAllItemId(areaId, PAGENUM);
      for (int j = 0; j < alItemIds.size(); j++) {
        String itemId = (String) alItemIds.get(j);
        htItemInstanceInfo = currentLayout.getItemInstanceInfo(itemId,
            areaId,
            PAGENUM);
        htItemInfo = currentLayout.getItemInfo(itemId, areaId, PAGENUM);

        FigureRectangle rect = null;
        String type = (String) htItemInstanceInfo.get("type");

        if ("image".equals(type)) {
          rect = makeFigureImage(folderPath,
              canvas,
              areaId,
              x1,
              y1,
              w1,
              h1,
              angle,
              htItemInfo,
              htItemInstanceInfo);

          if (rect != null) {

            // The fitted background is inserted at the front so it is drawn first, under every
            // other figure.
            if (areaId.equals("0") && canvas != null) {
              // IDが0のイメージ（背景）
              vlayer.add(0, rect);
            } else {
              vlayer.add(rect);
            }
          }

        } else if ("textBox".equals(type)) {
          rect = makeFigureText(textname,
              canvas,
              x1,
              y1,
              x2,
              y2,
              angle,
              htItemInfo,
              htItemInstanceInfo);

          if (rect != null) {
            vlayer.add(rect);
          }
        }
      }
    }

    return vlayer;
  }

  /**
   * Fgcanvasから抽出したlayerを指定のxmlに保存する。
   *
   * @param canvas
   * @param bookId BookID
   * @param layoutName フォルダ名はBookIdとlayoutNameから生成される
   * @throws Exception
   */
  public synchronized void addLayerToLayout(FgCanvas canvas, String bookId,
      String layoutName) throws Exception {

    // Saves canvas layer 1 as a variable ("v") layout: creates the temporary and save folders,
    // writes preview and thumbnail into the save folder, appends page, area, item and instance
    // data to currentLayout, saves layout.xml in the temporary folder and zips that folder into
    // the save folder with the "fjl" extension. The folders must exist before makePreview, which
    // skips a missing directory, and before makeItemInstanceInfo, which writes image files into
    // the temporary folder.
    this.currentBookId = bookId;
    String folderName = getFolderName(layoutName, bookId, false);

    File tmpfolder = new File(tmpPath, folderName);
    if (!tmpfolder.exists()) {
      tmpfolder.mkdirs();
    }
    File savefolder = new File(mCurrentLayoutPath, folderName);
    if (!savefolder.exists()) {
      savefolder.mkdirs();
    }

    makePreview(canvas, mCurrentLayoutPath, folderName);

    // ページ情報生成
    HashMap htPageInfo = makePageInfo(canvas);

    // エリア情報生成
    HashMap htAreaInfo = null;

    // アイテム情報生成
    HashMap htItemInfo = null;

    // アイテムインスタンス情報生成
    HashMap htItemInstanceInfo = null;

    // The page is added to currentLayout as it stands, together with whatever it already holds.
    currentLayout.addNewPage(htPageInfo);

    // ページ情報はXMLに保存された時点では１つしかない
    AbstractFigureShape figureShape = null;
    // Only layer 1 of the canvas is written; other layers are not saved.
    FgLayer layer = canvas.getFigureLayerElementAt(1);

    for (int i = 0; i < layer.size(); i++) {
      figureShape = (AbstractFigureShape) layer.getFigureAt(i);
      // The figure's position i becomes the area order, the item order and the instance id, so
      // layer order is preserved in the XML.
      htAreaInfo = makeAreaInfo(figureShape, i);
      String areaid = currentLayout.addNewArea(htAreaInfo, PAGENUM);

      htItemInfo = makeItemInfo(figureShape, i);
      String itemid = currentLayout.addNewItem(htItemInfo, areaid, PAGENUM);

      // Only images and texts get instance data; any other figure is saved as an area and item
      // without content.
      if (figureShape instanceof FigureImage
          || figureShape instanceof FigureText) {
        htItemInstanceInfo = makeItemInstanceInfo(figureShape, i, folderName);
        currentLayout.addNewItemInstance(htItemInstanceInfo,
            itemid,
            areaid,
            PAGENUM);
      }
    }

    // The XML goes into the temporary folder so it is packed together with the image files written
    // there.
    currentLayout.saveLayoutData(new File(tmpfolder, "layout.xml").getPath());

    FileToolkit.zipDir(tmpfolder,
        savefolder,
        folderName,
        null,
        "fjl");

    tmpfolder = null;
    savefolder = null;

    htPageInfo = null;
    htAreaInfo = null;
    htItemInfo = null;
    htItemInstanceInfo = null;
  }

  /**
   * Same figure-to-layout loop as addLayerToLayout, for a layer and page info supplied by the
   * caller; an exception while building instance data is printed and the loop continues. The XML
   * is saved to the "layout" temporary folder for folderName under mCurrentLayoutPath, independent
   * of the tmpfolder argument passed to zipDir.
   */
  public void makeZipFileFromLayer(FgLayer layer, HashMap htPageInfo,
      File tmpfolder, File savefolder, String folderName) {
    AbstractFigureShape fig = null;
    HashMap htAreaInfo = null;
    HashMap htItemInfo = null;
    HashMap htItemInstanceInfo = null;
    currentLayout.addNewPage(htPageInfo);
    for (int i = 0; i < layer.size(); i++) {
      fig = (AbstractFigureShape) layer.getFigureAt(i);
      htAreaInfo = makeAreaInfo(fig, i);
      String areaid = currentLayout.addNewArea(htAreaInfo, PAGENUM);
      htItemInfo = makeItemInfo(fig, i);
      String itemid = currentLayout.addNewItem(htItemInfo, areaid, PAGENUM);

      if (fig instanceof FigureImage || fig instanceof FigureText) {
        try {
          htItemInstanceInfo = makeItemInstanceInfo(fig, i, folderName);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        currentLayout.addNewItemInstance(htItemInstanceInfo,
            itemid,
            areaid,
            PAGENUM);
      }
    }
    currentLayout.saveLayoutData(getXMLPathFromFolderName(mCurrentLayoutPath,
        folderName));

    FileToolkit.zipDir(tmpfolder,
        savefolder,
        folderName,
        null,
        "fjl");

    tmpfolder = null;
    savefolder = null;
    htAreaInfo = null;
    htItemInfo = null;
    htItemInstanceInfo = null;
  }

  /**
   * 対象のFiguercanvasに今表示されているレイヤー情報からプレビュー画像保存
   *
   * @param canvas
   * @param path
   * @param folderName
   * @throws Exception
   */
  public static void makePreview(final FgCanvas canvas, String path,
      String folderName) throws Exception {
    // Does nothing unless path/folderName is an existing directory. Renders canvas layer 1 at the
    // canvas paper size, writes it to the .fjp preview, then scales it for the thumbnail: a 566 x
    // 840 preview in long-side mode uses 100 / 840 and becomes 67 x 100, in short-side mode 100 /
    // 566 and becomes 100 x 148.
    File folder = new File(path, folderName);

    if (folder != null) {
      if (folder.isDirectory()) {
        FgLayer layer = canvas.getFigureLayer()[1];
        // Zero sizes tell makePreviewImage to take size and orientation from the canvas.
        BufferedImage bimage = makePreviewImage(canvas, layer, 0, 0, null);

        // preview
        ImageIO.write(bimage,
            "png",
            new File(getPreviewPathFromFolderName(path, folderName)));

        // サムネイル
        ImageIcon icon = new ImageIcon();
        double iwidth = bimage.getWidth();
        double iheight = bimage.getHeight();

        double comp = 0;
        // Long-side mode fits the longer side to 100 px; short-side mode sets the shorter side to
        // 100 px, so the other side exceeds 100.
        if (THUMNAIL_SCALE_SIDE_TYPE == BACKSIDE) {
          comp = iheight > iwidth ? 100.0 / iheight
              : 100.0 / iwidth;
        } else {
          comp = iheight > iwidth ? 100.0 / iwidth
              : 100.0 / iheight;
        }

        java.awt.Image thumbImage = bimage.getScaledInstance((int) (iwidth
            * comp),
            (int) (iheight * comp),
            java.awt.Image.SCALE_SMOOTH);

        icon.setImage(thumbImage);
        String imagepath = null;

        if (icon != null) {
          imagepath = getThumbnailPathFromFolderName(path, folderName);
          // saveImage caps at the 72-DPI postcard size of 283 x 420 px, which a 100 px thumbnail
          // does not reach, so it is written as scaled.
          saveImage(icon.getImage(), imagepath);
        }

        folder = null;
        bimage = null;
        icon = null;
        thumbImage = null;
      }
    }
    folder = null;
  }

  /**
   * xmlからプレビュー画像保存
   *
   * @param canvas
   * @param path
   * @param folderName
   * @throws Exception
   */
  public static void makePreviewFromXML(final FgCanvas canvas, String path,
      String folderName) throws Exception {
    // Reads from the "layout" temporary subtree.
    makePreviewFromXML(canvas, path, folderName, "layout");
  }

  /**
   * Renders a preview without a canvas, from the layout.xml already unpacked in the temporary
   * folder. Page size is converted at 72 DPI, so 100 x 148 mm gives 283 x 420 px and a 566 x 840
   * preview. With a null canvas the background image is not fitted to the paper but drawn in its
   * own area rectangle. When the folder exists but the XML does not, nothing is written.
   */
  public static void makePreviewFromXML(final FgCanvas canvas, String path,
      String folderName, String dir_name) throws Exception {
    File folder = new File(path, folderName);

    if (folder != null) {
      if (folder.isDirectory()) {
        // The XML and images are read from the dir_name temporary folder, where the constructor
        // unpacks the archive.
        String xmlpath = getXMLPathFromFolderName(path, folderName, dir_name);
        File xmlFile = new File(xmlpath);
        if (xmlFile != null) {
          if (xmlFile.exists()) {
            LayoutData layoutData = new LayoutData(xmlpath);
            HashMap htPageInfo = layoutData.getPageInfo(PAGENUM);
            double mmWidth = ((Float) htPageInfo.get("width")).floatValue();
            double mmHeight = ((Float) htPageInfo.get("height")).floatValue();
            String direction = (String) htPageInfo.get("direction");

            // Rounded to whole pixels and truncated to int; makePreviewImage treats either value
            // being 0 as a request for canvas size.
            int pxWidth = (int) mm2defaultpx(mmWidth);
            int pxHeight = (int) mm2defaultpx(mmHeight);

            htPageInfo = null;
            File tmpFolder = new File(changePathToTmp(path, dir_name), folderName);
            ArrayList<FigureRectangle> vlayer = makeLayer(layoutData,
                tmpFolder,
                null);
            FgLayer layer = new FgLayer();
            layer.setLayer(new ArrayList<>(vlayer));
            BufferedImage bimage = makePreviewImage(canvas,
                layer,
                pxWidth,
                pxHeight,
                direction);

            // preview
            ImageIO.write(bimage,
                "png",
                new File(getPreviewPathFromFolderName(path, folderName)));

            // サムネイル
            ImageIcon icon = new ImageIcon();
            double iwidth = bimage.getWidth();
            double iheight = bimage.getHeight();

            double comp = 0;
            if (THUMNAIL_SCALE_SIDE_TYPE == BACKSIDE) {
              comp = iheight > iwidth ? 100.0 / iheight
                  : 100.0 / iwidth;
            } else {
              comp = iheight > iwidth ? 100.0 / iwidth
                  : 100.0 / iheight;
            }

            java.awt.Image thumbImage = bimage.getScaledInstance((int) (iwidth
                * comp),
                (int) (iheight * comp),
                java.awt.Image.SCALE_SMOOTH);

            icon.setImage(thumbImage);
            String imagepath = null;

            if (icon != null) {
              imagepath = getThumbnailPathFromFolderName(path, folderName);
              saveImage(icon.getImage(), imagepath);
            }

            folder = null;
            xmlFile = null;
            bimage = null;
            layer = null;
            icon = null;
            thumbImage = null;
          }
        }
        return;
      }
    }
    folder = null;
  }

  /**
   * プレビュー画像を生成する
   *
   * @param canvas
   * @param layer
   * @param awidth
   * @param aheight
   * @param orientation
   * @return
   */
  private static BufferedImage makePreviewImage(final FgCanvas canvas,
      FgLayer layer, int awidth, int aheight, String orientation) {
    // Explicit sizes are used as portrait width and height and swapped for any other orientation,
    // which must then be non-null; with a zero size the canvas paper size, held in hundredths of a
    // millimetre, is used instead. The buffer has no alpha, so it is first filled white, then
    // framed with a 2 px black border inset by 1 px so the stroke stays inside.
    double width = 0;
    double height = 0;
    if (awidth == 0 || aheight == 0) {
      if (canvas.getOrientation().equals("Portrait")) {
        width = mm2defaultpx(canvas.getFgPaperWidth() / 100);
        height = mm2defaultpx(canvas.getFgPaperHeight() / 100);
      } else {
        width = mm2defaultpx(canvas.getFgPaperHeight() / 100);
        height = mm2defaultpx(canvas.getFgPaperWidth() / 100);
      }
    } else {
      if (orientation.equals("Portrait")) {
        width = awidth;
        height = aheight;
      } else {
        width = aheight;
        height = awidth;
      }
    }

    width = width * PREVIEW_SCALE;
    height = height * PREVIEW_SCALE;

    BufferedImage bimage = new BufferedImage((int) width,
        (int) height,
        BufferedImage.TYPE_3BYTE_BGR);

    Graphics2D g2 = (Graphics2D) bimage.getGraphics();
    g2.setColor(Color.WHITE);
    g2.fill(new Rectangle2D.Double(0, 0, width, height));

    Rectangle2D square = new Rectangle2D.Double(1,
        1,
        width - 2,
        height - 2);
    BasicStroke bs = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
    g2.setColor(Color.black);
    g2.setStroke(bs);
    g2.draw(square);

    // Figures are positioned in platform-DPI pixels by mm2px, so this scale maps them to 72-DPI
    // preview pixels times PREVIEW_SCALE; at 96 DPI it is 72 * 2 / 96 = 1.5.
    double dpi = PlatformUtils.getDefaultDPI();
    double mul = 72d * PREVIEW_SCALE / dpi;
    g2.scale(mul, mul);

    RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    qualityHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    qualityHints.put(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHints(qualityHints);

    FigureRectangle fig = null;
    for (int j = 0; j < layer.size(); j++) {
      fig = (FigureRectangle) layer.getFigureAt(j);

      // Frames of text and image figures are switched off before drawing and left off afterwards,
      // which also applies to the canvas's own figures when called from makePreview.
      if (fig instanceof IHaveFigureInner) {
        IHaveFigureInner tf = (IHaveFigureInner) fig;
        tf.setFrameVisible(false);

        // 中身が空の場合は描画しない
        if (!tf.getProperty().isEmpty()) {
          fig.draw(g2);
        }

      } else {
        fig.draw(g2);
      }
    }
    return bimage;
  }

  /**
   *
   * previewからサムネイルを生成する
   *
   */
  public static void makeThumbnail(String path, String folderName)
      throws Exception {
    // Builds the thumbnail from an existing .fjp preview with the same 100 px rule as makePreview,
    // then saves it with the postcard cap; nothing happens when the preview is missing.
    String previewPath = getPreviewPathFromFolderName(path, folderName);
    File preview = new File(previewPath);

    if (preview != null) {
      if (preview.exists()) {
        ImageIcon icon = new ImageIcon(previewPath);
        double iwidth = icon.getIconWidth();
        double iheight = icon.getIconHeight();

        double comp = 0;
        if (THUMNAIL_SCALE_SIDE_TYPE == BACKSIDE) {
          comp = iheight > iwidth ? 100.0 / iheight
              : 100.0 / iwidth;
        } else {
          comp = iheight > iwidth ? 100.0 / iwidth
              : 100.0 / iheight;
        }

        scaleImage(icon, comp);
        String imagepath = null;

        if (icon != null) {
          imagepath = getThumbnailPathFromFolderName(path, folderName);
          saveImage(icon.getImage(), imagepath);
        }

        preview = null;
        icon = null;
      }
    }
  }

  /**
   * フォルダとファイルをコピーする
   *
   * @param dstPath コピー先ディレクトリパス
   * @param srcPath コピー元ディレクトリパス
   * @param currentId
   * @param currentfolderName コピー元フォルダ名
   * @param newId 新BookId
   * @param layoutname レイアウト名
   * @throws IOException
   */
  public static void copyDir(String dstPath, String srcPath, String currentId,
      String currentfolderName, String newId, String layoutname)
      throws IOException {

    // Copies a layout under a new id: nothing happens when the source folder is missing. The new
    // folder is always named as a variable ("v") layout from newId and layoutname, mkdir creates
    // only that last level and keeps an existing folder, and the preview, thumbnail and archive
    // are each copied only if present. The temporary folder is not copied.
    File folder = new File(srcPath, currentfolderName);
    if (!folder.exists()) {
      return;
    }

    String newFolderName = getFolderName(layoutname, newId, false);
    File newfolder = new File(dstPath, newFolderName);
    if (newfolder != null) {
      // 存在しない場合のみフォルダを作成。
      newfolder.mkdir();

      // previewコピー
      File preview = new File(getPreviewPathFromFolderName(srcPath,
          currentfolderName));
      File newpreview = new File(getPreviewPathFromFolderName(dstPath,
          newFolderName));
      if (preview.exists()) {
        FileToolkit.copy(preview, newpreview);
      }

      // thumbnailコピー
      File thumbnail = new File(getThumbnailPathFromFolderName(srcPath,
          currentfolderName));
      File newthumbnail = new File(getThumbnailPathFromFolderName(dstPath,
          newFolderName));
      if (thumbnail.exists()) {
        FileToolkit.copy(thumbnail, newthumbnail);
      }

      // zipコピー
      File zipfile = new File(getZipPathFromFolderName(srcPath, currentfolderName));
      File newzipfile = new File(getZipPathFromFolderName(dstPath, newFolderName));
      if (zipfile.exists()) {
        FileToolkit.copy(zipfile, newzipfile);
      }
      return;
    }
  }

  /**
   * ディレクトリを削除する
   *
   * @param path
   * @param folderName
   */
  public static void deleteDir(String path, String folderName) {
    // Removes the layout folder, its temporary copy under the "layout" subtree and the thumbnail
    // stored beside the folder; temporary copies under other subtrees are left.
    File folder = new File(path, folderName);

    FileToolkit.deleteDirComp(folder);

    // tmpフォルダも削除する
    File tmpfolder = new File(getTmpPath(path), folderName);
    FileToolkit.deleteDirComp(tmpfolder);

    // サムネイル削除
    File thumbnail = new File(getThumbnailPathFromFolderName(path, folderName));
    if (thumbnail != null) {
      if (thumbnail.exists()) {
        thumbnail.delete();
      }
    }

  }

  /**
   * Deletes each entry that FileToolkit.getDirectoryList reports under TMPPATH; an IOException is
   * printed rather than thrown.
   */
  public static void deleteTmpDir() {
    try {

      ArrayList flist = FileToolkit.getDirectoryList(TMPPATH);

      if (flist != null) {
        Iterator it = flist.iterator();
        while (it.hasNext()) {
          String folder = (String) it.next();
          File f = new File(folder);
          FileToolkit.deleteDir(f);

        }
        return;
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Page map for a new layout with width and height in millimetres; they must be Float values, as
   * setPageInfo and makePreviewFromXML cast them to Float.
   */
  public static HashMap makeInitialPageInfo(float width, float height,
      String orientation) {
    HashMap htPageInfo = new HashMap();
    htPageInfo.put("name", "");
    htPageInfo.put("side", "underside");
    htPageInfo.put("width", new Float(width));
    htPageInfo.put("widthUnit", "mm");
    htPageInfo.put("height", new Float(height));
    htPageInfo.put("heightUnit", "mm");
    htPageInfo.put("direction", orientation);
    htPageInfo.put("paperName", "");
    htPageInfo.put("paperId", "0");

    return htPageInfo;
  }

  /**
   * Canvas paper size is held in hundredths of a millimetre, so 10000 becomes 100.0 mm; the side
   * is always recorded as "underside".
   */
  private static HashMap makePageInfo(FgCanvas canvas) {
    HashMap htPageInfo = new HashMap();
    htPageInfo.put("name", "");
    htPageInfo.put("side", "underside");
    float width = (float) (canvas.getFgPaperWidth() / 100);
    float height = (float) (canvas.getFgPaperHeight() / 100);
    htPageInfo.put("width", new Float(width));
    htPageInfo.put("widthUnit", "mm");
    htPageInfo.put("height", new Float(height));
    htPageInfo.put("heightUnit", "mm");
    htPageInfo.put("direction", canvas.getOrientation());
    htPageInfo.put("paperName", "");
    htPageInfo.put("paperId", "0");

    return htPageInfo;
  }

  /**
   * Inverse of makePageInfo: 100.0 mm is set as 10000; orientation is applied before the size.
   */
  private void setPageInfo(FgCanvas canvas, HashMap htPageInfo) {
    String direction = (String) htPageInfo.get("direction");
    canvas.setOrientation(direction);

    double fgPaperWidth = ((Float) htPageInfo.get("width")).floatValue();
    double fgPaperHeight = ((Float) htPageInfo.get("height")).floatValue();

    canvas.setFgPaperWidth(fgPaperWidth * 100);
    canvas.setFgPaperHeight(fgPaperHeight * 100);
    canvas.setCanvasSize();
  }

  /**
   * Same conversion applied to the page at index; a null canvas is ignored.
   */
  private void setPageInfo(FgCanvas canvas, HashMap htPageInfo, int index) {
    if (canvas != null) {
      double fgPaperWidth = ((Float) htPageInfo.get("width")).floatValue();
      canvas.setFgPaperWidth(fgPaperWidth * 100, index);

      double fgPaperHeight = ((Float) htPageInfo.get("height")).floatValue();
      canvas.setFgPaperHeight(fgPaperHeight * 100, index);

      canvas.setOrientation((String) htPageInfo.get("direction"), index);
      canvas.setCanvasSize();
    }
  }

  /**
   * Converts figure bounds from platform pixels to millimetres without rounding, so a load and
   * save cycle can drift: at 96 DPI a 10.2 mm origin loads as 39 px and saves back as 10.32 mm.
   * The angle is stored as the figure holds it.
   */
  private HashMap makeAreaInfo(AbstractFigureShape fig, int i) {
    HashMap htAreaInfo = new HashMap();
    htAreaInfo.put("name", "");
    htAreaInfo.put("x", new Float(px2mm(fig.getBounds().getX())));
    htAreaInfo.put("xUnit", "mm");
    htAreaInfo.put("y", new Float(px2mm(fig.getBounds().getY())));
    htAreaInfo.put("yUnit", "mm");
    htAreaInfo.put("width", new Float(px2mm(fig.getBounds().getWidth())));
    htAreaInfo.put("widthUnit", "mm");
    htAreaInfo.put("height", new Float(px2mm(fig.getBounds().getHeight())));
    htAreaInfo.put("heightUnit", "mm");
    htAreaInfo.put("angle", new Float(fig.getAngle()));
    htAreaInfo.put("order", new Integer(i));
    htAreaInfo.put("display", new Boolean(true));

    return htAreaInfo;
  }

  /**
   * Item offsets are always zero, so an item fills its area. A stroke is recorded by its width and
   * pattern indices, which requires it to be an FgStroke; no stroke becomes empty strings, which
   * makeStroke reads back as no border.
   */
  private HashMap makeItemInfo(AbstractFigureShape fig, int i) {
    HashMap htItemInfo = new HashMap();
    htItemInfo.put("x", new Float(0));
    htItemInfo.put("xUnit", "mm");
    htItemInfo.put("y", new Float(0));
    htItemInfo.put("yUnit", "mm");
    htItemInfo.put("width", new Float(0));
    htItemInfo.put("widthUnit", "mm");
    htItemInfo.put("height", new Float(0));
    htItemInfo.put("heightUnit", "mm");

    Stroke stroke = fig.getStroke();
    if (stroke != null) {
      htItemInfo.put("borderWidth", Integer.toString(((FgStroke) fig
          .getStroke()).getWidthIndex()));
      htItemInfo.put("borderStyle", Integer.toString(((FgStroke) fig
          .getStroke()).getPatternIndex()));
    } else {
      htItemInfo.put("borderWidth", "");
      htItemInfo.put("borderStyle", "");
    }

    htItemInfo.put("borderWidthUnit", "mm");
    htItemInfo
        .put("borderColor", ColorToolkit.toString(fig.getDrawColor()));
    htItemInfo.put("angle", new Integer(0));
    htItemInfo.put("order", new Integer(i));
    htItemInfo.put("display", new Boolean(true));

    return htItemInfo;

  }

  /**
   * For text, records content, font and layout settings, with font size converted from pixels back
   * to millimetres as the inverse of makeFont. For images, writes the picture as image####.png
   * into the temporary layout folder and records that file name as "src"; when the image is null
   * or the folder is missing, "src" is null.
   */
  private HashMap makeItemInstanceInfo(AbstractFigureShape figureShape, int i,
      String folderName) throws Exception {
    HashMap htItemInstanceInfo = new HashMap();
    if (figureShape instanceof FigureText) {
      FigureTextInner textinner = (FigureTextInner) ((FigureText) figureShape)
          .getProperty();
      htItemInstanceInfo.put("textbody", ((FigureText) figureShape).getText());
      htItemInstanceInfo.put("type", "textBox");
      htItemInstanceInfo.put("id", Integer.toString(i));
      htItemInstanceInfo.put("family", textinner.getFont().getFontName());
      htItemInstanceInfo.put("fontSize",
          new Float(px2mm(textinner.getFont().getSize())));
      htItemInstanceInfo.put("fontSizeUnit", "mm");
      htItemInstanceInfo
          .put("bold", new Boolean(textinner.getFont().isBold()));
      htItemInstanceInfo.put("italic", new Boolean(
          textinner.getFont().isItalic()));
      htItemInstanceInfo.put("fontColor", ColorToolkit.toString(textinner
          .getTextColor()));
      htItemInstanceInfo.put("italic", new Boolean(
          textinner.getFont().isItalic()));
      htItemInstanceInfo.put("sizeAdjust", new Float(1.0f));
      htItemInstanceInfo.put("wordSpacing", new Float(0.0f));
      htItemInstanceInfo.put("wordSpacingUnit", "mm");
      htItemInstanceInfo.put("letterSpacing", new Float(0.0f));
      htItemInstanceInfo.put("letterSpacingUnit", "mm");
      htItemInstanceInfo.put("lineHeight", new Float(0.0f));
      htItemInstanceInfo.put("lineHeightUnit", "mm");
      htItemInstanceInfo.put("decoration", "");
      htItemInstanceInfo.put("backgroundColor",
          ColorToolkit.toString(figureShape.getFillColor()));
      htItemInstanceInfo.put("padding", "");
      htItemInstanceInfo.put("paddingUnit", "mm");
      htItemInstanceInfo.put("align", textinner.getAlign());
      htItemInstanceInfo.put("valign", textinner.getValign());
      htItemInstanceInfo.put("even", textinner.getEven());
      htItemInstanceInfo.put("shadowStrength", new Integer(0));
      htItemInstanceInfo.put("shadowColor", "");
      htItemInstanceInfo.put("convertHand", new Boolean(false));

      htItemInstanceInfo.put("convertZenkaku",
          textinner.getConvertZenkaku());
      htItemInstanceInfo.put("convertKanji", textinner.getConvertKanji());
      htItemInstanceInfo.put("balanceMode", textinner.getBalanceMode());
      htItemInstanceInfo.put("lineBreak", textinner.getLineBreak());
      htItemInstanceInfo.put("writeMode", textinner.getWriteMode());
      htItemInstanceInfo.put("fontAngle", new Integer(0));

    } else if (figureShape instanceof FigureImage) {
      FigureImageInner imageinner = (FigureImageInner) ((FigureImage) figureShape)
          .getProperty();

      java.awt.Image imageicon = imageinner.getImage();
      String imagepath = null;

      String imageFileName = null;
      if (imageicon != null) {

        File folder = new File(tmpPath, folderName);
        if (folder != null) {
          if (folder.exists()) {
            imageFileName = getImageFileName(i);
            imagepath = folder.getPath() + File.separator + imageFileName;
            // DPI 0 makes saveImage use its 2000 x 2000 px cap instead of the postcard size, so
            // stored images keep more resolution than previews.
            saveImage(imageicon, imagepath, 0);
          }
        }
        imageicon = null;
      }

      htItemInstanceInfo.put("type", "image");
      htItemInstanceInfo.put("id", Integer.toString(i));
      htItemInstanceInfo.put("src", imageFileName);
      htItemInstanceInfo.put("flip", "0");
      htItemInstanceInfo.put("backgroundColor",
          ColorToolkit.toString(figureShape.getFillColor()));
    }

    return htItemInstanceInfo;

  }

  /**
   * Uses the 72-DPI postcard cap of 283 x 420 px.
   */
  private static void saveImage(java.awt.Image imageicon, String filename) {
    saveImage(imageicon, filename, IMAGE_DPI);
  }

  // 画像をpngで保存する。DPIを指定すると画像のサイズによってスケーリングする
  private static void saveImage(java.awt.Image imageicon, String filename,
      double dpi) {
    // Scales only when a side exceeds the cap. Long-side mode takes the larger of the two ratios,
    // short-side mode the smaller: a 1000 x 1000 image at 72 DPI has ratios 0.283 and 0.42, giving
    // 420 x 420 in long-side mode, with width above 283, and 283 x 283 in short-side mode.
    double preX = imageicon.getWidth(null);
    double preY = imageicon.getHeight(null);

    double maxX = 2000;
    double maxY = 2000;
    if (dpi > 0) {
      maxX = mm2defaultpx(POSTCARD_WIDTH, dpi);
      maxY = mm2defaultpx(POSTCARD_HEIGHT, dpi);
    }
    double compX = maxX / preX;
    double compY = maxY / preY;

    ImageIcon icon = null;

    if (preX > maxX || preY > maxY) {
      icon = new ImageIcon(imageicon);
      double comp = 0;

      if (THUMNAIL_SCALE_SIDE_TYPE == BACKSIDE) {
        comp = compX < compY ? compY : compX;
      } else {
        comp = compX < compY ? compX : compY;
      }
      scaleImage(icon, comp);
      imageicon = icon.getImage();
    }

    int x = imageicon.getWidth(null);
    int y = imageicon.getHeight(null);

    // Redraws into an ARGB buffer so transparency is kept in the PNG; a write failure is printed,
    // not thrown.
    BufferedImage bimage = new BufferedImage(x,
        y,
        BufferedImage.TYPE_INT_ARGB);

    bimage.getGraphics().drawImage(imageicon,
        0,
        0,
        x,
        y,
        0,
        0,
        x,
        y,
        null);

    try {
      ImageIO.write(bimage, "png", new File(filename));
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      bimage = null;
      icon = null;
    }

  }

  /**
   * Replaces the icon's image in place with a copy scaled by comp, each side rounded to the
   * nearest pixel: 566 x 840 with 100 / 840 gives 67 x 100.
   */
  public static void scaleImage(ImageIcon icon, double comp) {
    double iwidth = icon.getIconWidth();
    double iheight = icon.getIconHeight();

    java.awt.Image iImage = icon.getImage(); // ImageIconからImageを取得
    java.awt.Image sImage = iImage.getScaledInstance((int) Math
        .round(comp * iwidth), (int) Math.round(comp * iheight),
        java.awt.Image.SCALE_FAST);

    FgLogger.v(() -> "scaleImage:  "
        + (int) Math.round(comp * iwidth) + " , "
        + (int) Math.round(comp * iheight));

    icon.setImage(sImage); // ImageIconにImageをセット
    iImage = null;
  }

  public void showData() {
    currentLayout.showLayoutData();
  }

  public ArrayList getPageIds() {
    return this.currentLayout.getAllPageId();
  }

  /**
   * pagenum is a zero-based list index, not a page id; an index out of range throws.
   */
  public String getPageId(int pagenum) {
    return (String) this.currentLayout.getAllPageId().get(pagenum);
  }

  public static void main(String[] args) {
  }

  /*** 単位変換用メソッド ***/

  public static double mm2defaultpx(double mmValue) {
    return mm2defaultpx(mmValue, IMAGE_DPI);
  }

  /**
   * Converts at the given DPI and rounds to a whole pixel, though the result stays a double.
   */
  private static double mm2defaultpx(double mmValue, double dpi) {

    double pxValue = 0;
    pxValue = Math.round((mmValue / 25.4 * dpi));
    return pxValue;
  }

  /**
   * Uses the platform DPI, not IMAGE_DPI; at 96 DPI, 10 mm gives round(1 / 2.54 * 96) = 38 px.
   */
  public static double mm2px(double mmValue) {
    return cm2px(mmValue / 10d);
  }

  public static double cm2px(double cmValue) {

    double pxValue = 0;
    double dpi = PlatformUtils.getDefaultDPI();
    pxValue = Math.round((cmValue / 2.54 * dpi));
    return pxValue;
  }

  public static double px2mm(double pxValue) {
    return px2cm(pxValue) * 10.0;
  }

  /**
   * Not rounded, so px2mm of a rounded mm2px result only approximates the original millimetres.
   */
  public static double px2cm(double pxValue) {

    double cmValue = 0;
    double dpi = PlatformUtils.getDefaultDPI();
    cmValue = (2.54 * pxValue / dpi);
    return cmValue;
  }

  /**
   * テンプレートフォルダ、カスタムフォルダ以下のフォルダすべてを対象にするフィルター
   */
  public static class FileFilter implements FilenameFilter {
    /**
     * Accepts only directories whose whole name matches the same pattern as isFolderName;
     * getFolderPathFromBookId uses it.
     */
    public boolean accept(File dir, String name) {

      File f = new File(dir, name);

      if (!f.isDirectory()) {
        return false;
      }

      String p = "[0-9][0-9][0-9][0-9].*[cv]";

      Pattern pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE); // Patternを取得
      Matcher matcher = pattern.matcher(name); // Matcherを取得

      return matcher.matches();
    }
  }

  /**
   * Accepts only files named like thumbnails, e.g. "0012.Spring.c.png", matched
   * case-insensitively.
   */
  public static class PngFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {

      File f = new File(dir, name);

      if (f.isDirectory()) {
        return false;
      }

      String p = "[0-9][0-9][0-9][0-9].*[cv]\\.png";
      Pattern pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE); // Patternを取得
      Matcher matcher = pattern.matcher(name); // Matcherを取得

      return matcher.matches();
    }
  }

}
