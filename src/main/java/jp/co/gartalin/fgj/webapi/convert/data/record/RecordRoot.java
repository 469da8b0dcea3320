/*
 * Wraps one Record under the JSON key "Record" as the outermost object, and its factory chains
 * down through Record to every part's default.
 */
package jp.co.gartalin.fgj.webapi.convert.data.record;

import com.google.gson.annotations.SerializedName;

public class RecordRoot {
    @SerializedName("Record") public Record mRecord;

    public Record getRecord() { return mRecord; }

    public RecordRoot getDefaultValueInstance() {
        RecordRoot defaultValueInstance = new RecordRoot();
        defaultValueInstance.mRecord = new Record().getDefaultValueInstance();
        return defaultValueInstance;
    }
}
