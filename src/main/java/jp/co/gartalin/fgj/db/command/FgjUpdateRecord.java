/*
 * A command that carries the record to update; the private no-argument constructor forces callers
 * to supply the record, which is kept by reference.
 */
package jp.co.gartalin.fgj.db.command;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

public class FgjUpdateRecord extends AbstractFgjDBCommand
{
	private IFgjRecord record = null;

	private FgjUpdateRecord(){
		super();
	}
	/**
	 * @param record 更新するレコード
	 */
	public FgjUpdateRecord(IFgjRecord record){
		super();
		this.record = record;
	}
	/** 更新するレコードを返す */
	public IFgjRecord getRecord(){
		return record;
	}
}
