/*
 * Wraps an error status code returned by the web API as a checked exception and maps it to display
 * text. The constructor resolves the code to a FgWebApiResponseStatus, and both the exception
 * message and getErrorMessage go through the same status-to-property-key switch, whose text comes
 * from DisplayStringProperties.
 */
package jp.co.gartalin.fgj.webapi.exception;

import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;

/**
 * WebApiが返すエラーレスポンス由来の Exception.
 */
public class FgWebApiException extends Exception
    implements IWebApiException{

    private FgWebApiResponseStatus mStatus;

    public FgWebApiException(int statusCode){
        // The message is built from the raw code before mStatus is set, so an unknown code yields
        // the webapi.error.99 text here through the null branch.
        super("(App Wrapped Message)" + getErrorMessageInner(statusCode));
        mStatus = FgWebApiResponseStatus.getStatusByCode(statusCode);

        // An unknown code is stored as UNNECESSARY_ACTION so getStatus never returns null; that
        // status has no case in the switch, so it also lands on the default key webapi.error.99.
        if(mStatus == null){
            mStatus = FgWebApiResponseStatus.UNNECESSARY_ACTION;
        }
    }

    /**
     * 表示用のエラーメッセージを返す
     */
    @Override
    public String getErrorMessage(){
        // Uses the stored status, not the original code, so an unknown code shows the same text as
        // UNNECESSARY_ACTION.
        return getErrorMessageInner(mStatus);
    }

    /**
     * 内部エラーコードから表示用文言を表示用property から取り出します
     */
    public static String getErrorMessageInner(int statusCode){
        // For a code with no matching status, the lookup gives null and the overload below takes
        // its null branch.
        FgWebApiResponseStatus status = FgWebApiResponseStatus.getStatusByCode(statusCode);
        return getErrorMessageInner(status);
    }

    /**
     * 内部エラーコードから表示用文言を表示用property から取り出します
     */
    public static String getErrorMessageInner(FgWebApiResponseStatus status){

    	// 未知のステータスコードは共通メッセージ
    	if (status == null) {
    		return DisplayStringProperties.getInstance().getValue("webapi.error.99");
    	}

    	String displayMessageKey;
        // Each listed status maps to its own key, webapi.error.01 through webapi.error.16 in the
        // order written; any other status falls to default and shares webapi.error.99 with the
        // null case. The key is looked up only once, after the switch.
        switch (status) {
            case EXPIRED_TOKEN :
            {
            	displayMessageKey = "webapi.error.01";
                break;
            }
            case AUTH_RETRY :
            {
            	displayMessageKey = "webapi.error.02";
                break;
            }
            case WRONG_ID_OR_PASSWORD :
            {
            	displayMessageKey = "webapi.error.03";
                break;
            }
            case INVALID_PLATFORM :
            {
            	displayMessageKey = "webapi.error.04";
                break;
            }
            case NOT_SUPPORTED_FUNCTION_BY_THIS_VERSION :
            {
            	displayMessageKey = "webapi.error.05";
                break;
            }
            case INVALID_APPLICATION_VERSION :
            {
            	displayMessageKey = "webapi.error.06";
                break;
            }
            case NOT_SUPPORTED_FUNCTION_BY_THIS_EDITION :
            {
            	displayMessageKey = "webapi.error.07";
                break;
            }
            case INVALID_PRODUCT_INFORMATION :
            {
            	displayMessageKey = "webapi.error.08";
                break;
            }
            case FILE_NOT_EXISTS :
            {
            	displayMessageKey = "webapi.error.09";
                break;
            }
            case FILE_LOCKED :
            {
            	displayMessageKey = "webapi.error.10";
                break;
            }
            case LIMIT_OVER_SAVE_FILES :
            {
            	displayMessageKey = "webapi.error.11";
                break;
            }
            case TOO_LARGE_FILE_SIZE :
            {
            	displayMessageKey = "webapi.error.12";
                break;
            }
            case EXPIRED_CLOUD_SERVICE_ACCEPT_DOWNLOAD_ADDRESSBOOK :
            {
            	displayMessageKey = "webapi.error.13";
                break;
            }
            case EXPIRED_CLOUD_SERVICE :
            {
            	displayMessageKey = "webapi.error.14";
                break;
            }

            case NOT_ENABLED_USE_TO_CLOUD :
            {
                displayMessageKey = "webapi.error.15";
                break;
            }

            case EXPIRED_AUTO_DOWNLOAD_MATERIALS :
            {
                displayMessageKey = "webapi.error.16";
                break;
            }

            default :
            {
            	displayMessageKey = "webapi.error.99";
                break;
            }
        }

        return DisplayStringProperties.getInstance().getValue(displayMessageKey);
    }

    public FgWebApiResponseStatus getStatus(){
        return mStatus;
    }
}
