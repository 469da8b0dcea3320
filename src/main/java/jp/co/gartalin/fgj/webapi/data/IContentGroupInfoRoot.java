/*
 * Attribute names for a list root's format version, creation date and update date.
 */
package jp.co.gartalin.fgj.webapi.data;

public interface IContentGroupInfoRoot {
	public static final String ATTR_FORMAT_VERSION = "formatVersion";
	public static final String ATTR_CREATE_DATE = "createDate";
	public static final String ATTR_UPDATE_DATE = "updateDate";
}
