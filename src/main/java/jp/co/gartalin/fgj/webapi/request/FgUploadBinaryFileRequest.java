/*
 * Builds the POST request for fguploadbinaryfile, sending a file handed to the base class with a
 * token, an address, record or layout type, and a file name. The constructor reduces the type to
 * its string value. setupParamters sends the three values as token, filetype and filename.
 * getHeaderInfo adds Connection and an octet-stream Content-Type to the base headers, and the
 * content length is fixed at "0".
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.annotations.SerializedName;
import com.sun.istack.internal.NotNull;

import java.io.File;
import java.util.HashMap;

/**
 * APIMethod：fguploadbinaryfile通信インターフェース
 * 
 *
 */
public class FgUploadBinaryFileRequest extends AbsPostWithFileDataFgRequestBase {

    private static final String METHOD_DIR = "fguploadbinaryfile";
    private static final String CONTENT_LEN = "0";

    /**
     * ファイル種別
     *
     * 
     */
    public enum FileType {
        // 住所ファイル
        ADDRESS("address"),
        // 住所データ
        RECORD("record"),
        // レイアウトファイル
        LAYOUT("layout"),;

        // パラメータ値
        private String mParamValue;

        private FileType(String paramValue) {
            this.mParamValue = paramValue;
        }

        public String getParamValue() {
            return this.mParamValue;
        }
    }

    /**
     * ユーザートークン
     */
    @SerializedName("token")
    private String mToken;

    /**
     *ファイル種別
     */
    @SerializedName("filetype")
    private String mFileType;

    /**
     *ファイル名
     */
    @SerializedName("filename")
    private String mFileName;

    public FgUploadBinaryFileRequest(@NotNull String token, @NotNull FileType fileType,
            @NotNull String fileName, @NotNull File uploadFile) {
        // The upload file goes only to the base class; this class keeps no reference to it.
        super(uploadFile);
        this.mToken = token;
        // A null type leaves mFileType null, and setupParamters then still sends a filetype entry
        // with a null value.
        if (fileType != null) {
            this.mFileType = fileType.getParamValue();
        }
        this.mFileName = fileName;
    }

    @Override
    protected void setupParamters() {
        // ユーザートークン
        mParams.add(new ParameterEntry("token", mToken));
        // ファイル種別
        mParams.add(new ParameterEntry("filetype", mFileType));
        // ファイル名
        mParams.add(new ParameterEntry("filename", mFileName));
    }

    @Override
    public HashMap<String, String> getHeaderInfo() {
        // Both headers are written with put, so they replace any values the base map already holds
        // under the same names.
        HashMap<String, String> headerMap = super.getHeaderInfo();
        headerMap.put("Connection", " keep-alive");
        headerMap.put("Content-Type", "application/octet-stream");
        return headerMap;
    }

    @Override
    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

    /**
     * ユーザートークンを取得します
     * 
     * @return String ユーザートークン
     */
    public String getToken() {
        return mToken;
    }

    /**
     * ファイル種別を取得します
     * 
     * @return String ファイル種別
     */
    public String getFileType() {
        return mFileType;
    }

    /**
     * ファイル名を取得します
     * 
     * @return String ファイル名
     */
    public String getFileName() {
        return mFileName;
    }
}
