/*
 * Describes one sync instruction for a named target: where it comes from (cloud or local), what to
 * do with it, and its creation and update times. parse reads these from an element's attributes
 * and toElement writes the same attributes back, storing the dates as millisecond numbers so that
 * the two directions round-trip. LayoutSyncOrderSheet creates one of these per LayoutSyncOrder
 * element and keys them by target name.
 */
package jp.co.gartalin.fgj.webapi.synchronization.layout;

import java.util.Date;

import jp.co.gartalin.fgj.webapi.data.IXmlConvertible;
import jp.co.gartalin.fgj.webapi.synchronization.layout.LayoutSyncOrderSheet.Order;
import jp.co.gartalin.fgj.webapi.synchronization.layout.LayoutSyncOrderSheet.Source;

import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayoutSyncOrder implements IXmlConvertible {

	public static final String TAG = LayoutSyncOrder.class.getSimpleName();

	private static final String ATTR_SOURCE = "source";
	private static final String ATTR_ORDER = "order";
	private static final String ATTR_TARGET_NAME = "targetName";
	private static final String ATTR_CREATE_DATE = "createDate";
	private static final String ATTR_UPDATE_DATE = "updateDate";

	private Source mSource;
	private Order mOrder;
	private String mTargetName;
	private Date mCreateDate;
	private Date mUpdateDate;

	/**
	 * コンストラクタ.
	 *
	 * @param targetName
	 * @param source
	 * @param order
	 * @param createDate
	 * @param updateDate
	 */
	public LayoutSyncOrder(String targetName, Source source, Order order, long createDate, long updateDate) {
		mSource = source;
		mOrder = order;
		mTargetName = targetName;
		mCreateDate = new Date(createDate);
		mUpdateDate = new Date(updateDate);
	}

	/**
	 * Leaves every field null; parse is meant to fill them, because toElement and toString
	 * dereference source, order and dates.
	 */
	public LayoutSyncOrder() {

	}

	public Date getCreateDate() {
		return mCreateDate;
	}

	public Order getOrder() {
		return mOrder;
	}

	public Source getSource() {
		return mSource;
	}

	public String getTargetName() {
		return mTargetName;
	}

	public Date getUpdateDate() {
		return mUpdateDate;
	}


	public void parse(Element element) {

		// An unknown value yields null rather than an exception.
		mSource = Source.getByValue(element.getAttribute(ATTR_SOURCE));
		mOrder = Order.getByValue(element.getAttribute(ATTR_ORDER));
		mTargetName = element.getAttribute(ATTR_TARGET_NAME);

		// 日付の編集（Long⇒Date）
		mCreateDate = new Date(NumberUtils.toLong(element.getAttribute(ATTR_CREATE_DATE)));
		mUpdateDate = new Date(NumberUtils.toLong(element.getAttribute(ATTR_UPDATE_DATE)));

	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("LayoutSyncOrder");

		element.setAttribute(ATTR_SOURCE, mSource.getValue());
		element.setAttribute(ATTR_ORDER, mOrder.getValue());
		element.setAttribute(ATTR_TARGET_NAME, mTargetName);
		// Dates are written as getTime() milliseconds, the form parse reads back.
		element.setAttribute(ATTR_CREATE_DATE, String.valueOf(mCreateDate.getTime()));
		element.setAttribute(ATTR_UPDATE_DATE, String.valueOf(mUpdateDate.getTime()));

		return element;
	}

	public LayoutSyncOrder deepCopy(){
		// Makes new Date objects from the millisecond values, so changing a date on the copy
		// leaves this one unchanged; the enums and the target string are shared.
		LayoutSyncOrder deepCopy = new LayoutSyncOrder(this.getTargetName(),this.getSource(),this.getOrder(),this.getCreateDate().getTime(),this.getUpdateDate().getTime());
		return deepCopy;
	}

	/**
	 * Changes only the instruction; the target, source and both dates stay as they were.
	 */
	public void updateOrder(Order newOder){
		mOrder = newOder;
	}

	@Override
	public String toString(){
		return String.format("src=%s, order=%s, target=%s, createDate=%s, updateDate=%s", mSource.getValue(),mOrder.getValue(),mTargetName,mCreateDate,mUpdateDate);
	}
}
