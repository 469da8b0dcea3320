/*
 * Unpacks a layout-setting zip into destPath. First it removes the folder named by the first
 * element that FileToolkit.getExtension returns for the zip's file name. Then every file entry is
 * written under destPath, and each .png is moved up to destPath itself. Entry names are decoded as
 * MS932, and an entry that would resolve outside destPath stops the copy with an IOException.
 */
package jp.co.gartalin.fgj.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

/**
 *	レイアウト設定のZIPファイルを展開するユーティリティ
 */

public class FgjLayoutSettingUtil {

	/**
	 * Entry names in the zip are decoded with this charset; with a different one, non-ASCII names
	 * come out garbled or fail to decode.
	 */
	private static final Charset ENCODE = Charset.forName("MS932");   //エンコード形式を指定

	/**
	 * ファイルをコピーする(解凍処理を行う)
	 * @param destPath
	 * @param srcPath
	 * @throws IOException
	 */
	public static void	layoutCopy(String destPath, String srcPath) throws IOException  {

			ZipInputStream zipInputStream = null;  //ZIP解凍
			OutputStream os = null;

			try {
				File srcFile = new File(srcPath); // srcPathからファイル名のみを取得
				String srcFileName = srcFile.getName();
				final String folderName = FileToolkit.getExtension(srcFileName)[0];

				// 既存のフォルダは削除する
				File entryDir = new File(destPath + File.separator + folderName); // destPath配下のフォルダ
				if(entryDir.exists()) {
					delete(entryDir);
				}

				zipInputStream = new ZipInputStream(new FileInputStream(srcPath), ENCODE);

				ZipEntry entry = null;

		        while((entry = zipInputStream.getNextEntry()) != null) {		//次のZIPエントリを読み込み
		        	if (!entry.isDirectory()) {
		    	        File file = new File(destPath, entry.getName());	// 各ディレクトリ内にファイルを作成
		    	        // Canonical paths resolve .. and links, so an entry such as ../x.txt fails
		    	        // this prefix test; the added separator stops a sibling folder such as
		    	        // destPath2 from passing.
		    	        if (!file.getCanonicalPath().startsWith(new File(destPath).getCanonicalPath() + File.separator)) {
		    	        	throw new IOException("Invalid zip entry: " + entry.getName());
		    	        }
		    	        file.getParentFile().mkdirs();
		    	        file.createNewFile();
			    		os = new FileOutputStream(file);
			        	// 1バイトずつ読み込む
			        	do {
			        	    // read returns -1 at the end of the current entry, not of the whole
			        	    // archive.
			        	    int read = zipInputStream.read();
			        	    if (read < 0)
			        	        break;
			        	    os.write(read);
			        	} while (true);
			        	os.close();

			        	// .pngファイルは出力先フォルダ直下に移動する
			        	if(StringUtils.endsWith(file.getName(), ".png")) {
			        		String subFileTmpPath = destPath + File.separator + file.getName();
				    		// For example, img/a.png ends up as destPath/a.png; the move throws if
				    		// the file system cannot move atomically.
				    		Files.move(file.toPath(), new File(subFileTmpPath).toPath(), StandardCopyOption.ATOMIC_MOVE);
			        	}
			        	zipInputStream.closeEntry();
			    	}
		    	}

			} catch (IOException e) {
		    	throw e;
		    } finally {
		    	if (zipInputStream != null) {
		    		zipInputStream.close();
		    	}
		    	if (os != null) {
			        os.close();	// フラッシュとクローズを行う
		    	}
		    }
	}

	/**
	 * 指定したフォルダを削除する。
	 *
	 * @param f
	 */
	static private void delete(File f) {
		// Recursive: the files are removed first, then the emptied folder itself, and a missing
		// path does nothing.
		if (!f.exists()) {
			return;
		}
		if (f.isFile()) {
			f.delete();
		}
		else if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				delete(file);
			}
			f.delete();
			return;
		}
		else {
			return;
		}
	}

}
