/*
 * Handles the on-disk side of layout synchronization. It resolves fixed directories for layout
 * files, the layout list XML and temp data, creating each one on demand. It reads and writes the
 * layout list XML through WFgLayoutList: loadLocalFileList parses a file into a list, and
 * outputXml builds a Document with convertLayoutList2Document and writes it back. It packs a
 * layout's thumbnail and two data files into a zip, unpacks downloaded .fmlz archives, and
 * computes the next free id and order. cleanupCloudLayoutDirectories empties the layout, list and
 * temp directories but keeps the directories themselves.
 */
package jp.co.gartalin.fgj.webapi.synchronization.layout;

import com.sun.istack.internal.NotNull;
import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.webapi.data.WFgLayout;
import jp.co.gartalin.fgj.webapi.data.WFgLayoutList;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * レイアウト経由で同期を行う時のユーティリティクラス
 *
 */
public class CloudLayoutUtils {

    /** データ置き場 */
    public static final String DIRECTORY_NAME_CLOUD_LAYOUT = "CloudLayout001";
    /**
     * The resolved base path is joined directly to the directory name, with no separator inserted
     * between them.
     */
    public static final String PATH_CLOUD_LAYOUT_FILES_DIR = FgPathResolver.GetFgmPath("FGM_USERDATA_LAYOUT") + DIRECTORY_NAME_CLOUD_LAYOUT;

    /** 一時置き場(v3.0) */
    private static final String PATH_CLOUD_LAYOUT_TEMP_DIR = FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG_TEMP") +
            "CloudLayout" + File.separator + "v3.0";

    /** 旧バージョン(v2.0)のファイル置き場 */
    private static final String PATH_CLOUD_LAYOUT_TEMP_DIR_V2 = FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG_TEMP") +
            "CloudLayout" + File.separator + "v2.0";

    /**
     * Matches a whole name made of four digits, a dot, any text, then ".fmlz"; group 1 is the four
     * digits, so "0001.sample.fmlz" yields "0001".
     */
    private static final Pattern CLOUD_LAYOUT_FMLZ_FILE_NAME_PATTERN = Pattern.compile("(\\d{4})\\..+\\.fmlz");
    /**
     * Same shape as the fmlz pattern but the name must end in ".v", so "0001.sample.v" yields
     * "0001" and "0001.sample.fmlz" yields nothing.
     */
    private static final Pattern CLOUD_LAYOUT_DIRECTORY_NAME_PATTERN = Pattern.compile("(\\d{4})\\..+\\.v");


    /**
     * fmlzファイル名のフォーマットから、連番部分を取り出す
     * @param fmlzFileName fmlzファイル名
     * @return 連番部分
     */
    public static String extractSequentialNumberFromFmlz(String fmlzFileName) {
        return extractFirstMatchedGroup(fmlzFileName, CLOUD_LAYOUT_FMLZ_FILE_NAME_PATTERN);
    }

    /**
     * レイアウトフォルダ名のフォーマットから、連番部分を取り出す
     * @param directoryName フォルダ名
     * @return 連番部分
     */
    public static String extractSequentialNumberFromDirectory(String directoryName) {
        // Returns null when the name does not fit the directory pattern, so callers must handle a
        // missing sequence number.
        return extractFirstMatchedGroup(directoryName, CLOUD_LAYOUT_DIRECTORY_NAME_PATTERN);
    }

    /**
     * 正規表現の最初のグループ部分を取り出す
     * @param src 抜き出し対象文字列
     * @param pattern コンパイル済みパターン
     * @return 取り出せた文字列、取り出せなかった場合はnull
     */
    private static String extractFirstMatchedGroup(String src, Pattern pattern) {
        Matcher matcher = pattern.matcher(src);
        // matches() must cover the whole string, not just a substring, so a name with extra text
        // before the digits or after the suffix is rejected.
        if (!matcher.matches()) {
            return null;
        }
        return matcher.group(1);
    }

    // レイアウト一覧ディレクトリパス
    public static final String PATH_LAYOUT_FILE_LIST_DIRECTORY = FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Layout" + File.separator + DIRECTORY_NAME_CLOUD_LAYOUT;

    /**
     * レイアウト一覧ディレクトリを取得する
     * @return レイアウト一覧ディレクトリオブジェクト
     */
    public static File getPathLayoutFileListDirectory() {
        // Each call builds a new File, and the directory is created on first use; the mkdirs
        // result is ignored, so a failed creation still returns the same path.
        File dir = new File(PATH_LAYOUT_FILE_LIST_DIRECTORY);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // レイアウト一覧FileList_layoutlist.xmlパス
    public static final String PATH_CLOUD_LAYOUT_FILE_LIST_XML = PATH_LAYOUT_FILE_LIST_DIRECTORY + File.separator + "FileList_layoutlist.xml";

    // 日付の出力フォーマット
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss:SSS";

    /**
     * ローカルに保存中のFileList_layoutlist.xmlを取得する
     * @param loadFile 読み込むファイル
     * @return FileList_layoutlist.xmlオブジェクト、存在しない場合はnull
     */
    public static WFgLayoutList loadLocalFileList(File loadFile){

        // Stays null when the file is missing, zero bytes long, or the XML cannot be read or
        // parsed, so callers treat null as "no local list".
        WFgLayoutList localLayoutFileList = null;

        //FileList_layoutlist.xmlのファイルがあるかチェック
        try {
            if (loadFile.exists() && loadFile.length() > 0) {
                // Turning these features off keeps the parser from fetching external entities or
                // an external DTD while it reads the list file.
                DOMParser parser = new DOMParser();
                // 外部エンティティ・外部DTDを読み込まない
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.parse(loadFile.getPath());

                //ドキュメントからリストインスタンスを作成
                localLayoutFileList = new WFgLayoutList();
                // The instance is assigned before parse runs, so if parse throws
                // FgInvalidDataFormatException the catch below returns that instance rather than
                // null.
                localLayoutFileList.parse(parser.getDocument());
            }

        } catch (FgInvalidDataFormatException e) {
            // Errors are only printed to standard error and are not rethrown; the caller learns of
            // a failure only through the return value.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return localLayoutFileList;
    }

    /**
     * 新規登録できるIDを返す。登録済みIDの最大値に1を加えた値を返す。
     * @param layouts
     * @return 新規のID
     */
    public static int getEnableMinId(@NotNull ArrayList<WFgLayout> layouts) {

        // An empty list starts numbering at 1.
        if (layouts.size() <= 0) {
            return 1;
        }

        ArrayList<Integer> ids = new ArrayList<>();
        layouts.forEach((WFgLayout layout) -> {
            // NumberUtils.toInt turns a null or non-numeric id into 0, so ids "3", "7" and "x"
            // become 7, 3, 0 after sorting and the result is 8.
            ids.add(NumberUtils.toInt(layout.getId()));
        });
        // The comparator puts larger values first, so index 0 holds the maximum after the sort.
        ids.sort((Integer o1, Integer o2) ->
                o1 > o2
                        ? -1
                        : 1);
        return (ids.get(0) + 1);
    }


    /**
     * 新規登録できるorderを返す。登録済みorderの最大値に1を加えた値を返す。
     * @param layouts
     * @return 新規のorder
     */
    public static int getEnableMinOrder(@NotNull ArrayList<WFgLayout> layouts) {

        // Works like getEnableMinId but reads each layout's order; orders "2" and "5" give 6, and
        // an empty list gives 1.
        if (layouts.size() <= 0) {
            return 1;
        }

        ArrayList<Integer> ids = new ArrayList<>();
        layouts.forEach((WFgLayout layout) -> {
            // An order that cannot be parsed counts as 0, so it never raises the result.
            ids.add(NumberUtils.toInt(layout.getOrder()));
        });
        ids.sort((Integer o1, Integer o2) ->
                o1 > o2
                        ? -1
                        : 1);
        return (ids.get(0) + 1);
    }

    /**
     * レイアウト一覧を元にFileList_layoutlist.xmlを出力する
     * @param savedFile 保存先ファイルオブジェクト
     * @param layoutListObject 更新後のレイアウト一覧
     */
    public static void outputXml(File savedFile, WFgLayoutList layoutListObject) throws TransformerException {

        Transformer transformer = null;

        // レイアウト一覧からDocumentを作成
        Document document = convertLayoutList2Document(layoutListObject);
        // transformerを生成して、XML文書を出力します。
        transformer = TransformerFactory.newInstance().newTransformer();
        // indent:true：xml要素にインデントをつけます。
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // encoding:xmlファイルのencoding属性をセットします。
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // StreamResult on the File makes the transformer open and write that file itself,
        // replacing any earlier content; failures reach the caller as TransformerException.
        transformer.transform(new DOMSource(document), new StreamResult(savedFile));

    }


    /**
     * WFgLayoutListのインスタンスを元にXMLファイルを作成する
     * @param dataObject
     * @return XMLファイルのインスタンス
     */
    public static Document convertLayoutList2Document(WFgLayoutList dataObject) {

        // DocumentBuilderインスタンスを生成
        DocumentBuilder builder = null;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // A configuration failure is only logged, and execution continues into newDocument.
            FgLogger.e(e::getMessage, e);
        }

        // Documentを生成
        Document doc = builder.newDocument();

        // Elementノードのcreate＋ノードの追加
        Element layoutList = doc.createElement("LayoutList");
        // The root element LayoutList carries the list-level attributes, and each Layout element
        // below is appended as its child.
        layoutList.setAttribute("formatVersion", dataObject.getFormatVersion());
        // List-level dates become an empty string when absent; otherwise they are formatted with
        // DATE_FORMAT_PATTERN, for example 2000-01-02 03:04:05:006.
        layoutList.setAttribute("createDate", dataObject.getCreateDate() == null ? "" : DateFormatUtils.format(dataObject.getCreateDate(), DATE_FORMAT_PATTERN));
        layoutList.setAttribute("updateDate", dataObject.getUpdateDate() == null ? "" : DateFormatUtils.format(dataObject.getUpdateDate(), DATE_FORMAT_PATTERN));
        doc.appendChild(layoutList);

        // Elements are appended in the order getLayouts returns them, so the XML order follows the
        // list rather than the order attribute.
        for (WFgLayout layoutObj: dataObject.getLayouts()){
            Element layout = doc.createElement("Layout");
            layout.setAttribute("id", layoutObj.getId());
            layout.setAttribute("order", layoutObj.getOrder());
            layout.setAttribute("fileName", layoutObj.getFileName());
            // Unlike the list-level dates, each layout's four dates go straight to
            // DateFormatUtils.format with no null check.
            layout.setAttribute("createDate", DateFormatUtils.format(layoutObj.getCreateDate(), DATE_FORMAT_PATTERN));
            layout.setAttribute("updateDate", DateFormatUtils.format(layoutObj.getUpdateDate(), DATE_FORMAT_PATTERN));
            layout.setAttribute("serverSyncStartDate", DateFormatUtils.format(layoutObj.getServerSyncStartDate(), DATE_FORMAT_PATTERN));
            layout.setAttribute("serverSyncFinishDate", DateFormatUtils.format(layoutObj.getServerSyncFinishDate(), DATE_FORMAT_PATTERN));
            // The value of getPlatForm is written under the attribute name createPlatform.
            layout.setAttribute("createPlatform", layoutObj.getPlatForm());
            layout.setAttribute("createVersion", layoutObj.getCreateVersion());
            layoutList.appendChild(layout);
        }

        return doc;
    }

    // レイアウト順序指定ＸＭＬパス
    public static final String PATH_LAYOUT_ORDER_SHEET = PATH_LAYOUT_FILE_LIST_DIRECTORY + File.separator + "LayoutOrderSheet.xml";

    /**
     * レイアウト順序指定ＸＭＬファイルを取得する
     * @return レイアウト順序指定ＸＭＬファイルインスタンス
     */
    public static File getPathLayoutOrderSheet() {
        // Going through getPathLayoutFileListDirectory makes sure the parent directory exists; the
        // path matches PATH_LAYOUT_ORDER_SHEET.
        File dir = getPathLayoutFileListDirectory();
        return new File(dir, "LayoutOrderSheet.xml");
    }

    // 受け取りレイアウトの最大保存数
    public static final int MAX_SIZE_SAVE_LAYOUTS = 20;

    // fmlzファイルの拡張子
    public static final String EXTENSION_FMLZ = ".fmlz";

    /**
     * レイアウトをアップロード用形式にエンコードする(圧縮ファイルに変換)
     * @param layoutDirName レイアウトのディレクトリ名
     * @param zipFile 出力先の圧縮ファイル
     */
    public static void encodeForLayoutUpload(String layoutDirName, File zipFile) {
        // A blank name or a null target returns quietly without creating any zip.
        if (StringUtils.isBlank(layoutDirName) || zipFile == null) {
            return;
        }

        // The thumbnail sits next to the layout directory, while the .fjl and .fjp files sit
        // inside it.
        File thumbnailFile = new File(FgSystemConstant.CLOUD_LAYOUT_PATH + File.separator + layoutDirName + ".png");
        File fglFile = new File(FgSystemConstant.CLOUD_LAYOUT_PATH + File.separator + layoutDirName + File.separator + layoutDirName + ".fjl");

        File previewFile = new File(FgSystemConstant.CLOUD_LAYOUT_PATH + File.separator + layoutDirName + File.separator + layoutDirName + ".fjp");

        // All three files must exist; if any is missing, no zip file is created or changed.
        if (!(thumbnailFile.exists() && fglFile.exists() && previewFile.exists())) {
            return;
        }

        File[] archiveFiles = {thumbnailFile, fglFile, previewFile};

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File file: archiveFiles){
                ZipEntry entry = null;
                // Example for layout "0001.sample": the entries are "0001.sample.png" at the root,
                // then "0001.sample/0001.sample.fjl" and "0001.sample/0001.sample.fjp".
                if (StringUtils.endsWith(file.getName(), ".png")) {
                    // 拡張子pngのファイルは、サムネイル画像なので第一階層に保存する
                    entry = new ZipEntry(file.getName());
                } else {
                    entry = new ZipEntry(layoutDirName + "/" + file.getName());
                }

                // putNextEntry closes the previous entry before it opens this one, so the loop
                // does not close entries itself.
                zos.putNextEntry(entry);

                // ファイルを読み込む
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);

                int count = 0;

                //読み込んだデータを書き込む
                final int BUFFER_SIZE = 1024;
                byte[] buf = new byte[BUFFER_SIZE];
                // Copies in 1 KB chunks until read returns -1 at end of file.
                while ((count = bis.read(buf, 0, BUFFER_SIZE)) > 0) {
                    zos.write(buf, 0, count);
                }
                bis.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zos != null) {
                    // Closes the last entry in the archive; close then writes the zip's central
                    // directory, and the zip is not valid without it.
                    zos.closeEntry();
                    zos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same packing as encodeForLayoutUpload, except the base directory comes from targetDirPath
     * instead of the fixed layout path; only targetDirPath is checked for blankness, not
     * layoutDirName.
     */
    public static void encodeForLayoutUpload2(String targetDirPath, String layoutDirName, File zipFile) {
        if (StringUtils.isBlank(targetDirPath) || zipFile == null) {
            return;
        }

        File thumbnailFile = new File(targetDirPath + File.separator + layoutDirName + ".png");
        File fglFile = new File(targetDirPath + File.separator + layoutDirName + File.separator + layoutDirName + ".fjl");

        File previewFile = new File(targetDirPath + File.separator + layoutDirName + File.separator + layoutDirName + ".fjp");

        if (!(thumbnailFile.exists() && fglFile.exists() && previewFile.exists())) {
            return;
        }

        File[] archiveFiles = {thumbnailFile, fglFile, previewFile};

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File file: archiveFiles){
                ZipEntry entry = null;
                if (StringUtils.endsWith(file.getName(), ".png")) {
                    // 拡張子pngのファイルは、サムネイル画像なので第一階層に保存する
                    entry = new ZipEntry(file.getName());
                } else {
                    // The zip uses "/" as its separator regardless of platform, so layout files
                    // sit under a folder named after the layout.
                    entry = new ZipEntry(layoutDirName + "/" + file.getName());
                }

                zos.putNextEntry(entry);

                // ファイルを読み込む
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);

                int count = 0;

                //読み込んだデータを書き込む
                final int BUFFER_SIZE = 1024;
                byte[] buf = new byte[BUFFER_SIZE];
                while ((count = bis.read(buf, 0, BUFFER_SIZE)) > 0) {
                    zos.write(buf, 0, count);
                }
                bis.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zos != null) {
                    zos.closeEntry();
                    zos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 圧縮ファイルのデコード
     * @param fmlzfile 圧縮ファイル
     * @param outputParentDirectory 解凍後のファイル（対象ファイルが存在するディレクトリ）
     * @param decodeDirectoryName 解凍後のファイル（対象ファイルが存在するディレクトリ名）
     * @return 解凍後のディレクトリ（インスタンス）
     */
    public static File decodeZip(File fmlzfile, File outputParentDirectory, String decodeDirectoryName) {

        // 圧縮ファイルを読み込むストリーム
        FileInputStream fis = null;

        // 解凍したファイルを書き込むストリーム
        FileOutputStream fos = null;

        // Only this case returns null; once the target directory is set up, that directory is
        // returned even if extraction then fails.
        if (outputParentDirectory == null || !outputParentDirectory.exists()) {
            return null;
        }

        File decodeDirectory = new File(outputParentDirectory, decodeDirectoryName);
        // The target directory is created before the archive is opened, so it exists even when
        // fmlzfile cannot be read.
        decodeDirectory.mkdirs();

        try {
            //ストリームファイルを作成
            fis = new FileInputStream(fmlzfile);

            //ストリームオブジェクトを作成
            ZipInputStream zipIn = new ZipInputStream(fis);
            ZipEntry entry = null;

            // Zipストリームからファイルデータを抽出
            while ((entry = zipIn.getNextEntry()) != null) {

                // 展開先ディレクトリの外を指すエントリは展開しない
                if (!new File(decodeDirectory, entry.getName()).getCanonicalPath()
                        .startsWith(decodeDirectory.getCanonicalPath() + File.separator)) {
                    continue;
                }

                //解凍処理
                if (entry.isDirectory()) {
                    // 子供ディレクトリの場合
                    File directory = new File(decodeDirectory, entry.getName());
                    directory.mkdirs();
                } else {
                    // 対象がファイルの場合
                    File outFile = new File(decodeDirectory, entry.getName());

                    File parentFile = outFile.getParentFile();
                    // Creates the parent folders for entries whose folder had no directory entry
                    // of its own in the archive.
                    parentFile.mkdirs();

                    // ファイル出力ストリームを作成
                    fos = new FileOutputStream(outFile);
                    byte[] buffer = new byte[256];
                    int size = 0;

                    // ファイルを書き込み
                    while ((size = zipIn.read(buffer)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                    fos.close();
                    // Clearing the reference keeps the finally block from closing a stream that
                    // was already closed, and leaves it pointing only at a stream still open after
                    // a failure.
                    fos = null;
                }
            }

            // 最後のエントリを閉じる
            zipIn.closeEntry();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the file stream releases the archive file; zipIn reads from it and has no
            // close of its own here.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    FgLogger.e(e::getMessage, e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    FgLogger.e(e::getMessage, e);
                }
            }
        }

        return decodeDirectory;
    }

    public static String extractDirectoryNameForFMLZFileName(String fmlzFileName) {
        // Keeps the text before the first ".fmlz", so "0001.sample.fmlz" becomes "0001.sample"; a
        // name with no ".fmlz" comes back unchanged.
        return StringUtils.substringBefore(fmlzFileName, EXTENSION_FMLZ);
    }

    /**
     * 一時ディレクトリを取得する
     * @return 一時ディレクトリ
     */
    public static File getCloudLayoutFilesTempDir() {
        // The v3.0 temp directory; the v2.0 one below is kept separate so older data can be found
        // on its own.
        File dir = new File(PATH_CLOUD_LAYOUT_TEMP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 旧バージョン(v2.0)の一時ディレクトリを取得する
     * @return 旧バージョンの一時ディレクトリ
     */
    public static File getOldCloudLayoutFilesTempDirV2() {
        File dir = new File(PATH_CLOUD_LAYOUT_TEMP_DIR_V2);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * レイアウトファイルの保存先ディレクトリを確保して取得する
     * @return レイアウトファイルの保存先ディレクトリ
     */
    public static File getCloudLayoutFilesDir() {
        // Lives under the user-data layout path, apart from the catalog directory that holds the
        // list XML.
        File filesDir = new File(PATH_CLOUD_LAYOUT_FILES_DIR);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir;
    }

    /**
     * レイアウトで使用するディレクトリを一括で掃除する。
     */
    public static void cleanupCloudLayoutDirectories() {
        File cloudLayoutDir = new File(FgSystemConstant.CLOUD_LAYOUT_PATH);
        if (cloudLayoutDir.exists()) {
            // listFiles returns null when the path is not a readable directory; the empty-array
            // fallback turns that into a no-op.
            Arrays.stream(Optional.ofNullable(cloudLayoutDir.listFiles()).orElse(new File[0]))
                    .forEach(file -> {
                        FgLogger.v(() -> String.format("removing... %s", file.getAbsolutePath()));
                        // Removes whole subtrees; failures are ignored, so the method never throws
                        // for a file it cannot delete.
                        FileUtils.deleteQuietly(file);
                    });
        }

        // Emptying this directory also removes FileList_layoutlist.xml and LayoutOrderSheet.xml,
        // so loadLocalFileList returns null afterwards.
        File fileListDir = new File(PATH_LAYOUT_FILE_LIST_DIRECTORY);
        if (fileListDir.exists()) {
            Arrays.stream(Optional.ofNullable(fileListDir.listFiles()).orElse(new File[0]))
                    .forEach(file -> {
                        FgLogger.v(() -> String.format("removing... %s", file.getAbsolutePath()));
                        FileUtils.deleteQuietly(file);
                    });
        }

        // This getter creates the temp directory if it was missing, so the exists check that
        // follows always passes. The v2.0 temp directory and the user-data layout files directory
        // are not cleaned here.
        File filesTempDir = getCloudLayoutFilesTempDir();
        if (filesTempDir.exists()) {
            Arrays.stream(Optional.ofNullable(filesTempDir.listFiles()).orElse(new File[0]))
                    .forEach(file -> {
                        FgLogger.v(() -> String.format("removing... %s", file.getAbsolutePath()));
                        FileUtils.deleteQuietly(file);
                    });
        }
    }
}
