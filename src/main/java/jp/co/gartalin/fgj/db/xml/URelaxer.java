/*
 * Static helpers for long and Timestamp attributes, built on the inherited string readers.
 * Timestamps are stored with a 'T' in place of the space between the date and the time.
 */
package jp.co.gartalin.fgj.db.xml;

import java.sql.Timestamp;

import org.w3c.dom.Element;

/**
 * 住所録の生成クラス(FgjAddressBook, FgjRecord 等)用の属性の読み書きと文字列化。
 * レイアウトの生成クラスと同じもの(jp.co.gartalin.fgj.layout.URelaxer)に long と日時を加える。
 * 読み込みでは属性が無いとき null(long は 0)を返す。日時は getString と getSQLTimestamp で相互に変換する。
 */
public class URelaxer extends jp.co.gartalin.fgj.layout.URelaxer {

	/** 属性が無いときは 0 */
	public static long getAttributePropertyAsLong(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		// The value is trimmed before parsing. A present value that is not numeric, or is out of
		// long range, throws NumberFormatException instead of giving 0.
		return value == null ? 0 : Long.parseLong(value.trim());
	}

	public static Timestamp getAttributePropertyAsSQLTimestamp(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? null : getSQLTimestamp(value);
	}

	/** getString(Timestamp) の逆変換 */
	public static Timestamp getSQLTimestamp(String value) {
		// Puts back the space that Timestamp.valueOf expects in place of the 'T' written by
		// getString. A value that is not in JDBC timestamp form throws IllegalArgumentException.
		return Timestamp.valueOf(value.trim().replace('T', ' '));
	}

	public static void setAttributePropertyByLong(Element element, String name, long value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyBySQLTimestamp(Element element, String name, Timestamp value) {
		element.setAttribute(name, getString(value));
	}

	public static String getString(long value) {
		return Long.toString(value);
	}

	/** yyyy-mm-ddThh:mm:ss.f...(ナノ秒まで保持) */
	public static String getString(Timestamp value) {
		return value.toString().replace(' ', 'T');
	}
}
