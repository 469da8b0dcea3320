/*
 * A command that carries the index of the sender record to fetch, which getRecordNo reads.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderGetRecord extends AbstractFgjDBCommand
{
	private int recordno = 0;

	public FgjSenderGetRecord(int index)
	{
		super();
		this.recordno = index;
	}

	public int getRecordNo(){
		return this.recordno;
	}
}
