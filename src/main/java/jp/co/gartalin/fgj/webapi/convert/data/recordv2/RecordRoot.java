/*
 * Wraps one Record under the top-level JSON key "Record". Its getDefaultValueInstance fills that
 * Record with defaults built section by section.
 */
package jp.co.gartalin.fgj.webapi.convert.data.recordv2;

import com.google.gson.annotations.SerializedName;

/**
 * 名刺アプリの名刺一枚分の情報(Record)を持つルートデータ
 *
 */
public class RecordRoot {
    
    @SerializedName("Record") public Record mRecord;
	public Record getRecord() {
		return this.mRecord;
	}

	public RecordRoot getDefaultValueInstance() {
		RecordRoot recordRoot = new RecordRoot();
		recordRoot.mRecord = (new Record()).getDefaultValueInstance();
		return recordRoot;
	}
}
