/*
 * Holds one field's metadata for the web API: its IDs, its bracketed "[TABLE.Column]" name, its
 * display name, display and print order and width, an attribute code and an extra column width in
 * millimetres. Gson fills the public fields from JSON, matching each key given in a SerializedName
 * annotation, and the getters return those fields unchanged. getDefaultValueInstance builds a
 * separate instance with zeros and empty strings. IsEnableField asks getFieladNames for the name
 * list that matches an API version string, then checks whether mFieldName is in that list. No
 * field is validated or normalised anywhere in the class, so callers see exactly the values Gson
 * wrote.
 */
package jp.co.gartalin.fgj.webapi.convert.data.common;

import com.google.gson.annotations.SerializedName;

/**
 * The fields are public and mutable, and Gson writes them directly by their SerializedName keys
 * ("FieldID", "DispName" and so on), so renaming a Java field is harmless but changing a key
 * string breaks deserialization. A key that is missing from the JSON leaves the Java default in
 * place: 0 for the ints and null for the Strings.
 */
public class FieldInfo {
    /** フィールドID */
	@SerializedName("FieldID")
    public int mFieldID;
    /** テーブルID */
	@SerializedName("TableID")
    public int mTableID;
    /** フィールド名 */
	@SerializedName("FieldName")
    public String mFieldName;
    /** 表示名 */
	@SerializedName("DispName")
    public String mDispName;
    /** 表示順 */
	@SerializedName("DispOrder")
    public int mDispOrder;
    /** 表示幅 */
	@SerializedName("DispWidth")
    public int mDispWidth;
    /** 印刷順 */
	@SerializedName("PrintOrder")
    public int mPrintOrder;
    /** 印刷幅 */
	@SerializedName("PrintWidth")
    public int mPrintWidth;
    /** 属性 */
	@SerializedName("Attribute")
    public int mAttribute;
    /** 列幅の拡張サイズ(mm)*/
	@SerializedName("ColumnWidthExtendMm")
    public int mColumnWidthExtendMm;

	/**
	 * Gson can use this no-argument constructor, so a deserialized object starts with mFieldName
	 * and mDispName set to null, not "". Only getDefaultValueInstance sets those two fields to
	 * empty strings.
	 */
	public FieldInfo() { }

	
	/**
	 * Each getter returns its field as it is, with no defaulting. getFieldName and getDispName
	 * therefore return null when the JSON omitted "FieldName" or "DispName".
	 */
	public int getFieldID(){ return this.mFieldID; }
	public int getTableID(){ return this.mTableID; }
	public String getFieldName(){ return this.mFieldName; }
	public String getDispName(){ return this.mDispName; }
	public int getDispOrder(){ return this.mDispOrder; }
	public int getDispWidth(){ return this.mDispWidth; }
	public int getPrintOrder(){ return this.mPrintOrder; }
	public int getPrintWidth(){ return this.mPrintWidth; }
	public int getAttribute(){ return this.mAttribute; }
	public int getColumnWidthExtendMm(){ return this.mColumnWidthExtendMm; }
	
	
	/**
	 * デフォルト値を持ったインスタンスを取得します。<br>
	 * @return	デフォルト値を持ったインスタンス
	 */
	public FieldInfo getDefaultValueInstance() {
		// A brand-new object is returned, and the receiver's own fields are neither read nor
		// changed, so calling this on any instance gives the same result. The caller owns the
		// result and may change it freely.
		FieldInfo field = new FieldInfo();
	    field.mFieldID = 0;
	    field.mTableID = 0;
	    // The int assignments only repeat Java's default of 0, so the two empty-string assignments
	    // are what separate this instance from a plain new FieldInfo(). A caller can call String
	    // methods on the name fields without a null check. With mFieldName set to "",
	    // IsEnableField returns false for every version, because "" is in neither list.
	    field.mFieldName = "";
	    field.mDispName = "";
	    field.mDispOrder = 0;
	    field.mDispWidth = 0;
	    field.mPrintOrder = 0;
	    field.mPrintWidth = 0;
	    field.mAttribute = 0;
	    field.mColumnWidthExtendMm = 0;
		return field;
	}

	/**
	 * API バージョンに応じた項目名を取得します。
	 * @return	API バージョンにより有効となる項目名
	 */
	private String[] getFieladNames(String apiVersion) {
		
		// Entries are full, case-sensitive names, with square brackets and an upper-case table
		// prefix. IsEnableField compares mFieldName against them with equals, so "[HOME.TEL1]"
		// matches but "HOME.TEL1" or "[home.TEL1]" does not. Order in the array has no effect on
		// the result, since the lookup is a linear scan. Both this array and the v2.0 array are
		// created on every call, whichever one is returned. The COMMON, HOME, OFFICE and PERSONAL
		// groups match the v2.0 list. The RECORDHISTORY groups here keep only the ID, date,
		// history and SyncAttr names, plus the four card entries and
		// "[RECORDHISTORY3.RecordHistoryOneWord]", which is listed under the RECORDHISTORY2
		// heading and carries its own table prefix.
		String[] fieladNamesV3 = new String[] {
				// COMMON
				"[COMMON.ExtMaidenName]",
				"[COMMON.ExtName]",
				"[COMMON.ExtStrFlag]",
				"[COMMON.ID]",
				"[COMMON.MaidenName]",
				"[COMMON.NameLRead]",
				"[COMMON.NameReadID]",
				"[COMMON.NameRead]",
				"[COMMON.Name]",
				"[COMMON.NengaHomeOffice]",
				"[COMMON.PrintFlagDB]",
				"[COMMON.PrintFlagHome]",
				"[COMMON.PrintFlagList]",
				"[COMMON.PrintFlagOffice]",
				"[COMMON.Term]",

				// HOME
				"[HOME.Address1]",
				"[HOME.Address2]",
				"[HOME.AddressDisp1]",
				"[HOME.AddressDisp2]",
				"[HOME.BigZipFlag1]",
				"[HOME.ExtAddress1]",
				"[HOME.FAX1]",
				"[HOME.FAX2]",
				"[HOME.Free1]",
				"[HOME.Free2]",
				"[HOME.Free3]",
				"[HOME.Free4]",
				"[HOME.Free5]",
				"[HOME.ID]",
				"[HOME.Latitude1]",
				"[HOME.Latitude2]",
				"[HOME.Longitude1]",
				"[HOME.Longitude2]",
				"[HOME.Mail1]",
				"[HOME.Mail2]",
				"[HOME.MailCheck1]",
				"[HOME.MailCheck2]",
				"[HOME.Mobile]",
				"[HOME.NamePrintOrder1]",
				"[HOME.NamePrintOrder2]",
				"[HOME.NamePrintOrder3]",
				"[HOME.NamePrintOrder4]",
				"[HOME.NamePrintOrder5]",
				"[HOME.NamePrintOrder]",
				"[HOME.SndSelectH]",
				"[HOME.TEL1]",
				"[HOME.TEL2]",
				"[HOME.URL]",
				"[HOME.ZipCode1]",
				"[HOME.ZipCode2]",

				// OFFICE
				"[OFFICE.Address]",
				"[OFFICE.AreaDisp]",
				"[OFFICE.BigZipFlag]",
				"[OFFICE.CompanyLRead]",
				"[OFFICE.CompanyReadID]",
				"[OFFICE.CompanyRead]",
				"[OFFICE.Company]",
				"[OFFICE.DirectTEL]",
				"[OFFICE.ExtAddress]",
				"[OFFICE.ExtCompany]",
				"[OFFICE.ExtNo]",
				"[OFFICE.FAX]",
				"[OFFICE.Free1]",
				"[OFFICE.Free2]",
				"[OFFICE.Free3]",
				"[OFFICE.Free4]",
				"[OFFICE.Free5]",
				"[OFFICE.ID]",
				"[OFFICE.Latitude]",
				"[OFFICE.Longitude]",
				"[OFFICE.Mail]",
				"[OFFICE.Mobile]",
				"[OFFICE.SelSnd]",
				"[OFFICE.SndSelectO]",
				"[OFFICE.Subject1]",
				"[OFFICE.Subject2]",
				"[OFFICE.TEL]",
				"[OFFICE.Title]",
				"[OFFICE.URL]",
				"[OFFICE.ZipCode]",

				// PERSONAL
				"[PERSONAL.Age]",
				"[PERSONAL.BirthDay]",
				"[PERSONAL.BirthMonth]",
				"[PERSONAL.BirthYear]",
				"[PERSONAL.BloodType]",
				"[PERSONAL.CalenderType]",
				"[PERSONAL.Eto]",
				"[PERSONAL.ExtMaidenName1]",
				"[PERSONAL.ExtName1]",
				"[PERSONAL.ExtName2]",
				"[PERSONAL.ExtName3]",
				"[PERSONAL.ExtName4]",
				"[PERSONAL.ExtName5]",
				"[PERSONAL.Horoscope]",
				"[PERSONAL.ID]",
				"[PERSONAL.MaidenName2]",
				"[PERSONAL.Mark1]",
				"[PERSONAL.Mark2]",
				"[PERSONAL.Mark3]",
				"[PERSONAL.Mark4]",
				"[PERSONAL.Mark5]",
				"[PERSONAL.Memo]",
				"[PERSONAL.Name1]",
				"[PERSONAL.Name2]",
				"[PERSONAL.Name3]",
				"[PERSONAL.Name4]",
				"[PERSONAL.Name5]",
				"[PERSONAL.Photo]",
				"[PERSONAL.Sex]",
				"[PERSONAL.Term1]",
				"[PERSONAL.Term2]",
				"[PERSONAL.Term3]",
				"[PERSONAL.Term4]",
				"[PERSONAL.Term5]",

				// RECORDHISTORY
				"[RECORDHISTORY.ID]",
				"[RECORDHISTORY.RecCreateDate]",
				"[RECORDHISTORY.RecHistory]",
				"[RECORDHISTORY.RecLastPrintDate]",
				"[RECORDHISTORY.RecLastUpdateDate]",
				"[RECORDHISTORY.SRHistory2]",
				"[RECORDHISTORY.SRHistory]",
				"[RECORDHISTORY.SyncAttr]",

				// RECORDHISTORY2
				"[RECORDHISTORY2.HomeCardID]",
				"[RECORDHISTORY2.HomeCardTypeIndex]",
				"[RECORDHISTORY2.OfficeCardID]",
				"[RECORDHISTORY2.OfficeCardTypeIndex]",
				"[RECORDHISTORY3.RecordHistoryOneWord]",
		};

		// On top of the shared COMMON to PERSONAL groups, this list holds the numbered
		// RECORDHISTORY names: AW101 to AW120 and on through AW401 to AW420, FlagYear1 to
		// FlagYear12, ReceiveFlag1 to ReceiveFlag20 and SendFlag1 to SendFlag20. It also holds the
		// RECORDHISTORY2 runs HR101 to HR320 and HS101 to HS320, where each hundred block runs 01
		// to 20. It does not contain "[RECORDHISTORY3.RecordHistoryOneWord]". A field such as
		// "[RECORDHISTORY.AW101]" is therefore enabled under v2.0 only, and the RECORDHISTORY3
		// entry under any other version string.
		String[] fieladNamesV2 = new String[] {
		        // COMMON
		        "[COMMON.ExtMaidenName]",
		        "[COMMON.ExtName]",
		        "[COMMON.ExtStrFlag]",
		        "[COMMON.ID]",
		        "[COMMON.MaidenName]",
		        "[COMMON.NameLRead]",
		        "[COMMON.NameReadID]",
		        "[COMMON.NameRead]",
		        "[COMMON.Name]",
		        "[COMMON.NengaHomeOffice]",
		        "[COMMON.PrintFlagDB]",
		        "[COMMON.PrintFlagHome]",
		        "[COMMON.PrintFlagList]",
		        "[COMMON.PrintFlagOffice]",
		        "[COMMON.Term]",

		        // HOME
		        "[HOME.Address1]",
		        "[HOME.Address2]",
		        "[HOME.AddressDisp1]",
		        "[HOME.AddressDisp2]",
		        "[HOME.BigZipFlag1]",
		        "[HOME.ExtAddress1]",
		        "[HOME.FAX1]",
		        "[HOME.FAX2]",
		        "[HOME.Free1]",
		        "[HOME.Free2]",
		        "[HOME.Free3]",
		        "[HOME.Free4]",
		        "[HOME.Free5]",
		        "[HOME.ID]",
		        "[HOME.Latitude1]",
		        "[HOME.Latitude2]",
		        "[HOME.Longitude1]",
		        "[HOME.Longitude2]",
		        "[HOME.Mail1]",
		        "[HOME.Mail2]",
		        "[HOME.MailCheck1]",
		        "[HOME.MailCheck2]",
		        "[HOME.Mobile]",
		        "[HOME.NamePrintOrder1]",
		        "[HOME.NamePrintOrder2]",
		        "[HOME.NamePrintOrder3]",
		        "[HOME.NamePrintOrder4]",
		        "[HOME.NamePrintOrder5]",
		        "[HOME.NamePrintOrder]",
		        "[HOME.SndSelectH]",
		        "[HOME.TEL1]",
		        "[HOME.TEL2]",
		        "[HOME.URL]",
		        "[HOME.ZipCode1]",
		        "[HOME.ZipCode2]",

		        // OFFICE
		        "[OFFICE.Address]",
		        "[OFFICE.AreaDisp]",
		        "[OFFICE.BigZipFlag]",
		        "[OFFICE.CompanyLRead]",
		        "[OFFICE.CompanyReadID]",
		        "[OFFICE.CompanyRead]",
		        "[OFFICE.Company]",
		        "[OFFICE.DirectTEL]",
		        "[OFFICE.ExtAddress]",
		        "[OFFICE.ExtCompany]",
		        "[OFFICE.ExtNo]",
		        "[OFFICE.FAX]",
		        "[OFFICE.Free1]",
		        "[OFFICE.Free2]",
		        "[OFFICE.Free3]",
		        "[OFFICE.Free4]",
		        "[OFFICE.Free5]",
		        "[OFFICE.ID]",
		        "[OFFICE.Latitude]",
		        "[OFFICE.Longitude]",
		        "[OFFICE.Mail]",
		        "[OFFICE.Mobile]",
		        "[OFFICE.SelSnd]",
		        "[OFFICE.SndSelectO]",
		        "[OFFICE.Subject1]",
		        "[OFFICE.Subject2]",
		        "[OFFICE.TEL]",
		        "[OFFICE.Title]",
		        "[OFFICE.URL]",
		        "[OFFICE.ZipCode]",

		        // PERSONAL
		        "[PERSONAL.Age]",
		        "[PERSONAL.BirthDay]",
		        "[PERSONAL.BirthMonth]",
		        "[PERSONAL.BirthYear]",
		        "[PERSONAL.BloodType]",
		        "[PERSONAL.CalenderType]",
		        "[PERSONAL.Eto]",
		        "[PERSONAL.ExtMaidenName1]",
		        "[PERSONAL.ExtName1]",
		        "[PERSONAL.ExtName2]",
		        "[PERSONAL.ExtName3]",
		        "[PERSONAL.ExtName4]",
		        "[PERSONAL.ExtName5]",
		        "[PERSONAL.Horoscope]",
		        "[PERSONAL.ID]",
		        "[PERSONAL.MaidenName2]",
		        "[PERSONAL.Mark1]",
		        "[PERSONAL.Mark2]",
		        "[PERSONAL.Mark3]",
		        "[PERSONAL.Mark4]",
		        "[PERSONAL.Mark5]",
		        "[PERSONAL.Memo]",
		        "[PERSONAL.Name1]",
		        "[PERSONAL.Name2]",
		        "[PERSONAL.Name3]",
		        "[PERSONAL.Name4]",
		        "[PERSONAL.Name5]",
		        "[PERSONAL.Photo]",
		        "[PERSONAL.Sex]",
		        "[PERSONAL.Term1]",
		        "[PERSONAL.Term2]",
		        "[PERSONAL.Term3]",
		        "[PERSONAL.Term4]",
		        "[PERSONAL.Term5]",

		        // RECORDHISTORY
		        "[RECORDHISTORY.AW101]",
		        "[RECORDHISTORY.AW102]",
		        "[RECORDHISTORY.AW103]",
		        "[RECORDHISTORY.AW104]",
		        "[RECORDHISTORY.AW105]",
		        "[RECORDHISTORY.AW106]",
		        "[RECORDHISTORY.AW107]",
		        "[RECORDHISTORY.AW108]",
		        "[RECORDHISTORY.AW109]",
		        "[RECORDHISTORY.AW110]",
		        "[RECORDHISTORY.AW111]",
		        "[RECORDHISTORY.AW112]",
		        "[RECORDHISTORY.AW113]",
		        "[RECORDHISTORY.AW114]",
		        "[RECORDHISTORY.AW115]",
		        "[RECORDHISTORY.AW116]",
		        "[RECORDHISTORY.AW117]",
		        "[RECORDHISTORY.AW118]",
		        "[RECORDHISTORY.AW119]",
		        "[RECORDHISTORY.AW120]",
		        "[RECORDHISTORY.AW201]",
		        "[RECORDHISTORY.AW202]",
		        "[RECORDHISTORY.AW203]",
		        "[RECORDHISTORY.AW204]",
		        "[RECORDHISTORY.AW205]",
		        "[RECORDHISTORY.AW206]",
		        "[RECORDHISTORY.AW207]",
		        "[RECORDHISTORY.AW208]",
		        "[RECORDHISTORY.AW209]",
		        "[RECORDHISTORY.AW210]",
		        "[RECORDHISTORY.AW211]",
		        "[RECORDHISTORY.AW212]",
		        "[RECORDHISTORY.AW213]",
		        "[RECORDHISTORY.AW214]",
		        "[RECORDHISTORY.AW215]",
		        "[RECORDHISTORY.AW216]",
		        "[RECORDHISTORY.AW217]",
		        "[RECORDHISTORY.AW218]",
		        "[RECORDHISTORY.AW219]",
		        "[RECORDHISTORY.AW220]",
		        "[RECORDHISTORY.AW301]",
		        "[RECORDHISTORY.AW302]",
		        "[RECORDHISTORY.AW303]",
		        "[RECORDHISTORY.AW304]",
		        "[RECORDHISTORY.AW305]",
		        "[RECORDHISTORY.AW306]",
		        "[RECORDHISTORY.AW307]",
		        "[RECORDHISTORY.AW308]",
		        "[RECORDHISTORY.AW309]",
		        "[RECORDHISTORY.AW310]",
		        "[RECORDHISTORY.AW311]",
		        "[RECORDHISTORY.AW312]",
		        "[RECORDHISTORY.AW313]",
		        "[RECORDHISTORY.AW314]",
		        "[RECORDHISTORY.AW315]",
		        "[RECORDHISTORY.AW316]",
		        "[RECORDHISTORY.AW317]",
		        "[RECORDHISTORY.AW318]",
		        "[RECORDHISTORY.AW319]",
		        "[RECORDHISTORY.AW320]",
		        "[RECORDHISTORY.AW401]",
		        "[RECORDHISTORY.AW402]",
		        "[RECORDHISTORY.AW403]",
		        "[RECORDHISTORY.AW404]",
		        "[RECORDHISTORY.AW405]",
		        "[RECORDHISTORY.AW406]",
		        "[RECORDHISTORY.AW407]",
		        "[RECORDHISTORY.AW408]",
		        "[RECORDHISTORY.AW409]",
		        "[RECORDHISTORY.AW410]",
		        "[RECORDHISTORY.AW411]",
		        "[RECORDHISTORY.AW412]",
		        "[RECORDHISTORY.AW413]",
		        "[RECORDHISTORY.AW414]",
		        "[RECORDHISTORY.AW415]",
		        "[RECORDHISTORY.AW416]",
		        "[RECORDHISTORY.AW417]",
		        "[RECORDHISTORY.AW418]",
		        "[RECORDHISTORY.AW419]",
		        "[RECORDHISTORY.AW420]",
		        "[RECORDHISTORY.FlagYear10]",
		        "[RECORDHISTORY.FlagYear11]",
		        "[RECORDHISTORY.FlagYear12]",
		        "[RECORDHISTORY.FlagYear1]",
		        "[RECORDHISTORY.FlagYear2]",
		        "[RECORDHISTORY.FlagYear3]",
		        "[RECORDHISTORY.FlagYear4]",
		        "[RECORDHISTORY.FlagYear5]",
		        "[RECORDHISTORY.FlagYear6]",
		        "[RECORDHISTORY.FlagYear7]",
		        "[RECORDHISTORY.FlagYear8]",
		        "[RECORDHISTORY.FlagYear9]",
		        "[RECORDHISTORY.ID]",
		        "[RECORDHISTORY.RecCreateDate]",
		        "[RECORDHISTORY.RecHistory]",
		        "[RECORDHISTORY.RecLastPrintDate]",
		        "[RECORDHISTORY.RecLastUpdateDate]",
		        "[RECORDHISTORY.ReceiveFlag10]",
		        "[RECORDHISTORY.ReceiveFlag11]",
		        "[RECORDHISTORY.ReceiveFlag12]",
		        "[RECORDHISTORY.ReceiveFlag13]",
		        "[RECORDHISTORY.ReceiveFlag14]",
		        "[RECORDHISTORY.ReceiveFlag15]",
		        "[RECORDHISTORY.ReceiveFlag16]",
		        "[RECORDHISTORY.ReceiveFlag17]",
		        "[RECORDHISTORY.ReceiveFlag18]",
		        "[RECORDHISTORY.ReceiveFlag19]",
		        "[RECORDHISTORY.ReceiveFlag1]",
		        "[RECORDHISTORY.ReceiveFlag20]",
		        "[RECORDHISTORY.ReceiveFlag2]",
		        "[RECORDHISTORY.ReceiveFlag3]",
		        "[RECORDHISTORY.ReceiveFlag4]",
		        "[RECORDHISTORY.ReceiveFlag5]",
		        "[RECORDHISTORY.ReceiveFlag6]",
		        "[RECORDHISTORY.ReceiveFlag7]",
		        "[RECORDHISTORY.ReceiveFlag8]",
		        "[RECORDHISTORY.ReceiveFlag9]",
		        "[RECORDHISTORY.SRHistory2]",
		        "[RECORDHISTORY.SRHistory]",
		        "[RECORDHISTORY.SendFlag10]",
		        "[RECORDHISTORY.SendFlag11]",
		        "[RECORDHISTORY.SendFlag12]",
		        "[RECORDHISTORY.SendFlag13]",
		        "[RECORDHISTORY.SendFlag14]",
		        "[RECORDHISTORY.SendFlag15]",
		        "[RECORDHISTORY.SendFlag16]",
		        "[RECORDHISTORY.SendFlag17]",
		        "[RECORDHISTORY.SendFlag18]",
		        "[RECORDHISTORY.SendFlag19]",
		        "[RECORDHISTORY.SendFlag1]",
		        "[RECORDHISTORY.SendFlag20]",
		        "[RECORDHISTORY.SendFlag2]",
		        "[RECORDHISTORY.SendFlag3]",
		        "[RECORDHISTORY.SendFlag4]",
		        "[RECORDHISTORY.SendFlag5]",
		        "[RECORDHISTORY.SendFlag6]",
		        "[RECORDHISTORY.SendFlag7]",
		        "[RECORDHISTORY.SendFlag8]",
		        "[RECORDHISTORY.SendFlag9]",
		        "[RECORDHISTORY.SyncAttr]",

		        // RECORDHISTORY2
		        "[RECORDHISTORY2.HR101]",
		        "[RECORDHISTORY2.HR102]",
		        "[RECORDHISTORY2.HR103]",
		        "[RECORDHISTORY2.HR104]",
		        "[RECORDHISTORY2.HR105]",
		        "[RECORDHISTORY2.HR106]",
		        "[RECORDHISTORY2.HR107]",
		        "[RECORDHISTORY2.HR108]",
		        "[RECORDHISTORY2.HR109]",
		        "[RECORDHISTORY2.HR110]",
		        "[RECORDHISTORY2.HR111]",
		        "[RECORDHISTORY2.HR112]",
		        "[RECORDHISTORY2.HR113]",
		        "[RECORDHISTORY2.HR114]",
		        "[RECORDHISTORY2.HR115]",
		        "[RECORDHISTORY2.HR116]",
		        "[RECORDHISTORY2.HR117]",
		        "[RECORDHISTORY2.HR118]",
		        "[RECORDHISTORY2.HR119]",
		        "[RECORDHISTORY2.HR120]",
		        "[RECORDHISTORY2.HR201]",
		        "[RECORDHISTORY2.HR202]",
		        "[RECORDHISTORY2.HR203]",
		        "[RECORDHISTORY2.HR204]",
		        "[RECORDHISTORY2.HR205]",
		        "[RECORDHISTORY2.HR206]",
		        "[RECORDHISTORY2.HR207]",
		        "[RECORDHISTORY2.HR208]",
		        "[RECORDHISTORY2.HR209]",
		        "[RECORDHISTORY2.HR210]",
		        "[RECORDHISTORY2.HR211]",
		        "[RECORDHISTORY2.HR212]",
		        "[RECORDHISTORY2.HR213]",
		        "[RECORDHISTORY2.HR214]",
		        "[RECORDHISTORY2.HR215]",
		        "[RECORDHISTORY2.HR216]",
		        "[RECORDHISTORY2.HR217]",
		        "[RECORDHISTORY2.HR218]",
		        "[RECORDHISTORY2.HR219]",
		        "[RECORDHISTORY2.HR220]",
		        "[RECORDHISTORY2.HR301]",
		        "[RECORDHISTORY2.HR302]",
		        "[RECORDHISTORY2.HR303]",
		        "[RECORDHISTORY2.HR304]",
		        "[RECORDHISTORY2.HR305]",
		        "[RECORDHISTORY2.HR306]",
		        "[RECORDHISTORY2.HR307]",
		        "[RECORDHISTORY2.HR308]",
		        "[RECORDHISTORY2.HR309]",
		        "[RECORDHISTORY2.HR310]",
		        "[RECORDHISTORY2.HR311]",
		        "[RECORDHISTORY2.HR312]",
		        "[RECORDHISTORY2.HR313]",
		        "[RECORDHISTORY2.HR314]",
		        "[RECORDHISTORY2.HR315]",
		        "[RECORDHISTORY2.HR316]",
		        "[RECORDHISTORY2.HR317]",
		        "[RECORDHISTORY2.HR318]",
		        "[RECORDHISTORY2.HR319]",
		        "[RECORDHISTORY2.HR320]",
		        "[RECORDHISTORY2.HS101]",
		        "[RECORDHISTORY2.HS102]",
		        "[RECORDHISTORY2.HS103]",
		        "[RECORDHISTORY2.HS104]",
		        "[RECORDHISTORY2.HS105]",
		        "[RECORDHISTORY2.HS106]",
		        "[RECORDHISTORY2.HS107]",
		        "[RECORDHISTORY2.HS108]",
		        "[RECORDHISTORY2.HS109]",
		        "[RECORDHISTORY2.HS110]",
		        "[RECORDHISTORY2.HS111]",
		        "[RECORDHISTORY2.HS112]",
		        "[RECORDHISTORY2.HS113]",
		        "[RECORDHISTORY2.HS114]",
		        "[RECORDHISTORY2.HS115]",
		        "[RECORDHISTORY2.HS116]",
		        "[RECORDHISTORY2.HS117]",
		        "[RECORDHISTORY2.HS118]",
		        "[RECORDHISTORY2.HS119]",
		        "[RECORDHISTORY2.HS120]",
		        "[RECORDHISTORY2.HS201]",
		        "[RECORDHISTORY2.HS202]",
		        "[RECORDHISTORY2.HS203]",
		        "[RECORDHISTORY2.HS204]",
		        "[RECORDHISTORY2.HS205]",
		        "[RECORDHISTORY2.HS206]",
		        "[RECORDHISTORY2.HS207]",
		        "[RECORDHISTORY2.HS208]",
		        "[RECORDHISTORY2.HS209]",
		        "[RECORDHISTORY2.HS210]",
		        "[RECORDHISTORY2.HS211]",
		        "[RECORDHISTORY2.HS212]",
		        "[RECORDHISTORY2.HS213]",
		        "[RECORDHISTORY2.HS214]",
		        "[RECORDHISTORY2.HS215]",
		        "[RECORDHISTORY2.HS216]",
		        "[RECORDHISTORY2.HS217]",
		        "[RECORDHISTORY2.HS218]",
		        "[RECORDHISTORY2.HS219]",
		        "[RECORDHISTORY2.HS220]",
		        "[RECORDHISTORY2.HS301]",
		        "[RECORDHISTORY2.HS302]",
		        "[RECORDHISTORY2.HS303]",
		        "[RECORDHISTORY2.HS304]",
		        "[RECORDHISTORY2.HS305]",
		        "[RECORDHISTORY2.HS306]",
		        "[RECORDHISTORY2.HS307]",
		        "[RECORDHISTORY2.HS308]",
		        "[RECORDHISTORY2.HS309]",
		        "[RECORDHISTORY2.HS310]",
		        "[RECORDHISTORY2.HS311]",
		        "[RECORDHISTORY2.HS312]",
		        "[RECORDHISTORY2.HS313]",
		        "[RECORDHISTORY2.HS314]",
		        "[RECORDHISTORY2.HS315]",
		        "[RECORDHISTORY2.HS316]",
		        "[RECORDHISTORY2.HS317]",
		        "[RECORDHISTORY2.HS318]",
		        "[RECORDHISTORY2.HS319]",
		        "[RECORDHISTORY2.HS320]",
		        "[RECORDHISTORY2.HomeCardID]",
		        "[RECORDHISTORY2.HomeCardTypeIndex]",
		        "[RECORDHISTORY2.OfficeCardID]",
		        "[RECORDHISTORY2.OfficeCardTypeIndex]",
		};
		
	    // Java's switch on a String calls hashCode and equals on apiVersion, so a null version
	    // throws NullPointerException instead of reaching default. Only the exact text "v2.0"
	    // selects the v2.0 list.
	    switch (apiVersion) {
	        case "v2.0":
	            return fieladNamesV2;
	        // "v3.0" and default share one branch, so any unrecognised version falls back to the
	        // v3.0 list. For example "v2.1", "2.0", "V2.0" and "" all return the v3.0 list.
	        case "v3.0":
	        default:
	            return fieladNamesV3;
	    }
	}
	
	
	/**
	 * 有効なフィールドか否かを取得します。
	 * @param	apiVersion	API バージョン
	 * @return	有効ならtrue, 無効または不明ならfalseを返します。
	 */
	public boolean IsEnableField(String apiVersion) {
	    // The name list is chosen only by apiVersion, and the result depends only on apiVersion
	    // and mFieldName. The other fields, including mTableID, play no part in the check, so a
	    // FieldInfo whose TableID and name prefix disagree is still judged by the name alone.
	    String[] names = getFieladNames(apiVersion);
		// The loop stops at the first equal entry, so a name repeated in a list would not change
		// the result. Cost grows linearly with list length, and the v2.0 list is much longer than
		// the v3.0 list.
		for(String filedName :  names) {
			// mFieldName is the receiver of equals, so it must not be null. A FieldInfo built by
			// Gson from JSON without a "FieldName" key throws NullPointerException here, while one
			// from getDefaultValueInstance just returns false. Worked example: with mFieldName
			// "[OFFICE.TEL]", both "v2.0" and "v3.0" return true because the OFFICE group is in
			// both lists. With "[RECORDHISTORY2.HS215]", "v2.0" returns true and "v3.0" returns
			// false.
			if(mFieldName.equals(filedName)) {
				return true;
			}
		}
		// Reached when no entry equals mFieldName, which covers unknown names, names with
		// different case or missing brackets, and names found only in the other version's list.
		// The method never adds a name to either list, and it never changes any field of the
		// instance.
		return false;
	}

}
