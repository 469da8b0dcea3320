/*
 * Shared parsing for list XML files whose root carries formatVersion, createDate and updateDate.
 * parse(File) builds a DOM from the file and hands it to parse(Document). That method finds the
 * single root tag named by the subclass, stores the three root attributes, and then calls
 * parseSubClassPart so the subclass can read its own children. The getters and setters let a
 * subclass that writes XML fill the same fields before output.
 */
package jp.co.gartalin.fgj.webapi.data;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.webapi.data.util.WFgDateUtils;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * FlashGearでリストを出力する際に共通する
 * ルートタグXMLのインタフェースを定義する。
 */
public abstract class AbsWFgListRootElement implements IContentGroupInfoRoot {

	/** ファイルのルートタグの取得。 */
	abstract protected String getRootTagName();
	/** 属性以外をパースさせるための継承メソッド。 */
	abstract protected void parseSubClassPart(Element a_rootElem) throws FgInvalidDataFormatException ;




	/**
	 * Filled by parse(Document) or by the setters, and null until one of them runs.
	 */
	private String mFormatVersion;
	private Date mCreateDate;
	private Date mUpdateDate;



	/**  最終生成日時 */
	public Date getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(Date a_createDate) {
		mCreateDate = a_createDate;
	}

	/**  フォーマットバージョン */
	public String getFormatVersion() {
		return mFormatVersion;
	}


	public void setFormatVersion(String a_fomatVer) {
		mFormatVersion = a_fomatVer;
	}


	/**  最終更新日時 */
	public Date getUpdateDate() {
		return mUpdateDate;
	}


	public void setUpdateDate(Date a_updateDate) {
		mUpdateDate = a_updateDate;
	}



	/**
	 * External general and parameter entities are turned off before the parser is built, so entity
	 * references in the file are not fetched. A parser that rejects those features is used as it
	 * is.
	 */
	public void parse(File a_src) throws ParserConfigurationException, IOException, SAXException, FgInvalidDataFormatException{
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    // 外部エンティティは読み込まない
	    try {
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (ParserConfigurationException e) {
	        // 機能に対応していないパーサではそのまま続行する
	    }
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    // try-with-resources closes the stream even when builder.parse throws.
	    try (InputStream in = FileUtils.openInputStream(a_src)) {
	        Document d = builder.parse(in);
	        parse(d);
	    }
	}

	// Documentが正しい形式かのチェックは行わない。
	public void parse(Document a_document) throws FgInvalidDataFormatException {
	    // ルートエレメントが1つでない場合はNG
	    NodeList nl =  a_document.getElementsByTagName(getRootTagName());
	    // The tag is searched anywhere in the document, not only as the document element. A second
	    // element with the root tag name at any depth therefore also raises the exception, and the
	    // count found appears in the message.
	    if(nl.getLength() != 1){ throw new FgInvalidDataFormatException(String.format("XMLファイルのフォーマットが想定と異なります。（ルートエレメントが0個または複数存在している。 size=%s）", nl.getLength()));}


	    Element rootElem = (Element)nl.item(0);
	    mFormatVersion = rootElem.getAttributeNS(null, "formatVersion");
		String createDate = rootElem.getAttributeNS(null, "createDate");
		String updateDate = rootElem.getAttributeNS(null, "updateDate");
		// Both dates pass through WFgDateUtils.toDate. The root fields are set before
		// parseSubClassPart runs, so a subclass already sees them.
		mCreateDate = WFgDateUtils.toDate(createDate);
		mUpdateDate = WFgDateUtils.toDate(updateDate);

	    parseSubClassPart(rootElem);
	}
}
