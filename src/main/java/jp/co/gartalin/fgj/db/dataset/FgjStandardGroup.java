/*
 * Holds a group's ID, name, type, postal code, prefecture and address strings. Each field has one
 * getter and one setter, and there is no validation or derived value.
 */
package jp.co.gartalin.fgj.db.dataset;

/**
 * 家族・会社グループに共通の項目(グループ識別、郵便番号、都道府県、住所)。
 * 文字列は null ではなく空文字で始まる(保存時に住所を URL エンコードするため)。
 */
public class FgjStandardGroup implements IFgjGroupData {
	private long groupID = 0;
	/**
	 * Every string field starts as an empty string, so each getter returns non-null until a setter
	 * is passed null. Setters store whatever they are given, null included.
	 */
	private String groupName = new String();
	private String groupType = new String();

	private String zipCode = new String();
	private String prefecture = new String();
	/**
	 * address1/address2 は旧形式の住所。現在は addressOther にまとめて保持する。
	 */
	private String address1 = new String();
	private String address2 = new String();
	private String addressOther = new String();

	/**
	 * The ID is stored as given. Nothing here checks that it is unique or positive; 0 is the value
	 * before any set.
	 */
	public void setGroupID(long p_lGroupID) {
		this.groupID = p_lGroupID;
	}
	public long getGroupID() {
		return groupID;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public String getGroupType() {
		return groupType;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getPrefecture() {
		return prefecture;
	}
	public void setPrefecture(String prefecture) {
		this.prefecture = prefecture;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public String getAddressOther() {
		return addressOther;
	}
	public void setAddressOther(String addressOther) {
		this.addressOther = addressOther;
	}
}
