/*
 * Builds the GET request for fggetuseinfo. It sends a Type, as layoutsheetcount or
 * layoutprintcount, under the key "type", and an integer under "number". The two public key
 * constants let other code use the same names.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.sun.istack.internal.NotNull;

/**
 * APIMethod：fggetuseinfo通信インターフェース
 * 
 *
 */
public class FgGetUseInfoRequest extends AbsGetFgRequestBase {

    private static final String METHOD_DIR = "fggetuseinfo";
    private static final String CONTENT_LEN = "0";

    /** タイプ別パラメータキー名 */
    public static final String PARAM_KEY_TYPE = "type";

    /** 番号パラメータキー名 */
    public static final String PARAM_KEY_NUMBER = "number";

    /**
     * タイプ
     *
     * 
     */
    public enum Type {
        /// シートカウント
        LAYOUT_SHEET_COUNT("layoutsheetcount"),
        // プリントカウント
        LAYOUT_PRINT_COUNT("layoutprintcount"),;

        // パラメータ名
        private String mParamValue;

        private Type(String paramValue) {
            this.mParamValue = paramValue;
        }

        public String getParamValue() {
            return this.mParamValue;
        }
    }

    public Type mType;
    public int mNumber;

    public FgGetUseInfoRequest(@NotNull Type type, int number) {
        this.mType = type;
        this.mNumber = number;
    }

    /**
     * The type entry is skipped when mType is null. number is always sent, converted with
     * String.valueOf, so 0 goes out as "0" and -5 as "-5".
     */
    @Override
    protected void setupParameters() {
        // タイプ
        if (mType != null) {
            mParams.add(new ParameterEntry(PARAM_KEY_TYPE, mType.getParamValue()));
        }
        // 番号
        mParams.add(new ParameterEntry(PARAM_KEY_NUMBER, String.valueOf(mNumber)));
    }

    @Override
    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

    public Type getType() {
        return mType;
    }

    public int getNumber() {
        return mNumber;
    }
}
