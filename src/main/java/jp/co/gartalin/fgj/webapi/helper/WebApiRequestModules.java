/*
 * Shared helpers for building web API requests: fixed parameter key names, a set of characters,
 * and date parsing and formatting between Date or epoch milliseconds and fixed text patterns. Each
 * helper creates its own SimpleDateFormat, so calls share no formatter state.
 */
package jp.co.gartalin.fgj.webapi.helper;

import com.sun.istack.internal.NotNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.gartalin.fgj.util.FgLogger;

import org.apache.commons.lang3.StringUtils;

public class WebApiRequestModules {

    public static class ParamKey {
        public static final String TOKEN = "token";
        public static final String FILE_TYPE = "filetype";
        public static final String FILE_NAME = "filename";
        public static final String SYNC_DAY = "syncday";
        public static final String SYNC_TIME = "synctime";
        public static final String COUNT = "count";
        public static final String HEADER_INFO_KEY_CONTENT_TYPE = "Content-Type";
    }

    public static String[] PROHIBITED_CHARS = new String[]{"\\", "/", "?", ":", "*", "\"", ">", "<", "|"};

    /**
     * @param date     yyyy/MM/dd形式の日付
     * @param detailTime HH:mm:ss:SSS形式の時間
     * @return 日付と時刻が入ったDateインスタンス。引数のフォーマットが解析できない場合
     *          またはどちらかの値がnullまたは空文字の場合、nullを返却する
     */
    public static Date parseFormattedDatetime(@NotNull String date, @NotNull String detailTime) {
        // Blank means null, empty or whitespace only, so an input like " " returns null before any
        // parsing is tried.
        if (StringUtils.isBlank(date) || StringUtils.isBlank(detailTime)) {
            return null;
        }
        // SimpleDateFormat is lenient by default and uses the JVM's default time zone, so
        // "2020/13/01" rolls over to January 2021 instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
        try {
            // The two parts are joined with one space to fit the pattern, e.g. "2020/04/01" and
            // "12:34:56:789" become "2020/04/01 12:34:56:789"; parse reads from the start and may
            // ignore trailing text.
            return sdf.parse(date + " "+detailTime);
        } catch (ParseException e) {
            FgLogger.w(e.getMessage());
            return null;
        }
    }

    /**
     * @param date yyyy/M/d形式で渡された日付
     * @return 年月日が入ったDateインスタンス。引数のフォーマットが解析できない場合
     *          または引数がnullまたは空文字の場合、nullを返却する
     */
    public static Date parseFormattedDate(@NotNull String date) {
        if (StringUtils.isBlank(date)) {
            return null;
        }
        // Single-letter M and d still accept two digits when parsing, so both "2020/4/1" and
        // "2020/04/01" give the same date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
        try {
            return sdf.parse(date);
        } catch(ParseException e) {
            FgLogger.w(e.getMessage());
            return null;
        }
    }

    /**
     * format(Object) accepts a Number as epoch milliseconds, rendered in the default time zone,
     * e.g. a time on 1 April 2020 gives "20200401".
     */
    public static String formatToYYYYMMDD(@NotNull long timeInMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(timeInMills);
    }

    /**
     * HH is the 24-hour clock and SSS is milliseconds, so 1:30:05.123 pm gives "133005123".
     */
    public static String formatToHHMMssSSS(@NotNull long timeInMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS");
        return sdf.format(timeInMills);
    }

    public static String formatToYYYYMMDDWithSeparator(@NotNull long timeInMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(timeInMills);
    }

    public static String formatToYYYYMMDDHHMMSSWithSeparator(@NotNull long timeInMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(timeInMills);
    }

    public static String formatToHHMMssWithSeparator(@NotNull long timeInMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(timeInMills);
    }
}
