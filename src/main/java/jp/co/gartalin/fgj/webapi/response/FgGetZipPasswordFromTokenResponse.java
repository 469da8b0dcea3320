/*
 * Gson-mapped response carrying the "password" JSON string, which getPassword returns.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

public class FgGetZipPasswordFromTokenResponse extends FgResponseJsonBase
{
	@SerializedName("password")
	public String password;

	public String getPassword()
	{
		return this.password;
	}

}
