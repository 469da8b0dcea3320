/*
 * Carries no data; the request is identified only by the class that getCommandClass returns.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * DBがオープンしているかどうか調べる。
 * 
 */
public class FgjIsOpendDB extends AbstractFgjDBCommand
{
    /**
     * DBがオープンしているかどうか調べる。
     */
    public FgjIsOpendDB(){
        super();
    }
}
