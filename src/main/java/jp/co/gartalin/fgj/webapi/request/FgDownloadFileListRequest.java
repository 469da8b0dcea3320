/*
 * Builds the GET request for the fgdownloadfilelist method, asking for a list of the given
 * ListType under a token and file name, optionally with a sync date. Both constructors only store
 * values; the three-argument one passes a null date. setupParameters emits token, listtype and
 * filename. It adds syncday and synctime, formatted from the date by WebApiRequestModules, only
 * when a date is present. getHeaderInfo has the base add its JSON content type before returning
 * the base headers.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;
import com.sun.istack.internal.Nullable;

import java.util.Date;
import java.util.HashMap;

import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;

import org.apache.commons.lang3.StringUtils;

/**
 * APIMethod：fgdownloadfilelist通信インターフェース
 * 
 *
 */
public class FgDownloadFileListRequest extends AbsGetFgRequestBase {

    private static final String METHOD_DIR = "fgdownloadfilelist";
    private static final String CONTENT_LEN = "0";

    private String mToken;
    private ListType mListType;
    private String mFileName;
    private Date mDate;

    /**
     * リスト種別
     *
     * 
     */
    public enum ListType {
        // アドレスリスト
        ADDRESS_LIST("addresslist"),
        // 住所リスト
        RECORD_LIST("recordlist"),
        // レイアウトリスト
        LAYOUT_LIST("layoutlist"),
        // サーバレイアウトリスト (Cloudサーバ上に存在するレイアウトファイル一覧)
        S_LAYOUT_LIST("slayoutlist"),
        // ダウンロードコンテンツレイアウトリスト (ダウンロードコンテンツのレイアウトファイル一覧)
        DLC_LAYOUT_LIST("dlclayoutlist"),
        // サーバ背景リスト (Cloudサーバ上に存在する背景ファイル一覧)
        S_BACKGROUND_LIST("sbackgroundlist"),
        // ダウンロードコンテンツ背景リスト (ダウンロードコンテンツの背景ファイル一覧)
        DLC_BACKGROUND_LIST("dlcbackgroundlist"),
        // サーバイラストリスト (Cloudサーバ上に存在するイラストファイル一覧)
        S_ILLUST_LIST("sillustlist"),
        // ダウンロードコンテンツイラストリスト (ダウンロードコンテンツのイラスト一覧)
        DLC_ILLUST_LIST("dlcillustlist");

        // パラメータ名
        private String mParamValue;

        private ListType(String paramValue) {
            this.mParamValue = paramValue;
        }

        /**
         * 指定したリスト種別に対する種別を取得します
         *
         * @param paramValue パラメータ値
         * @return ListType リスト種別
         */
        public ListType getListTypeByValue(String paramValue) {
            // Null or empty input returns null at once. Otherwise every constant is compared
            // exactly and case-sensitively, so "slayoutlist" gives S_LAYOUT_LIST and "SLAYOUTLIST"
            // gives null. Because this is an instance method, it has to be called on some existing
            // constant.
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

        public String getParamValue() {
            return this.mParamValue;
        }
    }

    public FgDownloadFileListRequest(@NotNull String token, @NotNull ListType listType,
            @NotNull String fileName, @Nullable Date date) {
        this.mToken = token;
        this.mListType = listType;
        this.mFileName = fileName;
        this.mDate = date;
    }

    public FgDownloadFileListRequest(@NotNull String token, @NotNull ListType listType,
            @NotNull String fileName) {
        this(token, listType, fileName, null);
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
     * リスト種別を取得します
     * 
     * @return ListType リスト種別
     */
    public ListType getListType() {
        return mListType;
    }

    /**
     * 同期日を取得します
     * 
     * @return String 同期日
     */
    public String getSyncDay() {
        // Dereferences mDate, so a date must have been supplied. setupParameters checks for null
        // before calling this and getSyncTime. The date's epoch milliseconds go to the helper's
        // year-month-day formatter.
        return WebApiRequestModules.formatToYYYYMMDD(this.mDate.getTime());
    }

    /**
     * 同期時刻を取得します
     * 
     * @return String 同期時刻
     */
    public String getSyncTime() {
        // Formats the same millisecond value as getSyncDay as hours, minutes, seconds and
        // milliseconds, so the two parameters together describe one instant.
        return WebApiRequestModules.formatToHHMMssSSS(this.mDate.getTime());
    }

    /**
     * ユーザートークンを取得します
     * 
     * @return String ユーザートークン
     */
    public String getToken() {
        return this.mToken;
    }

    @Override
    public HashMap<String, String> getHeaderInfo() {
        // Registers the JSON content type through the base class first, then returns the base
        // header map; unlike the binary download request, nothing is put into the map here.
        addContentJsonTypeToHeader();
        return super.getHeaderInfo();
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
    protected void setupParameters() {
        // トークン
        mParams.add(new ParameterEntry("token", mToken));
        // リスト種別
        if (mListType != null) {
            // Uses the public PARAM_KEY_LIST_TYPE constant declared at the end of the class, so
            // other code can refer to the same "listtype" key.
            mParams.add(new ParameterEntry(PARAM_KEY_LIST_TYPE, mListType.getParamValue()));
        }
        // ファイル名
        mParams.add(new ParameterEntry("filename", mFileName));
        // With no date, only token, listtype and filename are sent, and getSyncDay and getSyncTime
        // are never reached with a null mDate.
        if (mDate != null) {
            // 同期日
            mParams.add(new ParameterEntry("syncday", getSyncDay()));
            // 同期時刻
            mParams.add(new ParameterEntry("synctime", getSyncTime()));
        }
    }

    /** リスト種別パラメータキー名 */
    public static final String PARAM_KEY_LIST_TYPE = "listtype";
}
