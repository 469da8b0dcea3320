/*
 * Gson fills the two public fields by their JSON names. A missing "message" leaves null, and the
 * getters return the fields exactly as Gson set them.
 */
package jp.co.gartalin.fgj.webapi.response;

import com.google.gson.annotations.SerializedName;

/**
 * JSON形式レスポンスの基底クラス。
 * 全レスポンス共通の処理結果ステータス（FgWebApiResponseStatus のコード）とメッセージを持つ。
 * "status" が無いレスポンス（"{}" など）は 0 = RESULT_OK となる。
 */
public class FgResponseJsonBase
{
	@SerializedName("status")
	public int status;

	@SerializedName("message")
	public String message;

	public int getStatus()
	{
		return this.status;
	}

	public String getMessage()
	{
		return this.message;
	}
}
