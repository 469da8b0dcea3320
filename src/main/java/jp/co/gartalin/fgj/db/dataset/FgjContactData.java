/*
 * Stores contact strings under integer type codes in a synchronized sorted map that is created on
 * the first put; get returns null until then.
 */
package jp.co.gartalin.fgj.db.dataset;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class FgjContactData {
	/**
	 * The group flags and the kind flags use disjoint bits, so the two can be ORed into one key,
	 * e.g. OFFICE | TEL = 0x2001.
	 */
	public static final int FAMILIY = 0x1000;
	public static final int OFFICE = 0x2000;

	public static final int TEL = 0x0001;
	public static final int EXT = 0x0002;
	public static final int FAX = 0x0004;
	public static final int MOBILE = 0x0008;
	public static final int MAIL = 0x0010;
	public static final int URI = 0x0020;
	public static final int CHK = 0x0040;

	private Map contactDatas = null;

	public void put(Integer type, String data) {
		if (contactDatas == null) {
			contactDatas = Collections.synchronizedSortedMap(new TreeMap());
		}
		// A repeated type replaces the earlier string; a null type fails inside the TreeMap's
		// natural ordering.
		contactDatas.put(type, data);
	}

	public String get(Integer type) {
		if (contactDatas == null) {
			return null;
		}
		return (String)contactDatas.get(type);
	}
}
