/*
 * Builds the POST request for fgsenduseinfo, reporting a file name, product version, edition and
 * sheet count with the date and time of use. The constructor fills every public Gson-named field.
 * platform is always the constant "mac". day and time are both formatted by WebApiRequestModules
 * from the same Calendar instant, using the separator variants. The content length is fixed at
 * "150".
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.annotations.SerializedName;
import com.sun.istack.internal.NotNull;

import java.util.Calendar;

import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;

/**
 * APIMethod：fgsenduseinfo通信インターフェース
 * 
 *
 */
public class FgSendUseInfoRequest extends AbsPostFgRequestBase {

    private static final String METHOD_DIR = "fgsenduseinfo";
    private static final String CONTENT_LEN = "150";

    @SerializedName("filename")
    public String filename;

    @SerializedName("platform")
    public String platform;

    @SerializedName("productversion")
    public String productversion;

    @SerializedName("edition")
    public int edition;

    @SerializedName("sheetcount")
    public int sheetcount;

    @SerializedName("day")
    public String day;

    @SerializedName("time")
    public String time;

    /// プラットホーム
    public static final String PLAT_FORM = "mac";

    /**
     * Reads date.getTimeInMillis() twice, so a null Calendar throws here; both strings come from
     * the same millisecond value and describe one moment. count is stored as sheetcount and read
     * back through getCount.
     */
    public FgSendUseInfoRequest(@NotNull String fileName, @NotNull String productVersion,
            int edition, int count, @NotNull Calendar date) {
        this.filename = fileName;
        this.platform = PLAT_FORM;
        this.productversion = productVersion;
        this.edition = edition;
        this.sheetcount = count;
        this.day = WebApiRequestModules.formatToYYYYMMDDWithSeparator(date.getTimeInMillis());
        this.time = WebApiRequestModules.formatToHHMMssWithSeparator(date.getTimeInMillis());
    }

    @Override
    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

    public String getFilename() {
        return filename;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProductversion() {
        return productversion;
    }

    public int getEdition() {
        return edition;
    }

    public int getCount() {
        return sheetcount;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }
}
