/*
 * Groups the five sections of one card record. Gson reads each section from the nested JSON object
 * whose key is given in its @SerializedName.
 */
package jp.co.gartalin.fgj.webapi.convert.data.recordv2;

import com.google.gson.annotations.SerializedName;

/**
 * 名刺アプリの名刺一枚分の情報を表すデータ
 * 名刺一枚分はcommon, home, office, personal, recordHistoryの集合体
 *
 */
public class Record {
	
	@SerializedName("Common") public Common mCommon;
	public Common getCommon() {
		return this.mCommon;
	}
	
	@SerializedName("Home") public Home mHome;
	public Home getHome() {
		return this.mHome;
	}
	
	@SerializedName("Office") public Office mOffice;
	public Office getOffice() {
		return this.mOffice;
	}
	
	@SerializedName("Personal") public Personal mPersonal;
	public Personal getPersonal() {
		return this.mPersonal;
	}
	
	@SerializedName("RecordHistory") public RecordHistory mRecordHistory;
	public RecordHistory getRecordHistory() {
		return this.mRecordHistory;
	}
	
	/**
	 * Builds each section through that section's own getDefaultValueInstance, so no section of a
	 * default Record is null. A Record parsed from JSON that omits, for example, "Home" keeps
	 * mHome null, and getHome() then returns null.
	 */
	public Record getDefaultValueInstance() {
		Record record = new Record();
		record.mCommon = (new Common()).getDefaultValueInstance();
		record.mHome = (new Home()).getDefaultValueInstance();
		record.mOffice = (new Office()).getDefaultValueInstance();
		record.mPersonal = (new Personal()).getDefaultValueInstance();
		record.mRecordHistory = (new RecordHistory()).getDefaultValueInstance();
		return record;
	}
}
