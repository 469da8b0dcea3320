/*
 * Checked exception for an unavailable cloud service that keeps two messages: the exception
 * message, which in the two-argument form also lists the status's function, enabled flag,
 * limitation date and id, and a display message that is always the caller's plain text.
 */
package jp.co.gartalin.fgj.webapi.exception;

import com.sun.istack.internal.Nullable;

import jp.co.gartalin.fgj.webapi.response.FgResultCheckAvailable;

/**
 * クラウドサービス利用不可 Exception
 */
public class CloudServiceUnavailableException extends Exception{

	@Nullable
	private final FgResultCheckAvailable mStatus;

	private String mDisplayErrorMessage;

	/**
	 * errorMessage is used as the exception message and kept for display; getStatus returns null.
	 */
	public CloudServiceUnavailableException(String errorMessage){
		super(errorMessage);
		mStatus = null;
		mDisplayErrorMessage = errorMessage;
	}

	public CloudServiceUnavailableException(@Nullable FgResultCheckAvailable status, String errorMessage) {
		// Each status field falls back to the text "status instance null" when status is null, so
		// building the message never dereferences a null status.
		super(String.format("%s \n status->{function:%s, enabled=%s, limitDate=%s, id=%s}",
				errorMessage,
				status != null ? status.getFunction() : "status instance null",
				status != null ? status.isEnabled() : "status instance null",
				status != null ? status.getLimitationDate() : "status instance null",
				status != null ? status.getId() : "status instance null"
		));
		mStatus = status;

		mDisplayErrorMessage = errorMessage;
	}

	@Nullable
	public FgResultCheckAvailable getStatus() {
		return mStatus;
	}

	public String getDisplayErrorMessage(){
		return mDisplayErrorMessage;
	}
}
