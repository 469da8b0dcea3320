/*
 * Carries the shared name, reading, flag and ID fields of one card record as public fields that
 * Gson binds to the JSON keys named in each @SerializedName. Getters return their fields
 * unchanged, and getDefaultValueInstance gives a fresh instance with empty strings and zero
 * numbers.
 */
package jp.co.gartalin.fgj.webapi.convert.data.recordv2;

import com.google.gson.annotations.SerializedName;

/**
 * 名刺アプリの共通情報を表すデータ
 *
 */
public class Common {
    /**
     * mID is a long, so ID values beyond the int range still fit. The annotation string, not the
     * field name, is the JSON key: a field can be renamed freely, but changing "ID" changes which
     * key is read and written.
     */
    @SerializedName("ID") public long mID;
    public long getID(){ return this.mID; }

	@SerializedName("Name") public String mName;
	public String getName(){ return this.mName; }
	
	@SerializedName("MaidenName") public String mMaidenName;
	public String getMaidenName(){ return this.mMaidenName; }

	@SerializedName("NameRead") public String mNameRead;
	public String getNameRead(){ return this.mNameRead; }
	
	@SerializedName("NameLRead") public String mNameLRead;
	public String getNameLRead(){ return this.mNameLRead; }

	@SerializedName("NameReadID") public int mNameReadID;
	public int getNameReadID(){ return this.mNameReadID; }

	@SerializedName("Term") public String mTerm;
	public String getTerm(){ return this.mTerm; }

	@SerializedName("PrintFlagHome") public int mPrintFlagHome;
	public int getPrintFlagHome(){ return this.mPrintFlagHome; }

	@SerializedName("PrintFlagOffice") public int mPrintFlagOffice;
	public int getPrintFlagOffice(){ return this.mPrintFlagOffice; }

	@SerializedName("PrintFlagList") public int mPrintFlagList;
	public int getPrintFlagList(){ return this.mPrintFlagList; }

	@SerializedName("PrintFlagDB") public int mPrintFlagDB;
	public int getPrintFlagDB() { return this.mPrintFlagDB; }

	@SerializedName("ExtName") public String mExtName;
	public String getExtName(){ return this.mExtName; }
	
	@SerializedName("ExtMaidenName") public String mExtMaidenName;
	public String getExtMaidenName(){ return this.mExtMaidenName; }
	
	@SerializedName("ExtStrFlag") public int mExtStrFlag;
	public int getExtStrFlag(){ return this.mExtStrFlag; }
	
	@SerializedName("NengaHomeOffice") public int mNengaHomeOffice;
	public int getNengaHomeOffice(){ return this.mNengaHomeOffice; }
	
	/**
	 * Ignores the receiver and returns a new object, hence calls like (new
	 * Common()).getDefaultValueInstance(). A plain new Common(), or a parse of JSON that lacks
	 * some keys, leaves String fields null; here every String is set to "" and every number to 0.
	 */
	public Common getDefaultValueInstance() {
		Common common = new Common();
	    common.mID = 0;
		common.mName = "";
		common.mMaidenName = ""; 	
		common.mNameRead = "";		
		common.mNameLRead = "";	
		common.mNameReadID = 0;		
		common.mTerm = "";			
		common.mPrintFlagHome = 0;	
		common.mPrintFlagOffice = 0;
		common.mPrintFlagList = 0;	
		common.mPrintFlagDB = 0;
		common.mExtName = "";		
		common.mExtMaidenName = "";	
		common.mExtStrFlag = 0;		
		common.mNengaHomeOffice = 0;
		return common;
	}
}
