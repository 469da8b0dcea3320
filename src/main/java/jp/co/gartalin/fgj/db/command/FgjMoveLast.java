/*
 * Carries no data; receivers recognise a move to the last record by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjMoveLast extends AbstractFgjDBCommand
{
	public FgjMoveLast(){
		super();
	}
}
