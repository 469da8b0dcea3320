package jp.co.gartalin.fgj.webapi.constants;

/**
 * Cloud Service ファイル定数クラス
 *
 */
public class CloudServiceFilesConstants {

	/** Cloud アドレスデータ群 ファイル名列挙 定数 */
	public @interface CloudAddressFiles {}

	/** ServiceCatalog アドレスデータ群 ファイル名列挙 */
	public static class ServiceCatalog {
		/** RecordList */
		public static final String RECORD_LIST = "RecordList.xml";
		/** AddressList */
		public static final String ADDRESS_LIST = "FileList_addresslist.xml";
		/** LayoutList */
		public static final String LAYOUT_LIST = "FileList_layoutlist.xml";
	}
	/** ContentGroupCatalog ファイル名列挙 XMLファイル名 */
	public static final class ContentGroupCatalog {
		/** background XML ファイル名 */
		public static final String BACKGROUND = "content_group_catalog_background.xml";
		/** illust XML ファイル名 */
		public static final String ILLUST = "content_group_catalog_illust.xml";
		/** layout XML ファイル名 */
		public static final String LAYOUT = "content_group_catalog_layout.xml";
	}

}
