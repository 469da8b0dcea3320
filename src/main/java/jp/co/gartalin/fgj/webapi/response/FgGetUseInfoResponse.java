/*
 * Gson-mapped response whose "result" array fills a private list of FgResultGetUseInfo, readable
 * only through getResult.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FgGetUseInfoResponse extends FgResponseJsonBase
{
	@SerializedName("result")
	private ArrayList<FgResultGetUseInfo> result;


	public ArrayList<FgResultGetUseInfo> getResult()
	{
		return this.result;
	}
}
