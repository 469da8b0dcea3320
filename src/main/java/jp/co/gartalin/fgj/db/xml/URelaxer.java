package jp.co.gartalin.fgj.db.xml;

import java.sql.Timestamp;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * 住所録の生成クラス(FgjAddressBook, FgjRecord 等)用の属性の読み書きと文字列化。
 * 読み込みでは属性が無いとき null(long は 0)を返す。日時は getString と getSQLTimestamp で相互に変換する。
 */
public class URelaxer {

	public static boolean isTargetElement(Element element, String name) {
		return name.equals(element.getTagName());
	}

	// ---- 属性の読み込み ----

	public static String getAttributePropertyAsString(Element element, String name) {
		Attr attr = element.getAttributeNode(name);
		return attr == null ? null : attr.getValue();
	}

	/** 属性が無いときは 0 */
	public static long getAttributePropertyAsLong(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? 0 : Long.parseLong(value.trim());
	}

	public static Integer getAttributePropertyAsIntObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? null : Integer.valueOf(value.trim());
	}

	/** "true" と "1" を真とする */
	public static Boolean getAttributePropertyAsBooleanObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return null;
		}
		value = value.trim();
		return Boolean.valueOf("true".equals(value) || "1".equals(value));
	}

	public static Timestamp getAttributePropertyAsSQLTimestamp(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? null : getSQLTimestamp(value);
	}

	/** getString(Timestamp) の逆変換 */
	public static Timestamp getSQLTimestamp(String value) {
		return Timestamp.valueOf(value.trim().replace('T', ' '));
	}

	// ---- 属性の書き込み ----

	public static void setAttributePropertyByString(Element element, String name, String value) {
		element.setAttribute(name, value);
	}

	public static void setAttributePropertyByLong(Element element, String name, long value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyByInt(Element element, String name, int value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyByBoolean(Element element, String name, boolean value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyBySQLTimestamp(Element element, String name, Timestamp value) {
		element.setAttribute(name, getString(value));
	}

	// ---- 文字列化 ----

	public static String getString(String value) {
		return value;
	}

	public static String getString(long value) {
		return Long.toString(value);
	}

	public static String getString(int value) {
		return Integer.toString(value);
	}

	public static String getString(boolean value) {
		return value ? "true" : "false";
	}

	/** yyyy-mm-ddThh:mm:ss.f...(ナノ秒まで保持) */
	public static String getString(Timestamp value) {
		return value.toString().replace(' ', 'T');
	}

	/** 二重引用符で囲む属性値用 */
	public static String escapeAttrQuot(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': sb.append("&#xD;"); break;
			case '\n': sb.append("&#xA;"); break;
			case '\t': sb.append("&#x9;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
