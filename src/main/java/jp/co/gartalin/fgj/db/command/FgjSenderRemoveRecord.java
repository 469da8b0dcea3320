/*
 * Carries no data and names no record; the sender-side removal is identified by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderRemoveRecord extends AbstractFgjDBCommand
{
	/**
	 * レコードを削除する
	 */
	public FgjSenderRemoveRecord(){
		super();
	}
}
