/*
 * One entry of the availability-check "result" array, mapped by Gson; the getters turn the raw
 * function string and enable integer into typed values.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

import jp.co.gartalin.fgj.webapi.request.FgCheckAvailableRequest;

import org.apache.commons.lang3.BooleanUtils;

public class FgResultCheckAvailable
{
	@SerializedName("function")
	public String mFunction;

	@SerializedName("enable")
	public int mEnable;

	@SerializedName("limitdate")
	public String mLimitDate;

	@SerializedName("id")
	public String mId;


	/**
	 * Looks up the Function constant that matches the raw "function" string through
	 * FgCheckAvailableRequest.Function.getFunctionByValue.
	 */
	public FgCheckAvailableRequest.Function getFunction()
	{
		return FgCheckAvailableRequest.Function.getFunctionByValue(mFunction);
	}

	public boolean isEnabled()
	{
		// BooleanUtils.toBoolean(int) gives false only for 0, so 1, 2 or -1 all count as enabled.
		return BooleanUtils.toBoolean(mEnable);
	}

	public String getLimitationDate()
	{
		return mLimitDate;
	}

	public String getId()
	{
		return mId;
	}
}
