/*
 * Builds the cloud form of one local address-book record by copying the local record's fields into
 * a Record object and wrapping it in a RecordRoot. The Record is either read from saved data (a
 * byte array or a file path) or, for a new record, a default instance. All three convert overloads
 * pass it to innerConvert, which writes into the Common, Home, Office, Personal and RecordHistory
 * sections returned by its getters and returns that same Record inside the root. saveFile then
 * serializes a RecordRoot with Gson into a .json file in the cloud address-book temp directory.
 */
package jp.co.gartalin.fgj.webapi.convert;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.convert.data.record.Common;
import jp.co.gartalin.fgj.webapi.convert.data.record.Home;
import jp.co.gartalin.fgj.webapi.convert.data.record.Office;
import jp.co.gartalin.fgj.webapi.convert.data.record.Personal;
import jp.co.gartalin.fgj.webapi.convert.data.record.Record;
import jp.co.gartalin.fgj.webapi.convert.data.record.RecordHistory;
import jp.co.gartalin.fgj.webapi.convert.data.record.RecordRoot;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookAssetsManager;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * ローカルの分広JとCLOUDの形式が異なるため、その変換を行う。＜br＞
 *
 */
public class LocalToCloudRecordConverter extends CloudConverter {

	/**
	 * ローカルのレコードバイナリデータをCLOUDのフォーマットに変換して返す。＜br＞
	 *
	 * @param record レコードフィールド情報
	 * @param save 保存情報
	 * @return
	 * @throws IOException
	 */
	public RecordRoot convert(IFgjRecord record, byte[] save) throws IOException {
		// 既存レコード情報の読込
		Record savedData = jsonFileLoader(save);
		// When the saved data yields no Record, conversion is skipped and callers get null rather
		// than a RecordRoot, so they must check the result.
		if (savedData == null) {
			return null;
		}

		return innerConvert(record, savedData);

	}

	/**
	 * ローカルのレコードバイナリデータをCLOUDのフォーマットに変換して返す。＜br＞
	 *
	 * @param record レコードフィールド情報
	 * @param save 保存情報ファイルパス
	 * @return
	 * @throws IOException
	 */
	public RecordRoot convert(IFgjRecord record, String save) throws IOException {
		// 既存レコード情報の読込
		Record savedData = jsonFileLoader(save);

		if (savedData == null) {
			return null;
		}

		return innerConvert(record, savedData);
	}

	/**
	 * ローカルのレコードバイナリデータをCLOUDのフォーマットに変換して返す。＜br＞
	 *
	 * @param record レコードフィールド情報
	 * @return
	 */
	public RecordRoot convert(IFgjRecord record) {
		// 新規の場合は既存レコード情報が無いのでオブジェクトを作っておく
		Record savedData = new Record().getDefaultValueInstance();
		// innerConvert calls getters on savedData and writes into what they return, so a new
		// record still needs a non-null Record to fill.
		return innerConvert(record, savedData);
	}

	/**
	 * ローカルのバイナリデータをCLOUDのフォーマットに変換するロジック本体。＜br＞
	 *
	 * @param record レコードデータ
	 * @param savedData CLOUDオブジェクトデータ
	 * @return 変換したオブジェクト
	 */
	private RecordRoot innerConvert(IFgjRecord record, Record savedData) {
		RecordRoot recordModel = new RecordRoot();
		// The root is created first and wraps savedData itself; the field writes below go into
		// savedData's sections, and the root returned at the end carries that same Record.
		recordModel.mRecord = savedData;

		// 出力用のオブジェクトを参照で取得
		Common comModel = savedData.getCommon();
		Home homeModel = savedData.getHome();
		Office officeModel = savedData.getOffice();
		Personal personalModel = savedData.getPersonal();
		RecordHistory historyModel = savedData.getRecordHistory();

		// 1. 修正日を設定
		GregorianCalendar calender = (GregorianCalendar) record.getField(FgjFieldCode.DATE_LASTUPDATE.getFieldCode());
		// The last-update field must hold a GregorianCalendar; any other type makes the cast throw
		// ClassCastException.
		Date appLastUpDate = calender.getTime();
		// The update time is stored as a 14-digit string from year to second, the same pattern as
		// RecordEditUtil.DATA_PATTERN, so generateDate can read it back.
		historyModel.mRecLastUpdateDate = FastDateFormat.getInstance(
				"yyyyMMddHHmmss").format(appLastUpDate);

		// ****************************************
		// * common
		// ****************************************
		// 2. ID
		comModel.mID = record.getRecordID();
		// 3. 氏名
		comModel.mName = (String) record.getField(FgjFieldCode.FULLNAME.getFieldCode());
		// 4. 氏名(読み)
		comModel.mNameRead = (String) record.getField(FgjFieldCode.FULLNAMEREADING.getFieldCode());
		// 5. 旧姓
		comModel.mMaidenName = (String) record.getField(FgjFieldCode.MAIDENNAME.getFieldCode());
		// 6. 敬称
		comModel.mTerm = (String) record.getField(FgjFieldCode.TERM.getFieldCode());

		// 9. 印刷先
		// PrintType 1の場合:住所(自宅):true/住所(会社):false/
		// PrintType 2の場合:住所(自宅):false/住所(会社):true/
		// PrintType 3の場合:住所(自宅):true/住所(会社):true/
		int printType = (Integer) record.getField(FgjFieldCode.PRINTTYPE.getFieldCode());
		// The field is unboxed from Integer to int. Type 2, for example, gives home 0 and office
		// 1. Any value other than 1, 2 or 3, such as 0 or a negative number, sets both flags to 0
		// through the default branch.
		switch (printType) {
		case 1:
			comModel.mPrintFlagHome = 1;
			comModel.mPrintFlagOffice = 0;
			break;
		case 2:
			comModel.mPrintFlagHome = 0;
			comModel.mPrintFlagOffice = 1;
			break;
		case 3:
			comModel.mPrintFlagHome = 1;
			comModel.mPrintFlagOffice = 1;
			break;
		// 0の場合:住所(自宅):false/住所(会社):false/
		default:
			comModel.mPrintFlagHome = 0;
			comModel.mPrintFlagOffice = 0;
		}


		// ****************************************
		// * HOME
		// ****************************************
		// 10. 郵便番号1
		homeModel.mZipCode1 = (String) record.getField(FgjFieldCode.FAMILY_ZIPCODE.getFieldCode());
		// 11. 住所1
		String prefecture = (String) record.getField(FgjFieldCode.FAMILY_PREFECTURE.getFieldCode());
		String address = (String) record.getField(FgjFieldCode.FAMILY_ADDRESS.getFieldCode());
		// Prefecture and address are joined directly with no separator between them.
		homeModel.mAddress1 = prefecture + address;

		// 12. TEL1
		homeModel.mTEL1 = (String) record.getField(FgjFieldCode.FAMILY_TEL.getFieldCode());
		// 13. FAX1
		homeModel.mFAX1 = (String) record.getField(FgjFieldCode.FAMILY_FAX.getFieldCode());
		// 14. 携帯1
		homeModel.mMobile = (String) record.getField(FgjFieldCode.FAMILY_MOBILE.getFieldCode());
		// 15. E-mail1
		homeModel.mMail1 = (String) record.getField(FgjFieldCode.FAMILY_MAIL.getFieldCode());
		// 16. URL
		homeModel.mURL = (String) record.getField(FgjFieldCode.FAMILY_URI.getFieldCode());
		// 17.18.19.20 家族メンバー
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, Object>> familyMembers =
				(ArrayList<Map<String, Object>>) record.getField(FgjFieldCode.FAMILY_MEMBERS.getFieldCode());
		// Exactly four family-member slots are filled. The list must hold at least four entries,
		// or get(idx) throws IndexOutOfBoundsException, and any entries after the fourth are
		// ignored.
		for (int idx = 0; idx < 4; idx++) {
			Map<String, Object> mem = Collections.synchronizedMap(familyMembers.get(idx));
			// Member maps are keyed by the enum constant's toString() name, not by the field code
			// used for the top-level fields.
			String fullName = (String) mem.get(FgjFieldCode.FULLNAME.toString());
			String term = (String) mem.get(FgjFieldCode.TERM.toString());
			// The printing flag is unboxed from Boolean and decides whether this member gets a
			// print order.
			boolean isPtintObj = (Boolean) mem.get(FgjFieldCode.FAMILYMEMBER_PRINTING.toString());
			// The slot index selects the Personal name and term fields. A printed member's print
			// order is idx + 2, so the third member (idx 2) gets 4, and an unprinted member gets
			// 0.
			switch (idx) {
			case 0:
				// 17. 表記1
				personalModel.mName1 = fullName;
				// 18. 敬称1
				personalModel.mTerm1 = term;
				// 2:1人目　3:2人目 4:3人目 5:4人目 0:印刷しない
				homeModel.mNamePrintOrder1 = isPtintObj ? 2 : 0;
				break;
			case 1:
				// 19. 表記2
				personalModel.mName2 = fullName;
				// 20. 敬称2
				personalModel.mTerm2 = term;
				// 3:2人目 4:3人目 5:4人目 0:印刷しない
				homeModel.mNamePrintOrder2 = isPtintObj ? 3 : 0;
				break;
			case 2:
				// 21. 表記3
				personalModel.mName3 = fullName;
				// 22. 敬称3
				personalModel.mTerm3 = term;
				// 4:3人目 5:4人目 0:印刷しない
				homeModel.mNamePrintOrder3 = isPtintObj ? 4 : 0;
				break;
			case 3:
				// 23. 表記4
				personalModel.mName4 = fullName;
				// 24. 敬称4
				personalModel.mTerm4 = term;
				// 5:4人目 0:印刷しない
				homeModel.mNamePrintOrder4 = isPtintObj ? 5 : 0;
				break;
			default:
				break;
			}
		}

		// ****************************************
		// * OFFICE
		// ****************************************
		// 25. 住所
		String officePrefecture = (String) record.getField(FgjFieldCode.OFFICE_PREFECTURE.getFieldCode());
		String officeAddress = (String) record.getField(FgjFieldCode.OFFICE_ADDRESS.getFieldCode());
		// The office address is built the same way as the home address, with prefecture and
		// address joined without a separator.
		officeModel.mAddress = officePrefecture + officeAddress;
		// 26. 会社名
		officeModel.mCompany = (String) record.getField(FgjFieldCode.OFFICE_COMPANYNAME.getFieldCode());
		// 27. 会社名(読み)
		officeModel.mCompanyRead = (String) record.getField(FgjFieldCode.OFFICE_COMPANYNAMEREADING.getFieldCode());
		// 28. FAX
		officeModel.mFAX = (String) record.getField(FgjFieldCode.OFFICE_FAX.getFieldCode());
		// 29. E-mail
		officeModel.mMail = (String) record.getField(FgjFieldCode.OFFICE_MAIL.getFieldCode());
		// 30. 携帯
		officeModel.mMobile = (String) record.getField(FgjFieldCode.OFFICE_MOBILE.getFieldCode());
		// 31. 課
		officeModel.mSubject1 = (String) record.getField(FgjFieldCode.OFFICE_SECTION1.getFieldCode());
		// 32. 部
		officeModel.mSubject2 = (String) record.getField(FgjFieldCode.OFFICE_SECTION2.getFieldCode());
		// 33. 電話
		officeModel.mTEL = (String) record.getField(FgjFieldCode.OFFICE_TEL.getFieldCode());
		// 34. 役職
		officeModel.mTitle = (String) record.getField(FgjFieldCode.OFFICE_TITLE.getFieldCode());
		// 35. URL
		officeModel.mURL = (String) record.getField(FgjFieldCode.OFFICE_URI.getFieldCode());
		// 36. 郵便番号
		officeModel.mZipCode = (String) record.getField(FgjFieldCode.OFFICE_ZIPCODE.getFieldCode());

		// 変換内容をログ出力
		FgLogger.i(() -> new Gson().toJson(savedData));

		return recordModel;
	}

	/**
	 * ローカルストレージにファイル保存を行う。＜br＞
	 *
	 * @param fileName ファイル名
	 * @param recordRoot 保存オブジェクトのルート
	 * @return 保存したファイル
	 */
	public File saveFile(String fileName, RecordRoot recordRoot) {
		File tempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();
		// The temp directory is created with any missing parent directories before the file path
		// is built inside it.
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}

		Gson gson = new Gson();
		// The whole root, including the wrapped Record, is serialized to one JSON string.
		String json = gson.toJson(recordRoot);

		// The extension is appended only when it is missing, so "123" becomes "123.json" and
		// "123.json" is left unchanged.
		if (!fileName.endsWith(".json")) {
			fileName = fileName + ".json";
		}

		File file = new File(tempDir.getAbsolutePath() + File.separator + fileName);
		BufferedWriter bw = null;
		PrintWriter pw = null;
		try {
			// The file is opened for overwrite and written as UTF-8, whatever the platform default
			// charset is.
			bw = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8));
			pw = new PrintWriter(bw);
			pw.print(json);
			// Closing the PrintWriter flushes the buffered JSON to disk.
			pw.close();
		} catch (IOException e) {
			FgLogger.e(() -> "ERROR", e);
		}
		// The File is returned even after an IOException has been logged, so a non-null result
		// does not show that the write succeeded.
		return file;
	}

}
