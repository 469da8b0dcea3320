package jp.co.gartalin.fgj.db.command;

/**
 * 
 * <p>Description: FgjGetRecordByIdクラス</p>
 *
 */
public class FgjGetRecordById extends AbstractFgjDBCommand
{
    
    /** レコード識別子 */
    private long mRecordId;
    
    /**
     * コマンド変数を初期化します。
     * @param recordId レコード識別子
     */
    public FgjGetRecordById(long recordId)
    {
        // Any long is accepted; existence is not checked here.
        mRecordId = recordId;
    }
    
    /**
     * レコード識別子を返します。
     * @return レコード識別子を返します。
     */
    public long getRecordId()
    {
        return mRecordId;
    }
}
