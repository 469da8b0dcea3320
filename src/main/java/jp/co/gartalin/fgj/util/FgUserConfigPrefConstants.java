package jp.co.gartalin.fgj.util;

/**
 * ユーザ設定項目の設定値
 *
 */
public class FgUserConfigPrefConstants {

    /** ログインダイアログクラウド利用時の確認ダイアログ */
    public static final String IS_SHOW_CLOUD_CONFIRM_DLG = "IS_SHOW_CLOUD_CONFIRM_DLG";

}
