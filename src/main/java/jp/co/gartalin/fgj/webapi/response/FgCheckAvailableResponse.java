/*
 * Gson-mapped response whose "result" JSON array becomes a list of FgResultCheckAvailable entries,
 * which getResult returns as is.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FgCheckAvailableResponse extends FgResponseJsonBase
{
	@SerializedName("result")
	public List<FgResultCheckAvailable> result;

	public List<FgResultCheckAvailable> getResult()
	{
		return result;
	}
}
