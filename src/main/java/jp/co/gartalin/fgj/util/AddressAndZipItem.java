/*
 * Holds one postal-code lookup result: a zip code and, when known, an address, address detail and
 * corporate name. Each constructor sets the parts it doesn't take to empty strings. Getters return
 * the parts, join them, split a leading prefecture off the address using
 * FgjDBStaticValues.prefectures(), or drop hyphens from the zip code.
 */
package jp.co.gartalin.fgj.util;

import java.util.StringTokenizer;

import jp.co.gartalin.fgj.db.FgjDBStaticValues;

/**
 * 郵便番号から返ってくるアイテム
 */
public class AddressAndZipItem {
	private String _zipCode;
	private String _address;
	private String _addressDetail;
	private String _hojinName;

	/**
	 * 郵便番号詳細データ取得
	 * @return 住所・住所詳細・法人名を連結した文字列
	 */
	public String getFullAddress(){
		// A space goes only before the corporate name, so address "A", detail "B" and an empty
		// name give "AB ".
		return _address + _addressDetail + " " + _hojinName;
	}
	
	/**
	 * 住所取得
	 * @return 住所
	 */
	public String getAddress() {
		return _address;
	}
	
	public String getAddressToDoFuKen() {
		String rtn = "";
		String[] kenList = FgjDBStaticValues.prefectures();
		for(int i=0;i < kenList.length; i++){
			// indexOf equal to 0 means the address starts with that prefecture. The first match in
			// list order wins, and an address with no match yields "".
			if(this._address.indexOf(kenList[i]) == 0){
				rtn = kenList[i];
				break;
			}
		}
		return rtn;
	}
	
	public String getAddressOtherToDoFuKen() {
		String ken = this.getAddressToDoFuKen();
		
		if(ken.equals("")) return _address;

		StringBuffer sb = new StringBuffer();
		sb.append(_address);
		// The prefecture is a known prefix, so cutting off its length leaves the rest of the
		// address.
		return sb.substring(ken.length());
	}

	/**
	 * 郵便番号取得
	 * @return 郵便番号
	 */
	public String getZipCode(){
		return _zipCode;
	}

	/**
	 * 郵便番号取得（ハイフンなし）
	 * @return ハイフンを除いた郵便番号
	 */
	public String getZipCodeNotHyphen(){
		StringBuffer sb = new StringBuffer();
		// Each hyphen acts as a separator and the pieces are joined, so "123-4567" becomes
		// "1234567".
		StringTokenizer st = new StringTokenizer(_zipCode, "-");
		while ( st.hasMoreTokens() ) {
		  sb.append(st.nextToken());
		}
		return sb.toString();
	}
	
	/**
	 * 郵便番号しか登録されていない場合
	 */
	public AddressAndZipItem(String zipCode) {
		this._zipCode = zipCode;
		this._address = "";
		this._addressDetail = "";
		this._hojinName = "";
	}

	/**
	 * 郵便番号と住所が登録されている場合
	 * @param zipCode
	 * @param address
	 */
	public AddressAndZipItem(String zipCode, String address) {
		this._zipCode = zipCode;
		this._address = address;
		this._addressDetail = "";
		this._hojinName = "";
	}

	/**
	 * 郵便番号と住所全部を登録した場合
	 * @param zipCode
	 * @param address
	 * @param address_detail
	 * @param hojinName
	 */
	public AddressAndZipItem(String zipCode, String address,
			String address_detail, String hojinName) {
		this._zipCode = zipCode;
		this._address = address;
		this._addressDetail = address_detail;
		this._hojinName = hojinName;
	}

	/**
	 * 住所の詳細を取得
	 * @return 住所の詳細
	 */
	public String getAddressDetail() {
		return _addressDetail;
	}

	/**
	 * 法人名取得
	 * @return 法人名
	 */
	public String getHojinName() {
		return _hojinName;
	}
}
