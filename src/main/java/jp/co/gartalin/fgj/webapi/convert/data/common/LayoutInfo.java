/*
 * Holds one record of layout settings as a plain data object that Gson fills from JSON, matching
 * each public field to the exact key in its SerializedName annotation. Apart from the layout file
 * and one standalone font setting, the fields form a grid of twelve elements. Each element has a
 * String font and four ints for size, attribute, color and background color. Getters only hand
 * back the fields, and nothing here checks or converts a value. getDefaultValueInstance builds a
 * separate object whose Strings are empty rather than null.
 */
package jp.co.gartalin.fgj.webapi.convert.data.common;

import com.google.gson.annotations.SerializedName;

/**
 * LayoutInfoテーブル用データクラス
 */
public class LayoutInfo {

    /**
     * Sits outside the per-element grid. Gson sets it from the LayoutFile key, and it stays null
     * when that key is missing from the JSON. The exception is an object built by
     * getDefaultValueInstance, which sets it to an empty string.
     */
    @SerializedName("LayoutFile")
    public String mLayoutFile;
    /**
     * Fonts for ten of the elements come first, one String each, while the two title elements get
     * theirs further down. Gson matches keys by exact spelling and case, so a key written
     * FontReczip is ignored and leaves this field null.
     */
    @SerializedName("FontRecZip")
    public String mFontRecZip;  // 受取人郵便番号
    @SerializedName("FontRecAddress")
    public String mFontRecAddress; // 受取人住所
    @SerializedName("FontRecCompany")
    public String mFontRecCompany; // 受取人会社名
    @SerializedName("FontRecName")
    public String mFontRecName;    // 受取人氏名
    @SerializedName("FontSndZip")
    public String mFontSndZip;     // 差出人郵便番号
    @SerializedName("FontSndAddress")
    public String mFontSndAddress; // 差出人住所
    @SerializedName("FontSndCompany")
    public String mFontSndCompany; // 差出人会社名
    @SerializedName("FontSndName")
    public String mFontSndName;    // 差出人氏名
    @SerializedName("FontSndOther")
    public String mFontSndOther;   // 差出人その他
    @SerializedName("FontStamp")
    public String mFontStamp;      // スタンプ
    /**
     * Size values start here in the same element order as the fonts. As primitives they read 0
     * when the key is missing, and Gson also leaves 0 for an explicit JSON null. Gson raises a
     * syntax error for a value that is not a whole number in int range.
     */
    @SerializedName("SizeRecZip")
    public int mSizeRecZip;     // 受取人郵便番号
    @SerializedName("SizeRecAddress")
    public int mSizeRecAddress;    // 受取人住所
    @SerializedName("SizeRecCompany")
    public int mSizeRecCompany;    // 受取人会社名
    @SerializedName("SizeRecName")
    public int mSizeRecName;       // 受取人氏名
    @SerializedName("SizeSndZip")
    public int mSizeSndZip;        // 差出人郵便番号
    @SerializedName("SizeSndAddress")
    public int mSizeSndAddress;    // 差出人住所
    @SerializedName("SizeSndCompany")
    public int mSizeSndCompany;    // 差出人会社名
    @SerializedName("SizeSndName")
    public int mSizeSndName;       // 差出人氏名
    @SerializedName("SizeSndOther")
    public int mSizeSndOther;      // 差出人その他
    @SerializedName("SizeStamp")
    public int mSizeStamp;         // スタンプ
    /**
     * Attribute values, one int per element in the same order. This class stores the numbers
     * exactly as received and gives no meaning to any particular value.
     */
    @SerializedName("AttributeRecZip")
    public int mAttributeRecZip;       // 受取人郵便番号
    @SerializedName("AttributeRecAddress")
    public int mAttributeRecAddress;   // 受取人住所
    @SerializedName("AttributeRecCompany")
    public int mAttributeRecCompany;   // 受取人会社名
    @SerializedName("AttributeRecName")
    public int mAttributeRecName;      // 受取人氏名
    @SerializedName("AttributeSndZip")
    public int mAttributeSndZip;       // 差出人郵便番号
    @SerializedName("AttributeSndAddress")
    public int mAttributeSndAddress;   // 差出人住所
    @SerializedName("AttributeSndCompany")
    public int mAttributeSndCompany;   // 差出人会社名
    @SerializedName("AttributeSndName")
    public int mAttributeSndName;      // 差出人氏名
    @SerializedName("AttributeSndOther")
    public int mAttributeSndOther;     // 差出人その他
    @SerializedName("AttributeStamp")
    public int mAttributeStamp;        // スタンプ
    /**
     * Foreground color per element as a plain int. Nothing here splits the number into channels,
     * so its encoding is whatever the code that writes and reads this JSON uses.
     */
    @SerializedName("ColorRecZip")
    public int mColorRecZip;           // 受取人郵便番号
    @SerializedName("ColorRecAddress")
    public int mColorRecAddress;       // 受取人住所
    @SerializedName("ColorRecCompany")
    public int mColorRecCompany;       // 受取人会社名
    @SerializedName("ColorRecName")
    public int mColorRecName;          // 受取人氏名
    @SerializedName("ColorSndZip")
    public int mColorSndZip;           // 差出人郵便番号
    @SerializedName("ColorSndAddress")
    public int mColorSndAddress;       // 差出人住所
    @SerializedName("ColorSndCompany")
    public int mColorSndCompany;       // 差出人会社名
    @SerializedName("ColorSndName")
    public int mColorSndName;          // 差出人氏名
    @SerializedName("ColorSndOther")
    public int mColorSndOther;         // 差出人その他
    @SerializedName("ColorStamp")
    public int mColorStamp;            // スタンプ
    /**
     * Background color per element, with the same order and int handling as the foreground colors
     * above. A stored 0 cannot be told apart from a key that was missing.
     */
    @SerializedName("BkColorRecZip")
    public int mBkColorRecZip;         // 受取人郵便番号
    @SerializedName("BkColorRecAddress")
    public int mBkColorRecAddress;     // 受取人住所
    @SerializedName("BkColorRecCompany")
    public int mBkColorRecCompany;     // 受取人会社名
    @SerializedName("BkColorRecName")
    public int mBkColorRecName;        // 受取人氏名
    @SerializedName("BkColorSndZip")
    public int mBkColorSndZip;         // 差出人郵便番号
    @SerializedName("BkColorSndAddress")
    public int mBkColorSndAddress;     // 差出人住所
    @SerializedName("BkColorSndCompany")
    public int mBkColorSndCompany;     // 差出人会社名
    @SerializedName("BkColorSndName")
    public int mBkColorSndName;        // 差出人氏名
    @SerializedName("BkColorSndOther")
    public int mBkColorSndOther;       // 差出人その他
    @SerializedName("BkColorStamp")
    public int mBkColorStamp;          // スタンプ
    /**
     * The recipient title element keeps its five settings together instead of spreading them over
     * the groups above. Gson maps by key name, not declaration order, so either arrangement works
     * as long as each SerializedName key matches the JSON.
     */
    @SerializedName("FontRecYaku")
    public String mFontRecYaku;        // 受取人肩書
    @SerializedName("SizeRecYaku")
    public int mSizeRecYaku;           // 受取人肩書
    @SerializedName("AttributeRecYaku")
    public int mAttributeRecYaku;      // 受取人肩書
    @SerializedName("ColorRecYaku")
    public int mColorRecYaku;          // 受取人肩書
    @SerializedName("BkColorRecYaku")
    public int mBkColorRecYaku;        // 受取人肩書
    /**
     * The sender title block mirrors the recipient block above field for field, with the same
     * String and int handling and the same defaults.
     */
    @SerializedName("FontSndYaku")
    public String mFontSndYaku;        // 差出人肩書
    @SerializedName("SizeSndYaku")
    public int mSizeSndYaku;           // 差出人肩書
    @SerializedName("AttributeSndYaku")
    public int mAttributeSndYaku;      // 差出人肩書
    @SerializedName("ColorSndYaku")
    public int mColorSndYaku;          // 差出人肩書
    @SerializedName("BkColorSndYaku")
    public int mBkColorSndYaku;        // 差出人肩書
    /**
     * A lone font setting with no size, attribute or color partners. Like every String here, it is
     * null when its key is missing unless it is set afterwards.
     */
    @SerializedName("FontSetting12")
    public String mFontSetting12;

    /**
     * mLayoutFile のアクセサ
     * 
     * @return mLayoutFile
     */
    public String getLayoutFile() {
        // Each getter returns its public field directly, with no copy or fallback, so a String
        // getter can return null. Because the fields are public, a value read here can differ from
        // an earlier read if other code assigned the field in between.
        return mLayoutFile;
    }

    /**
     * mFontRecZip のアクセサ
     * 
     * @return mFontRecZip
     */
    public String getFontRecZip() {
        // Font getters run in the same element order as the field declarations, so the name of
        // each getter matches its JSON key.
        return mFontRecZip;
    }

    /**
     * mFontRecAddress のアクセサ
     * 
     * @return mFontRecAddress
     */
    public String getFontRecAddress() {
        return mFontRecAddress;
    }

    /**
     * mFontRecCompany のアクセサ
     * 
     * @return mFontRecCompany
     */
    public String getFontRecCompany() {
        return mFontRecCompany;
    }

    /**
     * mFontRecName のアクセサ
     * 
     * @return mFontRecName
     */
    public String getFontRecName() {
        return mFontRecName;
    }

    /**
     * mFontSndZip のアクセサ
     * 
     * @return mFontSndZip
     */
    public String getFontSndZip() {
        return mFontSndZip;
    }

    /**
     * mFontSndAddress のアクセサ
     * 
     * @return mFontSndAddress
     */
    public String getFontSndAddress() {
        return mFontSndAddress;
    }

    /**
     * mFontSndCompany のアクセサ
     * 
     * @return mFontSndCompany
     */
    public String getFontSndCompany() {
        return mFontSndCompany;
    }

    /**
     * mFontSndName のアクセサ
     * 
     * @return mFontSndName
     */
    public String getFontSndName() {
        return mFontSndName;
    }

    /**
     * mFontSndOther のアクセサ
     * 
     * @return mFontSndOther
     */
    public String getFontSndOther() {
        return mFontSndOther;
    }

    /**
     * mFontStamp のアクセサ
     * 
     * @return mFontStamp
     */
    public String getFontStamp() {
        return mFontStamp;
    }

    /**
     * mSizeRecZip のアクセサ
     * 
     * @return mSizeRecZip
     */
    public int getSizeRecZip() {
        // From here the int getters begin. They cannot signal absence, so a missing key and an
        // explicit 0 in the JSON both come back as 0.
        return mSizeRecZip;
    }

    /**
     * mSizeRecAddress のアクセサ
     * 
     * @return mSizeRecAddress
     */
    public int getSizeRecAddress() {
        return mSizeRecAddress;
    }

    /**
     * mSizeRecCompany のアクセサ
     * 
     * @return mSizeRecCompany
     */
    public int getSizeRecCompany() {
        return mSizeRecCompany;
    }

    /**
     * mSizeRecName のアクセサ
     * 
     * @return mSizeRecName
     */
    public int getSizeRecName() {
        return mSizeRecName;
    }

    /**
     * mSizeSndZip のアクセサ
     * 
     * @return mSizeSndZip
     */
    public int getSizeSndZip() {
        return mSizeSndZip;
    }

    /**
     * mSizeSndAddress のアクセサ
     * 
     * @return mSizeSndAddress
     */
    public int getSizeSndAddress() {
        return mSizeSndAddress;
    }

    /**
     * mSizeSndCompany のアクセサ
     * 
     * @return mSizeSndCompany
     */
    public int getSizeSndCompany() {
        return mSizeSndCompany;
    }

    /**
     * mSizeSndName のアクセサ
     * 
     * @return mSizeSndName
     */
    public int getSizeSndName() {
        return mSizeSndName;
    }

    /**
     * mSizeSndOther のアクセサ
     * 
     * @return mSizeSndOther
     */
    public int getSizeSndOther() {
        return mSizeSndOther;
    }

    /**
     * mSizeStamp のアクセサ
     * 
     * @return mSizeStamp
     */
    public int getSizeStamp() {
        return mSizeStamp;
    }

    /**
     * mAttributeRecZip のアクセサ
     * 
     * @return mAttributeRecZip
     */
    public int getAttributeRecZip() {
        // Attribute getters return the raw numbers, in the same element order as the size getters
        // above.
        return mAttributeRecZip;
    }

    /**
     * mAttributeRecAddress のアクセサ
     * 
     * @return mAttributeRecAddress
     */
    public int getAttributeRecAddress() {
        return mAttributeRecAddress;
    }

    /**
     * mAttributeRecCompany のアクセサ
     * 
     * @return mAttributeRecCompany
     */
    public int getAttributeRecCompany() {
        return mAttributeRecCompany;
    }

    /**
     * mAttributeRecName のアクセサ
     * 
     * @return mAttributeRecName
     */
    public int getAttributeRecName() {
        return mAttributeRecName;
    }

    /**
     * mAttributeSndZip のアクセサ
     * 
     * @return mAttributeSndZip
     */
    public int getAttributeSndZip() {
        return mAttributeSndZip;
    }

    /**
     * mAttributeSndAddress のアクセサ
     * 
     * @return mAttributeSndAddress
     */
    public int getAttributeSndAddress() {
        return mAttributeSndAddress;
    }

    /**
     * mAttributeSndCompany のアクセサ
     * 
     * @return mAttributeSndCompany
     */
    public int getAttributeSndCompany() {
        return mAttributeSndCompany;
    }

    /**
     * mAttributeSndName のアクセサ
     * 
     * @return mAttributeSndName
     */
    public int getAttributeSndName() {
        return mAttributeSndName;
    }

    /**
     * mAttributeSndOther のアクセサ
     * 
     * @return mAttributeSndOther
     */
    public int getAttributeSndOther() {
        return mAttributeSndOther;
    }

    /**
     * mAttributeStamp のアクセサ
     * 
     * @return mAttributeStamp
     */
    public int getAttributeStamp() {
        return mAttributeStamp;
    }

    /**
     * mColorRecZip のアクセサ
     * 
     * @return mColorRecZip
     */
    public int getColorRecZip() {
        // Color getters return the stored int unchanged; no masking or conversion happens on the
        // way out.
        return mColorRecZip;
    }

    /**
     * mColorRecAddress のアクセサ
     * 
     * @return mColorRecAddress
     */
    public int getColorRecAddress() {
        return mColorRecAddress;
    }

    /**
     * mColorRecCompany のアクセサ
     * 
     * @return mColorRecCompany
     */
    public int getColorRecCompany() {
        return mColorRecCompany;
    }

    /**
     * mColorRecName のアクセサ
     * 
     * @return mColorRecName
     */
    public int getColorRecName() {
        return mColorRecName;
    }

    /**
     * mColorSndZip のアクセサ
     * 
     * @return mColorSndZip
     */
    public int getColorSndZip() {
        return mColorSndZip;
    }

    /**
     * mColorSndAddress のアクセサ
     * 
     * @return mColorSndAddress
     */
    public int getColorSndAddress() {
        return mColorSndAddress;
    }

    /**
     * mColorSndCompany のアクセサ
     * 
     * @return mColorSndCompany
     */
    public int getColorSndCompany() {
        return mColorSndCompany;
    }

    /**
     * mColorSndName のアクセサ
     * 
     * @return mColorSndName
     */
    public int getColorSndName() {
        return mColorSndName;
    }

    /**
     * mColorSndOther のアクセサ
     * 
     * @return mColorSndOther
     */
    public int getColorSndOther() {
        return mColorSndOther;
    }

    /**
     * mColorStamp のアクセサ
     * 
     * @return mColorStamp
     */
    public int getColorStamp() {
        return mColorStamp;
    }

    /**
     * mBkColorRecZip のアクセサ
     * 
     * @return mBkColorRecZip
     */
    public int getBkColorRecZip() {
        // Background color getters follow the same element order and return values untouched.
        return mBkColorRecZip;
    }

    /**
     * mBkColorRecAddress のアクセサ
     * 
     * @return mBkColorRecAddress
     */
    public int getBkColorRecAddress() {
        return mBkColorRecAddress;
    }

    /**
     * mBkColorRecCompany のアクセサ
     * 
     * @return mBkColorRecCompany
     */
    public int getBkColorRecCompany() {
        return mBkColorRecCompany;
    }

    /**
     * mBkColorRecName のアクセサ
     * 
     * @return mBkColorRecName
     */
    public int getBkColorRecName() {
        return mBkColorRecName;
    }

    /**
     * mBkColorSndZip のアクセサ
     * 
     * @return mBkColorSndZip
     */
    public int getBkColorSndZip() {
        return mBkColorSndZip;
    }

    /**
     * mBkColorSndAddress のアクセサ
     * 
     * @return mBkColorSndAddress
     */
    public int getBkColorSndAddress() {
        return mBkColorSndAddress;
    }

    /**
     * mBkColorSndCompany のアクセサ
     * 
     * @return mBkColorSndCompany
     */
    public int getBkColorSndCompany() {
        return mBkColorSndCompany;
    }

    /**
     * mBkColorSndName のアクセサ
     * 
     * @return mBkColorSndName
     */
    public int getBkColorSndName() {
        return mBkColorSndName;
    }

    /**
     * mBkColorSndOther のアクセサ
     * 
     * @return mBkColorSndOther
     */
    public int getBkColorSndOther() {
        return mBkColorSndOther;
    }

    /**
     * mBkColorStamp のアクセサ
     * 
     * @return mBkColorStamp
     */
    public int getBkColorStamp() {
        return mBkColorStamp;
    }

    /**
     * mFontRecYaku のアクセサ
     * 
     * @return mFontRecYaku
     */
    public String getFontRecYaku() {
        // The title-element getters follow the field order, recipient block first and then sender
        // block, and each returns its value unchanged.
        return mFontRecYaku;
    }

    /**
     * mSizeRecYaku のアクセサ
     * 
     * @return mSizeRecYaku
     */
    public int getSizeRecYaku() {
        return mSizeRecYaku;
    }

    /**
     * mAttributeRecYaku のアクセサ
     * 
     * @return mAttributeRecYaku
     */
    public int getAttributeRecYaku() {
        return mAttributeRecYaku;
    }

    /**
     * mColorRecYaku のアクセサ
     * 
     * @return mColorRecYaku
     */
    public int getColorRecYaku() {
        return mColorRecYaku;
    }

    /**
     * mBkColorRecYaku のアクセサ
     * 
     * @return mBkColorRecYaku
     */
    public int getBkColorRecYaku() {
        return mBkColorRecYaku;
    }

    /**
     * mFontSndYaku のアクセサ
     * 
     * @return mFontSndYaku
     */
    public String getFontSndYaku() {
        return mFontSndYaku;
    }

    /**
     * mSizeSndYaku のアクセサ
     * 
     * @return mSizeSndYaku
     */
    public int getSizeSndYaku() {
        return mSizeSndYaku;
    }

    /**
     * mAttributeSndYaku のアクセサ
     * 
     * @return mAttributeSndYaku
     */
    public int getAttributeSndYaku() {
        return mAttributeSndYaku;
    }

    /**
     * mColorSndYaku のアクセサ
     * 
     * @return mColorSndYaku
     */
    public int getColorSndYaku() {
        return mColorSndYaku;
    }

    /**
     * mBkColorSndYaku のアクセサ
     * 
     * @return mBkColorSndYaku
     */
    public int getBkColorSndYaku() {
        return mBkColorSndYaku;
    }

    /**
     * mFontSetting12 のアクセサ
     * 
     * @return mFontSetting12
     */
    public String getFontSetting12() {
        // Returns the standalone font setting. It is null unless Gson, getDefaultValueInstance or
        // a direct assignment set it.
        return mFontSetting12;
    }

    /**
     * コンストラクタ
     */
    public LayoutInfo() {

    }

    /**
     * デフォルト値を設定したインスタンスを生成して返す
     * 
     * @return インスタンス
     */
    public LayoutInfo getDefaultValueInstance() {
        // Builds a new object and leaves this one untouched, so the receiver serves only to make
        // the call. For example, new LayoutInfo().getDefaultValueInstance() yields a second object
        // with defaults, while the first keeps its null Strings.
        LayoutInfo info = new LayoutInfo();

        // Each String is set to an empty string, so code that calls length or equals on a default
        // object does not hit a NullPointerException.
        info.mLayoutFile = "";
        info.mFontRecZip = "";
        info.mFontRecAddress = "";
        info.mFontRecCompany = "";
        info.mFontRecName = "";
        info.mFontSndZip = "";
        info.mFontSndAddress = "";
        info.mFontSndCompany = "";
        info.mFontSndName = "";
        info.mFontSndOther = "";
        info.mFontStamp = "";

        // This int assignment and those below it repeat what Java already gives a new object, so
        // they do not change the result. Any field added later that needs a nonzero or non-null
        // default must be set in this method.
        info.mSizeRecZip = 0;
        info.mSizeRecAddress = 0;
        info.mSizeRecCompany = 0;
        info.mSizeRecName = 0;
        info.mSizeSndZip = 0;
        info.mSizeSndAddress = 0;
        info.mSizeSndCompany = 0;
        info.mSizeSndName = 0;
        info.mSizeSndOther = 0;
        info.mSizeStamp = 0;

        // Attribute defaults of 0 follow the same order as the field group they reset.
        info.mAttributeRecZip = 0;
        info.mAttributeRecAddress = 0;
        info.mAttributeRecCompany = 0;
        info.mAttributeRecName = 0;
        info.mAttributeSndZip = 0;
        info.mAttributeSndAddress = 0;
        info.mAttributeSndCompany = 0;
        info.mAttributeSndName = 0;
        info.mAttributeSndOther = 0;
        info.mAttributeStamp = 0;

        // Color defaults of 0 are likewise identical to an unset int.
        info.mColorRecZip = 0;
        info.mColorRecAddress = 0;
        info.mColorRecCompany = 0;
        info.mColorRecName = 0;
        info.mColorSndZip = 0;
        info.mColorSndAddress = 0;
        info.mColorSndCompany = 0;
        info.mColorSndName = 0;
        info.mColorSndOther = 0;
        info.mColorStamp = 0;

        // Background color defaults end the main grid, so all ten ints in each of the four int
        // groups are now covered.
        info.mBkColorRecZip = 0;
        info.mBkColorRecAddress = 0;
        info.mBkColorRecCompany = 0;
        info.mBkColorRecName = 0;
        info.mBkColorSndZip = 0;
        info.mBkColorSndAddress = 0;
        info.mBkColorSndCompany = 0;
        info.mBkColorSndName = 0;
        info.mBkColorSndOther = 0;
        info.mBkColorStamp = 0;

        // The recipient title block is reset as a unit. Leaving its String out would make only
        // that field null in the default object.
        info.mFontRecYaku = "";
        info.mSizeRecYaku = 0;
        info.mAttributeRecYaku = 0;
        info.mColorRecYaku = 0;
        info.mBkColorRecYaku = 0;

        // The sender title block gets the same treatment as the recipient block just above.
        info.mFontSndYaku = "";
        info.mSizeSndYaku = 0;
        info.mAttributeSndYaku = 0;
        info.mColorSndYaku = 0;
        info.mBkColorSndYaku = 0;

        // With this line, all fourteen String fields in the returned object are non-null empty
        // strings.
        info.mFontSetting12 = "";

        // Each call returns a fresh object, so changing one default instance does not affect any
        // later one.
        return info;
    }

}
