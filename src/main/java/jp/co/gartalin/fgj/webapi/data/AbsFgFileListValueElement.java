/*
 * Base for a single file-list entry such as SImage or SLayout. parse copies the id, fileName,
 * order and updateDate attributes of one element into string fields, and the getters return them
 * unchanged.
 */
package jp.co.gartalin.fgj.webapi.data;

import org.w3c.dom.Element;

/**
 * バックグラウンド、オブジェクトセットなどの
 * 基礎情報（ID、オーダーなど）を扱うためのクラス
 */
public abstract class AbsFgFileListValueElement {
	
	/** 属性名：ID */
	public static final String ATTR_ID = "id";
	
	/** 属性名:display順 */
	public static final String ATTR_ORDER = "order";
	
	/** 属性名:ファイル名 */
	public static final String ATTR_FILENAME = "fileName" ;

	/** 属性名:更新日 */
	public static final String ATTR_UPDATEDATE = "updateDate";
	
	
	
	
	/** (属性:id)ID*/
	protected String mId;
	
	/** (属性:order)display順*/
	protected String mOrder;
	
	/** (属性:fileName)ファイル名*/
	protected String mFileName ;
	
	/** (属性:updateDate)更新日*/
	protected String mUpdateDate;
	
	

	

	
	public String getId(){ return mId;}
	
	public String getOrder(){return mOrder;}
	
	public String getFileName(){ return mFileName;}
	
	public String getUpdateDate(){ return mUpdateDate;}
	
	
	
	
	/**
	 * Order and updateDate stay as text, and no conversion happens here. Under DOM rules an absent
	 * attribute is stored as an empty string.
	 */
	public void parse( Element a_targetElem){
		mId = a_targetElem.getAttributeNS(null, ATTR_ID);
		mFileName = a_targetElem.getAttributeNS(null, ATTR_FILENAME);

		mOrder = a_targetElem.getAttributeNS(null, ATTR_ORDER);
		mUpdateDate = a_targetElem.getAttributeNS(null, ATTR_UPDATEDATE);
		
	}
	
	
}
