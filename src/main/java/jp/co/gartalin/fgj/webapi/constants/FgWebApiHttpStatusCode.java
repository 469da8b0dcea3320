/*
 * Lists the HTTP status codes the web API uses as enum constants, each holding its numeric code,
 * and provides a reverse lookup from a number to its constant.
 */
package jp.co.gartalin.fgj.webapi.constants;

/**
 * 独自追加Http StatusCodes
 *
 */
public enum FgWebApiHttpStatusCode {
	OK(200),
	OkButEmptyResult(204),
	BadRequest(400),
	Unauthorized(401),
	Forbidden(403),
	NotFound(404),
	InternalServerError(500),
	NotImplemented(501),
	BadGateway(502),
	ServiceUnavailable(503),
	;

	private final int mValue;
	FgWebApiHttpStatusCode(int value) {
		mValue = value;
	}
	public int getValue() {
		return mValue;
	}
	/**
	 * 値からenumを取得するメソッド
	 * @param _value 指定値
	 * @return 存在しない値指定の場合はnull
	 */
	public static FgWebApiHttpStatusCode getByValue(int _value) {
		// The lookup scans values() one by one: 204 returns OkButEmptyResult, and 418 matches
		// nothing and returns null.
		for (FgWebApiHttpStatusCode obj : FgWebApiHttpStatusCode.values()) {
			if (obj.getValue() == _value) {
				return obj;
			}
		}
		// 存在しない場合はnull返却.
		return null;
	}
}
