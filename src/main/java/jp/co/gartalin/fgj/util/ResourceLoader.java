package jp.co.gartalin.fgj.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Locale に対応したlng_XX.propertyファイルからResourceを取り出します。
 * codeBaseを基準とした相対パスでResourceBundle名を指定して下さい。<br>
 * （ex.:"/lang/lng"）
 */
public class ResourceLoader {
  private ResourceBundle resources = null;

  /**
   * ResourceLoader
   * @param bundleName
   * @throws MissingResourceException
   */
  public ResourceLoader(String bundleName) throws MissingResourceException {
    // The locale is fixed at construction; later changes to the default locale are not picked up.
    resources = ResourceBundle.getBundle(bundleName, Locale.getDefault());
  }
  //End ResourceLoader.


  public String getString(String key) {
    return getString(key, null);
  }
  //End getString.


  /**
   * プロパティ名のlng_XX.propertiesファイルからResource文字列を取り出す。
   * @param key String Resource名
   * @return String Resourceの文字列
   */
  public String getString(String key, String def) {
    try {
      return resources.getString(key);
    }catch(MissingResourceException | NullPointerException e) {
      return def;
    }
  }
  //End getString.


  /**
   * プロパティ名のResource文字列が示すResourceのURLを取り出す。
   * @param key String Resource名
   * @return URL
   */
  public URL getURL(String key) {
    String name = getString(key);
    if(name != null){
      // The stored value is a path resolved against this class. A leading "/" means the classpath
      // root; otherwise it is relative to jp/co/gartalin/fgj/util.
      return ResourceLoader.class.getResource(name);
    }
    return null;
  }
  //End getURL.


  public int getInt(String key, int def) {
    String value = getString(key);
    // def covers only a missing key; a non-numeric value throws NumberFormatException.
    if(value != null) return Integer.parseInt(value);
    else return def;
  }
  //End getInt.


  public int getInt(String key) {
    String value = getString(key);
    // A missing key returns -1, which cannot be told apart from a stored -1.
    if(value != null) return Integer.parseInt(value);
    else return -1;
  }
  //End getInt.


  /**
   * クラスパス上の画像ResourceからIconを取り出す。
   * @param fname Resource名
   * @return null OR ImageIcon
   */
  public static Icon getIcon(String fname) {
    if(ResourceLoader.class.getResource(fname) != null){
      return new ImageIcon(ResourceLoader.class.getResource(fname));
    }
    return null;
  }
  //End getIcon.

  /**
   * クラスパス上のResourceをFileとして取り出す。
   * @param fname Resource名
   * @return null OR File
   */
  public static File getFile(String fname) {
    if(ResourceLoader.class.getResource(fname) != null){
        try {
            // Works only for a resource that is a plain file on disk. For a resource inside a jar
            // the URI is opaque, and the File constructor throws IllegalArgumentException, which
            // is not caught.
            return new File(ResourceLoader.class.getResource(fname).toURI());
        } catch (URISyntaxException e) {
            return null;
        }
    }
    return null;
  }
  //End getFile.

  /**
   * 指定パス内のファイル一覧を取得します。
   * @param path String 検索するパス
   * @return File[]
   */
  public static File[] getFiles(String path) {
    if(path==null) return null;
    File dirPath = new File(path);

    if(dirPath != null){
      // listFiles returns null when the path is not a directory or cannot be read.
      return dirPath.listFiles();
    }

    return null;
  }
  //End getFiles.
}
