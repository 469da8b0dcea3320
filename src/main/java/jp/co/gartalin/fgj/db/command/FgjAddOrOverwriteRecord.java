/*
 * Carries the same data as FgjAddRecord; only its own class, returned by getCommandClass, lets
 * receivers tell it apart from a plain add.
 */
package jp.co.gartalin.fgj.db.command;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

public class FgjAddOrOverwriteRecord extends FgjAddRecord
{

	public FgjAddOrOverwriteRecord(IFgjRecord record)
	{
		super(record);
	}

	public FgjAddOrOverwriteRecord(int recordPos, IFgjRecord record)
	{
	        super(recordPos, record);
	}
}
