/*
 * GET request to the "fgcheckavailable" directory that sends a token and a function name as query
 * parameters. Function maps each enum constant to its query value, and getFunctionByValue maps a
 * value back to its constant.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.annotations.SerializedName;
import com.sun.istack.internal.NotNull;

import org.apache.commons.lang3.StringUtils;

public class FgCheckAvailableRequest extends AbsGetFgRequestBase {
    private static final String METHOD_DIR = "fgcheckavailable";
    private static final String CONTENT_LEN = "0";

    public static final String PARAM_KEY_FUNCTION = "function";

    /**
     * Each constant carries the exact text sent as the "function" query value.
     */
    public static enum Function {
        ALL("all"),
        CLOUD("cloud"),
        CONTENTS("contents"),
        SUBSCRIPTION("subscription");

        private String mParamValue;

        private Function(String paramValue) {
            mParamValue = paramValue;
        }

        public String getParamValue() {
            return mParamValue;
        }

        /**
         * Null or empty input returns null; otherwise the match is exact and case-sensitive, so
         * "cloud" gives CLOUD and "Cloud" gives null.
         */
        public static Function getFunctionByValue(@NotNull String paramValue) {
            if (StringUtils.isEmpty(paramValue)) {
                return null;
            }
            for (Function function : Function.values()) {
                if (StringUtils.equals(function.getParamValue(), paramValue)) {
                    return function;
                }
            }
            return null;
        }
    }

    @SerializedName("token")
    public String token;

    /**
     * Query keys come from setupParameters, not from these serialized names, which mGson would use
     * only for JSON.
     */
    @SerializedName(PARAM_KEY_FUNCTION)
    public String function;

    public FgCheckAvailableRequest(@NotNull String token, @NotNull Function function) {
        super();
        this.token = token;
        // A null function leaves the field null; setupParameters then still adds the pair, and
        // StringBuilder renders it as "function=null".
        if (function != null) {
            this.function = function.getParamValue();
        }
    }

    @Override
    @NotNull
    protected void setupParameters() {
        // Pairs are added in order, so the query reads "token=...&function=...".
        mParams.add(new ParameterEntry("token", token));
        mParams.add(new ParameterEntry(PARAM_KEY_FUNCTION, function));
    }

    @Override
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

    public String getFunction() {
        return function;
    }
}
