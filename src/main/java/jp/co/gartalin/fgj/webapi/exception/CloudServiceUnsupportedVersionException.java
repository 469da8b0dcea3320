/*
 * Checked exception for an unsupported version; the no-argument form leaves the message null.
 */
package jp.co.gartalin.fgj.webapi.exception;

/**
 * クラウドサービスが非対応のバージョンで利用している
 */
public class CloudServiceUnsupportedVersionException extends Exception{

	public CloudServiceUnsupportedVersionException() {
	}

	public CloudServiceUnsupportedVersionException(String message) {
		super(message);
	}
}
