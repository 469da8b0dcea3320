package jp.co.gartalin.fgj.webapi.data;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.webapi.data.util.WFgDateUtils;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;
import jp.co.gartalin.fgj.webapi.response.IFgResponseXmlBase;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * FlashGearの地帯住所リストXMLに出力する。
 */
public class WFgAddressList extends AbsWFgListRootElement implements IXmlConvertible, IFgResponseXmlBase  {

	public static final String TAG = "AddressList";

	@Override
	protected String getRootTagName() { return TAG; }

	// 地帯住所XMLルートエレメントが持つ要素リスト
	private ArrayList<WFgAddress> mAddresses = new ArrayList<WFgAddress>();

	@Override
	protected void parseSubClassPart(Element a_rootElem) throws FgInvalidDataFormatException {
		// Address elements at any depth under the root are matched, and they are appended in
		// document order.
		NodeList groupElemls = a_rootElem.getElementsByTagName(WFgAddress.TAG);
		 for(int i = 0; i < groupElemls.getLength(); i++)
		 {
			 Node cdi = groupElemls.item(i);
			 Element groupElem = (Element)cdi;
			 WFgAddress address = new WFgAddress();
			 address.parse(groupElem);
			 mAddresses.add(address);
		 }
	}



	/**
	 * Returns the live list, so entries a caller adds here appear in later toElement output.
	 */
	public ArrayList<WFgAddress> getAddresses() {
		return mAddresses;
	}


	// 以下XML出力関連


	public Document toDocument() throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document rtnDocument = builder.newDocument();
		Element rootElement = toElement(rtnDocument);
        rtnDocument.appendChild(rootElement);
        return rtnDocument;
	}

	@Override
	public Element toElement( Document a_doc)
	{
		Element addressListElem = a_doc.createElement(TAG);

		// A null or empty format version is written as "1.0". A date that formats to null or empty
		// is written as an empty attribute, so all three root attributes are always present.
		String formatVersion = StringUtils.defaultIfEmpty( getFormatVersion(),"1.0");
		String createDate = StringUtils.defaultIfEmpty( WFgDateUtils.fromDate(getCreateDate()),"");
		String updateDate = StringUtils.defaultIfEmpty( WFgDateUtils.fromDate(getUpdateDate()),"");
		addressListElem.setAttribute(ATTR_FORMAT_VERSION, formatVersion);
		addressListElem.setAttribute(ATTR_CREATE_DATE, createDate);
		addressListElem.setAttribute(ATTR_UPDATE_DATE, updateDate);

		for(WFgAddress addr : mAddresses)
		{
			Element elm =	addr.toElement(a_doc);
			addressListElem.appendChild(elm);
		}
		return addressListElem;
	}
}
