/*
 * Represents one Address entry of an address list and converts it in both directions between a DOM
 * element and typed fields. parse reads each attribute, turning id, order, recordCount and
 * createVersion into ints and the four date attributes into Date through WFgDateUtils. toElement
 * writes the same thirteen attributes back, formatting ints with String.valueOf and dates with
 * WFgDateUtils. WFgAddressList calls parse for every Address element it reads and toElement for
 * every entry it writes. The setters let callers build entries without XML.
 */
package jp.co.gartalin.fgj.webapi.data;

import java.util.Date;

import jp.co.gartalin.fgj.webapi.data.util.WFgDateUtils;

import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WFgAddress implements IXmlConvertible {

	/**
	 * Element name used by toElement, and by WFgAddressList to find entries.
	 */
	public static final String TAG = "Address";

	/**
	 * Private attribute names shared by parse and toElement, so renaming a constant changes what
	 * is read and what is written together.
	 */
	private static final String ATTR_ID = "id";
	private static final String ATTR_ORDER = "order";
	private static final String ATTR_FILENAME = "fileName";
	private static final String ATTR_RECORD_LIST_NAME = "recordListName";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_RECORD_COUNT = "recordCount";
	private static final String ATTR_ICON = "icon";
	private static final String ATTR_CREATE_DATE = "createDate";
	private static final String ATTR_UPDATE_DATE = "updateDate";
	private static final String ATTR_SERVER_SYNC_START_DATE = "serverSyncStartDate";
	private static final String ATTR_SERVER_SYNC_FINISH_DATE = "serverSyncFinishDate";
	private static final String ATTR_CREATE_PLATFORM = "createPlatform";
	private static final String ATTR_CREATE_VERSION = "createVersion";

	/** (属性:id)ID */
	private int mId;
	/** (属性:order)地帯住所表示順 */
	private int mOrder;
	/** (属性:fileName)ファイル名 */
	private String mFileName;
	/** (属性:recordListName)住所録リスト名 */
	private String mRecordListName;
	/** (属性:name)住所タイトル名 */
	private String mName;
	/** (属性:recordCount)レコード数 */
	private int mRecordCount;
	/** (属性:icon)アイコン */
	private String mIcon;
	/** (属性:createDate)生成日付 */
	private Date mCreateDate;
	/** (属性:updateDate)更新日付 */
	private Date mUpdateDate;
	/** (属性:serverSyncStartDate)Server側での同期開始日付(更新日時チェック用) */
	private Date mServerSyncStartDate;
	/** (属性:serverSyncFinishDate)Server側での同期終了日付(更新日時チェック用) */
	private Date mServerSyncFinishDate;
	/** (属性:createPlatform)作成元プラットフォーム */
	private String mCreatePlatform;
	/** (属性:createVersion)作成元バージョン */
	private int mCreateVersion;


	/**
	 * Getters return the stored values directly, and Date fields are handed out as the same
	 * objects held here.
	 */
	public Date getCreateDate() {
		return mCreateDate;
	}

	public String getCreatePlatform() {
		return mCreatePlatform;
	}

	public int getCreateVersion() {
		return mCreateVersion;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getIcon() {
		return mIcon;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public int getOrder() {
		return mOrder;
	}

	public int getRecordCount() {
		return mRecordCount;
	}

	public String getRecordListName() {
		return mRecordListName;
	}

	public Date getServerSyncFinishDate() {
		return mServerSyncFinishDate;
	}

	public Date getServerSyncStartDate() {
		return mServerSyncStartDate;
	}

	public Date getUpdateDate() {
		return mUpdateDate;
	}

	/**
	 * Setters store values without checks, so a null string or date set here reaches toElement
	 * unchanged.
	 */
	public void setId(int id) {
		this.mId = id;
	}

	public void setOrder(int order) {
		this.mOrder = order;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public void setRecordListName(String mRecordListName) {
		this.mRecordListName = mRecordListName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setRecordCount(int mRecordCount) {
		this.mRecordCount = mRecordCount;
	}

	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public void setCreateDate(Date mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public void setUpdateDate(Date mUpdateDate) {
		this.mUpdateDate = mUpdateDate;
	}

	public void setServerSyncStartDate(Date mServerSyncStartDate) {
		this.mServerSyncStartDate = mServerSyncStartDate;
	}

	public void setServerSyncFinishDate(Date mServerSyncFinishDate) {
		this.mServerSyncFinishDate = mServerSyncFinishDate;
	}

	public void setCreatePlatform(String mCreatePlatform) {
		this.mCreatePlatform = mCreatePlatform;
	}

	public void setCreateVersion(int mCreateVersion) {
		this.mCreateVersion = mCreateVersion;
	}

	/**
	 * Numeric attributes go through NumberUtils.toInt, which yields 0 for a missing or non-numeric
	 * value. For example, recordCount="12" gives 12, while recordCount="" or "12a" gives 0.
	 * Attributes are read without a namespace, which matches the unqualified names toElement
	 * writes.
	 */
	public void parse(Element a_elem) {

		mId = NumberUtils.toInt(a_elem.getAttributeNS(null, ATTR_ID));
		mOrder = NumberUtils.toInt(a_elem.getAttributeNS(null, ATTR_ORDER));
		mFileName = a_elem.getAttributeNS(null, ATTR_FILENAME);
		mRecordListName = a_elem.getAttributeNS(null, ATTR_RECORD_LIST_NAME);
		mName = a_elem.getAttributeNS(null, ATTR_NAME);
		mRecordCount = NumberUtils.toInt(a_elem.getAttributeNS(null, ATTR_RECORD_COUNT));
		mIcon = a_elem.getAttributeNS(null, ATTR_ICON);
		// Each date is converted on its own, so one missing date affects only its own field, which
		// gets whatever WFgDateUtils.toDate returns for that text.
		mCreateDate = WFgDateUtils.toDate(a_elem.getAttributeNS(null, ATTR_CREATE_DATE));
		mUpdateDate = WFgDateUtils.toDate(a_elem.getAttributeNS(null, ATTR_UPDATE_DATE));
		mServerSyncStartDate = WFgDateUtils.toDate(a_elem.getAttributeNS(null, ATTR_SERVER_SYNC_START_DATE));
		mServerSyncFinishDate = WFgDateUtils.toDate(a_elem.getAttributeNS(null, ATTR_SERVER_SYNC_FINISH_DATE));
		mCreatePlatform = a_elem.getAttributeNS(null, ATTR_CREATE_PLATFORM);
		mCreateVersion = NumberUtils.toInt(a_elem.getAttributeNS(null, ATTR_CREATE_VERSION));
	}

	@Override
	public Element toElement( Document a_doc)
	{
		// Creates an element that is not attached to the document. Ints are always written, so an
		// entry parsed from recordCount="" comes back out as recordCount="0".
		Element elm = a_doc.createElement(TAG);
		elm.setAttribute(ATTR_ID,  String.valueOf(mId));
		elm.setAttribute(ATTR_ORDER,  String.valueOf(mOrder));
		elm.setAttribute(ATTR_FILENAME,  mFileName);
		elm.setAttribute(ATTR_RECORD_LIST_NAME,  mRecordListName);
		elm.setAttribute(ATTR_NAME,  mName);
		elm.setAttribute(ATTR_RECORD_COUNT,  String.valueOf(mRecordCount));
		elm.setAttribute(ATTR_ICON,  mIcon);
		// Dates are formatted by WFgDateUtils.fromDate, the counterpart of the toDate calls in
		// parse. A parse followed by toElement therefore writes each date in that helper's format.
		elm.setAttribute(ATTR_CREATE_DATE,  WFgDateUtils.fromDate(mCreateDate));
		elm.setAttribute(ATTR_UPDATE_DATE,  WFgDateUtils.fromDate(mUpdateDate));
		elm.setAttribute(ATTR_SERVER_SYNC_START_DATE,  WFgDateUtils.fromDate(mServerSyncStartDate));
		elm.setAttribute(ATTR_SERVER_SYNC_FINISH_DATE,  WFgDateUtils.fromDate(mServerSyncFinishDate));
		elm.setAttribute(ATTR_CREATE_PLATFORM,  mCreatePlatform);
		elm.setAttribute(ATTR_CREATE_VERSION,  String.valueOf(mCreateVersion));
		return elm;
	}
}
