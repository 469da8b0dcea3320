/*
 * Builds the GET request for fggetzippasswordfromtoken. It pairs a user token with a file kind:
 * user files, or downloadable layouts, backgrounds, illustrations and their thumbnails. The
 * constructor stores both values. setupParameters sends token and, when a type is set, its
 * filetype string, and the content length is fixed at "0".
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

/**
 * APIMethod：fggetzippasswordfromtoken通信インターフェース
 * 
 *
 */
public class FgGetZipPasswordFromTokenRequest extends AbsGetFgRequestBase {

    private static final String METHOD_DIR = "fggetzippasswordfromtoken";
    private static final String CONTENT_LEN = "0";

    /**
     * ファイル種別
     *
     * 
     */
    public enum FileType {
        /// ユーザーファイル暗号化
        USERFILE("userfile"),
        /// 未使用
        @Deprecated
        ADDRESS("address"),
        // ダウンロードコンテンツレイアウトファイル (ダウンロードコンテンツのレイアウトファイル)
        DLC_LAYOUT("dlclayout"),
        // ダウンロードコンテンツレイアウトファイルのサムネイルファイル (ダウンロードコンテンツのサムネイルファイル)
        DLC_LAYOUT_TH("dlclayout-thumb"),
        // 背景ファイル (ダウンロードコンテンツ背景ファイル)
        DLC_BACKGROUND("dlcbackground"),
        // 背景ファイルのサムネイルファイル (ダウンロードコンテンツ背景ファイルのサムネイルファイル)
        DLC_BACKGROUND_THUMB("dlcbackground-thumb"),
        // イラストファイル (ダウンロードコンテンツイラストファイル)
        DLC_ILLUST("dlcillust"),
        // イラストファイルのサムネイルファイル (ダウンロードコンテンツイラストファイルのサムネイルファイル)
        DLC_ILLUST_THUMB("dlcillust-thumb"),;

        // パラメータ名
        private String mParamValue;

        /**
         * Each constant stores its wire value; for example DLC_LAYOUT_TH is sent as
         * "dlclayout-thumb". ADDRESS is marked deprecated but still sends "address" if used.
         */
        private FileType(String paramValue) {
            this.mParamValue = paramValue;
        }

        public String getParamValue() {
            return this.mParamValue;
        }
    }

    public String mToken;
    private FileType mFileType;

    public FgGetZipPasswordFromTokenRequest(@NotNull String token,
            @NotNull FileType fileType) {
        mToken = token;
        mFileType = fileType;
    }

    /**
     * Token is always added, even when null, while filetype is added only for a non-null type, so
     * the request can carry just a token.
     */
    @Override
    protected void setupParameters() {
        // トークン
        mParams.add(new ParameterEntry("token", mToken));
        // ファイル種別
        if (mFileType != null) {
            mParams.add(new ParameterEntry("filetype", mFileType.getParamValue()));
        }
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
     * @return FileType ファイル種別
     */
    public FileType getFileType() {
        return mFileType;
    }
}
