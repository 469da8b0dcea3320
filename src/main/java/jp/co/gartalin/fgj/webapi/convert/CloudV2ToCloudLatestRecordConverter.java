/*
 * Turns a version-2 cloud address-book record, read from a JSON file, into the latest RecordRoot
 * model, and can write such a model out as a JSON file in a temp directory. convert loads the file
 * through the inherited jsonFileLoaderV2. innerConvert then starts from a default-valued record,
 * copies the common, home, office, personal and history fields one to one, and unpacks the twenty
 * per-year flag and text slots of the V2 history into a list of RecordHistoryData entries.
 * saveFile does not depend on convert: it serializes whatever RecordRoot it is given. No fields
 * are kept between calls, so one instance can be reused.
 */
package jp.co.gartalin.fgj.webapi.convert;

import java.util.List;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.convert.data.record.RecordHistoryData;
import jp.co.gartalin.fgj.webapi.convert.data.record.RecordRoot;
import jp.co.gartalin.fgj.webapi.convert.data.recordv2.Record;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookAssetsManager;

/**
 * Inherits jsonFileLoaderV2 from CloudConverterV2; this class adds only the V2-to-latest mapping
 * and the JSON save step.
 */
public class CloudV2ToCloudLatestRecordConverter extends CloudConverterV2 {

	public CloudV2ToCloudLatestRecordConverter() {
		super();
	}

	/**
	 * Returns null, not an exception, when the loader yields no record, so callers must null-check
	 * before using the result; an IOException from loading propagates unchanged.
	 */
	public RecordRoot convert (String jsonFile) throws java.io.IOException{
		Record cloudRecord = jsonFileLoaderV2(jsonFile);
		if (cloudRecord == null) {
			return null;
		}
		RecordRoot recordRoot = innerConvert(cloudRecord);
		return recordRoot;
	}

	/**
	 * Builds a fresh RecordRoot for each call and copies values out of cloudRecord without
	 * changing it; every V2 section (common, home, office, personal, record history) must be
	 * non-null, or the first field read from that section throws NullPointerException.
	 */
	private RecordRoot innerConvert (Record cloudRecord) {
		RecordRoot recordRoot = new RecordRoot();
		// Starting from the default-value instance means any target field that this method never
		// assigns keeps its default rather than null.
		recordRoot.mRecord= new jp.co.gartalin.fgj.webapi.convert.data.record.Record().getDefaultValueInstance();

		// These are the sub-objects of the new record that the copy statements below fill; the
		// history list obtained here is the one the loop appends to.
		jp.co.gartalin.fgj.webapi.convert.data.record.Common common = recordRoot.mRecord.getCommon();
		jp.co.gartalin.fgj.webapi.convert.data.record.Home home = recordRoot.mRecord.getHome();
		jp.co.gartalin.fgj.webapi.convert.data.record.Office office = recordRoot.mRecord.getOffice();
		jp.co.gartalin.fgj.webapi.convert.data.record.Personal personal = recordRoot.mRecord.getPersonal();
		jp.co.gartalin.fgj.webapi.convert.data.record.RecordHistory recordHistory = recordRoot.mRecord.getRecordHistory();
		List<jp.co.gartalin.fgj.webapi.convert.data.record.RecordHistoryData> recordHistoryData = recordRoot.mRecord.getRecordHistoryData();


		// Source sections of the V2 record; the V2 and latest types share field names, so the
		// copies below are plain one-to-one assignments with no conversion.
		jp.co.gartalin.fgj.webapi.convert.data.recordv2.Common commonV2 = cloudRecord.getCommon();
		jp.co.gartalin.fgj.webapi.convert.data.recordv2.Home homeV2 = cloudRecord.getHome();
		jp.co.gartalin.fgj.webapi.convert.data.recordv2.Office officeV2 = cloudRecord.getOffice();
		jp.co.gartalin.fgj.webapi.convert.data.recordv2.Personal personalV2 = cloudRecord.getPersonal();
		jp.co.gartalin.fgj.webapi.convert.data.recordv2.RecordHistory recordHistoryV2 = cloudRecord.getRecordHistory();

		//共通情報
		common.mID = commonV2.mID;
		common.mExtMaidenName = commonV2.mExtMaidenName;
		common.mExtName = commonV2.mExtName;
		common.mExtStrFlag = commonV2.mExtStrFlag;
		common.mMaidenName = commonV2.mMaidenName;
		common.mName = commonV2.mName;
		common.mNameLRead = commonV2.mNameLRead;
		common.mNameRead = commonV2.mNameRead;
		common.mNameReadID = commonV2.mNameReadID;
		common.mNengaHomeOffice = commonV2.mNengaHomeOffice;
		common.mPrintFlagDB = commonV2.mPrintFlagDB;
		common.mPrintFlagHome = commonV2.mPrintFlagHome;
		common.mPrintFlagList = commonV2.mPrintFlagList;
		common.mPrintFlagOffice = commonV2.mPrintFlagOffice;
		common.mTerm = commonV2.mTerm;

		//Home情報
		home.mAddress1 = homeV2.mAddress1;
		home.mAddress2 = homeV2.mAddress2;
		home.mAreaDisp1 = homeV2.mAreaDisp1;
		home.mAreaDisp2 = homeV2.mAreaDisp2;
		home.mBigZipFlag1 = homeV2.mBigZipFlag1;
		home.mExtAddress1 = homeV2.mExtAddress1;;
		home.mFAX1 = homeV2.mFAX1;;
		home.mFAX2 = homeV2.mFAX2;;
		home.mFree1 = homeV2.mFree1;;
		home.mFree2 = homeV2.mFree2;;
		home.mFree3 = homeV2.mFree3;;
		home.mFree4 = homeV2.mFree4;;
		home.mFree5 = homeV2.mFree5;;
		home.mLatitude1 = homeV2.mLatitude1;;
		home.mLatitude2 = homeV2.mLatitude2;;
		home.mLongitude1 = homeV2.mLongitude1;;
		home.mLongitude2 = homeV2.mLongitude2;;
		home.mMail1 = homeV2.mMail1;
		home.mMail2 = homeV2.mMail2;
		home.mMailCheck1 = homeV2.mMailCheck1;;
		home.mMailCheck2 = homeV2.mMailCheck2;;
		home.mMobile = homeV2.mMobile;;
		home.mNamePrintOrder = homeV2.mNamePrintOrder;;
		home.mNamePrintOrder1 = homeV2.mNamePrintOrder1;;
		home.mNamePrintOrder2 = homeV2.mNamePrintOrder2;;
		home.mNamePrintOrder3 = homeV2.mNamePrintOrder3;;
		home.mNamePrintOrder4 = homeV2.mNamePrintOrder4;;
		home.mNamePrintOrder5 = homeV2.mNamePrintOrder5;;
		home.mSndSelectH = homeV2.mSndSelectH;
		home.mTEL1 = homeV2.mTEL1;
		home.mTEL2 = homeV2.mTEL2;
		home.mURL = homeV2.mURL;;
		home.mZipCode1 = homeV2.mZipCode1;;
		home.mZipCode2 = homeV2.mZipCode2;;

		//Office情報
		office.mAddress = officeV2.mAddress;
		office.mAreaDisp = officeV2.mAreaDisp;
		office.mBigZipFlag = officeV2.mBigZipFlag;
		office.mCompany = officeV2.mCompany;
		office.mCompanyLRead = officeV2.mCompanyLRead;
		office.mCompanyRead = officeV2.mCompanyRead;
		office.mCompanyReadID = officeV2.mCompanyReadID;
		office.mDirectTEL = officeV2.mDirectTEL;
		office.mExtAddress = officeV2.mExtAddress;
		office.mExtCompany = officeV2.mExtCompany;
		office.mExtNo = officeV2.mExtNo;
		office.mFAX = officeV2.mFAX;
		office.mFree1 = officeV2.mFree1;
		office.mFree2 = officeV2.mFree2;
		office.mFree3 = officeV2.mFree3;
		office.mFree4 = officeV2.mFree4;
		office.mFree5 = officeV2.mFree5;
		office.mLatitude = officeV2.mLatitude;
		office.mLongitude = officeV2.mLongitude;
		office.mMail = officeV2.mMail;
		office.mMobile = officeV2.mMobile;
		office.mSelSnd = officeV2.mSelSnd;;
		office.mSndSelectO = officeV2.mSndSelectO;
		office.mSubject1 = officeV2.mSubject1;
		office.mSubject2 = officeV2.mSubject2;
		office.mTEL = officeV2.mTEL;
		office.mTitle = officeV2.mTitle;
		office.mURL = officeV2.mURL;
		office.mZipCode = officeV2.mZipCode;

		//Personal情報
		personal.mAge = personalV2.mAge;
		personal.mBirthDay = personalV2.mBirthDay;
		personal.mBirthMonth = personalV2.mBirthMonth;
		personal.mBirthYear = personalV2.mBirthYear;
		personal.mBloodType = personalV2.mBloodType;
		personal.mCalenderType = personalV2.mCalenderType;
		personal.mEto = personalV2.mEto;
		personal.mExtMaidenName1 = personalV2.mExtMaidenName1;
		personal.mExtName1 = personalV2.mExtName1;
		personal.mExtName2 = personalV2.mExtName2;
		personal.mExtName3 = personalV2.mExtName3;
		personal.mExtName4 = personalV2.mExtName4;
		personal.mExtName5 = personalV2.mExtName5;;
		personal.mHoroscope = personalV2.mHoroscope;;
		personal.mMaidenName1 = personalV2.mMaidenName1;
		personal.mMark1 = personalV2.mMark1;
		personal.mMark2 = personalV2.mMark2;
		personal.mMark3 = personalV2.mMark3;
		personal.mMark4 = personalV2.mMark4;
		personal.mMark5 = personalV2.mMark5;
		personal.mMemo = personalV2.mMemo;
		personal.mName1 = personalV2.mName1;
		personal.mName2 = personalV2.mName2;
		personal.mName3 = personalV2.mName3;
		personal.mName4 = personalV2.mName4;
		personal.mName5 = personalV2.mName5;
		personal.mPhoto = personalV2.mPhoto;
		personal.mSex = personalV2.mSex;;
		personal.mTerm1 = personalV2.mTerm1;
		personal.mTerm2 = personalV2.mTerm2;
		personal.mTerm3 = personalV2.mTerm3;
		personal.mTerm4 = personalV2.mTerm4;
		personal.mTerm5 = personalV2.mTerm5;

		//RecordHistory情報
		recordHistory.mHomeCardID = recordHistoryV2.mHomeCardID;
		recordHistory.mHomeCardTypeIndex = recordHistoryV2.mHomeCardTypeIndex;
		recordHistory.mOfficeCardID = recordHistoryV2.mOfficeCardID;
		recordHistory.mOfficeCardTypeIndex = recordHistoryV2.mOfficeCardTypeIndex;
		recordHistory.mRecCreateDate = recordHistoryV2.mRecCreateDate;
		recordHistory.mRecHistory = recordHistoryV2.mRecHistory;
		recordHistory.mRecLastPrintDate = recordHistoryV2.mRecLastPrintDate;
		recordHistory.mRecLastUpdateDate = recordHistoryV2.mRecLastUpdateDate;
		recordHistory.mSRHistory = recordHistoryV2.mSRHistory;
		recordHistory.mSRHistory2 = recordHistoryV2.mSRHistory2;
		recordHistory.mSyncAttr = recordHistoryV2.mSyncAttr;

		// Index i of each of these arrays holds the V2 field with suffix i+1 (or x01 to x20), so
		// one loop index walks all eleven series in step and maps to year 2001 + i.
		int [] sendFlag = new int [] {
				recordHistoryV2.mSendFlag1,  recordHistoryV2.mSendFlag2,  recordHistoryV2.mSendFlag3,  recordHistoryV2.mSendFlag4,  recordHistoryV2.mSendFlag5,
				recordHistoryV2.mSendFlag6,  recordHistoryV2.mSendFlag7,  recordHistoryV2.mSendFlag8,  recordHistoryV2.mSendFlag9,  recordHistoryV2.mSendFlag10,
				recordHistoryV2.mSendFlag11, recordHistoryV2.mSendFlag12, recordHistoryV2.mSendFlag13, recordHistoryV2.mSendFlag14, recordHistoryV2.mSendFlag15,
				recordHistoryV2.mSendFlag16, recordHistoryV2.mSendFlag17, recordHistoryV2.mSendFlag18, recordHistoryV2.mSendFlag19, recordHistoryV2.mSendFlag20
		};

		// Receive flags use the same four-nibble layout as the send flags and are unpacked the
		// same way, with their own type codes.
		int [] recFlag = new int [] {
				recordHistoryV2.mReceiveFlag1,  recordHistoryV2.mReceiveFlag2,  recordHistoryV2.mReceiveFlag3,  recordHistoryV2.mReceiveFlag4,  recordHistoryV2.mReceiveFlag5,
				recordHistoryV2.mReceiveFlag6,  recordHistoryV2.mReceiveFlag7,  recordHistoryV2.mReceiveFlag8,  recordHistoryV2.mReceiveFlag9,  recordHistoryV2.mReceiveFlag10,
				recordHistoryV2.mReceiveFlag11, recordHistoryV2.mReceiveFlag12, recordHistoryV2.mReceiveFlag13, recordHistoryV2.mReceiveFlag14, recordHistoryV2.mReceiveFlag15,
				recordHistoryV2.mReceiveFlag16, recordHistoryV2.mReceiveFlag17, recordHistoryV2.mReceiveFlag18, recordHistoryV2.mReceiveFlag19, recordHistoryV2.mReceiveFlag20
		};

		// The four AW series (1xx to 4xx) become the one-word entries; the six HS/HR series below
		// become postcard send and receive entries.
		String [] oneWordNen = new String [] {
				recordHistoryV2.mAW101,  recordHistoryV2.mAW102,  recordHistoryV2.mAW103,  recordHistoryV2.mAW104,  recordHistoryV2.mAW105,
				recordHistoryV2.mAW106,  recordHistoryV2.mAW107,  recordHistoryV2.mAW108,  recordHistoryV2.mAW109,  recordHistoryV2.mAW110,
				recordHistoryV2.mAW111, recordHistoryV2.mAW112, recordHistoryV2.mAW113, recordHistoryV2.mAW114, recordHistoryV2.mAW115,
				recordHistoryV2.mAW116, recordHistoryV2.mAW117, recordHistoryV2.mAW118, recordHistoryV2.mAW119, recordHistoryV2.mAW120
		};

		String [] oneWordSho = new String [] {
				recordHistoryV2.mAW201,  recordHistoryV2.mAW202,  recordHistoryV2.mAW203,  recordHistoryV2.mAW204,  recordHistoryV2.mAW205,
				recordHistoryV2.mAW206,  recordHistoryV2.mAW207,  recordHistoryV2.mAW208,  recordHistoryV2.mAW209,  recordHistoryV2.mAW210,
				recordHistoryV2.mAW211, recordHistoryV2.mAW212, recordHistoryV2.mAW213, recordHistoryV2.mAW214, recordHistoryV2.mAW215,
				recordHistoryV2.mAW216, recordHistoryV2.mAW217, recordHistoryV2.mAW218, recordHistoryV2.mAW219, recordHistoryV2.mAW220
		};

		String [] oneWordOch = new String [] {
				recordHistoryV2.mAW301,  recordHistoryV2.mAW302,  recordHistoryV2.mAW303,  recordHistoryV2.mAW304,  recordHistoryV2.mAW305,
				recordHistoryV2.mAW306,  recordHistoryV2.mAW307,  recordHistoryV2.mAW308,  recordHistoryV2.mAW309,  recordHistoryV2.mAW310,
				recordHistoryV2.mAW311, recordHistoryV2.mAW312, recordHistoryV2.mAW313, recordHistoryV2.mAW314, recordHistoryV2.mAW315,
				recordHistoryV2.mAW316, recordHistoryV2.mAW317, recordHistoryV2.mAW318, recordHistoryV2.mAW319, recordHistoryV2.mAW320
		};

		String [] oneWordSei = new String [] {
				recordHistoryV2.mAW401,  recordHistoryV2.mAW402,  recordHistoryV2.mAW403,  recordHistoryV2.mAW404,  recordHistoryV2.mAW405,
				recordHistoryV2.mAW406,  recordHistoryV2.mAW407,  recordHistoryV2.mAW408,  recordHistoryV2.mAW409,  recordHistoryV2.mAW410,
				recordHistoryV2.mAW411, recordHistoryV2.mAW412, recordHistoryV2.mAW413, recordHistoryV2.mAW414, recordHistoryV2.mAW415,
				recordHistoryV2.mAW416, recordHistoryV2.mAW417, recordHistoryV2.mAW418, recordHistoryV2.mAW419, recordHistoryV2.mAW420
		};

		String [] postcardNenSend = new String [] {
				recordHistoryV2.mHS101,  recordHistoryV2.mHS102,  recordHistoryV2.mHS103,  recordHistoryV2.mHS104,  recordHistoryV2.mHS105,
				recordHistoryV2.mHS106,  recordHistoryV2.mHS107,  recordHistoryV2.mHS108,  recordHistoryV2.mHS109,  recordHistoryV2.mHS110,
				recordHistoryV2.mHS111, recordHistoryV2.mHS112, recordHistoryV2.mHS113, recordHistoryV2.mHS114, recordHistoryV2.mHS115,
				recordHistoryV2.mHS116, recordHistoryV2.mHS117, recordHistoryV2.mHS118, recordHistoryV2.mHS119, recordHistoryV2.mHS120
		};

		String [] postcardShoSend = new String [] {
				recordHistoryV2.mHS201,  recordHistoryV2.mHS202,  recordHistoryV2.mHS203,  recordHistoryV2.mHS204,  recordHistoryV2.mHS205,
				recordHistoryV2.mHS206,  recordHistoryV2.mHS207,  recordHistoryV2.mHS208,  recordHistoryV2.mHS209,  recordHistoryV2.mHS210,
				recordHistoryV2.mHS211, recordHistoryV2.mHS212, recordHistoryV2.mHS213, recordHistoryV2.mHS214, recordHistoryV2.mHS215,
				recordHistoryV2.mHS216, recordHistoryV2.mHS217, recordHistoryV2.mHS218, recordHistoryV2.mHS219, recordHistoryV2.mHS220
		};

		String [] postcardOchSend = new String [] {
				recordHistoryV2.mHS301,  recordHistoryV2.mHS302,  recordHistoryV2.mHS303,  recordHistoryV2.mHS304,  recordHistoryV2.mHS305,
				recordHistoryV2.mHS306,  recordHistoryV2.mHS307,  recordHistoryV2.mHS308,  recordHistoryV2.mHS309,  recordHistoryV2.mHS310,
				recordHistoryV2.mHS311, recordHistoryV2.mHS312, recordHistoryV2.mHS313, recordHistoryV2.mHS314, recordHistoryV2.mHS315,
				recordHistoryV2.mHS316, recordHistoryV2.mHS317, recordHistoryV2.mHS318, recordHistoryV2.mHS319, recordHistoryV2.mHS320
		};

		String [] postcardNenRecv = new String [] {
				recordHistoryV2.mHR101,  recordHistoryV2.mHR102,  recordHistoryV2.mHR103,  recordHistoryV2.mHR104,  recordHistoryV2.mHR105,
				recordHistoryV2.mHR106,  recordHistoryV2.mHR107,  recordHistoryV2.mHR108,  recordHistoryV2.mHR109,  recordHistoryV2.mHR110,
				recordHistoryV2.mHR111, recordHistoryV2.mHR112, recordHistoryV2.mHR113, recordHistoryV2.mHR114, recordHistoryV2.mHR115,
				recordHistoryV2.mHR116, recordHistoryV2.mHR117, recordHistoryV2.mHR118, recordHistoryV2.mHR119, recordHistoryV2.mHR120
		};

		String [] postcardShoRecv = new String [] {
				recordHistoryV2.mHR201,  recordHistoryV2.mHR202,  recordHistoryV2.mHR203,  recordHistoryV2.mHR204,  recordHistoryV2.mHR205,
				recordHistoryV2.mHR206,  recordHistoryV2.mHR207,  recordHistoryV2.mHR208,  recordHistoryV2.mHR209,  recordHistoryV2.mHR210,
				recordHistoryV2.mHR211, recordHistoryV2.mHR212, recordHistoryV2.mHR213, recordHistoryV2.mHR214, recordHistoryV2.mHR215,
				recordHistoryV2.mHR216, recordHistoryV2.mHR217, recordHistoryV2.mHR218, recordHistoryV2.mHR219, recordHistoryV2.mHR220
		};

		String [] postcardOchRecv = new String [] {
				recordHistoryV2.mHR301,  recordHistoryV2.mHR302,  recordHistoryV2.mHR303,  recordHistoryV2.mHR304,  recordHistoryV2.mHR305,
				recordHistoryV2.mHR306,  recordHistoryV2.mHR307,  recordHistoryV2.mHR308,  recordHistoryV2.mHR309,  recordHistoryV2.mHR310,
				recordHistoryV2.mHR311, recordHistoryV2.mHR312, recordHistoryV2.mHR313, recordHistoryV2.mHR314, recordHistoryV2.mHR315,
				recordHistoryV2.mHR316, recordHistoryV2.mHR317, recordHistoryV2.mHR318, recordHistoryV2.mHR319, recordHistoryV2.mHR320
		};

		// For each of the 20 years the loop appends up to 8 flag entries and up to 10 text
		// entries, always in the same order: send nibbles low to high, receive nibbles low to
		// high, the four one-word slots, then postcard sends and postcard receives; the list can
		// therefore grow by up to 360 entries.
		String value = "";
		for (int i = 0; i < 20; i++) {

			//送信フラグ(B7以下(0x0f))
			value = String.valueOf(sendFlag[i] & 0x0000000f);
			// Zero nibbles are skipped, so a year whose flag is 0 produces no flag entries;
			// comparing the string with "0" is equivalent to testing the masked int for zero.
			if (!value.equals(String.valueOf(0))) {
				RecordHistoryData rec = new RecordHistoryData();
				// Year is derived from the slot index: i = 0 gives 2001 and i = 19 gives 2020.
				rec.mYear = 2001 + i;
				// Within the send-flag group the low bits of the type code stay 0x201 and only the
				// upper bits change per nibble (0x4201, 0x8201, 0x10201, 0x20201); the receive
				// group uses 0x401 the same way.
				rec.mType = 0x4201;
				rec.mData = value;
				recordHistoryData.add(rec);
			}

			//送信フラグ(B7以下(0x0f0))
			value = String.valueOf(sendFlag[i] & 0x000000f0);
			if (!value.equals(String.valueOf(0))) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x8201;
				rec.mData = value;
				recordHistoryData.add(rec);
			}

			//送信フラグ(0xf00)
			value = String.valueOf(sendFlag[i] & 0x00000f00);
			if (!value.equals(String.valueOf(0))) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x10201;
				rec.mData = value;
				recordHistoryData.add(rec);
			}

			//送信フラグ(0xf000)
			value = String.valueOf(sendFlag[i] & 0x0000f000);
			if (!value.equals(String.valueOf(0))) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x20201;
				rec.mData = value;
				recordHistoryData.add(rec);
			}

			//受信フラグ(B7以下(0x0f))
			value = String.valueOf(recFlag[i] & 0x0000000f);
			if (!value.equals(String.valueOf(0))) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x4401;
				rec.mData = value;
				recordHistoryData.add(rec);
			}

			//受信フラグ(0x0f0)
			value = String.valueOf(recFlag[i] & 0x000000f0);
			if (!value.equals(String.valueOf(0))) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x8401;
				rec.mData = value;
				recordHistoryData.add(rec);
			}

			//受信フラグ(0xf00)
			value = String.valueOf(recFlag[i] & 0x00000f00);
			if (!value.equals(String.valueOf(0))) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x10401;
				rec.mData = value;
				recordHistoryData.add(rec);
			}

			//受信フラグ(0xf000)
			value = String.valueOf(recFlag[i] & 0x0000f000);
			if (!value.equals(String.valueOf(0))) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x20401;
				rec.mData = value;
				recordHistoryData.add(rec);
			}

			//一言(年賀)
			if (!oneWordNen[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				// One-word entries use low bits 0x002 with the same upper bits as the flag groups:
				// 0x4002, 0x8002, 0x10002 and 0x20002 for the four AW series in order.
				rec.mType = 0x4002;
				rec.mData = oneWordNen[i];
				recordHistoryData.add(rec);
			}

			//一言(暑中)
			if (!oneWordSho[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x8002;
				rec.mData = oneWordSho[i];
				recordHistoryData.add(rec);
			}

			//一言(お中元)
			if (!oneWordOch[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x10002;
				rec.mData = oneWordOch[i];
				recordHistoryData.add(rec);
			}

			//一言(お歳暮)
			if (!oneWordSei[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x20002;
				rec.mData = oneWordSei[i];
				recordHistoryData.add(rec);
			}

			//はがき送信(年賀)
			if (!postcardNenSend[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x4204;
				rec.mData = postcardNenSend[i];
				recordHistoryData.add(rec);
			}

			//はがき送信(暑中)
			if (!postcardShoSend[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x8204;
				rec.mData = postcardShoSend[i];
				recordHistoryData.add(rec);
			}

			//はがき送信(他)
			if (!postcardOchSend[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x2204;
				rec.mData = postcardOchSend[i];
				recordHistoryData.add(rec);
			}

			//はがき受信(年賀)
			if (!postcardNenRecv[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x4404;
				rec.mData = postcardNenRecv[i];
				recordHistoryData.add(rec);
			}

			//はがき受信(暑中)
			if (!postcardShoRecv[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x8404;
				rec.mData = postcardShoRecv[i];
				recordHistoryData.add(rec);
			}

			//はがき受信(他)
			if (!postcardOchRecv[i].equals("")) {
				RecordHistoryData rec = new RecordHistoryData();
				rec.mYear = 2001 + i;
				rec.mType = 0x2404;
				rec.mData = postcardOchRecv[i];
				recordHistoryData.add(rec);
			}
		}
		
		// Logs the V2 input record, not the converted result, as Gson JSON; it is built inside a
		// lambda, so the serialization runs only when the logger evaluates it.
		FgLogger.i(()->{
			com.google.gson.Gson gson = new com.google.gson.Gson();
			return  gson.toJson(cloudRecord);
		});
		
		return recordRoot;
	}


	/**
	 * Writes recordRoot as JSON into the V2 temp directory supplied by
	 * CloudAddressBookAssetsManager and returns the target File; the File is returned even when
	 * writing failed, so callers cannot use a non-null result as proof that the file exists.
	 */
	public java.io.File saveFile (String fileName, RecordRoot recordRoot) {

		java.io.File tempDir = CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2();

		// Creates the directory and any missing parents on first use; the boolean result of mkdirs
		// is not checked, so a failure here shows up later as an IOException when the file is
		// opened.
		if (!tempDir.exists()) {
			tempDir.mkdirs(); //必要な親ディレクトリも作成される
		}

		com.google.gson.Gson gson = new com.google.gson.Gson();
		String jsonString = gson.toJson(recordRoot);

		//ファイル名にJsonをつける
		if (!fileName.endsWith(".json")) {
			fileName += ".json";
		}

		// The file sits directly in tempDir; a fileName containing a separator would point into a
		// subdirectory that mkdirs above did not create.
		java.io.File jsonFile = new java.io.File(tempDir.getAbsolutePath() + java.io.File.separator + fileName);
		java.io.PrintWriter pw = null;
				try {
					// FileWriter without an append flag truncates an existing file of the same
					// name, and the explicit UTF-8 charset keeps the output independent of the
					// platform default encoding.
					pw = new java.io.PrintWriter(
							new java.io.BufferedWriter(new java.io.FileWriter(jsonFile, java.nio.charset.StandardCharsets.UTF_8)));
					// PrintWriter does not throw on write errors, so a failure at this point goes
					// unnoticed here; the catch below only sees an IOException raised while
					// opening the FileWriter, and in that case pw is still null.
					pw.print(jsonString);
					pw.close();
				} catch (java.io.IOException e) {
					// The error is logged and swallowed rather than rethrown, so the method still
					// returns normally and hands back the intended path.
					FgLogger.e(()->"ERROR", e);
				}

		return jsonFile;
	}
}
