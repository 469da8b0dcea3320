/*
 * Authentication POST request whose public fields (mail, password, platform, productversion,
 * edition) become the JSON body under their serialized names, sent to the "fgauth" directory with
 * a JSON Content-Type header.
 */
package jp.co.gartalin.fgj.webapi.request;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class FgAuthRequest extends AbsPostFgRequestBase {
    private static final String METHOD_DIR = "fgauth";
    private static final String CONTENT_LEN = "0";

    /**
     * Each public field's serialized name is its JSON key, e.g.
     * {"mail":...,"password":...,"platform":...,"productversion":1,"edition":2}.
     */
    @SerializedName("mail")
    public String mail;
    @SerializedName("password")
    public String password;

    @SerializedName("platform")
    public String platform;

    @SerializedName("productversion")
    public int productversion;

    @SerializedName("edition")
    public int edition;

    /**
     * Package-private, so code outside this package obtains instances through
     * FgAuthRequestFactory.
     */
    FgAuthRequest(String mail,
                  String password,
                  String platform,
                  int productversion,
                  int edition) {
        super();
        this.mail = mail;
        this.password = password;
        this.platform = platform;
        this.productversion = productversion;
        this.edition = edition;
    }

    protected String getMethodDirectory() {
        return METHOD_DIR;
    }

    @Override
    public String getContentLength() {
        return CONTENT_LEN;
    }

    public String getMail() {
        return mail;
    }

    public String getPassword() {
        return password;
    }

    public String getPlatform() {
        return platform;
    }

    public int getProductversion() {
        return productversion;
    }

    public int getEdition() {
        return edition;
    }

    @Override
    public HashMap<String, String> getHeaderInfo() {
        // Adds the JSON Content-Type first, so the base method returns it together with
        // Content-Language and Host.
        addContentJsonTypeToHeader();
        return super.getHeaderInfo();
    }
}
