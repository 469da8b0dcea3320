/*
 * Keeps the cloud service mail address and password for the local user, persisted in user
 * preferences in encoded form and cached in one lazily created instance. Creating the instance
 * runs loadUserAccount, which reads both values through the restore methods. The store methods
 * encode a value with FgZipUtil, save it permanently, and only then update the cache.
 * isAccountInfoStored goes through getInstance, so the first call also loads the stored data.
 */
package jp.co.gartalin.fgj.webapi.util;

import jp.co.gartalin.fgj.util.FgEnvironmentUtils;
import jp.co.gartalin.fgj.util.FgUserConfigurationPreferences;
import jp.co.gartalin.fgj.util.FgZipUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * クラウドサービスアカウント管理を行うクラス
 * 
 */
public class FgCloudServiceAccountManager {

    /** Preferencesキー */
    private static final String AC_ADDRESS = "aiojriasejrtoeijrioweirwerhweiruoeirtwehj2irtuy",
            AC_PASSWORD = "fnhoo6lb9064fkf1uogle3lynnl1bvhin7626gvpk6pkgjj";

    /** ユーザアカウント情報をローカルに保持しているかどうか */
    public static boolean isAccountInfoStored() {
        // An empty string returned by restoreMailAddress also counts as not stored.
        return StringUtils.isNotEmpty(getInstance().getCloudServiceMailAddress());
    }

    private static FgCloudServiceAccountManager sInstance;

    private String mCloudServiceMailAddress;
    private String mCloudServicePassword;

    private FgCloudServiceAccountManager() {
        loadUserAccount();
    }

    /**
     * インスタンスを取得する。
     * 
     * @return FgCloudServiceAccountManager
     */
    public static FgCloudServiceAccountManager getInstance() {
        // The instance is built on first use and then reused, so values saved by the store methods
        // stay visible to later callers.
        if (sInstance == null) {
            sInstance = new FgCloudServiceAccountManager();
        }
        return sInstance;
    }

    /**
     * ローカルに保存されているクラウドオプションのアカウント情報を読み込みます。
     */
    private void loadUserAccount() {
        mCloudServiceMailAddress = restoreMailAddress();
        mCloudServicePassword = restorePassword();

        if (FgEnvironmentUtils.isDevelopmentMode()) {
            return;
        }
    }

    /** メールアドレスを取得します */
    public String getCloudServiceMailAddress() {
        return mCloudServiceMailAddress;
    }

    /** パスワードを取得します */
    public String getCloudServicePassword() {
        return mCloudServicePassword;
    }

    /**
     * 渡された値を暗号化してメアドを保存します
     * 
     * @param mailAddress
     */
    public void storeMailAddress(String mailAddress) {
        // Null or empty input is ignored, leaving both the saved value and the cached one
        // unchanged.
        if (StringUtils.isNotEmpty(mailAddress)) {
            final String encryptedMailAddress = FgZipUtil.getInstance().encodeMailAddress(mailAddress);
            FgUserConfigurationPreferences.getInstance().putString(AC_ADDRESS, encryptedMailAddress).savePermanently();
            mCloudServiceMailAddress = mailAddress;
        }
    }

    /**
     * 渡された値を暗号化してパスワードを保存します
     * 
     * @param password
     */
    public void storePassword(String password) {
        if (StringUtils.isNotEmpty(password)) {
            // The password goes through the same encode routine as the address, and
            // restorePassword decodes it with decodeMailAddress, so both sides must change
            // together.
            final String encryptedPassword = FgZipUtil.getInstance().encodeMailAddress(password);
            FgUserConfigurationPreferences.getInstance().putString(AC_PASSWORD, encryptedPassword).savePermanently();
            mCloudServicePassword = password;
        }
    }

    /**
     * ローカルからメアドを復元します
     * 
     * @return
     */
    public String restoreMailAddress() {
        // Reads the preferences on each call and does not update the cached field; returns an
        // empty string when nothing has been saved.
        final String encryptedMailAddress = FgUserConfigurationPreferences.getInstance().getString(AC_ADDRESS);
        if (StringUtils.isEmpty(encryptedMailAddress)) {
            return "";
        }
        return FgZipUtil.getInstance().decodeMailAddress(encryptedMailAddress);
    }

    /**
     * ローカルからパスワードを復元します
     * 
     * @return
     */
    public String restorePassword() {
        final String encryptedPassword = FgUserConfigurationPreferences.getInstance().getString(AC_PASSWORD);
        if (StringUtils.isEmpty(encryptedPassword)) {
            return "";
        }
        return FgZipUtil.getInstance().decodeMailAddress(encryptedPassword);
    }

}
