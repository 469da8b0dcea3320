/*
 * Gson-mapped response that pairs a "count" integer with a "result" array of FgResultDictionary
 * entries; each getter returns its field unchanged.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FgDictionaryResponse extends FgResponseJsonBase
{
	@SerializedName("count")
	public int count;

	@SerializedName("result")
	public ArrayList<FgResultDictionary> mResults;

	public int getCount()
	{
		return count;
	}

	public ArrayList<FgResultDictionary> getResults()
	{
		return mResults;
	}

}
