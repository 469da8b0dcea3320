/*
 * Converts between Date and strings in the fixed "yyyy-MM-dd HH:mm:ss:SSS" pattern, where
 * milliseconds follow a colon, and uses null for an absent or unreadable value in both directions.
 */
package jp.co.gartalin.fgj.webapi.data.util;

import com.sun.istack.internal.Nullable;

import java.text.ParseException;
import java.util.Date;

import jp.co.gartalin.fgj.util.FgLogger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 日付変換
 */
public class WFgDateUtils {

	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";

	public static Date toDate(String formattedDatetimeString) {

		if (StringUtils.isEmpty(formattedDatetimeString))
			return null;

		try {
			// A parse failure is logged and turned into null, the same result as empty input.
			return FastDateFormat.getInstance(DATETIME_FORMAT).parse(formattedDatetimeString);
		} catch (ParseException e) {
			FgLogger.e("error", e);
			return null;
		}
	}

	public static String fromDate(@Nullable Date date) {

		if (date == null)
			return null;

		return FastDateFormat.getInstance(DATETIME_FORMAT).format(date);
	}
}
