/*
 * Loads, edits and saves an address book stored as a ZIP archive of XML files. open unzips the
 * archive next to itself, reads either the numbered files addressbook_001.xml onward or a single
 * addressbook.xml, and turns each XML record into a FgjNativeRecord. Each record is inserted into
 * a list kept sorted by kana row, name reading, full name and record ID, and a snapshot list keeps
 * the records as loaded. Edits go through addRecord, updateRecord and removeRecord, which keep
 * that order and set the modified flag. save splits the list into 20 numbered XML files of at most
 * 1000 records each and zips them back over the archive. close clears all state; the kana row
 * dictionary is static and shared by every instance.
 */
package jp.co.gartalin.fgj.db;

import com.sun.istack.internal.Nullable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.db.dataset.FgjFamilyGroup;
import jp.co.gartalin.fgj.db.dataset.FgjOfficeGroup;
import jp.co.gartalin.fgj.db.dataset.FgjPersonalData;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.db.xml.FgjAddress;
import jp.co.gartalin.fgj.db.xml.FgjAddressBook;
import jp.co.gartalin.fgj.db.xml.FgjFamily;
import jp.co.gartalin.fgj.db.xml.FgjJointSignature;
import jp.co.gartalin.fgj.db.xml.FgjName;
import jp.co.gartalin.fgj.db.xml.FgjOffice;
import jp.co.gartalin.fgj.db.xml.FgjPerson;
import jp.co.gartalin.fgj.db.xml.FgjRecord;
import jp.co.gartalin.fgj.util.AddressBookRecordComparator;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FileToolkit;

import org.xml.sax.SAXException;

/**
 * FGJデータベース制御クラス
 */
public class FgjNativeDB {

	/**
	 * .fja ファイル拡張子
	 */
	public static final String FILE_EXT = "fja";
	/**
	 * Base name of the XML entries: open and save build the numbered names from the part before
	 * the dot plus "_NNN", and open reads the plain name only when no numbered file exists.
	 */
	public static final String FILE_XML = "addressbook.xml";
	/**
	 * Used to URL-decode and URL-encode the free-form address text and as the encoding named in
	 * the XML declaration that save writes.
	 */
	public static final String FILE_ENCODE = "UTF-8";
	/**
	 * インデックス名:50音
	 */
	public static final String INDEXNAME_50ON = "index_50";
	/**
	 * インデックス登録順:あ行
	 */
	public static final int INDEX_A = 1;
	/**
	 * インデックス登録順:か行
	 */
	public static final int INDEX_KA = 2;
	/**
	 * インデックス登録順:さ行
	 */
	public static final int INDEX_SA = 3;
	/**
	 * インデックス登録順:た行
	 */
	public static final int INDEX_TA = 4;
	/**
	 * インデックス登録順:な行
	 */
	public static final int INDEX_NA = 5;
	/**
	 * インデックス登録順:は行
	 */
	public static final int INDEX_HA = 6;
	/**
	 * インデックス登録順:ま行
	 */
	public static final int INDEX_MA = 7;
	/**
	 * インデックス登録順:や行
	 */
	public static final int INDEX_YA = 8;
	/**
	 * インデックス登録順:ら行
	 */
	public static final int INDEX_RA = 9;
	/**
	 * インデックス登録順:わ行
	 */
	public static final int INDEX_WA = 10;
	/**
	 * インデックス登録順:その他
	 */
	public static final int INDEX_OTHERS = 0;

	// インデックス字毎の配列
	private static ArrayList<List<String>> indexDictionary = null;
	/**
	 * Each row table lists first characters that setIndexCode maps to one row: hiragana,
	 * full-width katakana, half-width katakana and, where present, small and voiced forms. The
	 * order in which the constructor adds the tables to indexDictionary gives the codes 1 to 10.
	 */
	private static final String[] LETTER_A = { "あ", "い", "う", "え",
			"お", "ア", "イ", "ウ", "エ", "オ", "ｱ", "ｲ", "ｳ", "ｴ", "ｵ", "ぁ", "ぃ", "ぅ", "ぇ", "ぉ", "ァ", "ィ", "ゥ", "ェ", "ォ", "ｧ", "ｨ", "ｩ", "ｪ", "ｫ" };
	private static final String[] LETTER_KA = { "か", "き", "く", "け", "こ",
			"カ", "キ", "ク", "ケ", "コ", "ｶ", "ｷ", "ｸ", "ｹ", "ｺ", "が", "ぎ", "ぐ", "げ", "ご",
			"ガ", "ギ", "グ", "ゲ", "ゴ" };
	private static final String[] LETTER_SA = { "さ", "し", "す", "せ", "そ",
			"サ", "シ", "ス", "セ", "ソ", "ｻ", "ｼ", "ｽ", "ｾ", "ｿ", "ざ", "じ", "ず", "ぜ", "ぞ",
			"ザ", "ジ", "ズ", "ゼ", "ゾ" };
	private static final String[] LETTER_TA = { "た", "ち", "つ", "て", "と",
			"タ", "チ", "ツ", "テ", "ト", "ﾀ", "ﾁ", "ﾂ", "ﾃ", "ﾄ", "だ", "ぢ", "づ", "で", "ど",
			"ダ", "ヂ", "ヅ", "デ", "ド" };
	private static final String[] LETTER_NA = { "な", "に", "ぬ", "ね", "の",
			"ナ", "ニ", "ヌ", "ネ", "ノ", "ﾅ", "ﾆ", "ﾇ", "ﾈ", "ﾉ" };
	private static final String[] LETTER_HA = { "は", "ひ", "ふ", "へ", "ほ",
			"ハ", "ヒ", "フ", "ヘ", "ホ", "ば", "び", "ぶ", "べ", "ぼ",
			"バ", "ビ", "ブ", "ベ", "ボ", "ぱ", "ぴ", "ぷ", "ぺ", "ぽ", "パ", "ピ", "プ", "ペ", "ポ",
			"ﾊ", "ﾋ", "ﾌ", "ﾍ", "ﾎ" };
	private static final String[] LETTER_MA = { "ま", "み", "む", "め", "も",
			"マ", "ミ", "ム", "メ", "モ", "ﾏ", "ﾐ", "ﾑ", "ﾒ", "ﾓ" };
	private static final String[] LETTER_YA = { "や", "ゆ", "よ", "ヤ", "ユ",
			"ヨ", "ﾔ", "ﾕ", "ﾖ", "ゃ", "ゅ", "ょ", "ャ", "ュ", "ョ", "ｬ", "ｭ", "ｮ" };
	private static final String[] LETTER_RA = { "ら", "り", "る", "れ", "ろ",
			"ラ", "リ", "ル", "レ", "ロ", "ﾗ", "ﾘ", "ﾙ", "ﾚ", "ﾛ" };
	private static final String[] LETTER_WA = { "わ", "ゑ", "ゐ", "を", "ん",
			"ワ", "ヱ", "ヰ", "ヲ", "ン", "ﾜ", "ｦ", "ﾝ" };

	/**
	 * Per-row record counts: slot 0 counts INDEX_OTHERS and slots 1 to 10 count the kana rows, so
	 * the length is dictionary size + 1 = 11. Only getIndexsCount refills it, and only while the
	 * modified flag is set.
	 */
	private int [] indexs = null;

	// 最初に確保するレコード数
	private int initialRecordCount = 100;

	// DBインスタンス
	private File fjaFile = null;
	// 全レコードを返す(未読込時は空リスト)
	public List<FgjNativeRecord> getAllRecords() {
		// Returns the live sorted list, so callers see later edits. Before anything is loaded it
		// returns a fresh empty list, and additions to that list are not kept.
		return Optional.ofNullable(this.records).orElse(new ArrayList<>());
	}
	// 操作レコードの添字
	private int recordPos = -1;
	// 最大レコードID(レコード追加時に自動採番)
	private long lastRecordID = 0;
	// 編集状態フラグ
	private boolean isModified = false;
	// 保存状態フラグ
	private boolean isSaved = false;

	/** アドレス情報リスト */
	private List<FgjNativeRecord> records = null;

	/** アドレス情報のSnapShotリスト */
	private List<FgjNativeRecord> snapshotRecords = null;

	/**
	 * Upper bound on numbered XML files that open reads, and the exact number of files that save
	 * writes; with MAX_RECODE_FJA this caps a saved book at 20 × 1000 = 20000 records.
	 */
	private static final int MAX_SERIAL_NUMBER_FJA_FILE = 20;
//	20 files X 1000 records (Max) = 20000
	private static final int MAX_RECODE_FJA = 1000;
	/**
	 * レコードリスト比較クラス
	 */
	private final Comparator<FgjNativeRecord> RecordComparator = new Comparator<FgjNativeRecord>() {
		// Defines the order of records: kana row first, then name reading, then full name, then
		// record ID. getRecordPos uses it for binary search, so the list must stay sorted by it.
		public int compare(FgjNativeRecord o1, FgjNativeRecord o2) {
			int index1 = (Integer) o1.getIndex(INDEXNAME_50ON);
			int index2 = (Integer) o2.getIndex(INDEXNAME_50ON);

			// INDEX_OTHERS is 0; remapping it to Integer.MAX_VALUE places records whose reading
			// starts with no listed kana after the わ row rather than before the あ row.
			if (index1 == INDEX_OTHERS) {
				index1 = Integer.MAX_VALUE;
			}
			if (index2 == INDEX_OTHERS) {
				index2 = Integer.MAX_VALUE;
			}

			// Worked example: a か row record (2) against a さ row record (3) gives 2 − 3 = −1, so
			// the か record sorts first. Only an equal row falls through to the name comparisons.
			int result = index1 - index2;
			if (result == 0) {
				String nameReading1 = o1.getPersonalData()
						.getFullNameReading();
				String nameReading2 = o2.getPersonalData()
						.getFullNameReading();
				// Two records compare equal only when row, reading, full name and ID all match.
				// This lets binarySearch locate one specific stored record.
				result = nameReading1.compareTo(nameReading2);

				if (result == 0) {
					String name1 = o1.getPersonalData().getFullName();
					String name2 = o2.getPersonalData().getFullName();
					result = name1.compareTo(name2);

					if (result == 0) {
						// IDs are narrowed to int before subtracting, so the final tie-break works
						// on the low 32 bits of the long IDs.
						int recordID1 = (int)o1.getRecordID();
						int recordID2 = (int)o2.getRecordID();
						result = recordID1 - recordID2;
					}
				}
			}
			return result;
		}
	};

	/**
	 * コンストラクタ
	 * 
	 * @param initialRecordCount
	 *            初期レコード確保数
	 */
	public FgjNativeDB(int initialRecordCount)
	{
		// indexDictionary is static and built only by the first instance. The order of the add
		// calls must match INDEX_A to INDEX_WA, because setIndexCode turns a list position n into
		// code n + 1.
		this.initialRecordCount = initialRecordCount;
		if (indexDictionary == null) {
			indexDictionary = new ArrayList<List<String>>(10);
			indexDictionary.add(Arrays.asList(LETTER_A));
			indexDictionary.add(Arrays.asList(LETTER_KA));
			indexDictionary.add(Arrays.asList(LETTER_SA));
			indexDictionary.add(Arrays.asList(LETTER_TA));
			indexDictionary.add(Arrays.asList(LETTER_NA));
			indexDictionary.add(Arrays.asList(LETTER_HA));
			indexDictionary.add(Arrays.asList(LETTER_MA));
			indexDictionary.add(Arrays.asList(LETTER_YA));
			indexDictionary.add(Arrays.asList(LETTER_RA));
			indexDictionary.add(Arrays.asList(LETTER_WA));
		}
		// Each instance gets its own count array sized for the ten rows plus the INDEX_OTHERS
		// slot.
		indexs = new int[indexDictionary.size() + 1];

	}

	/**
	 * コンストラクタ
	 */
	public FgjNativeDB() {
		// Starts with room for 100 records in the list.
		this(100);
	}

	/**
	 * 既存の.fjaファイル(ZIP形式ファイル)を読み込み、DBファイルを開く。
	 * returnOpenResult = true:ファイル読み込み参照成功 false:読み込み失敗
	 * 
	 * @param filePath
	 *            DBファイルのフルパス
	 * @return 処理結果
	 */
	public boolean open(String filePath)
	{
		// On success the sorted list and the snapshot both hold every record read, the position is
		// 0 (or −1 when empty), and the modified flag is false. On failure fjaFile is cleared so
		// isOpened reports false.
		FgLogger.v(() -> new StringBuilder("FgjNativeDB#open. filePath=").append(filePath).toString());

		String add1 = null;
		String add2 = null;

		// 既に開いている場合は処理を中止
		if (this.isOpened(filePath)) {
			// The same path, compared as an exact string, returns true without reloading, so
			// unsaved edits in memory are kept.
			return true;
		}
		this.fjaFile = new File(filePath);
		if (!this.fjaFile.exists()) {
			// ファイルが無い
			return false;
		}

		String parentDir = fjaFile.getParent();
		// The archive is extracted into its own directory. The loop below deletes each extracted
		// XML file once it has been read.
		FileToolkit.unzipFiles(fjaFile,parentDir);
		// Element 1 of the array returned for FILE_XML is taken as the extension and reused in
		// every numbered name.
		String ext = FileToolkit.getExtension(FILE_XML)[1];
		File targetXmlFile = new File( parentDir + File.separator
				+ FILE_XML.substring(0, FILE_XML.lastIndexOf(".")) + "_001"
				+ "." + ext);
		// Whether addressbook_001.xml exists decides the layout. If it exists, numbered files are
		// read in turn, up to 20. If not, the loop runs once and reads the single addressbook.xml.
		boolean oldFileFlg = false;
		int fileNum;
		if(targetXmlFile.exists())
		{
			fileNum = MAX_SERIAL_NUMBER_FJA_FILE;
			oldFileFlg = false;
		}
		else
		{
			fileNum = 1;
			oldFileFlg = true;
		}
		boolean result = true;
		FgjAddressBook xmlBook = null;
		File xmlFile = null;
		// A fresh synchronized list replaces any previous records. The snapshot is a plain list
		// filled in step with it.
		this.records = Collections.synchronizedList(new ArrayList<FgjNativeRecord>(
				this.initialRecordCount));
		this.snapshotRecords = new ArrayList<FgjNativeRecord>();
		try
		{
			for(int i = 1; i <= fileNum; i++)
			{
				String xmlFileName = null;
				if(oldFileFlg)
					xmlFileName = FILE_XML;
				else
				{
					// Zero padding to three digits: i = 7 gives addressbook_007.xml and i = 12
					// gives addressbook_012.xml. This matches the %03d name that save writes.
					if(i < 10)
					{
						xmlFileName = FILE_XML.substring(0, FILE_XML.lastIndexOf(".")) + "_00" + i + "." +ext;
					}
					else
					{
						xmlFileName = FILE_XML.substring(0, FILE_XML.lastIndexOf(".")) + "_0" + i + "." +ext;
					}
				}
				xmlFile = new File(this.fjaFile.getParent() +
						File.separator + xmlFileName);
				result = true;
				// Reading stops at the first missing number, so files after a gap are not loaded.
				if(!xmlFile.exists())
					break;
				FileInputStream input = new FileInputStream(xmlFile);
				xmlBook = new FgjAddressBook(input);
				for (int index = 0; index < xmlBook.sizeRecord(); index++) {
					FgjRecord xmlRecord = xmlBook.getRecord(index);
					FgjNativeRecord record = new FgjNativeRecord(xmlRecord.getRecordId());
					// 日時設定
					// Cal 【create】
					GregorianCalendar dateCreate = new GregorianCalendar();
					dateCreate.setTimeInMillis(xmlRecord.getCreateDate()
							.getTime());
					record.getRecordAttributes().setCreateDate(dateCreate);
					// Cal 【access】
					GregorianCalendar dateAccess = new GregorianCalendar();
					dateAccess.setTimeInMillis(xmlRecord.getAccessDate()
							.getTime());
					record.getRecordAttributes().setLastAccessDate(dateAccess);
					// Cal 【update】
					GregorianCalendar dateUpdate = new GregorianCalendar();
					dateUpdate.setTimeInMillis(xmlRecord.getUpdateDate()
							.getTime());
					record.getRecordAttributes().setLastUpdateDate(dateUpdate);
					// Cal 【synchro】
					GregorianCalendar dateSync = new GregorianCalendar();
					dateSync.setTimeInMillis(xmlRecord.getSynchroDate()
							.getTime());
					record.getRecordAttributes().setLastSyncDate(dateSync);
					// 送信元デバイス
					record.getRecordAttributes().setSenderType(
							Integer.valueOf(xmlRecord.getSenderType()));
					// 氏名
					record.getPersonalData().setFullName(
							xmlRecord.getName().getPerson().getFullname());
					record.getPersonalData().setFullNameReading(
							xmlRecord.getName().getPerson().getFullnamereading());
					record.getPersonalData().setTerm(
							xmlRecord.getName().getPerson().getTerm());
					record.getPersonalData().setMaidenName(
							xmlRecord.getName().getPerson().getMaidenname());

					// 住所(印刷フラグ)
					boolean printFamily = false;
					boolean printOffice = false;
					for (int n = 0; n < xmlRecord.sizeAddress(); n++)
					{
						// Only the address types "family" and "office" are read; any other type is
						// skipped. Each one's printable flag is kept and merged into the print
						// type after the loop.
						if (xmlRecord.getAddress(n).getType().compareTo("family") == 0)
						{
							printFamily = xmlRecord.getAddress(n).getPrintable();
							// 家族グループ取得
							FgjFamilyGroup family = new FgjFamilyGroup();
							family.setZipCode(xmlRecord.getAddress(n).getZipcode());
							family.setPrefecture(xmlRecord.getAddress(n).getPrefecture());
							// When addressOther is present it is URL-decoded as is. Otherwise
							// address1 is joined with the URL-decoded address2. save writes only
							// addressOther, so the second branch applies only to files whose
							// address has no addressOther.
							if (xmlRecord.getAddress(n).getAddressOtherAsString() != null)
							{
								family.setAddressOther(URLDecoder.decode(xmlRecord.getAddress(n).getAddressOtherAsString(),FILE_ENCODE));
							}
							else
							{
								add1 = "";
								add2 = "";
								add1 = xmlRecord.getAddress(n).getAddress1();
								add2 = URLDecoder.decode(xmlRecord.getAddress(n).getAddress2AsString(),FILE_ENCODE);
								family.setAddressOther(add1 + add2);
							}

							// 個人連絡先(家族)
							record.setContactData(new Integer(4097), xmlRecord
									.getAddress(n).getTel());
							record.setContactData(new Integer(4161), xmlRecord
									.getAddress(n).getTelChk());
							record.setContactData(new Integer(4100), xmlRecord
									.getAddress(n).getFax());
							record.setContactData(new Integer(4164), xmlRecord
									.getAddress(n).getFaxChk());
							record.setContactData(new Integer(4104), xmlRecord
									.getAddress(n).getMobile());
							record.setContactData(new Integer(4168), xmlRecord
									.getAddress(n).getMobileChk());
							record.setContactData(new Integer(4112), xmlRecord
									.getAddress(n).getMail());
							record.setContactData(new Integer(4176), xmlRecord
									.getAddress(n).getMailChk());
							record.setContactData(new Integer(4128), xmlRecord
									.getAddress(n).getUri());
							record.setContactData(new Integer(4192), xmlRecord
									.getAddress(n).getUriChk());

							// The content of a "family" address is expected to be an FgjFamily;
							// any other type here throws ClassCastException, which is not caught.
							FgjFamily xmlFamily = (FgjFamily) xmlRecord.getAddress(n)
									.getContent();
							for (int m = 0; m < xmlFamily.sizeJointSignature(); m++)
							{
								FgjPersonalData member = new FgjPersonalData();
								member.setFullName(xmlFamily.getJointSignature(m).getPerson()
										.getFullname());
								member.setFullNameReading(xmlFamily.getJointSignature(m).getPerson()
										.getFullnamereading());
								member.setTerm(xmlFamily.getJointSignature(m).getPerson()
										.getTerm());
								member.setMaidenName(xmlFamily.getJointSignature(m).getPerson()
										.getMaidenname());
								member.setPrinting(xmlFamily.getJointSignature(m).getDisplay());
								// Members are placed by their stored order number. save renumbers
								// them from 0 in list order.
								family.addMember(xmlFamily.getJointSignature(m).getOrderNo(), member);
								member = null;
							}
							record.setGroupData("family", family);
							xmlFamily = null;
							family = null;
						}
						else if (xmlRecord.getAddress(n).getType().compareTo("office") == 0)
						{
							printOffice = xmlRecord.getAddress(n).getPrintable();
							// 会社グループ取得
							FgjOfficeGroup office = new FgjOfficeGroup();
							office.setZipCode(xmlRecord.getAddress(n).getZipcode());
							office.setPrefecture(xmlRecord.getAddress(n).getPrefecture());
							if (xmlRecord.getAddress(n).getAddressOtherAsString() != null)
							{
								office.setAddressOther(URLDecoder.decode(xmlRecord.getAddress(n).getAddressOtherAsString(),FILE_ENCODE));
							}
							else
							{
								add1 = "";
								add2 = "";
								add1 = xmlRecord.getAddress(n).getAddress1();
								add2 = URLDecoder.decode(xmlRecord.getAddress(n).getAddress2AsString(),FILE_ENCODE);
								office.setAddressOther(add1 + add2);
							}

							FgjOffice xmlOffice = (FgjOffice) xmlRecord.getAddress(n)
									.getContent();
							office.setCompanyName(xmlOffice.getCampanyname());
							office.setCompanyNameReading(xmlOffice.getCampanynameReading());
							office.setSection1(xmlOffice.getSection1());
							office.setSection1Chk(xmlOffice.getSection1Chk());
							office.setSection2(xmlOffice.getSection2());
							office.setSection2Chk(xmlOffice.getSection2Chk());
							office.setTitle(xmlOffice.getTitle());
							office.setTitleChk(xmlOffice.getTitleChk());

							// 個人連絡先(会社)
							record.setContactData(new Integer(8193), xmlRecord
									.getAddress(n).getTel());
							record.setContactData(new Integer(8257), xmlRecord
									.getAddress(n).getTelChk());
							record.setContactData(new Integer(8196), xmlRecord
									.getAddress(n).getFax());
							record.setContactData(new Integer(8260), xmlRecord
									.getAddress(n).getFaxChk());
							record.setContactData(new Integer(8200), xmlRecord
									.getAddress(n).getMobile());
							record.setContactData(new Integer(8264), xmlRecord
									.getAddress(n).getMobileChk());
							record.setContactData(new Integer(8208), xmlRecord
									.getAddress(n).getMail());
							record.setContactData(new Integer(8272), xmlRecord
									.getAddress(n).getMailChk());
							record.setContactData(new Integer(8224), xmlRecord
									.getAddress(n).getUri());
							record.setContactData(new Integer(8288), xmlRecord
									.getAddress(n).getUriChk());
							record.setGroupData("office", office);

							xmlOffice = null;
							office = null;
						}
					}
					// Print type is a bit mask: 1 for family and 2 for office, so both printable
					// gives 3. save splits it back with & 1 and & 2.
					int printing = 0;
					if (printFamily)
					{
						printing |= 1;
					}
					if (printOffice)
					{
						printing |= 2;
					}
					record.getRecordAttributes().setPrintType(printing);

					// レコード追加
					this.addRecord(this.setIndexCode(record));
					// 読み込みデータのSnapShot(比較)保持
					this.snapshotRecords.add(record);

					record = null;
					xmlRecord = null;
				}
				// Removes the extracted XML file once all its records are loaded.
				xmlFile.delete();
			}

			if (this.getRecourdCount() > 0)
				this.recordPos = 0;
			else
				this.recordPos = -1;
			// getIndexsCount recounts only while modified, so the flag is raised just for the
			// count. It is then cleared so that a freshly opened book, marked modified by
			// addRecord, counts as unmodified.
			this.isModified = true;
			this.indexs = this.getIndexsCount(INDEXNAME_50ON);
			this.isModified = false;

		} catch (FileNotFoundException e)
		{
			FgLogger.e(() -> "error", e);
			result = false;
		} catch (IOException e)
		{
			FgLogger.e(() -> "error", e);
			result = false;
		} catch (SAXException e)
		{
			FgLogger.e(() -> "error", e);
			result = false;
		} catch (ParserConfigurationException e)
		{
			FgLogger.e(() -> "error", e);
			result = false;
		}
		finally
		{
			// 後処理
			xmlBook = null;

			// 結果NG時は、ファイル参照が空となるようにする。(公有参照を残さない)
			if (!result)
			{
				// Clearing fjaFile on failure makes isOpened false, so a later open of the same
				// path reads the file again.
				this.fjaFile = null;
			}
			//zippedに使っていたxmlの削除
			xmlFile.delete();
		}
		return result;
	}

	/**
	 * 新規DBファイルを作成する。
	 * 
	 * @param filePath
	 *            DBファイルのフルパス
	 * @param ifExists
	 *            ファイル存在時の処理方法
	 * @return 処理結果
	 */
	public boolean create(String filePath, int ifExists)
	{
		// ifExists decides what happens when the path already exists. 0 leaves it and returns
		// false, 1 opens it, and 2 deletes it and starts empty. Any other value also returns
		// false. A new path is simply started empty.
		FgLogger.v(() -> "create");
		boolean result = false;
		this.isModified = false;

		FgLogger.v(() -> filePath);
		// 新規作成ファイルのパス
		File existCheck = new File(filePath);
		// ファイルの存在チェック
		boolean exists = existCheck.exists();
		if (exists)
		{
			// ファイルが既に存在する場合
			if (ifExists == 0)
			{
				// 何もしない
				result = false;
			}
			else if (ifExists == 1)
			{
				// ファイルオープン
				result = this.open(filePath);
			}
			else if (ifExists == 2)
			{
				// 再作成
				this.fjaFile = existCheck;
				// Recreation runs only if deleting the old file succeeded; otherwise the result is
				// false.
				result = this.fjaFile.delete() && this.createNew(this.fjaFile);
			}
		}
		else
		{
			this.fjaFile = existCheck;
			result = this.createNew(this.fjaFile);
		}

		existCheck = null;
		return result;
	}

	/**
	 * ファイルを新規作成します。 指定ファイルのパスにファイルが存在しないときにこのメソッドが呼び出される。
	 * 
	 * returnCreateResult = true : ファイルを正常に作成 false : ファイルの作成に失敗 (ファイルが存在しない場合)
	 * 
	 * @param file
	 *            新しいファイル
	 * @return boolean
	 */
	private boolean createNew(File file)
	{
		// Creates the file only to prove the path can be written, sets up empty record and
		// snapshot lists, then deletes the file again. Nothing exists on disk until save writes
		// the archive.
		FgLogger.v((() -> "createNew"));
		boolean result = false;
		// 新しいファイルを作成します。
		try
		{
			result = file.createNewFile();
			if(result)
			{
    			this.records = Collections.synchronizedList(new ArrayList<FgjNativeRecord>(
    					this.initialRecordCount));
                this.snapshotRecords = new ArrayList<FgjNativeRecord>();

				// 新規作成の結果判定
				if ((this.records != null) && (this.snapshotRecords != null))
                    result = true;

				this.isModified = false;
				file.delete();
			}
		} catch (IOException e)
		{
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	public boolean save()
	{
		// Set at the start, whatever the outcome. The one iterator is shared by all 20 passes, and
		// each pass takes up to 1000 records. Example: 2500 records give 1000 in 001, 1000 in 002
		// and 500 in 003, while 004 to 020 are written with no records.
		isSaved = true;
		if ((fjaFile != null) && (records != null))
		{
			Iterator<FgjNativeRecord> it = records.iterator();
			File[] renameSerialNumfjaFile = new File[MAX_SERIAL_NUMBER_FJA_FILE];
			for(int i = 0; i < MAX_SERIAL_NUMBER_FJA_FILE; i++)
			{
				// countRecord starts at 1 and the test is <= 1000, so each pass adds exactly
				// MAX_RECODE_FJA records while records remain.
				int countRecord = 1;
				FgjAddressBook book = new FgjAddressBook();
				while (it.hasNext() && countRecord <= MAX_RECODE_FJA)
				{
					countRecord++;
					FgjRecord xmlRecord = new FgjRecord();
					FgjNativeRecord record = it.next();

					// レコードID
					xmlRecord.setRecordId(record.getRecordID());

					// 作成日時
					// Cal 【create】
					xmlRecord.setCreateDate(new Timestamp(record
							.getRecordAttributes().getCreateDate()
							.getTimeInMillis()));
					// Cal 【access】
					xmlRecord.setAccessDate(new Timestamp(record
							.getRecordAttributes().getLastAccessDate()
							.getTimeInMillis()));
					// Only records that differ from the snapshot, or that are missing from it, get
					// a new update date. The current time is also written back to the record in
					// memory.
					if (this.isEditedRecord(record))
					{
						GregorianCalendar saveTime = new GregorianCalendar();
						record.getRecordAttributes().setLastUpdateDate(saveTime);
						xmlRecord.setUpdateDate(new Timestamp(saveTime
								.getTimeInMillis()));
					}
					else
					{
						xmlRecord.setUpdateDate(new Timestamp(record
								.getRecordAttributes().getLastUpdateDate()
								.getTimeInMillis()));
					}
					// Cal 【synchro】
					xmlRecord.setSynchroDate(new Timestamp(record
							.getRecordAttributes().getLastSyncDate()
							.getTimeInMillis()));

					xmlRecord.setSenderType(String.valueOf(record.getRecordAttributes().getSenderType()));
					// 氏名等
					FgjPerson xmlPerson = new FgjPerson();
					xmlPerson.setFullname(record.getPersonalData().getFullName());
					xmlPerson.setFullnamereading(record.getPersonalData()
							.getFullNameReading());
					xmlPerson.setTerm(record.getPersonalData().getTerm());
					xmlPerson.setMaidenname(record.getPersonalData()
							.getMaidenName());

					FgjName xmlName = new FgjName();
					xmlName.setPerson(xmlPerson);

					xmlRecord.setName(xmlName);

					// 家族住所
					FgjAddress xmlFamilyAddress = new FgjAddress();
					// Every record is expected to carry both a "family" and an "office" group,
					// because both are read without a null check.
					FgjFamilyGroup family = (FgjFamilyGroup) record
							.getGroupData("family");

					xmlFamilyAddress.setType("family");

					xmlFamilyAddress.setPrintable((record.getRecordAttributes()
							.getPrintType() & 1) != 0);
					xmlFamilyAddress.setZipcode(family.getZipCode());
					xmlFamilyAddress.setPrefecture(family.getPrefecture());
					try
					{
						// The free text is URL-encoded into addressOther, and address1 and
						// address2 are blanked on the group in memory. UTF-8 is a charset every
						// Java platform must support, so the empty catch is not reached.
						xmlFamilyAddress.setAddressOther(URLEncoder.encode(family.getAddressOther(),FILE_ENCODE));
						family.setAddress1("");
						family.setAddress2("");
					} catch (UnsupportedEncodingException e)
					{
					}
					xmlFamilyAddress.setTel(record
							.getContactData(new Integer(4097)));
					xmlFamilyAddress.setTelChk(record
							.getContactData(new Integer(4161)));
					xmlFamilyAddress.setFax(record
							.getContactData(new Integer(4100)));
					xmlFamilyAddress.setFaxChk(record
							.getContactData(new Integer(4164)));
					xmlFamilyAddress.setMobile(record
							.getContactData(new Integer(4104)));
					xmlFamilyAddress.setMobileChk(record
							.getContactData(new Integer(4168)));
					xmlFamilyAddress.setMail(record
							.getContactData(new Integer(4112)));
					xmlFamilyAddress.setMailChk(record
							.getContactData(new Integer(4176)));
					xmlFamilyAddress
							.setUri(record.getContactData(new Integer(4128)));
					xmlFamilyAddress
							.setUriChk(record.getContactData(new Integer(4192)));
					FgjFamily xmlFamily = new FgjFamily();
					List<FgjPersonalData> members = family.getAllMembers();
					Iterator<FgjPersonalData> itMembers = members.iterator();
					// Order numbers are renumbered 0, 1, 2… in list order, whatever they were when
					// loaded.
					int order = 0;
					while (itMembers.hasNext())
					{
						FgjPersonalData member = (FgjPersonalData) itMembers
								.next();
						FgjJointSignature xmlMember = new FgjJointSignature();
						xmlMember.setDisplay(member.isPrinting());
						xmlMember.setOrderNo(order);
						FgjPerson xmlMemberPerson = new FgjPerson();
						xmlMemberPerson.setFullname(member.getFullName());
						xmlMemberPerson.setFullnamereading(member
								.getFullNameReading());
						xmlMemberPerson.setTerm(member.getTerm());
						xmlMemberPerson.setMaidenname(member.getMaidenName());
						xmlMember.setPerson(xmlMemberPerson);
						xmlFamily.addJointSignature(xmlMember);
						order++;
						xmlMember = null;
					}
					xmlFamilyAddress.setContent(xmlFamily);
					xmlRecord.addAddress(xmlFamilyAddress);

					// 会社住所
					FgjAddress xmlOfficeAddress = new FgjAddress();
					FgjOfficeGroup office = (FgjOfficeGroup) record
							.getGroupData("office");

					xmlOfficeAddress.setType("office");

					xmlOfficeAddress
							.setPrintable((record.getRecordAttributes()
									.getPrintType() & 2) != 0);

					xmlOfficeAddress.setZipcode(office.getZipCode());
					xmlOfficeAddress.setPrefecture(office.getPrefecture());
					try
					{
						xmlOfficeAddress.setAddressOther(URLEncoder.encode(
								office.getAddressOther(), "UTF-8"));
						office.setAddress1("");
						office.setAddress2("");
					} catch (UnsupportedEncodingException e)
					{
					}
					xmlOfficeAddress.setTel(record
							.getContactData(new Integer(8193)));
					xmlOfficeAddress
							.setTelChk(record.getContactData(new Integer(8257)));
					xmlOfficeAddress.setFax(record
							.getContactData(new Integer(8196)));
					xmlOfficeAddress
							.setFaxChk(record.getContactData(new Integer(8260)));
					xmlOfficeAddress.setMobile(record
							.getContactData(new Integer(8200)));
					xmlOfficeAddress
							.setMobileChk(record.getContactData(new Integer(8264)));
					xmlOfficeAddress.setMail(record
							.getContactData(new Integer(8208)));
					xmlOfficeAddress
							.setMailChk(record.getContactData(new Integer(8272)));
					xmlOfficeAddress
							.setUri(record.getContactData(new Integer(8224)));
					xmlOfficeAddress
							.setUriChk(record.getContactData(new Integer(8288)));

					FgjOffice xmlOffice = new FgjOffice();
					xmlOffice.setCampanyname(office.getCompanyName());
					xmlOffice.setCampanynameReading(office
							.getCompanyNameReading());
					xmlOffice.setSection1(office.getSection1());
					xmlOffice.setSection1Chk(office.getSection1Chk());
					xmlOffice.setSection2(office.getSection2());
					xmlOffice.setSection2Chk(office.getSection2Chk());
					xmlOffice.setTitle(office.getTitle());
					xmlOffice.setTitleChk(office.getTitleChk());
					xmlOfficeAddress.setContent(xmlOffice);
					xmlRecord.addAddress(xmlOfficeAddress);
					book.addRecord(xmlRecord);
				}
				//「addressbook_001 」形式で xml を作成する
				File xmlFile = new File(fjaFile.getParent(), FILE_XML);
				String realPath = xmlFile.getParent() +"/"+ String.format("addressbook_%03d.xml",i+1);
				try
				{
					try (BufferedWriter bw = new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(realPath), "UTF-8"))) {
						// The XML declaration naming UTF-8 is written before the text of the book.
						StringBuilder xmlData = new StringBuilder(String.format("<?xml version=\"1.0\" encoding=\"%s\" ?>", FILE_ENCODE));
						xmlData.append(book.makeTextDocument());
						bw.write(xmlData.toString());
					}
				} catch (IOException e)
				{
					e.printStackTrace();
					// A write failure returns false before the archive is rewritten, so the
					// archive on disk keeps its old content.
					return false;
				}
				renameSerialNumfjaFile[i] = new File(realPath);
			}//xml作成

			try{
				// The archive is overwritten with all 20 entries. Each temporary XML file is
				// copied in 1024-byte chunks and then deleted.
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fjaFile));
				for(File file : renameSerialNumfjaFile){
					byte[] buffer = new byte[1024];

					InputStream in = new FileInputStream(file);

					out.putNextEntry(new ZipEntry(file.getName()));
					int len;
					while((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}

					in.close();
					if(file.exists()){
						file.delete();
					}
				}
				out.flush();
				out.close();
				// The icon is created only after the archive has been closed successfully.
				FileToolkit.createAddressBookIcon(fjaFile.getPath());
			}
			catch(FileNotFoundException ex){
				FgLogger.e(() -> "error", ex);
				return false;
			}
			catch(Exception ex2){
				FgLogger.e(() -> "error", ex2);
				return false;
			}

			// The modified flag is cleared only when the whole save succeeds. The snapshot is not
			// refreshed here; saveSnapShot does that.
			this.isModified = false;
			System.gc();

			return true;
		}
		else
			return false;// ファイルがオープンされていない
	}

	/**
	 * Snapdhotレコードから、引数のレコードが編集されたか判断する
	 * （true=編集あり false=編集なし）
	 * @param record 比較するレコード
	 * @return true = 更新あり, false = 更新なし
	 */
	public boolean isEditedRecord(FgjNativeRecord record)
	{
		// With a null snapshot the record counts as unedited. With an empty snapshot (a new book)
		// every record counts as edited. Otherwise the record is looked up by ID: one that is
		// missing counts as new and edited, and one that is found is compared field by field.
		if (snapshotRecords == null)
		{
			// snapshotが未定義の場合、保存処理にヌルがくることはないが、
			// もし、ヌルだったら上位でそのレコードの処理はしないとするので
			// 無視して保存しない。
			return false;
		}
		else if (snapshotRecords.isEmpty())
		{
			// 新規ファイルの場合もテンポラリレコードとする
			return true;
		}

		// Snapshotレコードから、比較対象レコードを取得する
		FgjNativeRecord tempRecord;
		Iterator<FgjNativeRecord> it = snapshotRecords.iterator();
		while (it.hasNext())
		{
			tempRecord = it.next();
			if (tempRecord.getRecordID() == record.getRecordID())
			{
				// レコードIDで該当レコードがSnapshotから見つかったので、
				// 対象レコードと比較し、編集があったかどうかを判別する。
				// 対象レコードが編集されていなければ、falseを上位処理へ返す。
				// ＊従って、上位の保存処理はfalseが返された場合は、当該レコードの
				// ＊処理をしないことになる。
				if (AddressBookRecordComparator.isNotModified(record, tempRecord)) return false;

				return true;
			}
		}
		return true;
	}

	public boolean saveAs(String path)
	{
		// Points fjaFile at the new path for the save, then restores the old file and closes
		// without asking, so after success nothing is open. If the save fails, fjaFile keeps the
		// new path.
		boolean result = false;
		File old = new File(fjaFile.getPath());
		fjaFile = new File(path);
		this.isSaved = false;
		if (this.save())
		{
			fjaFile = old;
			result = this.close(false, false);
		}
		return result;
	}

	/**
	 * ファイル名称を変更(保存) ファイル名変更前に旧ファイル名のDBがオープンされているかによって処理が異なる
	 * 
	 * 【新ファイル作成】 : 新規ファイル作成ダイアログにより、呼び出される。
	 * 
	 * 【DB名称変更】 : メニューにより、明示的に呼び出される
	 * 
	 * returnCreateFileName = true : 作成成功 false : 作成エラー
	 * 
	 * @param oldFilePath
	 *            既存ファイルパス(DB名)
	 * @param newFilePath
	 *            新規ファイルパス(DB名)
	 */
	public boolean rename(String oldFilePath, String newFilePath)
	{
		// Closes any open book (asking to save, without a cancel option), opens oldFilePath,
		// retargets it to newFilePath and saves, then closes. Finally it reopens the book that was
		// open before. The old file is left on disk, and the result is that of the close, open and
		// save steps.
		boolean result = true;
		boolean oldFlg = false;
		String old = null;

		// 変更前ファイル存在チェック
		if (fjaFile != null)
		{
			oldFlg = true;
		}

		// 既にファイルがオープンされている場合、クローズする
		if (oldFlg)
		{
			old = this.fjaFile.getPath();
			// 既存ファイルの編集中チェック(キャンセルなし)
			result = this.close(true, false);
		}

		if (result)
		{
			result = this.open(oldFilePath);
			if (result)
			{
				// oldFile名のファイルを一旦オープンし、
				fjaFile = new File(newFilePath);
				// newFile名で保存
				result = this.save();
				// newFile名のファイルを閉じる。未読込状態のDB(Nullデータ)オープンとなる。
				this.close(false, false);
			}
		}

		// ファイルオープンしていた場合は、元のファイルを再オープン
		if (oldFlg)
		{
			this.open(old);
		}
		return result;
	}

	/**
	 * クローズ時の保存確認
	 * 
	 * returnConfirmClose = JOptionPane.CANCEL_OPTION : 処理を中止 JOptionPane.NO_OPTION : 保存しない JOptionPane.YES_OPTION : 保存する
	 * 
	 * @return 選択結果
	 */
	private int confirmClose(boolean enabledCancel)
	{
		// CANCEL_OPTION is returned when nothing is open, which close treats as an abort.
		int result = JOptionPane.CANCEL_OPTION;
		if (this.fjaFile != null)
		{
			StringBuilder msg = new StringBuilder("下記の住所録ファイルが編集中です。").append("\n");
			msg.append("保存しますか?").append("\n");
			msg.append(this.fjaFile.getName());

			int confirmType = JOptionPane.YES_NO_OPTION;
			// The Cancel button appears only on request; without it the dialog offers Yes and No,
			// and closing the window still yields CLOSED_OPTION.
			if (enabledCancel)
			{
				confirmType = JOptionPane.YES_NO_CANCEL_OPTION;
			}

			result = JOptionPane.showConfirmDialog(null, msg.toString(), "筆ぐるめ - 住所録保存確認",
					confirmType);
			FgLogger.v("ConfirmClose Result = " + result);
		}

		return result;
	}
	/**
	 * ファイルのクローズ処理 クローズ時保存確認(Boolean)
	 * 
	 * @param doSave
	 *            変更ありの場合保存確認
	 * @param enabledCancel
	 *            保存確認でキャンセルを選択可能にする
	 * @return 処理結果
	 */
	public boolean close(boolean doSave, boolean enabledCancel)
	{
		// Returns true at once when nothing is open. The prompt appears only when doSave is set
		// and there are unsaved edits; otherwise the book closes without saving.
		int confirmType = JOptionPane.CLOSED_OPTION;

		if (!this.isOpened())
			return true;

		// クローズ前保存確認時
		if (doSave && this.isModified())
		{
			this.isSaved = false;
			confirmType = this.confirmClose(enabledCancel);
		}
		else
		{
			// 保存せずクローズ
			confirmType = JOptionPane.NO_OPTION;
		}

		switch (confirmType)
		{
			// キャンセルの場合 処理中止
			case JOptionPane.CANCEL_OPTION:
			// Cancel, or dismissing the dialog, returns false and leaves the book open with its
			// state unchanged.
			case JOptionPane.CLOSED_OPTION:
				return false;
			// 保存してクローズする場合
			case JOptionPane.YES_OPTION:
			{
				// The save result is ignored, and the case falls through into NO_OPTION so that
				// both paths go on to clear state.
				this.save();
			}
			// 保存せずクローズする場合
			case JOptionPane.NO_OPTION:
			{
				break;
			}
			default:
		}

		// 状態変数をクリア
		for (int n = 0; n < indexs.length; n++)
			indexs[n] = 0;
		// The lists are cleared in place, not set to null. Any list obtained from getAllRecords
		// becomes empty, and addRecord still accepts records after close.
		this.recordPos = -1;
		if (this.records != null)
			records.clear();
		if (this.snapshotRecords != null)
            snapshotRecords.clear();
		this.fjaFile = null;
		this.lastRecordID = 0;
		this.isModified = false;
		return true;
	}

	/**
	 * 指定されたレコードを追加して、追加されたレコード位置を返す。(レコードID及び50音キーを自動付加)
	 * 
	 * @param record
	 *            追加するレコード
	 * @return 追加されたレコードの位置(負数=DB未読込状態)
	 */
	public int addRecord(FgjNativeRecord record)
	{
		// Returns −1 when no book is loaded. A negative ID gets lastRecordID + 1; for example,
		// with lastRecordID 41, an ID of −1 becomes 42. A larger given ID raises lastRecordID. The
		// record's position becomes the current position.
		if (this.records != null)
		{
			this.setIndexCode(record);
			// レコードIDがない(負数)場合、最大レコードID+1を付与する。
			// それ以外で最大レコードIDを上回る場合は最大レコードIDを更新する。
			if (record.getRecordID() < 0)
			{
				this.lastRecordID++;
				record.setRecordID(this.lastRecordID);
			}
			else if (record.getRecordID() > this.lastRecordID)
			{
				this.lastRecordID = record.getRecordID();
			}

			// Binary search turns into the insertion point. If an equal record is already present,
			// its index is returned and the new one goes in just before it.
			this.recordPos = this.getRecordPos(record, false);
			this.records.add(this.recordPos, record);
			this.isModified = true;
			return this.recordPos;
		}
		else
			return -1;
	}

	/**
	 * 指定されたレコードをレコードリストから削除して、削除されたレコード位置を返す。
	 * 
	 * @param record
	 *            削除対象となるレコード
	 * @return 削除されたレコードの位置(負数=DB未読込状態)
	 */
	public int removeSpecifiedRecord(FgjNativeRecord record)
	{
		if (this.records == null)
		{
			FgLogger.v(() -> "remove record argument is null");
			return -1;
		}

		// The stored record is found by ID and its own fields are used for the binary search,
		// because the argument may have a changed reading or name that would point to the wrong
		// place.
		FgjNativeRecord nativeRecord = this.getRecordById(record.getRecordID());
		if (nativeRecord != null)
		{
			int position = this.getRecordPos(nativeRecord, false);

			FgLogger.v(() -> String.format("remove record (id=%s, pos=%s, name=%s)", nativeRecord.getRecordID(),
					position, nativeRecord.getPersonalData().getFullName()));

			return this.removeRecord(position);
		}
		else
		{
			FgLogger.v(() -> "remove record not found");
			return -1;
		}
	}
	/**
	 * 指定されたレコードを追加/更新して、追加/更新されたレコード位置を返す。 (レコードID及び50音キーを自動付加)
	 * 50音自動採番と50音インデックス順のソートを行うために、既存のAddRecordでは無く 新しくUpdateRecordを作った
	 *
	 * @param updateRecord
	 *            追加/更新するレコード
	 * @return 追加/更新されたレコードの位置(負数=DB未読込状態)
	 */
	public int updateRecord(FgjNativeRecord updateRecord)
	{
		// Removing and re-adding re-sorts a record whose reading or name changed. The snapshot
		// keeps the old object so isEditedRecord can compare. A record not found by ID is simply
		// added.
		if (this.records != null) {

			// 一時的に削除するレコードは Snapshotリストに残す
			this.removeSpecifiedRecord(updateRecord);
			this.recordPos = this.addRecord(updateRecord);
			this.isModified = true;
			return this.recordPos;
		}
		return -1;
	}

	/**
	 * 指定された位置のレコードをレコードリストから削除して、削除されたレコード位置を返す。
	 * 
	 * @param recordPos
	 *            削除対象一覧表位置
	 * @return 削除されたレコードの位置(負数=DB未読込状態)
	 */
	public int removeRecord(int recordPos)
	{
		if (this.records != null)
		{
			if (recordPos < 0)
				return -1;

			// A position past the end throws IndexOutOfBoundsException from the list. The current
			// position then stays at the same index, which now holds the next record, or moves to
			// the new last one. Example: removing position 4 of 5 gives 3; removing the only
			// record gives −1.
			this.records.remove(recordPos);

			if (this.getRecourdCount() > recordPos)
				this.recordPos = recordPos;
			else
				this.recordPos = this.getRecourdCount() - 1;

			this.isModified = true;
			return this.recordPos;

		}
		else
			// DB未読込状態
			return -1;
	}

	/**
	 * 指定された位置のレコードを返す。
	 * 
	 * @param recordPos
	 *            レコード位置
	 * @return 指定されたレコード(読み込まれていない場合 = null )
	 */
	public FgjNativeRecord getRecord(int recordPos)
	{
		if (this.records == null)
		{
			// DBオープンされていない
			return null;
		}
		else if ((recordPos >= 0) && (recordPos < this.records.size()))
		{
			// Reading a record also makes it the current position.
			this.recordPos = recordPos;
			return this.records.get(this.recordPos);
		}
		else
		{
			return null;
		}

	}

	/**
	 * レコード数を返す。
	 * 
	 * @return レコード数 (0 = DB未読込状態)
	 */
	public int getRecourdCount()
	{
		if (this.records == null)
		{
			return 0;
		}
		else
			return this.records.size();
	}

	/**
	 * 指定されたレコードの位置を返す。
	 * 
	 * @param record
	 *            検索対象レコード
	 * @return 指定されたレコードの位置(負数=DB未読込状態 又は レコードが見つからない)
	 */
	private int getRecordPos(FgjNativeRecord record, boolean binaryOnly)
	{
		if ((this.records == null) || (record == null))
		{
			// DB未読込状態又は検索対象レコードが無い
			return -1;
		}
		else
		{
			// Binaryserach
			int result = Collections.binarySearch(this.records, record, this.RecordComparator);
			// レコードが見つからない場合は挿入ポイントを求める
			if (result < 0 && !binaryOnly)
			{
				// result = ( -1 * (挿入ポイント+1) )
				result = -(result + 1);
			}
			return result;
		}
	}

	/**
	 * 現在の操作位置を返す。
	 * 
	 * @return レコード位置
	 */
	public int getRecordPos()
	{
		return this.recordPos;
	}

	/**
	 * レコードの編集状態を返す。
	 * 
	 * @return true=編集あり
	 */
	public boolean isModified()
	{
		return this.isModified;
	}

	/**
	 * ファイルが開かれているかどうかを返す。
	 * 
	 * @return true=ファイルが開かれている
	 */
	public boolean isOpened()
	{
		if (this.fjaFile != null)
			return true;
		else
			return false;
	}

	/**
	 * 指定されたファイルが開かれているかどうかを返す。
	 * 
	 * @param dbPath
	 *            DBファイルのパス
	 * @return true=指定されたファイルが開かれている
	 */
	public boolean isOpened(String dbPath)
	{
		if ((this.fjaFile != null) && (this.fjaFile.getPath().compareTo(dbPath) == 0))
			return true;
		else
			return false;
	}

	/**
	 * 50音インデックスコードを設定
	 * 
	 * @param record
	 *            レコード
	 * @return パッケージされたレコード
	 */
	protected FgjNativeRecord setIndexCode(FgjNativeRecord record)
	{
		// The code comes from the first character of the name reading. For example, "やまだ" starts
		// with や, found in the eighth table (list index 7), giving code 8 (INDEX_YA). A reading
		// that is empty, or that starts with a character in no table, gets INDEX_OTHERS.
		StringBuffer reading = new StringBuffer(record.getPersonalData().getFullNameReading());
		int code = INDEX_OTHERS;
		if (reading.length() > 0)
		{
			// かな名称の先頭を抽出
			for (int n = 0; n < indexDictionary.size(); n++)
			{
				if (indexDictionary.get(n).contains(new String(reading.substring(0, 1))))
				{
					code = n + 1;
					break;
				}
			}
		}
		// レコードにインデックスコード設定
		record.setIndex(INDEXNAME_50ON, new Integer(code));
		return record;
	}


	/**
	 * 各インデックスに対する件数を取得します
	 *
	 * @param indexName
	 *            インデックス名
	 * @return 件数(配列)
	 */
	public int[] getIndexsCount(String indexName) {
		// Recounts only while the modified flag is set; otherwise it returns the same cached
		// array. Each record's index value is used as an array slot, so it must lie between 0 and
		// 10.
		if ((this.records != null) && (this.isModified())) {
			Iterator<FgjNativeRecord> it = records.iterator();
			for (int n = 0; n < indexs.length; n++)
				indexs[n] = 0;
			while (it.hasNext())
				indexs[(Integer) it.next().getIndex(indexName)]++;
		}
		return this.indexs;
	}

	/**
	 * 該当インデックスのインデックス登録順を返す
	 *
	 * @param indexName
	 *            インデックス名
	 * @return インデックス登録順
	 */
	public int getIndex(String indexName) {
		// Reads the index of the record at the current position. The getRecord call sets the
		// position to the value it already has.
		if (this.getRecourdCount() <= 0)
			return -1;
		FgjNativeRecord record = this.getRecord(this.getRecordPos());
		int result = -1;
		if (record != null) {
			result = (Integer)record.getIndex(indexName);
		}
		return result;
	}

	/**
	 * DBインスタンスを返す。
	 * 
	 * @return DBインスタンス
	 */
	public Object getDBSource()
	{
		// The open archive's path string, or null when nothing is open.
		if (this.fjaFile == null)
			return null;
		else
			return this.fjaFile.getPath();

	}

	/**
	 * 指定されたレコードIDのレコードを返す
	 * 
	 * @param recordID
	 *            レコードID
	 * @return 指定されたレコードID
	 */
	public FgjNativeRecord getRecordById(long recordID)
	{
		// Linear scan by ID; returns the first match, or null when nothing is loaded or no record
		// matches.
		if (this.records != null)
		{
			Iterator<FgjNativeRecord> it = records.iterator();
			FgjNativeRecord record;
			while (it.hasNext())
			{
				record = it.next();
				if (record.getRecordID() == recordID)
				{
					return record;
				}
			}
		}

		return null; // 見つからなかった場合
	}

	/**
	 * 該当ファイルの保存状態を返す（Base用）
	 *
	 * @return true=保存済み
	 */
	public boolean isSaved()
	{
		return this.isSaved;
	}

	/**
	 * Snapshotレコードを保存する。
	 */
	public void saveSnapShot()
	{
		// A shallow copy: the new snapshot holds the same record objects as the list. records must
		// already be set by open or create.
		if (records.isEmpty())
		{
			snapshotRecords = new ArrayList<FgjNativeRecord>();
		}
		else
		{
			snapshotRecords = new ArrayList<FgjNativeRecord>(
					records);
		}
	}

	/**
	 * 指定されたレコードIDのスナップショットレコードを返す（null=見つからない）
	 *
	 * @param recordID
	 *            レコードID
	 * @return 該当レコード
	 */
	public FgjNativeRecord getSnapShotRecord(long recordID)
	{
		// snapshotRecords must already be set by open, create or saveSnapShot; a null snapshot
		// throws NullPointerException here.
		if (snapshotRecords.isEmpty()) return null;

		Iterator<FgjNativeRecord> it = snapshotRecords.iterator();
		FgjNativeRecord record;
		while (it.hasNext())
		{
			record = it.next();
			if (record.getRecordID() == recordID) return record;
		}

		return null;
	}

	/**
	 * 指定されたレコードIDのレコードが存在するかをチェックする
	 * @param recordID レコードID
	 * @return true = 該当レコードあり, false = 該当レコードなし
	 */
	public boolean existsRecord(long recordID)
	{
		// Returns false when nothing is loaded or the list is empty; otherwise it scans for the
		// first matching ID.
		if ((records == null) || (records.size() <= 0)) return false;

		Iterator<FgjNativeRecord> it = records.iterator();
		FgjNativeRecord record;
		while (it.hasNext())
		{
			record = it.next();
			if (record.getRecordID() == recordID) return true;
		}
		return false;

	}

	/*
	 * 現在編集中のアドレスファイル（.fja）
	 * 戻り値は null の可能性がありきちんとチェックして使うこと
	 */
	@Nullable
	public File getFjaFile() {
		// Null when no book is open, after a failed open, and after close.
		return fjaFile;
	}
}
