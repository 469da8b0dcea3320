/*
 * Application-wide constants, many of them paths computed once when the class initializes by
 * calling FgPathResolver. They therefore reflect user.home, the working directory and the trial
 * flag at first use, and later changes to these are not seen. Loading this class also runs
 * Material's static initializer, which can throw in production when no class path entry matches.
 * Static fields initialize in textual order, so a derived path may only use constants declared
 * above it.
 */
package jp.co.gartalin.fgj.util;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * システム用定数クラス
 *
 */
@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public final class FgSystemConstant {

    /**
     * Five minutes in milliseconds, that is 300000.
     */
    public static final long SERVER_TIME_TOLERANCE_VALUE = TimeUnit.MINUTES.toMillis(5);

    public static final String DOT = ".";
    public static final String SPACE = " ";

    /** タイトル */
    public static final String COMMON_TITLE = "筆ぐるめ";

    /** 自分の住所録が置いてあるディレクトリの名前 */
    public static final String MY_ADDRESS_DIR = "UAddr000";

    /** クラウド住所録が置いてあるディレクトリ */
    public static final String CLOUD_ADDRESS_DIR = "CloudAddressBook001";

    /** アドレスデータファイル保存場所のフォルダのパス */
    public static final String ADDRESS_PATH = FgPathResolver.GetFgmPath(FgPathResolver.FGM_USERDATA_ADDRESS) + MY_ADDRESS_DIR;

    /** クラウド住所録が置いてあるディレクトリ */
    public static final String CLOUD_ADDRESS_PATH = FgPathResolver.GetFgmPath(FgPathResolver.FGM_USERDATA_ADDRESS) + CLOUD_ADDRESS_DIR;

    /** 自分のレイアウトが置いてあるディレクトリの名前 */
    public static final String MY_LAYOUT_DIR = "ULayout000";

    /** レイアウトファイル保存場所のフォルダのパス */
    public static final String MY_LAYOUT_PATH = FgPathResolver.GetFgmPath(FgPathResolver.FGM_USERDATA_LAYOUT) + MY_LAYOUT_DIR;

    /**
     * A folder name placed under the user-data Layout folder, next to MY_LAYOUT_DIR.
     */
    public static final String CLOUD_LAYOUT_DIR = "CloudLayout001";

    /**
     * GetFgmPath ends with a separator, so plain concatenation gives "<home>/<user data
     * folder>/Layout/CloudLayout001".
     */
    public static final String CLOUD_LAYOUT_PATH = FgPathResolver.GetFgmPath(FgPathResolver.FGM_USERDATA_LAYOUT) + CLOUD_LAYOUT_DIR;

    /** 自分の背景画像が置いてあるディレクトリの名前 */
    public static final String MY_BACKGROUND_DIR = "UBackgr000";

    /** 背景画像ファイル保存場所のフォルダのパス */
    @SuppressWarnings("checkstyle:linelength")
    public static final String MY_BACKGROUND_PATH = FgPathResolver.GetFgmPath(FgPathResolver.FGM_USERDATA_BACKGROUND) + MY_BACKGROUND_DIR;

    /** 自分のイラストが置いてあるディレクトリの名前 */
    public static final String MY_ILLUST_DIR = "UIllust000";

    /** イラストファイル保存場所のフォルダのパス */
    public static final String MY_ILLUST_PATH = FgPathResolver.GetFgmPath(FgPathResolver.FGM_USERDATA_ILLUST) + MY_ILLUST_DIR;

    /** デフォルトアイコンファイルのパス  */
    @SuppressWarnings("checkstyle:linelength")
    public static final String DEFAULT_ICON = java.nio.file.Paths.get(FgPathResolver.Material.getSelectorDir().toString(), "FGW00024.PNG").toString();

    /** クラウド住所録アイコンファイルのパス  */
    @SuppressWarnings("checkstyle:linelength")
    public static final String CLOUD_ADDRESS_ICON = java.nio.file.Paths.get(FgPathResolver.Material.getSelectorDir().toString(), "FGW00103.png").toString();

    /**
     * 相対パス算出用ルートフォルダリスト
     */
    public static List<String> DEFAULT_FOLDERS = Arrays.asList(ADDRESS_PATH,
            CLOUD_ADDRESS_PATH,
            MY_LAYOUT_PATH,
            CLOUD_LAYOUT_PATH,
            MY_BACKGROUND_PATH,
            MY_ILLUST_PATH
    );

    /**
     * Extensions include the leading dot, so they can be appended directly to a base name.
     */
    public static final String EXTENSION_FJL = ".fjl";

    public static final String FGB = ".fgb";

    public static final String PNG = ".png";

    /**
     * These lowercase names match the subfolders used by FgPathResolver.Material, not the
     * capitalized FgPathResolver.SUB_DIR_* names used for user-data folders.
     */
    public static final String SUB_DIR_LAYOUT = "layout";

    public static final String SUB_DIR_BACKGROUND = "background";

    public static final String SUB_DIR_IMAGE = "image";

    /**
     * Joined with EXTERNAL_MATERIAL_DIR to build ICON_DIR, which is the same folder as
     * Material.getSelectorDir().
     */
    public static final String SUB_DIR_SELECTOR = "selector";

    /** 外部素材のルートフォルダ */
    public static final String EXTERNAL_MATERIAL_DIR = FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath();

    /** インストール用一時ファイル保存場所のフォルダのパス */
    public static final String TMP_INSTALL_DIR =
            java.nio.file.Paths.get(FgPathResolver.GetFgmPath(FgPathResolver.FGM_USERDATA_ROOT), ".Tmp", "install").toString();

    /** アイコンディレクトリ */
    @SuppressWarnings("checkstyle:linelength")
    public static final String ICON_DIR = java.nio.file.Paths.get(EXTERNAL_MATERIAL_DIR, SUB_DIR_SELECTOR).toString();

    /** 除外ファイル */
    public static final String EXCLUDE_FILE = ".DS_Store";

    /** 成功 **/
    public static final Integer SUCCESSFUL = 0;

    /** 真っ白な画像ファイル（キャンバス） */
    public static final String CANVAS_WHITEBACKGROUND = "resources/000000000001.png";

    /** 真っ白な画像ファイル（サムネイル） */
    public static final String THUMBNAIL_WHITEBACKGROUND = "resources/000000000002.png";

    /** ビルダーラベル.クラウド住所録選択ダイアログ */
    public static final String BUILDER_LABEL_CLOUD_ADDRESS_BOOK = "クラウド住所録";

    /**
     * Label for the cloud layout dialog, paired with BUILDER_LABEL_CLOUD_ADDRESS_BOOK.
     */
    public static final String BUILDER_LABEL_CLOUD_LAYOUT = "クラウドレイアウト";

    /** クラウドに保存されるデータ数の上限（レイアウト） **/
    public static final Integer MAX_SAVE_CLOUD_LAYOUT_COUNT = 20;

    /** クラウドに保存されるデータ数の上限（住所録） **/
    public static final Integer MAX_SAVE_CLOUD_ADDRESS_COUNT = 10;
}
