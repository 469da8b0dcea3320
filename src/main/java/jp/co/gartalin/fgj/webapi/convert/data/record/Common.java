/*
 * Holds the shared top-level fields of one record as public fields that Gson reads and writes
 * under the JSON key named in each @SerializedName, with a plain getter per field and a factory
 * that builds a fully filled blank instance. Record nests one Common under the key "Common", and
 * Record.getDefaultValueInstance calls this class's factory to fill that slot.
 */
package jp.co.gartalin.fgj.webapi.convert.data.record;

import com.google.gson.annotations.SerializedName;

public class Common {
    /**
     * The annotation string, not the Java name, decides the JSON key, so renaming a field is
     * harmless while editing its annotation changes which key is read and written.
     */
    @SerializedName("ID") public long mID;
    @SerializedName("Name") public String mName;
    @SerializedName("MaidenName") public String mMaidenName;
    @SerializedName("NameRead") public String mNameRead;
    @SerializedName("NameLRead") public String mNameLRead;
    @SerializedName("NameReadID") public int mNameReadID;
    @SerializedName("Term") public String mTerm;
    @SerializedName("PrintFlagHome") public int mPrintFlagHome;
    @SerializedName("PrintFlagOffice") public int mPrintFlagOffice;
    @SerializedName("PrintFlagList") public int mPrintFlagList;
    @SerializedName("PrintFlagDB") public int mPrintFlagDB;
    @SerializedName("ExtName") public String mExtName;
    @SerializedName("ExtMaidenName") public String mExtMaidenName;
    @SerializedName("ExtStrFlag") public int mExtStrFlag;
    @SerializedName("NengaHomeOffice") public int mNengaHomeOffice;

    public long getID() { return mID; }

    public String getName() { return mName; }

    public String getMaidenName() { return mMaidenName; }

    public String getNameRead() { return mNameRead; }

    public String getNameLRead() { return mNameLRead; }

    public int getNameReadID() { return mNameReadID; }

    public String getTerm() { return mTerm; }

    public int getPrintFlagHome() { return mPrintFlagHome; }

    public int getPrintFlagOffice() { return mPrintFlagOffice; }

    public int getPrintFlagList() { return mPrintFlagList; }

    public int getPrintFlagDB() { return mPrintFlagDB; }

    public String getExtName() { return mExtName; }

    public String getExtMaidenName() { return mExtMaidenName; }

    public int getExtStrFlag() { return mExtStrFlag; }

    public int getNengaHomeOffice() { return mNengaHomeOffice; }

    /**
     * Ignores the receiver and returns a new object, so it is called on a throwaway new Common().
     * Strings become "" while the ints and the long ID are set to 0, which is their Java default
     * anyway. Gson does not use this when reading: a JSON key that is absent leaves its field as
     * the bare constructor made it, so strings there stay null.
     */
    public Common getDefaultValueInstance() {
        Common defaultValueInstance = new Common();
        defaultValueInstance.mID = 0;
        defaultValueInstance.mName = "";
        defaultValueInstance.mMaidenName = "";
        defaultValueInstance.mNameRead = "";
        defaultValueInstance.mNameLRead = "";
        defaultValueInstance.mNameReadID = 0;
        defaultValueInstance.mTerm = "";
        defaultValueInstance.mPrintFlagHome = 0;
        defaultValueInstance.mPrintFlagOffice = 0;
        defaultValueInstance.mPrintFlagList = 0;
        defaultValueInstance.mPrintFlagDB = 0;
        defaultValueInstance.mExtName = "";
        defaultValueInstance.mExtMaidenName = "";
        defaultValueInstance.mExtStrFlag = 0;
        defaultValueInstance.mNengaHomeOffice = 0;
        return defaultValueInstance;
    }
}
