/*
 * Carries a record's print type, sender type and four timestamps. The type setters store any int
 * without checking it against the constants. The date getters create a calendar lazily, so a
 * timestamp that was never set reads as the moment it was first read and then stays fixed.
 */
package jp.co.gartalin.fgj.db.dataset;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FgjRecordAttributes {
	// 印刷種別
	public static final int PRINTTYPE_NON    = 0;
	public static final int PRINTTYPE_FAMILY = 1;
	public static final int PRINTTYPE_OFFICE = 2;
	public static final int PRINTTYPE_BOTH   = 3;
	
	// 差出人種別
	public static final int SENDERTYPE_AUTO  = 0;
	public static final int SENDERTYPE_1     = 1;
	public static final int SENDERTYPE_2     = 2;
	public static final int SENDERTYPE_3     = 3;
	public static final int SENDERTYPE_4     = 4;
	public static final int SENDERTYPE_5     = 5;
	
	private int senderType = SENDERTYPE_AUTO;

	private int printType = PRINTTYPE_NON;
	
	private Calendar createDate = null;
	private Calendar lastUpdateDate = null;
	private Calendar lastAccessDate = null;
	private Calendar lastSyncDate = null;
	
	public int getPrintType() {
		return printType;
	}
	public void setPrintType(int printType) {
		this.printType = printType;
	}
	
	public int getSenderType() {
		return senderType;
	}
	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}
	
	/**
	 * Returns the stored instance, so changing it changes the attribute; setting null makes the
	 * next get create a fresh current-time calendar.
	 */
	public Calendar getCreateDate() {
		if (createDate == null) {
			createDate = new GregorianCalendar();
		}
		return createDate;
	}
	public void setCreateDate(Calendar createDate) {
		this.createDate = createDate;
	}

	/**
	 * This follows the same lazy rule as getCreateDate; each of the four dates is created on its
	 * own first read, so their default times can differ.
	 */
	public Calendar getLastSyncDate() {
		if (lastSyncDate == null) {
			lastSyncDate = new GregorianCalendar();
		}
		return lastSyncDate;
	}
	public void setLastSyncDate(Calendar syncDate) {
		this.lastSyncDate = syncDate;
	}
	
	public Calendar getLastUpdateDate() {
		if (lastUpdateDate == null) {
			lastUpdateDate = new GregorianCalendar();
		}
		return lastUpdateDate;
	}
	public void setLastUpdateDate(Calendar updateDate) {
		this.lastUpdateDate = updateDate;
	}
	public Calendar getLastAccessDate() {
		if (lastAccessDate == null) {
			lastAccessDate = new GregorianCalendar();
		}
		return lastAccessDate;
	}
	public void setLastAccessDate(Calendar lastAccessDate) {
		this.lastAccessDate = lastAccessDate;
	}
}
