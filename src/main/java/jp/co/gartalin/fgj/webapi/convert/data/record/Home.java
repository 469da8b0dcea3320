/*
 * Maps the home-side part of a record to and from JSON through Gson. It has two numbered address
 * blocks (ZipCode, Address, AreaDisp, Latitude, Longitude, TEL and FAX with suffix 1 or 2), plus
 * mobile, two mail addresses, a URL and five free text slots. Each field has a getter that returns
 * it unchanged. getDefaultValueInstance builds the blank version that
 * Record.getDefaultValueInstance places under the "Home" key.
 */
package jp.co.gartalin.fgj.webapi.convert.data.record;

import com.google.gson.annotations.SerializedName;

public class Home {
    /**
     * NamePrintOrder and NamePrintOrder1 to 5 are six separate int slots, and only the factory
     * below gives any of them a non-zero starting value.
     */
    @SerializedName("NamePrintOrder") public int mNamePrintOrder;
    @SerializedName("NamePrintOrder1") public int mNamePrintOrder1;
    @SerializedName("NamePrintOrder2") public int mNamePrintOrder2;
    @SerializedName("NamePrintOrder3") public int mNamePrintOrder3;
    @SerializedName("NamePrintOrder4") public int mNamePrintOrder4;
    @SerializedName("NamePrintOrder5") public int mNamePrintOrder5;
    @SerializedName("ZipCode1") public String mZipCode1;
    @SerializedName("Address1") public String mAddress1;
    @SerializedName("AreaDisp1") public int mAreaDisp1;
    /**
     * Coordinates are kept as text exactly as received, and nothing in this class checks or
     * converts them to numbers.
     */
    @SerializedName("Latitude1") public String mLatitude1;
    @SerializedName("Longitude1") public String mLongitude1;
    @SerializedName("TEL1") public String mTEL1;
    @SerializedName("FAX1") public String mFAX1;
    @SerializedName("ZipCode2") public String mZipCode2;
    @SerializedName("Address2") public String mAddress2;
    @SerializedName("AreaDisp2") public int mAreaDisp2;
    @SerializedName("Latitude2") public String mLatitude2;
    @SerializedName("Longitude2") public String mLongitude2;
    @SerializedName("TEL2") public String mTEL2;
    @SerializedName("FAX2") public String mFAX2;
    @SerializedName("Mobile") public String mMobile;
    @SerializedName("Mail1") public String mMail1;
    @SerializedName("Mail2") public String mMail2;
    /**
     * MailCheck1 and MailCheck2 are ints paired by number with Mail1 and Mail2, and the factory
     * starts both at 0.
     */
    @SerializedName("MailCheck1") public int mMailCheck1;
    @SerializedName("MailCheck2") public int mMailCheck2;
    @SerializedName("URL") public String mURL;
    @SerializedName("Free1") public String mFree1;
    @SerializedName("Free2") public String mFree2;
    @SerializedName("Free3") public String mFree3;
    @SerializedName("Free4") public String mFree4;
    @SerializedName("Free5") public String mFree5;
    @SerializedName("ExtAddress1") public String mExtAddress1;
    @SerializedName("BigZipFlag1") public int mBigZipFlag1;
    @SerializedName("SndSelectH") public int mSndSelectH;

    /**
     * Getters hand back the stored values directly; because the fields are also public, other code
     * may read or write them without going through these methods.
     */
    public int getNamePrintOrder() { return mNamePrintOrder; }

    public int getNamePrintOrder1() { return mNamePrintOrder1; }

    public int getNamePrintOrder2() { return mNamePrintOrder2; }

    public int getNamePrintOrder3() { return mNamePrintOrder3; }

    public int getNamePrintOrder4() { return mNamePrintOrder4; }

    public int getNamePrintOrder5() { return mNamePrintOrder5; }

    public String getZipCode1() { return mZipCode1; }

    public String getAddress1() { return mAddress1; }

    public int getAreaDisp1() { return mAreaDisp1; }

    public String getLatitude1() { return mLatitude1; }

    public String getLongitude1() { return mLongitude1; }

    public String getTEL1() { return mTEL1; }

    public String getFAX1() { return mFAX1; }

    public String getZipCode2() { return mZipCode2; }

    public String getAddress2() { return mAddress2; }

    public int getAreaDisp2() { return mAreaDisp2; }

    public String getLatitude2() { return mLatitude2; }

    public String getLongitude2() { return mLongitude2; }

    public String getTEL2() { return mTEL2; }

    public String getFAX2() { return mFAX2; }

    public String getMobile() { return mMobile; }

    public String getMail1() { return mMail1; }

    public String getMail2() { return mMail2; }

    public int getMailCheck1() { return mMailCheck1; }

    public int getMailCheck2() { return mMailCheck2; }

    public String getURL() { return mURL; }

    public String getFree1() { return mFree1; }

    public String getFree2() { return mFree2; }

    public String getFree3() { return mFree3; }

    public String getFree4() { return mFree4; }

    public String getFree5() { return mFree5; }

    public String getExtAddress1() { return mExtAddress1; }

    public int getBigZipFlag1() { return mBigZipFlag1; }

    public int getSndSelectH() { return mSndSelectH; }

    /**
     * Returns a fresh Home regardless of the receiver. Every String is set to "" instead of the
     * null a bare constructor leaves, so a blank record can be appended to or compared without
     * null checks.
     */
    public Home getDefaultValueInstance() {
        Home defaultValueInstance = new Home();
        // The print-order slots hold the only non-zero defaults in this class. NamePrintOrder and
        // NamePrintOrder5 start at 0, while NamePrintOrder1 to 4 get 2, 3, 4 and 5, so a fresh
        // instance returns 2 from getNamePrintOrder1() and 5 from getNamePrintOrder4(). Changing
        // these numbers changes what every newly created record carries.
        defaultValueInstance.mNamePrintOrder = 0;
        defaultValueInstance.mNamePrintOrder1 = 2;
        defaultValueInstance.mNamePrintOrder2 = 3;
        defaultValueInstance.mNamePrintOrder3 = 4;
        defaultValueInstance.mNamePrintOrder4 = 5;
        defaultValueInstance.mNamePrintOrder5 = 0;
        defaultValueInstance.mZipCode1 = "";
        defaultValueInstance.mAddress1 = "";
        defaultValueInstance.mAreaDisp1 = 0;
        defaultValueInstance.mLatitude1 = "";
        defaultValueInstance.mLongitude1 = "";
        defaultValueInstance.mTEL1 = "";
        defaultValueInstance.mFAX1 = "";
        defaultValueInstance.mZipCode2 = "";
        defaultValueInstance.mAddress2 = "";
        defaultValueInstance.mAreaDisp2 = 0;
        defaultValueInstance.mLatitude2 = "";
        defaultValueInstance.mLongitude2 = "";
        defaultValueInstance.mTEL2 = "";
        defaultValueInstance.mFAX2 = "";
        defaultValueInstance.mMobile = "";
        defaultValueInstance.mMail1 = "";
        defaultValueInstance.mMail2 = "";
        defaultValueInstance.mMailCheck1 = 0;
        defaultValueInstance.mMailCheck2 = 0;
        defaultValueInstance.mURL = "";
        defaultValueInstance.mFree1 = "";
        defaultValueInstance.mFree2 = "";
        defaultValueInstance.mFree3 = "";
        defaultValueInstance.mFree4 = "";
        defaultValueInstance.mFree5 = "";
        defaultValueInstance.mExtAddress1 = "";
        defaultValueInstance.mBigZipFlag1 = 0;
        defaultValueInstance.mSndSelectH = 0;
        return defaultValueInstance;
    }
}
