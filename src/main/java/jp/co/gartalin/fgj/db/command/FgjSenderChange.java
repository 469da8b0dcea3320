/*
 * A command that carries the chosen sender number, which getSenderNo returns unchanged.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderChange extends AbstractFgjDBCommand
{
	private int index = 0;

	public FgjSenderChange(int index){
		super();
		this.index = index;
	}

	public int getSenderNo(){
		return this.index;
	}
}
