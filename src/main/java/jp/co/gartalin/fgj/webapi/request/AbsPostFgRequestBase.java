/*
 * POST request base whose body is the JSON of the subclass's public fields, produced by mGson. The
 * URL is the base URL plus the method directory with no query string.
 */
package jp.co.gartalin.fgj.webapi.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import jp.co.gartalin.fgj.util.FgLogger;

public abstract class AbsPostFgRequestBase extends AbsFgRequestBase {

    public byte[] toParameter() {
        return toParameterString().getBytes(StandardCharsets.UTF_8);
    }

    public String toParameterString() {
        return mGson.toJson(this);
    }

    @Override
    public String createRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WEB_API_BASE_URL).append(getMethodDirectory());
        return sb.toString();
    }

    @Override
    public void writeSendData(HttpURLConnection con) throws IOException {
        // Only the directory is logged; the JSON is written as UTF-8 and flushed, while the stream
        // is not closed here.
        OutputStream os = con.getOutputStream();
        String params = toParameterString();
        // bodyにはパスワードやトークンが含まれるため内容は出力しない
        FgLogger.i("[post body] " + getMethodDirectory());
        os.write(params.getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    @Override
    public boolean isPostRequest() {
        return true;
    }
}
