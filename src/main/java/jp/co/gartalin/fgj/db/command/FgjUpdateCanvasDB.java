/*
 * Carries no data; receivers recognise a request to update the canvas only by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjUpdateCanvasDB extends AbstractFgjDBCommand
{
	public FgjUpdateCanvasDB(){
		super();
	}
}
