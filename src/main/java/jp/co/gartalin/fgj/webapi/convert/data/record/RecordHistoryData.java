/*
 * Holds one entry of Record's history list as a Gson-mapped Type, Year and Data triple, with a
 * factory that gives zeros and an empty Data string. Record's own factory starts that list empty
 * rather than calling this.
 */
package jp.co.gartalin.fgj.webapi.convert.data.record;

import com.google.gson.annotations.SerializedName;

public class RecordHistoryData {
    @SerializedName("Type") public int mType;
    @SerializedName("Year") public int mYear;
    @SerializedName("Data") public String mData;

    public int getType() { return mType; }

    public int getYear() { return mYear; }

    public String getData() { return mData; }

    public RecordHistoryData getDefaultValueInstance() {
        RecordHistoryData defaultValueInstance = new RecordHistoryData();
        defaultValueInstance.mType = 0;
        defaultValueInstance.mYear = 0;
        defaultValueInstance.mData = "";
        return defaultValueInstance;
    }
}
