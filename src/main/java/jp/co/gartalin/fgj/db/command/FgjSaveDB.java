/*
 * Carries no data; receivers recognise a save request only by its class.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * 住所録を保存する。
 * 
 */
public class FgjSaveDB extends AbstractFgjDBCommand
{
	public FgjSaveDB()
	{
		super();
	}
}
