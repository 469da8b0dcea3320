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
import org.w3c.dom.NodeList;

/**
 * Webapi: レコードリスト
 * 	タグ：RecordList
 *
 */
public class WFgRecordList extends AbsWFgListRootElement
	implements IXmlConvertible, IFgResponseXmlBase {

	// ************************************************************
	// constant
	// ************************************************************
	/** レコードリストXMLファイルのルートタグ */
	public static final String TAG = "RecordList";

	// ************************************************************
	// field
	// ************************************************************
	/** 子要素：RecordListAttribute*/
	private WFgRecordListAttribute mRecordListAttribute;

	/** 子要素：Record*/
	private ArrayList<WFgRecord> mRecords = new ArrayList<WFgRecord>();


	// ************************************************************
    // accessor's
	// ************************************************************
	public WFgRecordListAttribute getRecordListAttribute() {
		return mRecordListAttribute;
	}

	public ArrayList<WFgRecord> getRecords() {
		return mRecords;
	}

	/**
	 * Linear search by id that returns the first match or null; the int id widens to long for the
	 * comparison, so a target outside the int range never matches.
	 */
	public WFgRecord getRecordById(long targetRecordId) {
		for(WFgRecord record : mRecords){
			if(record.getRecordId() == targetRecordId){
				return record;
			}
		}
		return null;
	}

	// ************************************************************
	// public method
	// ************************************************************
	public Document toDocument() throws ParserConfigurationException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.newDocument();

		// <RecordList formatVersion="..." createDate="..." updateDate="...">
		Element root = toElement(document);
		document.appendChild(root);

		return document;
	}


	// ************************************************************
	// override methods for IXmlConvertible
	// ************************************************************
	@Override
	public Element toElement(Document document) {

		// mRecordListAttribute may be null. parse sets it only when exactly one
		// RecordListAttribute is present.
		Element topElement = document.createElement(TAG);

		// An empty or missing version falls back to 1.0, and both dates fall back to an empty
		// string when fromDate yields null or empty, so setAttribute always receives a non-null
		// value.
		String formatVersion = StringUtils.defaultIfEmpty(getFormatVersion(), "1.0");
		String createDate = StringUtils.defaultIfEmpty(WFgDateUtils.fromDate(getCreateDate()), "");
		String updateDate = StringUtils.defaultIfEmpty(WFgDateUtils.fromDate(getUpdateDate()), "");

		topElement.setAttribute("formatVersion", formatVersion);
		topElement.setAttribute("createDate", createDate);
		topElement.setAttribute("updateDate", updateDate);

		// RecordListAttribute
		if(mRecordListAttribute != null){
			Element recordAttrElement = mRecordListAttribute.toElement(document);
			// When present, the attribute element precedes every Record child.
			topElement.appendChild(recordAttrElement);
		}

		// Record
		for(WFgRecord record : mRecords){
			// Each record is serialized through WFgRecord.toElement after the optional attribute
			// element, keeping list order.
			Element recordElem = record.toElement(document);
			topElement.appendChild(recordElem);
		}

		return topElement;
	}

	@Override
	protected String getRootTagName() {
		return TAG;
	}

    // ************************************************************
    // 子要素のパース
	// ************************************************************
	@SuppressWarnings("unchecked")
	@Override
	protected void parseSubClassPart(Element element) throws FgInvalidDataFormatException {

		NodeList nodeList;

		// 以下、子要素 <RecordListAttribute /> をパースする（ちょうど1個のときだけ）
		nodeList = element.getElementsByTagName(WFgRecordListAttribute.TAG);
		// Exactly one RecordListAttribute must be present for it to be read; when there are two or
		// more, none of them is used.
		if(nodeList.getLength() == 1){
			Element targetElement = (Element) nodeList.item(0);
			mRecordListAttribute = new WFgRecordListAttribute();
			mRecordListAttribute.parse(targetElement);
		}


		// 以下、子要素 <Record /> をパースする
		NodeList nodeListRecordList = element.getElementsByTagName(WFgRecord.TAG);

		// Records are appended in document order to the existing list, which is never cleared, so
		// each Record element found at any depth adds one entry.
		for(int i = 0; i < nodeListRecordList.getLength(); i++){

			Element targetElement = (Element) nodeListRecordList.item(i);

			WFgRecord record = new WFgRecord();
			record.parse(targetElement);
			mRecords.add(record);
		}
	}


}
