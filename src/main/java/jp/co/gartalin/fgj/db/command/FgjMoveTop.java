/*
 * Carries no data; receivers recognise a move to the first record by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjMoveTop extends AbstractFgjDBCommand
{

	public FgjMoveTop(){
		super();
	}
}
