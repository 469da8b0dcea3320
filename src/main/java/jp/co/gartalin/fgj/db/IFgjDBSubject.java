package jp.co.gartalin.fgj.db;

import jp.co.gartalin.fgj.db.command.IFgjDBCommand;

/**
 * 住所録情報とイベントを処理するサブジェクト
 * 
 */
public interface IFgjDBSubject
{
	/**
	 * オブザーバーを追加する
	 * @param value 追加するオブザーバー
	 * @return 現在のオブサーバー数
	 */
	public int addDBObserver(IFgjDBObserver value);
	
	/**
	 * オブザーバーを削除する
	 * @param value 削除するオブザーバー
	 * @return 現在のオブサーバー数
	 */
	public int removeDBObserver(IFgjDBObserver value);
	
	/**
	 * オブザーバーに通知する
	 * @param comamnd 送信するコマンド
	 * @return　イベント処理した結果
	 */
	public Object[] notifyDBObservers(IFgjDBCommand comamnd);
}
