/*
 * Holds the personal details of one card record: birth date parts, age and several int-coded
 * attributes, up to five Name/Term pairs with their Ext variants, a photo string, five marks and a
 * memo. Gson binds each public field to the JSON key in its @SerializedName, and getters return
 * the fields unchanged. getDefaultValueInstance yields an instance whose Strings are "" and whose
 * ints are 0.
 */
package jp.co.gartalin.fgj.webapi.convert.data.recordv2;

import com.google.gson.annotations.SerializedName;

/**
 * 名刺アプリのパーソナル情報を表すデータ
 *
 */
public class Personal {
	/**
	 * CalenderType, Horoscope, Sex, BloodType, the marks and Eto are plain int codes with no
	 * validation here. Keys must match the JSON exactly, so "CalenderType" has to stay spelled as
	 * written for existing data to bind.
	 */
	@SerializedName("CalenderType") public int mCalenderType;
	public int getCalenderType(){ return this.mCalenderType; }
	
	/**
	 * Birth year, month and day are separate ints, and Age is stored rather than computed from
	 * them, so nothing in this class keeps Age consistent with the birth fields.
	 */
	@SerializedName("BirthYear") public int mBirthYear;
	public int getBirthYear(){ return this.mBirthYear; }
	
	@SerializedName("BirthMonth") public int mBirthMonth;
	public int getBirthMonth(){ return this.mBirthMonth; }
	
	@SerializedName("BirthDay") public int mBirthDay;
	public int getBirthDay(){ return this.mBirthDay; }
	
	@SerializedName("Age") public int mAge;
	public int getAge(){ return this.mAge; }
	
	@SerializedName("Horoscope") public int mHoroscope;
	public int getHoroscope(){ return this.mHoroscope; }
	
	@SerializedName("Sex") public int mSex;
	public int getSex(){ return this.mSex; }
	
	@SerializedName("BloodType") public int mBloodType;
	public int getBloodType(){ return this.mBloodType; }
	
	/**
	 * Only the first name slot has MaidenName1 and ExtMaidenName1 companions. Slots 2 to 5 pair
	 * Name with Term and ExtName alone.
	 */
	@SerializedName("Name1") public String mName1;
	public String getName1(){ return this.mName1; }
	
	@SerializedName("MaidenName1") public String mMaidenName1;
	public String getMaidenName1(){ return this.mMaidenName1; }
	
	@SerializedName("Term1") public String mTerm1;
	public String getTerm1(){ return this.mTerm1; }
	
	@SerializedName("Name2") public String mName2;
	public String getName2(){ return this.mName2; }
	
	@SerializedName("Term2") public String mTerm2;
	public String getTerm2(){ return this.mTerm2; }
	
	@SerializedName("Name3") public String mName3;
	public String getName3(){ return this.mName3; }
	
	@SerializedName("Term3") public String mTerm3;
	public String getTerm3(){ return this.mTerm3; }
	
	@SerializedName("Name4") public String mName4;
	public String getName4(){ return this.mName4; }
	
	@SerializedName("Term4") public String mTerm4;
	public String getTerm4(){ return this.mTerm4; }
	
	@SerializedName("Name5") public String mName5;
	public String getName5(){ return this.mName5; }
	
	@SerializedName("Term5") public String mTerm5;
	public String getTerm5(){ return this.mTerm5; }
	
	/**
	 * Photo is a String, and this class neither checks nor decodes its content, so whatever text
	 * the JSON holds is kept.
	 */
	@SerializedName("Photo") public String mPhoto;
	public String getPhoto(){ return this.mPhoto; }
	
	@SerializedName("Mark1") public int mMark1;
	public int getMark1(){ return this.mMark1; }
	
	@SerializedName("Mark2") public int mMark2;
	public int getMark2(){ return this.mMark2; }
	
	@SerializedName("Mark3") public int mMark3;
	public int getMark3(){ return this.mMark3; }
	
	@SerializedName("Mark4") public int mMark4;
	public int getMark4(){ return this.mMark4; }
	
	@SerializedName("Mark5") public int mMark5;
	public int getMark5(){ return this.mMark5; }
	
	@SerializedName("Memo") public String mMemo;
	public String getMemo(){ return this.mMemo; }
	
	@SerializedName("ExtName1") public String mExtName1;
	public String getExtName1(){ return this.mExtName1; }
	
	@SerializedName("ExtMaidenName1") public String mExtMaidenName1;
	public String getExtMaidenName1(){ return this.mExtMaidenName1; }
	
	@SerializedName("ExtName2") public String mExtName2;
	public String getExtName2(){ return this.mExtName2; }
	
	@SerializedName("ExtName3") public String mExtName3;
	public String getExtName3(){ return this.mExtName3; }
	
	@SerializedName("ExtName4") public String mExtName4;
	public String getExtName4(){ return this.mExtName4; }
	
	@SerializedName("ExtName5") public String mExtName5;
	public String getExtName5(){ return this.mExtName5; }
	
	@SerializedName("Eto") public int mEto;
	public int getEto(){ return this.mEto; }
	
	/**
	 * Returns a new Personal regardless of the receiver. Birth year, month and day default to 0,
	 * which lies outside the 1–12 month and 1–31 day ranges, so code building a date from a
	 * default instance has to treat 0 as no date.
	 */
	public Personal getDefaultValueInstance() {
	    Personal personal = new Personal();
	    personal.mCalenderType = 0;	
	    personal.mBirthYear = 0;		
	    personal.mBirthMonth = 0;		
	    personal.mBirthDay = 0;		
	    personal.mAge = 0;				
	    personal.mHoroscope = 0;		
	    personal.mSex = 0;				
	    personal.mBloodType = 0;		
	    personal.mName1 = "";			
	    personal.mMaidenName1 = "";	
	    personal.mTerm1 = "";			
	    personal.mName2 = "";			
	    personal.mTerm2 = "";			
	    personal.mName3 = ""; 		
	    personal.mTerm3 = "";			
	    personal.mName4 = "";			
	    personal.mTerm4 = "";			
	    personal.mName5 = "";			
	    personal.mTerm5 = "";			
	    personal.mPhoto = "";			
	    personal.mMark1 = 0; 			
	    personal.mMark2 = 0; 			
	    personal.mMark3 = 0; 			
	    personal.mMark4 = 0; 			
	    personal.mMark5 = 0; 			
	    personal.mMemo = "";			
	    personal.mExtName1 = "";		
	    personal.mExtMaidenName1 = "";			
	    personal.mExtName2 = "";		
	    personal.mExtName3 = "";		
	    personal.mExtName4 = "";		
	    personal.mExtName5 = "";		
	    personal.mEto = 0;
	    return personal;
	}
}
