/*
 * Maps the personal part of a record to and from JSON through Gson. It holds a birth date split
 * into year, month and day ints with a CalenderType field, several coded int attributes, five
 * numbered Name/Term pairs, a photo string, five Mark ints, a memo and the Ext name variants. All
 * fields are public with matching getters. getDefaultValueInstance supplies the blank version that
 * Record.getDefaultValueInstance places under the "Personal" key.
 */
package jp.co.gartalin.fgj.webapi.convert.data.record;

import com.google.gson.annotations.SerializedName;

public class Personal {
    /**
     * The spelling CalenderType must stay as written, because it is the JSON key that Gson
     * matches.
     */
    @SerializedName("CalenderType") public int mCalenderType;
    /**
     * Birth year, month and day are independent ints with no validation here, so nothing rejects
     * an impossible combination. The factory writes 0 in all three as the blank state.
     */
    @SerializedName("BirthYear") public int mBirthYear;
    @SerializedName("BirthMonth") public int mBirthMonth;
    @SerializedName("BirthDay") public int mBirthDay;
    /**
     * Age is stored as its own field and is not computed from the birth fields, so the two can
     * disagree if only one is updated.
     */
    @SerializedName("Age") public int mAge;
    @SerializedName("Horoscope") public int mHoroscope;
    @SerializedName("Sex") public int mSex;
    @SerializedName("BloodType") public int mBloodType;
    /**
     * Only the first of the five Name/Term pairs has a MaidenName partner, and likewise only
     * ExtName1 has an ExtMaidenName1. Code that loops over slots 1 to 5 must treat slot 1 as the
     * special case.
     */
    @SerializedName("Name1") public String mName1;
    @SerializedName("MaidenName1") public String mMaidenName1;
    @SerializedName("Term1") public String mTerm1;
    @SerializedName("Name2") public String mName2;
    @SerializedName("Term2") public String mTerm2;
    @SerializedName("Name3") public String mName3;
    @SerializedName("Term3") public String mTerm3;
    @SerializedName("Name4") public String mName4;
    @SerializedName("Term4") public String mTerm4;
    @SerializedName("Name5") public String mName5;
    @SerializedName("Term5") public String mTerm5;
    /**
     * Photo is carried as a single string and is not interpreted in this class.
     */
    @SerializedName("Photo") public String mPhoto;
    @SerializedName("Mark1") public int mMark1;
    @SerializedName("Mark2") public int mMark2;
    @SerializedName("Mark3") public int mMark3;
    @SerializedName("Mark4") public int mMark4;
    @SerializedName("Mark5") public int mMark5;
    @SerializedName("Memo") public String mMemo;
    @SerializedName("ExtName1") public String mExtName1;
    @SerializedName("ExtMaidenName1") public String mExtMaidenName1;
    @SerializedName("ExtName2") public String mExtName2;
    @SerializedName("ExtName3") public String mExtName3;
    @SerializedName("ExtName4") public String mExtName4;
    @SerializedName("ExtName5") public String mExtName5;
    @SerializedName("Eto") public int mEto;

    public int getCalenderType() { return mCalenderType; }

    public int getBirthYear() { return mBirthYear; }

    public int getBirthMonth() { return mBirthMonth; }

    public int getBirthDay() { return mBirthDay; }

    public int getAge() { return mAge; }

    public int getHoroscope() { return mHoroscope; }

    public int getSex() { return mSex; }

    public int getBloodType() { return mBloodType; }

    public String getName1() { return mName1; }

    public String getMaidenName1() { return mMaidenName1; }

    public String getTerm1() { return mTerm1; }

    public String getName2() { return mName2; }

    public String getTerm2() { return mTerm2; }

    public String getName3() { return mName3; }

    public String getTerm3() { return mTerm3; }

    public String getName4() { return mName4; }

    public String getTerm4() { return mTerm4; }

    public String getName5() { return mName5; }

    public String getTerm5() { return mTerm5; }

    public String getPhoto() { return mPhoto; }

    public int getMark1() { return mMark1; }

    public int getMark2() { return mMark2; }

    public int getMark3() { return mMark3; }

    public int getMark4() { return mMark4; }

    public int getMark5() { return mMark5; }

    public String getMemo() { return mMemo; }

    public String getExtName1() { return mExtName1; }

    public String getExtMaidenName1() { return mExtMaidenName1; }

    public String getExtName2() { return mExtName2; }

    public String getExtName3() { return mExtName3; }

    public String getExtName4() { return mExtName4; }

    public String getExtName5() { return mExtName5; }

    public int getEto() { return mEto; }

    /**
     * Returns a new Personal built from scratch and leaves the receiver untouched. Its 19 strings
     * become "" and its 14 ints become 0, so a blank record has no null text fields.
     */
    public Personal getDefaultValueInstance() {
        Personal defaultValueInstance = new Personal();
        defaultValueInstance.mCalenderType = 0;
        defaultValueInstance.mBirthYear = 0;
        defaultValueInstance.mBirthMonth = 0;
        defaultValueInstance.mBirthDay = 0;
        defaultValueInstance.mAge = 0;
        defaultValueInstance.mHoroscope = 0;
        defaultValueInstance.mSex = 0;
        defaultValueInstance.mBloodType = 0;
        defaultValueInstance.mName1 = "";
        defaultValueInstance.mMaidenName1 = "";
        defaultValueInstance.mTerm1 = "";
        defaultValueInstance.mName2 = "";
        defaultValueInstance.mTerm2 = "";
        defaultValueInstance.mName3 = "";
        defaultValueInstance.mTerm3 = "";
        defaultValueInstance.mName4 = "";
        defaultValueInstance.mTerm4 = "";
        defaultValueInstance.mName5 = "";
        defaultValueInstance.mTerm5 = "";
        defaultValueInstance.mPhoto = "";
        defaultValueInstance.mMark1 = 0;
        defaultValueInstance.mMark2 = 0;
        defaultValueInstance.mMark3 = 0;
        defaultValueInstance.mMark4 = 0;
        defaultValueInstance.mMark5 = 0;
        defaultValueInstance.mMemo = "";
        defaultValueInstance.mExtName1 = "";
        defaultValueInstance.mExtMaidenName1 = "";
        defaultValueInstance.mExtName2 = "";
        defaultValueInstance.mExtName3 = "";
        defaultValueInstance.mExtName4 = "";
        defaultValueInstance.mExtName5 = "";
        defaultValueInstance.mEto = 0;
        return defaultValueInstance;
    }
}
