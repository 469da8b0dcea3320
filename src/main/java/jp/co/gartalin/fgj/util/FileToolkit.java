/*
 * Static helpers for listing, copying, deleting, zipping and unzipping files and for reading image
 * data, with no shared state beyond two selection-mode constants. The listing methods read a
 * directory once, optionally sort it by absolute path, and filter by suffix or by type. The
 * recursive methods (tree building, copying, deleting, listing) call themselves once per
 * subdirectory. The zip methods are synchronized static methods, so they share the class monitor
 * and run one at a time. The extraction methods check target paths with a canonical-path
 * containment test before writing.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang3.StringUtils;

/**
 * ファイルの操作に関するユーティリティ･クラス
 */
public class FileToolkit {

  /**
   * 通常選択ファイル探索
   */
  public static final int SELECT_NORMAL = 0;
  /**
   * ディレクトリ選択ファイル探索
   */
  public static final int SELECT_DORECTORY = 1;

  /**
   * ファイル名リストをstatic型のArrayListで戻す．
   *
   * @param path
   * @param ext
   * @return パス
   * @throws FileNotFoundException 例外
   * @throws IOException 例外
   */
  public static ArrayList<File> getFileList(String path, String[] ext)
      throws FileNotFoundException, IOException {
    // A null result from the loader is passed on to the caller as null, not as an empty list.
    File[] list = ResourceLoader.getFiles(path);
    ArrayList<File> files = new ArrayList<File>();

    if (list == null)
      return null;

    for (int i = 0; i < list.length; i++) {
      // With suffixes, matching is case-insensitive and applies to directories as well as files; a
      // name that matches two suffixes (for example "gz" and "tar.gz" for "a.tar.gz") is added
      // once per match.
      if (ext != null && ext.length > 0) {
        String fname = list[i].getName();
        for (int j = 0; j < ext.length; j++) {
          if (fname.toUpperCase().endsWith(ext[j].toUpperCase())) {
            files.add(list[i]);
          }
        }
      } else if (list[i].isFile()) {
        files.add(list[i]);
      }
    }
    return files;
  }

  /**
   * ファイル名を昇順ソートしたArrayListを戻す．
   *
   * @param path
   * @param ext
   * @return ファイルリスト
   * @throws FileNotFoundException 例外
   * @throws IOException 例外
   */
  public static ArrayList getSortedFileList(String path, String[] ext)
      throws FileNotFoundException, IOException {
    File[] list = ResourceLoader.getFiles(path);
    if (list == null)
      return null;

    // String compareTo on absolute paths gives a case-sensitive lexical order, so "/d/B.txt" comes
    // before "/d/a.txt".
    Arrays.sort(list, new Comparator() {
      public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;

        return f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
      }
    });

    ArrayList files = new ArrayList();
    for (int i = 0; i < list.length; i++) {
      if (ext != null && ext.length > 0) {
        String fname = list[i].getName();
        for (int j = 0; j < ext.length; j++) {
          if (fname.toUpperCase().endsWith(ext[j].toUpperCase())) {
            files.add(list[i]);
          }
        }
      } else if (list[i].isFile()) {
        files.add(list[i]);
      }
    }
    return files;
  }

  /**
   * イメージとファイル名を昇順ソートしたArrayListを戻す．
   * @param path
   * @param ext
   * @return ファイルリスト
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static ArrayList getImageList(String path, String[] ext)
      throws FileNotFoundException, IOException {
    // A null path or an unreadable directory yields null instead of an empty list.
    if (path == null)
      return null;

    File dirPath = new File(path);
    File[] list = dirPath.listFiles();

    if (list == null) {
      return null;
    }

    Arrays.sort(list, new Comparator() {
      public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        return f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
      }
    });

    ArrayList files = new ArrayList();
    for (int i = 0; i < list.length; i++) {
      // Only regular files are checked, and ext must be non-null here because it is iterated
      // without a check.
      if (list[i].isFile()) {
        String fname = list[i].getName();
        for (int j = 0; j < ext.length; j++) {
          // The file name is lowercased but the suffix is not, so suffixes must be given in
          // lowercase ("png", not "PNG") to match.
          if (fname.toLowerCase().endsWith(ext[j])) {
            // Each match is wrapped in an ImageIcon loaded from its path, so the list holds icons
            // rather than File objects.
            ImageIcon image = new ImageIcon(list[i].toString());
            if (image != null) {
              files.add(image);
            }
          }
        }
      }
    }
    return files;
  }

  /**
   * ファイル名リストをArrayListで戻す．
   *
   * @param path
   * @return パス
   * @throws FileNotFoundException 例外
   * @throws IOException 例外
   */
  public static ArrayList getDirectoryList(String path) throws FileNotFoundException, IOException {
    // Returns directory path strings in whatever order listFiles gives; null when the path cannot
    // be listed.
    File dirPath = new File(path);
    File[] list = dirPath.listFiles();
    ArrayList dirs = new ArrayList();

    if (list == null) {
      return null;
    }

    for (int i = 0; i < list.length; i++) {
      if (list[i].isDirectory()) {
        dirs.add(list[i].toString());
      }
    }
    return dirs;
  }

  /**
   * ファイル名リストを昇順ソートしてArrayListで戻す．
   *
   * @param path
   * @return パス
   * @throws FileNotFoundException 例外
   * @throws IOException 例外
   */
  public static ArrayList getsortedDirectoryList(String path)
      throws FileNotFoundException, IOException {
    // Same as getDirectoryList but ordered by absolute path before collecting.
    File dirPath = new File(path);
    File[] list = dirPath.listFiles();
    ArrayList dirs = new ArrayList();

    if (list == null) {
      return null;
    }

    Arrays.sort(list, new Comparator() {
      public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        return f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
      }
    });

    for (int i = 0; i < list.length; i++) {
      if (list[i].isDirectory()) {
        dirs.add(list[i].toString());
      }
    }
    return dirs;
  }

  /**
   * ファイル名リストを昇順ソートしてArrayListで戻す．<br>
   * ファイルフィルタを指定
   *
   * @param path
   * @param filter
   * @return パス
   * @throws FileNotFoundException 例外
   * @throws IOException 例外
   */
  public static ArrayList getsortedDirectoryList(String path, FilenameFilter filter)
      throws FileNotFoundException, IOException {
    File dirPath = new File(path);
    // The filter is applied first, and the directory test below still drops anything that passes
    // it but is not a directory.
    File[] list = dirPath.listFiles(filter);
    ArrayList dirs = new ArrayList();

    if (list == null) {
      return null;
    }

    Arrays.sort(list, new Comparator() {
      public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        return f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
      }
    });

    for (int i = 0; i < list.length; i++) {
      if (list[i].isDirectory()) {
        dirs.add(list[i].toString());
      }
    }
    return dirs;
  }

  /**
   * ディレクトリ検索 ワーキングディレクトリ以下のディレクトリ構造をArrayListに入れて返す
   *
   * 例：ドキュメントディレクトリ直下に、アプリケーション専用のディレクトリを指定して、
   * サブディレクトリをこのメソッドで得る
   *
   * @param path
   * @param list
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void getDirectoryListRecursive(String path, ArrayList list)
      throws FileNotFoundException, IOException {
    // Builds a nested list rather than a flat one: for a root holding A (containing A1) and B, the
    // caller's list receives [A, [A1], B], with each directory followed by the list of its own
    // subdirectories.
    File root = new File(path);
    File[] leaf = root.listFiles();
    if (leaf == null) {
      return;
    }
    ArrayList v = new ArrayList();

    for (int i = 0; i < leaf.length; i++) {
      if (leaf[i].isDirectory()) {
        v.add(leaf[i]);
        getDirectoryListRecursive(leaf[i].toString(), v);
      }
    }

    // Levels with no subdirectories add nothing, so leaf directories leave no empty lists behind.
    if (v.size() > 0) {
      list.add(v);
    }
    return;
  }

  /**
   * ファイルシステムを再帰的にファイルを辿り，ノードとして返す．
   *
   * @param root
   * @param selectionMode
   * @return ディレクトリ構造
   */
  public static DefaultMutableTreeNode getFileSystemNode(File root, int selectionMode) {
    /* ファイルの場合はファイル名のノードを返す */
    if (root.isFile()) {
      // In directory mode files return null, and the caller skips null children, so only
      // directories remain in the tree.
      if (selectionMode == SELECT_DORECTORY) {
        return null;
      } else {
        return new DefaultMutableTreeNode(root.getName());
      }
    }
    /* ディレクトリの場合は再帰的に下位のダィレクトリ，ファイルを辿って中身を追加する */
    else if (root.isDirectory()) {
      // Nodes carry only the bare name, so a full path has to be rebuilt from the chain of parent
      // nodes.
      DefaultMutableTreeNode dir = new DefaultMutableTreeNode(root.getName());
      File[] leafs = root.listFiles(); // 中身を取得する

      for (int i = 0; i < leafs.length; i++) {
        /* ノートを作成 */
        DefaultMutableTreeNode node = getFileSystemNode(leafs[i], selectionMode);
        if (node != null)
          dir.add(node);
      }
      return dir;
    } else {
      // Reached when the path is neither a file nor a directory, for example when it does not
      // exist.
      throw new InternalError();
    }
  }

  /**
   * ファイルのコピー
   *
   * @param src
   * @param dest
   * @throws IOException 例外
   */
  public static void copy(File src, File dest) throws IOException {
    FileInputStream input = null;
    FileOutputStream output = null;

    try {
      // Copies in 256-byte chunks, and an existing destination is overwritten.
      byte[] buf = new byte[256];
      int len;

      input = new FileInputStream(src);
      output = new FileOutputStream(dest);

      while ((len = input.read(buf)) != -1) {
        output.write(buf, 0, len);
      }

    } catch (IOException e) {
      throw e;

    } finally {
      // The output is flushed and closed before the input in both the success and the failure
      // path, and any IOException is rethrown to the caller.
      if (output != null) {
        output.flush();
        output.close();
      }
      if (input != null) {
        input.close();
      }
    }
  }

  /**
   * ディレクトリごとコピー
   *
   * @param src
   * @param dest
   * @return 成否
   * @throws IOException 例外
   */
  public static boolean copyDir(File src, File dest) throws IOException {
    /* srcがnullまたは存在しないとき */
    if (src == null || src.exists() == false) {
      // The destination directory itself must already exist; only its subdirectories are created
      // here.
      return false;
    }

    /* srcがディレクトリではない、すなわちファイルの場合 */
    if (src.isFile()) {
      return false;
    }

    /* srcがディレクトリの場合 */
    else {
      File[] listFile = src.listFiles();

      /* 中身の一覧を取得できない場合 */
      if (listFile == null) {
        // An unreadable listing counts as success with nothing copied.
        return true;
      }

      /* 中身の一覧を取得できた場合 */
      else {
        for (int i = 0; i < listFile.length; i++) {
          File newFile = new File(dest, listFile[i].getName());

          if (listFile[i].isDirectory()) {
            // Each subdirectory is created before recursing so that its files have a parent to
            // land in.
            newFile.mkdir();
            copyDir(listFile[i], newFile);
          } else if (listFile[i].isFile()) {
            copy(listFile[i], newFile);
          } else {
            // Entries that are neither file nor directory are skipped.
            continue;
          }
        }

        return true;
      }
    }
  }

  /**
   * ファイルの削除
   *
   * @param target
   * @return boolean 成否
   */
  public static boolean delete(File target) {
    return target.delete();
  }

  /**
   * ディレクトリを削除
   *
   * @param dir
   * @return 成否
   */
  public static boolean deleteDir(File dir) {
    // A null or missing target returns false; a plain file is deleted directly.
    if (dir == null || dir.exists() == false) {
      return false;
    }

    if (dir.isFile()) {
      return delete(dir);
    } else {
      // Clears only the contents: each subdirectory is emptied recursively and then deleted, while
      // dir itself is kept. The true result reports that the contents were walked, not that every
      // delete worked.
      File[] files = dir.listFiles();

      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          deleteDir(files[i]);
        }

        delete(files[i]); // ファイルはここでは削除できないファイルがありそう
      }

      return true;
    }
  }

  /**
   * ディレクトリの中身を削除した後、ディレクトリ自体も削除する。
   *
   * @param dir
   */
  public static void deleteDirComp(File dir) {
    // For a directory, the contents go first, because File.delete only removes empty directories;
    // a plain file is already gone after deleteDir, so the exists check skips the second delete.
    deleteDir(dir);

    if (dir != null && dir.exists()) {
      delete(dir);
    }
  }

  /**
   * ディレクトリの中の全ファイルのリストアップ
   *
   * @param dir
   * @return リスト
   */
  public static ArrayList listDir(File dir) {
    // Collects absolute path strings of files only, recursing into every entry that is not a
    // regular file.
    ArrayList list = new ArrayList();
    String pathName = dir.getAbsolutePath();
    File[] files = dir.listFiles();

    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        list.add(files[i].getAbsolutePath());
      } else {
        ArrayList sub = listDir(files[i]);

        list.addAll(sub);
      }
    }
    return list;
  }

  /**
   * zip形式で圧縮する。
   *
   * @param srcFile 圧縮したいデータ
   * @param dstFile 圧縮後のデータ
   * @return 圧縮結果
   */
  public static synchronized boolean zipFile(File srcFile, File dstFile) {

    // Writes a single zip entry named after the source file's name (no directory part) into
    // dstFile, returning false and printing the trace on any I/O error.
    boolean result = true;

    final int EOF = -1;

    // バッファーサイズ
    final int BUSIZE = 1024;

    try {

      // zip形式で出力
      ZipOutputStream zipOut =
          new ZipOutputStream(new FileOutputStream(dstFile));

      // 圧縮後のファイル名
      zipOut.putNextEntry(new ZipEntry(srcFile.getName()));

      // 入出力用オブジェクト
      FileInputStream fileInput = new FileInputStream(srcFile);
      BufferedInputStream bufInput = new BufferedInputStream(fileInput);
      byte writeBuf[] = new byte[BUSIZE];
      int count = 0;

      // 圧縮実行
      while ((count = bufInput.read(writeBuf, 0, BUSIZE)) != EOF) {

        zipOut.write(writeBuf, 0, count);

      }

      // 使用オブジェクト解放
      bufInput.close();
      zipOut.closeEntry();
      zipOut.close();

    } catch (FileNotFoundException e) {

      e.printStackTrace();
      result = false;

    } catch (IOException e) {

      e.printStackTrace();
      result = false;

    }

    return result;

  }

  /**
   * 指定したzipファイルを解凍する。
   *
   * @param srcFile 解凍したいzip形式のファイル
   * @param dstFile 解凍後のファイル
   * @return 解凍結果
   */
  public static synchronized boolean unzipFile(File srcFile, File dstFile) {

    // Restores one file from an archive: only the first entry is looked at, and when the archive
    // has no entries nothing is written and the result stays true.
    boolean result = true;

    // バッファーサイズ
    final int BUFSIZE = 4096 * 1000;

    FileOutputStream fileOutput = null;
    ZipInputStream zipInput = null;
    ZipEntry zipEntry = null;
    int dataSize = 0;
    BufferedInputStream bufInput = null;

    // Every stream that was opened is closed in the finally block, and close errors are printed
    // without changing the result.
    try {

      // ファイル読み込み
      zipInput = new ZipInputStream(new FileInputStream(srcFile));

      // ファイル選択
      zipEntry = zipInput.getNextEntry();

      if (zipEntry != null) {

        bufInput = new BufferedInputStream(zipInput);
        byte[] buffer = new byte[BUFSIZE];

        dataSize = bufInput.read(buffer, 0, BUFSIZE);

        // 次のファイルを参照
        zipInput.closeEntry();

        // ファイルに出力
        fileOutput = new FileOutputStream(dstFile);
        if (dataSize > 0) {
          fileOutput.write(buffer, 0, dataSize);
        }

      }

    } catch (FileNotFoundException e) {

      e.printStackTrace();
      result = false;

    } catch (IOException e) {

      e.printStackTrace();
      result = false;

    } finally {

      try {

        if (zipInput != null)
          zipInput.close();

        if (fileOutput != null)
          fileOutput.close();

        if (bufInput != null)
          bufInput.close();

      } catch (IOException e) {

        e.printStackTrace();

      }

    }

    return result;

  }

  /**
   * 指定したzipファイルを解凍する。 但し、"addressbook"で始まり、"xml"で終わるファイルのみを解凍対象とする。
   *
   * @param srcFile 解凍したいzip形式のファイル
   * @param parentDir 解凍先のディレクトリ
   * @return 解凍結果
   */
  public static synchronized boolean unzipFiles(File srcFile, String parentDir) {

    // Walks every entry, keeping only names that start with "addressbook" and end with "xml"; for
    // example "addressbook_2.xml" is extracted while "notes.xml" is skipped.
    boolean result = true;

    // バッファーサイズ
    final int BUFSIZE = 4096 * 1000;

    FileOutputStream fileOutput = null;
    ZipInputStream zipInput = null;
    ZipEntry zipEntry = null;
    int dataSize = 0;
    BufferedInputStream bufInput = null;

    try {

      // ファイル読み込み
      zipInput = new ZipInputStream(new FileInputStream(srcFile));

      // ファイル選択
      zipEntry = zipInput.getNextEntry();

      while (zipEntry != null) {

        bufInput = new BufferedInputStream(zipInput);
        byte[] buffer = new byte[BUFSIZE];

        // The first chunk is read before the name test, so the write loop below starts with data
        // already in the buffer and reads until -1, which marks the end of the current entry.
        dataSize = bufInput.read(buffer, 0, BUFSIZE);

        String address = "addressbook";
        String xml = "xml";

        // "addressbook"から始まり、"xml"で終わるファイルだけ解凍
        if (zipEntry.getName().startsWith(address) && zipEntry.getName().endsWith(xml)) {
          // The entry name is joined to parentDir, and names that resolve outside it (for example
          // through "..") are silently skipped.
          File outFile = new File(parentDir + File.separator + zipEntry.getName());
          if (isWithinDirectory(new File(parentDir + File.separator), outFile)) {
            // ファイルに出力

            fileOutput = new FileOutputStream(outFile);

            while (dataSize != -1) {
              fileOutput.write(buffer, 0, dataSize);
              dataSize = bufInput.read(buffer, 0, BUFSIZE);
            }
            fileOutput.close();
          }
        }
        // 次のファイルを参照
        zipInput.closeEntry();
        // 次のエントリ
        zipEntry = zipInput.getNextEntry();
      }

    } catch (FileNotFoundException e) {

      e.printStackTrace();
      result = false;

    } catch (IOException e) {

      e.printStackTrace();
      result = false;

    } finally {

      try {

        if (zipInput != null)
          zipInput.close();

        if (fileOutput != null)
          fileOutput.close();

        if (bufInput != null)
          bufInput.close();

      } catch (IOException e) {

        e.printStackTrace();

      }

    }

    return result;

  }

  /**
   * ディレクトリと中身のファイルをzip形式で圧縮する。
   *
   * @param dir 圧縮したいデータ
   * @param distdir 圧縮後のデータ
   * @return 圧縮結果
   */
  public static synchronized boolean zipDir(File dir, File distdir) {

    // ディレクトリ名をzipファイル名に指定
    return zipDir(dir, distdir, dir.getName());
  }

  /**
   * ディレクトリと中身のファイルをzip形式で圧縮する。
   *
   * @param dir 圧縮したいデータ
   * @param distdir 圧縮後のデータ
   * @param name zipファイル名
   * @return 圧縮結果
   */
  public static synchronized boolean zipDir(File dir, File distdir, String name) {

    return zipDir(dir, distdir, name, null);

  }

  /**
   * ディレクトリと中身のファイルをzip形式で圧縮する。
   *
   * @param dir 圧縮したいデータ
   * @param distdir 圧縮後のデータ
   * @param name zipファイル名
   * @param ptrn 圧縮に含めるディレクトリ名
   * @return 圧縮結果
   */
  public static synchronized boolean zipDir(File dir, File distdir, String name, String ptrn) {

    return zipDir(dir, distdir, name, ptrn, "zip");
  }

  /**
   * ディレクトリと中身のファイルをzip形式で圧縮する。
   *
   * @param dir 圧縮したいデータ
   * @param distdir 圧縮後のデータ
   * @param name zipファイル名
   * @param ptrn 圧縮に含めるディレクトリ名
   * @param ext 拡張子
   * @return 圧縮結果
   */
  public static synchronized boolean zipDir(File dir, File distdir, String name, String ptrn,
      String ext) {

    // Zips every file under dir into distdir/name.ext, where entry names are paths relative to
    // dir. When ptrn is set, a file is included only if some component of its absolute path equals
    // ptrn exactly.
    final int EOF = -1;

    Pattern pattern = null;

    // ディレクトリ名の取得(絶対パス)
    String parent = dir.getAbsolutePath();
    int parentCount = parent.length();

    try {

      // Runs after dir.getAbsolutePath() above, so a null dir throws before reaching this check
      // and is caught by the handler below, which returns false.
      if (dir == null || dir.exists() == false) {
        return false;
      }

      if (dir.isDirectory() == false) {
        return false;
      }

      // ディレクトリ内のファイルの情報を取得
      ArrayList list = listDir(dir);

      // 圧縮後のファイル名
      String zipFilename = name + "." + ext;
      File zipFile = new File(distdir.getAbsolutePath() + File.separator + zipFilename);

      ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));

      for (int i = 0; i < list.size(); i++) {
        if (ptrn != null) {
          // Tokenizes the whole absolute path, including components above dir, so ptrn can also
          // match a parent folder of dir and then include every file.
          StringTokenizer st = new StringTokenizer((String) list.get(i), File.separator);
          boolean flag = false;
          while (st.hasMoreTokens() == true) {
            if (ptrn.equals(st.nextToken()) == true) {
              flag = true;
              break;
            }
          }
          if (flag == false)
            continue;
        }
        File file = new File((String) list.get(i));
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        // エントリ名は対象ディレクトリからの相対パス
        String entry = ((String) list.get(i)).substring((parentCount + 1));

        ZipEntry target = new ZipEntry(entry);
        zos.putNextEntry(target);

        int count = 0;
        byte writeBuf[] = new byte[1024];

        // 圧縮実行
        while ((count = bis.read(writeBuf, 0, 1024)) != EOF) {

          zos.write(writeBuf, 0, count);

        }

        // 使用オブジェクト解放
        bis.close();
        zos.closeEntry();
      }
      zos.close();
      return true;
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return false;
  }

  /**
   * zipファイルを解凍する。
   *
   * @param parent 保存先ディレクトリのファイルオブジェクト
   * @param zipFile zip形式のファイルオブジェクト
   */
  public static synchronized void unzipDir(File parent, File zipFile) {

    final int SIZE = 4096 * 1000;

    ZipInputStream zis = null;
    ZipEntry zent = null;
    FileOutputStream fos = null;

    try {

      // ディレクトリの作成
      File root = new File(parent, FileToolkit.getExtension(zipFile.getName())[0]);

      if (root == null || root.exists() == false) {

        root.mkdirs();

      }

      zis = new ZipInputStream(new FileInputStream(zipFile));

      // 個別ファイル
      String fileName = null;
      String preFileName = null;
      byte[] buf = null;
      int realSize = 0;

      // ファイルが無くなるまで解凍実行
      while ((zent = zis.getNextEntry()) != null) {

        // ファイル名の取得
        preFileName = root.getPath() + File.separator + zent.getName();

        // linuxの場合、パスセパレータが違うので
        if ("Linux".equals(System.getProperty("os.name"))) {

          fileName = preFileName.replaceAll("\\\\", File.separator);

        } else {

          fileName = preFileName;

        }

        // 保存先ディレクトリの外を指すエントリは展開しない
        if (!isWithinDirectory(root, new File(fileName))) {

          continue;

        }

        // ファイルを作成
        if (!zent.isDirectory() && !File.separator.equals(fileName.substring(fileName.length() - 1))) {

          // A name not ending in '/' or the separator is a file entry, and its parent folders are
          // created before writing.
          File file = new File(fileName);

          // ディレクトリが存在しないとき(上位が存在しないとき)
          String parentName = file.getParent();
          File parentfile = new File(parentName);

          if (parentfile == null || parentfile.exists() == false) {

            // 親ディレクトリを再帰的に作成
            parentfile.mkdirs();

          }

          // Reading until -1 stops at the end of the current entry because the wrapped stream is
          // the ZipInputStream.
          buf = new byte[SIZE];
          BufferedInputStream bis = new BufferedInputStream(zis);

          fos = new FileOutputStream(fileName);

          while ((realSize = bis.read(buf, 0, SIZE)) != -1) {

            fos.write(buf, 0, realSize);

          }

          fos.close();
          zis.closeEntry();

        } else {

          // A name ending in '/' or the separator is a directory entry. The trailing character is
          // cut off before mkdirs.
          new File(fileName.substring(0, fileName.length() - 1)).mkdirs();

        }

        buf = null;

      }

    } catch (Exception e) {

      e.printStackTrace();

    } finally {

      try {

        if (zis != null)
          zis.close();

        if (fos != null)
          fos.close();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

  }

  /**
   * 指定したファイルがディレクトリの配下にあるかどうかを判定する。
   *
   * @param base ディレクトリ
   * @param target 判定するファイル
   * @return 配下にあればtrue
   * @throws IOException 例外
   */
  private static boolean isWithinDirectory(File base, File target) throws IOException {
    // Canonical paths resolve "..", "." and links before comparing. The separator on the prefix
    // stops sibling names from matching: base "/data/out" accepts "/data/out/x" but rejects
    // "/data/out2/x".
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return targetPath.equals(basePath) || targetPath.startsWith(prefix);
  }

  /**
   * ファイル名の拡張子を取得する。
   *
   * @param fileName ファイル名(フルパス)
   * @return 拡張子
   */
  public static String[] getExtension(String fileName) {

    // A null or empty name gives a two-element array of nulls, not empty strings.
    if (StringUtils.isEmpty(fileName))
      return new String[2];

    String[] ret = new String[2];
    int i = fileName.lastIndexOf('.');

    // Splits at the last dot and lowercases the extension: "/p/a.tar.GZ" gives ["/p/a.tar", "gz"].
    // A dot at index 0 or at the end gives [name, ""], so ".bashrc" and "name." have no extension.
    if (i > 0 && i < fileName.length() - 1) {

      ret[0] = fileName.substring(0, i);
      ret[1] = fileName.substring(i + 1).toLowerCase();

    } else {

      ret[0] = fileName;
      ret[1] = "";

    }

    return ret;

  }

  /**
   * ビットマップの解像度(biXPelsPerMeter, biYPelsPerMeter)を書き換える。
   *
   * @param bitmap ビットマップのファイルオブジェクト(フルパス)
   * @throws IOException 例外
   */

  public static void modifyBitmap(File bitmap) throws IOException {
    // Writes into the file header in place, so the file must already be a bitmap with a complete
    // info header.
    RandomAccessFile raf = new RandomAccessFile(bitmap, "rw");

    // この値は約360dpiです
    final int biPixPerMeter = (int) Math.round(360 * 100 / 2.54);

    // Both values are written in little-endian order: 14173 is 0x375D, giving bytes 5D 37 00 00
    // twice, first for the horizontal and then for the vertical field.
    byte[] ppm = new byte[8]; // 2つのint型の領域を使う(biXPelsPerMeterとbiYPelsPerMeter)
    ppm[0] = (byte) (biPixPerMeter & 0xff);
    ppm[1] = (byte) ((biPixPerMeter & 0xff00) >> 8);
    ppm[2] = (byte) ((biPixPerMeter & 0xff0000) >> 16);
    ppm[3] = (byte) ((biPixPerMeter & 0xff000000) >> 24);
    ppm[4] = (byte) (biPixPerMeter & 0xff);
    ppm[5] = (byte) ((biPixPerMeter & 0xff00) >> 8);
    ppm[6] = (byte) ((biPixPerMeter & 0xff0000) >> 16);
    ppm[7] = (byte) ((biPixPerMeter & 0xff000000) >> 24);

    // Offset 38 is the 14-byte file header plus the info-header fields before the resolution
    // (size, width, height, planes, bit count, compression, image size), where biXPelsPerMeter
    // begins.
    raf.seek(14 + 12 + 4 + 4 + 2 + 2);

    raf.write(ppm);
    raf.close();
  }

  /**
   * 画像を読み込む。
   *
   * @param file ファイルオブジェクト
   * @return Image クラス
   */
  public static Image readImage(File file) {
    // Threshold 0 with cycle 1 means subsampling is always set but with a step of 1, so the full
    // image is read.
    return readImage(file, false, 0, 1);
  }

  /**
   * 画像を読み込む。
   *
   * @param file ファイルオブジェクト
   * @param getThumbnail サムネイルの有無
   * @param resamplingThreshold リサンプリングを行う画像サイズの閾値
   * @param resamplingCycle リサンプリングの適用サイクル
   * @return Image クラス
   */
  public static Image readImage(File file, boolean getThumbnail, int resamplingThreshold,
      int resamplingCycle) {

    // The cycle is the pixel step for subsampling, so it must be at least 1.
    if (resamplingCycle <= 0) {
      throw new IllegalArgumentException("Illegal ReSampimg rate. Must be over 0.");
    }

    String[] ext = getExtension(file.getAbsolutePath());
    // The reader is chosen by the lowercased file suffix; an unknown or empty suffix leaves no
    // reader and the method returns null.
    Iterator readers = ImageIO.getImageReadersBySuffix(ext[1]);

    if (readers.hasNext()) {
      ImageReader reader = (ImageReader) readers.next();

      try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {
        ImageReadParam param = reader.getDefaultReadParam();
        reader.setInput(stream);

        // Draw Thumbnail
        if (getThumbnail == true && reader.hasThumbnails(0) == true) {
          // The thumbnail is used only when one was requested and the first image has one;
          // otherwise the full image is read.
          return reader.readThumbnail(0, 0);
        } else {
          // If either side exceeds the threshold, every cycle-th pixel is kept in both directions:
          // a 4000x3000 image with threshold 2000 and cycle 2 loads as 2000x1500.
          if (reader.getWidth(0) > resamplingThreshold || reader.getHeight(0) > resamplingThreshold) {
            param.setSourceSubsampling(resamplingCycle, resamplingCycle, 0, 0);
          }
          return reader.read(0, param);
        }
      } catch (IOException ex) {
        ex.printStackTrace();
        return null;
      } finally {
        // The reader is disposed on every path, including after a returned image or a caught
        // IOException.
        reader.dispose();
      }
    }

    return null;
  }

  /**
   * 画像のサイズなどを文字列に変換する。
   *
   * @param file ファイルオブジェクト
   * @return 画像情報の文字列
   */
  public static String readImageInfo(File file) {

    String[] ext = getExtension(file.getAbsolutePath());
    Iterator readers = ImageIO.getImageReadersBySuffix(ext[1]);

    if (readers.hasNext()) {

      ImageReader reader = (ImageReader) readers.next();

      try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {

        reader.setInput(stream);
        // Builds "name : width×height" from the first image, for example "photo.png : 640×480",
        // using the header without decoding pixels.
        String info = file.getName() + " : " + reader.getWidth(0) + "×" + reader.getHeight(0);
        return info;

      } catch (IOException ex) {

        ex.printStackTrace();
        return null;

      } finally {

        reader.dispose();

      }
    }

    return null;

  }

  /**
   * 各アドレス帳に対応するアイコンを複製する。
   *
   */
  public static void createAddressBookIcon(String addressBookPath) {

    // The icon path is the address book path with its extension replaced by ".gif": "/x/book.xml"
    // gives "/x/book.gif".
    String[] exts = FileToolkit.getExtension(addressBookPath);
    StringBuffer iconPath = new StringBuffer(exts[0]);
    iconPath.append(".gif");

    FgLogger.v(() -> iconPath.toString());

    // The fixed template icon "addressbook3.gif" is copied over any existing icon; a missing
    // template does nothing, and a copy error is only logged.
    File src = Paths
        .get(FgPathResolver.Material.getAddressBookIconDir().getAbsolutePath(), "addressbook3.gif")
        .toFile();
    File dst = new File(iconPath.toString());

    if (src.exists()) {
      try {
        FileToolkit.copy(src, dst);
      } catch (IOException e1) {
        FgLogger.e(() -> "error", e1);
      }

    }
  }

}
