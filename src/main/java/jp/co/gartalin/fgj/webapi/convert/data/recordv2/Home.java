/*
 * Holds the home-side contact data of one card record: a group of name print order ints, two
 * numbered address and phone blocks, mobile, two mails with their check values, URL and five
 * free-text slots. Gson binds each public field to the JSON key in its @SerializedName, and the
 * getters return the fields unchanged. getDefaultValueInstance builds a separate instance with
 * every field set to a known value.
 */
package jp.co.gartalin.fgj.webapi.convert.data.recordv2;

import com.google.gson.annotations.SerializedName;

/**
 * 名刺アプリのホーム情報を表すデータ
 *
 */
public class Home {
	/**
	 * NamePrintOrder and NamePrintOrder1 to 5 are six separate ints. Nothing here checks that
	 * their values are distinct or within any range, so any int read from JSON is kept as is.
	 */
	@SerializedName("NamePrintOrder") public int mNamePrintOrder;
	public int getNamePrintOrder(){ return this.mNamePrintOrder; }
	
	@SerializedName("NamePrintOrder1") public int mNamePrintOrder1;
	public int getNamePrintOrder1(){ return this.mNamePrintOrder1; }
	
	@SerializedName("NamePrintOrder2") public int mNamePrintOrder2;
	public int getNamePrintOrder2(){ return this.mNamePrintOrder2; }
	
	@SerializedName("NamePrintOrder3") public int mNamePrintOrder3;
	public int getNamePrintOrder3(){ return this.mNamePrintOrder3; }
	
	@SerializedName("NamePrintOrder4") public int mNamePrintOrder4;
	public int getNamePrintOrder4(){ return this.mNamePrintOrder4; }
	
	@SerializedName("NamePrintOrder5") public int mNamePrintOrder5;
	public int getNamePrintOrder5(){ return this.mNamePrintOrder5; }
									
	/**
	 * Fields ending in 1 and 2 form two parallel blocks (zip code, address, area display,
	 * latitude, longitude, TEL, FAX), and each reads its own suffixed JSON key.
	 */
	@SerializedName("ZipCode1") public String mZipCode1;
	public String getZipCode1(){ return this.mZipCode1; }
	
	@SerializedName("Address1") public String mAddress1;
	public String getAddress1(){ return this.mAddress1; }
	
	@SerializedName("AreaDisp1") public int mAreaDisp1;
	public int getAreaDisp1(){ return this.mAreaDisp1; }
	
	/**
	 * Latitude and longitude are kept as Strings rather than numbers, so the JSON text passes
	 * through without numeric parsing or range checks, and the default instance uses "" rather
	 * than 0.
	 */
	@SerializedName("Latitude1") public String mLatitude1;
	public String getLatitude1() {
		return this.mLatitude1;
	}
	
	@SerializedName("Longitude1") public String mLongitude1;
	public String getLongitude1() {
		return this.mLongitude1;
	}
	
	@SerializedName("TEL1") public String mTEL1;
	public String getTEL1(){ return this.mTEL1; }
	
	@SerializedName("FAX1") public String mFAX1;
	public String getFAX1(){ return this.mFAX1; }
	
	@SerializedName("ZipCode2") public String mZipCode2;
	public String getZipCode2(){ return this.mZipCode2; }
	
	@SerializedName("Address2") public String mAddress2;
	public String getAddress2(){ return this.mAddress2; }
	
	@SerializedName("AreaDisp2") public int mAreaDisp2;
	public int getAreaDisp2() {
		return this.mAreaDisp2;
	}
	
	@SerializedName("Latitude2") public String mLatitude2;
	public String getLatitude2() {
		return this.mLatitude2;
	}
	
	@SerializedName("Longitude2") public String mLongitude2;
	public String getLongitude2() {
		return this.mLongitude2;
	}
	
	
	@SerializedName("TEL2") public String mTEL2;
	public String getTEL2(){ return this.mTEL2; }
	
	@SerializedName("FAX2") public String mFAX2;
	public String getFAX2(){ return this.mFAX2; }
	
	@SerializedName("Mobile") public String mMobile;
	public String getMobile(){ return this.mMobile; }
	
	@SerializedName("Mail1") public String mMail1;
	public String getMail1(){ return this.mMail1; }
	
	@SerializedName("Mail2") public String mMail2;
	public String getMail2(){ return this.mMail2; }
	
	/**
	 * MailCheck1 and MailCheck2 sit beside Mail1 and Mail2 by number. They are plain ints whose
	 * values are neither checked nor interpreted in this class.
	 */
	@SerializedName("MailCheck1") public int mMailCheck1;
	public int getMailCheck1(){ return this.mMailCheck1; }
	
	@SerializedName("MailCheck2") public int mMailCheck2;
	public int getMailCheck2(){ return this.mMailCheck2; }
	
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
	
	@SerializedName("ExtAddress1") public String mExtAddress1;
	public String getExtAddress1(){ return this.mExtAddress1; }
	
	@SerializedName("BigZipFlag1") public int mBigZipFlag1;
	public int getBigZipFlag1(){ return this.mBigZipFlag1; }
	
	@SerializedName("SndSelectH") public int mSndSelectH;
	public int getSndSelectH(){ return this.mSndSelectH; }
																
	/**
	 * Ignores the receiver and returns a new object. Strings become "" and most ints 0, but
	 * NamePrintOrder1 to 4 get 2, 3, 4 and 5, while NamePrintOrder and NamePrintOrder5 stay 0. An
	 * instance from new Home(), or from JSON lacking these keys, would instead hold 0 in all six
	 * and null in the Strings.
	 */
	public Home getDefaultValueInstance() {
		Home home = new Home();
		home.mNamePrintOrder = 0;
		home.mNamePrintOrder1 = 2;
		home.mNamePrintOrder2 = 3;
		home.mNamePrintOrder3 = 4;
		home.mNamePrintOrder4 = 5;
		home.mNamePrintOrder5 = 0;
		home.mZipCode1 = "";		
		home.mAddress1 = "";	
		home.mAreaDisp1 = 0;
		home.mLatitude1 = "";
		home.mLongitude1 = "";
		home.mTEL1 = "";		
		home.mFAX1 = "";		
		home.mZipCode2 = "";		
		home.mAddress2 = "";
		home.mAreaDisp2 = 0;
		home.mLatitude2 = "";
		home.mLongitude2 = "";
		home.mTEL2 = "";
		home.mFAX2 = "";			
		home.mMobile = "";		
		home.mMail1 = "";		
		home.mMail2 = "";			
		home.mMailCheck1 = 0;
		home.mMailCheck2 = 0;		
		home.mURL = "";	
		home.mFree1 = "";
		home.mFree2 = "";
		home.mFree3 = "";
		home.mFree4 = "";
		home.mFree5 = "";
		home.mExtAddress1 = "";	
		home.mBigZipFlag1 = 0;
		home.mSndSelectH = 0;
		return home;
	}
}
