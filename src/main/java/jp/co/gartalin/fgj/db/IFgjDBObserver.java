package jp.co.gartalin.fgj.db;

import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;

/**
 * 住所録情報とイベントを受け取るオブザーバー
 * 
 */
public interface IFgjDBObserver
{
	/**
	 * 通知する
	 * @param command 通知されたコマンド
	 * @return　結果
	 */
	public IFgjDBCommandResult doCommandOnDB(IFgjDBCommand command);
}
