package jp.co.gartalin.fgj.util;

/**
 * 実行環境（OS）に関する判定と既定値
 */
public class PlatformUtils {

    /**
     * mm と px の換算に使う解像度。レイアウト・印刷処理は 72dpi（1pt = 1px）を前提にしている。
     */
    private static final double DEFAULT_DPI = 72d;

    private PlatformUtils() {
    }

    /**
     * @return os.name に "Mac" を含むとき true（ActionController, MenuBuilder と同じ判定）
     */
    public static boolean isMacOSX() {
        return System.getProperty("os.name", "").indexOf("Mac") >= 0;
    }

    /**
     * @return 画面上の mm ⇔ px 換算に使う解像度(dpi)
     */
    public static double getDefaultDPI() {
        return DEFAULT_DPI;
    }
}
