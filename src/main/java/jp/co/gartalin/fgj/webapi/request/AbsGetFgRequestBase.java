/*
 * GET request base: subclasses add ParameterEntry pairs in setupParameters, toParameter joins them
 * into a query string, and createRequestUrl appends that query to the base URL and method
 * directory. No body is written.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsGetFgRequestBase extends AbsFgRequestBase {
    protected List<ParameterEntry> mParams = new ArrayList<ParameterEntry>();

    protected AbsGetFgRequestBase() {
    }

    public String toParameter() {
        // mParams is appended to on every call and never cleared here, so a second toParameter or
        // createRequestUrl call lists each pair twice.
        setupParameters();
        if (mParams.size() < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ParameterEntry entry : mParams) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing "&", e.g. "token=a&function=all&" becomes "token=a&function=all";
        // values are not URL-encoded.
        return sb.substring(0, sb.length() - 1);
    }

    @NotNull
    abstract protected void setupParameters();

    @Override
    public String createRequestUrl() {
        StringBuilder sb = new StringBuilder();
        // With no parameters the URL still ends in "?".
        sb.append(WEB_API_BASE_URL).append(getMethodDirectory()).append("?").append(toParameter());
        return sb.toString();
    }

    @Override
    public void writeSendData(HttpURLConnection con) throws IOException {
        // GETメソッドのためBodyの書き込みは行わない
    }

    @Override
    public boolean isPostRequest() {
        return false;
    }
}
