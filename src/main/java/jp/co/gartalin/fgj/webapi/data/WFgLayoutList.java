package jp.co.gartalin.fgj.webapi.data;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.data.util.WFgDateUtils;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;
import jp.co.gartalin.fgj.webapi.response.IFgResponseXmlBase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Webapi: ファイルリスト
 * 	タグ：LayoutList
 *
 */
public class WFgLayoutList extends AbsWFgListRootElement
	implements IFgResponseXmlBase, IXmlConvertible {

	// ************************************************************
	// constant
	// ************************************************************
	/** タグ LayoutList */
	public static final String TAG = "LayoutList";

	/** for <LayoutList formatVersion="1.0". 属性 formatVersion のデフォルト値 */
	public static final String DEFAULT_VALUE__ATTR_FORMAT_VERSION = "1.0";

	/** 子要素：Layout */
	private ArrayList<WFgLayout> mLayouts = new ArrayList<WFgLayout>();


	@Override
	public Element toElement(Document document) {
		Element topElement = document.createElement(TAG);

		topElement.setAttribute("formatVersion", getFormatVersion());
		topElement.setAttribute("createDate", WFgDateUtils.fromDate(getCreateDate()));
		topElement.setAttribute("updateDate", WFgDateUtils.fromDate(getUpdateDate()));


		// Children are appended in the list's iteration order, so the order of mLayouts is the
		// order in the output.
		mLayouts.forEach(layout -> {
			topElement.appendChild(layout.toElement(document));
		});

		return topElement;
	}

	/**
	 * Builds a standalone document whose only root is the LayoutList element; if the parser
	 * factory cannot be configured, the error is logged and null is returned, so callers must
	 * handle null.
	 */
	public Document toDocument() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();

			Element root = toElement(document);
			document.appendChild(root);

			return document;
		} catch (ParserConfigurationException e) {
			// ここに来たら設定値がダメかも
			FgLogger.e(() -> "error", e);
		}
		return null;
	}

	@Override
	protected String getRootTagName() {
		return TAG;
	}

	@Override
	protected void parseSubClassPart(Element element) throws FgInvalidDataFormatException {
		@SuppressWarnings("unchecked")
		NodeList nodeList = element.getElementsByTagName(WFgLayout.TAG);

		// Every Layout element below the root, at any depth, becomes a new WFgLayout appended to
		// the existing list.
		for( int i = 0; i < nodeList.getLength(); i++ ){
			Node node = nodeList.item( i );
			WFgLayout layout = new WFgLayout();
			layout.parse((Element) node);
			mLayouts.add(layout);
		}
	}

	// ************************************************************
	// accessor's
	// ************************************************************
	public ArrayList<WFgLayout> getLayouts() {
		return mLayouts;
	}

	/**
	 * Replaces the list reference itself, so later parse or toElement calls work on the caller's
	 * list.
	 */
	public void setLayouts(ArrayList<WFgLayout> layouts) {
		this.mLayouts = layouts;
	}





}
