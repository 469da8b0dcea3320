/*
 * Builds FgAuthRequest objects from a mail address and password, taking platform, product version
 * and edition either from SystemInfoProperties or from the caller.
 */
package jp.co.gartalin.fgj.webapi.request;

import jp.co.gartalin.fgj.common.SystemInfoProperties;

import org.apache.commons.lang3.math.NumberUtils;

public class FgAuthRequestFactory {
    public static FgAuthRequest createFgAuthRequest(String mailAddress, String password) {
        String platform = SystemInfoProperties.getInstance().getValue(SystemInfoProperties.API_FG_AUTH_PLATFORM);
        // NumberUtils.toInt returns 0 for a missing or non-numeric value, so "abc" gives a version
        // of 0 rather than an exception.
        int productversion = NumberUtils.toInt(SystemInfoProperties.getInstance().getValue("api.fg.auth.productversion"));
        int edition = NumberUtils.toInt(SystemInfoProperties.getInstance().getValue("api.fg.auth.edition"));
        FgAuthRequest fgAuthRequest = new FgAuthRequest(mailAddress, password, platform, productversion, edition);
        return fgAuthRequest;
    }

    /**
     * Takes every value from the caller and reads no properties.
     */
    public static FgAuthRequest createFgAuthRequest(String mailAddress, String password,
            String platform, int version, int edition) {
        FgAuthRequest fgAuthRequest = new FgAuthRequest(mailAddress, password, platform, version, edition);
        return fgAuthRequest;
    }
}
