/*
 * Carries no data; the save request for the sender data is recognised by its class.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * 住所録を保存する。
 * 
 */
public class FgjSenderSaveDB extends AbstractFgjDBCommand
{
	public FgjSenderSaveDB()
	{
		super();
	}
}
