package jp.co.gartalin.fgj.common;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * Wraps a dom4j Document parsed from a string. Most lookups return null, "" or 0 instead of
 * throwing when nothing matches or an argument is null.
 */
public class XmlContainer {
	/**
	 * Example: createByTagName("ROOT") formats to "<ROOT />", an empty root element.
	 */
	private static final String EMPTY_ELEMENT_TAG = "<%s%s />";

	private static final String ATTRIBUTE_ORDER = "Order";

	private Document document = null;

	/** コンテナの名前 */
	private final String name;

	/**
	 * @param xml
	 * @throws Exception
	 */
	public XmlContainer(String xml) throws Exception {
		// The name defaults to an empty string.
		this(xml, "");
	}

	/**
	 * @param xml
	 * @param name
	 * @throws Exception
	 */
	public XmlContainer(String xml, String name) throws Exception {
		document = parseXml(xml);
		this.name = name;
	}

	/**
	 * External general entities, external parameter entities and external DTDs are not loaded. Any
	 * parse error propagates to the constructor's caller.
	 */
	private static Document parseXml(String xml) throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new InputSource(new StringReader(xml)));
	}

	public static XmlContainer createByTagName(String tagName) throws Exception
	{
		return new XmlContainer(String.format(EMPTY_ELEMENT_TAG, tagName, ""));
	}

	/**
	 * xmlを保持しているオブジェクトをもらう
	 *
	 * @return Document
	 */

	public Document getDocument() {
		return document;
	}

	/**
	 * xmlを新規作成した場合のnameを返します。
	 *
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param node
	 *            どのノードを起点とするか
	 * @param xpath
	 *            どの範囲/タイプを指定して取得するか
	 *            (/ROOT/GROUP/ITEM/GROUP/ITEM/GROUP/FOLDERGROUP/FOLDER/@id)など
	 * @return nl
	 */
	private List<Node> selectNodeList(Node node, String xpath) {
		// Returns null, not an empty list, when the node or xpath is null. Callers that call
		// size() or get(0) rely on their catch blocks.
		List<Node> nl = null;
		if (node != null && xpath != null) {
			nl = node.selectNodes(xpath);
		}
		return nl;
	}

	/**
	 * node群さがし
	 *
	 * @param xpath
	 * @return nl
	 */
	public List<Node> getNodeList(Node node, String xpath) {
		return selectNodeList(node, xpath);
	}

	/**
	 * 指定したXPath式(xpath)にマッチするノード(node)のリスト(nl)を返す。
	 *
	 * @param xpath
	 * @return nl
	 */
	public List<Node> getNodeList(String xpath) {
		return getNodeList(document.getRootElement(), xpath);
	}

	/**
	 * 指定したXPath式(xpath)にマッチするノード(node)を返す。
	 *
	 * @param node
	 * @param xpath
	 * @return selected
	 */
	public Node getNode(Node node, String xpath) {
		Node selected = null;
		try {
			// Returns the first match, or null when there is no match or an argument is null; the
			// exception is swallowed.
			selected = getNodeList(node, xpath).get(0);
		} catch (Exception e) {
			// do nothing;
		}

		return selected;
	}

	/**
	 * 指定したXPath式(xpath)にマッチするノード(node)を返す。
	 *
	 * @param xpath
	 * @return node
	 *
	 */
	public Node getNode(String xpath) {
		return getNode(document.getRootElement(), xpath);
	}

	/**
	 * 指定したXPath式(xpath)にマッチするテキスト(text)を返す。
	 *
	 * @param node
	 * @param xpath
	 * @return text
	 */
	public String getText(Node node, String xpath) {
		String text = "";
		try {
			// Returns "" when nothing matches. An empty match and a missing match cannot be told
			// apart.
			text = getNodeList(node, xpath).get(0).getText();
		} catch (Exception e) {
			// do nothing
		}
		return text;
	}

	/**
	 * ノード(node)のテキスト(text)を返す。
	 *
	 * @param node
	 * @return text
	 */
	public String getText(Node node) {
		String text = "";
		try {
			text = node.getText();
		} catch (Exception e) {
			// do nothing
		}
		return text;
	}

	/**
	 * 指定したXPath式(xpath)にマッチするテキスト(text)を返す。
	 *
	 * @param xpath
	 * @return text
	 */
	public String getText(String xpath) {
		return getText(document.getRootElement(), xpath);
	}

	/**
	 * @param node
	 * @param xpath
	 * @return length
	 */
	public int getLength(Node node, String xpath) {
		int length = 0;
		try {
			length = selectNodeList(node, xpath).size();
		} catch (Exception e) {
			// do nothing
		}
		return length;
	}

	/**
	 * 指定したXPath式(xpath)にマッチするノード群の要素数(length)を返す。
	 *
	 * @param xpath
	 * @return length
	 */
	public int getLength(String xpath) {
		return getLength(document.getRootElement(), xpath);
	}

	/**
	 * refNodeの親ノードから参照される位置(既知のノード(refXpath)の前)に新規ノード(newNode)を挿入する。
	 *
	 * @param refParent
	 * @param refXpath
	 * @param newNodeName
	 * @return newChild
	 */
	public Node insertNode(Node refParent, String refXpath, String newNodeName) {
		// Precondition: refXpath must match a node that has a parent. Unlike getNode, this method
		// does not catch a missing match.
		Node refChild = getNode(refParent, refXpath);
		Node newChild = (newNodeName == null) ? null : DocumentHelper.createElement(newNodeName);
		if (newChild != null) {
			List<Node> list = refChild.getParent().content();
			// Adding at the reference node's index places the new element directly before it. For
			// example, [a, ref, b] becomes [a, new, ref, b].
			list.add(list.indexOf(refChild), newChild);
		}
		return newChild;
	}

	/**
	 * 末尾に新規ノード(newNode)を追加する。
	 *
	 * @param refParent
	 * @param newNodeName
	 */
	public Node appendNode(Node refParent, String newNodeName) {
		Node newChild = null;
		// Only element parents accept children; any other node type, or a null argument, yields
		// null.
		if (refParent != null && newNodeName != null && refParent.getNodeType() == Node.ELEMENT_NODE) {
			newChild = ((Element) refParent).addElement(newNodeName);
		}

		return newChild;

	}

	/**
	 * 末尾に複製ノード(node)を追加する。
	 *
	 * @param refParent
	 * @param node
	 * @return newChildNode
	 */
	public Node appendNode(Node refParent, Node node) {
		Node newChild = null;
		if (refParent != null && node != null && refParent.getNodeType() == Node.ELEMENT_NODE && node.getNodeType() == Node.ELEMENT_NODE) {
			// A copy is appended, so the source node stays where it was, even in another document.
			newChild = ((Element) node).createCopy();
			((Element) refParent).add(newChild);
		}
		return newChild;
	}

	/**
	 * 既知のノード(refXpath)を削除する。
	 *
	 * @param refParent
	 * @param refXpath
	 * @return node
	 */
	public Node removeNode(Node refParent, String refXpath) {
		return removeNode(getNode(refParent, refXpath));
	}

	/**
	 * ノード(node)を削除する。
	 *
	 * @param node
	 * @return node
	 */
	public Node removeNode(Node node) {
		// Returns the detached node so that it can be reinserted elsewhere.
		return (node == null) ? null : node.detach();
	}

	/**
	 * 既知のノード(refXpath)の前に、テキストノード(text)を挿入する。
	 *
	 * @param refParent
	 * @param refXpath
	 * @param newNodeName
	 * @param text
	 * @return newChild
	 */
	public Node insertText(Node refParent, String refXpath, String newNodeName, String text) {
		Node refChild = getNode(refParent, refXpath);
		Node newChild = (newNodeName == null) ? null : DocumentHelper.createElement(newNodeName);

		// Both a name and text are required. If either is missing, nothing is inserted and null is
		// returned.
		if (newChild != null && text != null) {
			((Element) newChild).addText(text);
			List<Node> list = refChild.getParent().content();
			list.add(list.indexOf(refChild), newChild);
		} else {
			newChild = null;
		}

		return newChild;
	}

	/**
	 * @param refParent
	 * @param refXpath
	 * @param text
	 * @return newChild
	 */
	// 既知のノード(refXpath)を置き換え、テキストノード(text)を挿入する。
	public Node replaceText(Node refParent, String refXpath, String text) {
		Node oldChild = getNode(refParent, refXpath);
		// The replacement keeps only the old element's name. Its attributes and children are not
		// carried over.
		Node newChild = (oldChild == null) ? null : DocumentHelper.createElement(oldChild.getName());

		if (newChild != null && text != null) {
			((Element) newChild).addText(text);
			List<Node> list = oldChild.getParent().content();
			// Replaced in place, so sibling order is unchanged.
			list.set(list.indexOf(oldChild), newChild);
		} else {
			newChild = null;
		}

		return newChild;
	}

	/**
	 * @param refParent
	 * @param newNodeName
	 * @param text
	 * @return newChild
	 */
	// 末尾に新規ノード(newNodeName)を追加し、
	// さらにそのノードにテキストノード(text)を追加する。
	public Node appendText(Node refParent, String newNodeName, String text) {
		Node newChild = appendNode(refParent, newNodeName);
		if (newChild != null && text != null) {
			((Element) newChild).addText(text);
		} else {
			newChild = null;
		}
		return newChild;
	}

	/**
	 * @param refParent
	 * @param text
	 * @return newChild
	 */
	// 末尾にテキストノード(text)を追加する。
	public Node appendText(Node refParent, String text) {
		Node newChild = null;
		if (refParent != null && text != null && refParent.getNodeType() == Node.ELEMENT_NODE) {
			newChild = ((Element) refParent).addText(text);
		}
		return newChild;
	}

	/**
	 * @param refParent
	 * @param data
	 * @param xpath
	 * @return newChild
	 */
	// 末尾にXML(data)を追加する。
	public Node appendXml(Node refParent, String data, String xpath) {
		Node newChild = null;
		try {
			if (refParent != null && data != null && xpath != null && refParent.getNodeType() == Node.ELEMENT_NODE) {
				// data is parsed as a separate document, and its first xpath match is detached so
				// it can belong to this one. A parse error or a missing match leaves refParent
				// unchanged and returns null.
				newChild = new XmlContainer(data).getNode(xpath).detach();

				if (newChild != null) {
					((Element) refParent).add(newChild);
				}
			}
		} catch (Exception e) {
			// do nothing.
		}
		return newChild;
	}

	/**
	 * ルート要素にXML(data)を追加する。
	 *
	 * @param data
	 * @param xpath
	 * @return newChild
	 */
	public Node appendXml(String data, String xpath) {
		return appendXml(document.getRootElement(), data, xpath);
	}

	/**
	 * @param node
	 * @param attributeName
	 * @return value
	 */
	// 属性値を取得する。
	public String getAttribute(Node node, String attributeName) {
		String value = "";
		if (node != null && attributeName != null && node.getNodeType() == Node.ELEMENT_NODE) {
			// A missing attribute yields "" rather than null.
			value += ((Element) node).attributeValue(attributeName, "");
		}

		return value;
	}

	/**
	 * 属性値を設定する。
	 *
	 * @param node
	 * @param attributeName
	 * @param value
	 */
	public void setAttribute(Node node, String attributeName, String value) {
		// An existing attribute of the same name has its value replaced.
		if (node != null && attributeName != null && value != null && node.getNodeType() == Node.ELEMENT_NODE) {
			((Element) node).addAttribute(attributeName, value);
		}
	}

	/**
	 * nodeの@attributeNameを削除する。
	 *
	 * @param node
	 * @param attributeName
	 */
	public void removeAttribute(Node node, String attributeName) {
		if (node != null && attributeName != null && node.getNodeType() == Node.ELEMENT_NODE) {
			Attribute attr = ((Element) node).attribute(attributeName);
			if (attr != null) {
				((Element) node).remove(attr);
			}
		}
	}

	/**
	 * @param refParent
	 * @param xpath
	 * @return 最後に設定した順序番号(ノードが1つのみの場合は0)
	 *
	 */
	//オーダー時に１つしかないノードから属性オーダーを削除する、
	public int setNodeOrder(Node refParent, String xpath) {
		// Example: three matches get Order="1", "2" and "3", and 3 is returned. A single match has
		// Order removed and returns 0, and so does no match.
		int order = 0;
		List<Node> nodeList = getNodeList(refParent, xpath);
		if (nodeList != null) {
			if (nodeList.size() == 1) {
				removeAttribute(nodeList.get(0), ATTRIBUTE_ORDER);
			} else {
				for (Node node : nodeList) {
					setAttribute(node, ATTRIBUTE_ORDER, "" + (++order));
				}
			}
		}
		return order;
	}

	/**
	 * @param xpath
	 * @return
	 */
	public int setNodeOrder(String xpath) {
		return setNodeOrder(document.getRootElement(), xpath);
	}

	/**
	 * @return このXmlContainerのXMLを文字列にして返す。
	 *
	 */
	@Override
	public String toString() {

		// Serializes the whole document, including any changes made through this container.
		return document.asXML();
	}

}
