/*
 * A command that carries the position to move to on the sender side, stored as given and returned
 * by getPosition.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderMovePosition extends AbstractFgjDBCommand
{
	/** 移動するposition */
	private int position = 0;
	/**
	 * @param position 移動するposition
	 */
	public FgjSenderMovePosition(int position){
		super();
		this.position = position;
	}

	public int getPosition(){
		return this.position;
	}
}
