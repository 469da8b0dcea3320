/*
 * A command that carries the path for a new database and a flag for switching the chooser. The
 * flag defaults to true, and only the two-argument constructor can set it to false.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * 新規にＤＢを作製し空のＤＢが作製される。
 * 
 */
public class FgjNewDB extends AbstractFgjPathCommand
{
    /** チューザーを切り替えるかどうか */
    private boolean isChangeChooser = true;
    
    /**
     * ＤＢを作成する。
     */
    public FgjNewDB(String path){
        super(path);
    }
    
    /**
     * ＤＢを作成する。
     * @param path パス
     * @param isChangeChooser チューザーを切り替えるかどうか
     */
    public FgjNewDB(String path, boolean isChangeChooser){
        this(path);
        this.isChangeChooser = isChangeChooser;
    }
    
    /** 
     * チューザーを切り替えるかどうかを返します。
     */
    public boolean isChangeChooser(){
        return isChangeChooser;
    }
}
