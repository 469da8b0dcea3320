/*
 * Defines the fixed set of list-print columns as static constants, each pairing an FgjFieldCode
 * with an optional per-member field code and member number plus a display label. Each constant's
 * private constructor appends its label to a shared item list and maps the label to the instance
 * in a shared lookup map. After class initialization the list holds the labels in declaration
 * order for a dropdown, and the map turns a chosen label back into its column definition. Family
 * entries use FAMILY_MEMBERS as the outer code, FULLNAME, FULLNAMEREADING or TERM as the inner
 * code, and numbers 1 to 4; every other entry leaves both inner values null.
 */
package jp.co.gartalin.fgj.db.record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FullguardJマルチレコードで
 * 一覧表印刷向けのフィールドコードを定義したクラス。<br>
 */
public class FgjListPrintCode{


    /**
     * 定義済み基本ラベル＆各種データ情報&フィールド情報
     */
    private FgjFieldCode fgjFieldCode = null;
    /**
     * Field read inside one family member's data; null for entries that are not per-member.
     */
    private FgjFieldCode innerFieldCode = null;
    /**
     * Family member number, 1 to 4 among the constants here, or null for non-family entries.
     */
    private Integer innerNumber = null;
    /**
     * Label shown to the user and also the key in fieldinfo, so it has to be unique: a second
     * instance with the same label would replace the first in the map while both labels stay in
     * itemList.
     */
    private String displayName = null;

    /**
     * 定義済み基本ラベル＆各種データ情報⇒フィールド情報ラッパ群
     */
    private static Map<String,FgjListPrintCode> fieldinfo =
        Collections.synchronizedMap(new HashMap<String,FgjListPrintCode>());

    /**
     * 定義済み基本ラベル⇒ドロップダウン用アイテム群
     */
    private static List<String> itemList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * コンストラクタ<br>
     * 各種初期設定を行う。
     * @param fgjFieldCode フィールドコード
     * @param innerFieldCode 内部フィールドコード
     * @param innerNumber 家族の番号 (家族以外はnull)
     * @param displayName 表示名称
     */
    private FgjListPrintCode(final FgjFieldCode fgjFieldCode,
	    final FgjFieldCode innerFieldCode, final Integer innerNumber,
	    final String displayName){
	// Registration runs during static initialization of the constants below, and it works only
	// because fieldinfo and itemList are declared, and so initialized, above them; declared after
	// the constants they would still be null here, and class initialization would fail with a
	// NullPointerException.
	this.fgjFieldCode = fgjFieldCode;
	this.innerFieldCode = innerFieldCode;
	this.innerNumber = innerNumber;
	this.displayName = displayName;

	//ドロップダウン用アイテムに追加
	itemList.add(displayName);

	//各種情報に追加
	fieldinfo.put(displayName, this);

    }

    /**
     * Creates an instance with every field null and, unlike the other constructor, registers
     * nothing in itemList or fieldinfo.
     */
    private FgjListPrintCode(){}

    /**
     * {@link FgjFieldCode}を返します。
     * @return FgjFieldCodeを返します。
     */
    public FgjFieldCode getFgjFieldCode() {
        // For family entries this outer code is FAMILY_MEMBERS, and the member's own field comes
        // from getInnerFieldCode.
        return fgjFieldCode;
    }

    /**
     * 表示用名称を返します。
     * @return 表示用名称を返します。
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 内部の{@link FgjFieldCode}を返します。
     * @return 内部のFgjFieldCodeを返します。
     */
    public FgjFieldCode getInnerFieldCode() {
	// Null for every non-family constant, so callers check it before using it as the member field.
	return this.innerFieldCode;
    }

    /**
     * 家族のNo.(1〜4)を返します。
     * @return 家族のNo.(1〜4)を返します。
     */
    public Integer getInnerNumber() {
	// Null for non-family entries, so a caller unboxing it to int has to check for null first.
	return this.innerNumber;
    }

    /*
     *  取得系
     */
    /**
     * @return fieldinfoを返します。
     */
    public static Map<String, FgjListPrintCode> getFieldinfo() {
        // Returns the shared synchronized map itself, so a put by any caller changes the lookup
        // for all; iterating it needs a synchronized block on the map, as
        // Collections.synchronizedMap requires.
        return fieldinfo;
    }

    /**
     * @return itemListを返します。
     */
    public static List<String> getItemList() {
        // Returns the live shared list, whose 35 labels follow constant declaration order: the
        // four name entries, twelve family entries, seven home contact entries and twelve office
        // entries.
        return itemList;
    }

    /*
     * 全情報個別実体
     */
    public static final FgjListPrintCode FULLNAME = new FgjListPrintCode(
	    FgjFieldCode.FULLNAME, null, null, "氏名");
    public static final FgjListPrintCode MAIDENNAME = new FgjListPrintCode(
	    FgjFieldCode.MAIDENNAME, null, null, "旧姓");
    public static final FgjListPrintCode FULLNAMEREADING = new FgjListPrintCode(
	    FgjFieldCode.FULLNAMEREADING, null, null, "ヨミ");
    public static final FgjListPrintCode TERM = new FgjListPrintCode(
	    FgjFieldCode.TERM, null, null, "敬称");

    /**
     * Family entries come in threes per member (name, reading, honorific) for members 1 to 4, and
     * each label ends with its member number.
     */
    public static final FgjListPrintCode FAMILY_MEMBERS_FULLNAME_1 = new FgjListPrintCode(
	    FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.FULLNAME, 1, "家族氏名1");
    public static final FgjListPrintCode FAMILY_MEMBERS_FULLNAMEREADING_1 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.FULLNAMEREADING, 1,
            "家族ヨミ1");
    public static final FgjListPrintCode FAMILY_MEMBERS_TERM_1 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.TERM, 1,
            "家族敬称1");
    public static final FgjListPrintCode FAMILY_MEMBERS_FULLNAME_2 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.FULLNAME, 2,
            "家族氏名2");
    public static final FgjListPrintCode FAMILY_MEMBERS_FULLNAMEREADING_2 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.FULLNAMEREADING, 2,
            "家族ヨミ2");
    public static final FgjListPrintCode FAMILY_MEMBERS_TERM_2 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.TERM, 2,
            "家族敬称2");
    public static final FgjListPrintCode FAMILY_MEMBERS_FULLNAME_3 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.FULLNAME, 3,
            "家族氏名3");
    public static final FgjListPrintCode FAMILY_MEMBERS_FULLNAMEREADING_3 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.FULLNAMEREADING, 3,
            "家族ヨミ3");
    public static final FgjListPrintCode FAMILY_MEMBERS_TERM_3 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.TERM, 3,
            "家族敬称3");
    public static final FgjListPrintCode FAMILY_MEMBERS_FULLNAME_4 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.FULLNAME, 4,
            "家族氏名4");
    public static final FgjListPrintCode FAMILY_MEMBERS_FULLNAMEREADING_4 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.FULLNAMEREADING, 4,
            "家族ヨミ4");
    public static final FgjListPrintCode FAMILY_MEMBERS_TERM_4 = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MEMBERS, FgjFieldCode.TERM, 4,
            "家族敬称4");

    /**
     * These contact entries map straight to their own FgjFieldCode with no inner code or number.
     */
    public static final FgjListPrintCode FAMILY_ZIPCODE = new FgjListPrintCode(
            FgjFieldCode.FAMILY_ZIPCODE, null, null,
            "自宅郵便番号");
    public static final FgjListPrintCode FAMILY_ADDRESS = new FgjListPrintCode(
            FgjFieldCode.FAMILY_ADDRESS, null, null,
            "自宅住所");
    public static final FgjListPrintCode FAMILY_TEL = new FgjListPrintCode(
            FgjFieldCode.FAMILY_TEL, null, null,
            "自宅TEL");
    public static final FgjListPrintCode FAMILY_FAX = new FgjListPrintCode(
            FgjFieldCode.FAMILY_FAX, null, null,
            "自宅FAX");
    public static final FgjListPrintCode FAMILY_MOBILE = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MOBILE, null, null,
            "自宅携帯");
    public static final FgjListPrintCode FAMILY_MAIL = new FgjListPrintCode(
            FgjFieldCode.FAMILY_MAIL, null, null,
            "自宅メール");
    public static final FgjListPrintCode FAMILY_URI = new FgjListPrintCode(
            FgjFieldCode.FAMILY_URI, null, null,
            "自宅URL");

    /**
     * Office entries are likewise single-level, with null inner code and number.
     */
    public static final FgjListPrintCode OFFICE_COMPANYNAME = new FgjListPrintCode(
            FgjFieldCode.OFFICE_COMPANYNAME, null, null,
            "会社名");
    public static final FgjListPrintCode OFFICE_COMPANYNAMEREADING = new FgjListPrintCode(
            FgjFieldCode.OFFICE_COMPANYNAMEREADING, null, null,
            "会社ヨミ");
    public static final FgjListPrintCode OFFICE_SECTION1 = new FgjListPrintCode(
            FgjFieldCode.OFFICE_SECTION1, null, null,
            "部署1");
    public static final FgjListPrintCode OFFICE_SECTION2 = new FgjListPrintCode(
            FgjFieldCode.OFFICE_SECTION2, null, null,
            "部署2");
    public static final FgjListPrintCode OFFICE_TITLE = new FgjListPrintCode(
            FgjFieldCode.OFFICE_TITLE, null, null,
            "役職");
    public static final FgjListPrintCode OFFICE_ZIPCODE = new FgjListPrintCode(
            FgjFieldCode.OFFICE_ZIPCODE, null, null,
            "会社郵便番号");
    public static final FgjListPrintCode OFFICE_ADDRESS = new FgjListPrintCode(
            FgjFieldCode.OFFICE_ADDRESS, null, null,
            "会社住所");
    public static final FgjListPrintCode OFFICE_TEL = new FgjListPrintCode(
            FgjFieldCode.OFFICE_TEL, null, null,
            "会社TEL");
    public static final FgjListPrintCode OFFICE_FAX = new FgjListPrintCode(
            FgjFieldCode.OFFICE_FAX, null, null,
            "会社FAX");
    public static final FgjListPrintCode OFFICE_MOBILE = new FgjListPrintCode(
            FgjFieldCode.OFFICE_MOBILE, null, null,
            "会社携帯");
    public static final FgjListPrintCode OFFICE_MAIL = new FgjListPrintCode(
            FgjFieldCode.OFFICE_MAIL, null, null,
            "会社メール");
    /**
     * Declared last, so its label is the final item in itemList.
     */
    public static final FgjListPrintCode OFFICE_URI = new FgjListPrintCode(
            FgjFieldCode.OFFICE_URI, null, null,
            "会社URL");

}
