package jp.co.gartalin.fgj.webapi.response;

/**
 * ステータスコードのグループ
 */
public enum FgStatusGroup
{
	/**
	 * 共通
	 */
	COMMON,

	/**
	 * 認証
	 */
	AUTH,

	/**
	 * ファイル操作系
	 */
	FILE_ACTION;
}
