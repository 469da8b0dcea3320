/*
 * Base of every web API request, holding static state shared by all requests: the API version, the
 * base URL and the Host header value derived from it. The static block fills these at class load,
 * and SetApiVersion recomputes them. Subclasses supply the method directory, the request URL and
 * the body. getHeaderInfo fills per-instance headers, and mGson turns public fields into JSON.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.util.AbstractMap;
import java.util.HashMap;

import jp.co.gartalin.fgj.common.SystemInfoProperties;

import org.apache.commons.lang3.StringUtils;

public abstract class AbsFgRequestBase {

    /** APIのバージョン */
    private static String mApiVersion = "v3.0";

    /**
     * Static and shared by all request classes, so a SetApiVersion call changes the URL of every
     * later request.
     */
    protected static String WEB_API_BASE_URL;
    protected static String HEADER_VALUE_HOST;

    public String getApiVersion() {
        return mApiVersion;
    }

    /**
     * "v2.0" reads the v2 property; any other string takes the v3.0 branch. A null argument throws
     * NullPointerException at the switch, after mApiVersion has already been set to null. An empty
     * property value falls back to the built-in URL.
     */
    public static void SetApiVersion(String apiVer) {
        mApiVersion = apiVer;
        String targetVersion = "";
        switch (mApiVersion) {
        case "v2.0":
            targetVersion = SystemInfoProperties.getInstance().getValue("api.fg.base_url_v2api");
            targetVersion = StringUtils.isNotEmpty(targetVersion) ?
                                targetVersion :
                                "https://cloud.example/webapi/v2.0/";
            break;
        case "v3.0":
            default:
                targetVersion = SystemInfoProperties.getInstance().getValue("api.fg.base_url");
                targetVersion = StringUtils.isNotEmpty(targetVersion) ?
                                    targetVersion :
                                    "https://cloud.example/webapi/v3.0/";
                break;
        }
        WEB_API_BASE_URL = targetVersion;

        int startHostIndex = StringUtils.indexOf(WEB_API_BASE_URL, "://") + "://".length();
        String tmp = StringUtils.substring(WEB_API_BASE_URL, startHostIndex);
        int endHostIndex = StringUtils.indexOf(tmp, "/");
        HEADER_VALUE_HOST = StringUtils.substring(tmp, 0, endHostIndex);
    }

    /**
     * Inner, non-static class, so an instance must be created from within a request object; GET
     * and file subclasses collect these as query key/value pairs.
     */
    public class ParameterEntry extends AbstractMap.SimpleEntry<String, String> {
        public ParameterEntry(String key, String value) {
            super(key, value);
        }
    }

    /**
     * Private, protected and static fields are left out, so only public instance fields such as a
     * subclass's token become JSON, while mHeaderInfoMap and mParams stay out.
     */
    protected Gson mGson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.PRIVATE, Modifier.PROTECTED, Modifier.STATIC).create();

    static {
        // The mApiVersion initializer runs before this block, so class loading always takes the
        // v3.0 branch; the switch mirrors SetApiVersion.
        String targetVersion = "";
        switch (mApiVersion) {
        case "v2.0":
            targetVersion = SystemInfoProperties.getInstance().getValue("api.fg.base_url_v2api");
            targetVersion = StringUtils.isNotEmpty(targetVersion) ?
                                targetVersion :
                                "https://cloud.example/webapi/v2.0/";
            break;
        case "v3.0":
            default:
                targetVersion = SystemInfoProperties.getInstance().getValue("api.fg.base_url");
                targetVersion = StringUtils.isNotEmpty(targetVersion) ?
                                    targetVersion :
                                    "https://cloud.example/webapi/v3.0/";
                break;
        }
        WEB_API_BASE_URL = targetVersion;

        int startHostIndex = StringUtils.indexOf(WEB_API_BASE_URL, "://") + "://".length();
        String tmp = StringUtils.substring(WEB_API_BASE_URL, startHostIndex);
        int endHostIndex = StringUtils.indexOf(tmp, "/");
        HEADER_VALUE_HOST = StringUtils.substring(tmp, 0, endHostIndex);
    }

    /**
     * Kept per instance and never cleared, so headers added by earlier calls stay, and a repeated
     * key replaces its old value.
     */
    private HashMap<String, String> mHeaderInfoMap = new HashMap<String, String>();

    public abstract boolean isPostRequest();
    public abstract String getContentLength();

    /**
     * リクエストのbodyを書き込む
     * @param con
     * @throws IOException
     */
    public abstract void writeSendData(HttpURLConnection con) throws IOException;
    public abstract String createRequestUrl();

    /**
     * HTTPヘッダに付加する情報を取得する
     * @return 各メソッドクラス毎で用意した情報を持つMap
     */
    public HashMap<String, String> getHeaderInfo() {
        // Host is read from the static value at each call, so a later SetApiVersion shows up; the
        // live map itself is returned, not a copy.
        mHeaderInfoMap.put("Content-Language", "ja");
        mHeaderInfoMap.put("Host", HEADER_VALUE_HOST);
        return mHeaderInfoMap;
    }

    /**
     * JSON subclasses call this before super.getHeaderInfo so Content-Type lands in the same map
     * that is returned.
     */
    protected void addContentJsonTypeToHeader() {
        mHeaderInfoMap.put("Content-Type", "application/json; charset=UTF-8");
    }

    /**
     * Appended directly after the base URL; the built-in base URLs end with "/", so the directory
     * becomes the last path segment.
     */
    abstract protected String getMethodDirectory();
}
