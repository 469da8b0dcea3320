/*
 * Builds the POST request for fgupdatefilelist, which sends a file, handed to the base class,
 * together with a token, list type, file name and sync time. The constructor turns the list type
 * into its string value. The sync time stays in epoch milliseconds until setupParamters formats it
 * into syncday and synctime through WebApiRequestModules. getHeaderInfo sets a UTF-8 plain-text
 * Content-Type over the base headers, and the content length is fixed at "1024".
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

import java.io.File;
import java.util.HashMap;

import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;

import org.apache.commons.lang3.StringUtils;

/**
 * APIMethod：fgupdatefilelist通信インターフェース
 * 
 *
 */
public class FgUpdateFileListRequest extends AbsPostWithFileDataFgRequestBase {

    private static final String METHOD_DIR = "fgupdatefilelist";
    private static final String CONTENT_LEN = "1024";

    /**
     * リスト種別
     * 
     */
    public enum ListType {
        // アドレスリスト
        ADDRESS_LIST("addresslist"),
        // 住所リスト
        RECORD_LIST("recordlist"),
        // レイアウトリスト
        LAYOUT_LIST("layoutlist"),;

        // パラメータ名
        private String mParamValue;

        private ListType(String paramValue) {
            mParamValue = paramValue;
        }

        public String getParamValue() {
            return this.mParamValue;
        }

        /**
         * 指定したリスト種別に対する種別を取得します
         * 
         * @param paramValue パラメータ値
         * @return ListType リスト種別
         */
        public static ListType getListTypeByParamValue(String paramValue) {
            // Null or empty input returns null at once. Otherwise every constant is compared
            // exactly and case-sensitively, so "layoutlist" gives LAYOUT_LIST, while "layout" or
            // "LayoutList" gives null. This lookup is static, unlike the one in the download list
            // request.
            if (StringUtils.isEmpty(paramValue)) {
                return null;
            }
            for (ListType listType : ListType.values()) {
                if (StringUtils.equals(paramValue, listType.getParamValue())) {
                    return listType;
                }
            }
            return null;
        }

    }

    private String mToken;
    private String mListType;
    private String mFileName;
    private long mSyncDatetimeMillis;

    public FgUpdateFileListRequest(@NotNull String token, @NotNull ListType listType,
            @NotNull String fileName, @NotNull long syncDatetime, @NotNull File updateFile) {
        // Passes the file to the base constructor before the other fields are set, since a Java
        // constructor must call its superclass first.
        super(updateFile);
        this.mToken = token;
        if (listType != null) {
            this.mListType = listType.getParamValue();
        }
        this.mFileName = fileName;
        this.mSyncDatetimeMillis = syncDatetime;
    }

    /**
     * Every entry is always sent, in the order token, listtype, filename, syncday, synctime. A
     * null list type gives a listtype entry with a null value, and the sync pair is formatted even
     * when the time is 0.
     */
    @Override
    protected void setupParamters() {
        // トークン
        mParams.add(new ParameterEntry("token", mToken));
        // リスト種別
        mParams.add(new ParameterEntry("listtype", mListType));
        // ファイル名
        mParams.add(new ParameterEntry("filename", mFileName));
        // 同期日
        mParams.add(new ParameterEntry("syncday", getSyncDay()));
        // 同期時刻
        mParams.add(new ParameterEntry("synctime", getSyncTime()));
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
        HashMap<String, String> headerMap = super.getHeaderInfo();
        headerMap.put("Content-Type", "text/plain; charset=UTF-8");
        return headerMap;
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
     * リスト種別を取得します
     * 
     * @return String リスト種別
     */
    public String getListType() {
        return mListType;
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
     * 同期日を取得します
     * 
     * @return String 同期日
     */
    public String getSyncDay() {
        return WebApiRequestModules.formatToYYYYMMDD(mSyncDatetimeMillis);
    }

    /**
     * 同期時刻を取得します
     * 
     * @return String 同期時刻
     */
    public String getSyncTime() {
        return WebApiRequestModules.formatToHHMMssSSS(mSyncDatetimeMillis);
    }
}
