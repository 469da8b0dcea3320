/*
 * Holds one layout entry as a set of XML attributes and converts it both ways: parse reads every
 * attribute from an element, and toElement writes the same nine attributes back under the Layout
 * tag. Dates pass through WFgDateUtils in each direction, and the other values stay strings. Both
 * constructors stamp the platform as the fixed mac value and the version from
 * SystemInfoProperties, but parse overwrites both with whatever the element carries.
 */
package jp.co.gartalin.fgj.webapi.data;

import java.util.Date;

import jp.co.gartalin.fgj.common.SystemInfoProperties;
import jp.co.gartalin.fgj.webapi.data.util.WFgDateUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 商品のレイアウトの表現
 *
 */
public class WFgLayout implements IXmlConvertible {

	public static final String TAG = "Layout";
	public static final String ATTR_KEY_ID = "id";
	public static final String ATTR_KEY_ORDER = "order";
	public static final String ATTR_KEY_FILE_NAME = "fileName";
	public static final String ATTR_KEY_UPDATE_DATE = "updateDate";
	public static final String ATTR_KEY_CREATE_DATE = "createDate";

	/** サーバ同期の日付属性 */
	public static final String ATTR_KEY_SERVER_SYNC_START_DATE = "serverSyncStartDate";
	public static final String ATTR_KEY_SERVER_SYNC_FINISH_DATE = "serverSyncFinishDate";
	public static final String ATTR_KEY_CREATE_PLATFORM = "createPlatform";
	public static final String ATTR_KEY_CREATE_VERSION = "createVersion";
	public static final String ATTR_VALUE_PLATFORM = "mac";


	private String mId;
	private String mOrder;
	private String mFileName;
	private Date mUpdateDate;
	private Date mCreateDate;

	/** サーバ同期の日付属性 */
	private Date mServerSyncStartDate;
	private Date mServerSyncFinishDate;
	private String mPlatForm;
	private String mCreateVersion;

	/**
	 * Writes all nine attributes unconditionally, including the two server-sync dates that the
	 * five-argument constructor leaves null; each date goes through WFgDateUtils.fromDate.
	 */
	@Override
	public Element toElement(Document document) {
		Element topElement = document.createElement(TAG);

		topElement.setAttribute(ATTR_KEY_ID, mId);
		topElement.setAttribute(ATTR_KEY_ORDER, mOrder);
		topElement.setAttribute(ATTR_KEY_FILE_NAME, mFileName);
		topElement.setAttribute(ATTR_KEY_CREATE_DATE, WFgDateUtils.fromDate(mCreateDate));
		topElement.setAttribute(ATTR_KEY_UPDATE_DATE, WFgDateUtils.fromDate(mUpdateDate));
		topElement.setAttribute(ATTR_KEY_SERVER_SYNC_START_DATE, WFgDateUtils.fromDate(mServerSyncStartDate));
		topElement.setAttribute(ATTR_KEY_SERVER_SYNC_FINISH_DATE, WFgDateUtils.fromDate(mServerSyncFinishDate));
		topElement.setAttribute(ATTR_KEY_CREATE_PLATFORM, mPlatForm);
		topElement.setAttribute(ATTR_KEY_CREATE_VERSION, mCreateVersion);

		return topElement;
	}

	/**
	 * WFgLayoutList uses this constructor before calling parse, so the platform and version set
	 * here last only until parse replaces them.
	 */
	public WFgLayout() {
		mPlatForm = ATTR_VALUE_PLATFORM; //mac固定
		mCreateVersion = SystemInfoProperties.getInstance().getValue("api.fg.auth.productversion");	//コンストラクタ時点の値が設定されているようにする

	}

	/**
	 * Builds a new layout with no server-sync history: both sync dates start as null, and the
	 * platform and version are stamped as in the no-argument constructor.
	 */
	public WFgLayout(String id, String order, String fileName,
	        Date createDate, Date updateDate) {
		mId = id;
		mOrder =  order;
		mFileName = fileName;

		mCreateDate = createDate;
		mUpdateDate = updateDate;

		// サーバ同期の日付属性
		mServerSyncStartDate = null;
		mServerSyncFinishDate = null;
		mPlatForm = ATTR_VALUE_PLATFORM;
		mCreateVersion = SystemInfoProperties.getInstance().getValue("api.fg.auth.productversion");
	}

	/**
	 * Copies every attribute straight from the element with no presence check; missing date
	 * attributes are passed to WFgDateUtils.toDate unchanged, whereas WFgRecord.parse skips empty
	 * dates.
	 */
	public void parse(Element fileElement) {
		mId = fileElement.getAttribute(ATTR_KEY_ID);
		mOrder = fileElement.getAttribute(ATTR_KEY_ORDER);
		mFileName = fileElement.getAttribute(ATTR_KEY_FILE_NAME);

		mCreateDate = WFgDateUtils.toDate(fileElement.getAttribute(ATTR_KEY_CREATE_DATE));
		mUpdateDate = WFgDateUtils.toDate(fileElement.getAttribute(ATTR_KEY_UPDATE_DATE));

		// サーバ同期の日付属性
		mServerSyncStartDate = WFgDateUtils.toDate(fileElement.getAttribute(ATTR_KEY_SERVER_SYNC_START_DATE));
		mServerSyncFinishDate = WFgDateUtils.toDate(fileElement.getAttribute(ATTR_KEY_SERVER_SYNC_FINISH_DATE));
		// The stored platform and version come from the element here, replacing the values the
		// constructor set.
		mPlatForm = fileElement.getAttribute(ATTR_KEY_CREATE_PLATFORM);
		mCreateVersion = fileElement.getAttribute(ATTR_KEY_CREATE_VERSION);

	}


	// ************************************************************
    // accessor's
	// ************************************************************
	public String getId() {
		return mId;
	}


	public void setId(String id) {
		this.mId = id;
	}


	/**
	 * Order is kept as the string exactly as read; no numeric conversion happens here.
	 */
	public String getOrder() {
		return mOrder;
	}


	public void setOrder(String order) {
		this.mOrder = order;
	}


	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public Date getUpdateDate() {
		return mUpdateDate;
	}


	public void setUpdateDate(Date updateDate) {
		this.mUpdateDate = updateDate;
	}


	public Date getCreateDate() {
		return mCreateDate;
	}


	public void setCreateDate(Date createDate) {
		this.mCreateDate = createDate;
	}


	public Date getServerSyncStartDate() {
		return mServerSyncStartDate;
	}


	public void setServerSyncStartDate(Date serverSyncStartDate) {
		this.mServerSyncStartDate = serverSyncStartDate;
	}


	public Date getServerSyncFinishDate() {
		return mServerSyncFinishDate;
	}


	public void setServerSyncFinishDate(Date serverSyncFinishDate) {
		this.mServerSyncFinishDate = serverSyncFinishDate;
	}


	public String getPlatForm() {
		return mPlatForm;
	}

	public String getCreateVersion() {
		return mCreateVersion;
	}

	/**
	 * No validation is done: any platform string, including null, is stored and later written by
	 * toElement.
	 */
	public void setPlatForm(String platForm) {
	    mPlatForm = platForm;
	}

	public void setCreateVersion(String createVersion) {
		mCreateVersion = createVersion;
	}

}
