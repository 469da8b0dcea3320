/*
 * Checked exception that carries only the server time given at construction, read back through
 * getServerTime.
 */
package jp.co.gartalin.fgj.webapi.exception;

/**
 * サーバーとの時刻と端末の時刻が大きく異なっているので通信できない
 */
public class CloudServiceTimeLargeDifferenceException extends Exception{

	private long mServerTime;

	public CloudServiceTimeLargeDifferenceException(long serverTime){
		mServerTime = serverTime;
	}

	public long getServerTime(){
		return mServerTime;
	}
}
