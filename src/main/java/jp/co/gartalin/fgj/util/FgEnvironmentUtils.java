/*
 * Development mode holds only when the system property log.mode equals "development"; an unset
 * property means false.
 */
package jp.co.gartalin.fgj.util;

import org.apache.commons.lang3.StringUtils;

public class FgEnvironmentUtils {
    public static boolean isDevelopmentMode() {
        return StringUtils.equals(System.getProperty("log.mode"), "development");
    }
}
