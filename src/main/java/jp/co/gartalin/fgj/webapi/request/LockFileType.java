/*
 * Lists the file kinds the lock and unlock requests accept, each with the string sent as filetype,
 * and offers a reverse lookup from that string.
 */
package jp.co.gartalin.fgj.webapi.request;

import org.apache.commons.lang3.StringUtils;

/**
 * ロック対象のファイル種別
 *
 */
public enum LockFileType {
    ADDRESS("address"), RECORD("record"), LAYOUT("layout"), ADDRESS_LIST("addresslist"), RECORD_LIST(
            "recordlist"), LAYOUT_LIST("layoutlist");

    private String mParamValue;

    private LockFileType(String paramValue) {
        this.mParamValue = paramValue;
    }

    public String getParamValue() {
        return mParamValue;
    }

    /**
     * 指定したパラメータの種別を取得します
     *
     * @param value パラメータに対する値
     * @return LockFileType
     */
    public static LockFileType getParamByVaue(String value) {
        // Compares with StringUtils.equals, which accepts null and is case-sensitive: "recordlist"
        // gives RECORD_LIST, while null or "Record" gives null.
        for (LockFileType fileType : LockFileType.values()) {
            if (StringUtils.equals(value, fileType.getParamValue())) {
                return fileType;
            }
        }
        return null;
    }
}
