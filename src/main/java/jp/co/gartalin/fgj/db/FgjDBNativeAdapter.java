/*
 * Adapts an FgjNativeDB to the IFgjDB interface. Record calls go through the two static convert
 * methods, which copy data between generic IFgjRecord field maps and FgjNativeRecord objects; the
 * remaining calls pass straight to the one nativeDB instance, which is the only state this class
 * holds. The three export methods share one pattern. They read records by position with getRecord,
 * pad each record's FAMILY_MEMBERS list with withFourMembers, and then write CSV, a quoted comma
 * format of T, I, JADR and D lines, or ContactXML. The CSV and JAD exports write the family member
 * columns through writeFamilyInfoColumn.
 */
package jp.co.gartalin.fgj.db;

import com.sun.istack.internal.NotNull;
import com.sun.istack.internal.Nullable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.gartalin.fgj.db.dataset.FgjFamilyGroup;
import jp.co.gartalin.fgj.db.dataset.FgjOfficeGroup;
import jp.co.gartalin.fgj.db.dataset.FgjPersonalData;
import jp.co.gartalin.fgj.db.dataset.FgjRecordAttributes;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.util.ImportData;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class FgjDBNativeAdapter implements IFgjDB {
	/**
	 * create passes its flag argument on to nativeDB.create unchanged, and this class does not
	 * read these three values itself.
	 */
	public static final int NO_OPEN_EXISTING = 0;
	public static final int OPEN_EXISTING = 1;
	public static final int CREATE_NEW = 2;

	/**
	 * Ends CSV header lines, every JAD line, and CSV record lines unless the encoding is EUC-JP.
	 */
	private static final String CRLF = "\r\n";
	/**
	 * Separator that the three-argument writeFamilyInfoColumn supplies, which exportJAD relies on.
	 */
	private static final String SEPARATOR_COMMA = ",";

	/** データベースのネイティブ部分 */
	private FgjNativeDB nativeDB;

	public FgjDBNativeAdapter() {
		// The FgjNativeDB created here receives every later delegated call, so each adapter has
		// its own database.
		nativeDB = new FgjNativeDB();
	}

	public int addRecord(IFgjRecord record) {
		// convert(IFgjRecord) builds a new FgjNativeRecord from the record's fields, so only field
		// codes that have a branch in that method reach the native database.
		return nativeDB.addRecord(convert(record));
	}

	public int updateRecord(IFgjRecord record) {
		// The converted native record carries record.getRecordID() along with the mapped fields.
		return nativeDB.updateRecord(convert(record));
	}

	public IFgjRecord getRecord(int recordPos) {
		// When nativeDB returns null, convert(FgjNativeRecord) yields a record from
		// FgjRecord.getNewRecord(true) rather than null. The export loops depend on this when they
		// call toMap without a check.
		return convert(nativeDB.getRecord(recordPos));
	}

	public IFgjRecord getRecordById(long recordId) {
		// A missing ID is handled as in getRecord: a null native result is turned into a new
		// record.
		return convert(nativeDB.getRecordById(recordId));
	}

	public int removeRecord(int recordPos) {
		return nativeDB.removeRecord(recordPos);
	}

	public int removeSpecifiedRecord(IFgjRecord record) {
		// The record is converted first, so the native side receives a freshly built
		// FgjNativeRecord and not the caller's object.
		return nativeDB.removeSpecifiedRecord(convert(record));
	}

	public int getRecordPos() {
		return nativeDB.getRecordPos();
	}

	public int getRecordCount() {
		// The export loops call this on every pass, so the count is read again before each record.
		return nativeDB.getRecourdCount();
	}

	public boolean open(Object dbObject) {
		// dbObject must be a String; a value of any other type makes this cast throw
		// ClassCastException.
		return nativeDB.open((String) dbObject);
	}

	public boolean create(Object dbObject, int flag) {
		// The same String cast as in open applies, and flag is forwarded as given.
		return nativeDB.create((String) dbObject, flag);
	}

	public boolean save() {
		return nativeDB.save();
	}

	public boolean saveAs(String path) {
		return nativeDB.saveAs(path);
	}

	public boolean rename(String oldpath, String newpath) {
		return nativeDB.rename(oldpath, newpath);
	}

	public boolean close(boolean doSave, boolean isCancelEnabled) {
		return nativeDB.close(doSave, isCancelEnabled);
	}

	/**
	 * データベースが変更されているかどうかを返す．
	 * @return 変更されていればtrue
	 */
	public boolean isModified() {
		return nativeDB.isModified();
	}

	/**
	 * データベースが開かれているか
	 *
	 * @return 開かれているならtrue
	 */
	public boolean isOpened() {
		return nativeDB.isOpened();
	}

	/**
	 * データベースが保存されているかどうかを返す
	 *
	 * @return 保存されているならtrue
	 */
	public boolean isSaved() {
		return nativeDB.isSaved();
	}

	public boolean isOpened(Object dbObject) {
		// The same String cast applies; a non-String argument throws instead of returning false.
		return nativeDB.isOpened((String) dbObject);
	}

	public int[] getIndexesCount(String indexName) {
		return nativeDB.getIndexsCount(indexName);
	}

	public int getRecordIndex(String indexName) {
		return nativeDB.getIndex(indexName);
	}

	public Object getDBSource() {
		return nativeDB.getDBSource();
	}

	public FgjNativeDB getNativeDB() {
		// Returns the live instance, so calls made on it directly skip the record conversion this
		// adapter performs.
		return nativeDB;
	}

	/**
	 * Writes one header line of quoted field names, then one line per record, with columns in the
	 * order of ImportData.getFieldCodes(). Returns false after printing the stack trace if the
	 * file cannot be opened or written.
	 */
	public boolean exportCSV(File csv, String encode, final String separator) {
		FileOutputStream outFile;
		try {
			outFile = new FileOutputStream(csv);
			// For UTF-16, the little-endian byte order mark FF FE is written by hand and the
			// writer then uses UTF-16LE, which writes no mark itself, so the file starts with
			// exactly one mark.
			if ("UTF-16".equals(encode)) {
				encode = "UTF-16LE";
				outFile.write(0xFF);
				outFile.write(0xFE);
			}
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outFile, encode));

			//フィールドのフォーマット一覧を定義
			StringBuilder fieldName = new StringBuilder();

			// Each name is quoted and followed by the separator. For example, names A and B with a
			// comma separator give "A","B", before the trim below.
			Arrays.stream(ImportData.getFieldCodes()).forEach(fieldCode -> {
				fieldName.append("\"");
				fieldName.append(fieldCode.getFieldName());
				fieldName.append("\"").append(separator);
			});
			int last = fieldName.length();
			// Only the final character is replaced by CRLF, so the trim assumes a one-character
			// separator. With a longer separator, its earlier characters stay at the end of the
			// line.
			fieldName.replace(last - 1, last, CRLF);
			bw.write(fieldName.toString());

			// Records are read by position from 0 to getRecordCount()-1. Each one is padded by
			// withFourMembers, so the member indexes 0 to 3 used below exist.
			for (int n = 0; n < getRecordCount(); n++) {
				IFgjRecord record = getRecord(n);
				Map<String, Object> map = withFourMembers(record.toMap());
				StringBuilder recordBuffer = new StringBuilder();
				// インポートするフィールドの順番でエクスポート実行
				Arrays.stream(ImportData.getFieldCodes()).forEach(fieldCode -> {
					// Ordinary columns are looked up in the record map by their field code string.
					if (!FgjFieldCode.FamilyColumn.isFamilyColumns(fieldCode)) {
						Object field = map.get(fieldCode.getFieldCode());
						// Only String fields add a column. A null value gives an empty pair of
						// quotes, and a field of any other class adds nothing to the line.
						if (fieldCode.getFieldClass().equals(String.class)) {
							recordBuffer.append("\"");
							if (field != null) {
								recordBuffer.append((String) field);
							}
							recordBuffer.append("\"").append(separator);
						}
					} else {
						// All family columns read the same FAMILY_MEMBERS list. The branch chosen
						// below decides which member index and which key of that member's map are
						// written.
						@SuppressWarnings("unchecked")
						final ArrayList<Map<String, Object>> allFamilyInfoList = (ArrayList<Map<String, Object>>) map
								.get(FgjFieldCode.FAMILY_MEMBERS.toString());

						// エクスポートファイルではフィールドの順番が変更されるので
						// 個々に判断して取り出して格納する
						if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_NAME1)) {
							// withFourMembers has made the list at least four entries long. A
							// null entry is passed on to writeFamilyInfoColumn as a null map.
							final Map<String, Object> family1InfoMap = allFamilyInfoList.get(0);
							// NAME columns write FULLNAME, READING columns write FULLNAMEREADING,
							// and HONOR columns write TERM from the member map. For example,
							// FAMILY_READING3 writes the FULLNAMEREADING of the member at index 2.
							writeFamilyInfoColumn(recordBuffer, family1InfoMap, FgjFieldCode.FULLNAME.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_READING1)) {
							final Map<String, Object> family1InfoMap = allFamilyInfoList.get(0);
							writeFamilyInfoColumn(recordBuffer, family1InfoMap, FgjFieldCode.FULLNAMEREADING.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_HONOR1)) {
							final Map<String, Object> family1InfoMap = allFamilyInfoList.get(0);
							writeFamilyInfoColumn(recordBuffer, family1InfoMap, FgjFieldCode.TERM.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_NAME2)) {
							// Members 2 to 4 repeat the same three lookups at list indexes 1 to 3.
							final Map<String, Object> family2InfoMap = allFamilyInfoList.get(1);
							writeFamilyInfoColumn(recordBuffer, family2InfoMap, FgjFieldCode.FULLNAME.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_READING2)) {
							final Map<String, Object> family2InfoMap = allFamilyInfoList.get(1);
							writeFamilyInfoColumn(recordBuffer, family2InfoMap, FgjFieldCode.FULLNAMEREADING.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_HONOR2)) {
							final Map<String, Object> family2InfoMap = allFamilyInfoList.get(1);
							writeFamilyInfoColumn(recordBuffer, family2InfoMap, FgjFieldCode.TERM.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_NAME3)) {
							final Map<String, Object> family3InfoMap = allFamilyInfoList.get(2);
							writeFamilyInfoColumn(recordBuffer, family3InfoMap, FgjFieldCode.FULLNAME.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_READING3)) {
							final Map<String, Object> family3InfoMap = allFamilyInfoList.get(2);
							writeFamilyInfoColumn(recordBuffer, family3InfoMap, FgjFieldCode.FULLNAMEREADING.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_HONOR3)) {
							final Map<String, Object> family3InfoMap = allFamilyInfoList.get(2);
							writeFamilyInfoColumn(recordBuffer, family3InfoMap, FgjFieldCode.TERM.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_NAME4)) {
							final Map<String, Object> family4InfoMap = allFamilyInfoList.get(3);
							writeFamilyInfoColumn(recordBuffer, family4InfoMap, FgjFieldCode.FULLNAME.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_READING4)) {
							final Map<String, Object> family4InfoMap = allFamilyInfoList.get(3);
							writeFamilyInfoColumn(recordBuffer, family4InfoMap, FgjFieldCode.FULLNAMEREADING.toString(), separator);
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_HONOR4)) {
							final Map<String, Object> family4InfoMap = allFamilyInfoList.get(3);
							writeFamilyInfoColumn(recordBuffer, family4InfoMap, FgjFieldCode.TERM.toString(), separator);
						}
					}
				});

				// The record's trailing separator is swapped for the line end, just as the
				// header's was.
				last = recordBuffer.length();
				String lineEnd = CRLF;
				// encode holds the possibly rewritten value here, so UTF-16 output compares as
				// UTF-16LE. Only EUC-JP record lines end with a bare LF, while the header line
				// above ends with CRLF in every encoding.
				if (encode.compareTo("EUC-JP") == 0) {
					lineEnd = "\n";
				}
				recordBuffer.replace(last - 1, last, lineEnd);
				bw.write(recordBuffer.toString());
			}
			// Closing the BufferedWriter flushes the buffered text and also closes outFile through
			// the OutputStreamWriter. The following close then acts on a stream that is already
			// closed, which FileOutputStream permits.
			bw.close();
			outFile.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean exportJAD(File jad) {
		FileOutputStream outFile;
		try {
			outFile = new FileOutputStream(jad);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outFile, "SJIS"));

			//「T」フラグとフォーマット(フィールド名)を出力
			StringBuilder fieldName = new StringBuilder();
			fieldName.append("\"T\",");
			ImportData dat = new ImportData();
			HashMap<String, FgjFieldCode> jadMap = dat.getJadMap();
			jadMap.forEach((key,fieldCode)->{
				fieldName.append("\"");
				fieldName.append(fieldCode.getFieldName());
				fieldName.append("\",");
			});
			int last = fieldName.length();
			fieldName.replace(last - 1, last, CRLF);
			bw.write(fieldName.toString());

			//「I」とタイトル(リソースキー名)を出力
			StringBuilder jadName = new StringBuilder();
			jadName.append("\"I\",");
			jadMap.forEach((key,fieldCode)->{
				if(StringUtils.isNotEmpty(key)) {
					jadName.append("\"");
					jadName.append(key);
					jadName.append("\",");
				}
			});
			last = jadName.length();
			jadName.replace(last - 1, last, CRLF);
			bw.write(jadName.toString());

			//「JADR」とバージョン・会社名を出力
			StringBuilder jadr = new StringBuilder();
			// The last character of this literal is a double quote, which the replace below turns
			// into CRLF.
			jadr.append("\"JADR\",\"1.0\",\"サンプル商事\",\"筆ぐるめ\"\"");

			last = jadr.length();
			jadr.replace(last - 1, last, CRLF);
			bw.write(jadr.toString());

			// The record walk is the same as in exportCSV: each record is read by position and
			// padded by withFourMembers.
			for (int n = 0; n < getRecordCount(); n++) {
				IFgjRecord record = getRecord(n);
				Map map = withFourMembers(record.toMap());
				StringBuilder recordBuffer = new StringBuilder();
				// Every data line starts with the D marker column, ahead of the fields in jadMap
				// order.
				recordBuffer.append("\"D\",");
				jadMap.forEach((key,fieldCode)->{
					// 連名以外の出力処理
					if (!FgjFieldCode.FamilyColumn.isFamilyColumns(fieldCode)) {
						// Ordinary fields are looked up in the record map by their field code
						// string.
						Object field = map.get(fieldCode.getFieldCode());
						if (fieldCode.getFieldClass().equals(String.class)) {
							// As in the CSV export, a null value adds an empty quoted column, and
							// fields that are not Strings are left out.
							recordBuffer.append("\"");
							if (field != null) {
								recordBuffer.append((String) field);
							}
							recordBuffer.append("\",");
						}
					} else {
						// Family columns use the three-argument writeFamilyInfoColumn, so they are
						// comma-separated like every other column in this format.
						@SuppressWarnings("unchecked")
						final ArrayList<Map<String, Object>> allFamilyInfoList = (ArrayList<Map<String, Object>>) map
								.get(FgjFieldCode.FAMILY_MEMBERS.toString());

						// エクスポートファイルではフィールドの順番が変更されるので
						// 個々に判断して取り出して格納する
						if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_NAME1)) {
							final Map<String, Object> family1InfoMap = allFamilyInfoList.get(0);
							// The mapping matches the CSV export. For example, FAMILY_HONOR1
							// writes TERM of the member at index 0, and FAMILY_NAME4 writes
							// FULLNAME of the member at index 3.
							writeFamilyInfoColumn(recordBuffer, family1InfoMap,
									FgjFieldCode.FULLNAME.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_READING1)) {
							final Map<String, Object> family1InfoMap = allFamilyInfoList.get(0);
							writeFamilyInfoColumn(recordBuffer, family1InfoMap,
									FgjFieldCode.FULLNAMEREADING.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_HONOR1)) {
							final Map<String, Object> family1InfoMap = allFamilyInfoList.get(0);
							writeFamilyInfoColumn(recordBuffer, family1InfoMap,
									FgjFieldCode.TERM.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_NAME2)) {
							final Map<String, Object> family2InfoMap = allFamilyInfoList.get(1);
							writeFamilyInfoColumn(recordBuffer, family2InfoMap,
									FgjFieldCode.FULLNAME.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_READING2)) {
							final Map<String, Object> family2InfoMap = allFamilyInfoList.get(1);
							writeFamilyInfoColumn(recordBuffer, family2InfoMap,
									FgjFieldCode.FULLNAMEREADING.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_HONOR2)) {
							final Map<String, Object> family2InfoMap = allFamilyInfoList.get(1);
							writeFamilyInfoColumn(recordBuffer, family2InfoMap,
									FgjFieldCode.TERM.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_NAME3)) {
							final Map<String, Object> family3InfoMap = allFamilyInfoList.get(2);
							writeFamilyInfoColumn(recordBuffer, family3InfoMap,
									FgjFieldCode.FULLNAME.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_READING3)) {
							final Map<String, Object> family3InfoMap = allFamilyInfoList.get(2);
							writeFamilyInfoColumn(recordBuffer, family3InfoMap,
									FgjFieldCode.FULLNAMEREADING.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_HONOR3)) {
							final Map<String, Object> family3InfoMap = allFamilyInfoList.get(2);
							writeFamilyInfoColumn(recordBuffer, family3InfoMap,
									FgjFieldCode.TERM.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_NAME4)) {
							final Map<String, Object> family4InfoMap = allFamilyInfoList.get(3);
							writeFamilyInfoColumn(recordBuffer, family4InfoMap,
									FgjFieldCode.FULLNAME.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_READING4)) {
							final Map<String, Object> family4InfoMap = allFamilyInfoList.get(3);
							writeFamilyInfoColumn(recordBuffer, family4InfoMap,
									FgjFieldCode.FULLNAMEREADING.toString());
						} else if (fieldCode.equals(FgjFieldCode.FamilyColumn.FAMILY_HONOR4)) {
							final Map<String, Object> family4InfoMap = allFamilyInfoList.get(3);
							writeFamilyInfoColumn(recordBuffer, family4InfoMap,
									FgjFieldCode.TERM.toString());
						}
					}
				});

				last = recordBuffer.length();
				// The trailing comma of the D line becomes CRLF.
				recordBuffer.replace(last - 1, last, CRLF);
				bw.write(recordBuffer.toString());
			}
			bw.close();
			outFile.close();
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 連名が4人に満たないレコード(クラウド住所録など)は、書き出す4人分まで空の連名で補う。
	 * (getRecord が返すレコードは写しなので、住所録は変わらない)
	 */
	@SuppressWarnings("unchecked")
	private static Map withFourMembers(Map map) {
		// The list taken from the record map is extended in place, and the same map is returned.
		// FAMILY_MEMBERS must be present as a List, because size() is called on it directly.
		List members = (List) map.get(FgjFieldCode.FAMILY_MEMBERS.toString());
		// A fresh record from FgjRecord.getNewRecord(false) supplies the blank member entries.
		// Entry i of its member list fills slot i of the record's list.
		List blanks = (List) FgjRecord.getNewRecord(false).getField(FgjFieldCode.FAMILY_MEMBERS.toString());
		// With one existing member and a MAX_FAMILY_MEMBER of four, the blanks at indexes 1, 2 and
		// 3 are appended. A list already at or above the limit is returned untouched.
		while (members.size() < FgjRecord.MAX_FAMILY_MEMBER) {
			members.add(blanks.get(members.size()));
		}
		return map;
	}

	/**
	* 家族情報の列を出力する。
	* 区切り文字はカンマ
	*/
	private static void writeFamilyInfoColumn(@NotNull StringBuilder stringBuilder, @Nullable Map<String, Object> map,
			@NotNull String key) {
		// Fixes the separator to SEPARATOR_COMMA for callers that write comma-only lines.
		writeFamilyInfoColumn(stringBuilder, map, key, SEPARATOR_COMMA);
	}

	/**
	 * Appends one quoted column for key from the member map, followed by the separator.
	 */
	private static void writeFamilyInfoColumn(@NotNull StringBuilder recordBuffer, @Nullable Map<String, Object> map,
			@NotNull String key, @NotNull String separator) {
		// A null map appends three empty quoted columns instead of one, each followed by the
		// separator.
		if (map == null) {
			recordBuffer.append("\"\"").append(separator)
				.append("\"\"").append(separator)
				.append("\"\"").append(separator);
			return;
		}

		// The value must be a String or null. defaultIfEmpty turns null into an empty string, so a
		// missing key also yields an empty pair of quotes.
		String value = (String) map.get(key);
		recordBuffer.append("\"");
		recordBuffer.append(StringUtils.defaultIfEmpty(value, ""));
		recordBuffer.append("\"");
		recordBuffer.append(separator);
	}


	/* (非 Javadoc)
	 * @see jp.co.gartalin.fgj.db.IFgjDB#exportContactXml(java.io.File)
	 */
	public boolean exportContactXml(File xml) {

		// Both streams start as null, so the finally block can tell which ones were opened before
		// a failure.
		FileOutputStream outFile = null;
		BufferedWriter bw = null;
		try {
			outFile = new FileOutputStream(xml);
			bw = new BufferedWriter(new OutputStreamWriter(outFile, "UTF-8"));

			// The whole document is built in memory and written with one call after the last
			// record.
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			sb.append("\r\n");
			sb.append("<ContactXML xmlns=\"http://www.xmlns.org/2002/ContactXML\" version=\"1.1\" creator=\"http://www.vendor.example/FudeGourmet/11\">");
			sb.append("\r\n");
			for (int n = 0; n < getRecordCount(); n++) {
				IFgjRecord record = getRecord(n);
				// Padding comes first, so the member loop below can read indexes 0 to 3.
				Map map = withFourMembers(record.toMap());
				// Text values are escaped, so "&", "<" and quotes keep the document well-formed.
				map.replaceAll((key, value) -> value instanceof String ? StringEscapeUtils.escapeXml10((String) value) : value);

				sb.append("<ContactXMLItem>");
				sb.append("\r\n");
				sb.append("<!-- 氏名 -->");
				sb.append("\r\n");
				sb.append("<PersonName>");
				sb.append("\r\n");
				sb.append("<PersonNameItem xml:lang=\"ja-JP\">");
				sb.append("\r\n");
				sb.append("<!-- 氏名・氏名ヨミ -->");
				sb.append("\r\n");
				// FULLNAMEREADING goes into the attribute and FULLNAME into the element text. The
				// escaping above also covers quotes, so the attribute value stays enclosed.
				sb.append("<FullName pronunciation=\"");
				sb.append(map.get(FgjFieldCode.FULLNAMEREADING.toString()));
				sb.append("\">");
				sb.append(map.get(FgjFieldCode.FULLNAME.toString()));
				sb.append("</FullName>");
				sb.append("\r\n");
				sb.append("</PersonNameItem>");
				sb.append("\r\n");
				sb.append("</PersonName>");
				sb.append("\r\n");
				// 住所
				sb.append("<!-- 住所 -->");
				sb.append("\r\n");
				sb.append("<Address>");
				sb.append("\r\n");
				// (自宅)
				sb.append("<!-- 自宅住所 -->");
				sb.append("\r\n");
				sb.append("<AddressItem locationType=\"Home\">");
				sb.append("\r\n");
				sb.append("<!-- (自宅)〒 -->");
				sb.append("\r\n");
				sb.append("<AddressCode codeDomain=\"Country\">JP</AddressCode>");
				sb.append("\r\n");
				sb.append("<AddressCode codeDomain=\"ZIP7\">");
				sb.append(map.get(FgjFieldCode.FAMILY_ZIPCODE.toString()));
				sb.append("</AddressCode>");
				sb.append("\r\n");
				sb.append("<!-- (自宅)都道府県名・(自宅)住所 -->");
				sb.append("\r\n");
				sb.append("<FullAddress xml:lang=\"ja-JP\">");
				// Prefecture and address are joined with nothing between them for FullAddress, and
				// are then repeated as separate AddressLine elements.
				sb.append(map.get(FgjFieldCode.FAMILY_PREFECTURE.toString()));
				sb.append(map.get(FgjFieldCode.FAMILY_ADDRESS.toString()));
				sb.append("</FullAddress>");
				sb.append("\r\n");
				sb.append("<AddressLine addressLineType='Country'>日本</AddressLine>");
				sb.append("\r\n");
				sb.append("<AddressLine addressLineType='Prefecture'>");
				sb.append(map.get(FgjFieldCode.FAMILY_PREFECTURE.toString()));
				sb.append("</AddressLine>");
				sb.append("\r\n");
				sb.append("\r\n");
				sb.append("<AddressLine addressLineType='Other'>");
				sb.append(map.get(FgjFieldCode.FAMILY_ADDRESS.toString()));
				sb.append("</AddressLine>");
				sb.append("\r\n");
				sb.append("</AddressItem>");
				sb.append("\r\n");
				// (会社)
				sb.append("<!-- 会社住所 -->");
				sb.append("\r\n");
				sb.append("<AddressItem locationType=\"Office\">");
				sb.append("\r\n");
				sb.append("<!-- (会社)〒 -->");
				sb.append("\r\n");
				sb.append("<AddressCode codeDomain=\"Country\">JP</AddressCode>");
				sb.append("\r\n");
				sb.append("<AddressCode codeDomain=\"ZIP7\">");
				sb.append(map.get(FgjFieldCode.OFFICE_ZIPCODE.toString()));
				sb.append("</AddressCode>");
				sb.append("\r\n");
				sb.append("<!-- (会社)住所 -->");
				sb.append("\r\n");
				sb.append("<FullAddress xml:lang=\"ja-JP\">");
				sb.append(map.get(FgjFieldCode.OFFICE_PREFECTURE.toString()));
				sb.append(map.get(FgjFieldCode.OFFICE_ADDRESS.toString()));
				sb.append("</FullAddress>");
				sb.append("\r\n");
				sb.append("<AddressLine addressLineType='Country'>日本</AddressLine>");
				sb.append("\r\n");
				sb.append("<AddressLine addressLineType='Prefecture'>");
				sb.append(map.get(FgjFieldCode.OFFICE_PREFECTURE.toString()));
				sb.append("</AddressLine>");
				sb.append("\r\n");
				sb.append("<AddressLine addressLineType='Other'>");
				sb.append(map.get(FgjFieldCode.OFFICE_ADDRESS.toString()));
				sb.append("</AddressLine>");
				sb.append("\r\n");
				sb.append("</AddressItem>");
				sb.append("\r\n");
				sb.append("</Address>");
				sb.append("\r\n");
				// 会社
				sb.append("<!-- 会社 -->");
				sb.append("\r\n");
				sb.append("<Occupation>");
				sb.append("\r\n");
				sb.append("<OccupationItem xml:lang=\"ja-JP\">");
				sb.append("\r\n");
				sb.append("<!-- 会社名・会社名ヨミ -->");
				sb.append("\r\n");
				sb.append("<OrganizationName pronunciation=\"");
				sb.append(map.get(FgjFieldCode.OFFICE_COMPANYNAMEREADING.toString()));
				sb.append("\">");
				sb.append(map.get(FgjFieldCode.OFFICE_COMPANYNAME.toString()));
				sb.append("</OrganizationName>");
				sb.append("\r\n");
				sb.append("<!-- 部署1・部署2 -->");
				sb.append("\r\n");
				sb.append("<Department>");
				// The two section values are joined with no separator here. They are also written
				// separately as Subject1 and Subject2 in the extension block.
				sb.append(map.get(FgjFieldCode.OFFICE_SECTION1.toString()));
				sb.append(map.get(FgjFieldCode.OFFICE_SECTION2.toString()));
				sb.append("</Department>");
				sb.append("\r\n");
				sb.append("<!-- 役職 -->");
				sb.append("\r\n");
				sb.append("<JobTitle>");
				sb.append(map.get(FgjFieldCode.OFFICE_TITLE.toString()));
				sb.append("</JobTitle>");
				sb.append("\r\n");
				sb.append("</OccupationItem>");
				sb.append("\r\n");
				sb.append("</Occupation>");
				sb.append("\r\n");
				// 電話番号など
				sb.append("<!-- 電話番号 -->");
				sb.append("\r\n");
				sb.append("<Phone>");
				sb.append("\r\n");
				// (自宅)
				sb.append("<!-- (自宅)TEL -->");
				sb.append("\r\n");
				sb.append("<PhoneItem phoneDevice=\"Phone\" usage=\"Private\">");
				sb.append(map.get(FgjFieldCode.FAMILY_TEL.toString()));
				sb.append("</PhoneItem>");
				sb.append("\r\n");
				sb.append("<!-- (自宅)FAX -->");
				sb.append("\r\n");
				sb.append("<PhoneItem phoneDevice=\"Fax\" usage=\"Private\">");
				sb.append(map.get(FgjFieldCode.FAMILY_FAX.toString()));
				sb.append("</PhoneItem>");
				sb.append("\r\n");
				sb.append("<!-- (自宅)携帯電話 -->");
				sb.append("\r\n");
				sb.append("<PhoneItem phoneDevice=\"Cellular\" usage=\"Private\">");
				sb.append(map.get(FgjFieldCode.FAMILY_MOBILE.toString()));
				sb.append("</PhoneItem>");
				sb.append("\r\n");
				// (会社)
				sb.append("<!-- (会社)TEL -->");
				sb.append("\r\n");
				sb.append("<PhoneItem phoneDevice=\"Phone\" usage=\"Official\">");
				sb.append(map.get(FgjFieldCode.OFFICE_TEL.toString()));
				sb.append("</PhoneItem>");
				sb.append("\r\n");
				sb.append("<!-- (会社)FAX -->");
				sb.append("\r\n");
				sb.append("<PhoneItem phoneDevice=\"Fax\" usage=\"Official\">");
				sb.append(map.get(FgjFieldCode.OFFICE_FAX.toString()));
				sb.append("</PhoneItem>");
				sb.append("\r\n");
				sb.append("<!-- (会社)携帯電話 -->");
				sb.append("\r\n");
				sb.append("<PhoneItem phoneDevice=\"Cellular\" usage=\"Official\">");
				sb.append(map.get(FgjFieldCode.OFFICE_MOBILE.toString()));
				sb.append("</PhoneItem>");
				sb.append("\r\n");
				sb.append("</Phone>");
				sb.append("\r\n");
				// E-Mail
				sb.append("<!-- E-Mail -->");
				sb.append("\r\n");
				sb.append("<Email>");
				sb.append("\r\n");
				sb.append("<!-- (自宅)メール -->");
				sb.append("\r\n");
				sb.append("<EmailItem emailDevice=\"PC\" usage=\"Private\">");
				sb.append(map.get(FgjFieldCode.FAMILY_MAIL.toString()));
				sb.append("</EmailItem>");
				sb.append("\r\n");
				sb.append("<!-- (会社)メール -->");
				sb.append("\r\n");
				sb.append("<EmailItem emailDevice=\"PC\" usage=\"Official\">");
				sb.append(map.get(FgjFieldCode.OFFICE_MAIL.toString()));
				sb.append("</EmailItem>");
				sb.append("\r\n");
				sb.append("</Email>");
				sb.append("\r\n");
				// URL
				sb.append("<!-- URL -->");
				sb.append("\r\n");
				sb.append("<Web>");
				sb.append("\r\n");
				sb.append("<!-- (自宅)URI -->");
				sb.append("\r\n");
				sb.append("<WebItem usage=\"Private\">");
				sb.append(map.get(FgjFieldCode.FAMILY_URI.toString()));
				sb.append("</WebItem>");
				sb.append("\r\n");
				sb.append("<!-- (会社)URI -->");
				sb.append("\r\n");
				sb.append("<WebItem usage=\"Official\">");
				sb.append(map.get(FgjFieldCode.OFFICE_URI.toString()));
				sb.append("</WebItem>");
				sb.append("\r\n");
				sb.append("</Web>");
				sb.append("\r\n");
				sb.append("<!-- 拡張情報 -->");
				sb.append("\r\n");
				sb.append("<Extension>");

				sb.append("\r\n");
				sb.append("<!-- 旧姓 -->");
				sb.append("\r\n");
				sb.append("<ExtensionItem extensionType=\"Common\" name=\"MaidenName\" xml:lang=\"ja-JP\">");
				sb.append(map.get(FgjFieldCode.MAIDENNAME.toString()));
				sb.append("</ExtensionItem>");
				sb.append("\r\n");
				sb.append("<!-- 敬称 -->");
				sb.append("\r\n");
				sb.append("<ExtensionItem extensionType=\"Common\" name=\"Suffix\" xml:lang=\"ja-JP\">");
				sb.append(map.get(FgjFieldCode.TERM.toString()));
				sb.append("</ExtensionItem>");
				sb.append("\r\n");

				// The earlier replaceAll changed only top-level String values. The member maps sit
				// inside a List, so they are escaped one by one in the loop.
				@SuppressWarnings("unchecked")
				final List<Object> famillyMemberList = (ArrayList) map
						.get(FgjFieldCode.FAMILY_MEMBERS.toString());
				// Always writes exactly four members (withFourMembers has filled the list up to
				// four), and any entries past the fourth are not exported.
				for (int i = 0; i < 4; i++) {
					final Map famillyMemberMap = (Map) famillyMemberList.get(i);
					// Each member map is escaped in place before its values are appended.
					famillyMemberMap.replaceAll((key, value) -> value instanceof String ? StringEscapeUtils.escapeXml10((String) value) : value);
					// index is the 1-based member number used in the comments and in the
					// Pronunciation and Term names, for example Pronunciation1 to Pronunciation4.
					// The NamesOfFamily items carry no number and are told apart only by their
					// order.
					int index = i + 1;
					sb.append("<!-- (連名" + index + ")氏名 -->");
					sb.append("\r\n");
					sb.append("<ExtensionItem extensionType=\"Common\" name=\"NamesOfFamily\" xml:lang=\"ja-JP\">");
					sb.append(famillyMemberMap.get(FgjFieldCode.FULLNAME.toString()));
					sb.append("</ExtensionItem>");
					sb.append("\r\n");
					sb.append("<!-- (連名" + index + ")ヨミ -->");
					sb.append("\r\n");
					sb.append("<ExtensionItem extensionType=\"Extended\" name=\"Pronunciation" + (i + 1) + "\" xml:lang=\"ja-JP\">");
					sb.append(famillyMemberMap.get(FgjFieldCode.FULLNAMEREADING.toString()));
					sb.append("</ExtensionItem>");
					sb.append("\r\n");
					sb.append("<!-- (連名" + index + ")敬称 -->");
					sb.append("\r\n");
					sb.append("<ExtensionItem extensionType=\"Extended\" name=\"Term" + (i + 1) + "\" xml:lang=\"ja-JP\">");
					sb.append(famillyMemberMap.get(FgjFieldCode.TERM.toString()));
					sb.append("</ExtensionItem>");
					sb.append("\r\n");
				}
				sb.append("<!-- 部署1 -->");
				sb.append("\r\n");
				sb.append("<ExtensionItem extensionType=\"Extended\" name=\"Subject1\" xml:lang=\"ja-JP\">");
				sb.append(map.get(FgjFieldCode.OFFICE_SECTION1.toString()));
				sb.append("</ExtensionItem>");
				sb.append("\r\n");
				sb.append("<!-- 部署2 -->");
				sb.append("\r\n");
				sb.append("<ExtensionItem extensionType=\"Extended\" name=\"Subject2\" xml:lang=\"ja-JP\">");
				sb.append(map.get(FgjFieldCode.OFFICE_SECTION2.toString()));
				sb.append("</ExtensionItem>");
				sb.append("\r\n");

				sb.append("</Extension>");
				sb.append("\r\n");
				sb.append("</ContactXMLItem>");
				sb.append("\r\n");

			}
			sb.append("</ContactXML>");
			// flush pushes the text into the stream before the finally block closes it.
			bw.write(sb.toString());
			bw.flush();
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Each close has its own try, so a failure closing bw still lets outFile be closed.
			// Close errors are printed and do not change the returned value.
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
			try {
				if (outFile != null) {
					outFile.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/** ネイティブのフィールドと汎用のフィールドの形式変換メソッド */
	public static final IFgjRecord convert(FgjNativeRecord nativeRecord) {
		// When nativeRecord is null, the result comes from FgjRecord.getNewRecord(true) instead of
		// being filled from native data.
		IFgjRecord record = null;
		if (nativeRecord != null) {
			// The filled record starts from getNewRecord(false), and its fields are then
			// overwritten one by one.
			record = FgjRecord.getNewRecord(false);

			// レコードIDをセット
			record.setRecordID(nativeRecord.getRecordID());
			// レコード属性をセット
			FgjRecordAttributes attributes = nativeRecord.getRecordAttributes();
			record.setField(FgjFieldCode.DATE_CREATE.toString(),
					attributes.getCreateDate());
			record.setField(FgjFieldCode.DATE_LASTUPDATE.toString(),
					attributes.getLastUpdateDate());
			record.setField(FgjFieldCode.DATE_LASTACCESS.toString(),
					attributes.getLastAccessDate());
			record.setField(FgjFieldCode.DATE_LASTSYNC.toString(),
					attributes.getLastSyncDate());
			record.setField(FgjFieldCode.SENDERTYPE.toString(), new Integer(attributes
					.getSenderType()));
			record.setField(FgjFieldCode.PRINTTYPE.toString(), new Integer(attributes
					.getPrintType()));

			// 個人情報データをセット
			FgjPersonalData personal = nativeRecord.getPersonalData();
			record.setField(FgjFieldCode.PRINTING.toString(), new Boolean(personal
					.isPrinting()));
			record.setField(FgjFieldCode.FULLNAME.toString(), personal.getFullName());
			record.setField(FgjFieldCode.FULLNAMEREADING.toString(), personal
					.getFullNameReading());
			record.setField(FgjFieldCode.MAIDENNAME.toString(), personal.getMaidenName());
			record.setField(FgjFieldCode.TERM.toString(), personal.getTerm());
			// 家族情報グループデータをセット
			FgjFamilyGroup family = (FgjFamilyGroup) nativeRecord.getGroupData("family");
			// The family group, and the office group below, are read by name and cast. This method
			// expects both to be present, and convert(IFgjRecord) attaches both when it builds a
			// native record.
			record.setField(FgjFieldCode.FAMILY_ZIPCODE.toString(), family.getZipCode());
			record
					.setField(FgjFieldCode.FAMILY_PREFECTURE.toString(), family
							.getPrefecture());
			// The two LegacyColumn address parts are copied into the generic record.
			// convert(IFgjRecord) has no branch for these codes, so it does not copy them back.
			record.setField(FgjFieldCode.LegacyColumn.FAMILY_ADDRESS1.toString(), family
					.getAddress1());
			record.setField(FgjFieldCode.LegacyColumn.FAMILY_ADDRESS2.toString(), family
					.getAddress2());
			record.setField(FgjFieldCode.FAMILY_ADDRESS.toString(), family
					.getAddressOther());
			// 連名は Map の List
			final List nativeMembers = family.getAllMembers();
			// Native members are copied in getAllMembers order into new maps of six keys each. The
			// list is not padded here; withFourMembers does that for the exports.
			final ArrayList members = new ArrayList(nativeMembers.size());
			for (int index = 0; index < nativeMembers.size(); index++) {
				// Each map is a synchronized wrapper around a HashMap sized for the six entries
				// put below.
				final Map member = Collections.synchronizedMap(new HashMap(6));
				member.put(FgjFieldCode.FULLNAME.toString(),
						((FgjPersonalData) nativeMembers.get(index)).getFullName());
				member
						.put(FgjFieldCode.FULLNAMEREADING.toString(),
								((FgjPersonalData) nativeMembers.get(index))
										.getFullNameReading());
				member.put(FgjFieldCode.TERM.toString(),
						((FgjPersonalData) nativeMembers.get(index)).getTerm());
				member.put(FgjFieldCode.MAIDENNAME.toString(),
						((FgjPersonalData) nativeMembers.get(index)).getMaidenName());
				member.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(),
						new Boolean(((FgjPersonalData) nativeMembers.get(index))
								.isPrinting()));
				member.put(FgjFieldCode.FAMILYMEMBER_REPRESENTATIVE.toString(),
						new Boolean(((FgjPersonalData) nativeMembers.get(index))
								.isRepresentative()));
				members.add(member);
			}
			// The member maps are stored as one List under FAMILY_MEMBERS, the same shape that
			// convert(IFgjRecord) iterates over.
			record.setField(FgjFieldCode.FAMILY_MEMBERS.toString(), members);

			// 連絡先データ(種別コードで指定)をセット
			record.setField(FgjFieldCode.FAMILY_TEL.toString(), nativeRecord
					.getContactData(new Integer(4097)));
			// Contact values are read by integer keys. Each key used in this method is also passed
			// to setContactData in convert(IFgjRecord) for the same field code, so both places
			// must change together for a value to survive a round trip.
			record.setField(FgjFieldCode.FAMILY_TEL_CHK.toString(), nativeRecord
					.getContactData(new Integer(4161)));
			record.setField(FgjFieldCode.FAMILY_FAX.toString(), nativeRecord
					.getContactData(new Integer(4100)));
			record.setField(FgjFieldCode.FAMILY_FAX_CHK.toString(), nativeRecord
					.getContactData(new Integer(4164)));
			record.setField(FgjFieldCode.FAMILY_MOBILE.toString(), nativeRecord
					.getContactData(new Integer(4104)));
			record.setField(FgjFieldCode.FAMILY_MOBILE_CHK.toString(), nativeRecord
					.getContactData(new Integer(4168)));
			record.setField(FgjFieldCode.FAMILY_MAIL.toString(), nativeRecord
					.getContactData(new Integer(4112)));
			record.setField(FgjFieldCode.FAMILY_MAIL_CHK.toString(), nativeRecord
					.getContactData(new Integer(4176)));
			record.setField(FgjFieldCode.FAMILY_URI.toString(), nativeRecord
					.getContactData(new Integer(4128)));
			record.setField(FgjFieldCode.FAMILY_URI_CHK.toString(), nativeRecord
					.getContactData(new Integer(4192)));

			// 会社情報グループデータをセット
			FgjOfficeGroup office = (FgjOfficeGroup) nativeRecord.getGroupData("office");
			// The office fields mirror the family ones. The section and title check values are
			// copied as-is next to their main values.
			record.setField(FgjFieldCode.OFFICE_COMPANYNAME.toString(), office
					.getCompanyName());
			record.setField(FgjFieldCode.OFFICE_COMPANYNAMEREADING.toString(), office
					.getCompanyNameReading());
			record.setField(FgjFieldCode.OFFICE_SECTION1.toString(), office
					.getSection1());
			record.setField(FgjFieldCode.OFFICE_SECTION1_CHK.toString(), office
					.getSection1Chk());
			record.setField(FgjFieldCode.OFFICE_SECTION2.toString(), office
					.getSection2());
			record.setField(FgjFieldCode.OFFICE_SECTION2_CHK.toString(), office
					.getSection2Chk());
			record.setField(FgjFieldCode.OFFICE_TITLE.toString(), office.getTitle());
			record.setField(FgjFieldCode.OFFICE_TITLE_CHK.toString(), office
					.getTitleChk());
			record.setField(FgjFieldCode.OFFICE_ZIPCODE.toString(), office.getZipCode());
			record.setField(FgjFieldCode.OFFICE_PREFECTURE.toString(), office
					.getPrefecture());
			record.setField(FgjFieldCode.LegacyColumn.OFFICE_ADDRESS1.toString(), office
					.getAddress1());
			record.setField(FgjFieldCode.LegacyColumn.OFFICE_ADDRESS2.toString(), office
					.getAddress2());
			record.setField(FgjFieldCode.OFFICE_ADDRESS.toString(), office
					.getAddressOther());
			// The office contact keys are paired with convert(IFgjRecord) in the same way as the
			// family ones.
			record.setField(FgjFieldCode.OFFICE_TEL.toString(), nativeRecord
					.getContactData(new Integer(8193)));
			record.setField(FgjFieldCode.OFFICE_TEL_CHK.toString(), nativeRecord
					.getContactData(new Integer(8257)));
			record.setField(FgjFieldCode.OFFICE_FAX.toString(), nativeRecord
					.getContactData(new Integer(8196)));
			record.setField(FgjFieldCode.OFFICE_FAX_CHK.toString(), nativeRecord
					.getContactData(new Integer(8260)));
			record.setField(FgjFieldCode.OFFICE_MOBILE.toString(), nativeRecord
					.getContactData(new Integer(8200)));
			record.setField(FgjFieldCode.OFFICE_MOBILE_CHK.toString(), nativeRecord
					.getContactData(new Integer(8264)));
			record.setField(FgjFieldCode.OFFICE_MAIL.toString(), nativeRecord
					.getContactData(new Integer(8208)));
			record.setField(FgjFieldCode.OFFICE_MAIL_CHK.toString(), nativeRecord
					.getContactData(new Integer(8272)));
			record.setField(FgjFieldCode.OFFICE_URI.toString(), nativeRecord
					.getContactData(new Integer(8224)));
			record.setField(FgjFieldCode.OFFICE_URI_CHK.toString(), nativeRecord
					.getContactData(new Integer(8288)));
		} else {
			// Null input: the record from getNewRecord(true) is returned in place of a filled one.
			record = FgjRecord.getNewRecord(true);
		}
		return record;
	}

	/** 汎用のフィールドとネイティブのフィールドの形式変換メソッド */
	@SuppressWarnings("unchecked")
	public static final FgjNativeRecord convert(IFgjRecord record) {
		// Builds a new native record on every call. When record is null, the result carries only
		// the empty family and office groups added below, with no ID or fields set.
		FgjNativeRecord nativeRecord = new FgjNativeRecord();

		// The iterator covers the codes from FgjFieldCode.getIterator(). Each code is compared by
		// its string form against the branches below, and codes with no branch are skipped.
		Iterator it = FgjFieldCode.getIterator();

		// 個人情報の参照を取得
		FgjPersonalData personal = nativeRecord.getPersonalData();
		// レコード属性を参照を取得
		FgjRecordAttributes attributes = nativeRecord.getRecordAttributes();
		// 家族情報の参照を取得
		FgjFamilyGroup family = (FgjFamilyGroup) nativeRecord.getGroupData("family");
		// A missing group is created and attached, so the setters below have a target.
		if (family == null) {
			family = new FgjFamilyGroup();
			nativeRecord.setGroupData("family", family);
		}
		// 会社情報の参照を取得
		FgjOfficeGroup office = (FgjOfficeGroup) nativeRecord.getGroupData("office");
		if (office == null) {
			office = new FgjOfficeGroup();
			nativeRecord.setGroupData("office", office);
		}

		if (record != null) {
			// フィールド(データ)をセット
			nativeRecord.setRecordID(record.getRecordID()); // ID

			// Fields are fetched by code string with record.getField, and the value is cast inside
			// the matching branch.
			while (it.hasNext()) {
				String fieldCode = it.next().toString();
				Object fieldData = record.getField(fieldCode);

				// レコード属性データをセット
				if (fieldCode.equals(FgjFieldCode.DATE_CREATE.toString())) {
					// Each attribute branch casts fieldData to the type that
					// convert(FgjNativeRecord) stored. A null Integer or Boolean would fail at
					// intValue or booleanValue.
					attributes.setCreateDate((GregorianCalendar) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.DATE_LASTUPDATE.toString())) {
					attributes.setLastUpdateDate((GregorianCalendar) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.DATE_LASTACCESS.toString())) {
					attributes.setLastAccessDate((GregorianCalendar) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.DATE_LASTSYNC.toString())) {
					attributes.setLastSyncDate((GregorianCalendar) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.SENDERTYPE.toString())) {
					attributes.setSenderType(((Integer) fieldData).intValue());
				} else if (fieldCode.equals(FgjFieldCode.PRINTTYPE.toString())) {
					attributes.setPrintType(((Integer) fieldData).intValue());
				}

				// 個人情報データをセット
				else if (fieldCode.equals(FgjFieldCode.PRINTING.toString())) {
					personal.setPrinting(((Boolean) fieldData).booleanValue());
				} else if (fieldCode.equals(FgjFieldCode.FULLNAME.toString())) {
					personal.setFullName((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FULLNAMEREADING.toString())) {
					personal.setFullNameReading((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.MAIDENNAME.toString())) {
					personal.setMaidenName((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.TERM.toString())) {
					personal.setTerm((String) fieldData);
				}

				// 家族情報データをセット
				else if (fieldCode.equals(FgjFieldCode.FAMILY_ZIPCODE.toString())) {
					family.setZipCode((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_PREFECTURE.toString())) {
					family.setPrefecture((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_ADDRESS.toString())) {
					family.setAddressOther((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_TEL.toString())) {
					nativeRecord.setContactData(new Integer(4097),
							(String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_TEL_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							4161), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_FAX.toString())) {
					nativeRecord.setContactData(new Integer(4100),
							(String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_FAX_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							4164), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_MOBILE.toString())) {
					nativeRecord.setContactData(
							new Integer(4104),
							(String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_MOBILE_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							4168), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_MAIL.toString())) {
					nativeRecord.setContactData(
							new Integer(4112), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_MAIL_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							4176), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_URI.toString())) {
					nativeRecord.setContactData(new Integer(4128),
							(String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_URI_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							4192), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.FAMILY_MEMBERS.toString())) {
					Map data;
					// Each map in the list becomes a new FgjPersonalData, taken in list order.
					final Iterator itMember = ((List) fieldData).iterator();
					while (itMember.hasNext()) {
						data = (Map) itMember.next();
						final FgjPersonalData member = new FgjPersonalData();
						// A missing string value becomes an empty string and a missing flag
						// becomes false, so maps with absent keys still convert.
						String fullname = (String) data
								.get(FgjFieldCode.FULLNAME.toString());
						if (fullname == null) {
							fullname = "";
						}
						member.setFullName(fullname);
						String fullNameReading = (String) data
								.get(FgjFieldCode.FULLNAMEREADING.toString());
						if (fullNameReading == null) {
							fullNameReading = "";
						}
						member.setFullNameReading(fullNameReading);
						String term = (String) data.get(FgjFieldCode.TERM.toString());
						if (term == null) {
							term = "";
						}
						member.setTerm(term);
						String maidenName = (String) data
								.get(FgjFieldCode.MAIDENNAME.toString());
						if (maidenName == null) {
							maidenName = "";
						}
						member.setMaidenName(maidenName);
						Boolean printing = (Boolean) data
								.get(FgjFieldCode.FAMILYMEMBER_PRINTING.toString());
						if (printing == null) {
							printing = false;
						}
						member.setPrinting(printing);
						Boolean representive = (Boolean) data
								.get(FgjFieldCode.FAMILYMEMBER_REPRESENTATIVE.toString());
						if (representive == null) {
							representive = false;
						}
						member.setRepresentative(representive);
						// Members are added to the family group attached to nativeRecord, whether
						// that group was found or created above.
						family.addMember(member);
					}
				}

				// 会社情報データをセット
				else if (fieldCode.equals(FgjFieldCode.OFFICE_COMPANYNAME.toString())) {
					office.setCompanyName((String) fieldData);
				} else if (fieldCode
						.equals(FgjFieldCode.OFFICE_COMPANYNAMEREADING.toString())) {
					office.setCompanyNameReading((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_SECTION1.toString())) {
					office.setSection1((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_SECTION1_CHK.toString())) {
					office.setSection1Chk((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_SECTION2.toString())) {
					office.setSection2((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_SECTION2_CHK.toString())) {
					office.setSection2Chk((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_TITLE.toString())) {
					office.setTitle((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_TITLE_CHK.toString())) {
					office.setTitleChk((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_ZIPCODE.toString())) {
					office.setZipCode((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_PREFECTURE.toString())) {
					office.setPrefecture((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_ADDRESS.toString())) {
					office.setAddressOther((String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_TEL.toString())) {
					nativeRecord.setContactData(new Integer(8193),
							(String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_TEL_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							8257), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_FAX.toString())) {
					nativeRecord.setContactData(new Integer(8196),
							(String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_FAX_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							8260), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_MOBILE.toString())) {
					nativeRecord.setContactData(new Integer(
							8200), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_MOBILE_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							8264), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_MAIL.toString())) {
					nativeRecord.setContactData(new Integer(
							8208), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_MAIL_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							8272), (String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_URI.toString())) {
					nativeRecord.setContactData(new Integer(8224),
							(String) fieldData);
				} else if (fieldCode.equals(FgjFieldCode.OFFICE_URI_CHK.toString())) {
					nativeRecord.setContactData(new Integer(
							8288), (String) fieldData);
				}
			}
		}
		// The returned object is new, so the caller's IFgjRecord is not linked to it.
		return nativeRecord;
	}

	/**
	 * 指定したIDのレコードがデータベースに存在するかどうかを返します。
	 * @param recordID チェックするレコードID
	 * @return 指定したIDのレコードが存在すればtrue、存在しなければfalse
	 */
	@Override
	public boolean existsRecord(long recordID) {
		// Asks the native database directly, without converting any record.
		return nativeDB.existsRecord(recordID);
	}
}
