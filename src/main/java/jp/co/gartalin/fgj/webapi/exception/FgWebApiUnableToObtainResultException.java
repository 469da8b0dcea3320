/*
 * Checked exception for a web API call whose result could not be read, keeping both the raw HTTP
 * status code and its FgWebApiHttpStatusCode value. getMessage prints both for logs, while
 * getErrorMessage picks a display-property key by status and reads its text from
 * DisplayStringProperties.
 */
package jp.co.gartalin.fgj.webapi.exception;

import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;

/**
 * WebAPI のレスポンスメッセージが取得できなかった Exception.
 */
public class FgWebApiUnableToObtainResultException extends Exception
    implements IWebApiException{

    // 400
    private static final String PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_400 =
            "webapi.unable_obtain_response.400";

    // 500
    private static final String PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_500 =
            "webapi.unable_obtain_response.500";

    // 501
    private static final String PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_501 =
            "webapi.unable_obtain_response.501";

    // 502
    private static final String PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_502 =
            "webapi.unable_obtain_response.502";

    // 503
    private static final String PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_503 =
            "webapi.unable_obtain_response.503";

    // common
    private static final String PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_COMMON =
            "webapi.unable_obtain_response.common";

    /**
     * May be null, as getErrorMessage guards against; mHttpStatusCode keeps the raw number either
     * way.
     */
    private final FgWebApiHttpStatusCode mFgWebApiHttpStatusCode;

    private final int mHttpStatusCode;

    /**
     * Delegates to the int constructor, so the enum value is looked up again from its own number;
     * a null argument throws NullPointerException here.
     */
    public FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode fgWebApiHttpStatusCode)
    { this(fgWebApiHttpStatusCode.getValue()); }

    public FgWebApiUnableToObtainResultException(int httpStatusCode)
    { mFgWebApiHttpStatusCode = FgWebApiHttpStatusCode.getByValue(httpStatusCode); mHttpStatusCode = httpStatusCode; }

    @Override
    public String getMessage() {

        // Both the enum value and the raw number are printed, so a code with no enum value still
        // shows its number beside "null".
        return String.format(
                "http status code %s(%s) respond. or unexpected response. " +
                        "e.g, WebApi StatusCode doesn't exist in headers, Stream, or ErrorStream.",
                mFgWebApiHttpStatusCode,
                mHttpStatusCode
        );
    }

    /**
     * Returns the enum value, which can be null; the raw int has no getter.
     */
    public FgWebApiHttpStatusCode getStatusCode()
    { return mFgWebApiHttpStatusCode; }

    @Override
    public String getErrorMessage() {

        String displayMessageKey;

        // Only 400 and 500 to 503 have their own keys. Every other status, including a code the
        // enum does not list (null), uses the common key.
        switch (mFgWebApiHttpStatusCode == null ? FgWebApiHttpStatusCode.OK : mFgWebApiHttpStatusCode) {

            case BadRequest:
                displayMessageKey = PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_400;
                break;
            case InternalServerError:
                displayMessageKey = PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_500;
                break;
            case NotImplemented:
                displayMessageKey = PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_501;
                break;
            case BadGateway:
                displayMessageKey = PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_502;
                break;
            case ServiceUnavailable:
                displayMessageKey = PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_503;
                break;

            default:
                displayMessageKey = PROP_KEY_WEBAPI_UNABLE_OBTAIN_RESPONSE_COMMON;
                break;
        }

        // For example, 502 picks webapi.unable_obtain_response.502, while 404 or any unlisted code
        // uses the common key.
        return DisplayStringProperties.getInstance().getValue(displayMessageKey);
    }
}
