/*
 * Builds the POST request for fgunlockfile. It carries the same token, filetype and filename
 * fields as the lock request and fills them the same way, turning the LockFileType into its string
 * value in the constructor. getHeaderInfo registers a JSON content type through the base first,
 * and the content length is fixed at "150".
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.annotations.SerializedName;
import com.sun.istack.internal.NotNull;

import java.util.HashMap;

/**
 * APIMethod：fgunlockfile通信インターフェース
 *
 */
public class FgUnlockFileRequest extends AbsPostFgRequestBase {
    private static final String METHOD_DIR = "fgunlockfile";
    private static final String CONTENT_LEN = "150";

    @SerializedName("token")
    public String mToken;

    @SerializedName("filetype")
    public String mFileType;

    @SerializedName("filename")
    public String mFileName;

    public FgUnlockFileRequest(@NotNull String token, @NotNull LockFileType fileType, @NotNull String fileName) {
        mToken = token;
        // Without a type, the filetype field stays null and the other two fields are still set.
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
