/*
 * Holds the four list-level attributes (platform, product edition, product version, group id) that
 * a file-list attribute element carries, read as plain strings from one DOM element. Subclasses
 * add only a tag name. A list root finds that element and calls parse, and after that the getters
 * return the stored values.
 */
package jp.co.gartalin.fgj.webapi.data;

import org.w3c.dom.Element;

public abstract class AbsFgFileListAttribute{

	/** 属性名:プラットフォーム */
	protected static final String ATTR_PLATFORM = "platform";

	/** 属性名:プロダクトバージョン */
	protected static final String ATTR_PRODUCT_VERSION = "productVersion";

	/** 属性名:プロダクトエディション */
	protected static final String ATTR_PRODUCT_EDITION = "productEdition";

	/** 属性名:グループID */
	protected static final String ATTR_GROUP_ID = "groupId" ;




	/** (属性:platform)プラットフォーム */
	protected String mPlatform;

	/** (属性:productEdition)プロダクトエディション */
	protected String mProductEdition;

	/** (属性:productVersion)プロダクトバージョン */
	protected String mProductVersion ;

	/** (属性:groupId)グループID */
	protected String mGroupId ;






	public String getPlatform(){ return mPlatform;}

	public String getProductEdition(){ return mProductEdition;}

	public String getProductVersion(){ return mProductVersion;}

	public String getGroupId(){ return mGroupId;}




	/**
	 * Each value is the raw attribute text read without a namespace, with no number parsing. Under
	 * DOM rules an absent attribute comes back as an empty string.
	 */
	public void parse( Element a_targetElem) {
		mPlatform = a_targetElem.getAttributeNS(null, ATTR_PLATFORM);
		mProductEdition = a_targetElem.getAttributeNS(null, ATTR_PRODUCT_EDITION);
		mProductVersion = a_targetElem.getAttributeNS(null, ATTR_PRODUCT_VERSION);
		mGroupId = a_targetElem.getAttributeNS(null, ATTR_GROUP_ID);
	}


}
