/*
 * Converts the common section of address-book JSON (CommonRoot) to and from Gson objects and
 * files. The convertToLocal overloads parse UTF-8 bytes or a string, and loadCommonRoot parses a
 * saved file. createCommonRoot builds a default CommonRoot whose SysInfo dates are read from the
 * database through the mediator given to the constructor. saveFile writes a CommonRoot as a .json
 * file into the cloud address-book records temp directory, and saveFile2 writes it into a
 * directory the caller names. Both save methods return the File they wrote to.
 */
package jp.co.gartalin.fgj.webapi.convert;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

import jp.co.gartalin.fgj.db.FgjDBMediator;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.convert.data.common.CommonRoot;
import jp.co.gartalin.fgj.webapi.convert.data.common.SysInfo;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookAssetsManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * JSONファイル（共通）を変換
 *
 * Single JSON Parse
 *
 */
public class AddressBookFileInfoConverter {
	/**
	 * Among the shown methods, only createCommonRoot uses this field, to read the first-create and
	 * last-update dates.
	 */
	private final FgjDBMediator mFgjDBMediator;

	/**
	 * コンストラクタ
	 * @param _fgjDBMediator DB操作用データということでFgjDBMediator
	 */
	public AddressBookFileInfoConverter(FgjDBMediator _fgjDBMediator) {
		mFgjDBMediator = _fgjDBMediator;
	}

	/**
	 * 変換
	 *
	 * @param _bytes JSONUTF-8バイト配列
	 * @return Gsonオブジェクト：共通
	 * @throws IOException 変換時にByteからStringに戻すが、その際にUTF-8へのエンコードに失敗
	 */
	public CommonRoot convertToLocal(byte[] _bytes) throws IOException{
		return jsonFileLoader(_bytes);
	}

	/**
	 * JSONファイル読み込み：共通
	 *
	 * @param jsonByteArray byte配列
	 * @return Gsonオブジェクト：共通
	 * @throws IOException byteTOString変換時、UTF-8へのエンコード失敗
	 */
	private CommonRoot jsonFileLoader(byte[] jsonByteArray) throws IOException {
		// The bytes are decoded as UTF-8 before parsing. Gson returns null for empty input, so an
		// empty array yields null rather than an exception.
		final CommonRoot commonRoot = new Gson().fromJson(IOUtils.toString(jsonByteArray, "UTF-8"), CommonRoot.class);
		return commonRoot;
	}

	public CommonRoot convertToLocal(final String _string) {
		return new Gson().fromJson(_string, CommonRoot.class);
	}


	public CommonRoot createCommonRoot(String _createdFileName) {
		final CommonRoot commonRoot = new CommonRoot().getDefaultValueInstance();
		final SysInfo sysInfo = commonRoot.getSysInfo();

		// Both dates come from RecordEditUtil and are read through the same mediator.
		GregorianCalendar createDate = RecordEditUtil.getFirstCreateDate(mFgjDBMediator);
		GregorianCalendar lastUpdateDate = RecordEditUtil.getLastUpdateDate(mFgjDBMediator);

		// The pattern gives a 14-digit string running from year to second, with no separators.
		sysInfo.mCreateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(createDate);
		sysInfo.mLastUpdateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(lastUpdateDate);
		// The address-book name is taken from the file name passed in.
		sysInfo.mAddressBookName = AddressBookNameUtils.getAddressBookName(_createdFileName);

		return commonRoot;
	}

	/**
	 * 保存されたJSONファイルから共通情報を読み込む<br>
	 *
	 *
	 * @param _jsonFile 保存されたJSONファイル
	 * @return JSONファイルから取得したGson Common
	 * @throws IOException UTF-8変換失敗時
	 */
	public CommonRoot loadCommonRoot(final File _jsonFile) throws IOException {
		// A missing file is logged as a warning and returns null, so callers must check for null
		// as well as IOException.
		if (!_jsonFile.exists()) {
			FgLogger.w(() -> "not found file. path=" + _jsonFile.getAbsolutePath());
			return null;
		}

		final FileInputStream fis = FileUtils.openInputStream(_jsonFile);
		final String jsonStr = IOUtils.toString(fis, "UTF-8");

		CommonRoot commonRoot = new Gson().fromJson(jsonStr, CommonRoot.class);

		return commonRoot;
	}
	/**
	 * CommonRootを保存<br>
	 * 
	 *
	 * @param _fileName 保存時に使用されるファイル名
	 * @param _commonRoot Gson共通
	 * @return 保存したJSONファイル・次のステップで利用
	 */
	public File saveFile(String _fileName, CommonRoot _commonRoot) {
		final File recordsTempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();
		// The temp directory and any missing parents are created before the write.
		if (!recordsTempDir.exists()) {
			recordsTempDir.mkdirs();
		}

		final String jsonString = new Gson().toJson(_commonRoot);
		// The suffix is added only when missing: "book" becomes "book.json", and "book.json" stays
		// as it is.
		if (!_fileName.endsWith(".json")) {
			_fileName += ".json";
		}

		final File jsonFile = new File(recordsTempDir.getAbsolutePath() + File.separator + _fileName);
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new BufferedWriter(new FileWriter(jsonFile, StandardCharsets.UTF_8)));
			pw.print(jsonString);
			pw.close();

		} catch (IOException e) {
			// A write failure is logged and not rethrown. The File is returned either way, so
			// callers cannot tell from the return value whether the write succeeded.
			FgLogger.e(() -> "ERROR", e);
		}

		return jsonFile;
	}


	/**
	 * Does the same as saveFile, except that the target directory is the given path instead of the
	 * records temp directory.
	 */
	public File saveFile2(String _path, String _fileName, CommonRoot _commonRoot) {
		final File stagingRecordsDir = new File(_path);
		if (!stagingRecordsDir.exists()) {
			stagingRecordsDir.mkdirs();
		}

		final String jsonString = new Gson().toJson(_commonRoot);
		if (!_fileName.endsWith(".json")) {
			_fileName += ".json";
		}

		final File jsonFile = new File(stagingRecordsDir.getAbsolutePath() + File.separator + _fileName);
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new BufferedWriter(new FileWriter(jsonFile, StandardCharsets.UTF_8)));
			pw.print(jsonString);
			pw.close();

		} catch (IOException e) {
			FgLogger.e(() -> "ERROR", e);
		}

		return jsonFile;
	}
}
