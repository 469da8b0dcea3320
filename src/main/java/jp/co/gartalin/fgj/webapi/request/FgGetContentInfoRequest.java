/*
 * Builds the GET request for fggetcontentinfo, asking about server-side layout, background or
 * illustration content for a token and file type. The optional latest sync time is kept as epoch
 * milliseconds, with 0 meaning none: the two-argument constructor sets 0. setupParameters adds
 * syncday and synctime only when the value is positive, and both come from that one value through
 * WebApiRequestModules. getHeaderInfo sets a UTF-8 plain-text Content-Type on the base headers.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

import java.util.HashMap;

import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;

/**
 * APIMethod：fggetcontentinfo通信インターフェース
 * 
 *
 */
public class FgGetContentInfoRequest extends AbsGetFgRequestBase {

    private static final String METHOD_DIR = "fggetcontentinfo";
    private static final String CONTENT_LEN = "0";

    /**
     * ファイル種別
     *
     * 
     */
    public enum FileType {
        // サーバレイアウトファイル (Cloudサーバ上に存在するレイアウトファイル)
        SLAYOUT("slayout"),
        // サーバ背景ファイル (Cloudサーバ上に存在する背景ファイル)
        SBACKGROUND("sbackground"),
        // サーバイラストファイル (Cloudサーバ上に存在するイラストファイル)
        SILLUST("sillust"),;

        // パラメータ名
        private String mParamValue;

        private FileType(String paramValue) {
            this.mParamValue = paramValue;
        }

        public String getParamValue() {
            return this.mParamValue;
        }
    }

    private String mToken;

    private FileType mFileType;

    /**
     * Milliseconds since the epoch of the last synchronization; 0 or a negative value counts as
     * not given.
     */
    private long mLatestSynchronizedDatetime;

    public FgGetContentInfoRequest(@NotNull String token, @NotNull FileType fileType,
            @NotNull long latestSynchronizedDatetime) {
        mToken = token;
        mFileType = fileType;
        mLatestSynchronizedDatetime = latestSynchronizedDatetime;
    }

    public FgGetContentInfoRequest(@NotNull String token, @NotNull FileType fileType) {
        mToken = token;
        mFileType = fileType;
        mLatestSynchronizedDatetime = 0;
    }

    @Override
    public HashMap<String, String> getHeaderInfo() {
        HashMap<String, String> headerMap = super.getHeaderInfo();
        headerMap.put("Content-Type", "text/plain; charset=UTF-8");
        return headerMap;
    }

    /**
     * Entries go in the order token, filetype, then the sync pair. filetype is skipped for a null
     * type, and the sync pair is skipped unless the stored time is above 0. A request built with
     * the two-argument constructor therefore sends only token and filetype.
     */
    @Override
    protected void setupParameters() {
        // 1.トークン
        mParams.add(new ParameterEntry("token", mToken));
        // 2.ファイル種別
        if (mFileType != null) {
            mParams.add(new ParameterEntry("filetype", mFileType.getParamValue()));
        }

        // 3.同期時間
        // 指定されている場合のみ付与
        if (mLatestSynchronizedDatetime > 0) {
            // 3.1.同期日
            mParams.add(new ParameterEntry("syncday", getSyncDay()));
            // 3.2.同期時刻
            mParams.add(new ParameterEntry("synctime", getSyncTime()));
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

    /**
     * 同期日を取得します
     * 
     * @return String 同期日
     */
    public String getSyncDay() {
        // Formats the stored milliseconds even when they are 0, so calling this directly on a
        // request without a sync time gives the helper's date for millisecond 0 rather than an
        // empty value.
        return WebApiRequestModules.formatToYYYYMMDD(mLatestSynchronizedDatetime);
    }

    /**
     * 同期時刻を取得します
     * 
     * @return String 同期時刻
     */
    public String getSyncTime() {
        return WebApiRequestModules.formatToHHMMssSSS(mLatestSynchronizedDatetime);
    }
}
