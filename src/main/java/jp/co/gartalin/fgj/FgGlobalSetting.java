package jp.co.gartalin.fgj;

import java.util.MissingResourceException;

import jp.co.gartalin.fgj.util.ResourceEditor;

/**
 * <p>
 * 環境設定
 * </p>
 * {@link FgMain#ENVIRONMENT_FILE} <br>
 * {@link FgGlobalSetting#getEnvironment(String)} <br>
 * {@link FgGlobalSetting#setEnvironment(String, String)} <br>
 * 
 */
public class FgGlobalSetting {

    /**
     * 〜画像編集アプリケーション名〜
     */
    public static final String ENV_IMAGE_EDITOR = "ImageEditor";

    /**
     * 〜ヘルプビューア指定アプリケーション名〜
     */
    public static final String ENV_HELP_VIEWER = "HelpViewer";

    /**
     * 〜住所書式〜
     */
    public static final String ENV_ADDR_NUM_DISP_KANJI = "AddressNumberDisplayMode";

    /**
     * 〜起動時のデフォルト表示パネル〜
     */
    public static final String ENV_DEFAULT_PANE = "DefaultPane";

    /**
     * 〜最後に表示したペイン〜
     */
    public static final String ENV_LAST_PANE = "LastPane";

    /**
     * 〜起動時規約表示フラグ〜
     */
    public static final String ENV_SHOW_CONTRACT = "ShowContract";

    /**
     * 〜旧データ収集を実行するか〜
     */
    public static final String ENV_RUN_OLDDATACOLLECT = "RunOldDataCollect";

    /**
     * 〜旧クラウド住所録データ移行実行〜
     */
    public static final String ENV_RUN_OLDCLOUDADDRESSCONVERT = "RunCloudAddressConvert";

    /**
     * 〜旧クラウドレイアウトデータ修復を実行するか〜
     */
    public static final String ENV_RUN_OLDCLOUDLAYOUTCONVERT = "RunCloudLayoutConvert";

    /**
     * 〜バックアップ保存完了フラグ〜
     */
    public static final String ENV_FORCE_SAVEFLAG = "ForceSaveFlag";

    /**
     * 〜真〜
     */
    public static final String VALUE_TRUE = "true";

    /**
     * 〜偽〜
     */
    public static final String VALUE_FALSE = "false";

    /**
     * 〜表面パネル〜
     */
    public static final String VALUE_FRONT = "front";

    /**
     * 〜裏面パネル〜
     */
    public static final String VALUE_REAR = "rear";

    /**
     * 〜最後に表示したパネル〜
     */
    public static final String VALUE_LAST = "last";

    /**
     * <p>
     * 環境設定ファイルから値を取得する
     * </p>
     * <p>
     * {@link #getEnvironment(String)} <br>
     * {@link #setEnvironment(String, String)}
     * </p>
     * 
     * @param key
     *            キー
     * @return 環境設定値
     */
    public static String getEnvironment(String key) {
        // リソース
        ResourceEditor resource = null;

        // 環境設定値
        String env = null;
        try {
            // The file is reopened and reloaded on every call, so values written by setEnvironment
            // are seen on the next read.
            resource = new ResourceEditor(FgMain.ENVIRONMENT_FILE);
            resource.load();
            env = resource.getProperty(key);
        }
        // 例外
        catch (Exception e) {
            // Any failure returns null, after the finally block has run.
            return null;
        }
        // ファイナライズ
        finally {
            try {
                // If the constructor threw, resource is still null. The resulting exception here
                // is swallowed like any other close failure.
                resource.close();
                resource = null;
            } catch (Exception e) {
                ; // 追加処理不要
            }
        }
        return env;
    }

    /**
     * <p>
     * 環境設定ファイルに値を設定する
     * </p>
     * <p>
     * {@link #getEnvironment(String)} <br>
     * {@link #setEnvironment(String, String)}
     * </p>
     * 
     * @param key
     *            キー
     * @param param
     *            パラメータ
     * @return true 正常終了 false 異常終了
     */
    public static boolean setEnvironment(String key, String param) {
        // リソース
        ResourceEditor resource = null;

        try {
            // The file is loaded before the key is set, so the store starts from its current
            // contents.
            resource = new ResourceEditor(FgMain.ENVIRONMENT_FILE);
            resource.load();
            resource.setProperty(key, param);
            // Only MissingResourceException gives false. Other exceptions reach the caller after
            // the finally block has closed the resource.
            resource.store();
        }
        // 例外
        catch (MissingResourceException e) {
            // 例外フラグ
            return false;
        }
        // ファイナライズ
        finally {
            try {
                resource.close();
                resource = null;
            } catch (Exception e) {
                ; // 追加処理不要
            }
        }
        // 正常終了
        return true;
    }
}
