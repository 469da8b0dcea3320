package jp.co.gartalin.fgj.webapi.synchronization.layout;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.gartalin.fgj.util.FgLogger;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LayoutDirection {
	/** ログ出力TAG */
	private static final String TAG = LayoutDirection.class.getSimpleName();

	/**
	 * Directory name to its instruction; this map is both what load fills and what save writes,
	 * and its iteration order decides the element order in the file.
	 */
	private HashMap<String, LayoutDirectionDetail> mLayoutDirectionMap = new HashMap<>();

	public void load() {

		// The directory is created first so that createNewFile on the sheet has a parent; only one
		// level is made, since mkdir does not create missing ancestors.
		File directory = new File(CloudLayoutUtils.PATH_LAYOUT_FILE_LIST_DIRECTORY);
		File file = CloudLayoutUtils.getPathLayoutOrderSheet();

		try {
			if (!directory.exists()) {
				directory.mkdir();
			}
			if (!file.exists()) {
				// A missing sheet becomes an empty file and nothing is parsed, so the map keeps
				// whatever it already held.
				file.createNewFile();
			} else {
				// 解析
				DocumentBuilder docBuilder;
				docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				// 外部エンティティは読み込まない
				docBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				Document doc = docBuilder.parse(FileUtils.openInputStream(file));
				// Parse or IO failures fall into the catch blocks below; they are logged and load
				// returns normally with whatever entries were added before the failure.
				parse(doc);
			}
		} catch (SAXException e) {
			FgLogger.e(() -> e.getMessage(), e);
		} catch (IOException e) {
			FgLogger.e(() -> e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			FgLogger.e(() -> e.getMessage(), e);
		}

	}

	/**
	 * Builds a fresh DOM from the map; the output lists entries in HashMap order, which is
	 * unspecified.
	 */
	private static Document toDocument(LayoutDirection layoutDirection) {
		DocumentBuilder builder = null;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			FgLogger.e(() -> e.getMessage(), e);
		}

		Document doc = builder.newDocument();

		Element layoutDirectionRooteElement = doc.createElement("LayoutDirection");
		doc.appendChild(layoutDirectionRooteElement);

		for (String layoutDirectoryName : layoutDirection.getLayoutDirectionMap().keySet()) {

			Element directionDetailElement = doc.createElement("LayoutDirectionDetail");
			directionDetailElement.setAttribute(LayoutDirectionDetail.ATTR_KEY_LAYOUT_DIRECTORY_NAME, layoutDirectoryName);

			LayoutDirectionDetail layoutDirectionDetail = layoutDirection.getLayoutDirectionMap().get(layoutDirectoryName);

			// An entry with no detail or no order produces an element that is never appended, so
			// it is left out of the saved file.
			if (layoutDirectionDetail != null && layoutDirectionDetail.getOrder() != null) {
				directionDetailElement.setAttribute(LayoutDirectionDetail.ATTR_KEY_ORDER, layoutDirectionDetail.getOrder().getValue());
				layoutDirectionRooteElement.appendChild(directionDetailElement);
			}
		}
		return doc;
	}

	/**
	 * Takes the first LayoutDirection element as the root; with none the map is left unchanged.
	 */
	private void parse(Document doc) {

		// document rootの取得
		NodeList modifiedLayoutList = doc.getElementsByTagName("LayoutDirection");
		if (modifiedLayoutList.getLength() <= 0)
			return;
		Element modifiedLayoutListElement = (Element) modifiedLayoutList.item(0);

		// getElementsByTagName searches all descendants, so details nested at any depth under the
		// root are read.
		NodeList layoutNodeList = modifiedLayoutListElement.getElementsByTagName("LayoutDirectionDetail");

		// mLayoutの全リストを取得する
		for (int i = 0; i < layoutNodeList.getLength(); i++) {
			Node layoutNode = layoutNodeList.item(i);
			LayoutDirectionDetail layout = new LayoutDirectionDetail();
			layout.parse((Element) layoutNode);
			// Entries are keyed by their directory name attribute; a later duplicate name replaces
			// the earlier one.
			mLayoutDirectionMap.put(layout.getLayoutName(), layout);
		}

	}

	public void save() {

		FgLogger.i(() -> "クラウドレイアウト指示書書き出し");
		// 指示書 xmlファイル
		File file = CloudLayoutUtils.getPathLayoutOrderSheet();
		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			Transformer transformer = null;

			// The document reflects the map at this moment, including changes callers made through
			// getLayoutDirectionMap.
			Document doc = LayoutDirection.toDocument(this);

			transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); // インデントの有無
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); // 文字コードの設定

			// Writes indented UTF-8 XML into the sheet file; transformer and IO errors are only
			// logged.
			transformer.transform(new DOMSource(doc), new StreamResult(file));

		} catch (TransformerConfigurationException e) {
			FgLogger.e(() -> e.getMessage(), e);
		} catch (TransformerException e) {
			FgLogger.e(() -> e.getMessage(), e);
		} catch (IOException e) {
			FgLogger.e(() -> e.getMessage(), e);
		}
	}

	/**
	 * Reuses the existing detail when there is one, otherwise creates a detail named after the
	 * key, so the key and the detail's name stay equal.
	 */
	public void setOrder(String layoutDirectoryName,LayoutDirectionDetail.Order order) {
		LayoutDirectionDetail layout = mLayoutDirectionMap.get(layoutDirectoryName);
		if (layout == null) {
			layout = new LayoutDirectionDetail(layoutDirectoryName);
		}
		layout.setOrder(order);
		mLayoutDirectionMap.put(layoutDirectoryName, layout);
	}

	/**
	 * Removing a name that has no entry does nothing.
	 */
	public void removeOrder(String layoutDirectoryName) {
		LayoutDirectionDetail layout = mLayoutDirectionMap.get(layoutDirectoryName);
		if (layout != null) {
			mLayoutDirectionMap.remove(layoutDirectoryName);
		}
	}

	/**
	 * Returns the live map, not a copy, so edits here show up in the next save.
	 */
	public HashMap<String, LayoutDirectionDetail> getLayoutDirectionMap() {
		return mLayoutDirectionMap;
	}
}
