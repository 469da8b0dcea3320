/*
 * Maps the record's history part to and from JSON through Gson. It holds creation, last-update and
 * last-print timestamps as strings, a RecHistory string, sync and SR int fields, and a type index
 * and ID for both the home and the office side. Unlike the other parts, its
 * getDefaultValueInstance reads the clock, so blank instances made at different moments differ.
 */
package jp.co.gartalin.fgj.webapi.convert.data.record;

import com.google.gson.annotations.SerializedName;

import java.util.GregorianCalendar;

import org.apache.commons.lang3.time.FastDateFormat;

public class RecordHistory {
    /**
     * The three date fields are strings that nothing here parses or checks; the factory writes
     * them in the 14-digit yyyyMMddHHmmss form.
     */
    @SerializedName("RecCreateDate") public String mRecCreateDate;
    @SerializedName("RecLastUpdateDate") public String mRecLastUpdateDate;
    @SerializedName("RecLastPrintDate") public String mRecLastPrintDate;
    @SerializedName("RecHistory") public String mRecHistory;
    @SerializedName("SyncAttr") public int mSyncAttr;
    @SerializedName("SRHistory") public int mSRHistory;
    @SerializedName("SRHistory2") public int mSRHistory2;
    @SerializedName("HomeCardTypeIndex") public int mHomeCardTypeIndex;
    @SerializedName("HomeCardID") public String mHomeCardID;
    @SerializedName("OfficeCardTypeIndex") public int mOfficeCardTypeIndex;
    @SerializedName("OfficeCardID") public String mOfficeCardID;

    public String getRecCreateDate() { return mRecCreateDate; }

    public String getRecLastUpdateDate() { return mRecLastUpdateDate; }

    public String getRecLastPrintDate() { return mRecLastPrintDate; }

    public String getRecHistory() { return mRecHistory; }

    public int getSyncAttr() { return mSyncAttr; }

    public int getSRHistory() { return mSRHistory; }

    public int getSRHistory2() { return mSRHistory2; }

    public int getHomeCardTypeIndex() { return mHomeCardTypeIndex; }

    public String getHomeCardID() { return mHomeCardID; }

    public int getOfficeCardTypeIndex() { return mOfficeCardTypeIndex; }

    public String getOfficeCardID() { return mOfficeCardID; }

    public RecordHistory getDefaultValueInstance() {
        RecordHistory defaultValueInstance = new RecordHistory();
        // Formats the current moment once, in the JVM's default time zone, and reuses the same
        // string for both create and last-update, so the two are equal in a new record. For
        // example, a time of 9:05:07 makes the string end in 090507, while the last-print date
        // stays "".
        String recCreateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(new GregorianCalendar().getTime());
        defaultValueInstance.mRecCreateDate = recCreateDate;
        defaultValueInstance.mRecLastUpdateDate = recCreateDate;
        defaultValueInstance.mRecLastPrintDate = "";
        defaultValueInstance.mRecHistory = "";
        defaultValueInstance.mSyncAttr = 0;
        defaultValueInstance.mSRHistory = 0;
        defaultValueInstance.mSRHistory2 = 0;
        defaultValueInstance.mHomeCardTypeIndex = 0;
        defaultValueInstance.mHomeCardID = "";
        defaultValueInstance.mOfficeCardTypeIndex = 0;
        defaultValueInstance.mOfficeCardID = "";
        return defaultValueInstance;
    }
}
