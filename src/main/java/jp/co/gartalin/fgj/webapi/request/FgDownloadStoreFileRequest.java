/*
 * Builds the GET request for fgdownloadstorefile from a store id, a LIST or THUMB file type and a
 * file name; unlike the other download requests it carries no user token. The constructor sets the
 * public fields. setupParameters sends storeid, filetype and filename, and the content length is
 * fixed at "0".
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

/**
 * APIMethod：fgdownloadstorefile通信インターフェース
 * 
 *
 */
public class FgDownloadStoreFileRequest extends AbsGetFgRequestBase {

    private static final String METHOD_DIR = "fgdownloadstorefile";
    private static final String CONTENT_LEN = "0";

    /** ストアIDパラメータキー名 */
    public static final String PARAM_KEY_STORE_ID = "storeid";

    /**
     * ファイル種別
     *
     * 
     */
    public enum FileType {
        // リストファイル
        LIST("list"),
        // サムネファイル
        THUMB("thumb"),;

        // パラメータ名
        private String mParamValue;

        /**
         * Stores the wire value, so LIST is sent as "list" and THUMB as "thumb".
         */
        private FileType(String paramValue) {
            mParamValue = paramValue;
        }

        public String getParamValue() {
            return mParamValue;
        }
    }

    public String mStoreId;
    public FileType mFileType;
    public String mFileName;

    public FgDownloadStoreFileRequest(@NotNull String storeId, @NotNull FileType fileType,
            @NotNull String fileName) {
        mStoreId = storeId;
        mFileType = fileType;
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

    /**
     * Always adds all three entries in the same order. A null file type is sent as a filetype
     * entry with a null value instead of being left out, as the token-based requests do.
     */
    @Override
    protected void setupParameters() {
        // ストアID
        mParams.add(new ParameterEntry(PARAM_KEY_STORE_ID, mStoreId));
        // ファイル種別
        mParams.add(new ParameterEntry("filetype", (mFileType != null ? mFileType.getParamValue() : null)));
        // ファイル名
        mParams.add(new ParameterEntry("filename", mFileName));
    }

    public String getStoreId() {
        return mStoreId;
    }

    public FileType getFileType() {
        return mFileType;
    }

    public String getFileName() {
        return mFileName;
    }
}
