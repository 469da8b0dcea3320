/*
 * Maps the numeric status codes returned by the WebAPI to named constants, each tagged with an
 * FgStatusGroup that sorts them into common, authentication and file-operation statuses.
 * getStatusByCode scans values() linearly and returns the constant whose code matches; any code
 * with no constant falls back to UNEXPECTED_STATUS_CODE.
 */
package jp.co.gartalin.fgj.webapi.response;

public enum FgWebApiResponseStatus
{
	/*
	 *
	 * 共通
	 *
	 */
	/**
	 * 正常終了
	 */
	RESULT_OK(FgStatusGroup.COMMON, 0),
	/**
	 * 不要なWebAPI呼び出し時に出るエラーステータス
	 */
	UNNECESSARY_ACTION(FgStatusGroup.COMMON, 99),

	/**
	 * トークン有効期限切れ
	 */
	EXPIRED_TOKEN(FgStatusGroup.COMMON, 1),

	/**
	 * 他の端末よりWebAPIが呼び出されました
	 */
	AUTH_RETRY(FgStatusGroup.COMMON, 2),


	/*
	 *
	 * 認証
	 *
	 */
	/**
	 * ID/パスワード不正
	 */
	WRONG_ID_OR_PASSWORD(FgStatusGroup.AUTH, 3),
	/**
	 * プラットフォーム不正
	 */
	INVALID_PLATFORM(FgStatusGroup.AUTH, 4),
	/**
	 * 使用していないバージョン機能ヘのリクエスト
	 */
	NOT_SUPPORTED_FUNCTION_BY_THIS_VERSION(FgStatusGroup.AUTH, 5),
	/**
	 * アプリバージョン不正
	 */
	INVALID_APPLICATION_VERSION(FgStatusGroup.AUTH, 6),
	/**
	 * 使用していないエディションへのリクエスト
	 */
	NOT_SUPPORTED_FUNCTION_BY_THIS_EDITION(FgStatusGroup.AUTH, 7),

	/**
	 * プロダクト情報不正
	 */
	INVALID_PRODUCT_INFORMATION(FgStatusGroup.AUTH, 8),

	/*
	 *
	 * ファイル操作系
	 *
	 */
	/**
	 * ファイルが存在しない
	 */
	FILE_NOT_EXISTS(FgStatusGroup.FILE_ACTION, 9),
	/**
	 * ファイルロック中
	 */
	FILE_LOCKED(FgStatusGroup.FILE_ACTION, 10),
	/**
	 * 保存数オーバー
	 */
	LIMIT_OVER_SAVE_FILES(FgStatusGroup.FILE_ACTION, 11),

	/**
	 * ファイルサイズオーバー
	 */
	TOO_LARGE_FILE_SIZE(FgStatusGroup.FILE_ACTION, 12),

	/**
	 * CloudService期限切れ、アドレス帳許可あり アドレス帳更新が必要
	 */
	EXPIRED_CLOUD_SERVICE_ACCEPT_DOWNLOAD_ADDRESSBOOK(FgStatusGroup.FILE_ACTION, 13),

	/**
	 * CloudService期限切れ 旧データ復活削除
	 */
	EXPIRED_CLOUD_SERVICE(FgStatusGroup.FILE_ACTION, 14),

	/**
	 * クラウドに保存が許可されていない
	 */
	NOT_ENABLED_USE_TO_CLOUD(FgStatusGroup.FILE_ACTION, 15),

	/**
	 * 自動保存期限マイナス状態 再認証必要
	 */
	EXPIRED_AUTO_DOWNLOAD_MATERIALS(FgStatusGroup.FILE_ACTION, 16),


	/**
	 * Catch-all status: getStatusByCode(-1) finds it inside the loop, and an unmatched code such
	 * as 17 gets it from the fallback return.
	 */
	UNEXPECTED_STATUS_CODE(FgStatusGroup.COMMON, -1);


	/**
	 * Group and code are set only by the constructor, so each constant keeps the values given in
	 * its declaration.
	 */
	private FgStatusGroup mGroup;

	/**
	 * WebAPIから返却されるステータスコード
	 */
	private int mStatusCode;



	FgWebApiResponseStatus(FgStatusGroup group, int statusCode)
	{
		this.mGroup = group;
		this.mStatusCode = statusCode;
	}

	/**
	 * @return the group
	 */
	public FgStatusGroup getGroup()
	{
		return this.mGroup;
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode()
	{
		return this.mStatusCode;
	}



	/**
	 * 引数にあったステータス
	 *
	 * @param statusCode
	 * @return
	 */
	public static FgWebApiResponseStatus getStatusByCode(int statusCode)
	{
		// Every code among the constants is unique (0 to 16, 99 and -1), so the first match in
		// declaration order is the only match.
		for (FgWebApiResponseStatus status : FgWebApiResponseStatus.values())
		{
			if (status.getStatusCode() == statusCode)
			{
				return status;
			}
		}

		return FgWebApiResponseStatus.UNEXPECTED_STATUS_CODE;
	}


}
