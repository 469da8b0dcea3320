/*
 * Carries no data and names no record, unlike FgjRemoveSpecifiedRecord.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjRemoveRecord extends AbstractFgjDBCommand
{
	/**
	 * レコードを削除する
	 */
	public FgjRemoveRecord(){
		super();
	}
}
