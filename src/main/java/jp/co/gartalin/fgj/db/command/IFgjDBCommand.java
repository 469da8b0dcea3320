package jp.co.gartalin.fgj.db.command;

/**
 * 住所録情報操作命令のインターフェース
 * 
 */
public interface IFgjDBCommand
{	
	/**
	 * オブザーバーに命令を送る際に使用する
	 */
	public Class getCommandClass();
}
