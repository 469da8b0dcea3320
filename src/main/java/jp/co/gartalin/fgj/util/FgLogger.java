/*
 * Prints leveled log messages to standard output, gated by two static settings fixed once when the
 * class loads: whether logging is on at all, which requires development mode, and the minimum
 * level, read from the system property log.level. Each Supplier overload checks the gate before
 * calling get, so a message is built only when it will print. It then passes the text to the
 * matching String overload, which checks the same gate again and prints. Overloads that take a
 * Throwable also print its stack trace to standard error.
 */
package jp.co.gartalin.fgj.util;

import java.util.function.Supplier;
import java.util.logging.Logger;

public class FgLogger {
    /** 冗長 */
    private final static String LOG_LEVEL_VERBOSE = "V";

    /** 情報 */
    private final static String LOG_LEVEL_INFO = "I";

    /** 警告 */
    private final static String LOG_LEVEL_WARN = "W";

    /** エラー */
    private final static String LOG_LEVEL_ERROR = "E";

    /** 値：冗長 */
    private final static int LOG_LEVEL_VALUE_VERBOSE = 0;

    /** 値：情報 */
    private final static int LOG_LEVEL_VALUE_INFO = 1;

    /** 値：警告 */
    private final static int LOG_LEVEL_VALUE_WARN = 2;

    /** 値：エラー */
    private final static int LOG_LEVEL_VALUE_ERROR = 3;

    /** ログ出力の有効/無効 **/
    private static boolean sIsEnabled;

    /** ログレベル **/
    private static int sLogLevel;

    /** ロガー **/
    private static Logger sLogger;

    // 開発モード時のみログを有効にし、システムプロパティからログレベルを決定する
    static {
        // Outside development mode the level is never set, and every call below returns without
        // printing or evaluating its supplier.
        if (FgEnvironmentUtils.isDevelopmentMode()) {
            sIsEnabled = true;
            sLogger = Logger.getLogger("fudegurume");
            final String argLevel = System.getProperty("log.level");
            // Echoes the raw property value, including null, to standard output whenever
            // development mode is on.
            System.out.println("argLevel = " + argLevel);
            // When log.level is unset, sLogLevel keeps its default of 0, the verbose value, so
            // every level prints.
            if (argLevel != null) {
                switch (argLevel) {
                case LOG_LEVEL_VERBOSE:
                    // 冗長
                    sLogLevel = LOG_LEVEL_VALUE_VERBOSE;
                    break;
                case LOG_LEVEL_INFO:
                    // 情報
                    sLogLevel = LOG_LEVEL_VALUE_INFO;
                    break;
                case LOG_LEVEL_WARN:
                    // 警告
                    sLogLevel = LOG_LEVEL_VALUE_WARN;
                    break;
                case LOG_LEVEL_ERROR:
                    // エラー
                    sLogLevel = LOG_LEVEL_VALUE_ERROR;
                    break;
                // Any unrecognised code falls back to info; the cases match exactly, so a
                // lowercase "w" lands here.
                default:
                    // その他
                    sLogLevel = LOG_LEVEL_VALUE_INFO;
                }
            }
        } else {
            sIsEnabled = false;
        }
    }

    /**
     * 冗長ログ出力
     *
     * @param log ログ出力supplier
     */
    public static void v(final Supplier<String> log) {
        // A call prints when its level value is at least sLogLevel. With log.level=W, sLogLevel is
        // 2, so i (1) is dropped while w (2) and e (3) print.
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_VERBOSE) {
            v(log.get());
        }
    }

    /**
     * 情報ログ出力
     *
     * @param log ログ出力supplier
     */
    public static void i(final Supplier<String> log) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_INFO) {
            i(log.get());
        }
    }

    /**
     * 警告ログ出力
     *
     * @param log ログ出力supplier
     */
    public static void w(final Supplier<String> log) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_WARN) {
            w(log.get());
        }
    }

    /**
     * エラーログ出力
     *
     * @param log ログ出力supplier
     */
    public static void e(final Supplier<String> log) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_ERROR) {
            e(log.get());
        }
    }

    /**
     * 警告ログ出力
     *
     * @param log ログ出力supplier
     * @param tr スローアブル
     */
    public static void w(final Supplier<String> log, final Throwable tr) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_WARN) {
            // The supplier is evaluated only after the gate passes; the String overload then
            // prints the message and the trace.
            w(log.get(), tr);
        }
    }

    /**
     * エラーログ出力
     *
     * @param log ログ出力supplier
     * @param tr スローアブル
     */
    public static void e(final Supplier<String> log, final Throwable tr) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_ERROR) {
            e(log.get(), tr);
        }
    }

    /**
     * 冗長ログ出力
     *
     * @param str ログ出力文字列
     */
    @Deprecated
    public static void v(final String str) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_VERBOSE) {
            System.out.println(str);
        }
    }

    /**
     * 情報ログ出力
     *
     * @param str ログ出力文字列
     */
    @Deprecated
    public static void i(final String str) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_INFO) {
            System.out.println(str);
        }
    }

    /**
     * 警告ログ出力
     *
     * @param str ログ出力文字列
     */
    @Deprecated
    public static void w(final String str) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_WARN) {
            System.out.println(str);
        }
    }

    /**
     * 警告ログ出力
     *
     * @param str ログ出力文字列
     * @param tr スローアブル
     */
    @Deprecated
    public static void w(final String str, final Throwable tr) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_WARN) {
            System.out.println(str);
            // The stack trace goes to standard error, so it can interleave out of order with the
            // message printed to standard output.
            tr.printStackTrace();
        }
    }

    /**
     * エラーログ出力
     *
     * @param str ログ出力文字列
     */
    @Deprecated
    public static void e(final String str) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_ERROR) {
            System.out.println(str);
        }
    }

    /**
     * エラーログ出力
     *
     * @param str ログ出力文字列
     * @param tr スローアブル
     */
    @Deprecated
    public static void e(final String str, final Throwable tr) {
        if (sIsEnabled && sLogLevel <= LOG_LEVEL_VALUE_ERROR) {
            System.out.println(str);
            tr.printStackTrace();
        }
    }
}
