/*
 * Carries no data; a request for a new record is identified only by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjNewRecord extends AbstractFgjDBCommand
{
	/**
	 * 新しいレコードを作製する
	 */
	public FgjNewRecord(){ super(); }

}
