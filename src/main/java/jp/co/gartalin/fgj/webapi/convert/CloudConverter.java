/*
 * Reads record JSON into the RecordRoot type from data.record and returns the Record inside it,
 * from a file path or from UTF-8 bytes. duplicateRecord copies the record ID and every field
 * listed by FgjFieldCode from one IFgjRecord into another.
 */
package jp.co.gartalin.fgj.webapi.convert;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.convert.data.record.Record;
import jp.co.gartalin.fgj.webapi.convert.data.record.RecordRoot;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * クラウド変換コンバーター
 *
 *
 */
public class CloudConverter {

	/**
	 * A missing file logs a warning and returns null. Otherwise the whole file is read as UTF-8,
	 * parsed with Gson, and only the inner Record is returned.
	 */
	protected Record jsonFileLoader(String jsonFilePath) throws IOException {
		final File jsonFile = new File(jsonFilePath);

		if (!jsonFile.exists()) {
			FgLogger.w(() -> "not found file. path=" + jsonFilePath);
			return null;
		}

		final FileInputStream fis = FileUtils.openInputStream(jsonFile);
		final String jsonStr = IOUtils.toString(fis, "UTF-8");
		final RecordRoot recordRoot = new Gson().fromJson(jsonStr, RecordRoot.class);
		return recordRoot.getRecord();
	}

	/**
	 * JSONファイル読み込み<br>
	 * こちらのメソッドでは、Download受信情報のうち、必要情報のみ取り出し、新しい器を作成します<br>
	 * 
	 * @param jsonByteArray JSONのUTF-8バイト配列
	 * @return 読み込んだレコード
	 * @throws IOException UTF-8変換失敗時
	 */
	protected Record jsonFileLoader(byte[] jsonByteArray) throws IOException {
		StringReader reader = null;
		try {
	    	reader = new StringReader(IOUtils.toString(jsonByteArray, "UTF-8"));
			JsonReader jsonReader = new JsonReader(reader);
			// Lenient mode lets Gson accept relaxed syntax, such as unquoted names or
			// single-quoted strings, which strict parsing would reject.
			jsonReader.setLenient(true);
	    	RecordRoot recordRoot = new Gson().fromJson( jsonReader, RecordRoot.class );
			return recordRoot.getRecord();
		} finally {
			if (reader != null) {
				IOUtils.closeQuietly(reader);
			}
		}
	}

	/**
	 * 内容をコピーして新しいレコードを作成・内容はすべて渡す：Java
	 *
	 * @param destRecord 作成される側のレコード
	 * @param srcRecord コピー元のレコード
	 * @return 成功したか否か
	 */
	public boolean duplicateRecord(IFgjRecord destRecord, IFgjRecord srcRecord) {

		// コピー
		destRecord.setRecordID(srcRecord.getRecordID());

		// The loop visits every code the FgjFieldCode iterator yields. Fields of the five handled
		// classes are passed to setField exactly as getField returned them.
		final Iterator<FgjFieldCode> iterator = FgjFieldCode.getIterator();
		while (iterator.hasNext()) {
			final FgjFieldCode fgjFieldCode = iterator.next();
			final String fieldCode = fgjFieldCode.getFieldCode();
			Object fieldData = srcRecord.getField(fieldCode);

			if (fgjFieldCode.getFieldClass().equals(GregorianCalendar.class)) {
				destRecord.setField(fieldCode, fieldData);
				continue;
			}
			if (fgjFieldCode.getFieldClass().equals(String.class)) {
				destRecord.setField(fieldCode, fieldData);
				continue;
			}
			if (fgjFieldCode.getFieldClass().equals(Integer.class)) {
				destRecord.setField(fieldCode, fieldData);
				continue;
			}
			if (fgjFieldCode.getFieldClass().equals(Boolean.class)) {
				destRecord.setField(fieldCode, fieldData);
				continue;
			}
			if (fgjFieldCode.getFieldClass().equals(ArrayList.class)) {
				destRecord.setField(fieldCode, fieldData);
				continue;
			}
			// A field of any other class is skipped with a verbose log and the destination keeps
			// its previous value. The method still returns true.
			FgLogger.v(() -> "[CloudConverter#copyRecord] what the...?  : " + fgjFieldCode.getFieldClass().toString());
		}
		return true;
	}
}
