package jp.co.gartalin.fgj.webapi.data;

/**
 * スマートレイアウトファイルリスト属性（SLayoutListAttribute）
 *
 */
public class WFgFileListSLayoutListAttribute extends AbsFgFileListAttribute {

	/** SLayoutListAttributeタグ */
	public static final String TAG = "SLayoutListAttribute";

}
