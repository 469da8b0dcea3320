/*
 * Treats a failure from the cloud web API as "not found" in two cases: an FgWebApiException whose
 * status is FILE_NOT_EXISTS, or an FgWebApiUnableToObtainResultException whose HTTP status code is
 * NotFound.
 */
package jp.co.gartalin.fgj.webapi.helper;

import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;

public class CloudServiceResponseUtil {
    /**
     * A null argument, either exception type carrying any other status, and every other throwable
     * all give false, so callers can pass any caught error straight in.
     */
    public static boolean isCloudService404(Throwable t) {
        if (t == null) {
            return false;
        }
        if (t instanceof FgWebApiException) {
            FgWebApiException e = (FgWebApiException) t;
            if (e.getStatus() == FgWebApiResponseStatus.FILE_NOT_EXISTS) {
                return true;
            } else {
                return false;
            }
        } else if (t instanceof FgWebApiUnableToObtainResultException) {
            FgWebApiUnableToObtainResultException e = (FgWebApiUnableToObtainResultException) t;
            if (e.getStatusCode() == FgWebApiHttpStatusCode.NotFound) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
