/*
 * Collects LayoutSyncOrder entries keyed by target name and converts them to and from an XML
 * document whose LayoutSyncOrderSheet root holds one LayoutSyncOrder child per entry. Order and
 * Source give the string values stored in each child's attributes. parse and put add to the same
 * map that toElement writes out, and parse does not clear it first.
 */
package jp.co.gartalin.fgj.webapi.synchronization.layout;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.data.IXmlConvertible;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LayoutSyncOrderSheet implements IXmlConvertible {

	public static enum Order {
		Add("add"),
		/**
		 * 変更も処理もしない
		 */
		Keep("keep"),
		/**
		 * 変更した
		 */
		Changed("changed"),

		/**
		 * 削除物
		 */
		Delete("delete");

		/**
		 * Null or unmatched text returns null; the comparison is exact, so "Add" does not match
		 * "add".
		 */
		public static Order getByValue(String value) {
			if (value == null) {
				return null;
			}
			for (Order obj : Order.values()) {
				if (StringUtils.equals(obj.getValue(), value)) {
					return obj;
				}
			}
			return null;
		}

		private String mValue;

		private Order(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}

	}

	public static enum Source {
		Cloud("cloud"),
		Local("local");

		/**
		 * Same lookup rule as Order: null or any string other than "cloud" or "local" returns
		 * null.
		 */
		public static Source getByValue(String value) {
			if (value == null) {
				return null;
			}
			for (Source obj : Source.values()) {
				if (StringUtils.equals(obj.getValue(), value)) {
					return obj;
				}
			}
			return null;
		}

		private String mValue;

		private Source(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}

	private static final String TAG = LayoutSyncOrderSheet.class.getSimpleName();

	private HashMap<String, LayoutSyncOrder> mOrdersMap = new HashMap<>();


	/**
	 * Reads every LayoutSyncOrder element at any depth in the document; a repeated target name
	 * keeps the last one read.
	 */
	public void parse(Document document) {
		NodeList orders = document.getElementsByTagName("LayoutSyncOrder");

		for (int i = 0; i < orders.getLength(); i++) {
			Element orderElement = (Element) orders.item(i);
			LayoutSyncOrder order = new LayoutSyncOrder();
			order.parse(orderElement);
			mOrdersMap.put(order.getTargetName(), order);
		}
	}

	/**
	 * Returns null when no DocumentBuilder can be configured, so callers must handle a missing
	 * document.
	 */
	public Document toDocument() {
		DocumentBuilder builder;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

			Document document = builder.newDocument();

			// rootの追加
			document.appendChild(toElement(document));

			return document;
		} catch (ParserConfigurationException e) {
			FgLogger.e(() -> "error", e);
		}
		return null;
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("LayoutSyncOrderSheet");
		// Children come out in HashMap order, not the order they were parsed or put.
		for (LayoutSyncOrder order : mOrdersMap.values()) {
			element.appendChild(order.toElement(document));
		}

		return element;
	}

	/**
	 * Keyed by target name, so a new order for the same target replaces the old one.
	 */
	public void put(LayoutSyncOrder order) {
		mOrdersMap.put(order.getTargetName(), order);
	}

	/**
	 * The live map is returned; changes made through it appear in the next toElement.
	 */
	public HashMap<String, LayoutSyncOrder> getOrdersMap() {
		return mOrdersMap;
	}

}
