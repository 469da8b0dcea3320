/*
 * Holds the base address file name carried by a RecordListAttribute element, reading it from and
 * writing it to a single XML attribute.
 */
package jp.co.gartalin.fgj.webapi.data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * レコードリストXML 属性（RecordListAttribute）
 *
 */
public class WFgRecordListAttribute implements IXmlConvertible {

    public static final String TAG = "RecordListAttribute";

    private static final String ATTR_BASE_ADDR_FILE_NAME = "baseAddrFileName"; // ベースアドレスJSONファイル名


	// ************************************************************
	// field
	// ************************************************************
    /** ベースアドレスJSONファイル名*/
    private String mBaseAddressFileName;


	// ************************************************************
    // accessor's
	// ************************************************************
	public String getBaseAddressFileName() {
		return mBaseAddressFileName;
	}

	// ************************************************************
	// public method
	// ************************************************************
	public void parse(Element element) {
		// An absent attribute is not distinguished from an empty one; whatever getAttribute
		// returns is stored.
		mBaseAddressFileName = element.getAttribute(ATTR_BASE_ADDR_FILE_NAME);
	}

	public void setBaseAddressFileName(String baseAddressFileName) {
		this.mBaseAddressFileName = baseAddressFileName;
	}

	// ************************************************************
	// override methods for IXmlConvertible
	// ************************************************************
	@Override
	public Element toElement(Document document) {
		// Writes only the one attribute, passing the value as held, so it is null when neither
		// parse nor the setter has run.
		Element topElement = document.createElement(TAG);

		topElement.setAttribute(ATTR_BASE_ADDR_FILE_NAME, mBaseAddressFileName);

		return topElement;
	}


}
