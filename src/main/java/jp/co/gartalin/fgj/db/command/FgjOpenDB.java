package jp.co.gartalin.fgj.db.command;

/**
 * ＤＢを開く
 * 
 */
public class FgjOpenDB extends AbstractFgjPathCommand
{
	/** 変換処理の有無 */
	private boolean isTransition;
    
    /**
     * DBを開く
     * @param path パス
     * @param isTransition 変換処理の有無
     */
    public FgjOpenDB(String path, boolean isTransition){
        // The path may be null; it is stored without any check.
        super(path);
        this.isTransition = isTransition;
    }
    
    /**
     * 変換処理の有無を返す
     */
    public boolean isTransition(){
    	return this.isTransition;
    }
}
