/*
 * Gson-mapped response carrying the "apiversion" JSON string, which getApiVersion returns
 * unchanged.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

public class FgCheckVersionResponse extends FgResponseJsonBase
{
	@SerializedName("apiversion")
	public String mApiVersion;


	public String getApiVersion()
	{
		return mApiVersion;
	}
}
