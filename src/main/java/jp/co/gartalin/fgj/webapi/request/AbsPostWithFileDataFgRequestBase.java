/*
 * POST request base that sends parameters in the URL query, built like a GET request, and sends a
 * file's raw bytes as the body. The file is fixed at construction, and the body is written only
 * when one was given.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.gartalin.fgj.util.FgLogger;

abstract public class AbsPostWithFileDataFgRequestBase extends AbsFgRequestBase {

    protected List<ParameterEntry> mParams = new ArrayList<>();
    /**
     * Set once by the constructor; null means writeSendData sends no body.
     */
    private File mBodyDataFile;

    protected AbsPostWithFileDataFgRequestBase(@NotNull File binaryData) {
        super();
        mBodyDataFile = binaryData;
    }

    public String toParameter() {
        // Adds to mParams on each call without clearing, so building the URL twice repeats every
        // pair.
        setupParamters();
        if (mParams.size() < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ParameterEntry entry : mParams) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        return sb.substring(0, sb.length() - 1);
    }

    @NotNull
    abstract protected void setupParamters();

    @Override
    public String createRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(WEB_API_BASE_URL).append(getMethodDirectory()).append("?").append(toParameter());
        return sb.toString();
    }

    @Override
    public void writeSendData(HttpURLConnection con) throws IOException {

        // Returns before opening the output stream, so no body is written for a null file.
        if (mBodyDataFile == null) {
            return;
        }

        // The whole file is read into memory before the stream opens; a read failure throws
        // IOException before anything is sent.
        byte[] data = Files.readAllBytes(mBodyDataFile.toPath());
        OutputStream os = con.getOutputStream();
        FgLogger.i("[post body] bytes at " + mBodyDataFile.getPath());
        os.write(data);
        os.flush();
    }

    @Override
    public boolean isPostRequest() {
        return true;
    }
}
