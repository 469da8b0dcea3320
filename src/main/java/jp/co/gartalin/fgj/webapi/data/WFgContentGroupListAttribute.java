/*
 * Holds the values of the single GroupListAttribute element. parse reads groupCount, platform,
 * productEdition, productVersion and type, and the getters return them.
 */
package jp.co.gartalin.fgj.webapi.data;

import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Element;

public class WFgContentGroupListAttribute {
	
	public static final String TAG = "GroupListAttribute";
	
	public static final String ATTR_GROUP_COUNT = "groupCount";
	public static final String ATTR_PLATFORM = "platform";
	public static final String ATTR_PRODUCT_EDITION = "productEdition";
	public static final String ATTR_PRODUCT_VERSION = "productVersion";
	public static final String ATTR_TYPE = "type";


	private int mGroupCount;
	private String mPlatform;
	private int mProductEdition;
	private int mProductVersion;
	private String mType;

	
	
	public void parse( Element a_attrElem)
	{
		// Count, edition and version are ints here, unlike in AbsFgFileListAttribute.
		// NumberUtils.toInt gives 0 for a missing or non-numeric value: productVersion="3" gives
		// 3, and "3.1" gives 0. groupCount is stored as read and is not compared with the groups
		// found.
		mGroupCount = NumberUtils.toInt( a_attrElem.getAttribute(ATTR_GROUP_COUNT) );
		mPlatform = a_attrElem.getAttribute(ATTR_PLATFORM);
		mProductEdition = NumberUtils.toInt(a_attrElem.getAttribute(ATTR_PRODUCT_EDITION));
		mProductVersion = NumberUtils.toInt(a_attrElem.getAttribute(ATTR_PRODUCT_VERSION));
		mType = a_attrElem.getAttribute(ATTR_TYPE);

	}



	public int getGroupCount() {
		return mGroupCount;
	}



	public String getPlatform() {
		return mPlatform;
	}



	public int getProductEdition() {
		return mProductEdition;
	}



	public int getProductVersion() {
		return mProductVersion;
	}



	public String getType() {
		return mType;
	}
}
