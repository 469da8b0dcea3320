/*
 * Maps the office-side part of a record to and from JSON through Gson. It covers the company name
 * and its readings, one address block with coordinates, two Subject lines and a Title, several
 * phone numbers, mail, a URL and five free text slots. Every field is public and has a getter that
 * returns it unchanged. getDefaultValueInstance supplies the blank version that
 * Record.getDefaultValueInstance stores under the "Office" key.
 */
package jp.co.gartalin.fgj.webapi.convert.data.record;

import com.google.gson.annotations.SerializedName;

public class Office {
    @SerializedName("Company") public String mCompany;
    @SerializedName("CompanyRead") public String mCompanyRead;
    @SerializedName("CompanyLRead") public String mCompanyLRead;
    /**
     * CompanyReadID is an int beside the two company reading strings, and like every other int
     * here it starts at 0 in the factory.
     */
    @SerializedName("CompanyReadID") public int mCompanyReadID;
    @SerializedName("ZipCode") public String mZipCode;
    @SerializedName("Address") public String mAddress;
    @SerializedName("AreaDisp") public int mAreaDisp;
    @SerializedName("Latitude") public String mLatitude;
    @SerializedName("Longitude") public String mLongitude;
    @SerializedName("Subject1") public String mSubject1;
    @SerializedName("Subject2") public String mSubject2;
    @SerializedName("Title") public String mTitle;
    /**
     * TEL, DirectTEL, ExtNo, FAX and Mobile are all plain strings, so digits, separators and
     * leading zeros survive the round trip exactly as received.
     */
    @SerializedName("TEL") public String mTEL;
    @SerializedName("DirectTEL") public String mDirectTEL;
    @SerializedName("ExtNo") public String mExtNo;
    @SerializedName("FAX") public String mFAX;
    /**
     * The keys Mobile, URL and Free1 to Free5 repeat those in Home without clashing, because each
     * class is written as its own nested JSON object.
     */
    @SerializedName("Mobile") public String mMobile;
    @SerializedName("Mail") public String mMail;
    @SerializedName("URL") public String mURL;
    @SerializedName("Free1") public String mFree1;
    @SerializedName("Free2") public String mFree2;
    @SerializedName("Free3") public String mFree3;
    @SerializedName("Free4") public String mFree4;
    @SerializedName("Free5") public String mFree5;
    @SerializedName("ExtCompany") public String mExtCompany;
    @SerializedName("ExtAddress") public String mExtAddress;
    @SerializedName("BigZipFlag") public int mBigZipFlag;
    @SerializedName("SndSelectO") public int mSndSelectO;
    @SerializedName("SelSnd") public int mSelSnd;

    public String getCompany() { return mCompany; }

    public String getCompanyRead() { return mCompanyRead; }

    public String getCompanyLRead() { return mCompanyLRead; }

    public int getCompanyReadID() { return mCompanyReadID; }

    public String getZipCode() { return mZipCode; }

    public String getAddress() { return mAddress; }

    public int getAreaDisp() { return mAreaDisp; }

    public String getLatitude() { return mLatitude; }

    public String getLongitude() { return mLongitude; }

    public String getSubject1() { return mSubject1; }

    public String getSubject2() { return mSubject2; }

    public String getTitle() { return mTitle; }

    public String getTEL() { return mTEL; }

    public String getDirectTEL() { return mDirectTEL; }

    public String getExtNo() { return mExtNo; }

    public String getFAX() { return mFAX; }

    public String getMobile() { return mMobile; }

    public String getMail() { return mMail; }

    public String getURL() { return mURL; }

    public String getFree1() { return mFree1; }

    public String getFree2() { return mFree2; }

    public String getFree3() { return mFree3; }

    public String getFree4() { return mFree4; }

    public String getFree5() { return mFree5; }

    public String getExtCompany() { return mExtCompany; }

    public String getExtAddress() { return mExtAddress; }

    public int getBigZipFlag() { return mBigZipFlag; }

    public int getSndSelectO() { return mSndSelectO; }

    public int getSelSnd() { return mSelSnd; }

    /**
     * Builds a new Office whose every String is "" and every int is 0, without reading or changing
     * the receiver. Unlike Home, it has no non-zero defaults, so a blank office block writes empty
     * strings and zeros for all 29 keys.
     */
    public Office getDefaultValueInstance() {
        Office defaultValueInstance = new Office();
        defaultValueInstance.mCompany = "";
        defaultValueInstance.mCompanyRead = "";
        defaultValueInstance.mCompanyLRead = "";
        defaultValueInstance.mCompanyReadID = 0;
        defaultValueInstance.mZipCode = "";
        defaultValueInstance.mAddress = "";
        defaultValueInstance.mAreaDisp = 0;
        defaultValueInstance.mLatitude = "";
        defaultValueInstance.mLongitude = "";
        defaultValueInstance.mSubject1 = "";
        defaultValueInstance.mSubject2 = "";
        defaultValueInstance.mTitle = "";
        defaultValueInstance.mTEL = "";
        defaultValueInstance.mDirectTEL = "";
        defaultValueInstance.mExtNo = "";
        defaultValueInstance.mFAX = "";
        defaultValueInstance.mMobile = "";
        defaultValueInstance.mMail = "";
        defaultValueInstance.mURL = "";
        defaultValueInstance.mFree1 = "";
        defaultValueInstance.mFree2 = "";
        defaultValueInstance.mFree3 = "";
        defaultValueInstance.mFree4 = "";
        defaultValueInstance.mFree5 = "";
        defaultValueInstance.mExtCompany = "";
        defaultValueInstance.mExtAddress = "";
        defaultValueInstance.mBigZipFlag = 0;
        defaultValueInstance.mSndSelectO = 0;
        defaultValueInstance.mSelSnd = 0;
        return defaultValueInstance;
    }
}
