/*
 * Builds the POST request for fglockfile, whose body fields are the token, file type and file name
 * under the Gson names token, filetype and filename. The constructor stores the LockFileType as
 * its string value, so the request holds only strings. getHeaderInfo registers a JSON content type
 * through the base before returning its headers, and the content length is fixed at "150".
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.annotations.SerializedName;
import com.sun.istack.internal.NotNull;

import java.util.HashMap;

/**
 * APIMethod：fglockfile通信インターフェース
 *
 */
public class FgLockFileRequest extends AbsPostFgRequestBase {
    private static final String METHOD_DIR = "fglockfile";
    private static final String CONTENT_LEN = "150";

    @SerializedName("token")
    public String mToken;

    @SerializedName("filetype")
    public String mFileType;

    @SerializedName("filename")
    public String mFileName;

    public FgLockFileRequest(@NotNull String token, @NotNull LockFileType fileType, @NotNull String fileName) {
        mToken = token;
        // A null type leaves mFileType null instead of throwing, and the file name is still set.
        if (fileType != null) {
            mFileType = fileType.getParamValue();
        }
        mFileName = fileName;
    }

    @Override
    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

    @Override
    public HashMap<String, String> getHeaderInfo() {
        this.addContentJsonTypeToHeader();
        return super.getHeaderInfo();
    }

    /**
     * トークンを取得します
     *
     * @return
     */
    public String getToken() {
        return mToken;
    }

    /**
     * ファイルの種別を取得します
     *
     * @return
     */
    public String getFileType() {
        return mFileType;
    }

    /**
     * ファイルの名前を取得します
     *
     * @return
     */
    public String getFileName() {
        return mFileName;
    }
}
