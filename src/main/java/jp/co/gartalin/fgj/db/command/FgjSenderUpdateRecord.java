/*
 * A command that carries the updated sender-side record by reference, so any later changes to that
 * object are seen by whoever calls getUpdateRecord.
 */
package jp.co.gartalin.fgj.db.command;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

public class FgjSenderUpdateRecord extends AbstractFgjDBCommand
{
	IFgjRecord record = null;
	/**
	 * @param record 更新するレコード
	 */
	public FgjSenderUpdateRecord(IFgjRecord record){
		super();
		this.record = record;
	}
	/** 更新するレコードを返す */
	public IFgjRecord getUpdateRecord(){
		return record;
	}
}
