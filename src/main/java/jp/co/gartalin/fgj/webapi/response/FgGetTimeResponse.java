/*
 * Gson-mapped response holding the "day", "time" and "detailtime" JSON strings; each getter
 * returns its string untouched, and nothing here parses them into date types.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

public class FgGetTimeResponse extends FgResponseJsonBase
{
	@SerializedName("day")
	public String day;

	@SerializedName("time")
	public String time;

	@SerializedName("detailtime")
	public String detailtime;

	public String getDay()
	{
		return day;
	}

	public String getTime()
	{
		return time;
	}

	public String getDetailtime()
	{
		return detailtime;
	}

}
