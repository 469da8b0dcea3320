/*
 * A command that carries the exact record to remove; the private no-argument constructor means a
 * record reference is always passed in.
 */
package jp.co.gartalin.fgj.db.command;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

public class FgjRemoveSpecifiedRecord extends AbstractFgjDBCommand
{
	private IFgjRecord record = null;

	private FgjRemoveSpecifiedRecord(){
		super();
	}

	/**
	 * 指定したレコードを削除する
	 */
	public FgjRemoveSpecifiedRecord(IFgjRecord record)
	{
		super();
		this.record = record;
	}
	/** 削除するレコードを返す */
	public IFgjRecord getRecord(){
		return record;
	}
}
