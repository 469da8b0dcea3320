/*
 * Holds one record of settings as a data object that Gson fills from JSON, matching each public
 * field to the key in its SerializedName annotation. Scalars are Strings, ints and one long, plus
 * two Integer lists. Getters return the fields unchanged. getDefaultValueInstance builds a
 * separate object with empty strings, zeros, new empty lists and a preset name.
 */
package jp.co.gartalin.fgj.webapi.convert.data.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 *  SysInfoテーブル用データクラス
 */
public class SysInfo {

    @SerializedName("AppID")
    public String mAppID;
    /**
     * This is the only long field, so it can hold JSON whole numbers beyond int range that would
     * make Gson fail on the int fields.
     */
    @SerializedName("AddressBookID")
    public long mAddressBookID;
    @SerializedName("AddressBookName")
    public String mAddressBookName;
    /**
     * Dates are kept as raw Strings. No parsing or format check happens here, so a date's format
     * is whatever the JSON holds.
     */
    @SerializedName("CreateDate")
    public String mCreateDate;
    @SerializedName("LastUpdateDate")
    public String mLastUpdateDate;
    @SerializedName("LastPrintDate")
    public String mLastPrintDate;
    /**
     * Stored as given, and nothing here ties it to the size of any list in this object.
     */
    @SerializedName("RecordCount")
    public int mRecordCount;
    @SerializedName("DispIconID")
    public int mDispIconID;
    @SerializedName("SyncID")
    public int mSyncID;
    @SerializedName("SyncDate")
    public String mSyncDate;
    @SerializedName("UseExtString")
    public int mUseExtString;
    /**
     * Gson builds this list from a JSON array. A missing key leaves the field null. A null array
     * entry becomes a null Integer, which throws a NullPointerException if it is unboxed.
     */
    @SerializedName("SyncContID")
    public List<Integer> mSyncContID;
    @SerializedName("AddInfo")
    public List<Integer> mAddInfo;
    @SerializedName("SyncSW")
    public int mSyncSW;
    @SerializedName("LastRecID")
    public int mLastRecID;
    @SerializedName("SRHistory")
    public int mSRHistory;
    @SerializedName("SRHistory2")
    public int mSRHistory2;
    @SerializedName("AWDSP")
    public int mAWDSP;
    @SerializedName("CardTypeIndex")
    public int mCardTypeIndex;
    @SerializedName("TackFileName")
    public String mTackFileName;
    @SerializedName("CardID")
    public String mCardID;
    @SerializedName("StdSNDIndex")
    public int mStdSNDIndex;
    @SerializedName("StdSNDHomeOffice")
    public int mStdSNDHomeOffice;
    @SerializedName("NOColumnWidthExtendMm")
    public int mNOColumnWidthExtendMm;
    @SerializedName("NOPrintWidth")
    public int mNOPrintWidth;
    
    /**
     * mAppID のアクセサ
     * @return mAppID
     */
    public String getAppID() {
        // Getters return the fields as stored, with no copy or fallback, so a String getter
        // returns null when its key was missing.
        return mAppID;
    }

    /**
     * mAddressBookID のアクセサ
     * @return mAddressBookID
     */
    public long getAddressBookID() {
        // Returns a primitive long, so a missing key reads 0, the same as an explicit 0.
        return mAddressBookID;
    }

    /**
     * mAddressBookName のアクセサ
     * @return mAddressBookName
     */
    public String getAddressBookName() {
        return mAddressBookName;
    }

    /**
     * mCreateDate のアクセサ
     * @return mCreateDate
     */
    public String getCreateDate() {
        return mCreateDate;
    }

    /**
     * mLastUpdateDate のアクセサ
     * @return mLastUpdateDate
     */
    public String getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * mLastPrintDate のアクセサ
     * @return mLastPrintDate
     */
    public String getLastPrintDate() {
        return mLastPrintDate;
    }

    /**
     * mRecordCount のアクセサ
     * @return mRecordCount
     */
    public int getRecordCount() {
        return mRecordCount;
    }

    /**
     * mDispIconID のアクセサ
     * @return mDispIconID
     */
    public int getDispIconID() {
        return mDispIconID;
    }

    /**
     * mSyncID のアクセサ
     * @return mSyncID
     */
    public int getSyncID() {
        return mSyncID;
    }

    /**
     * mSyncDate のアクセサ
     * @return mSyncDate
     */
    public String getSyncDate() {
        return mSyncDate;
    }

    /**
     * mUseExtString のアクセサ
     * @return mUseExtString
     */
    public int getUseExtString() {
        return mUseExtString;
    }

    /**
     * mSyncContID のアクセサ
     * @return mSyncContID
     */
    public List<Integer> getSyncContID() {
        // Returns the list object itself, so a caller that adds or removes entries changes this
        // record directly.
        return mSyncContID;
    }

    /**
     * mAddInfo のアクセサ
     * @return mAddInfo
     */
    public List<Integer> getAddInfo() {
        // Shares its list in the same way as getSyncContID, and it can return null for a
        // Gson-filled object whose key was missing.
        return mAddInfo;
    }

    /**
     * mSyncSW のアクセサ
     * @return mSyncSW
     */
    public int getSyncSW() {
        return mSyncSW;
    }

    /**
     * mLastRecID のアクセサ
     * @return mLastRecID
     */
    public int getLastRecID() {
        return mLastRecID;
    }

    /**
     * mSRHistory のアクセサ
     * @return mSRHistory
     */
    public int getSRHistory() {
        return mSRHistory;
    }

    /**
     * mSRHistory2 のアクセサ
     * @return mSRHistory2
     */
    public int getSRHistory2() {
        return mSRHistory2;
    }

    /**
     * mAWDSP のアクセサ
     * @return mAWDSP
     */
    public int getAWDSP() {
        return mAWDSP;
    }

    /**
     * mCardTypeIndex のアクセサ
     * @return mCardTypeIndex
     */
    public int getCardTypeIndex() {
        return mCardTypeIndex;
    }

    /**
     * mTackFileName のアクセサ
     * @return mTackFileName
     */
    public String getTackFileName() {
        return mTackFileName;
    }

    /**
     * mCardID のアクセサ
     * @return mCardID
     */
    public String getCardID() {
        return mCardID;
    }

    /**
     * mStdSNDIndex のアクセサ
     * @return mStdSNDIndex
     */
    public int getStdSNDIndex() {
        return mStdSNDIndex;
    }

    /**
     * mStdSNDHomeOffice のアクセサ
     * @return mStdSNDHomeOffice
     */
    public int getStdSNDHomeOffice() {
        return mStdSNDHomeOffice;
    }

    /**
     * mNOColumnWidthExtendMm のアクセサ
     * @return mNOColumnWidthExtendMm
     */
    public int getNOColumnWidthExtendMm() {
        return mNOColumnWidthExtendMm;
    }

    /**
     * mNOPrintWidth のアクセサ
     * @return mNOPrintWidth
     */
    public int getNOPrintWidth() {
        return mNOPrintWidth;
    }

    
    /**
     * コンストラクタ
     */
    public SysInfo(){
        
    }
    
    /**
     * デフォルト値を設定したインスタンスを生成して返す
     * @return インスタンス
     */
    public SysInfo getDefaultValueInstance() {
        // Builds a new object and leaves this one unchanged, so the receiver serves only to make
        // the call.
        SysInfo info = new SysInfo();
        
        info.mAppID = "";
        info.mAddressBookID = 0;
        // This is the only String default that is not empty.
        info.mAddressBookName = "新しい住所録";
        info.mCreateDate = "";
        info.mLastUpdateDate = "";
        info.mLastPrintDate = "";
        info.mRecordCount = 0;
        info.mDispIconID = 0;
        info.mSyncID = 0;
        info.mSyncDate = "";
        info.mUseExtString = 0;
        // Each call creates its own pair of empty ArrayLists, so default instances never share
        // list contents.
        info.mSyncContID = new ArrayList<Integer>();
        info.mAddInfo = new ArrayList<Integer>();
        info.mSyncSW = 0;
        info.mLastRecID = 0;
        info.mSRHistory = 0;
        info.mSRHistory2 = 0;
        info.mAWDSP = 0;
        info.mCardTypeIndex = 0;
        info.mTackFileName = "";
        info.mCardID = "";
        info.mStdSNDIndex = 0;
        info.mStdSNDHomeOffice = 0;
        info.mNOColumnWidthExtendMm = 0;
        info.mNOPrintWidth = 0;
        
        // Returns the new object, in which every String and both lists are non-null.
        return info;
    }
}
