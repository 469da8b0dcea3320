/*
 * A command that carries a record to add on the sender side and an optional position. It holds the
 * same data as FgjAddRecord but is a separate class, so receivers can tell the two apart through
 * getCommandClass.
 */
package jp.co.gartalin.fgj.db.command;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

public class FgjSenderAddRecord extends AbstractFgjDBCommand
{
	/** レコード */
	private IFgjRecord record = null;
	/** レコード位置 */
	int recordPos = -1;

	/**
	 * レコード作製不可にするため。
	 */
	private FgjSenderAddRecord(){
		super();
	}

	/**
	 * @param record
	 *            追加するレコード
	 */
	public FgjSenderAddRecord(IFgjRecord record)
	{
		// Position -1 marks that the caller gave no position.
		this(-1, record);
	}

	/**
	 * @param recordPos
	 *            追加するレコード位置
	 * @param record
	 *            追加するレコード
	 */
	public FgjSenderAddRecord(int recordPos, IFgjRecord record)
	{
		super();
		this.recordPos = recordPos;
		this.record = record;
	}

	/** 追加するレコードを返す */
	public IFgjRecord getRecord(){
		return record;
	}

	/** 追加するレコード位置を返す */
	public int getRecordPos(){
		return this.recordPos;
	}
}
