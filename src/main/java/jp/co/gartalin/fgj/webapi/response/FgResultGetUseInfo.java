/*
 * Gson-mapped list entry that pairs a "rank" string with a "filename" string, both returned
 * exactly as received.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

public class FgResultGetUseInfo
{
	@SerializedName("rank")
	public String mRank;

	@SerializedName("filename")
	public String mFileName;


	public String getRank()
	{
		return this.mRank;
	}

	public String getFileName()
	{
		return this.mFileName;
	}
}
