/*
 * Brings template content (layouts, backgrounds and illustrations) from the web API into the local
 * material folders. getContentGroup downloads the content-group catalog for one kind. decideFiles
 * and getFileListAPI then download each group's file-list XML. createRequires reads those lists
 * and builds binary downloads, staged under TMP_INSTALL_DIR, for entries that are missing or not
 * newer locally. addXML registers newly staged subfolders in the chooser resource lists, and
 * FgInstaller.imageImport copies the staged files; local files or folders the lists no longer name
 * are deleted. checkUpdate and updateTemplate(list, type) split the one-folder flow into two calls
 * sharing the staging folder, while updateTemplate(type) runs the whole flow;
 * AfterGetFileActionListener routes a worker's success or failure.
 */
package jp.co.gartalin.fgj.common;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.BackgroundChooser;
import jp.co.gartalin.fgj.choosers.ImageChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.common.FgInstaller.SubFolderName;
import jp.co.gartalin.fgj.exception.FgInstallerException;
import jp.co.gartalin.fgj.util.FgDistributeWhiteBackgroundUtil;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.data.WFgContentGroup;
import jp.co.gartalin.fgj.webapi.data.WFgContentGroupList;
import jp.co.gartalin.fgj.webapi.data.WFgFileListSImage;
import jp.co.gartalin.fgj.webapi.data.WFgFileListSImageList;
import jp.co.gartalin.fgj.webapi.data.WFgFileListSLayout;
import jp.co.gartalin.fgj.webapi.data.WFgFileListSLayoutList;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.request.FgDownloadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgDownloadFileListRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetContentInfoRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetContentInfoRequest.FileType;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelBinaryDownloadModule;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelDownloadController;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.worker.AbsWebApiWorkerCallback;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * テンプレートファイル一覧を取得し、結果をファイルに保存します。
 *
 */
public class ApiFgGetFile {

	/** 日付フォーマット */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	/** 未登録時のデフォルトアイコン */
	private static final String DEFAULT_ICON = "FGW00025.png";

    /**
     * 更新有無の取得.
     *
     * @param path 対象フォルダパス
     * @param type コンテンツ種別
     * @return 更新ファイル群
	 * @throws Exception
     */
	public static ArrayList<ParallelBinaryDownloadModule.Require> checkUpdate(String path, FileType type) throws Exception {
		try {
        	// Empties the staging folder first, so the later addXML call sees only the subfolders
        	// downloaded by this run.
        	FileToolkit.deleteDir(new File(FgSystemConstant.TMP_INSTALL_DIR));
        	WFgContentGroupList groupList = getContentGroup(type);
    		// Takes the last path segment as the folder name: ".../layout/spring" gives "spring".
    		// A path with no separator gives lastIndexOf -1, so the whole string is used.
    		String pushSubDir = StringUtils.substring(path, StringUtils.lastIndexOf(path, File.separator) + 1);
            // Passing pushSubDir limits the file-list downloads to the one group whose folder has
            // that name.
            List<File> xmlFiles = getFileListAPI(pushSubDir, groupList, type);
            // Only builds the binary requests here; nothing is downloaded until they are handed to
            // updateTemplate(list, type).
            ArrayList<ParallelBinaryDownloadModule.Require> binaryRequires = createRequires(xmlFiles, changeFileType(type));
            // Runs against the file list just downloaded, so local files in this folder that the
            // new list no longer names are removed before the new binaries arrive.
            deleteTemplateFile(pushSubDir, groupList, type);
            return binaryRequires;
		} catch (Throwable t) {
			// Logs and rethrows, so the failure still reaches the caller's worker callback.
			FgLogger.e(()-> "error", t);
			throw (Exception) t;
		}
	}

	/**
	 * 更新ファイル群のダウンロードとテンプレートへの反映.
	 *
	 * @param binaryRequires 更新ファイル群
	 * @param type コンテンツ種別
	 * @throws Exception
	 */
	public static void updateTemplate(ArrayList<ParallelBinaryDownloadModule.Require> binaryRequires, FileType type) throws Exception {
		try {
            // Downloads into the staging paths chosen by createRequires; this method does not
            // clear the staging folder itself.
            ParallelDownloadController.parallelDownloadExecute(binaryRequires);
            SubFolderName subFolderName = changeSubFolderName(type);
            // Fetches the catalog again, sending the update date of the catalog saved by the
            // earlier call, then overwrites that local catalog.
            WFgContentGroupList groupList = getContentGroup(type);
        	// Only subfolders present under the staging folder are added or have their icons
        	// refreshed.
        	addXML(groupList, subFolderName);
            FgInstaller.imageImport(subFolderName);
		} catch (Throwable t) {
			// Same log-and-rethrow handling as checkUpdate.
			FgLogger.e(()-> "error", t);
			throw (Exception) t;
		}
	}

    /**
     * 更新処理.
     *
     * @param type コンテンツ種別
     * @return 新規追加されたフォルダパス群
     * @throws Exception
     */
	public static List<String> updateTemplate(FileType type) throws Exception {
		try {
        	// Clears the staging folder so that only this run's downloads are imported and
        	// registered.
        	FileToolkit.deleteDir(new File(FgSystemConstant.TMP_INSTALL_DIR));
        	WFgContentGroupList groupList = getContentGroup(type);

        	// ①　各種ファイルリスト群をダウンロード
            List<File> xmlFiles = getFileListAPI(null, groupList, type);

            // ② ①のダウンロードしたファイルリスト群に記述あるファイル群をBinaryファイルダウンロード
            getBinaryFileDownload(xmlFiles, changeFileType(type));

            // ③ サブフォルダ種別取得
            SubFolderName subFolderName = changeSubFolderName(type);

            // ④ XML追記処理
            List<String> newSubDirs = addXML(groupList, subFolderName);

            // ⑤ imageファイルフォルダへのファイルコピー
            FgInstaller.imageImport(subFolderName);

            // ⑥ 背景の新規フォルダに白背景を配布
            if (SubFolderName.BACKGROUND.equals(subFolderName) && !newSubDirs.isEmpty()) {
            	for (String subDir : newSubDirs) {
            		// Each new background folder lies directly under the background material
            		// directory.
            		Path destPath = Paths.get(FgPathResolver.Material.getBackgroundDir().getAbsolutePath(), subDir);
        			FgDistributeWhiteBackgroundUtil.distributeBackground(destPath.toString());
            	}
            }

            // ⑦ コンテンツグループ一覧に存在しないフォルダの削除
        	deleteTemplateDirs(groupList, type);

        	// ⑧ 新規追加フォルダ一覧作成
        	List<String> updateDir = new ArrayList<>();
        	// Builds absolute paths as material root / subfolder kind / new folder, for example
        	// root/background/spring.
        	newSubDirs.forEach(newSubDir -> {
        		updateDir.add(Paths.get(FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath(),
        				subFolderName.getParamValue(),
        				newSubDir).toString());
        	});
            return updateDir;
		} catch (Throwable t) {
			FgLogger.e(()-> "error", t);
			throw (Exception) t;
		}
    }

	/**
	 * Removes files from one pushed folder that its freshly downloaded file list no longer names.
	 * It finds the group whose path ends in pushSubDir and reads that group's list from the
	 * catalog area. Layout lists yield the first element of FileToolkit.getExtension for each
	 * name; image lists yield the names as written. It then checks every entry in the matching
	 * material subfolder against those names.
	 */
	private static void deleteTemplateFile(String pushSubDir, WFgContentGroupList groupList, FileType fileType) throws ParserConfigurationException, FgInvalidDataFormatException, SAXException, IOException {
    	List<File> xmlFiles = new ArrayList<>();
    	// Stays empty when no group matches; the early return below then prevents the material
    	// root itself from being scanned.
    	String templatesSubDirName = "";
		for (WFgContentGroup group : groupList.getGroups()) {
	        // Groups without a file-list name have nothing to compare against and are ignored.
	        if (StringUtils.isNotEmpty(group.getFileListName())) {
	    		String subDir = StringUtils.substring(group.getPath(), StringUtils.lastIndexOf(group.getPath(), File.separator) + 1);

	    		// プッシュダウン対象フォルダのみ処理
	    		if (!StringUtils.equals(pushSubDir, subDir)) {
					continue;
				}

	    		File groupFile = null;
	            switch (fileType) {
				case SLAYOUT:
					groupFile = new File(FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Layout" + File.separator + subDir, group.getFileListName());
					break;
				case SBACKGROUND:
					groupFile = new File(FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Background" + File.separator + subDir, group.getFileListName());
					break;
				case SILLUST:
					groupFile = new File(FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Illust" + File.separator + subDir, group.getFileListName());
					break;
				default:
					break;
				}
	            // Holds the name of the matched folder; only a group whose folder equals
	            // pushSubDir reaches here.
	            templatesSubDirName = subDir;
	            xmlFiles.add(groupFile);
	        }
	    }

		// Nothing matched pushSubDir, so no file is deleted.
		if (xmlFiles.isEmpty()) return;

		List<String> fileNames = new ArrayList<>();

		// One parser is reused for every list in this call.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = factory.newDocumentBuilder();
    	for (File xmlFile : xmlFiles) {
    		switch (fileType) {
			case SLAYOUT:
				WFgFileListSLayoutList sLayoutList = new WFgFileListSLayoutList();
				sLayoutList.parse(documentBuilder.parse(xmlFile));
				for (WFgFileListSLayout sLayout : sLayoutList.getLayouts()) {
    				// Layout names are kept without the part FileToolkit.getExtension splits off,
    				// so they are later compared as prefixes.
    				fileNames.add(FileToolkit.getExtension(sLayout.getFileName())[0]);
				}
				break;
			case SBACKGROUND:
			case SILLUST:
				WFgFileListSImageList sImageList = new WFgFileListSImageList();
				sImageList.parse(documentBuilder.parse(xmlFile));
				// Both backgrounds and illustrations are read through getBackgroundList, and their
				// file names are kept whole.
				for (WFgFileListSImage sImage : sImageList.getBackgroundList()) {
    				fileNames.add(sImage.getFileName());
				}
				break;
			default:
				break;
			}
    	}

    	// The folder searched is the kind's material directory joined with the matched folder
    	// name.
    	File templatesSubDir = null;
    	switch (fileType) {
		case SLAYOUT:
			templatesSubDir = Paths.get(FgPathResolver.Material.getLayoutDir().getAbsolutePath(), templatesSubDirName).toFile();
			break;
		case SBACKGROUND:
			templatesSubDir = Paths.get(FgPathResolver.Material.getBackgroundDir().getAbsolutePath(), templatesSubDirName).toFile();
			break;
		case SILLUST:
			templatesSubDir = Paths.get(FgPathResolver.Material.getImageDir().getAbsolutePath(), templatesSubDirName).toFile();
			break;
		default:
			break;
		}

    	// サブフォルダ存在確認(不要ファイル削除処理)
    	if (templatesSubDir != null && templatesSubDir.listFiles() != null) {
    		// 除外ファイル対象(マスターファイル)設定
    		File masterFile = new File("resources/000000000002.png");

    		// 不要ファイル削除処理
    		for (File file : templatesSubDir.listFiles()) {
    			// Layout entries are kept when their name starts with any listed name, so a listed
    			// "abc" keeps both "abc" and "abc.fjl".
    			if (FileType.SLAYOUT.equals(fileType)) {
    				boolean isDelete = true;
					for (String name : fileNames) {
						if (StringUtils.startsWith(file.getName(), name)) {
							isDelete = false;
							break;
						}
					}
					if (isDelete) {
						delete(file);
					}
    			}
    			else if (!StringUtils.equals(masterFile.getName(), file.getName()) && !fileNames.contains(file.getName())) {
        			delete(file);
    			}
    		}
    	}
    }

    // コンテンツグループ一覧に存在しないサブフォルダの削除
    private static void deleteTemplateDirs(WFgContentGroupList groupList, FileType fileType) throws ParserConfigurationException, FgInvalidDataFormatException, SAXException, IOException {
    	// Deletes every entry of the kind's material directory whose name matches no group folder
    	// that has a file-list name.
    	List<String> subDirs = new ArrayList<>();
    	// A group with an empty file-list name contributes no name, so a local folder of the same
    	// name is deleted too.
    	groupList.getGroups().forEach(group -> {
    		if (StringUtils.isNotEmpty(group.getFileListName())) {
        		String subDirName = StringUtils.substring(group.getPath(), StringUtils.lastIndexOf(group.getPath(), File.separator) + 1);
    			subDirs.add(subDirName);
            }
    	});

    	File templatesSubDir = null;
    	switch (fileType) {
		case SLAYOUT:
			templatesSubDir = FgPathResolver.Material.getLayoutDir();
			break;
		case SBACKGROUND:
			templatesSubDir = FgPathResolver.Material.getBackgroundDir();
			break;
		case SILLUST:
			templatesSubDir = FgPathResolver.Material.getImageDir();
			break;
		default:
			break;
		}

    	// サブフォルダ存在確認(不要フォルダ削除処理)
    	if (templatesSubDir != null && templatesSubDir.listFiles() != null) {
    		// コンテンツグループ一覧に存在しないフォルダを外部素材より削除
    		for (File file : templatesSubDir.listFiles()) {
    			// Both files and folders are deleted recursively when not named by a group.
    			if (!subDirs.contains(file.getName())) {
    				delete(file);
    			}
    		}
    	}
    }

    /**
	 * ファイルまたはディレクトリの削除
	 *
	 * <pre>
	 * 与えられたファイルパスからファイルまたはディレクトリを削除します。
	 * ディレクトリの場合、空ではなくとも削除します。処理の性質上警告のハンドラは存在しません。
	 * </pre>
	 *
	 * @param f 削除対象のファイルまたはディレクトリ
	 */
	private static void delete(File f) {
	    // A path that does not exist is skipped without error.
	    if (!f.exists()) {
	        return;
	    }
	    if (f.isFile()) {
	        // The boolean result of File.delete is not checked, so a failed deletion goes
	        // unreported.
	        f.delete();
	    } else if (f.isDirectory()) {
	    	/** ディレクトリにあるリストを削除 */
	        for (File c: f.listFiles()) {
	            // Children are removed first because File.delete does not remove a non-empty
	            // directory.
	            delete(c);
	        }
	        /** ディレクトリを削除 */
	        f.delete();
	    }
	}

    /**
     * XMLファイル追記処理
     *
     * @param groupList コンテンツ情報一覧
     * @param subFolderName サブフォルダ種別
     * @return 新規追加されたサブフォルダ名群
     * @throws Throwable
     */
    private static List<String> addXML(WFgContentGroupList groupList, SubFolderName subFolderName) throws Throwable {
		// Registers staged subfolders in the chooser resource and returns the names that were
		// newly added. Entries already registered only get their icon path rewritten. The resource
		// is loaded, edited and then stored and closed in one pass.
		List<String> newSubDirs = new ArrayList<>();
        ResourceEditor editor = null;
        String buildKey = null;
        // Picks the resource file and key prefix for the kind; the prefix gives keys such as
        // LAYOUT.001, BACK.002 or IMAGE.003.
        switch (subFolderName) {
			case LAYOUT:
				editor = new ResourceEditor(LayoutChooser.LIST_BUILDER_NAME);
				buildKey = "LAYOUT";
				break;
			case BACKGROUND:
				editor = new ResourceEditor(BackgroundChooser.LIST_BUILDER_NAME);
				buildKey = "BACK";
				break;
			case IMAGE:
				editor = new ResourceEditor(ImageChooser.LIST_BUILDER_NAME);
				buildKey = "IMAGE";
				break;
			default:
				break;
		}
		editor.load();

		List<String> tmpInstallSubDirs = new ArrayList<>();
		// Staging folder for this kind, filled by the binary downloads, for example
		// TMP_INSTALL_DIR/background.
		File tmpInstallDir = new File(FgSystemConstant.TMP_INSTALL_DIR + File.separator + subFolderName.getParamValue());

		// ダウンロードしたファイルが存在しない場合処理なし
		if (tmpInstallDir.listFiles() == null) return newSubDirs;

		// Each staged subfolder name is a group that received at least one file in this run.
		for (File tmpInstallSubDir : tmpInstallDir.listFiles()) {
			tmpInstallSubDirs.add(tmpInstallSubDir.getName());
		}

		// 既存XMLに登録済みのサブフォルダ名とXMLキーの対応
		Map<String, String> xmlTmpSubDirs = new HashMap<>();

		// 既存XMLに登録済みのキー群の解析
		int i = 1;
		// Scans numbered keys from 001 upward and stops at the first key whose PATH is empty, so a
		// gap in the numbering hides every key after it.
		while (true) {
            // Each key is built as prefix, a dot and a three-digit number, for example BACK.001.
            String xmlKey = buildKey + "." + zeroPadding(Integer.toString(i));

            String val = editor.getProperty(xmlKey + "." + "PATH");

            if (StringUtils.isEmpty(val)) {
            	break;
			}

            // Maps a folder name to its key: BACK.001.PATH ending in ".../spring" records "spring"
            // as BACK.001.
            xmlTmpSubDirs.put(StringUtils.substring(val, StringUtils.lastIndexOf(val, File.separator) + 1), xmlKey);

            i = i + 1;
		}

		// XML追記・更新処理
		for (WFgContentGroup group : groupList.getGroups()) {
			// Group folders are matched by their last path segment, as in the key scan above.
			String subDir = StringUtils.substring(group.getPath(), StringUtils.lastIndexOf(group.getPath(), File.separator) + 1);

			// ダウンロード対象フォルダのみ追加処理
			if (!tmpInstallSubDirs.contains(subDir)) {
				continue;
			}

            String xmlIconValue = group.getIcon();
            File iconFile = new File(FgSystemConstant.ICON_DIR + File.separator + group.getIcon());
			// Falls back to the default icon when the group's icon file is missing from ICON_DIR.
			if (!iconFile.exists()) xmlIconValue = DEFAULT_ICON;

			// 既存XML更新処理
			if (xmlTmpSubDirs.containsKey(subDir)) {
	            // For a folder already registered, only the ICON value is replaced, using the
	            // ICON_DIR path; PATH and LABEL stay as they were.
	            editor.setProperty(xmlTmpSubDirs.get(subDir) + "." + "ICON", FgSystemConstant.ICON_DIR + File.separator + xmlIconValue);
			}
			// 新規XML追記処理
			else {
	            // The value under the bare prefix is a space-separated list of registered keys.
	            String presetNames = editor.getProperty(buildKey); // 事前設定値
	            // The new number is one past the count of listed keys: "BACK.001 BACK.002" gives
	            // 3, so the new key is BACK.003.
	            int serial = presetNameLength(presetNames) + 1; // シリアル番号
	            String xmlKey = buildKey + "." + zeroPadding(Integer.toString(serial)); // XMLキー情報
	            // Appends the new key to the space-separated key list before its properties are
	            // written.
	            editor.setProperty(buildKey, presetNames + " " + xmlKey);

	            // Points the new entry at external-material / kind / folder, the place imageImport
	            // copies the staged folder to.
	            editor.setProperty(xmlKey + "." + "PATH", FgSystemConstant.EXTERNAL_MATERIAL_DIR + File.separator + subFolderName.getParamValue() + File.separator + subDir);
	            editor.setProperty(xmlKey + "." + "ICON", FgSystemConstant.EXTERNAL_MATERIAL_DIR + File.separator + "selector" + File.separator + xmlIconValue);
	            editor.setProperty(xmlKey + "." + "LABEL", group.getName());

	            // Only folders added here are returned, which drives the white-background step and
	            // the list of new paths.
	            newSubDirs.add(subDir);
			}
		}

        // Changes reach the resource file only through this store; close follows.
        editor.store();
        editor.close();

        return newSubDirs;
    }

    /**
     * Counts space-separated tokens. StringUtils.split merges runs of spaces, so "A  B" counts as
     * 2.
     */
    private static int presetNameLength(String splitVal) {
        String[] valArray = StringUtils.split(splitVal, " ");
        return valArray.length;
    }

    /**
     * 数値をゼロ埋めします。
     *
     * @param val 対象の数値
     * @return ゼロ埋めされた値
     */
    private static String zeroPadding(String val) {
        // An empty or null value is returned as it is.
        if (StringUtils.isEmpty(val)) {
            return val;
        }
        // Pads to three digits: "7" becomes "007", while "1234" stays "1234". A non-numeric value
        // parses as 0 and becomes "000".
        return String.format("%03d", NumberUtils.toInt(val));
    }

    /**
     * コンテンツ種別からサブフォルダ種別名取得.
     *
     * @param contentsType コンテンツ種別
     *
     * @return サブフォルダ種別
     */
    private static SubFolderName changeSubFolderName(FileType contentsType){
    	// Maps the content kind to the material subfolder kind; any other kind gives null.
    	switch (contentsType) {
			case SLAYOUT:
				return SubFolderName.LAYOUT;
			case SBACKGROUND:
				return SubFolderName.BACKGROUND;
			case SILLUST:
				return SubFolderName.IMAGE;
			default :
				return null;
		}
    }

    /**
     * コンテンツ種別からFileTypeオブジェクト取得.
     *
     * @param contentsType コンテンツ種別
     *
     * @return バイナリファイル種別
     */
    private static FgDownloadBinaryFileRequest.FileType changeFileType(FileType contentsType){
    	// Maps the content kind to the binary-download kind; any other kind gives null.
    	switch(contentsType){
			case SLAYOUT:
				return FgDownloadBinaryFileRequest.FileType.S_LAYOUT;
			case SBACKGROUND:
				return FgDownloadBinaryFileRequest.FileType.S_BACKGROUND;
			case SILLUST:
				return FgDownloadBinaryFileRequest.FileType.S_ILLUST;
			default :
				return null;
    	}
    }

    /**
     * ①のダウンロードしたファイルリストに記述あるファイル群をBinaryファイルダウンロード.
     *
     * @param xmlFiles ダウンロード済みファイル
     * @param fileType ファイル種別
     * @throws Throwable
     */
    private static void getBinaryFileDownload(List<File> xmlFiles,
    		FgDownloadBinaryFileRequest.FileType fileType) throws Throwable {
    	// Builds the requests from the downloaded lists and downloads them at once, with no
    	// separate approval step.
    	ArrayList<ParallelBinaryDownloadModule.Require> binaryRequires = createRequires(xmlFiles,fileType);
    	ParallelDownloadController.parallelDownloadExecute(binaryRequires);
    }

    /**
     * API通信より差分有りのファイル群ダウンロード.
     *
     * @param pushSubDir 対象サブフォルダ名
     * @param groupList コンテンツグループ
     * @param contentsType コンテンツ種別
     * @return ファイル群
     * @throws Throwable
     */
    private static List<File> getFileListAPI(String pushSubDir, WFgContentGroupList groupList, FileType contentsType) throws Throwable {
    	// Returns the destination file of every request, in request order; these are the file-list
    	// XMLs that createRequires parses.
    	List<File> xmlFiles = new ArrayList<>();
    	ArrayList<ParallelBinaryDownloadModule.Require> requires = decideFiles(pushSubDir, groupList,contentsType);
        // All file lists are downloaded before any of their paths are returned.
        ParallelDownloadController.parallelDownloadExecute(requires);
        requires.forEach(require -> xmlFiles.add(require.getDestFile()));
    	return xmlFiles;
    }

    /**
     * コンテンツグループxmlファイルダウンロード.
     *
     * @param contentsType コンテンツ種別
     * @return コンテンツグループ
     * @throws FgWebApiException
     * @throws FgWebApiUnableToObtainResultException
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws FgInvalidDataFormatException
     */
    private static WFgContentGroupList getContentGroup(FileType contentsType)  throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException, ParserConfigurationException, SAXException, FgInvalidDataFormatException{
    	// Downloads the content-group catalog for one kind into the catalog area and returns it
    	// parsed. The update date held in the previous local catalog is sent with the request, or
    	// 0 when there is none. The downloaded file replaces that local catalog.
    	WebApiController ctrlr = new WebApiController();

    	File downloadFolder = new File(FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG"));
    	// Creates the catalog root on first use.
    	if (!downloadFolder.exists()) {
    		downloadFolder.mkdirs();
		}

        // The file name is chosen per kind, for example Layout/content_group_catalog_layout.xml.
        File catalogFile = decideCatalogFile(contentsType);
        // Stays 0 when no local catalog exists or the catalog carries no update date.
        long latestSyncDate = 0L;
        if (catalogFile.exists()) {
            WFgContentGroupList localGroupList = new WFgContentGroupList();
            localGroupList.parse(FgXmlUtils.toXmlDocument(catalogFile));
            if (localGroupList.getUpdateDate() != null) {
                latestSyncDate = localGroupList.getUpdateDate().getTime();
            }
        }
        // The per-kind subfolder may not exist yet on first use.
        if (!catalogFile.getParentFile().exists()) {
        	catalogFile.getParentFile().mkdirs();
		}
        FgGetContentInfoRequest contentInfoRequest = new FgGetContentInfoRequest(ApiSession.getToken(), contentsType, latestSyncDate);
        // Writes the response over the local catalog, so the next call sends this catalog's date.
        ctrlr.download(contentInfoRequest, catalogFile);

        // Parses the file just downloaded, not the previous local copy.
        Document document = FgXmlUtils.toXmlDocument(catalogFile);
        WFgContentGroupList groupList = new WFgContentGroupList();
        groupList.parse(document);
        return groupList;
    }

    /**
     * Require群作成.
     *
     * @param xmlFiles ファイル群
     * @param fileType ファイル種別
     * @return ダウンロードリクエスト群
     * @throws ParserConfigurationException
     * @throws ParseException
     * @throws FgInvalidDataFormatException
     * @throws SAXException
     * @throws IOException
     */
    private static ArrayList<ParallelBinaryDownloadModule.Require> createRequires(List<File> xmlFiles, FgDownloadBinaryFileRequest.FileType fileType) throws ParserConfigurationException, ParseException, FgInvalidDataFormatException, SAXException, IOException{

    	// Builds one binary download request per listed entry that is missing locally or whose
    	// local copy is not newer than the list's update date. Each target lies in the staging
    	// folder under the kind and the group's folder.
    	ArrayList<ParallelBinaryDownloadModule.Require> requires = new ArrayList<>();
        // XMLファイル読み込み(新規に生成されたXML群)
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = null;

		documentBuilder = factory.newDocumentBuilder();

        for (File xmlFile : xmlFiles) {
            // File lists are saved as catalog/Kind/folder/list, so the second-to-last element is
            // the group folder: ".../Layout/spring/list.xml" gives "spring".
            String[] subDir = StringUtils.split(xmlFile.getPath(), File.separator);
            File tmpFile = null;
            File downloadFile = null;

            switch (fileType) {
			case S_LAYOUT:
				WFgFileListSLayoutList sLayoutList = new WFgFileListSLayoutList();
				sLayoutList.parse(documentBuilder.parse(xmlFile));
				// The local layout folder for this group, used to check what is already installed.
				tmpFile = Paths.get(FgPathResolver.Material.getLayoutDir().getAbsolutePath(), subDir[subDir.length - 2]).toFile();
				for (WFgFileListSLayout sLayout : sLayoutList.getLayouts()) {
	    			boolean createLayoutFlg = true;
	            	// Layouts are looked up locally as a folder whose name is the first element of
	            	// FileToolkit.getExtension for the listed name.
	            	String dirName = FileToolkit.getExtension(sLayout.getFileName())[0];

	            	if (tmpFile.exists()){
		                // 既に該当ファイル,フォルダが存在するかを確認
		                FilenameFilter filter = new FilenameFilter() {
		    	            public boolean accept(File dir, String name) {
		    	                if (StringUtils.equals(name, dirName)) {
			    	                return true;
		    	                }
		    	                return false;
		    	            }
		    	        };

						// Inside a matching folder, the layout's .fjl file is checked for
						// freshness.
						for(File dir:tmpFile.listFiles(filter)) {
							FilenameFilter fjlFilter = new FilenameFilter() {
			    	            public boolean accept(File dir, String name) {
			    	                if (StringUtils.equals(name, dirName + ".fjl")) {
				    	                return true;
			    	                }
			    	                return false;
			    	            }
			    	        };
							// Only a file named exactly folder name plus ".fjl" is compared.
							for (File file : dir.listFiles(fjlFilter)) {
								// The download is skipped only when the local file was modified
								// strictly after the list's update date; an equal or earlier time
								// downloads again.
								if (new Date(file.lastModified()).compareTo(sdf.parse(sLayout.getUpdateDate())) > 0) {
									createLayoutFlg = false;
									break;
								}
							}
							if (!createLayoutFlg) {
								break;
							}
						}
	            	}

	                // 未ダウンロード、更新対象ファイルのダウンロード処理作成
	            	if (createLayoutFlg) {
	                    // Layout files are staged at TMP_INSTALL_DIR/layout/folder/listed file
	                    // name.
	                    File layoutDir = new File(FgSystemConstant.TMP_INSTALL_DIR + File.separator + "layout" + File.separator + subDir[subDir.length - 2]);
	                    downloadFile = new File(layoutDir, sLayout.getFileName());
	                    // A listed name that resolves outside the staging folder, such as "../x",
	                    // or to the folder itself is logged and skipped.
	                    if (!isWithinDirectory(layoutDir, downloadFile)) {
	                    	String invalidName = sLayout.getFileName();
	                    	FgLogger.i(()-> String.format("不正なファイル名のため対象外：%s", invalidName));
	                    	continue;
	                    }

	        			String path = downloadFile.getPath();
	    				FgLogger.i(()-> String.format("更新対象ファイルパス：%s", path));

	                    // Creates the staging folders before the parallel download writes into
	                    // them.
	                    downloadFile.getParentFile().mkdirs();

	    		        // The file name is URL-encoded as UTF-8 before it is placed in the
	    		        // request.
	    		        requires.add(new ParallelBinaryDownloadModule.Require(
	    		        		new FgDownloadBinaryFileRequest(ApiSession.getToken(), fileType, URLEncoder.encode(sLayout.getFileName(), "UTF-8")), downloadFile));
	            	}
				}
				break;
			case S_BACKGROUND:
			case S_ILLUST:
                WFgFileListSImageList sImageList = new WFgFileListSImageList();
                sImageList.parse(documentBuilder.parse(xmlFile));
            	// Backgrounds use the "background" folder name; illustrations keep "image".
            	String subDirFileType = "image";
            	if (fileType.equals(FgDownloadBinaryFileRequest.FileType.S_BACKGROUND)) {
            		subDirFileType = "background";
            	}
				// The local group folder is material root / background or image / group folder.
				tmpFile = Paths.get(FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath(), subDirFileType, subDir[subDir.length - 2]).toFile();
                for (WFgFileListSImage sImage : sImageList.getBackgroundList()) {
    	            boolean createImageFlg = true;
    	            StringBuilder downloadFileName = new StringBuilder();
					// Drops a trailing ".fgb" for the local and staged name: "sky.fgb" is checked
					// and saved as "sky", while the request still sends "sky.fgb".
					if (StringUtils.endsWith(sImage.getFileName(), ".fgb")) {
						downloadFileName.append(StringUtils.substring(sImage.getFileName(), 0, StringUtils.lastIndexOf(sImage.getFileName(), ".fgb")));
					} else {
						downloadFileName.append(sImage.getFileName());
					}

                	if (tmpFile.exists()){
		                // 既に該当ファイル,フォルダが存在するかを確認
		                FilenameFilter filter = new FilenameFilter() {
		    	            public boolean accept(File dir, String name) {
		    	                if (StringUtils.equals(name, downloadFileName.toString())) {
			    	                return true;
		    	                }
		    	                return false;
		    	            }
		    	        };

						// Compares only the local file with exactly that name; as for layouts, it
						// must be strictly newer than the list date to be skipped.
						for(File file:tmpFile.listFiles(filter)) {
							if (new Date(file.lastModified()).compareTo(sdf.parse(sImage.getUpdateDate())) > 0) {
						        createImageFlg = false;
						        break;
							}
						}
                	}
                	// 未ダウンロード、更新対象ファイルのダウンロード処理作成
                	if (createImageFlg) {
				        // Image files are staged at TMP_INSTALL_DIR/background or image/folder.
				        File imageDir = new File(FgSystemConstant.TMP_INSTALL_DIR + File.separator + subDirFileType + File.separator + subDir[subDir.length - 2]);
				        downloadFile = new File(imageDir, downloadFileName.toString());
				        // Names resolving outside the staging folder are logged and skipped, as
				        // for layouts.
				        if (!isWithinDirectory(imageDir, downloadFile)) {
				        	String invalidName = sImage.getFileName();
				        	FgLogger.i(()-> String.format("不正なファイル名のため対象外：%s", invalidName));
				        	continue;
				        }

	        			String path = downloadFile.getPath();
						FgLogger.i(()-> String.format("更新対象ファイルパス：%s", path));

		                downloadFile.getParentFile().mkdirs();

						requires.add(new ParallelBinaryDownloadModule.Require(
								new FgDownloadBinaryFileRequest(ApiSession.getToken(), fileType, URLEncoder.encode(sImage.getFileName(), "UTF-8")), downloadFile));
				        	}
                }
				break;
			default:
				break;
			}
        }

        // The count covers only entries that will be downloaded.
        FgLogger.i(()-> String.format("更新対象ファイル件数：%d", requires.size()));

        return requires;
    }

    /**
     * Compares canonical paths, which resolves ".." and links first. For base /t/a, /t/a/x is
     * inside, while /t/a itself and /t/ab/x are not, because Path.startsWith compares whole name
     * elements.
     */
    private static boolean isWithinDirectory(File dir, File file) throws IOException {
        Path base = dir.getCanonicalFile().toPath();
        Path target = file.getCanonicalFile().toPath();
        return !target.equals(base) && target.startsWith(base);
    }

    /**
     * Maps the content kind to the file-list kind; any other kind gives null.
     */
    private static FgDownloadFileListRequest.ListType decideListType(FileType type) {
        switch (type) {
        case SLAYOUT:
            return FgDownloadFileListRequest.ListType.S_LAYOUT_LIST;
        case SBACKGROUND:
            return FgDownloadFileListRequest.ListType.S_BACKGROUND_LIST;
        case SILLUST:
            return FgDownloadFileListRequest.ListType.S_ILLUST_LIST;
        default:
            return null;
        }
    }

    // API通信による差分有りのファイル群ダウンロード用のRequire群作成
    private static ArrayList<ParallelBinaryDownloadModule.Require> decideFiles(String pushSubDir, WFgContentGroupList groupList, FileType contentsType) throws IOException, SAXException, ParserConfigurationException, FgInvalidDataFormatException{
    	// Builds one file-list download request per group that has a file-list name, optionally
    	// limited to the pushed folder. Each list is saved as catalog/Kind/folder/list name. The
    	// request carries the update date of the list already saved there, or null when none
    	// exists.
    	ArrayList<ParallelBinaryDownloadModule.Require> entries = new ArrayList<>();
        for (WFgContentGroup group : groupList.getGroups()) {
            if (StringUtils.isNotEmpty(group.getFileListName())) {
        		String subDir = StringUtils.substring(group.getPath(), StringUtils.lastIndexOf(group.getPath(), File.separator) + 1);

        		// プッシュダウン対象フォルダ存在チェック
        		if (StringUtils.isNotEmpty(pushSubDir) && !StringUtils.equals(pushSubDir, subDir)) {
    				continue;
    			}

        		WFgFileListSImageList sImageList = null;
        		Date updateDate = null;
        		File groupFile;
        		File templatesSubDir;
        		sImageList = new WFgFileListSImageList();
    			// A new parser is created for each group.
    			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = factory.newDocumentBuilder();

                //テンプレート配信
        		if (contentsType == FileType.SILLUST) {
                    groupFile = new File(FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Illust" + File.separator + subDir, group.getFileListName());
                    templatesSubDir = FgPathResolver.Material.getImageDir();
                    if (groupFile.exists()) {
                        sImageList.parse(documentBuilder.parse(groupFile));
                        updateDate = sImageList.getUpdateDate();
                    }
        		} else if (contentsType == FileType.SLAYOUT) {
                    groupFile = new File(FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Layout" + File.separator + subDir, group.getFileListName());
                    templatesSubDir = FgPathResolver.Material.getLayoutDir();
                    WFgFileListSLayoutList sLayoutList = new WFgFileListSLayoutList();
                    if (groupFile.exists()) {
                        sLayoutList.parse(documentBuilder.parse(groupFile));
                        updateDate = sLayoutList.getUpdateDate();
                    }
        		} else {
                    groupFile = new File(FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Background" + File.separator + subDir, group.getFileListName());
                    templatesSubDir = FgPathResolver.Material.getBackgroundDir();
                    if (groupFile.exists()) {
                        sImageList.parse(documentBuilder.parse(groupFile));
                        updateDate = sImageList.getUpdateDate();
                    }
        		}

        		// A full update skips groups whose folder already exists in the material
        		// directory, so only new folders get lists; a push update fetches the list
        		// whatever exists locally.
        		if (StringUtils.isEmpty(pushSubDir)) {
                    // サブフォルダ一覧生成
        			List<String> templatesSubDirs = new ArrayList<>();
                    for (File subDirFile : templatesSubDir.listFiles()) {
        	            templatesSubDirs.add(subDirFile.getName());
                    }
                    if (templatesSubDirs.contains(subDir)) {
            			continue;
            		}
        		}

        		// A file-list name that would place the file outside the catalog area is logged
        		// and skipped.
        		if (!isWithinDirectory(new File(FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG")), groupFile)) {
        			FgLogger.i(()-> String.format("不正なファイルリスト名のため対象外：%s", groupFile.getPath()));
        			continue;
        		}

				FgLogger.i(()-> String.format("ファイルリストパス：%s", groupFile.getPath()));
                // Creates the catalog subfolder that the download will write into.
                groupFile.getParentFile().mkdirs();
                FgDownloadFileListRequest request =
                    new FgDownloadFileListRequest(ApiSession.getToken(), decideListType(contentsType), group.getFileListName(), updateDate);
		        entries.add(new ParallelBinaryDownloadModule.Require(request, groupFile));

        	}
        }
        FgLogger.i(()-> String.format("ファイルリスト件数：%d", entries.size()));
		return entries;
    }

    // カタログファイル名取得用
    private static File decideCatalogFile(FileType type) {
        // Gives catalog/Kind/catalog name, for example
        // Background/content_group_catalog_background.xml; any other kind gives null. The catalog
        // root is joined by plain concatenation, here and in the other catalog paths, so the
        // result depends on that string's trailing separator.
        String subDirectory;
        String fileName;
        switch (type) {
        case SLAYOUT:
            subDirectory = "Layout";
            fileName = "content_group_catalog_layout.xml";
            break;
        case SBACKGROUND:
            subDirectory = "Background";
        	fileName = "content_group_catalog_background.xml";
            break;
        case SILLUST:
        	subDirectory = "Illust";
            fileName = "content_group_catalog_illust.xml";
            break;
        default:
            return null;
        }
        	return new File(
                    FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + subDirectory,
                    fileName
            		);
    }

    /**
     * 更新有無チェック後の処理を決める為の抽象クラスです。
     *
     */
	public abstract static class AfterGetFileActionListener extends AbsWebApiWorkerCallback<Integer> {

	    /** 認証系ステータス */
	    protected final List<FgWebApiResponseStatus> AUTHENTICATE_STATUS = Arrays.asList(
	            FgWebApiResponseStatus.EXPIRED_TOKEN,
	            FgWebApiResponseStatus.AUTH_RETRY);

		/**
		 * Creates a new instance.
		 */
		protected AfterGetFileActionListener(FgMain main) {
			// Passes the main window to the base callback; the failure handling below uses it as
			// mMain.
			super(main);
		}

		 /**
         * 更新後に実行される処理です。
         */
        public abstract void onAfterAction();

        /**
         * 認証切れだった場合の再度認証後に画面継続したい場合に呼び出される抽象メソッドです。
         */
        public abstract void reStartAfterAction();

		@Override
		public void onFinished(Integer response) {
			// The Integer result is ignored; success always leads to onAfterAction.
			onAfterAction();
		}

		@Override
		public void onFailed(Throwable tr) {
			// Installer errors show their message and nothing else.
			if (tr instanceof FgInstallerException) {
                FgOptionPane.showErrorDialog(null, ((FgInstallerException) tr).getMessage(), "筆ぐるめ");
            }
            // 認証切れエラー
            else if (tr instanceof FgWebApiException && AUTHENTICATE_STATUS.contains(((FgWebApiException) tr).getStatus())) {
                // token破棄
                ApiSession.setToken(null);
                // Runs after the token is cleared, so the availability state is refreshed for the
                // signed-out session.
                ApiSession.updateCloudServiceAvailableState();

                // 認証切れエラー報告
                FgOptionPane.showErrorDialog(null, ((FgWebApiException) tr).getErrorMessage(), "筆ぐるめ");
                // 再度認証
                ApiFgAuth.AfterAuthenticatedActionListener afterAuthListener = new ApiFgAuth.AfterAuthenticatedActionListener(mMain) {
                    // After a new sign-in, control goes to reStartAfterAction, not onAfterAction.
                    @Override
                    public void onAfterAction() {
                        // Refers to the outer listener, so a subclass can resume its own screen.
                        AfterGetFileActionListener.this.reStartAfterAction();
                    }
                };
                // 認証後も更新処理を継続する
                ApiFgAuth.authenticate(mMain, afterAuthListener);
            }
            // ネットワークエラー
            else if (tr instanceof Exception) {
                // Any other Exception, such as a network failure, goes to the main window's
                // cloud-service error dialog.
                mMain.showCloudServiceErrorDialog((Exception) tr);
            }
            // その他エラー
            else {
                // Throwables that are not Exceptions are left to the base callback.
                super.onFailed(tr);
            }
		}
	}
}
