/*
 * Reads and writes a properties file in XML form, named from a base name plus "_ja_JP.xml" and
 * resolved against the working directory. One of the load methods must run before getProperty,
 * setProperty or store, because the property set is null until then. close drops it again.
 */
package jp.co.gartalin.fgj.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.MissingResourceException;

/**
 * resName_ja_JP.xml ファイルのResourceを読み書きします。
 */
public class ResourceEditor {
  private FgProperties property = null;
  private String resource = null;

  /**
   * コンストラクタ
   *
   * @param resName String 基点Resource名
   */
  public ResourceEditor(String resName) {
    resource = resName + "_ja_JP.xml";
  }


  /**
   * Creates the file as an empty XML store if it is missing, but never reads it, so the property
   * set always starts empty even if the file has content.
   */
  public void loadEmptyData() {
    try {
        File path = new File(resource);
        property = new FgProperties();
        if(!path.exists()){
          path.createNewFile();
          property.storeToXML(new FileOutputStream(path), "");
        }
      }
      catch (Exception e) {
        FgLogger.e(() -> "an error occurred in ResourceEditor loadEmptyData.", e);
        // Any failure is logged, then rethrown as MissingResourceException naming the resource
        // file.
        throw new MissingResourceException("Resource not found.", resource, null);
      }
  }


  public void load() {
    try {
      File path = new File(resource);
      property = new FgProperties();
      if(!path.exists()){
        path.createNewFile();
        property.storeToXML(new FileOutputStream(path), "");
      }
      // The file is read even right after being created, so a new file yields an empty set.
      property.loadFromXML(new FileInputStream(path));
    }
    catch (Exception e) {
      throw new MissingResourceException("Resource not found.", resource, null);
    }
  }


  /**
   * Replaces the file with a zero-length one and starts an empty set; nothing is written until
   * store.
   */
  public void loadClean() {
      try {
          File path = new File(resource);
          path.delete();
          path.createNewFile();
          property = new FgProperties();
      }
      catch (Exception e) {
        throw new MissingResourceException("Resource not found.", resource, null);
      }
  }


  private ResourceEditor() {}
  /**
   * 同じResourceファイルを参照する新しいインスタンスを生成する。
   *
   * @return ResourceEditor
   */
  public ResourceEditor createNewInstance() {
    // The copy shares only the file name; its property set is null until it loads.
    ResourceEditor resourceEditor = new ResourceEditor();
    resourceEditor.resource = this.resource;
    return resourceEditor;
  }



  /**
   * xmlファイルからResource文字列を取り出す。
   *
   * @param key String Resource名
   * @return String Resourceの文字列
   */
  public String getProperty(String key) {
    try {
      return property.getProperty(key);
    }
    catch (Exception e) {
      // A failure, such as a call made before any load, is reported as MissingResourceException
      // carrying the key.
      throw new MissingResourceException("Invalid Resource Key.", resource,
                                         key);
    }
  }

  public void setProperty(String key, String value) {
      property.setProperty(key, value);
  }

  public boolean delete()
  {
    File file = new File(resource);
    if(file == null || !file.exists()) return false;
    return file.delete();
  }

  public void store()
  {
    try (FileOutputStream out = new FileOutputStream(resource)) {
        // Exceptions while writing are caught and discarded, so the call returns normally either
        // way.
        property.storeToXML(out, "");
      }
      catch (Exception e) {
      }
  }


  /**
   * 変数を開放する
   */
  public void close() {
    property = null;
  }


  public String getResource() {
      return resource;
  }
}
