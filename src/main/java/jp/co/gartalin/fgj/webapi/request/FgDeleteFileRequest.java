/*
 * JSON POST request to "fgdeletefile" carrying a token, a list of FgFile entries under the key
 * "file", and their count. Both constructors set count from the given files. getHeaderInfo adds
 * the JSON Content-Type.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.annotations.SerializedName;
import com.sun.istack.internal.NotNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.gartalin.fgj.webapi.FgFile;

public class FgDeleteFileRequest extends AbsPostFgRequestBase {
    private static final String METHOD_DIR = "fgdeletefile";
    private static final String CONTENT_LEN = "150";

    /**
     * Each constant carries the lower-case text given in its constructor.
     */
    public static enum FileType {
        ADDRESS("address"),
        RECORD("record"),
        LAYOUT("layout");

        private String mParamValue;

        private FileType(String paramValue) {
            mParamValue = paramValue;
        }

        public String getParamValue() {
            return mParamValue;
        }
    }

    @SerializedName("token")
    public String token;

    /**
     * Serialized next to the list; it is set only in the constructors and must match the number of
     * files sent.
     */
    @SerializedName("count")
    public int count;

    @SerializedName("file")
    public List<FgFile> files;

    /**
     * Count is the list size at construction, so later additions to the same list are not
     * reflected in count.
     */
    public FgDeleteFileRequest(@NotNull String token, @NotNull List<FgFile> files) {
        super();
        this.token = token;
        this.files = files;
        this.count = files.size();
    }

    public FgDeleteFileRequest(@NotNull String token, @NotNull FgFile... files) {
        super();
        this.token = token;
        // Arrays.asList gives a fixed-size list backed by the given array; two files give count 2.
        this.files = Arrays.asList(files);
        this.count = files.length;
    }

    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

    public int getCount() {
        return count;
    }

    public List<FgFile> getFiles() {
        return files;
    }

    public String getToken() {
        return token;
    }

    @Override
    public HashMap<String, String> getHeaderInfo() {
        // Content-Type goes in first so the base method returns it with Content-Language and Host.
        addContentJsonTypeToHeader();
        return super.getHeaderInfo();
    }
}
