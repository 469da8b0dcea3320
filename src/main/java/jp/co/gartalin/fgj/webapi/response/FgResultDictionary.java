/*
 * One dictionary hit mapped by Gson from a "result" entry: an index, a company name, a zip code,
 * four address parts and an explain text, each returned unchanged by its getter.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

public class FgResultDictionary
{
	/**
	 * This field is a primitive int, so a missing "index" key leaves 0 rather than null.
	 */
	@SerializedName("index")
	public int mIndex;

	@SerializedName("companyname")
	public String mCompanyName;

	@SerializedName("zipcode")
	public String mZipCode;

	@SerializedName("address1")
	public String mAddress1;

	@SerializedName("address2")
	public String mAddress2;

	@SerializedName("address3")
	public String mAddress3;

	@SerializedName("address4")
	public String mAddress4;

	@SerializedName("explain")
	public String mExplain;


	public int getIndex()
	{
		return mIndex;
	}

	public String getCompanyName()
	{
		return mCompanyName;
	}

	public String getZipCode()
	{
		return mZipCode;
	}

	public String getAddress1()
	{
		return mAddress1;
	}

	public String getAddress2()
	{
		return mAddress2;
	}

	public String getAddress3()
	{
		return mAddress3;
	}

	public String getAddress4()
	{
		return mAddress4;
	}

	public String getExplain()
	{
		return mExplain;
	}
}
