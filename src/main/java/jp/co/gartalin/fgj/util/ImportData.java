/*
 * Parses contact data from CSV, JAD and ContactXML files into in-memory records, and tracks for
 * each import field which row numbers were assigned to it. parseCSV and parseJAD join physical
 * lines until the running count of double quotes is even, pass each complete record to
 * FgjImportData.getRecord, and store lists of strings in parsedRecords. parseJAD also takes its
 * first record as a header and folds the supplementary address columns into the address columns.
 * parseXML turns each ContactXMLItem into an ordered map keyed by JAddressKey codes plus numbered
 * unknown keys. Each parser stops at a record limit and flags it in overLimit, while Items, one
 * list per FIELD_CODES entry, is filled through regSequence and read by index.
 */
package jp.co.gartalin.fgj.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.gartalin.fgj.common.XmlContainer;
import jp.co.gartalin.fgj.db.FgjDBStaticValues;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Node;

/**
 * CSV・JAD・ContactXML形式のデータをパースした結果を保持する。
 */
public class ImportData {
	/**
	 * JAD独自Headerを表示用に直す際の対比表。
	 */
	public static class JAddressKey {
		// 基本情報
		public static final String NAME = "NAME";
		public static final String NAME_READING = "NAPR";
		public static final String MAIDEN_NAME = "EX00";
		public static final String HONOR = "NAHO";

		// 自宅住所
		public static final String ZIPCODE = "PZIP";
		public static final String PREFECTURE = "EX24";
		public static final String ADDRESS = "PADR";
		/**
		 * parseJAD still reads this code: it drops its column from the header and appends its
		 * value to the ADDRESS value of the same row.
		 */
		@Deprecated
		public static final String ADDRESS_OPTIONAL = "EX25";
		public static final String TEL = "PTEL";
		public static final String FAX = "PFAX";
		public static final String MOBILE = "PCPS";
		public static final String MAIL = "MALI";
		public static final String URL = "EX01";

		// 家族情報
		public static final String FAMILY_NAME1 = "NAM2";
		public static final String FAMILY_READING1 = "NAP2";
		public static final String FAMILY_HONOR1 = "NAH2";
		public static final String FAMILY_NAME2 = "NAM3";
		public static final String FAMILY_READING2 = "NAP3";
		public static final String FAMILY_HONOR2 = "NAH3";
		public static final String FAMILY_NAME3 = "NAM4";
		public static final String FAMILY_READING3 = "NAP4";
		public static final String FAMILY_HONOR3 = "NAH4";
		public static final String FAMILY_NAME4 = "NAM5";
		public static final String FAMILY_READING4 = "NAP5";
		public static final String FAMILY_HONOR4 = "NAH5";

		// 事業所情報
		public static final String OFFICE_NAME = "OFCE";
		public static final String OFFICE_READING = "OFPR";
		public static final String OFFICE_ZIPCODE = "OZIP";
		public static final String OFFICE_SECTION1 = "SCTN";
		public static final String OFFICE_SECTION2 = "EX07";
		public static final String OFFICE_TITLE = "PSTN";
		public static final String OFFICE_PREFECTURE = "EX26";
		public static final String OFFICE_ADDRESS = "OADR";
		/**
		 * parseJAD drops this column too and appends its value to the OFFICE_ADDRESS value of the
		 * same row.
		 */
		public static final String OFFICE_ADDRESS_OPTIONAL = "EX27";
		public static final String OFFICE_TEL = "OTEL";
		public static final String OFFICE_FAX = "OFAX";
		public static final String OFFICE_MOBILE = "OCPS";
		public static final String OFFICE_MAIL = "MAL2";
		public static final String OFFICE_URL = "EX08";
	}

	public @interface JAddressKeys {
	}

	/**
	 * Display order of the JAD codes, without either supplementary address code; it runs parallel
	 * to FIELD_CODES, so index i names the same field in both.
	 */
	private static final ArrayList<String> JAD_HEADERS;
	/**
	 * Field codes in the same order as JAD_HEADERS; its length fixes how many Items lists exist
	 * and the valid row range for isFamilyRow, getItemHeader and getItemKey.
	 */
	private static final FgjFieldCode[] FIELD_CODES;

	/**
	 * List構造のパース結果。<BR>
	 * 1レコードあたり一つのList
	 */
	private ArrayList<ArrayList<String>> parsedRecords = new ArrayList<ArrayList<String>>();

	/**
	 * 項目ごとのList構造。<BR>
	 * (parsedRecords[行番号][項目番号] == Items[項目番号][n])
	 */
	private ArrayList<ArrayList<Integer>> Items = new ArrayList<ArrayList<Integer>>();

	/** 件数制限に達したらtrue */
	private boolean overLimit = false;

	static {
		// Order matters here: each position must line up with the same position in FIELD_CODES
		// below, so insert or move entries in both places together.
		JAD_HEADERS = new ArrayList<String>();
		JAD_HEADERS.add(JAddressKey.NAME);
		JAD_HEADERS.add(JAddressKey.NAME_READING);
		JAD_HEADERS.add(JAddressKey.MAIDEN_NAME);
		JAD_HEADERS.add(JAddressKey.HONOR);
		JAD_HEADERS.add(JAddressKey.ZIPCODE);
		JAD_HEADERS.add(JAddressKey.PREFECTURE);
		JAD_HEADERS.add(JAddressKey.ADDRESS);
		JAD_HEADERS.add(JAddressKey.TEL);
		JAD_HEADERS.add(JAddressKey.FAX);
		JAD_HEADERS.add(JAddressKey.MOBILE);
		JAD_HEADERS.add(JAddressKey.MAIL);
		JAD_HEADERS.add(JAddressKey.URL);
		JAD_HEADERS.add(JAddressKey.FAMILY_NAME1);
		JAD_HEADERS.add(JAddressKey.FAMILY_READING1);
		JAD_HEADERS.add(JAddressKey.FAMILY_HONOR1);
		JAD_HEADERS.add(JAddressKey.FAMILY_NAME2);
		JAD_HEADERS.add(JAddressKey.FAMILY_READING2);
		JAD_HEADERS.add(JAddressKey.FAMILY_HONOR2);
		JAD_HEADERS.add(JAddressKey.FAMILY_NAME3);
		JAD_HEADERS.add(JAddressKey.FAMILY_READING3);
		JAD_HEADERS.add(JAddressKey.FAMILY_HONOR3);
		JAD_HEADERS.add(JAddressKey.FAMILY_NAME4);
		JAD_HEADERS.add(JAddressKey.FAMILY_READING4);
		JAD_HEADERS.add(JAddressKey.FAMILY_HONOR4);
		JAD_HEADERS.add(JAddressKey.OFFICE_NAME);
		JAD_HEADERS.add(JAddressKey.OFFICE_READING);
		JAD_HEADERS.add(JAddressKey.OFFICE_SECTION1);
		JAD_HEADERS.add(JAddressKey.OFFICE_SECTION2);
		JAD_HEADERS.add(JAddressKey.OFFICE_TITLE);
		JAD_HEADERS.add(JAddressKey.OFFICE_ZIPCODE);
		JAD_HEADERS.add(JAddressKey.OFFICE_PREFECTURE);
		JAD_HEADERS.add(JAddressKey.OFFICE_ADDRESS);
		JAD_HEADERS.add(JAddressKey.OFFICE_TEL);
		JAD_HEADERS.add(JAddressKey.OFFICE_FAX);
		JAD_HEADERS.add(JAddressKey.OFFICE_MOBILE);
		JAD_HEADERS.add(JAddressKey.OFFICE_MAIL);
		JAD_HEADERS.add(JAddressKey.OFFICE_URL);

		// Position i pairs with JAD_HEADERS position i, matching the JAD_MAP entries; reordering
		// only one of the two shifts every index used by Items, getItemHeader and getItemKey.
		FIELD_CODES = new FgjFieldCode[] { FgjFieldCode.FULLNAME, FgjFieldCode.FULLNAMEREADING,
				FgjFieldCode.MAIDENNAME, FgjFieldCode.TERM, FgjFieldCode.FAMILY_ZIPCODE,
				FgjFieldCode.FAMILY_PREFECTURE, FgjFieldCode.FAMILY_ADDRESS, FgjFieldCode.FAMILY_TEL,
				FgjFieldCode.FAMILY_FAX, FgjFieldCode.FAMILY_MOBILE, FgjFieldCode.FAMILY_MAIL, FgjFieldCode.FAMILY_URI,
				FgjFieldCode.FamilyColumn.FAMILY_NAME1, FgjFieldCode.FamilyColumn.FAMILY_READING1,
				FgjFieldCode.FamilyColumn.FAMILY_HONOR1, FgjFieldCode.FamilyColumn.FAMILY_NAME2,
				FgjFieldCode.FamilyColumn.FAMILY_READING2, FgjFieldCode.FamilyColumn.FAMILY_HONOR2,
				FgjFieldCode.FamilyColumn.FAMILY_NAME3, FgjFieldCode.FamilyColumn.FAMILY_READING3,
				FgjFieldCode.FamilyColumn.FAMILY_HONOR3, FgjFieldCode.FamilyColumn.FAMILY_NAME4,
				FgjFieldCode.FamilyColumn.FAMILY_READING4, FgjFieldCode.FamilyColumn.FAMILY_HONOR4,
				FgjFieldCode.OFFICE_COMPANYNAME, FgjFieldCode.OFFICE_COMPANYNAMEREADING,
				FgjFieldCode.OFFICE_SECTION1, FgjFieldCode.OFFICE_SECTION2, FgjFieldCode.OFFICE_TITLE,
				FgjFieldCode.OFFICE_ZIPCODE, FgjFieldCode.OFFICE_PREFECTURE, FgjFieldCode.OFFICE_ADDRESS,
				FgjFieldCode.OFFICE_TEL, FgjFieldCode.OFFICE_FAX, FgjFieldCode.OFFICE_MOBILE, FgjFieldCode.OFFICE_MAIL,
				FgjFieldCode.OFFICE_URI };
	}

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for a row outside 0 to size minus one.
	 */
	public static String getJADHeader(int row) {
		return JAD_HEADERS.get(row);
	}

	/**
	 * Returns the shared static list itself, so a change made by one caller is seen by every
	 * instance.
	 */
	public static ArrayList<String> getJadHeaders() {
		return JAD_HEADERS;
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public static FgjFieldCode[] getFieldCodes() {
		return FIELD_CODES;
	}

	/**
	 * Rows outside the array give false instead of throwing; otherwise the field code string at
	 * rowNo is tested with equals against each of the twelve FamilyColumn entries, and any match
	 * gives true.
	 */
	public boolean isFamilyRow(int rowNo) {
		if (rowNo < 0 || FIELD_CODES.length <= rowNo) {
			return false;
		}

		String candidateCode = FIELD_CODES[rowNo].getFieldCode();
		if (!FgjFieldCode.FamilyColumn.FAMILY_NAME1.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_READING1.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_HONOR1.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_NAME2.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_READING2.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_HONOR2.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_NAME3.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_READING3.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_HONOR3.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_NAME4.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_READING4.equals(candidateCode)
				&& !FgjFieldCode.FamilyColumn.FAMILY_HONOR4.equals(candidateCode)) {
			return false;
		}
		return true;
	}

	/**
	 * Creates one empty list per FIELD_CODES entry so regSequence, checkInclude and getItemCount
	 * can index Items directly without null checks.
	 */
	public ImportData() {
		for (int i = 0; i < FIELD_CODES.length; i++) {
			Items.add(new ArrayList<Integer>());
		}
	}

	/**
	 * One map per ContactXMLItem accepted by parseXML, each laid out by restuff; kept apart from
	 * parsedRecords, which only the CSV and JAD parsers fill.
	 */
	private ArrayList<LinkedHashMap<String, String>> contactXmlParsedRecords = new ArrayList<LinkedHashMap<String, String>>();

	/**
	 * Decodes with the given charset after skipping a UTF-8 BOM, and appends each complete record
	 * to parsedRecords after any left by earlier calls. Any exception is logged and swallowed,
	 * leaving the records stored so far.
	 */
	public void parseCSV(File file, String fileType, String encode, int max) {
		// Cleared first so the flag describes only this call.
		this.setOverLimit(false);

		// buf is null between records; the next line read starts a fresh builder.
		StringBuilder buf = null;
		BufferedReader reader = null;
		try {
			// 文字コードを指定する場合
			reader = new BufferedReader(
					new InputStreamReader(ImportData.skipUTF8BOM(new FileInputStream(file), encode), encode));

			// The count is never reset between records, but each completed record leaves it even,
			// so the parity of the running total equals the parity within the current record.
			int numQuotation = 0;// クォートの数を記憶

			String line;
			while ((line = reader.readLine()) != null) {

				if (buf == null) {
					buf = new StringBuilder();
				}

				// Puts back the line break that readLine removed, only between lines of one
				// record, so a quoted field spanning lines keeps its newline.
				if (buf.length() > 0) {
					buf.append('\n');
				}

				buf.append(line);

				// Example: a first line with three quote characters leaves the total odd, so the
				// next line is appended; if that line adds one more quote the total is four and
				// the joined text is parsed as one record. A doubled quote inside a field adds two
				// and leaves the parity unchanged.
				numQuotation += countQuotation(line, '\"');

				// 引用符の数から改行がデータ内の改行かどうかを判定する。
				// 奇数の場合、対になる引用符がない＝データ内の改行
				// 偶数の場合は対になる引用符が存在する＝データ外の改行なので処理を続ける。
				if (numQuotation % 2 == 1) {
					// この行はデータ内改行であるので以降の処理をしない。
					continue;
				}

				// 1行読み込み完了ごとに行の解析処理
				// ----- 1レコード読み込み完了 -----
				ArrayList<String> parsedRecord = FgjImportData.getRecord(buf.toString(), fileType);
				// The limit is checked after parsing: with max 2, the third complete record sets
				// overLimit and ends the loop unstored, so at most max records are kept.
				if (this.parsedRecords.size() >= max) {
					this.setOverLimit(true);
					break;
				}
				parsedRecords.add(parsedRecord);
				// Marks the record as consumed; if the file ends while the count is odd, the text
				// left in buf is not parsed.
				buf = null;
			}

		} catch (Exception e1) {
			// Logged and swallowed, so the caller sees only the records stored before the failure.
			FgLogger.e("error", e1);

		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				FgLogger.e("error", e);

			}
		}
	}

	public void parseJAD(File file, String fileType, int max) {
		// Cleared first so the flag describes only this call.
		this.setOverLimit(false);

		StringBuilder buf = null;
		BufferedReader reader = null;
		ArrayList<ArrayList<String>> tmpParsedRecords = new ArrayList<ArrayList<String>>();
		try {
			// 文字コードを自動判別する場合
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "JISAutoDetect"));

			// Same running-parity scheme as parseCSV: the total is even at every record boundary.
			int numQuotation = 0;// クォートの数を記憶

			String line;
			while ((line = reader.readLine()) != null) {

				if (buf == null) {
					buf = new StringBuilder();
				}

				if (buf.length() > 0) {
					buf.append('\n');
				}

				buf.append(line);

				numQuotation += countQuotation(line, '\"');

				// 引用符の数から改行がデータ内の改行かどうかを判定する。
				// 奇数の場合、対になる引用符がない＝データ内の改行
				// 偶数の場合は対になる引用符が存在する＝データ外の改行なので処理を続ける。
				if (numQuotation % 2 == 1) {
					// この行はデータ内改行であるので以降の処理をしない。
					continue;
				}

				// "I"または "D"で始まらない場合は読み込みを飛ばす。
				if (!buf.toString().startsWith("\"I\"") && !buf.toString().startsWith("\"D\"")) {
					buf = null;
					continue;
				}
				// 1行読み込み完了ごとに行の解析処理
				// ----- 1レコード読み込み完了 -----
				ArrayList<String> parsedRecord = FgjImportData.getRecord(buf.toString().substring(5),
						fileType);
				// The header counts toward max: with max 3, the header plus two value records are
				// kept and a fourth kept record sets overLimit.
				if (tmpParsedRecords.size() >= max) {
					this.setOverLimit(true);
					break;
				}
				// Holds records before the header-driven rebuild, which needs every record in hand
				// to find the supplementary columns.
				tmpParsedRecords.add(parsedRecord);
				buf = null;
			}
			// 先頭レコードをヘッダとし、住所補助項目を除いて各レコードを組み直す。
			// 住所補助項目の値は対応する住所項目の値に連結する。
			ArrayList<String> headerRecord = new ArrayList<String>();
			// The header keeps every column except the two supplementary address codes, in file
			// order; tmpParsedRecords must hold at least one record here because get(0) is called
			// directly.
			for (int j = 0; j < tmpParsedRecords.get(0).size(); j++) {
				String header = tmpParsedRecords.get(0).get(j);
				if (!Arrays.asList(JAddressKey.ADDRESS_OPTIONAL, JAddressKey.OFFICE_ADDRESS_OPTIONAL).contains(header)) {
					headerRecord.add(header);
				}
			}
			this.parsedRecords.add(headerRecord);
			// Each value row is indexed by header position, so every row must have at least as
			// many fields as the header.
			for (int i = 1; i < tmpParsedRecords.size(); i++) {
				ArrayList<String> valueRecord = new ArrayList<String>();
				for (int j = 0; j < tmpParsedRecords.get(0).size(); j++) {
					String header = tmpParsedRecords.get(0).get(j);
					String value = tmpParsedRecords.get(i).get(j);
					// Supplementary columns are skipped here because their values are appended to
					// the matching address column below.
					if (Arrays.asList(JAddressKey.ADDRESS_OPTIONAL, JAddressKey.OFFICE_ADDRESS_OPTIONAL).contains(header)) {
						continue;
					}
					// 住所項目の場合
					if (JAddressKey.ADDRESS.equals(header)) {
						// index is -1 when the header has no EX25 column, and then the address
						// stands alone. Example: PADR "Chuo 1-2" and EX25 "Room 5" become "Chuo
						// 1-2Room 5" with nothing between; null or empty parts are skipped, so two
						// empty parts give an empty string.
						int index = tmpParsedRecords.get(0).indexOf(JAddressKey.ADDRESS_OPTIONAL);
						StringBuilder sb = new StringBuilder();
						if (StringUtils.isNotEmpty(value)) {
							sb.append(value);
						}
						if (index > -1) {
							if (StringUtils.isNotEmpty(tmpParsedRecords.get(i).get(index))) {
								sb.append(tmpParsedRecords.get(i).get(index));
							}
						}
						valueRecord.add(sb.toString());
					} else if (JAddressKey.OFFICE_ADDRESS.equals(header)) {
						// Same joining for the office address with its EX27 column.
						int index = tmpParsedRecords.get(0).indexOf(JAddressKey.OFFICE_ADDRESS_OPTIONAL);
						StringBuilder sb = new StringBuilder();
						if (StringUtils.isNotEmpty(value)) {
							sb.append(value);
						}
						if (index > -1) {
							if (StringUtils.isNotEmpty(tmpParsedRecords.get(i).get(index))) {
								sb.append(tmpParsedRecords.get(i).get(index));
							}
						}
						valueRecord.add(sb.toString());
					} else {
						// All other values pass through unchanged, including nulls from getRecord.
						valueRecord.add(value);
					}
				}
				parsedRecords.add(valueRecord);
			}

		} catch (IOException e1) {
			// I/O errors are printed, and records already moved into parsedRecords stay.
			e1.printStackTrace();

		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole file as UTF-8 and hands the text to XmlContainer. Each ContactXMLItem
	 * becomes one map: known values go under JAD codes taken from CONTACT_XML_MAP, leftovers go
	 * under unknown0, unknown1 and so on in the order met. Any exception is logged and the maps
	 * built so far stay.
	 */
	public void parseXML(File file, int max) {

		this.setOverLimit(false);

		StringBuilder buf = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), "UTF-8"));) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined without separators, so element text split across lines is run
				// together with no space.
				buf.append(line);
			}

			LinkedHashMap<String, String> parsedRecord;
			XmlContainer xc = new XmlContainer(buf.toString());
			// The name() predicates select elements by their literal name, so elements written
			// without a prefix match regardless of the default namespace.
			List<Node> contactXmlItemList = xc.getNodeList("/ContactXML/*[name()='ContactXMLItem']");
			Node fullNameNode;
			Node organizationNameNode;
			Node departmentNode;
			Node jobTitleNode;
			for (Node contactXmlItem : contactXmlItemList) {
				// Restarts at 0 for each item, so restuff can recover the extras by counting up
				// from unknown0 until the first missing key.
				int unknownIndex = 0;
				parsedRecord = new LinkedHashMap<String, String>();

				List<Node> personNameItemList = xc.getNodeList(contactXmlItem,
						"*[name()='PersonName']/*[name()='PersonNameItem']");
				for (Node personNameItem : personNameItemList) {
					// Japanese name items fill NAME and NAPR, and when there are several the last
					// one wins; every other language adds two unknown slots, the name and then its
					// pronunciation.
					if ("ja-JP".equals(xc.getAttribute(personNameItem, "lang"))) {
						fullNameNode = xc.getNode(personNameItem, "*[name()='FullName']");
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FULLNAME), xc.getText(fullNameNode));
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FULLNAMEREADING), xc.getAttribute(fullNameNode, "pronunciation"));
					} else {
						fullNameNode = xc.getNode(personNameItem, "*[name()='FullName']");
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(fullNameNode));
						unknownIndex++;
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getAttribute(fullNameNode, "pronunciation"));
						unknownIndex++;
					}
				}

				// PersonID items never map to a known field and only add unknown slots.
				List<Node> personIDItemList = xc.getNodeList(contactXmlItem,
						"*[name()='PersonID']/*[name()='PersonIDItem']");
				for (Node personIDItem : personIDItemList) {
					parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(personIDItem));
					unknownIndex++;
				}

				// MaidenName and Suffix are read here by attribute; the Extension loop below meets
				// these items again, and because neither name is handled there they are also added
				// as unknown slots.
				parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.MAIDENNAME), xc.getText(contactXmlItem,
						"*[name()='Extension']" + "/*[name()='ExtensionItem'][@name='MaidenName']"));
				parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.TERM), xc.getText(contactXmlItem,
						"*[name()='Extension']" +
						"/*[name()='ExtensionItem'][@name='Suffix']"));

				List<Node> addressItemList = xc.getNodeList(contactXmlItem, "*[name()='Address']/*[name()='AddressItem']");
				for (Node addressItem : addressItemList) {
					// Home items map a ZIP7 code to PZIP and add any other code as unknown;
					// FullAddress is always added as an unknown slot and is also the source of the
					// prefecture when no AddressLine exists.
					if ("Home".equals(xc.getAttribute(addressItem, "locationType"))) {
						List<Node> addressCodeList = xc.getNodeList(addressItem, "*[name()='AddressCode']");
						for (Node addressCode : addressCodeList) {
							if ("ZIP7".equals(xc.getAttribute(addressCode, "codeDomain"))) {
								parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_ZIPCODE), xc.getText(addressCode));
							} else {
								parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(addressCode));
								unknownIndex++;
							}
						}
						String fullAddress = xc.getText(addressItem, "*[name()='FullAddress']");
						parsedRecord.put(UNKNOWN + unknownIndex, fullAddress);
						unknownIndex++;
						List<Node> addressLineList = xc.getNodeList(addressItem, "*[name()='AddressLine']");
						String prefecture = "";
						// With no AddressLine elements, the prefecture is the first entry of
						// FgjDBStaticValues.prefectures() that prefixes the full address, or empty
						// if none does; PADR is not set on this path, so restuff writes an empty
						// string unless another Home item set it.
						if (addressLineList.size() == 0) {
							for (String pref : FgjDBStaticValues.prefectures()) {
								if (fullAddress.startsWith(pref)) {
									prefecture = pref;
									break;
								}
							}
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_PREFECTURE),
									prefecture);
						} else {
							// With AddressLine elements, Prefecture goes straight to EX24 and
							// City, Town, Other and Others are gathered by type; a repeated type
							// keeps its last value, and unrecognised types add unknown slots.
							Map<String, String> address = new HashMap<String, String>();
							for (Node addressLine : addressLineList) {
								if ("Prefecture".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_PREFECTURE),
											xc.getText(addressLine));
								} else if ("City".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									address.put("City", xc.getText(addressLine));
								} else if ("Town".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									address.put("Town", xc.getText(addressLine));
								} else if ("Other".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									address.put("Other", xc.getText(addressLine));
								} else if ("Others".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									address.put("Others", xc.getText(addressLine));
								} else {
									parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(addressLine));
									unknownIndex++;
								}
							}
							// Built as City + Town + Other, using Others only when no Other line
							// exists, with no separators. Example: City "Minato-ku", Town "Shiba",
							// Others "1-1" give "Minato-kuShiba1-1"; with both Other "A" and
							// Others "B", only "A" is used.
							StringBuilder sb = new StringBuilder();
							if (address.containsKey("City")) {
								sb.append(address.get("City"));
							}
							if (address.containsKey("Town")) {
								sb.append(address.get("Town"));
							}
							if (address.containsKey("Other")) {
								sb.append(address.get("Other"));
							} else if (address.containsKey("Others")) {
								sb.append(address.get("Others"));
							}
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_ADDRESS), sb.toString());
						}
					} else if ("Office".equals(xc.getAttribute(addressItem, "locationType"))) {
						List<Node> addressCodeList = xc.getNodeList(addressItem, "*[name()='AddressCode']");
						for (Node addressCode : addressCodeList) {
							if ("ZIP7".equals(xc.getAttribute(addressCode, "codeDomain"))) {
								parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_ZIPCODE), xc.getText(addressCode));
							} else {
								parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(addressCode));
								unknownIndex++;
							}
						}
						String fullAddress = xc.getText(addressItem, "*[name()='FullAddress']");
						parsedRecord.put(UNKNOWN + unknownIndex, fullAddress);
						unknownIndex++;
						List<Node> addressLineList = xc.getNodeList(addressItem, "*[name()='AddressLine']");
						String prefecture = "";
						if (addressLineList.size() == 0) {
							for (String pref : FgjDBStaticValues.prefectures()) {
								if (fullAddress.startsWith(pref)) {
									prefecture = pref;
									break;
								}
							}
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_PREFECTURE),
									prefecture);
						} else {
							Map<String, String> address = new HashMap<String, String>();
							for (Node addressLine : addressLineList) {
								if ("Prefecture".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_PREFECTURE),
											xc.getText(addressLine));
								} else if ("City".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									address.put("City", xc.getText(addressLine));
								} else if ("Town".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									address.put("Town", xc.getText(addressLine));
								} else if ("Other".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									address.put("Other", xc.getText(addressLine));
								} else if ("Others".equals(xc.getAttribute(addressLine, "addressLineType"))) {
									address.put("Others", xc.getText(addressLine));
								} else {
									parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(addressLine));
									unknownIndex++;
								}
							}
							StringBuilder sb = new StringBuilder();
							if (address.containsKey("City")) {
								sb.append(address.get("City"));
							}
							if (address.containsKey("Town")) {
								sb.append(address.get("Town"));
							}
							if (address.containsKey("Other")) {
								sb.append(address.get("Other"));
							} else if (address.containsKey("Others")) {
								sb.append(address.get("Others"));
							}
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_ADDRESS), sb.toString());
						}
					} else if ("Origin".equals(xc.getAttribute(addressItem, "locationType"))
							|| "Others".equals(xc.getAttribute(addressItem, "locationType"))
							|| "Unknown".equals(xc.getAttribute(addressItem, "locationType"))) {
						List<Node> addressCodeList = xc.getNodeList(addressItem, "*[name()='AddressCode']");
						for (Node addressCode : addressCodeList) {
							parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(addressCode));
							unknownIndex++;
						}
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(addressItem, "*[name()='FullAddress']"));
						unknownIndex++;
						List<Node> addressLineList = xc.getNodeList(addressItem, "*[name()='AddressLine']");
						for (Node addressLine : addressLineList) {
							parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(addressLine));
							unknownIndex++;
						}
					}
				}

				List<Node> occupationItemList = xc.getNodeList(contactXmlItem,
						"*[name()='Occupation']/*[name()='OccupationItem']");
				// Counts occupation items so that only the first one fills office fields.
				int i = 0;
				for (Node occupationItem : occupationItemList) {
					if (i == 0) {
						organizationNameNode = xc.getNode(occupationItem, "*[name()='OrganizationName']");
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_COMPANYNAME),
								xc.getText(organizationNameNode));
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_COMPANYNAMEREADING),
								xc.getAttribute(organizationNameNode, "pronunciation"));

						// The first item's department goes to an unknown slot, not SCTN; the
						// section fields come only from the Subject1 and Subject2 extension items.
						departmentNode = xc.getNode(occupationItem, "*[name()='Department']");
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(departmentNode));
						unknownIndex++;

						jobTitleNode = xc.getNode(occupationItem, "*[name()='JobTitle']");
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_TITLE), xc.getText(jobTitleNode));
					} else {
						// Each later occupation item adds six unknown slots: organization name,
						// its reading, department, its reading, job title, its reading.
						organizationNameNode = xc.getNode(occupationItem, "*[name()='OrganizationName']");
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(organizationNameNode));
						unknownIndex++;
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getAttribute(organizationNameNode, "pronunciation"));
						unknownIndex++;

						departmentNode = xc.getNode(occupationItem, "*[name()='Department']");
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(departmentNode));
						unknownIndex++;
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getAttribute(departmentNode, "pronunciation"));
						unknownIndex++;

						jobTitleNode = xc.getNode(occupationItem, "*[name()='JobTitle']");
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(jobTitleNode));
						unknownIndex++;
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getAttribute(jobTitleNode, "pronunciation"));
						unknownIndex++;
					}
					i++;
				}

				List<Node> phoneItemList = xc.getNodeList(contactXmlItem, "*[name()='Phone']/*[name()='PhoneItem']");
				// usage Private fills home tel, fax or mobile and usage Official fills the office
				// ones, chosen by phoneDevice; any other combination adds an unknown slot, and
				// repeats of a mapped combination overwrite, so the last wins.
				for (Node phoneItem : phoneItemList) {
					if ("Private".equals(xc.getAttribute(phoneItem, "usage"))) {
						if ("Phone".equals(xc.getAttribute(phoneItem, "phoneDevice"))) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_TEL), xc.getText(phoneItem));
						} else if ("Fax".equals(xc.getAttribute(phoneItem, "phoneDevice"))) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_FAX), xc.getText(phoneItem));
						} else if ("Cellular".equals(xc.getAttribute(phoneItem, "phoneDevice"))) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_MOBILE), xc.getText(phoneItem));
						} else {
							parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(phoneItem));
							unknownIndex++;
						}
					} else if ("Official".equals(xc.getAttribute(phoneItem, "usage"))) {
						if ("Phone".equals(xc.getAttribute(phoneItem, "phoneDevice"))) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_TEL), xc.getText(phoneItem));
						} else if ("Fax".equals(xc.getAttribute(phoneItem, "phoneDevice"))) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_FAX), xc.getText(phoneItem));
						} else if ("Cellular".equals(xc.getAttribute(phoneItem, "phoneDevice"))) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_MOBILE), xc.getText(phoneItem));
						} else {
							parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(phoneItem));
							unknownIndex++;
						}
					} else {
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(phoneItem));
						unknownIndex++;
					}
				}

				List<Node> emailItemList = xc.getNodeList(contactXmlItem, "*[name()='Email']/*[name()='EmailItem']");
				// Only the PC device maps to MALI or MAL2 by usage; other devices and usages add
				// unknown slots.
				for (Node emailItem : emailItemList) {
					if ("Private".equals(xc.getAttribute(emailItem, "usage"))) {
						if ("PC".equals(xc.getAttribute(emailItem, "emailDevice"))) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_MAIL), xc.getText(emailItem));
						} else {
							parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(emailItem));
							unknownIndex++;
						}
					} else if ("Official".equals(xc.getAttribute(emailItem, "usage"))) {
						if ("PC".equals(xc.getAttribute(emailItem, "emailDevice"))) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_MAIL), xc.getText(emailItem));
						} else {
							parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(emailItem));
							unknownIndex++;
						}
					} else {
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(emailItem));
						unknownIndex++;
					}
				}

				List<Node> instantMessagingItemList = xc.getNodeList(contactXmlItem,
						"*[name()='InstantMessaging']/*[name()='InstantMessagingItem']");
				// Instant messaging entries map to no field and always add unknown slots.
				for (Node instantMessagingItem : instantMessagingItemList) {
					parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(instantMessagingItem));
					unknownIndex++;
				}

				List<Node> webItemList = xc.getNodeList(contactXmlItem, "*[name()='Web']/*[name()='WebItem']");
				// Private web entries fill EX01, Official ones fill EX08, and the last of each
				// wins.
				for (Node webItem : webItemList) {
					if ("Private".equals(xc.getAttribute(webItem, "usage"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FAMILY_URI), xc.getText(webItem));
					} else if ("Official".equals(xc.getAttribute(webItem, "usage"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_URI), xc.getText(webItem));
					} else {
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(webItem));
						unknownIndex++;
					}
				}

				List<Node> extensionItemList = xc.getNodeList(contactXmlItem,
						"*[name()='Extension']" + "/*[name()='ExtensionItem']");
				// Counts NamesOfFamily items only, from 1: the first four fill NAM2 to NAM5 in
				// document order, and a fifth or later adds an unknown slot. Pronunciation and
				// Term items are matched by their digit, whatever the order of the name items.
				int index = 1;
				for (Node extensionItem : extensionItemList) {
					if ("NamesOfFamily".equals(xc.getAttribute(extensionItem, "name"))) {
						if (index == 1) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_NAME1),
									xc.getText(extensionItem));
						} else if (index == 2) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_NAME2),
									xc.getText(extensionItem));
						} else if (index == 3) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_NAME3),
									xc.getText(extensionItem));
						} else if (index == 4) {
							parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_NAME4),
									xc.getText(extensionItem));
						} else {
							parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(extensionItem));
							unknownIndex++;
						}
						index++;
					} else if ("Pronunciation1".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_READING1),
								xc.getText(extensionItem));
					} else if ("Term1".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_HONOR1),
								xc.getText(extensionItem));
					} else if ("Pronunciation2".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_READING2),
								xc.getText(extensionItem));
					} else if ("Term2".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_HONOR2),
								xc.getText(extensionItem));
					} else if ("Pronunciation3".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_READING3),
								xc.getText(extensionItem));
					} else if ("Term3".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_HONOR3),
								xc.getText(extensionItem));
					} else if ("Pronunciation4".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_READING4),
								xc.getText(extensionItem));
					} else if ("Term4".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.FamilyColumn.FAMILY_HONOR4),
								xc.getText(extensionItem));
					} else if ("Subject1".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_SECTION1),
								xc.getText(extensionItem));
					} else if ("Subject2".equals(xc.getAttribute(extensionItem, "name"))) {
						parsedRecord.put(CONTACT_XML_MAP.get(FgjFieldCode.OFFICE_SECTION2),
								xc.getText(extensionItem));
					} else {
						parsedRecord.put(UNKNOWN + unknownIndex, xc.getText(extensionItem));
						unknownIndex++;
					}
				}
				// Checked after the map is built: with max 1, the second item sets overLimit and
				// stops the loop, so at most max maps are stored.
				if (this.contactXmlParsedRecords.size() >= max) {
					this.setOverLimit(true);
					break;
				}
				// Stored only after restuff, so every map has the same leading columns.
				this.contactXmlParsedRecords.add(restuff(parsedRecord));
			}
		} catch (Exception e) {
			// Logged and swallowed; maps added before the failure stay in contactXmlParsedRecords.
			FgLogger.e(() -> "ERROR", e);
		}
	}

	/**
	 * Builds a new map with every CONTACT_XML_MAP column in that map's order, turning null or
	 * empty values into "", then appends unknown0, unknown1 and so on up to the first missing
	 * index. Example: with unknown0 to unknown2 present, all three follow the fixed columns. Keys
	 * of any other form are dropped.
	 */
	private LinkedHashMap<String, String> restuff(LinkedHashMap<String, String> parsedRecord) {
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		for (String key : CONTACT_XML_MAP.values()) {
			result.put(key, StringUtils.defaultIfEmpty(parsedRecord.get(key), ""));
		}
		for (int i = 0;; i++) {
			String key = UNKNOWN + i;
			if (!parsedRecord.containsKey(key)) {
				break;
			}
			result.put(key, StringUtils.defaultIfEmpty(parsedRecord.get(key), ""));
		}
		return result;
	}

	/**
	 * Prefix for leftover keys; joined with a decimal counter, as in unknown0, unknown1.
	 */
	private final String UNKNOWN = "unknown";

	/**
	 * ファイルのエンコードがUTF-8だった場合、BOMを判別し読み飛ばす
	 * 
	 * @param in
	 * @param charSet
	 * @return
	 * @throws Exception
	 */
	public static InputStream skipUTF8BOM(InputStream in, String charSet) throws Exception {
		// Only the name UTF-8, in any letter case, triggers the check; other spellings and
		// charsets get the stream back untouched.
		if (charSet.toUpperCase().equals("UTF-8")) {
			// mark and reset need mark support, so the stream may be wrapped; callers must read
			// from the returned stream, not the one passed in.
			if (!in.markSupported()) {
				in = new BufferedInputStream(in);
			}
			// A limit of three covers the three bytes read before reset.
			in.mark(3);// 念のためサイズを設定
			// If fewer than three bytes are available without blocking, nothing is read and the
			// stream stays at its start.
			if (in.available() >= 3) {
				byte[] bom = new byte[3];
				in.read(bom, 0, 3);
				// When the three bytes are the UTF-8 BOM they stay consumed; otherwise the stream
				// goes back to the mark so no data is lost.
				if (!((bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) && (bom[2] == (byte) 0xBF))) {
					// UTF-8のBOMがない場合は、マーク前に戻す
					in.reset();
				}
			}
		}
		return in;
	}

	/**
	 * Counts every occurrence of chr with no notion of escaping, so a doubled quote counts as two,
	 * which keeps the parity logic of the parsers consistent.
	 */
	private int countQuotation(String str, char chr) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == chr) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds seqnum to the list for field itemnum unless it is already there, keeping insertion
	 * order; itemnum must lie within FIELD_CODES. Example: registering 5 twice for item 3 leaves a
	 * single 5.
	 */
	public void regSequence(int seqnum, int itemnum) {
		if (!checkInclude(seqnum, itemnum)) {
			ArrayList<Integer> item = Items.get(itemnum);
			item.add(seqnum);
		}
	}

	/**
	 * Removes the most recently added entry, not a given sequence number; an empty list is left as
	 * is.
	 */
	public void delSequence(int itemnum) {
		ArrayList item = Items.get(itemnum);
		if (item.size() > 0) {
			item.remove(item.size() - 1);
		}
	}

	/**
	 * Linear scan; each Integer is unboxed before comparison, so values compare numerically rather
	 * than by identity.
	 */
	public boolean checkInclude(int seqnum, int itemnum) {
		ArrayList<Integer> item = Items.get(itemnum);
		for (int i = 0; i < item.size(); i++) {
			if (seqnum == item.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the live list; after parseJAD, index 0 holds the header row.
	 */
	public ArrayList<ArrayList<String>> getParsedRecords() {
		return parsedRecords;
	}

	public ArrayList<LinkedHashMap<String, String>> getContactXmlParsedRecords() {
		return contactXmlParsedRecords;
	}

	public int getParsedRecordSize() {
		return parsedRecords.size();
	}

	public int getContactXmlParsedRecordSize() {
		return contactXmlParsedRecords.size();
	}

	/**
	 * Returns the live list of per-field lists, indexed like FIELD_CODES.
	 */
	public ArrayList getItems() {
		return Items;
	}

	/**
	 * 項目の種類数
	 * 
	 * @return
	 */
	public int getItemsCount() {
		return Items.size();
	}

	/**
	 * row番目の項目について登場回数をカウント.
	 * 
	 * @param row
	 * @return
	 */
	public int getItemCount(int row) {
		return Items.get(row).size();
	}

	/**
	 * row番目の項目についてn番目のデータが格納された行番号が格納さる。 n=0から。
	 * 
	 * @param row
	 * @param n
	 * @return
	 */
	public int getItemValue(int row, int n) {
		// Throws IndexOutOfBoundsException when n is not below getItemCount(row).
		int value = Items.get(row).get(n);
		return value;
	}

	public String getItemHeader(int row) {
		// Display name of the field at row, the same position as the JAD header of
		// getJADHeader(row).
		return FIELD_CODES[row].getFieldName();
	}

	public String getItemKey(int row) {
		return FIELD_CODES[row].getFieldCode();
	}

	/**
	 * デバッグ用
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// The relative file name resolves against the working directory, and the parsed records
		// are discarded.
		ImportData importData = new ImportData();
		importData.parseCSV(new File("Book1.csv"), "CSV", "UTF-8", 20000);
	}

	/** JAD ImportDataフィールド対比表 MAP */
	private static final LinkedHashMap<String, FgjFieldCode> JAD_MAP;

	/**
	 * Returns the shared static map itself; it is a LinkedHashMap, so iteration follows insertion
	 * order even through the HashMap type.
	 */
	public HashMap<String, FgjFieldCode> getJadMap() {
		return JAD_MAP;
	}

	static {
		// Maps each JAD code to its field code; the supplementary address codes have no entry,
		// matching the header that parseJAD builds without them.
		JAD_MAP = new LinkedHashMap<String, FgjFieldCode>();
		JAD_MAP.put(JAddressKey.NAME, FgjFieldCode.FULLNAME);
		JAD_MAP.put(JAddressKey.NAME_READING, FgjFieldCode.FULLNAMEREADING);
		JAD_MAP.put(JAddressKey.MAIDEN_NAME, FgjFieldCode.MAIDENNAME);
		JAD_MAP.put(JAddressKey.HONOR, FgjFieldCode.TERM);

		JAD_MAP.put(JAddressKey.ZIPCODE, FgjFieldCode.FAMILY_ZIPCODE);
		JAD_MAP.put(JAddressKey.PREFECTURE, FgjFieldCode.FAMILY_PREFECTURE);
		JAD_MAP.put(JAddressKey.ADDRESS, FgjFieldCode.FAMILY_ADDRESS);
		JAD_MAP.put(JAddressKey.TEL, FgjFieldCode.FAMILY_TEL);
		JAD_MAP.put(JAddressKey.FAX, FgjFieldCode.FAMILY_FAX);
		JAD_MAP.put(JAddressKey.MOBILE, FgjFieldCode.FAMILY_MOBILE);
		JAD_MAP.put(JAddressKey.MAIL, FgjFieldCode.FAMILY_MAIL);
		JAD_MAP.put(JAddressKey.URL, FgjFieldCode.FAMILY_URI);

		JAD_MAP.put(JAddressKey.FAMILY_NAME1, FgjFieldCode.FamilyColumn.FAMILY_NAME1);
		JAD_MAP.put(JAddressKey.FAMILY_READING1, FgjFieldCode.FamilyColumn.FAMILY_READING1);
		JAD_MAP.put(JAddressKey.FAMILY_HONOR1, FgjFieldCode.FamilyColumn.FAMILY_HONOR1);

		JAD_MAP.put(JAddressKey.FAMILY_NAME2, FgjFieldCode.FamilyColumn.FAMILY_NAME2);
		JAD_MAP.put(JAddressKey.FAMILY_READING2, FgjFieldCode.FamilyColumn.FAMILY_READING2);
		JAD_MAP.put(JAddressKey.FAMILY_HONOR2, FgjFieldCode.FamilyColumn.FAMILY_HONOR2);

		JAD_MAP.put(JAddressKey.FAMILY_NAME3, FgjFieldCode.FamilyColumn.FAMILY_NAME3);
		JAD_MAP.put(JAddressKey.FAMILY_READING3, FgjFieldCode.FamilyColumn.FAMILY_READING3);
		JAD_MAP.put(JAddressKey.FAMILY_HONOR3, FgjFieldCode.FamilyColumn.FAMILY_HONOR3);

		JAD_MAP.put(JAddressKey.FAMILY_NAME4, FgjFieldCode.FamilyColumn.FAMILY_NAME4);
		JAD_MAP.put(JAddressKey.FAMILY_READING4, FgjFieldCode.FamilyColumn.FAMILY_READING4);
		JAD_MAP.put(JAddressKey.FAMILY_HONOR4, FgjFieldCode.FamilyColumn.FAMILY_HONOR4);

		JAD_MAP.put(JAddressKey.OFFICE_NAME, FgjFieldCode.OFFICE_COMPANYNAME);
		JAD_MAP.put(JAddressKey.OFFICE_READING, FgjFieldCode.OFFICE_COMPANYNAMEREADING);

		JAD_MAP.put(JAddressKey.OFFICE_SECTION1, FgjFieldCode.OFFICE_SECTION1);
		JAD_MAP.put(JAddressKey.OFFICE_SECTION2, FgjFieldCode.OFFICE_SECTION2);
		JAD_MAP.put(JAddressKey.OFFICE_TITLE, FgjFieldCode.OFFICE_TITLE);

		JAD_MAP.put(JAddressKey.OFFICE_ZIPCODE, FgjFieldCode.OFFICE_ZIPCODE);
		JAD_MAP.put(JAddressKey.OFFICE_PREFECTURE, FgjFieldCode.OFFICE_PREFECTURE);
		JAD_MAP.put(JAddressKey.OFFICE_ADDRESS, FgjFieldCode.OFFICE_ADDRESS);
		JAD_MAP.put(JAddressKey.OFFICE_TEL, FgjFieldCode.OFFICE_TEL);
		JAD_MAP.put(JAddressKey.OFFICE_FAX, FgjFieldCode.OFFICE_FAX);
		JAD_MAP.put(JAddressKey.OFFICE_MOBILE, FgjFieldCode.OFFICE_MOBILE);
		JAD_MAP.put(JAddressKey.OFFICE_MAIL, FgjFieldCode.OFFICE_MAIL);
		JAD_MAP.put(JAddressKey.OFFICE_URL, FgjFieldCode.OFFICE_URI);
	}

	/**
	 * Reverse mapping from field code to JAD code; its insertion order sets the column order of
	 * every map restuff builds, and parseXML stores its values under these JAD codes.
	 */
	private static final LinkedHashMap<FgjFieldCode, String> CONTACT_XML_MAP;
	static {
		CONTACT_XML_MAP = new LinkedHashMap<FgjFieldCode, String>();
		CONTACT_XML_MAP.put(FgjFieldCode.FULLNAME, JAddressKey.NAME);
		CONTACT_XML_MAP.put(FgjFieldCode.FULLNAMEREADING, JAddressKey.NAME_READING);
		CONTACT_XML_MAP.put(FgjFieldCode.MAIDENNAME, JAddressKey.MAIDEN_NAME);
		CONTACT_XML_MAP.put(FgjFieldCode.TERM, JAddressKey.HONOR);

		CONTACT_XML_MAP.put(FgjFieldCode.FAMILY_ZIPCODE, JAddressKey.ZIPCODE);
		CONTACT_XML_MAP.put(FgjFieldCode.FAMILY_PREFECTURE, JAddressKey.PREFECTURE);
		CONTACT_XML_MAP.put(FgjFieldCode.FAMILY_ADDRESS, JAddressKey.ADDRESS);
		CONTACT_XML_MAP.put(FgjFieldCode.FAMILY_TEL, JAddressKey.TEL);
		CONTACT_XML_MAP.put(FgjFieldCode.FAMILY_FAX, JAddressKey.FAX);
		CONTACT_XML_MAP.put(FgjFieldCode.FAMILY_MOBILE, JAddressKey.MOBILE);
		CONTACT_XML_MAP.put(FgjFieldCode.FAMILY_MAIL, JAddressKey.MAIL);
		CONTACT_XML_MAP.put(FgjFieldCode.FAMILY_URI, JAddressKey.URL);

		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_NAME1, JAddressKey.FAMILY_NAME1);
		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_READING1, JAddressKey.FAMILY_READING1);
		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_HONOR1, JAddressKey.FAMILY_HONOR1);

		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_NAME2, JAddressKey.FAMILY_NAME2);
		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_READING2, JAddressKey.FAMILY_READING2);
		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_HONOR2, JAddressKey.FAMILY_HONOR2);

		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_NAME3, JAddressKey.FAMILY_NAME3);
		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_READING3, JAddressKey.FAMILY_READING3);
		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_HONOR3, JAddressKey.FAMILY_HONOR3);

		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_NAME4, JAddressKey.FAMILY_NAME4);
		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_READING4, JAddressKey.FAMILY_READING4);
		CONTACT_XML_MAP.put(FgjFieldCode.FamilyColumn.FAMILY_HONOR4, JAddressKey.FAMILY_HONOR4);

		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_COMPANYNAME, JAddressKey.OFFICE_NAME);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_COMPANYNAMEREADING, JAddressKey.OFFICE_READING);

		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_SECTION1, JAddressKey.OFFICE_SECTION1);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_SECTION2, JAddressKey.OFFICE_SECTION2);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_TITLE, JAddressKey.OFFICE_TITLE);

		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_ZIPCODE, JAddressKey.OFFICE_ZIPCODE);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_PREFECTURE, JAddressKey.OFFICE_PREFECTURE);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_ADDRESS, JAddressKey.OFFICE_ADDRESS);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_TEL, JAddressKey.OFFICE_TEL);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_FAX, JAddressKey.OFFICE_FAX);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_MOBILE, JAddressKey.OFFICE_MOBILE);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_MAIL, JAddressKey.OFFICE_MAIL);
		CONTACT_XML_MAP.put(FgjFieldCode.OFFICE_URI, JAddressKey.OFFICE_URL);
	}

	public static LinkedHashMap<FgjFieldCode, String> getContactXmlColumnMap() {
		// Returns the shared static map itself, not a copy.
		return CONTACT_XML_MAP;
	}

	public boolean isOverLimit() {
		// True only when the most recent parse stopped at its max; every parser clears it at the
		// start.
		return overLimit;
	}

	public void setOverLimit(boolean b) {
		this.overLimit = b;
	}
}
