/*
 * GET request to the "fgcheckversion" directory that sends the platform, taken from
 * SystemInfoProperties, together with the caller's major and minor version as query parameters.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

import jp.co.gartalin.fgj.common.SystemInfoProperties;

public class FgCheckVersionRequest extends AbsGetFgRequestBase {
    private static final String METHOD_DIR = "fgcheckversion";
    private static final String CONTENT_LEN = "0";

    public static final String PARAM_KEY_PLATFORM = "platform";
    public static final String PARAM_KEY_MAJOR_VERSION = "majorversion";
    public static final String PARAM_KEY_MINOR_VERSION = "minorversion";

    /** プラットフォーム **/
    public String platform = SystemInfoProperties.getInstance().getValue(SystemInfoProperties.API_FG_AUTH_PLATFORM);
    /** メジャーバージョン値 **/
    public String majorversion;
    /** マイナーバージョン値 **/
    public String minorversion;

    /**
     * Platform is already set by its field initializer when this runs, read once per instance from
     * SystemInfoProperties.
     */
    public FgCheckVersionRequest(@NotNull String majorversion, @NotNull String minorversion) {
        super();
        this.majorversion = majorversion;
        this.minorversion = minorversion;
    }

    @Override
    protected void setupParameters() {
        // Order fixes the query, e.g. "platform=p&majorversion=1&minorversion=2"; null values
        // appear as the text "null".
        mParams.add(new ParameterEntry(PARAM_KEY_PLATFORM, platform));
        mParams.add(new ParameterEntry(PARAM_KEY_MAJOR_VERSION, majorversion));
        mParams.add(new ParameterEntry(PARAM_KEY_MINOR_VERSION, minorversion));
    }

    @Override
    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

    public String getPlatform() {
        return platform;
    }

    public String getMajorversion() {
        return majorversion;
    }

    public String getMinorversion() {
        return minorversion;
    }
}
