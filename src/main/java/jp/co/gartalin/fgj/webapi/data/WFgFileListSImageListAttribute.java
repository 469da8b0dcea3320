/*
 * Attribute block of an SImageList; its four fields and parse are inherited.
 */
package jp.co.gartalin.fgj.webapi.data;

public class WFgFileListSImageListAttribute extends AbsFgFileListAttribute{

	public static final String TAG = "SImageListAttribute";
	
}
