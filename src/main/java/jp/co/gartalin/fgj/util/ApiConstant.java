/*
 * Constants for API calls: HTTP method names, the input-error return code, and OK/Cancel button
 * labels with their result values.
 */
package jp.co.gartalin.fgj.util;

/**
 * API利用時の定数
 */
public class ApiConstant {
	/** POST */
	public static final String POST = "POST";
	/** GET */
	public static final String GET = "GET";

	/** API戻り値：入力エラー */
	public static final String API_RETURN_INPUT_ERROR = "3";

	/** OK | CANCEL メッセージのボタンの固有テキスト */
	public static final String[] SELECT_VALUES = new String[] { "キャンセル", "OK" };

	/**
	 * 0 is the index of the cancel label in SELECT_VALUES.
	 */
	public static final int CANCEL_VALUE = 0;
	public static final int CLOSED_OPTION = -1;
}
