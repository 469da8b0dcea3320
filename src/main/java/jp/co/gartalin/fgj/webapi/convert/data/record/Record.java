/*
 * Groups the five parts of one record (Common, Home, Office and Personal, plus a RecordHistory)
 * and a list of RecordHistoryData entries into the object Gson maps to JSON under each part's key.
 * getDefaultValueInstance builds every part through that part's own factory, so a fresh Record has
 * no null parts.
 */
package jp.co.gartalin.fgj.webapi.convert.data.record;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Record {
    @SerializedName("Common") public Common mCommon;
    @SerializedName("Home") public Home mHome;
    @SerializedName("Office") public Office mOffice;
    @SerializedName("Personal") public Personal mPersonal;
    @SerializedName("RecordHistory") public RecordHistory mRecordHistory;
    /**
     * If Gson reads JSON that lacks this key, the list stays null, whereas the factory gives an
     * empty list.
     */
    @SerializedName("RecordHistoryData") public List<RecordHistoryData> mRecordHistoryData;

    public Common getCommon() { return mCommon; }

    public Home getHome() { return mHome; }

    public Office getOffice() { return mOffice; }

    public Personal getPersonal() { return mPersonal; }

    public RecordHistory getRecordHistory() { return mRecordHistory; }

    public List<RecordHistoryData> getRecordHistoryData() { return mRecordHistoryData; }

    public Record getDefaultValueInstance() {
        Record defaultValueInstance = new Record();
        defaultValueInstance.mCommon = new Common().getDefaultValueInstance();
        defaultValueInstance.mHome = new Home().getDefaultValueInstance();
        defaultValueInstance.mOffice = new Office().getDefaultValueInstance();
        defaultValueInstance.mPersonal = new Personal().getDefaultValueInstance();
        defaultValueInstance.mRecordHistory = new RecordHistory().getDefaultValueInstance();
        // The list starts empty and is a mutable ArrayList, so callers may add entries to it
        // directly.
        defaultValueInstance.mRecordHistoryData = new ArrayList<RecordHistoryData>();
        return defaultValueInstance;
    }
}
