/*
 * Lazily created singleton over the "SystemInfo" properties base name. Its constants are the keys
 * for the API base URLs and the auth platform and version fields, plus two literal API version
 * strings.
 */
package jp.co.gartalin.fgj.common;

public class SystemInfoProperties extends AbsPropertiesManager {

    public static final String API_FG_BASE_URL = "api.fg.base_url";

    public static final String API_FG_BASE_URL_V2API = "api.fg.base_url_v2api";

    public static String API_FG_AUTH_PLATFORM = "api.fg.auth.platform";

    //アプリ生成元のバージョン
    public static final String API_FG_AUTH_PRODUCTVERSION = "api.fg.auth.productversion";

    //アプリ生成元のマイナーバージョン
    public static final String API_FG_AUTH_MINORVERSION = "api.fg.auth.minorversion";

    //アプリ生成元のエディション
    public static final String API_FG_AUTH_EDITION = "api.fg.auth.edition";

    /**
     * These two are literal version values, not property keys.
     */
    public static final String API_VERSION_V2 = "v2.0";

    public static final String API_VERSION_V3 = "v3.0";

    /**
     * プロパティ格納ファイル名
     */
    private static final String FILE_NAME = "SystemInfo";

    private static SystemInfoProperties sInstance;

    private SystemInfoProperties() {
    }

    /**
     * Created on the first call and reused after that.
     */
    public static SystemInfoProperties getInstance() {
        if (sInstance == null) {
            sInstance = new SystemInfoProperties();
        }
        return sInstance;
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }
}
