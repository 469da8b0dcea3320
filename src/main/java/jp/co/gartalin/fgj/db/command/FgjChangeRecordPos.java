/*
 * A command that carries a target record position; the private no-argument constructor means a
 * position is always passed in.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjChangeRecordPos extends AbstractFgjDBCommand
{
	int recordPos = -1;

	private FgjChangeRecordPos(){
		super();
	}

	public FgjChangeRecordPos(int recordPos)
	{
		super();
		this.recordPos = recordPos;
	}
	/** 移動するレコードの位置を返す */
	public int getRecordPos(){
		return this.recordPos;
	}
}
