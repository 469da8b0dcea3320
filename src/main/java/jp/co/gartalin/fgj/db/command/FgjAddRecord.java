/*
 * A command that carries a record to add and an optional target position, both stored as given; it
 * has no public no-argument constructor, so a record argument is always supplied.
 */
package jp.co.gartalin.fgj.db.command;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

public class FgjAddRecord extends AbstractFgjDBCommand
{
	/** レコード */
	private IFgjRecord record = null;
	/** レコード位置 */
	int recordPos = -1;

	/**
	 * レコード作製不可にするため。
	 */
	private FgjAddRecord(){
		super();
	}

	/**
	 * @param record
	 *            追加するレコード
	 */
	public FgjAddRecord(IFgjRecord record)
	{
		// Delegates with position -1, so getRecordPos returns -1 when no position was given.
		this(-1, record);
	}

	/**
	 * @param recordPos
	 *            追加するレコード位置
	 * @param record
	 *            追加するレコード
	 */
	public FgjAddRecord(int recordPos, IFgjRecord record)
	{
		super();
		this.record = record;
		this.recordPos = recordPos;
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
