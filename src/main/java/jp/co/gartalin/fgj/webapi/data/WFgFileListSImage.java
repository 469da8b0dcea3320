/*
 * One SImage entry; parsing is inherited, and only the tag name is added.
 */
package jp.co.gartalin.fgj.webapi.data;

/**
 * SImage要素の基礎情報を表現するためのクラス
 */
public class WFgFileListSImage extends AbsFgFileListValueElement {
	
	public static final String TAG = "SImage";
	
}
