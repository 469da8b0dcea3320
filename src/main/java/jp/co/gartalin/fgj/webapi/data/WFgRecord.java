/*
 * Represents one Record element: parse reads the id, file name and two dates from attributes, and
 * toElement writes the same four attributes back. Dates are set only when the attribute is
 * non-empty, so parsing into a reused instance keeps earlier dates wherever the new element has
 * none.
 */
package jp.co.gartalin.fgj.webapi.data;

import java.util.Date;

import jp.co.gartalin.fgj.webapi.data.util.WFgDateUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML ノード <Record/><RecordList> の子要素
 *
 */
public class WFgRecord implements IXmlConvertible {

    /** <Record recordId="xx" ; レコードID*/
    private int mRecordId;

    /** <Record recordFileName="xxx.json" ; レコードファイル名*/
    private String mRecordFileName;

    /** <Record createDate="..." ; 作成日*/
    private Date mCreateDate;

    /** <Record updateDate="..." ; 更新日*/
    private Date mUpdateDate;


	public Date getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(Date createDate) {
		this.mCreateDate = createDate;
	}

	public String getRecordFileName() {
		return mRecordFileName;
	}

	public void setRecordFileName(String recordFileName) {
		this.mRecordFileName = recordFileName;
	}

	/**
	 * Returns 0 when no id was set or when the parsed value was not a number.
	 */
	public int getRecordId() {
		return mRecordId;
	}

	public void setRecordId(int recordId) {
		this.mRecordId = recordId;
	}

	public Date getUpdateDate() {
		return mUpdateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.mUpdateDate = updateDate;
	}

	/** タグ */
    public static final String TAG = "Record";

    /** <Record によく使う属性 */
    public static final String ATTR_RECORD_ID = "recordId";
    public static final String ATTR_RECORD_FILE_NAME = "recordFileName";
    public static final String ATTR_CREATE_DATE = "createDate";
    public static final String ATTR_UPDATE_DATE = "updateDate";

	// ************************************************************
	// public method's
	// ************************************************************
	public void parse(Element fileElement) {

		// NumberUtils.toInt returns 0 for a missing or non-numeric value; for example,
		// recordId="12a" gives 0, so a record with a bad id is not rejected.
		mRecordId = NumberUtils.toInt(fileElement.getAttribute(ATTR_RECORD_ID));

    	// 属性（XML）
    	mRecordFileName = fileElement.getAttribute(ATTR_RECORD_FILE_NAME);

    	// 日付は値があるときだけ設定する
    	String createDateStr = fileElement.getAttribute(ATTR_CREATE_DATE);
    	// Skipping empty strings keeps a missing createDate at whatever was already held, which is
    	// null on a fresh instance.
    	if(StringUtils.isNotEmpty(createDateStr)) {
    		mCreateDate = WFgDateUtils.toDate(createDateStr);
    	}

    	String updateDateStr = fileElement.getAttribute(ATTR_UPDATE_DATE);
    	if(StringUtils.isNotEmpty(updateDateStr)) {
    		mUpdateDate = WFgDateUtils.toDate(updateDateStr);
    	}

    }

	// ************************************************************
	// IXmlConvertible methods
	// ************************************************************
	@Override
	public Element toElement(Document document) {
		Element topElement = document.createElement(TAG);

		// The int id is written in decimal, so a record parsed with a bad id is written back as
		// recordId="0".
		topElement.setAttribute(ATTR_RECORD_ID, String.valueOf(mRecordId));

		topElement.setAttribute(ATTR_RECORD_FILE_NAME, mRecordFileName);

		// Both dates are always written as attributes, even when null; the resulting text then
		// depends on WFgDateUtils.fromDate.
		topElement.setAttribute(ATTR_CREATE_DATE, WFgDateUtils.fromDate(mCreateDate));
		topElement.setAttribute(ATTR_UPDATE_DATE, WFgDateUtils.fromDate(mUpdateDate));

		return topElement;
	}
}
