/*
 * Carries no data; the request to update the sender canvas is identified only by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderUpdateCanvasDB extends AbstractFgjDBCommand
{
	public FgjSenderUpdateCanvasDB(){
		super();
	}
}
