/*
 * A command that asks for the database to close and carries whether the user may cancel when there
 * are changes; the no-argument constructor sets that flag to true.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * DBを閉じる
 * 
 */
public class FgjCloseDB extends AbstractFgjDBCommand
{
    /** 変更時にユーザーにキャンセルさせる */
    private boolean isCancelEnabled = false;
    
    public FgjCloseDB(boolean isCancelEnabled)
    {
        super();
        this.isCancelEnabled = isCancelEnabled;
    }
    
    public FgjCloseDB()
    {
        this(true);
    }

    /** 変更時にユーザーにキャンセルさせるかどうかを返す */
    public boolean isEnabledCancel()
    {
        return isCancelEnabled;
    }
}
