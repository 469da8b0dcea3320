/*
 * A command that carries a chooser name string, stored unchanged and returned by getChooserName.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjChangeChooser extends AbstractFgjDBCommand
{
	String chooserName;
	/**
	 * @param name 設定する文字列
	 */
	public FgjChangeChooser(String name){
		super();
		chooserName = name;
	}
	/** 設定する文字列を返す */
	public String getChooserName(){
		return chooserName;
	}
}
