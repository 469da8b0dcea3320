/*
 * Holds one record's history block as a flat set of public fields that Gson reads from and writes
 * to JSON, with each key given by the field's SerializedName annotation. The fields are three
 * date-like strings and a free-text string, one sync int, three runs of twenty numbered int flags,
 * two more ints, and numbered String runs under the prefixes AW (four groups of twenty), HS and HR
 * (three groups of twenty each). The class ends with two type-index and ID pairs. Each field has a
 * getter that returns it unchanged. getDefaultValueInstance builds a separate instance with the
 * current timestamp in both the creation and update dates, 0 in every int and an empty string in
 * every other text field.
 */
package jp.co.gartalin.fgj.webapi.convert.data.recordv2;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one leaves every int at 0 and every
 * String at null. When Gson deserializes, it starts from that state and overwrites only the fields
 * whose keys appear in the input. So an object without "AW101" yields null from getAW101(), while
 * one without "FlagYear1" yields 0. getDefaultValueInstance is the path that replaces those nulls
 * with empty strings.
 */
public  class RecordHistory{
    /**
     * The annotation string, not the Java name, is the JSON key. Renaming mRecCreateDate leaves
     * the wire format alone, but editing "RecCreateDate" changes which key is read and written.
     * getDefaultValueInstance fills this field with a 14-digit yyyyMMddHHmmss timestamp, while
     * deserialized input is stored exactly as given with no format check.
     */
    @SerializedName("RecCreateDate")
    public String mRecCreateDate;
    /**
     * getDefaultValueInstance sets this to the very same string as mRecCreateDate, so a freshly
     * built instance has equal creation and last-update values. Nothing in this class moves it
     * forward when other fields are assigned, so it changes only when some caller writes to it.
     */
    @SerializedName("RecLastUpdateDate")
    public String mRecLastUpdateDate;
    /**
     * Unlike the two dates above, getDefaultValueInstance sets this to an empty string rather than
     * the current timestamp. Code reading it therefore cannot assume the 14-digit form that the
     * other two dates receive.
     */
    @SerializedName("RecLastPrintDate")
    public String mRecLastPrintDate;
    /**
     * Plain text with no structure imposed here. The default instance stores an empty string, Gson
     * stores whatever string the input holds, and an absent key leaves null.
     */
    @SerializedName("RecHistory")
    public String mRecHistory;
    /**
     * Being a primitive int, this field makes Gson throw a JsonSyntaxException during parsing if
     * the "SyncAttr" value is a non-numeric string or a number outside the int range. A missing
     * key simply leaves 0.
     */
    @SerializedName("SyncAttr")
    public int mSyncAttr;
    /**
     * FlagYear1 through FlagYear20 form a run of twenty ints linked only by their shared prefix
     * and a suffix from 1 to 20; there is no array. Adding a twenty-first slot therefore means a
     * new field, a new annotation, a new getter and a new line in getDefaultValueInstance, all
     * kept in step by hand.
     */
    @SerializedName("FlagYear1")
    public int mFlagYear1;
    @SerializedName("FlagYear2")
    public int mFlagYear2;
    @SerializedName("FlagYear3")
    public int mFlagYear3;
    @SerializedName("FlagYear4")
    public int mFlagYear4;
    @SerializedName("FlagYear5")
    public int mFlagYear5;
    @SerializedName("FlagYear6")
    public int mFlagYear6;
    @SerializedName("FlagYear7")
    public int mFlagYear7;
    @SerializedName("FlagYear8")
    public int mFlagYear8;
    @SerializedName("FlagYear9")
    public int mFlagYear9;
    @SerializedName("FlagYear10")
    public int mFlagYear10;
    @SerializedName("FlagYear11")
    public int mFlagYear11;
    @SerializedName("FlagYear12")
    public int mFlagYear12;
    @SerializedName("FlagYear13")
    public int mFlagYear13;
    @SerializedName("FlagYear14")
    public int mFlagYear14;
    @SerializedName("FlagYear15")
    public int mFlagYear15;
    @SerializedName("FlagYear16")
    public int mFlagYear16;
    @SerializedName("FlagYear17")
    public int mFlagYear17;
    @SerializedName("FlagYear18")
    public int mFlagYear18;
    @SerializedName("FlagYear19")
    public int mFlagYear19;
    /**
     * The suffix in each annotation must stay unique within the class. If two fields carried the
     * same name, for example mFlagYear20 tagged "FlagYear19", Gson would refuse to build an
     * adapter and throw an IllegalArgumentException about duplicate JSON field names.
     */
    @SerializedName("FlagYear20")
    public int mFlagYear20;
    /**
     * A second run of twenty ints, keyed "SendFlag1" to "SendFlag20" and numbered like the
     * FlagYear run. The runs match in count, but nothing in this class ties SendFlag n to FlagYear
     * n.
     */
    @SerializedName("SendFlag1")
    public int mSendFlag1;
    @SerializedName("SendFlag2")
    public int mSendFlag2;
    @SerializedName("SendFlag3")
    public int mSendFlag3;
    @SerializedName("SendFlag4")
    public int mSendFlag4;
    @SerializedName("SendFlag5")
    public int mSendFlag5;
    @SerializedName("SendFlag6")
    public int mSendFlag6;
    @SerializedName("SendFlag7")
    public int mSendFlag7;
    @SerializedName("SendFlag8")
    public int mSendFlag8;
    @SerializedName("SendFlag9")
    public int mSendFlag9;
    @SerializedName("SendFlag10")
    public int mSendFlag10;
    @SerializedName("SendFlag11")
    public int mSendFlag11;
    @SerializedName("SendFlag12")
    public int mSendFlag12;
    @SerializedName("SendFlag13")
    public int mSendFlag13;
    @SerializedName("SendFlag14")
    public int mSendFlag14;
    @SerializedName("SendFlag15")
    public int mSendFlag15;
    @SerializedName("SendFlag16")
    public int mSendFlag16;
    @SerializedName("SendFlag17")
    public int mSendFlag17;
    @SerializedName("SendFlag18")
    public int mSendFlag18;
    @SerializedName("SendFlag19")
    public int mSendFlag19;
    @SerializedName("SendFlag20")
    public int mSendFlag20;
    /**
     * A third run of twenty ints, keyed "ReceiveFlag1" to "ReceiveFlag20". Like the other flags,
     * each is 0 both by Java default and after getDefaultValueInstance. So a 0 read back does not
     * show whether the JSON held the key with value 0 or lacked it entirely.
     */
    @SerializedName("ReceiveFlag1")
    public int mReceiveFlag1;
    @SerializedName("ReceiveFlag2")
    public int mReceiveFlag2;
    @SerializedName("ReceiveFlag3")
    public int mReceiveFlag3;
    @SerializedName("ReceiveFlag4")
    public int mReceiveFlag4;
    @SerializedName("ReceiveFlag5")
    public int mReceiveFlag5;
    @SerializedName("ReceiveFlag6")
    public int mReceiveFlag6;
    @SerializedName("ReceiveFlag7")
    public int mReceiveFlag7;
    @SerializedName("ReceiveFlag8")
    public int mReceiveFlag8;
    @SerializedName("ReceiveFlag9")
    public int mReceiveFlag9;
    @SerializedName("ReceiveFlag10")
    public int mReceiveFlag10;
    @SerializedName("ReceiveFlag11")
    public int mReceiveFlag11;
    @SerializedName("ReceiveFlag12")
    public int mReceiveFlag12;
    @SerializedName("ReceiveFlag13")
    public int mReceiveFlag13;
    @SerializedName("ReceiveFlag14")
    public int mReceiveFlag14;
    @SerializedName("ReceiveFlag15")
    public int mReceiveFlag15;
    @SerializedName("ReceiveFlag16")
    public int mReceiveFlag16;
    @SerializedName("ReceiveFlag17")
    public int mReceiveFlag17;
    @SerializedName("ReceiveFlag18")
    public int mReceiveFlag18;
    @SerializedName("ReceiveFlag19")
    public int mReceiveFlag19;
    @SerializedName("ReceiveFlag20")
    public int mReceiveFlag20;
    /**
     * Two standalone ints outside the numbered runs, keyed "SRHistory" and "SRHistory2". Both are
     * 0 in the default instance and after parsing input that omits them.
     */
    @SerializedName("SRHistory")
    public int mSRHistory;
    @SerializedName("SRHistory2")
    public int mSRHistory2;
    /**
     * Eighty String fields in four groups of twenty. The hundreds digit of the suffix picks the
     * group (1 to 4) and the last two digits run 01 to 20, so AW305 is the fifth entry of the
     * third group. Each field maps to the identical key, so all eighty sit as top-level keys of
     * the JSON object rather than as nested arrays.
     */
    @SerializedName("AW101")
    public String mAW101;
    @SerializedName("AW102")
    public String mAW102;
    @SerializedName("AW103")
    public String mAW103;
    @SerializedName("AW104")
    public String mAW104;
    @SerializedName("AW105")
    public String mAW105;
    @SerializedName("AW106")
    public String mAW106;
    @SerializedName("AW107")
    public String mAW107;
    @SerializedName("AW108")
    public String mAW108;
    @SerializedName("AW109")
    public String mAW109;
    @SerializedName("AW110")
    public String mAW110;
    @SerializedName("AW111")
    public String mAW111;
    @SerializedName("AW112")
    public String mAW112;
    @SerializedName("AW113")
    public String mAW113;
    @SerializedName("AW114")
    public String mAW114;
    @SerializedName("AW115")
    public String mAW115;
    @SerializedName("AW116")
    public String mAW116;
    @SerializedName("AW117")
    public String mAW117;
    @SerializedName("AW118")
    public String mAW118;
    @SerializedName("AW119")
    public String mAW119;
    @SerializedName("AW120")
    public String mAW120;
    /**
     * The second group restarts its numbering at 01 instead of continuing at 21, so a flat
     * position p from 1 to 80 maps to suffix ((p-1)/20+1)*100 + ((p-1)%20+1). For p = 25 that
     * gives 2*100 + 5, which is AW205.
     */
    @SerializedName("AW201")
    public String mAW201;
    @SerializedName("AW202")
    public String mAW202;
    @SerializedName("AW203")
    public String mAW203;
    @SerializedName("AW204")
    public String mAW204;
    @SerializedName("AW205")
    public String mAW205;
    @SerializedName("AW206")
    public String mAW206;
    @SerializedName("AW207")
    public String mAW207;
    @SerializedName("AW208")
    public String mAW208;
    @SerializedName("AW209")
    public String mAW209;
    @SerializedName("AW210")
    public String mAW210;
    @SerializedName("AW211")
    public String mAW211;
    @SerializedName("AW212")
    public String mAW212;
    @SerializedName("AW213")
    public String mAW213;
    @SerializedName("AW214")
    public String mAW214;
    @SerializedName("AW215")
    public String mAW215;
    @SerializedName("AW216")
    public String mAW216;
    @SerializedName("AW217")
    public String mAW217;
    @SerializedName("AW218")
    public String mAW218;
    @SerializedName("AW219")
    public String mAW219;
    @SerializedName("AW220")
    public String mAW220;
    /**
     * The third group follows the same pattern. For example, flat position 60 gives
     * ((59/20)+1)*100 + (59%20+1) = 300 + 20, which is AW320, the last field of this group.
     */
    @SerializedName("AW301")
    public String mAW301;
    @SerializedName("AW302")
    public String mAW302;
    @SerializedName("AW303")
    public String mAW303;
    @SerializedName("AW304")
    public String mAW304;
    @SerializedName("AW305")
    public String mAW305;
    @SerializedName("AW306")
    public String mAW306;
    @SerializedName("AW307")
    public String mAW307;
    @SerializedName("AW308")
    public String mAW308;
    @SerializedName("AW309")
    public String mAW309;
    @SerializedName("AW310")
    public String mAW310;
    @SerializedName("AW311")
    public String mAW311;
    @SerializedName("AW312")
    public String mAW312;
    @SerializedName("AW313")
    public String mAW313;
    @SerializedName("AW314")
    public String mAW314;
    @SerializedName("AW315")
    public String mAW315;
    @SerializedName("AW316")
    public String mAW316;
    @SerializedName("AW317")
    public String mAW317;
    @SerializedName("AW318")
    public String mAW318;
    @SerializedName("AW319")
    public String mAW319;
    @SerializedName("AW320")
    public String mAW320;
    /**
     * Only the AW prefix has a fourth group. HS and HR below stop after their 3xx group, so AW has
     * 80 fields while HS and HR have 60 each, and code walking all three prefixes with one loop
     * bound would miss or overrun.
     */
    @SerializedName("AW401")
    public String mAW401;
    @SerializedName("AW402")
    public String mAW402;
    @SerializedName("AW403")
    public String mAW403;
    @SerializedName("AW404")
    public String mAW404;
    @SerializedName("AW405")
    public String mAW405;
    @SerializedName("AW406")
    public String mAW406;
    @SerializedName("AW407")
    public String mAW407;
    @SerializedName("AW408")
    public String mAW408;
    @SerializedName("AW409")
    public String mAW409;
    @SerializedName("AW410")
    public String mAW410;
    @SerializedName("AW411")
    public String mAW411;
    @SerializedName("AW412")
    public String mAW412;
    @SerializedName("AW413")
    public String mAW413;
    @SerializedName("AW414")
    public String mAW414;
    @SerializedName("AW415")
    public String mAW415;
    @SerializedName("AW416")
    public String mAW416;
    @SerializedName("AW417")
    public String mAW417;
    @SerializedName("AW418")
    public String mAW418;
    @SerializedName("AW419")
    public String mAW419;
    @SerializedName("AW420")
    public String mAW420;
    /**
     * Sixty String fields in groups 1xx, 2xx and 3xx of twenty each, numbered like the AW groups.
     * A key missing from the input leaves the field null after parsing, while
     * getDefaultValueInstance gives each one an empty string.
     */
    @SerializedName("HS101")
    public String mHS101;
    @SerializedName("HS102")
    public String mHS102;
    @SerializedName("HS103")
    public String mHS103;
    @SerializedName("HS104")
    public String mHS104;
    @SerializedName("HS105")
    public String mHS105;
    @SerializedName("HS106")
    public String mHS106;
    @SerializedName("HS107")
    public String mHS107;
    @SerializedName("HS108")
    public String mHS108;
    @SerializedName("HS109")
    public String mHS109;
    @SerializedName("HS110")
    public String mHS110;
    @SerializedName("HS111")
    public String mHS111;
    @SerializedName("HS112")
    public String mHS112;
    @SerializedName("HS113")
    public String mHS113;
    @SerializedName("HS114")
    public String mHS114;
    @SerializedName("HS115")
    public String mHS115;
    @SerializedName("HS116")
    public String mHS116;
    @SerializedName("HS117")
    public String mHS117;
    @SerializedName("HS118")
    public String mHS118;
    @SerializedName("HS119")
    public String mHS119;
    @SerializedName("HS120")
    public String mHS120;
    /**
     * The second HS group, numbered 201 to 220. As with every numbered field here, the suffix is
     * part of both the Java name and the JSON key, and the two must change together.
     */
    @SerializedName("HS201")
    public String mHS201;
    @SerializedName("HS202")
    public String mHS202;
    @SerializedName("HS203")
    public String mHS203;
    @SerializedName("HS204")
    public String mHS204;
    @SerializedName("HS205")
    public String mHS205;
    @SerializedName("HS206")
    public String mHS206;
    @SerializedName("HS207")
    public String mHS207;
    @SerializedName("HS208")
    public String mHS208;
    @SerializedName("HS209")
    public String mHS209;
    @SerializedName("HS210")
    public String mHS210;
    @SerializedName("HS211")
    public String mHS211;
    @SerializedName("HS212")
    public String mHS212;
    @SerializedName("HS213")
    public String mHS213;
    @SerializedName("HS214")
    public String mHS214;
    @SerializedName("HS215")
    public String mHS215;
    @SerializedName("HS216")
    public String mHS216;
    @SerializedName("HS217")
    public String mHS217;
    @SerializedName("HS218")
    public String mHS218;
    @SerializedName("HS219")
    public String mHS219;
    @SerializedName("HS220")
    public String mHS220;
    /**
     * The third and last HS group, numbered 301 to 320. No 4xx HS keys exist, so JSON carrying
     * something like "HS401" has no matching field, and Gson ignores unknown keys by default.
     */
    @SerializedName("HS301")
    public String mHS301;
    @SerializedName("HS302")
    public String mHS302;
    @SerializedName("HS303")
    public String mHS303;
    @SerializedName("HS304")
    public String mHS304;
    @SerializedName("HS305")
    public String mHS305;
    @SerializedName("HS306")
    public String mHS306;
    @SerializedName("HS307")
    public String mHS307;
    @SerializedName("HS308")
    public String mHS308;
    @SerializedName("HS309")
    public String mHS309;
    @SerializedName("HS310")
    public String mHS310;
    @SerializedName("HS311")
    public String mHS311;
    @SerializedName("HS312")
    public String mHS312;
    @SerializedName("HS313")
    public String mHS313;
    @SerializedName("HS314")
    public String mHS314;
    @SerializedName("HS315")
    public String mHS315;
    @SerializedName("HS316")
    public String mHS316;
    @SerializedName("HS317")
    public String mHS317;
    @SerializedName("HS318")
    public String mHS318;
    @SerializedName("HS319")
    public String mHS319;
    @SerializedName("HS320")
    public String mHS320;
    /**
     * Sixty String fields keyed HR101 to HR320 in three groups of twenty, matching the HS layout
     * one for one in count. This class draws no link between HRnnn and HSnnn.
     */
    @SerializedName("HR101")
    public String mHR101;
    @SerializedName("HR102")
    public String mHR102;
    @SerializedName("HR103")
    public String mHR103;
    @SerializedName("HR104")
    public String mHR104;
    @SerializedName("HR105")
    public String mHR105;
    @SerializedName("HR106")
    public String mHR106;
    @SerializedName("HR107")
    public String mHR107;
    @SerializedName("HR108")
    public String mHR108;
    @SerializedName("HR109")
    public String mHR109;
    @SerializedName("HR110")
    public String mHR110;
    @SerializedName("HR111")
    public String mHR111;
    @SerializedName("HR112")
    public String mHR112;
    @SerializedName("HR113")
    public String mHR113;
    @SerializedName("HR114")
    public String mHR114;
    @SerializedName("HR115")
    public String mHR115;
    @SerializedName("HR116")
    public String mHR116;
    @SerializedName("HR117")
    public String mHR117;
    @SerializedName("HR118")
    public String mHR118;
    @SerializedName("HR119")
    public String mHR119;
    @SerializedName("HR120")
    public String mHR120;
    /**
     * The second HR group, 201 to 220, follows the same restart-at-01 numbering as the AW and HS
     * groups.
     */
    @SerializedName("HR201")
    public String mHR201;
    @SerializedName("HR202")
    public String mHR202;
    @SerializedName("HR203")
    public String mHR203;
    @SerializedName("HR204")
    public String mHR204;
    @SerializedName("HR205")
    public String mHR205;
    @SerializedName("HR206")
    public String mHR206;
    @SerializedName("HR207")
    public String mHR207;
    @SerializedName("HR208")
    public String mHR208;
    @SerializedName("HR209")
    public String mHR209;
    @SerializedName("HR210")
    public String mHR210;
    @SerializedName("HR211")
    public String mHR211;
    @SerializedName("HR212")
    public String mHR212;
    @SerializedName("HR213")
    public String mHR213;
    @SerializedName("HR214")
    public String mHR214;
    @SerializedName("HR215")
    public String mHR215;
    @SerializedName("HR216")
    public String mHR216;
    @SerializedName("HR217")
    public String mHR217;
    @SerializedName("HR218")
    public String mHR218;
    @SerializedName("HR219")
    public String mHR219;
    @SerializedName("HR220")
    public String mHR220;
    /**
     * The final HR group, 301 to 320, closes the numbered String runs. The fields after it are
     * single named values.
     */
    @SerializedName("HR301")
    public String mHR301;
    @SerializedName("HR302")
    public String mHR302;
    @SerializedName("HR303")
    public String mHR303;
    @SerializedName("HR304")
    public String mHR304;
    @SerializedName("HR305")
    public String mHR305;
    @SerializedName("HR306")
    public String mHR306;
    @SerializedName("HR307")
    public String mHR307;
    @SerializedName("HR308")
    public String mHR308;
    @SerializedName("HR309")
    public String mHR309;
    @SerializedName("HR310")
    public String mHR310;
    @SerializedName("HR311")
    public String mHR311;
    @SerializedName("HR312")
    public String mHR312;
    @SerializedName("HR313")
    public String mHR313;
    @SerializedName("HR314")
    public String mHR314;
    @SerializedName("HR315")
    public String mHR315;
    @SerializedName("HR316")
    public String mHR316;
    @SerializedName("HR317")
    public String mHR317;
    @SerializedName("HR318")
    public String mHR318;
    @SerializedName("HR319")
    public String mHR319;
    @SerializedName("HR320")
    public String mHR320;
    /**
     * An int paired by name with the String mHomeCardID below. The class does not check that the
     * index and the ID agree, and the default instance sets the index to 0 and the ID to an empty
     * string.
     */
    @SerializedName("HomeCardTypeIndex")
    public int mHomeCardTypeIndex;
    @SerializedName("HomeCardID")
    public String mHomeCardID;
    /**
     * Mirrors the home pair above, with its own int index and String ID under the keys
     * "OfficeCardTypeIndex" and "OfficeCardID". It gets the same 0 and empty-string defaults.
     */
    @SerializedName("OfficeCardTypeIndex")
    public int mOfficeCardTypeIndex;
    @SerializedName("OfficeCardID")
    public String mOfficeCardID;

    /**
     * Returns the field as it stands, with no copy, fallback or validation. A value never
     * assigned, from input lacking the key or from an instance made with new RecordHistory(),
     * comes back as null. An instance from getDefaultValueInstance returns a non-null string here
     * until someone assigns null to the public field.
     */
    public java.lang.String getRecCreateDate() {
        return mRecCreateDate;
    }

    /**
     * Because the fields are public, callers can bypass this getter and write mRecLastUpdateDate
     * directly. Any rule meant to guard the value must live at the assignment sites, not here.
     */
    public java.lang.String getRecLastUpdateDate() {
        return mRecLastUpdateDate;
    }

    /**
     * For a default instance this returns the empty string, not a timestamp, because
     * getDefaultValueInstance sets no print time.
     */
    public java.lang.String getRecLastPrintDate() {
        return mRecLastPrintDate;
    }

    /**
     * Gson serializes and deserializes the fields directly, not through these getters. Adding
     * logic to a getter would change what Java callers see without changing the JSON written or
     * read.
     */
    public java.lang.String getRecHistory() {
        return mRecHistory;
    }

    /**
     * Returns the int as stored. Since an int can never be null, an absent "SyncAttr" key surfaces
     * here as 0.
     */
    public int getSyncAttr() {
        return mSyncAttr;
    }

    /**
     * Begins twenty getters, one per FlagYear field, each returning its int unchanged. Code that
     * needs the nth flag must name the getter explicitly, because there is no indexed accessor.
     */
    public int getFlagYear1() {
        return mFlagYear1;
    }

    public int getFlagYear2() {
        return mFlagYear2;
    }

    public int getFlagYear3() {
        return mFlagYear3;
    }

    public int getFlagYear4() {
        return mFlagYear4;
    }

    public int getFlagYear5() {
        return mFlagYear5;
    }

    public int getFlagYear6() {
        return mFlagYear6;
    }

    public int getFlagYear7() {
        return mFlagYear7;
    }

    public int getFlagYear8() {
        return mFlagYear8;
    }

    public int getFlagYear9() {
        return mFlagYear9;
    }

    public int getFlagYear10() {
        return mFlagYear10;
    }

    public int getFlagYear11() {
        return mFlagYear11;
    }

    public int getFlagYear12() {
        return mFlagYear12;
    }

    public int getFlagYear13() {
        return mFlagYear13;
    }

    public int getFlagYear14() {
        return mFlagYear14;
    }

    public int getFlagYear15() {
        return mFlagYear15;
    }

    public int getFlagYear16() {
        return mFlagYear16;
    }

    public int getFlagYear17() {
        return mFlagYear17;
    }

    public int getFlagYear18() {
        return mFlagYear18;
    }

    public int getFlagYear19() {
        return mFlagYear19;
    }

    /**
     * The last FlagYear getter. There is no getFlagYear21, so a loop over these getters has a
     * fixed upper bound of 20.
     */
    public int getFlagYear20() {
        return mFlagYear20;
    }

    /**
     * Twenty getters for SendFlag1 through SendFlag20. Each returns the stored int, 0 when the key
     * was absent or the object is a default instance.
     */
    public int getSendFlag1() {
        return mSendFlag1;
    }

    public int getSendFlag2() {
        return mSendFlag2;
    }

    public int getSendFlag3() {
        return mSendFlag3;
    }

    public int getSendFlag4() {
        return mSendFlag4;
    }

    public int getSendFlag5() {
        return mSendFlag5;
    }

    public int getSendFlag6() {
        return mSendFlag6;
    }

    public int getSendFlag7() {
        return mSendFlag7;
    }

    public int getSendFlag8() {
        return mSendFlag8;
    }

    public int getSendFlag9() {
        return mSendFlag9;
    }

    public int getSendFlag10() {
        return mSendFlag10;
    }

    public int getSendFlag11() {
        return mSendFlag11;
    }

    public int getSendFlag12() {
        return mSendFlag12;
    }

    public int getSendFlag13() {
        return mSendFlag13;
    }

    public int getSendFlag14() {
        return mSendFlag14;
    }

    public int getSendFlag15() {
        return mSendFlag15;
    }

    public int getSendFlag16() {
        return mSendFlag16;
    }

    public int getSendFlag17() {
        return mSendFlag17;
    }

    public int getSendFlag18() {
        return mSendFlag18;
    }

    public int getSendFlag19() {
        return mSendFlag19;
    }

    public int getSendFlag20() {
        return mSendFlag20;
    }

    /**
     * Twenty getters for ReceiveFlag1 through ReceiveFlag20, each a direct read of its field with
     * the same 0 default as the other flag runs.
     */
    public int getReceiveFlag1() {
        return mReceiveFlag1;
    }

    public int getReceiveFlag2() {
        return mReceiveFlag2;
    }

    public int getReceiveFlag3() {
        return mReceiveFlag3;
    }

    public int getReceiveFlag4() {
        return mReceiveFlag4;
    }

    public int getReceiveFlag5() {
        return mReceiveFlag5;
    }

    public int getReceiveFlag6() {
        return mReceiveFlag6;
    }

    public int getReceiveFlag7() {
        return mReceiveFlag7;
    }

    public int getReceiveFlag8() {
        return mReceiveFlag8;
    }

    public int getReceiveFlag9() {
        return mReceiveFlag9;
    }

    public int getReceiveFlag10() {
        return mReceiveFlag10;
    }

    public int getReceiveFlag11() {
        return mReceiveFlag11;
    }

    public int getReceiveFlag12() {
        return mReceiveFlag12;
    }

    public int getReceiveFlag13() {
        return mReceiveFlag13;
    }

    public int getReceiveFlag14() {
        return mReceiveFlag14;
    }

    public int getReceiveFlag15() {
        return mReceiveFlag15;
    }

    public int getReceiveFlag16() {
        return mReceiveFlag16;
    }

    public int getReceiveFlag17() {
        return mReceiveFlag17;
    }

    public int getReceiveFlag18() {
        return mReceiveFlag18;
    }

    public int getReceiveFlag19() {
        return mReceiveFlag19;
    }

    public int getReceiveFlag20() {
        return mReceiveFlag20;
    }

    /**
     * Returns the SRHistory int directly. This getter and the next are the only accessors for the
     * two standalone ints.
     */
    public int getSRHistory() {
        return mSRHistory;
    }

    public int getSRHistory2() {
        return mSRHistory2;
    }

    /**
     * Begins the eighty AW getters, grouped 1xx to 4xx like the fields. Each may return null for
     * fields Gson left unset, so callers that concatenate or compare them should expect null.
     */
    public java.lang.String getAW101() {
        return mAW101;
    }

    public java.lang.String getAW102() {
        return mAW102;
    }

    public java.lang.String getAW103() {
        return mAW103;
    }

    public java.lang.String getAW104() {
        return mAW104;
    }

    public java.lang.String getAW105() {
        return mAW105;
    }

    public java.lang.String getAW106() {
        return mAW106;
    }

    public java.lang.String getAW107() {
        return mAW107;
    }

    public java.lang.String getAW108() {
        return mAW108;
    }

    public java.lang.String getAW109() {
        return mAW109;
    }

    public java.lang.String getAW110() {
        return mAW110;
    }

    public java.lang.String getAW111() {
        return mAW111;
    }

    public java.lang.String getAW112() {
        return mAW112;
    }

    public java.lang.String getAW113() {
        return mAW113;
    }

    public java.lang.String getAW114() {
        return mAW114;
    }

    public java.lang.String getAW115() {
        return mAW115;
    }

    public java.lang.String getAW116() {
        return mAW116;
    }

    public java.lang.String getAW117() {
        return mAW117;
    }

    public java.lang.String getAW118() {
        return mAW118;
    }

    public java.lang.String getAW119() {
        return mAW119;
    }

    public java.lang.String getAW120() {
        return mAW120;
    }

    /**
     * Getters for the second AW group. Their suffixes restart at 201, matching the fields and JSON
     * keys.
     */
    public java.lang.String getAW201() {
        return mAW201;
    }

    public java.lang.String getAW202() {
        return mAW202;
    }

    public java.lang.String getAW203() {
        return mAW203;
    }

    public java.lang.String getAW204() {
        return mAW204;
    }

    public java.lang.String getAW205() {
        return mAW205;
    }

    public java.lang.String getAW206() {
        return mAW206;
    }

    public java.lang.String getAW207() {
        return mAW207;
    }

    public java.lang.String getAW208() {
        return mAW208;
    }

    public java.lang.String getAW209() {
        return mAW209;
    }

    public java.lang.String getAW210() {
        return mAW210;
    }

    public java.lang.String getAW211() {
        return mAW211;
    }

    public java.lang.String getAW212() {
        return mAW212;
    }

    public java.lang.String getAW213() {
        return mAW213;
    }

    public java.lang.String getAW214() {
        return mAW214;
    }

    public java.lang.String getAW215() {
        return mAW215;
    }

    public java.lang.String getAW216() {
        return mAW216;
    }

    public java.lang.String getAW217() {
        return mAW217;
    }

    public java.lang.String getAW218() {
        return mAW218;
    }

    public java.lang.String getAW219() {
        return mAW219;
    }

    public java.lang.String getAW220() {
        return mAW220;
    }

    /**
     * Getters for the third AW group, 301 to 320.
     */
    public java.lang.String getAW301() {
        return mAW301;
    }

    public java.lang.String getAW302() {
        return mAW302;
    }

    public java.lang.String getAW303() {
        return mAW303;
    }

    public java.lang.String getAW304() {
        return mAW304;
    }

    public java.lang.String getAW305() {
        return mAW305;
    }

    public java.lang.String getAW306() {
        return mAW306;
    }

    public java.lang.String getAW307() {
        return mAW307;
    }

    public java.lang.String getAW308() {
        return mAW308;
    }

    public java.lang.String getAW309() {
        return mAW309;
    }

    public java.lang.String getAW310() {
        return mAW310;
    }

    public java.lang.String getAW311() {
        return mAW311;
    }

    public java.lang.String getAW312() {
        return mAW312;
    }

    public java.lang.String getAW313() {
        return mAW313;
    }

    public java.lang.String getAW314() {
        return mAW314;
    }

    public java.lang.String getAW315() {
        return mAW315;
    }

    public java.lang.String getAW316() {
        return mAW316;
    }

    public java.lang.String getAW317() {
        return mAW317;
    }

    public java.lang.String getAW318() {
        return mAW318;
    }

    public java.lang.String getAW319() {
        return mAW319;
    }

    public java.lang.String getAW320() {
        return mAW320;
    }

    /**
     * Getters for the fourth AW group, 401 to 420. There are no HS or HR getters in the 4xx range.
     */
    public java.lang.String getAW401() {
        return mAW401;
    }

    public java.lang.String getAW402() {
        return mAW402;
    }

    public java.lang.String getAW403() {
        return mAW403;
    }

    public java.lang.String getAW404() {
        return mAW404;
    }

    public java.lang.String getAW405() {
        return mAW405;
    }

    public java.lang.String getAW406() {
        return mAW406;
    }

    public java.lang.String getAW407() {
        return mAW407;
    }

    public java.lang.String getAW408() {
        return mAW408;
    }

    public java.lang.String getAW409() {
        return mAW409;
    }

    public java.lang.String getAW410() {
        return mAW410;
    }

    public java.lang.String getAW411() {
        return mAW411;
    }

    public java.lang.String getAW412() {
        return mAW412;
    }

    public java.lang.String getAW413() {
        return mAW413;
    }

    public java.lang.String getAW414() {
        return mAW414;
    }

    public java.lang.String getAW415() {
        return mAW415;
    }

    public java.lang.String getAW416() {
        return mAW416;
    }

    public java.lang.String getAW417() {
        return mAW417;
    }

    public java.lang.String getAW418() {
        return mAW418;
    }

    public java.lang.String getAW419() {
        return mAW419;
    }

    public java.lang.String getAW420() {
        return mAW420;
    }

    /**
     * Begins sixty HS getters in three groups of twenty. Each returns the field reference as is,
     * and since String is immutable, callers cannot alter the stored value through it.
     */
    public java.lang.String getHS101() {
        return mHS101;
    }

    public java.lang.String getHS102() {
        return mHS102;
    }

    public java.lang.String getHS103() {
        return mHS103;
    }

    public java.lang.String getHS104() {
        return mHS104;
    }

    public java.lang.String getHS105() {
        return mHS105;
    }

    public java.lang.String getHS106() {
        return mHS106;
    }

    public java.lang.String getHS107() {
        return mHS107;
    }

    public java.lang.String getHS108() {
        return mHS108;
    }

    public java.lang.String getHS109() {
        return mHS109;
    }

    public java.lang.String getHS110() {
        return mHS110;
    }

    public java.lang.String getHS111() {
        return mHS111;
    }

    public java.lang.String getHS112() {
        return mHS112;
    }

    public java.lang.String getHS113() {
        return mHS113;
    }

    public java.lang.String getHS114() {
        return mHS114;
    }

    public java.lang.String getHS115() {
        return mHS115;
    }

    public java.lang.String getHS116() {
        return mHS116;
    }

    public java.lang.String getHS117() {
        return mHS117;
    }

    public java.lang.String getHS118() {
        return mHS118;
    }

    public java.lang.String getHS119() {
        return mHS119;
    }

    public java.lang.String getHS120() {
        return mHS120;
    }

    /**
     * Getters for the second HS group, 201 to 220.
     */
    public java.lang.String getHS201() {
        return mHS201;
    }

    public java.lang.String getHS202() {
        return mHS202;
    }

    public java.lang.String getHS203() {
        return mHS203;
    }

    public java.lang.String getHS204() {
        return mHS204;
    }

    public java.lang.String getHS205() {
        return mHS205;
    }

    public java.lang.String getHS206() {
        return mHS206;
    }

    public java.lang.String getHS207() {
        return mHS207;
    }

    public java.lang.String getHS208() {
        return mHS208;
    }

    public java.lang.String getHS209() {
        return mHS209;
    }

    public java.lang.String getHS210() {
        return mHS210;
    }

    public java.lang.String getHS211() {
        return mHS211;
    }

    public java.lang.String getHS212() {
        return mHS212;
    }

    public java.lang.String getHS213() {
        return mHS213;
    }

    public java.lang.String getHS214() {
        return mHS214;
    }

    public java.lang.String getHS215() {
        return mHS215;
    }

    public java.lang.String getHS216() {
        return mHS216;
    }

    public java.lang.String getHS217() {
        return mHS217;
    }

    public java.lang.String getHS218() {
        return mHS218;
    }

    public java.lang.String getHS219() {
        return mHS219;
    }

    public java.lang.String getHS220() {
        return mHS220;
    }

    /**
     * Getters for the third HS group, 301 to 320, which is the last HS range.
     */
    public java.lang.String getHS301() {
        return mHS301;
    }

    public java.lang.String getHS302() {
        return mHS302;
    }

    public java.lang.String getHS303() {
        return mHS303;
    }

    public java.lang.String getHS304() {
        return mHS304;
    }

    public java.lang.String getHS305() {
        return mHS305;
    }

    public java.lang.String getHS306() {
        return mHS306;
    }

    public java.lang.String getHS307() {
        return mHS307;
    }

    public java.lang.String getHS308() {
        return mHS308;
    }

    public java.lang.String getHS309() {
        return mHS309;
    }

    public java.lang.String getHS310() {
        return mHS310;
    }

    public java.lang.String getHS311() {
        return mHS311;
    }

    public java.lang.String getHS312() {
        return mHS312;
    }

    public java.lang.String getHS313() {
        return mHS313;
    }

    public java.lang.String getHS314() {
        return mHS314;
    }

    public java.lang.String getHS315() {
        return mHS315;
    }

    public java.lang.String getHS316() {
        return mHS316;
    }

    public java.lang.String getHS317() {
        return mHS317;
    }

    public java.lang.String getHS318() {
        return mHS318;
    }

    public java.lang.String getHS319() {
        return mHS319;
    }

    public java.lang.String getHS320() {
        return mHS320;
    }

    /**
     * Begins sixty HR getters, laid out in the same three groups as the HS getters.
     */
    public java.lang.String getHR101() {
        return mHR101;
    }

    public java.lang.String getHR102() {
        return mHR102;
    }

    public java.lang.String getHR103() {
        return mHR103;
    }

    public java.lang.String getHR104() {
        return mHR104;
    }

    public java.lang.String getHR105() {
        return mHR105;
    }

    public java.lang.String getHR106() {
        return mHR106;
    }

    public java.lang.String getHR107() {
        return mHR107;
    }

    public java.lang.String getHR108() {
        return mHR108;
    }

    public java.lang.String getHR109() {
        return mHR109;
    }

    public java.lang.String getHR110() {
        return mHR110;
    }

    public java.lang.String getHR111() {
        return mHR111;
    }

    public java.lang.String getHR112() {
        return mHR112;
    }

    public java.lang.String getHR113() {
        return mHR113;
    }

    public java.lang.String getHR114() {
        return mHR114;
    }

    public java.lang.String getHR115() {
        return mHR115;
    }

    public java.lang.String getHR116() {
        return mHR116;
    }

    public java.lang.String getHR117() {
        return mHR117;
    }

    public java.lang.String getHR118() {
        return mHR118;
    }

    public java.lang.String getHR119() {
        return mHR119;
    }

    public java.lang.String getHR120() {
        return mHR120;
    }

    /**
     * Getters for the second HR group, 201 to 220.
     */
    public java.lang.String getHR201() {
        return mHR201;
    }

    public java.lang.String getHR202() {
        return mHR202;
    }

    public java.lang.String getHR203() {
        return mHR203;
    }

    public java.lang.String getHR204() {
        return mHR204;
    }

    public java.lang.String getHR205() {
        return mHR205;
    }

    public java.lang.String getHR206() {
        return mHR206;
    }

    public java.lang.String getHR207() {
        return mHR207;
    }

    public java.lang.String getHR208() {
        return mHR208;
    }

    public java.lang.String getHR209() {
        return mHR209;
    }

    public java.lang.String getHR210() {
        return mHR210;
    }

    public java.lang.String getHR211() {
        return mHR211;
    }

    public java.lang.String getHR212() {
        return mHR212;
    }

    public java.lang.String getHR213() {
        return mHR213;
    }

    public java.lang.String getHR214() {
        return mHR214;
    }

    public java.lang.String getHR215() {
        return mHR215;
    }

    public java.lang.String getHR216() {
        return mHR216;
    }

    public java.lang.String getHR217() {
        return mHR217;
    }

    public java.lang.String getHR218() {
        return mHR218;
    }

    public java.lang.String getHR219() {
        return mHR219;
    }

    public java.lang.String getHR220() {
        return mHR220;
    }

    /**
     * Getters for the third HR group, 301 to 320. The getters for the card fields follow.
     */
    public java.lang.String getHR301() {
        return mHR301;
    }

    public java.lang.String getHR302() {
        return mHR302;
    }

    public java.lang.String getHR303() {
        return mHR303;
    }

    public java.lang.String getHR304() {
        return mHR304;
    }

    public java.lang.String getHR305() {
        return mHR305;
    }

    public java.lang.String getHR306() {
        return mHR306;
    }

    public java.lang.String getHR307() {
        return mHR307;
    }

    public java.lang.String getHR308() {
        return mHR308;
    }

    public java.lang.String getHR309() {
        return mHR309;
    }

    public java.lang.String getHR310() {
        return mHR310;
    }

    public java.lang.String getHR311() {
        return mHR311;
    }

    public java.lang.String getHR312() {
        return mHR312;
    }

    public java.lang.String getHR313() {
        return mHR313;
    }

    public java.lang.String getHR314() {
        return mHR314;
    }

    public java.lang.String getHR315() {
        return mHR315;
    }

    public java.lang.String getHR316() {
        return mHR316;
    }

    public java.lang.String getHR317() {
        return mHR317;
    }

    public java.lang.String getHR318() {
        return mHR318;
    }

    public java.lang.String getHR319() {
        return mHR319;
    }

    public java.lang.String getHR320() {
        return mHR320;
    }


    /**
     * Returns the home type index as stored. It is 0 both for a default instance and when the
     * input omitted the key.
     */
    public int getHomeCardTypeIndex() {
        return mHomeCardTypeIndex;
    }

    /**
     * Returns the home ID string. It is null when the key was absent from the parsed input and
     * empty in a default instance.
     */
    public java.lang.String getHomeCardID() {
        return mHomeCardID;
    }

    /**
     * Returns the office type index, with the same 0 default as the home index.
     */
    public int getOfficeCardTypeIndex() {
        return mOfficeCardTypeIndex;
    }

    /**
     * Returns the office ID string, with the same null or empty cases as the home ID.
     */
    public java.lang.String getOfficeCardID() {
        return mOfficeCardID;
    }

    /**
     * Builds and returns a new, separate instance. It reads no field of the object it is called
     * on, so any instance, even a bare new RecordHistory(), gives the same result apart from the
     * clock. Every field of the result is set explicitly. Because Gson by default omits null
     * fields but writes empty strings, serializing the result emits every key.
     */
    public RecordHistory getDefaultValueInstance(){
        RecordHistory histories = new RecordHistory();
        // Only getTime(), the current instant, is taken from this calendar. Its own zone does not
        // shape the output, which the formatter below decides.
        java.util.Calendar cal = new java.util.GregorianCalendar();
        // FastDateFormat.getInstance with only a pattern formats in the JVM's default time zone,
        // so one instant can give different digits on hosts with different zones. The pattern
        // yields 14 digits: a four-digit year, then two digits each for month, day, 24-hour hour,
        // minute and second. A time of 14:05:09 ends in 140509, and such strings sort in time
        // order when compared as text.
        org.apache.commons.lang3.time.FastDateFormat df2 = org.apache.commons.lang3.time.FastDateFormat.getInstance("yyyyMMddHHmmss");
        // Formatted once and reused for both date fields, so they stay identical even if the clock
        // crosses a second boundary between the two assignments.
        String newDate = df2.format(cal.getTime());

        // Creation and last update start equal, which marks a record that has not been changed
        // since it was built.
        histories.mRecCreateDate =newDate;
        histories.mRecLastUpdateDate = newDate;
        // The print date and the history text start empty rather than null, so they appear in
        // serialized JSON as empty strings.
        histories.mRecLastPrintDate =  "";
        histories.mRecHistory = "";
        // Setting 0 here and for every numbered int below matches Java's default for int, so these
        // lines state the starting value rather than change it. They keep the int defaults visible
        // beside the String fields, which do need assignment to avoid null.
        histories.mSyncAttr =	0;

        // All twenty FlagYear ints start at 0. A new flag field added to the class should also get
        // a line here to keep the defaults complete.
        histories.mFlagYear1	=	0;
        histories.mFlagYear2	=	0;
        histories.mFlagYear3	=	0;
        histories.mFlagYear4	=	0;
        histories.mFlagYear5	=	0;
        histories.mFlagYear6	=	0;
        histories.mFlagYear7	=	0;
        histories.mFlagYear8	=	0;
        histories.mFlagYear9	=	0;
        histories.mFlagYear10	=	0;
        histories.mFlagYear11	=	0;
        histories.mFlagYear12	=	0;
        histories.mFlagYear13	=	0;
        histories.mFlagYear14	=	0;
        histories.mFlagYear15	=	0;
        histories.mFlagYear16	=	0;
        histories.mFlagYear17	=	0;
        histories.mFlagYear18	=	0;
        histories.mFlagYear19	=	0;
        histories.mFlagYear20	=	0;

        // All twenty SendFlag ints start at 0, in suffix order from 1 to 20 like their
        // declarations.
        histories.mSendFlag1	=	0;
        histories.mSendFlag2	=	0;
        histories.mSendFlag3	=	0;
        histories.mSendFlag4	=	0;
        histories.mSendFlag5	=	0;
        histories.mSendFlag6	=	0;
        histories.mSendFlag7	=	0;
        histories.mSendFlag8	=	0;
        histories.mSendFlag9	=	0;
        histories.mSendFlag10	=	0;
        histories.mSendFlag11	=	0;
        histories.mSendFlag12	=	0;
        histories.mSendFlag13	=	0;
        histories.mSendFlag14	=	0;
        histories.mSendFlag15	=	0;
        histories.mSendFlag16	=	0;
        histories.mSendFlag17	=	0;
        histories.mSendFlag18	=	0;
        histories.mSendFlag19	=	0;
        histories.mSendFlag20	=	0;

        // All twenty ReceiveFlag ints start at 0, completing the three flag runs.
        histories.mReceiveFlag1	=	0;
        histories.mReceiveFlag2	=	0;
        histories.mReceiveFlag3	=	0;
        histories.mReceiveFlag4	=	0;
        histories.mReceiveFlag5	=	0;
        histories.mReceiveFlag6	=	0;
        histories.mReceiveFlag7	=	0;
        histories.mReceiveFlag8	=	0;
        histories.mReceiveFlag9	=	0;
        histories.mReceiveFlag10	=	0;
        histories.mReceiveFlag11	=	0;
        histories.mReceiveFlag12	=	0;
        histories.mReceiveFlag13	=	0;
        histories.mReceiveFlag14	=	0;
        histories.mReceiveFlag15	=	0;
        histories.mReceiveFlag16	=	0;
        histories.mReceiveFlag17	=	0;
        histories.mReceiveFlag18	=	0;
        histories.mReceiveFlag19	=	0;
        histories.mReceiveFlag20	=	0;

        // Both standalone SR ints start at 0.
        histories.mSRHistory= 0;
        histories.mSRHistory2=0;
        // Every AW field gets an empty string. Leaving one out of this list would leave it null,
        // and a default instance serialized with Gson's standard settings would then silently drop
        // that key from the JSON.
        histories.mAW101 = "";
        histories.mAW102 = "";
        histories.mAW103 = "";
        histories.mAW104 = "";
        histories.mAW105 = "";
        histories.mAW106 = "";
        histories.mAW107 = "";
        histories.mAW108 = "";
        histories.mAW109 = "";
        histories.mAW110 = "";
        histories.mAW111 = "";
        histories.mAW112 = "";
        histories.mAW113 = "";
        histories.mAW114 = "";
        histories.mAW115 = "";
        histories.mAW116 = "";
        histories.mAW117 = "";
        histories.mAW118 = "";
        histories.mAW119 = "";
        histories.mAW120 = "";
        // The second AW group, 201 to 220, set to empty strings in the same order as declared.
        histories.mAW201 = "";
        histories.mAW202 = "";
        histories.mAW203 = "";
        histories.mAW204 = "";
        histories.mAW205 = "";
        histories.mAW206 = "";
        histories.mAW207 = "";
        histories.mAW208 = "";
        histories.mAW209 = "";
        histories.mAW210 = "";
        histories.mAW211 = "";
        histories.mAW212 = "";
        histories.mAW213 = "";
        histories.mAW214 = "";
        histories.mAW215 = "";
        histories.mAW216 = "";
        histories.mAW217 = "";
        histories.mAW218 = "";
        histories.mAW219 = "";
        histories.mAW220 = "";
        // The third AW group, 301 to 320, set to empty strings.
        histories.mAW301 = "";
        histories.mAW302 = "";
        histories.mAW303 = "";
        histories.mAW304 = "";
        histories.mAW305 = "";
        histories.mAW306 = "";
        histories.mAW307 = "";
        histories.mAW308 = "";
        histories.mAW309 = "";
        histories.mAW310 = "";
        histories.mAW311 = "";
        histories.mAW312 = "";
        histories.mAW313 = "";
        histories.mAW314 = "";
        histories.mAW315 = "";
        histories.mAW316 = "";
        histories.mAW317 = "";
        histories.mAW318 = "";
        histories.mAW319 = "";
        histories.mAW320 = "";
        // The fourth AW group, 401 to 420, completes all eighty AW assignments.
        histories.mAW401 = "";
        histories.mAW402 = "";
        histories.mAW403 = "";
        histories.mAW404 = "";
        histories.mAW405 = "";
        histories.mAW406 = "";
        histories.mAW407 = "";
        histories.mAW408 = "";
        histories.mAW409 = "";
        histories.mAW410 = "";
        histories.mAW411 = "";
        histories.mAW412 = "";
        histories.mAW413 = "";
        histories.mAW414 = "";
        histories.mAW415 = "";
        histories.mAW416 = "";
        histories.mAW417 = "";
        histories.mAW418 = "";
        histories.mAW419 = "";
        histories.mAW420 = "";
        // The sixty HS fields, groups 1xx to 3xx, each set to an empty string so none stays null.
        histories.mHS101 = "";
        histories.mHS102 = "";
        histories.mHS103 = "";
        histories.mHS104 = "";
        histories.mHS105 = "";
        histories.mHS106 = "";
        histories.mHS107 = "";
        histories.mHS108 = "";
        histories.mHS109 = "";
        histories.mHS110 = "";
        histories.mHS111 = "";
        histories.mHS112 = "";
        histories.mHS113 = "";
        histories.mHS114 = "";
        histories.mHS115 = "";
        histories.mHS116 = "";
        histories.mHS117 = "";
        histories.mHS118 = "";
        histories.mHS119 = "";
        histories.mHS120 = "";
        // The second HS group, 201 to 220.
        histories.mHS201 = "";
        histories.mHS202 = "";
        histories.mHS203 = "";
        histories.mHS204 = "";
        histories.mHS205 = "";
        histories.mHS206 = "";
        histories.mHS207 = "";
        histories.mHS208 = "";
        histories.mHS209 = "";
        histories.mHS210 = "";
        histories.mHS211 = "";
        histories.mHS212 = "";
        histories.mHS213 = "";
        histories.mHS214 = "";
        histories.mHS215 = "";
        histories.mHS216 = "";
        histories.mHS217 = "";
        histories.mHS218 = "";
        histories.mHS219 = "";
        histories.mHS220 = "";
        // The third HS group, 301 to 320.
        histories.mHS301 = "";
        histories.mHS302 = "";
        histories.mHS303 = "";
        histories.mHS304 = "";
        histories.mHS305 = "";
        histories.mHS306 = "";
        histories.mHS307 = "";
        histories.mHS308 = "";
        histories.mHS309 = "";
        histories.mHS310 = "";
        histories.mHS311 = "";
        histories.mHS312 = "";
        histories.mHS313 = "";
        histories.mHS314 = "";
        histories.mHS315 = "";
        histories.mHS316 = "";
        histories.mHS317 = "";
        histories.mHS318 = "";
        histories.mHS319 = "";
        histories.mHS320 = "";
        // The sixty HR fields start empty as well, in the same three-group order as the HS block
        // above.
        histories.mHR101 = "";
        histories.mHR102 = "";
        histories.mHR103 = "";
        histories.mHR104 = "";
        histories.mHR105 = "";
        histories.mHR106 = "";
        histories.mHR107 = "";
        histories.mHR108 = "";
        histories.mHR109 = "";
        histories.mHR110 = "";
        histories.mHR111 = "";
        histories.mHR112 = "";
        histories.mHR113 = "";
        histories.mHR114 = "";
        histories.mHR115 = "";
        histories.mHR116 = "";
        histories.mHR117 = "";
        histories.mHR118 = "";
        histories.mHR119 = "";
        histories.mHR120 = "";
        // The second HR group, 201 to 220.
        histories.mHR201 = "";
        histories.mHR202 = "";
        histories.mHR203 = "";
        histories.mHR204 = "";
        histories.mHR205 = "";
        histories.mHR206 = "";
        histories.mHR207 = "";
        histories.mHR208 = "";
        histories.mHR209 = "";
        histories.mHR210 = "";
        histories.mHR211 = "";
        histories.mHR212 = "";
        histories.mHR213 = "";
        histories.mHR214 = "";
        histories.mHR215 = "";
        histories.mHR216 = "";
        histories.mHR217 = "";
        histories.mHR218 = "";
        histories.mHR219 = "";
        histories.mHR220 = "";
        // The third HR group, 301 to 320, is the last numbered block to be set.
        histories.mHR301 = "";
        histories.mHR302 = "";
        histories.mHR303 = "";
        histories.mHR304 = "";
        histories.mHR305 = "";
        histories.mHR306 = "";
        histories.mHR307 = "";
        histories.mHR308 = "";
        histories.mHR309 = "";
        histories.mHR310 = "";
        histories.mHR311 = "";
        histories.mHR312 = "";
        histories.mHR313 = "";
        histories.mHR314 = "";
        histories.mHR315 = "";
        histories.mHR316 = "";
        histories.mHR317 = "";
        histories.mHR318 = "";
        histories.mHR319 = "";
        histories.mHR320 = "";
        // Both card pairs start with index 0 and an empty ID, so neither ID is null in a default
        // instance.
        histories.mHomeCardTypeIndex = 0;
        histories.mHomeCardID = "";
        histories.mOfficeCardTypeIndex=0;
        histories.mOfficeCardID = "";
        // The result is neither cached nor shared between calls. String literals are interned, so
        // every empty text field refers to one shared object. Since String is immutable, assigning
        // a field later replaces only that field's reference and leaves the others as they were.
        return histories;
    }
}
