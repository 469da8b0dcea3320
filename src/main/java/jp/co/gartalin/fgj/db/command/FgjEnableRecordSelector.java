/*
 * A command that carries a flag turning the record selector on (true) or off (false), which
 * isEnable returns unchanged.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * レコードセレクタの有効・無効を切り替える。
 * 
 */
public class FgjEnableRecordSelector extends AbstractFgjDBCommand
{
    private boolean enable = true;
    
    public FgjEnableRecordSelector(boolean enable){
        super();
        this.enable = enable;
    }
	
	public boolean isEnable(){
	    return enable;
	}
}
