/*
 * Carries no data; receivers identify this request only through getCommandClass.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * 住所録を得る。
 * 
 */
public class FgjGetDB extends AbstractFgjDBCommand
{
	/**
    * 住所録を得る。
    */
	public FgjGetDB(){
        super();
	}
}
