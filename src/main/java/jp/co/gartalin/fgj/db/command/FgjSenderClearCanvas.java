/*
 * Carries no data; receivers recognise a request to clear the sender canvas by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderClearCanvas extends AbstractFgjDBCommand
{
	public FgjSenderClearCanvas(){
		super();
	}
}
