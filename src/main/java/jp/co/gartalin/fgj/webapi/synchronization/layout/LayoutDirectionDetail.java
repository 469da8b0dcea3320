/*
 * Holds one layout directory's name and its pending instruction, and converts that instruction
 * between the enum and the string written in the order attribute. LayoutDirection reads and writes
 * these attributes through the ATTR_KEY constants, and parse fills a detail from one element.
 */
package jp.co.gartalin.fgj.webapi.synchronization.layout;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

public class LayoutDirectionDetail {
	/** ログ出力TAG */
	public static final String TAG = LayoutDirectionDetail.class.getSimpleName();

	// 各アトリビュート名
	public static final String ATTR_KEY_LAYOUT_DIRECTORY_NAME = "layoutDirectoryName";
	public static final String ATTR_KEY_ORDER = "order";


	private String mLayoutDirectoryName;
	private Order mOrder;

	public enum Order {
		UPLOAD("upload"),
		DOWNLOAD("download"),
		/**
		 * The constant name and the stored string differ; "delete" in the file maps to
		 * DELETE_CLOUD.
		 */
		DELETE_CLOUD("delete");

		private String mOrder;

		Order(String order) {
			mOrder = order;
		}

		public String getValue() {
			return mOrder;
		}

		/**
		 * キーに対応した変換オーダーを取得する.
		 * @param order キー文字列
		 * @return 変換オーダー
		 */
		public static Order getByValue(String order){
			// Null or empty text gives null, as does text that matches no value; the match is
			// exact and case-sensitive, so "Upload" returns null.
			if(StringUtils.isEmpty(order)){
				return null;
			}
			for (Order order2Cloud : Order.values()) {
				if (StringUtils.equals(order, order2Cloud.getValue())) {
					return order2Cloud;
				}
			}
			return null;
		}
	}

	public LayoutDirectionDetail() {

	}

	public LayoutDirectionDetail(String layoutDirName) {
		mLayoutDirectoryName = layoutDirName;
	}

	public String getLayoutName() {
		return mLayoutDirectoryName;
	}

	public Order getOrder() {
		return mOrder;
	}

	public void setOrder(Order order) {
		mOrder = order;
	}

	public void parse(Element element) {
		mLayoutDirectoryName = element.getAttribute(ATTR_KEY_LAYOUT_DIRECTORY_NAME);
		// An unknown or absent order attribute leaves mOrder null, and LayoutDirection then skips
		// this entry when saving.
		mOrder = Order.getByValue(element.getAttribute(ATTR_KEY_ORDER));
	}

}
