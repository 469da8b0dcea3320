/*
 * Builds the parameterless GET request for fggettime: it supplies only the method path and a
 * content length of "0", and setupParameters adds nothing.
 */
package jp.co.gartalin.fgj.webapi.request;

/**
 * APIMethod：fggettime通信インターフェース
 * 
 *
 */
public class FgGetTimeRequest extends AbsGetFgRequestBase {

    private static final String METHOD_DIR = "fggettime";
    private static final String CONTENT_LEN = "0";

    @Override
    protected void setupParameters() {
        // パラメータは必要なし
    }

    @Override
    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

}
