/*
 * Carries no data; the sender record-count request is identified by its class.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjSenderGetRecordCount extends AbstractFgjDBCommand
{
    public FgjSenderGetRecordCount(){
        super();
    }
}
