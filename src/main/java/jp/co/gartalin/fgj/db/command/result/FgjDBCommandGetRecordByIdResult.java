/*
 * Wraps the record returned by a get-by-id command, which may be null; read it through
 * getResultRecord, because the interface method getResult always returns null here.
 */
package jp.co.gartalin.fgj.db.command.result;

import com.sun.istack.internal.Nullable;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

public class FgjDBCommandGetRecordByIdResult implements IFgjDBCommandResult {

    private IFgjRecord mRecord;

    @Deprecated
    @Override
    public Object getResult() {
        return null;
    }

    public FgjDBCommandGetRecordByIdResult(@Nullable IFgjRecord record) {
        this.mRecord = record;
    }

    @Nullable
    public IFgjRecord getResultRecord() {
        return this.mRecord;
    }
}
