/*
 * Holds the office-side data of one card record: company name and its readings, a single address
 * block with area display and coordinates, Subject1, Subject2 and Title, phone numbers, fax,
 * mobile, mail, URL, five free-text slots and several int flags. Gson maps each public field to
 * the JSON key in its @SerializedName, and getters return the fields unchanged.
 * getDefaultValueInstance builds an instance with every field set.
 */
package jp.co.gartalin.fgj.webapi.convert.data.recordv2;

import com.google.gson.annotations.SerializedName;

/**
 * 名刺アプリのオフィス情報を表すデータ
 *
 */
public class Office {
	/**
	 * Office uses unsuffixed keys such as "ZipCode", "Address", "TEL" and "Mobile", while Home
	 * numbers its blocks. The key "Mobile" appears in both classes without conflict because each
	 * class is read from its own nested JSON object inside Record.
	 */
	@SerializedName("Company") public String mCompany;
	public String getCompany(){ return this.mCompany; }
	
	@SerializedName("CompanyRead") public String mCompanyRead;
	public String getCompanyRead(){ return this.mCompanyRead; }
	
	@SerializedName("CompanyLRead") public String mCompanyLRead;
	public String getCompanyLRead(){ return this.mCompanyLRead; }
	
	@SerializedName("CompanyReadID") public int mCompanyReadID;
	public int getCompanyReadID(){ return this.mCompanyReadID; }
	
	@SerializedName("ZipCode") public String mZipCode;
	public String getZipCode(){ return this.mZipCode; }
	
	@SerializedName("Address") public String mAddress;
	public String getAddress(){ return this.mAddress; }
	
	@SerializedName("AreaDisp") public int mAreaDisp;
	public int getAreaDisp() {
		return this.mAreaDisp;
	}
	/**
	 * Latitude and Longitude are Strings, so their values pass through as text without numeric
	 * parsing or range checks.
	 */
	@SerializedName("Latitude") public String mLatitude;
	public String getLatitude() {
		return this.mLatitude;
	}
	@SerializedName("Longitude") public String mLongitude;
	public String getLongitude() {
		return this.mLongitude;
	}
	
	@SerializedName("Subject1") public String mSubject1;
	public String getSubject1(){ return this.mSubject1; }
	
	@SerializedName("Subject2") public String mSubject2;
	public String getSubject2(){ return this.mSubject2; }
	
	@SerializedName("Title") public String mTitle;
	public String getTitle(){ return this.mTitle; }
	
	@SerializedName("TEL") public String mTEL;
	public String getTEL(){ return this.mTEL; }
	
	@SerializedName("DirectTEL") public String mDirectTEL;
	public String getDirectTEL(){ return this.mDirectTEL; }
	
	/**
	 * ExtNo is a String rather than an int, so leading zeros or non-digit characters in the JSON
	 * value are kept.
	 */
	@SerializedName("ExtNo") public String mExtNo;
	public String getExtNo() {
		return this.mExtNo;
	}
	@SerializedName("FAX") public String mFAX;
	public String getFAX(){ return this.mFAX; }
	
	@SerializedName("Mobile") public String mMobile;
	public String getMobile(){ return this.mMobile; }
	
	@SerializedName("Mail") public String mMail;
	public String getMail(){ return this.mMail; }
	
	@SerializedName("URL") public String mURL;
	public String getURL(){ return this.mURL; }
	
	@SerializedName("Free1") public String mFree1;
	public String getFree1(){ return this.mFree1; }
	
	@SerializedName("Free2") public String mFree2;
	public String getFree2(){ return this.mFree2; }
	
	@SerializedName("Free3") public String mFree3;
	public String getFree3(){ return this.mFree3; }
	
	@SerializedName("Free4") public String mFree4;
	public String getFree4(){ return this.mFree4; }
	
	@SerializedName("Free5") public String mFree5;
	public String getFree5(){ return this.mFree5; }
	
	@SerializedName("ExtCompany") public String mExtCompany;
	public String getExtCompany(){ return this.mExtCompany; }
	
	@SerializedName("ExtAddress") public String mExtAddress;
	public String getExtAddress(){ return this.mExtAddress; }
	
	/**
	 * BigZipFlag, SndSelectO and SelSnd are plain ints with no range checks. A JSON number that
	 * does not fit in an int makes the Gson parse fail rather than being clamped.
	 */
	@SerializedName("BigZipFlag") public int mBigZipFlag;
	public int getBigZipFlag(){ return this.mBigZipFlag; }
	
	@SerializedName("SndSelectO") public int mSndSelectO;
	public int getSndSelectO(){ return this.mSndSelectO; }

	@SerializedName("SelSnd") public int mSelSnd;
	public int getSelSnd(){ return this.mSelSnd; }
											
	/**
	 * Returns a new Office whose Strings are all "" and whose ints are all 0. The receiver's
	 * fields are neither read nor changed.
	 */
	public Office getDefaultValueInstance() {
		Office office = new Office();
	    office.mCompany = "";		
		office.mCompanyRead = "";	
		office.mCompanyLRead = "";	
		office.mCompanyReadID = 0;	
		office.mZipCode = "";		
		office.mAddress = "";	
		office.mAreaDisp = 0;
		office.mLatitude = "";
		office.mLongitude = "";
		office.mSubject1 = "";		
		office.mSubject2 = "";		
		office.mTitle = "";			
		office.mTEL = "";			
		office.mDirectTEL = "";	
		office.mExtNo = "";
		office.mFAX = "";			
		office.mMobile = "";		
		office.mMail = "";			
		office.mURL = "";			
		office.mFree1 = "";			
		office.mFree2 = "";			
		office.mFree3 = "";			
		office.mFree4 = "";			
		office.mFree5 = "";			
		office.mExtCompany = "";	
		office.mExtAddress = "";	
		office.mBigZipFlag = 0;
		office.mSndSelectO = 0;
		office.mSelSnd = 0;
		return office;
	}
}
