/*
 * Carries no data; its class alone tells receivers that the GUI should be updated.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * DBに情報を送る。ＧＵＩを更新する。
 * 
 */
public class FgjUpdateUIforDB extends AbstractFgjDBCommand
{
	public FgjUpdateUIforDB()
	{
		super();
	}
}
