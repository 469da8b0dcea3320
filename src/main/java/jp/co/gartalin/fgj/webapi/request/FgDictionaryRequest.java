/*
 * GET request to the "fgdictionary" directory that sends a token, a lookup function and the data
 * to look up. Function maps each constant to the query value sent for it.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.annotations.SerializedName;
import com.sun.istack.internal.NotNull;

public class FgDictionaryRequest extends AbsGetFgRequestBase {

    private static final String METHOD_DIR = "fgdictionary";
    private static final String CONTENT_LEN = "0";

    public static final String PARAM_KEY_FUNCTION = "function";
    public static final String PARAM_KEY_DATA = "data";

    public enum Function {
        ZipToAddress("zip2address"),
        AddressToZip("address2zip"),
        toNewAddress("2newaddress");

        private String mValue;

        Function(String value) {
            mValue = value;
        }
        public String getValue() {
            return mValue;
        }
    }

    /**
     * Fields are assigned here; the query is built from them later, when setupParameters runs.
     */
    public FgDictionaryRequest(@NotNull String token, @NotNull Function function, @NotNull String data) {
        this.token = token;
        this.function = function;
        this.data = data;
    }

    @SerializedName("token")
    public String token;

    /**
     * Stored as the enum; setupParameters converts it to its query value.
     */
    public Function function;

    public String data;

    @Override
    protected void setupParameters() {
        mParams.add(new ParameterEntry("token", token));
        // A null function omits the pair entirely, while a null token or data becomes the text
        // "null"; e.g. ZipToAddress with "1000001" gives
        // "token=t&function=zip2address&data=1000001".
        if (function != null) {
            mParams.add(new ParameterEntry(PARAM_KEY_FUNCTION, function.getValue()));
        }
        mParams.add(new ParameterEntry(PARAM_KEY_DATA, data));
    }

    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

    public String getToken() {
        return token;
    }

    public Function getFunction() {
        return function;
    }

    public String getData() {
        return data;
    }
}
