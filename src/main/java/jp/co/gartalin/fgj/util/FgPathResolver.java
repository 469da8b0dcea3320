/*
 * Maps path-kind keys to folder paths under the user's home directory or the working directory,
 * and finds the external material folder. GetFgmPath rebuilds its path from system properties on
 * every call, and the product's trial flag chooses between two hidden settings folders. The nested
 * Material class resolves its root only once, in a static initializer: in development mode it uses
 * a folder under the home directory, and otherwise it uses a class path entry that matches an
 * application-folder pattern. Every Material getter derives a subfolder from that shared root, so
 * the first use of Material can fail if no class path entry matches.
 */
package jp.co.gartalin.fgj.util;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FgPathResolver {

    /** サービス利用に伴う個人情報を保存するフォルダ(Illust) */
    public static final String FGM_USERDATA_ILLUST = "FGM_USERDATA_ILLUST";

    /** サービス利用に伴う個人情報を保存するフォルダ(一時保管) */
    public static final String FGM_USERDATA_TEMP = "FGM_USERDATA_TEMP";

    /** サービス利用に伴う個人情報を保存するフォルダ(Background) */
    public static final String FGM_USERDATA_BACKGROUND = "FGM_USERDATA_BACKGROUND";

    /** サービス利用に伴う個人情報を保存するフォルダ(Layout) */
    public static final String FGM_USERDATA_LAYOUT = "FGM_USERDATA_LAYOUT";

    /** サービス利用に伴う個人情報を保存するフォルダ(Address) */
    public static final String FGM_USERDATA_ADDRESS = "FGM_USERDATA_ADDRESS";

    /** 製品固有の各種設定を保存するフォルダ */
    public static final String FGM_PROPERTY_ROOT = "FGM_PROPERTY_ROOT";

    /** サービス利用に伴う個人情報を保存するフォルダ(*) */
    public static final String FGM_USERDATA_ROOT = "FGM_USERDATA_ROOT";

    /** 製品ファイルの配布されたフォルダ（リソースフォルダ含む） */
    public static final String FGM_CONTENTS_ROOT = "FGM_CONTENTS_ROOT";

    /** 製品ファイルの配布されたフォルダ（リソースフォルダ含まず） */
    public static final String FGM_ROOT = "FGM_ROOT";

    /**  リソースフォルダ */
    public static final String FGM_RESOURCES = "FGM_RESOURCES";

    /** アカウント設定設定ファイル保存用フォルダ */
    public static final String FGM_USER_CONF_PREFERENCES = "FGM_USER_CONF_PREFERENCES";

    /** アカウント設定固有ファイル保存用フォルダ */
    public static final String FGM_USER_TRANSACTION_PREFERENCES = "FGM_USER_TRANSACTION_PREFERENCES";

    /** クラウドコンテンツ（住所録・レイアウトのカタログ）保存フォルダ */
    public static final String FGM_CLOUD_SERVICES_CATALOG = "FGM_CLOUD_SERVICES_CATALOG";

    /** クラウドコンテンツ（住所録・レイアウトのカタログ一時保管）保存フォルダ */
    public static final String FGM_CLOUD_SERVICES_CATALOG_TEMP = "FGM_CLOUD_SERVICES_CATALOG_TEMP";

    /** レイアウトパス名 */
    public static final String SUB_DIR_LAYOUT = "Layout";

    /** 背景画像パス名 */
    public static final String SUB_DIR_BACKGROUND = "Background";

    /** イラストパス名 */
    public static final String SUB_DIR_ILLUST = "Illust";

    /** 住所録パス名 */
    public static final String SUB_DIR_ADDRESSBOOK = "AddressBook";

    /**
     * 各種パス名
     */
    public @interface FgmPathKind {
    }

    /**
     * Returns the working directory plus a separator only on macOS and an empty string on any
     * other platform, so a caller that prepends it gets a relative path elsewhere; with user.dir
     * "/App" it gives "/App/".
     */
    public static String getRootPath() {
        String result = "";
        if (PlatformUtils.isMacOSX()) {
            result = System.getProperty("user.dir") + File.separator;
        }
        return result;
    }

    /**
     * Follows the same platform rule as getRootPath, unlike GetFgmPath(FGM_CONTENTS_ROOT), which
     * returns the working directory on every platform.
     */
    public static String getContentsRoot() {
        String result = "";
        if (PlatformUtils.isMacOSX()) {
            result = System.getProperty("user.dir") + File.separator;
        }
        return result;
    }

    /**
     * Builds the same folder as GetFgmPath(FGM_USERDATA_ROOT) on every platform, ending in
     * File.separator.
     */
    public static String getUserDataRoot() {
        String result = "";
        result = System.getProperty("user.home") + File.separator + "筆ぐるめ" + File.separator;
        return result;
    }

    /**
     * Maps a path-kind key to a folder path ending in File.separator. For example,
     * FGM_USERDATA_LAYOUT with user.home "/Users/a" gives "/Users/a/<user data folder>/Layout/". A
     * key no case matches leaves result empty, so only File.separator is returned. FGM_ROOT and
     * FGM_CONTENTS_ROOT are the working directory on every platform. A null key throws
     * NullPointerException from the String switch.
     */
    public static String GetFgmPath(@FgmPathKind String pathName) {

        String result = "";

        // There is no default branch, so an unmatched key leaves result as the empty string set
        // above.
        switch (pathName) {
            case FGM_USERDATA_ROOT:
                result = java.nio.file.Paths.get(System.getProperty("user.home"), "筆ぐるめ").toString();
                break;
            case FGM_ROOT:
                result = System.getProperty("user.dir");
                break;
            case FGM_CONTENTS_ROOT:
                result = System.getProperty("user.dir");
                break;
            case FGM_USERDATA_ADDRESS:
                result = java.nio.file.Paths.get(System.getProperty("user.home"), "筆ぐるめ", "Address").toString();
                break;
            case FGM_USERDATA_BACKGROUND:
                result = java.nio.file.Paths.get(System.getProperty("user.home"), "筆ぐるめ", "Background").toString();
                break;
            case FGM_USERDATA_LAYOUT:
                result = java.nio.file.Paths.get(System.getProperty("user.home"), "筆ぐるめ", "Layout").toString();
                break;
            case FGM_USERDATA_ILLUST:
                result = java.nio.file.Paths.get(System.getProperty("user.home"), "筆ぐるめ", "Illust").toString();
                break;
            case FGM_USERDATA_TEMP:
                // FGM_USERDATA_TEMP and FGM_CLOUD_SERVICES_CATALOG_TEMP both resolve to this same
                // ".Tmp" folder, so their files share one directory.
                result = java.nio.file.Paths.get(System.getProperty("user.home"), "筆ぐるめ", ".Tmp").toString();
                break;
            case FGM_PROPERTY_ROOT:
                // The trial flag is read from the CheckProduct singleton on each call, so trial
                // and full installs keep their settings, Config, Transaction and Catalog folders
                // under separate hidden roots.
                if (CheckProduct.getInstance().isTrial()) {
                    result = java.nio.file.Paths.get(System.getProperty("user.home"), ".fudegurume.v2.2trial").toString();
                } else {
                    result = java.nio.file.Paths.get(System.getProperty("user.home"), ".fudegurume.v2.2").toString();
                }
                break;
            case FGM_RESOURCES:
                // Resources are resolved against the working directory, not the user-data folder,
                // so the result depends on where the process was started.
                result = java.nio.file.Paths.get(System.getProperty("user.dir"), "resources").toString();
                break;
            case FGM_USER_CONF_PREFERENCES:
                if (CheckProduct.getInstance().isTrial()) {
                    result = java.nio.file.Paths.get(System.getProperty("user.home"), ".fudegurume.v2.2trial", "Config").toString();
                } else {
                    result = java.nio.file.Paths.get(System.getProperty("user.home"), ".fudegurume.v2.2", "Config").toString();
                }
                break;
            case FGM_USER_TRANSACTION_PREFERENCES:
                if (CheckProduct.getInstance().isTrial()) {
                    result = java.nio.file.Paths.get(System.getProperty("user.home"), ".fudegurume.v2.2trial", "Transaction").toString();
                } else {
                    result = java.nio.file.Paths.get(System.getProperty("user.home"), ".fudegurume.v2.2", "Transaction").toString();
                }
                break;
            case FGM_CLOUD_SERVICES_CATALOG:
                if (CheckProduct.getInstance().isTrial()) {
                    result = java.nio.file.Paths.get(System.getProperty("user.home"), ".fudegurume.v2.2trial", "Catalog").toString();
                } else {
                    result = java.nio.file.Paths.get(System.getProperty("user.home"), ".fudegurume.v2.2", "Catalog").toString();
                }
                break;
            case FGM_CLOUD_SERVICES_CATALOG_TEMP:
                result = java.nio.file.Paths.get(System.getProperty("user.home"), "筆ぐるめ", ".Tmp").toString();
                break;
        }

        // Paths.toString gives no trailing separator, so one is appended here; callers such as
        // FgSystemConstant add a folder name directly to the result.
        return result + File.separator;
    }
    /**
     * 素材フォルダの絶対パスを返す
     */
    public static class Material {

		/**
		 * Matches a class path entry for fgj.jar under Contents/Java somewhere below a folder
		 * directly inside /Applications; group 1 keeps that folder with its trailing slash, so
		 * "/Applications/X/Y.app/Contents/Java/fgj.jar" gives "/Applications/X/".
		 */
		private static final Pattern FGM_APP_PATH_PATTERN = Pattern.compile("^(/Applications/[^/]*/).*/Contents/Java/fgj\\.jar$");

		/**
		 * Set once by the static block below and read by every getter; it is not reassigned
		 * afterwards.
		 */
		private static File sExternalMaterialDirectory;

		static {
			// In development mode the folder is placed under the home directory and created if it
			// is missing, so the getters below work without an installed application.
			if(FgEnvironmentUtils.isDevelopmentMode()) {
				sExternalMaterialDirectory = new File(
						java.nio.file.Paths.get(System.getProperty("user.home"), "筆ぐるめ_debugger_generated", "筆ぐるめ素材").toString()
						);
				if(!sExternalMaterialDirectory.exists()) {
					sExternalMaterialDirectory.mkdirs();
				}
			} else {
				String classPathStr = System.getProperty("java.class.path");
				// The class path is split on ":" and the first entry that matches the pattern is
				// used; any later matching entries are ignored.
				Optional<String> jPathOpt = Arrays.stream(StringUtils.split(classPathStr, ":"))
						.filter(line -> FGM_APP_PATH_PATTERN.matcher(line).matches())
						.findFirst();
				String jPath = jPathOpt.orElse(null);
				// Throwing here fails the static initializer, so the first use of Material raises
				// ExceptionInInitializerError and later uses raise NoClassDefFoundError.
				if(StringUtils.isEmpty(jPath)) {
					throw new IllegalStateException("実行パスが不正の可能性");
				}

				Matcher jPathMatcher = FGM_APP_PATH_PATTERN.matcher(jPath);
				// matches() must run before group() can be read; it succeeds because jPath already
				// passed the same pattern in the filter.
				jPathMatcher.matches();
				String fgmPath = jPathMatcher.group(1);

				// In production the material folder sits inside the matched application folder,
				// for example "/Applications/X/" plus the fixed folder name; unlike the
				// development branch, it is not created here.
				sExternalMaterialDirectory = java.nio.file.Paths.get(
						fgmPath,
						"筆ぐるめ素材").toFile();
			}
		}

       
        /**
         * Returns the shared root resolved at class load; in production it is not checked for
         * existence.
         */
        public static File getMaterialRootDirectory() {

        	return sExternalMaterialDirectory;
        }

        /**
         * Each getter builds a new File each time, joining the root's absolute path with a fixed
         * lowercase subfolder name; nothing is created or checked.
         */
        public static File getSelectorDir() {
        	return new File(
        			java.nio.file.Paths.get(
                			Material.getMaterialRootDirectory().getAbsolutePath(),
                			"selector"
                			).toString()
        			);
        }

        /**
         * Resolves to the same "layout" subfolder as getLayoutDir.
         */
        public static File getPresetLayoutDir() {
        	return new File(
        			java.nio.file.Paths.get(
                			Material.getMaterialRootDirectory().getAbsolutePath(),
                			"layout"
                			).toString()
        			);
        }

        public static File getPaperDir() {
            return new File(
                    java.nio.file.Paths.get(
                            Material.getMaterialRootDirectory().getAbsolutePath(),
                            "paper"
                    ).toString()
            );
        }

        public static File getImageDir() {
            return new File(
                    java.nio.file.Paths.get(
                            Material.getMaterialRootDirectory().getAbsolutePath(),
                            "image"
                    ).toString()
            );
        }

        public static File getAddressBookIconDir() {
            return new File(
                    java.nio.file.Paths.get(
                            Material.getMaterialRootDirectory().getAbsolutePath(),
                            "addressbookicon"
                    ).toString()
            );
        }

        public static File getBackgroundDir() {
            return new File(
                    java.nio.file.Paths.get(
                            Material.getMaterialRootDirectory().getAbsolutePath(),
                            "background"
                    ).toString()
            );
        }

        public static File getLayoutDir() {
            return new File(
                    java.nio.file.Paths.get(
                            Material.getMaterialRootDirectory().getAbsolutePath(),
                            "layout"
                    ).toString()
            );
        }

    }
}
