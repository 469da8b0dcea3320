/*
 * Works like CloudConverter but with the record types from data.recordv2. It loads a RecordRoot
 * from a path or from UTF-8 bytes, returns its Record, and copies the record ID and every
 * FgjFieldCode field between two IFgjRecord objects. The class also defines a bit layout for a
 * packed history value in int fields. Type flags from three groups, plus a year range, are
 * combined into single ints, and a set of one-nibble masks sits alongside them.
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
import jp.co.gartalin.fgj.webapi.convert.data.recordv2.Record;
import jp.co.gartalin.fgj.webapi.convert.data.recordv2.RecordRoot;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * クラウド変換コンバーター
 * 
 *
 */
public class CloudConverterV2 {

	/**
	 * 履歴年：開始
	 */
	final int HISTORY_YEAR_BEGIN = 2001;
	/**
	 * 履歴年：終了
	 */
	final int HISTORY_YEAR_END = 2020;

	/**
	 * Start and end bit positions of each field in the packed value: group 1 covers bits 0 to 8,
	 * group 2 bits 9 to 12, group 3 bits 13 to 22, and the year bits 23 to 29.
	 */
	final int HISTORY_TYPE_1_DIGIT_BEGIN = 0;
	final int HISTORY_TYPE_1_DIGIT_END = 8;
	final int HISTORY_TYPE_2_DIGIT_BEGIN = 9;
	final int HISTORY_TYPE_2_DIGIT_END = 12;
	final int HISTORY_TYPE_3_DIGIT_BEGIN = 13;
	final int HISTORY_TYPE_3_DIGIT_END = 22;
	final int HISTORY_YEAR_DIGIT_BEGIN = 23;
	final int HISTORY_YEAR_DIGIT_END = 29;

	/**
	 * Each flag is one bit inside its group's range. The group 1 flags use bits 0, 1 and 2, and
	 * the group 2 flags below use bits 9 and 10.
	 */
	final int HISTORY_TYPE_1_SENDRECV	= 1 << 0;
	final int HISTORY_TYPE_1_ONEWORD	= 1 << 1;
	final int HISTORY_TYPE_1_POSTCARD	= 1 << 2;
	final int HISTORY_TYPE_2_SEND	= 1 << 9;
	final int HISTORY_TYPE_2_RECV	= 1 << 10;
	/**
	 * The group 3 flags use bits 14 to 17, and OTHER takes bit 13, the lowest position in the
	 * group.
	 */
	final int HISTORY_TYPE_3_NENGAJOU	= 1 << 14;
	final int HISTORY_TYPE_3_SHOCHUUMIMAI	= 1 << 15;
	final int HISTORY_TYPE_3_OCHUUGEN	= 1 << 16;
	final int HISTORY_TYPE_3_OSEIBO	= 1 << 17;
	final int HISTORY_TYPE_3_OTHER	= 1 << 13;

	/**
	 * Each combined type ORs one flag from each group. SENDRECV_SEND_NENGAJOU is 1 | 512 | 16384 =
	 * 16897.
	 */
	final int HISTORY_TYPE_SENDRECV_SEND_NENGAJOU      = HISTORY_TYPE_1_SENDRECV | HISTORY_TYPE_2_SEND | HISTORY_TYPE_3_NENGAJOU;
	final int HISTORY_TYPE_SENDRECV_SEND_SHOCHUUMIMAI  = HISTORY_TYPE_1_SENDRECV | HISTORY_TYPE_2_SEND | HISTORY_TYPE_3_SHOCHUUMIMAI;
	final int HISTORY_TYPE_SENDRECV_SEND_OCHUUGEN      = HISTORY_TYPE_1_SENDRECV | HISTORY_TYPE_2_SEND | HISTORY_TYPE_3_OCHUUGEN;
	final int HISTORY_TYPE_SENDRECV_SEND_OSEIBO        = HISTORY_TYPE_1_SENDRECV | HISTORY_TYPE_2_SEND | HISTORY_TYPE_3_OSEIBO;

	final int HISTORY_TYPE_SENDRECV_RECV_NENGAJOU      = HISTORY_TYPE_1_SENDRECV | HISTORY_TYPE_2_RECV | HISTORY_TYPE_3_NENGAJOU;
	final int HISTORY_TYPE_SENDRECV_RECV_SHOCHUUMIMAI  = HISTORY_TYPE_1_SENDRECV | HISTORY_TYPE_2_RECV | HISTORY_TYPE_3_SHOCHUUMIMAI;
	final int HISTORY_TYPE_SENDRECV_RECV_OCHUUGEN      = HISTORY_TYPE_1_SENDRECV | HISTORY_TYPE_2_RECV | HISTORY_TYPE_3_OCHUUGEN;
	final int HISTORY_TYPE_SENDRECV_RECV_OSEIBO        = HISTORY_TYPE_1_SENDRECV | HISTORY_TYPE_2_RECV | HISTORY_TYPE_3_OSEIBO;

	final int HISTORY_TYPE_POSTCARD_SEND_NENGAJOU      = HISTORY_TYPE_1_POSTCARD | HISTORY_TYPE_2_SEND | HISTORY_TYPE_3_NENGAJOU;
	final int HISTORY_TYPE_POSTCARD_SEND_SHOCHUUMIMAI  = HISTORY_TYPE_1_POSTCARD | HISTORY_TYPE_2_SEND | HISTORY_TYPE_3_SHOCHUUMIMAI;
	/**
	 * The POSTCARD combinations use OTHER in place of OCHUUGEN and OSEIBO.
	 */
	final int HISTORY_TYPE_POSTCARD_SEND_OTHER         = HISTORY_TYPE_1_POSTCARD | HISTORY_TYPE_2_SEND | HISTORY_TYPE_3_OTHER;

	final int HISTORY_TYPE_POSTCARD_RECV_NENGAJOU      = HISTORY_TYPE_1_POSTCARD | HISTORY_TYPE_2_RECV | HISTORY_TYPE_3_NENGAJOU;
	final int HISTORY_TYPE_POSTCARD_RECV_SHOCHUUMIMAI  = HISTORY_TYPE_1_POSTCARD | HISTORY_TYPE_2_RECV | HISTORY_TYPE_3_SHOCHUUMIMAI;
	final int HISTORY_TYPE_POSTCARD_RECV_OTHER         = HISTORY_TYPE_1_POSTCARD | HISTORY_TYPE_2_RECV | HISTORY_TYPE_3_OTHER;

	/**
	 * The ONEWORD combinations set no group 2 bit. ONEWORD_NENGAJOU is 2 | 16384 = 16386.
	 */
	final int HISTORY_TYPE_ONEWORD_NENGAJOU            = HISTORY_TYPE_1_ONEWORD | HISTORY_TYPE_3_NENGAJOU;
	final int HISTORY_TYPE_ONEWORD_SHOCHUUMIMAI        = HISTORY_TYPE_1_ONEWORD | HISTORY_TYPE_3_SHOCHUUMIMAI;
	final int HISTORY_TYPE_ONEWORD_OCHUUGEN            = HISTORY_TYPE_1_ONEWORD | HISTORY_TYPE_3_OCHUUGEN;
	final int HISTORY_TYPE_ONEWORD_OSEIBO              = HISTORY_TYPE_1_ONEWORD | HISTORY_TYPE_3_OSEIBO;

	/**
	 * Each mask covers one hex nibble: 0x000F covers bits 0 to 3, 0x00F0 bits 4 to 7, 0x0F00 bits
	 * 8 to 11 and 0xF000 bits 12 to 15. NOTDEFINED is zero, so ANDing with it always gives zero.
	 */
	final int DmDBRH_NENGAJOU					= 0x000F;
	final int DmDBRH_SHOCHUUMIMAI				= 0x00F0;
	final int DmDBRH_OCHUUGEN					= 0x0F00;
	final int DmDBRH_OSEIBO						= 0xF000;
	final int DmDBRH_NOTDEFINED					= 0x0000;

	/**
	 * A missing file returns null with a warning. Otherwise the file is read as UTF-8 and parsed
	 * into the V2 RecordRoot, and its Record is returned.
	 */
	protected Record jsonFileLoaderV2(String jsonFilePath) throws IOException {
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
	protected Record jsonFileLoaderV2(byte[] jsonByteArray) throws IOException {
		StringReader reader = null;
		try {
			reader = new StringReader(IOUtils.toString(jsonByteArray, "UTF-8"));
			JsonReader jsonReader = new JsonReader(reader);
			// As in the V1 byte loader, lenient mode accepts relaxed JSON, and the finally block
			// closes the reader whether parsing succeeds or throws.
			jsonReader.setLenient(true);
			RecordRoot recordRoot = new Gson().fromJson(jsonReader, RecordRoot.class);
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
	public boolean duplicateRecordV2(IFgjRecord destRecord, IFgjRecord srcRecord) {

		// コピー
		destRecord.setRecordID(srcRecord.getRecordID());

		// Fields of the five handled classes are set on the destination unchanged. A field of any
		// other class is only logged, and the method returns true in every case.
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
			FgLogger.v(() -> "[CloudConverter#copyRecord] what the...?  : " + fgjFieldCode.getFieldClass().toString());
		}
		return true;
	}

}
