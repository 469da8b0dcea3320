/*
 * One SLayout entry; parsing is inherited, and only the tag name is added.
 */
package jp.co.gartalin.fgj.webapi.data;

/**
 * SLayout要素の基礎情報を表現するためのクラス
 */
public class WFgFileListSLayout extends AbsFgFileListValueElement {
	
	public static final String TAG = "SLayout";
	
}
