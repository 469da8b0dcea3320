/*
 * Carries no data; the request to open the sender data is identified only by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderOpen extends AbstractFgjDBCommand
{
	public FgjSenderOpen(){
		super();
	}
}
