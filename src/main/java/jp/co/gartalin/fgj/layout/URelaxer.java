/*
 * Static helpers that read and write DOM attributes and text content as typed values, and escape
 * strings for XML written by hand. Readers return null for a missing attribute, or NaN from the
 * primitive float reader. The getString overloads write text that the matching valueOf reads back.
 */
package jp.co.gartalin.fgj.layout;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * 生成クラス(Book, Page, Area, Item, TextBox, Image)用の属性・内容の読み書きと文字列化。
 * 読み込みでは属性が無いとき null を返す。文字列化は各パーサで読み戻せる形にする。
 */
public class URelaxer {

	public static boolean isTargetElement(Element element, String name) {
		// The tag name must match exactly; there is no namespace handling and no case folding.
		return name.equals(element.getTagName());
	}

	// ---- 要素の内容(テキスト) ----

	public static String getElementPropertyAsString(Element element) {
		// Joins the direct Text children only, CDATA sections included since CDATASection extends
		// Text. Text inside child elements and comments is skipped.
		StringBuilder sb = new StringBuilder();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Text) {
				sb.append(((Text) node).getData());
			}
		}
		return sb.toString();
	}

	public static void setElementPropertyByString(Element element, String value) {
		// null adds nothing, while an empty string still appends an empty text node. Existing
		// children are kept, so two calls append two nodes.
		if (value != null) {
			element.appendChild(element.getOwnerDocument().createTextNode(value));
		}
	}

	// ---- 属性の読み込み ----

	public static String getAttributePropertyAsString(Element element, String name) {
		// getAttributeNode tells a missing attribute, which gives null, from an empty one;
		// getAttribute would report both as an empty string.
		Attr attr = element.getAttributeNode(name);
		return attr == null ? null : attr.getValue();
	}

	/** 属性が無いときは NaN */
	public static float getAttributePropertyAsFloat(Element element, String name) {
		Float value = getAttributePropertyAsFloatObject(element, name);
		return value == null ? Float.NaN : value.floatValue();
	}

	public static Float getAttributePropertyAsFloatObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? null : Float.valueOf(value);
	}

	public static Double getAttributePropertyAsDoubleObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		return value == null ? null : Double.valueOf(value);
	}

	public static Integer getAttributePropertyAsIntObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		// Integer.valueOf rejects surrounding spaces, so the value is trimmed first; " 12 " gives
		// 12.
		return value == null ? null : Integer.valueOf(value.trim());
	}

	/** "true" と "1" を真とする */
	public static Boolean getAttributePropertyAsBooleanObject(Element element, String name) {
		String value = getAttributePropertyAsString(element, name);
		if (value == null) {
			return null;
		}
		value = value.trim();
		// Any other present value, such as "yes" or "TRUE", gives FALSE rather than null.
		return Boolean.valueOf("true".equals(value) || "1".equals(value));
	}

	// ---- 属性の書き込み ----

	public static void setAttributePropertyByString(Element element, String name, String value) {
		element.setAttribute(name, value);
	}

	public static void setAttributePropertyByFloat(Element element, String name, float value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyByDouble(Element element, String name, double value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyByInt(Element element, String name, int value) {
		element.setAttribute(name, getString(value));
	}

	public static void setAttributePropertyByBoolean(Element element, String name, boolean value) {
		element.setAttribute(name, getString(value));
	}

	// ---- 文字列化 ----

	public static String getString(String value) {
		return value;
	}

	public static String getString(float value) {
		return Float.toString(value);
	}

	public static String getString(double value) {
		return Double.toString(value);
	}

	public static String getString(int value) {
		return Integer.toString(value);
	}

	public static String getString(boolean value) {
		return value ? "true" : "false";
	}

	// ---- エスケープ ----

	/** 二重引用符で囲む属性値用 */
	public static String escapeAttrQuot(String value) {
		return escape(value, true);
	}

	/** 要素の内容用(null は空) */
	public static String escapeCharData(String value) {
		return escape(value, false);
	}

	/**
	 * Ampersand, less-than, greater-than and carriage return are escaped in both modes. Quote,
	 * newline and tab are escaped only for attribute values, where an XML parser would otherwise
	 * turn a literal newline or tab into a space.
	 */
	private static String escape(String value, boolean attr) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			// XML end-of-line handling would turn a literal carriage return into a newline, so it
			// is written as a character reference.
			case '\r': sb.append("&#xD;"); break;
			case '"': sb.append(attr ? "&quot;" : "\""); break;
			case '\n': sb.append(attr ? "&#xA;" : "\n"); break;
			case '\t': sb.append(attr ? "&#x9;" : "\t"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
