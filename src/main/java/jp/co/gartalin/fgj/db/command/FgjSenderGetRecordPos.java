/*
 * Carries no data; the request for the sender's current position is identified by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderGetRecordPos extends AbstractFgjDBCommand
{
    /**
     * 現在のRecordPosを返します。
     */
    public FgjSenderGetRecordPos(){
        super();
    }
}
