/*
 * Gson-mapped response whose "token" JSON key fills token, read back through getToken.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

public class FgAuthResponse extends FgResponseJsonBase
{
	@SerializedName("token")
	public String token;

	public String getToken()
	{
		return this.token;
	}

}
