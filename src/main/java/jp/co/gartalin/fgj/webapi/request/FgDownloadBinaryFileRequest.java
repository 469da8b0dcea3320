/*
 * Builds the GET request for the fgdownloadbinaryfile method from a user token, a file type and a
 * file name. The constructor only stores the three values. setupParameters later turns them into
 * token, filetype and filename entries on the inherited mParams list, using the enum's lowercase
 * string for the type. getMethodDirectory gives the method path, getHeaderInfo adds an
 * octet-stream Content-Type to the base headers, and getContentLength always reports "0".
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

import java.util.HashMap;

/**
 * APIMethod：fgdownloadbinaryfile通信インターフェース
 * 
 *
 */
public class FgDownloadBinaryFileRequest extends AbsGetFgRequestBase {

    private static final String METHOD_DIR = "fgdownloadbinaryfile";
    private static final String CONTENT_LEN = "0";
    private String mToken;
    private FileType mFileType;
    private String mFileName;

    /**
     * ファイル種別
     *
     * 
     */
    public enum FileType {
        // アドレスデータ
        ADDRESS("address"),
        // 住所データ
        RECORD("record"),
        // レイアウトファイル (HoleOn自分自身が保有しているファイル)
        LAYOUT("layout"),
        // サーバレイアウトファイル (Cloudサーバ上に存在するレイアウトファイル)
        S_LAYOUT("slayout"),
        // サーバ背景ファイル (Cloudサーバ上に存在する背景ファイル)
        S_BACKGROUND("sbackground"),
        // サーバイラストファイル (Cloudサーバ上に存在するイラストファイル)
        S_ILLUST("sillust"),
        // DLCレイアウトファイル (ダウンロードコンテンツのレイアウトファイル)
        DLC_LAYOUT("dlclayout"),
        // ダウンロードコンテンツレイアウトファイルのサムネイルファイル
        DLC_LAYOUT_THUMB("dlclayout-thumb"),
        // DLC背景ファイル(ダウンロードコンテンツの背景ファイル)
        DLC_BACKGROUND("dlcbackground"),
        // ダウンロードコンテンツ背景ファイルのサムネイルファイル
        DLC_BACKGROUND_THUMB("dlcbackground-thumb"),
        // DLCイラストファイル(ダウンロードコンテンツのイラストファイル)
        DLC_ILLUST("dlcillust"),
        // ダウンロードコンテンツイラストファイルのサムネイルファイル
        DLC_ILLUST_THUMB("dlcillust-thumb"),
        // アイコンファイル
        ICON("icon"),;

        // パラメータ名
        private String mParamValue;

        /**
         * Each constant carries the exact string sent as the filetype parameter; for example
         * S_LAYOUT is sent as "slayout" and DLC_LAYOUT_THUMB as "dlclayout-thumb".
         */
        private FileType(String paramValue) {
            this.mParamValue = paramValue;
        }

        public String getParamValue() {
            return this.mParamValue;
        }
    }

    public FgDownloadBinaryFileRequest(@NotNull String token, @NotNull FileType fileType,
            @NotNull String fileName) {
        mToken = token;
        mFileType = fileType;
        mFileName = fileName;
    }

    /**
     * ファイル名を取得します
     * 
     * @return String ファイル名
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * ファイル種別を取得します
     * 
     * @return FileType ファイル種別
     */
    public FileType getFileType() {
        return mFileType;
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
     * Appends entries in the order token, filetype, filename. The filetype entry is skipped when
     * no type was given, so a null type yields only two entries, while a null token or name is
     * still added as an entry with a null value.
     */
    @Override
    protected void setupParameters() {
        // トークン
        mParams.add(new ParameterEntry("token", mToken));
        // ファイル種別
        if (mFileType != null) {
            mParams.add(new ParameterEntry("filetype", mFileType.getParamValue()));
        }
        // ファイル名
        mParams.add(new ParameterEntry("filename", mFileName));
    }

    @Override
    public HashMap<String, String> getHeaderInfo() {
        // Starts from the headers the base class builds and replaces only Content-Type, so any
        // other base headers pass through unchanged.
        HashMap<String, String> headerMap = super.getHeaderInfo();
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

}
