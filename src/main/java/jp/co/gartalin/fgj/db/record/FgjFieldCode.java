/*
 * Defines a fixed set of record field descriptors, each pairing a storage code with a display
 * label and the Java class of its value. All constructors except the empty one delegate to the
 * four-argument one. That constructor turns a null class into Object and, when asked, appends the
 * new descriptor to a static registry. Top-level constants register themselves in declaration
 * order as the class initializes, and getIterator walks that registry. The LegacyColumn and
 * FamilyColumn descriptors and the two family-member flags are built without registering, so
 * iteration never yields them.
 */
package jp.co.gartalin.fgj.db.record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FgjFieldCode {
	/**
	 * Used as the label by the constructors that take no name, so getFieldName then returns an
	 * empty string rather than null.
	 */
	private static final String DEFAULTNAME = "";
	
	private String fieldCode = null;
	private String fieldName = null;
	private Class  fieldClass = null;
	
	/**
	 * Stores the given code and name unchanged; only the class gets a default, so a null class
	 * becomes Object.class.
	 */
	private FgjFieldCode(String fieldCode, String fieldName, Class fieldClass, boolean add) {
		this.fieldCode = fieldCode;
		this.fieldName = fieldName;
		this.fieldClass = fieldClass;
		if (this.fieldClass == null) {
			this.fieldClass = Object.class;
		}
		// The descriptor is listed as soon as this constructor runs, before the static constant
		// holding it has even been assigned.
		if (add == true) {
			FgjFieldCode.fieldinfo.add(this);
		}
	}
	
	@SuppressWarnings("unused")
	private FgjFieldCode(String fieldCode, Class fieldClass, boolean add) {
		this(fieldCode, DEFAULTNAME, fieldClass, true);
	}

	@SuppressWarnings("unused")
	private FgjFieldCode(String fieldCode, String fieldName, Class fieldClass) {
		this(fieldCode, fieldName, fieldClass, true);
	}
	
	@SuppressWarnings("unused")
	private FgjFieldCode(String fieldCode, String fieldName, boolean add) {
		this(fieldCode, fieldName, String.class, add);
	}
	/**
	 * Class-only form: empty label, registered.
	 */
	private FgjFieldCode(String fieldCode, Class fieldClass) {
		this(fieldCode, DEFAULTNAME, fieldClass, true);
	}

	/**
	 * Name-only form: String value class, registered.
	 */
	private FgjFieldCode(String fieldCode, String fieldName) {
		this(fieldCode, fieldName, String.class, true);
	}
	
	@SuppressWarnings("unused")
	private FgjFieldCode(String fieldCode, boolean add) {
		this(fieldCode, DEFAULTNAME, String.class, add);
	}

	/**
	 * Code-only form: empty label, String value class, registered.
	 */
	private FgjFieldCode(String fieldCode) {
		this(fieldCode, DEFAULTNAME, String.class, true);
	}
	
	@SuppressWarnings("unused")
	private FgjFieldCode() {
		
	}
	
	public Class getFieldClass() {
		return fieldClass;
	}
	public String getFieldCode() {
		return fieldCode;
	}
	public String getFieldName() {
		return fieldName;
	}
	
	/**
	 * Returns the code, not the label, so printing or concatenating FULLNAME yields "fullname".
	 */
	public String toString() {
		return getFieldCode();
	}
	
	/**
	 * This must stay above the constants. Static fields initialize in textual order and each
	 * registering constructor adds to this list, so moving it lower would leave it null when the
	 * constructors run and make class initialization fail.
	 */
	private static List<FgjFieldCode> fieldinfo = Collections.synchronizedList(new ArrayList<FgjFieldCode>());
	/**
	 * Yields the registered descriptors in declaration order, starting with DATE_CREATE. The
	 * iterator runs over the live list, so removing through it drops that descriptor for every
	 * later caller.
	 */
	public static Iterator<FgjFieldCode> getIterator( ) {
		return FgjFieldCode.fieldinfo.iterator();
	}

	/**
	 * The four timestamp descriptors declare GregorianCalendar as their value class.
	 */
	public static final FgjFieldCode DATE_CREATE = new FgjFieldCode("date_create", "作成日時", GregorianCalendar.class);
	public static final FgjFieldCode DATE_LASTUPDATE = new FgjFieldCode("date_lastupdate", "最終更新日時", GregorianCalendar.class);
	public static final FgjFieldCode DATE_LASTACCESS = new FgjFieldCode("date_lsataccess", "最終参照日時", GregorianCalendar.class);
	public static final FgjFieldCode DATE_LASTSYNC = new FgjFieldCode("date_lastsync", "最終同期日時", GregorianCalendar.class);

	public static final FgjFieldCode FULLNAME = new FgjFieldCode("fullname", "氏名");
	public static final FgjFieldCode FULLNAMEREADING = new FgjFieldCode("fullnamereading", "氏名ヨミ");
	public static final FgjFieldCode MAIDENNAME = new FgjFieldCode("maidenname", "旧姓");
	public static final FgjFieldCode TERM = new FgjFieldCode("term", "敬称");

	public static final FgjFieldCode PRINTING = new FgjFieldCode("printing", "印刷属性", Boolean.class);
	public static final FgjFieldCode SENDERTYPE = new FgjFieldCode("sendertype", "差出人種別", Integer.class);
	public static final FgjFieldCode PRINTTYPE = new FgjFieldCode("printtype", "印刷種別", Integer.class);
	
	public static final FgjFieldCode FAMILY_ZIPCODE = new FgjFieldCode("family_zipcode", "(自宅)〒");
	public static final FgjFieldCode FAMILY_PREFECTURE = new FgjFieldCode("family_prefecture", "(自宅)都道府県名");
	public static final FgjFieldCode FAMILY_ADDRESS = new FgjFieldCode("family_addressOther", "(自宅)住所");
	public static final FgjFieldCode FAMILY_TEL = new FgjFieldCode("family_tel", "(自宅)TEL");
	public static final FgjFieldCode FAMILY_TEL_CHK = new FgjFieldCode("family_tel_chk", "(自宅)TELチェックボックス");
	public static final FgjFieldCode FAMILY_FAX = new FgjFieldCode("family_fax", "(自宅)FAX");
	public static final FgjFieldCode FAMILY_FAX_CHK = new FgjFieldCode("family_fax_chk", "(自宅)FAXチェックボックス");
	public static final FgjFieldCode FAMILY_MOBILE = new FgjFieldCode("family_mobile", "(自宅)携帯電話");
	public static final FgjFieldCode FAMILY_MOBILE_CHK = new FgjFieldCode("family_mobile_chk", "(自宅)携帯電話チェックボックス");
	public static final FgjFieldCode FAMILY_MAIL = new FgjFieldCode("family_mail", "(自宅)メール");
	public static final FgjFieldCode FAMILY_MAIL_CHK = new FgjFieldCode("family_mail_chk", "(自宅)メールチェックボックス");
	public static final FgjFieldCode FAMILY_URI = new FgjFieldCode("family_uri", "(自宅)URL");
	public static final FgjFieldCode FAMILY_URI_CHK = new FgjFieldCode("family_uri_chk", "(自宅)URLチェックボックス");
	/**
	 * Unlike the other family descriptors, this one declares ArrayList as its value class.
	 */
	public static final FgjFieldCode FAMILY_MEMBERS = new FgjFieldCode("family_members", "家族", ArrayList.class);

	public static final FgjFieldCode OFFICE_COMPANYNAME = new FgjFieldCode("office_companyname", "会社名");
	public static final FgjFieldCode OFFICE_COMPANYNAMEREADING = new FgjFieldCode("office_companynamereading", "会社名ヨミ");
	public static final FgjFieldCode OFFICE_SECTION1 = new FgjFieldCode("office_section1", "部署1");
	public static final FgjFieldCode OFFICE_SECTION1_CHK = new FgjFieldCode("office_section1_chk", "部署1チェックボックス");
	public static final FgjFieldCode OFFICE_SECTION2 = new FgjFieldCode("office_section2", "部署2");
	public static final FgjFieldCode OFFICE_SECTION2_CHK = new FgjFieldCode("office_section2_chk", "部署2チェックボックス");
	public static final FgjFieldCode OFFICE_TITLE = new FgjFieldCode("office_title", "役職");
	public static final FgjFieldCode OFFICE_TITLE_CHK = new FgjFieldCode("office_title_chk", "役職チェックボックス");

	public static final FgjFieldCode OFFICE_ZIPCODE = new FgjFieldCode("office_zipcode", "(会社)〒");
	public static final FgjFieldCode OFFICE_PREFECTURE = new FgjFieldCode("office_prefecture", "(会社)都道府県名");
	public static final FgjFieldCode OFFICE_ADDRESS = new FgjFieldCode("office_addressOther", "(会社)住所");
	public static final FgjFieldCode OFFICE_TEL = new FgjFieldCode("office_tel", "(会社)TEL");
	public static final FgjFieldCode OFFICE_TEL_CHK = new FgjFieldCode("office_tel_chk", "(会社)TELチェックボックス");
	public static final FgjFieldCode OFFICE_FAX = new FgjFieldCode("office_fax", "(会社)FAX");
	public static final FgjFieldCode OFFICE_FAX_CHK = new FgjFieldCode("office_fax_chk", "(会社)FAXチェックボックス");
	public static final FgjFieldCode OFFICE_MOBILE = new FgjFieldCode("office_mobile", "(会社)携帯電話");
	public static final FgjFieldCode OFFICE_MOBILE_CHK = new FgjFieldCode("office_mobile_chk", "(会社)携帯電話チェックボックス");
	public static final FgjFieldCode OFFICE_MAIL = new FgjFieldCode("office_mail", "(会社)メール");
	public static final FgjFieldCode OFFICE_MAIL_CHK = new FgjFieldCode("office_mail_chk", "(会社)メールチェックボックス");
	public static final FgjFieldCode OFFICE_URI = new FgjFieldCode("office_uri", "(会社)URL");
	public static final FgjFieldCode OFFICE_URI_CHK = new FgjFieldCode("office_uri_chk", "(会社)URLチェックボックス");

	/**
	 * Passing false keeps these two out of the registry, so getIterator does not yield them even
	 * though they are top-level constants.
	 */
	public static final FgjFieldCode FAMILYMEMBER_PRINTING = new FgjFieldCode("familymember_printing", "印刷属性", Boolean.class, false);
	public static final FgjFieldCode FAMILYMEMBER_REPRESENTATIVE = new FgjFieldCode("familymember_representative", "世帯主", Boolean.class, false);
	
	/**
	 * Static nested holder, initialized on first access rather than together with the outer class;
	 * its descriptors pass false and so are never registered.
	 */
	public static class LegacyColumn {
		@Deprecated
		public static final FgjFieldCode FAMILY_ADDRESS1 = new FgjFieldCode("family_address1", "(自宅)住所1", false);
		@Deprecated
		public static final FgjFieldCode FAMILY_ADDRESS2 = new FgjFieldCode("family_address2", "(自宅)住所2", false);
		@Deprecated
		public static final FgjFieldCode OFFICE_ADDRESS1 = new FgjFieldCode("office_address1", "(会社)住所1", false);
		@Deprecated
		public static final FgjFieldCode OFFICE_ADDRESS2 = new FgjFieldCode("office_address2", "(会社)住所2", false);
	}
	
	/**
	 * Compares code strings only, ignoring label and class, and a null argument throws
	 * NullPointerException at getFieldCode. This overloads rather than overrides Object.equals, so
	 * collections and hash-based lookups still compare descriptors by identity.
	 */
	public boolean equals(FgjFieldCode compare) {
		return StringUtils.equals(this.getFieldCode(), compare.getFieldCode());
	}
	
	/**
	 * Matches a raw code string, so DATE_CREATE.equals("date_create") is true; because
	 * StringUtils.equals is used, a null argument matches only a descriptor whose code is null.
	 */
	public boolean equals(String compare) {
		return StringUtils.equals(this.getFieldCode(), compare);
	}
	
	/**
	 * Twelve unregistered descriptors: FAMILY_NAMEn, FAMILY_READINGn and FAMILY_HONORn for n from
	 * 1 to 4.
	 */
	public static class FamilyColumn {
		public static final FgjFieldCode FAMILY_NAME1 = new FgjFieldCode("dummy_f1_name", "(連名1)氏名", false);
		public static final FgjFieldCode FAMILY_READING1 = new FgjFieldCode("dummy_f1_reading", "(連名1)ヨミ", false);
		public static final FgjFieldCode FAMILY_HONOR1 = new FgjFieldCode("dummy_f1_honor", "(連名1)敬称", false);
		public static final FgjFieldCode FAMILY_NAME2 = new FgjFieldCode("dummy_f2_name", "(連名2)氏名", false);
		public static final FgjFieldCode FAMILY_READING2 = new FgjFieldCode("dummy_f2_reading", "(連名2)ヨミ", false);
		public static final FgjFieldCode FAMILY_HONOR2 = new FgjFieldCode("dummy_f2_honor", "(連名2)敬称", false);
		public static final FgjFieldCode FAMILY_NAME3 = new FgjFieldCode("dummy_f3_name", "(連名3)氏名", false);
		public static final FgjFieldCode FAMILY_READING3 = new FgjFieldCode("dummy_f3_reading", "(連名3)ヨミ", false);
		public static final FgjFieldCode FAMILY_HONOR3 = new FgjFieldCode("dummy_f3_honor", "(連名3)敬称", false);
		public static final FgjFieldCode FAMILY_NAME4 = new FgjFieldCode("dummy_f4_name", "(連名4)氏名", false);
		public static final FgjFieldCode FAMILY_READING4 = new FgjFieldCode("dummy_f4_reading", "(連名4)ヨミ", false);
		public static final FgjFieldCode FAMILY_HONOR4 = new FgjFieldCode("dummy_f4_honor", "(連名4)敬称", false);

		/**
		 * Tests the argument against each of the twelve codes above through equals(FgjFieldCode).
		 * A distinct descriptor with the same code, such as one built with "dummy_f2_reading",
		 * also returns true, while FULLNAME returns false. A null argument throws
		 * NullPointerException at the first comparison.
		 */
		public static boolean isFamilyColumns(FgjFieldCode code) {
			if ( (FAMILY_NAME1.equals(code) == true ) ||
				 (FAMILY_READING1.equals(code) == true ) ||
				 (FAMILY_HONOR1.equals(code) == true ) ||
				 (FAMILY_NAME2.equals(code) == true ) ||
				 (FAMILY_READING2.equals(code) == true ) ||
				 (FAMILY_HONOR2.equals(code) == true ) ||
				 (FAMILY_NAME3.equals(code) == true ) ||
				 (FAMILY_READING3.equals(code) == true ) ||
				 (FAMILY_HONOR3.equals(code) == true ) ||
				 (FAMILY_NAME4.equals(code) == true ) ||
				 (FAMILY_READING4.equals(code) == true ) ||
				 (FAMILY_HONOR4.equals(code) == true ) ) {
				return true;
			}
			return false;
		}
	}
}
