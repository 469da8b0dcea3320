/*
 * Builds the paths of the cloud address-book catalog in two layouts, v3.0 and v2.0, under base
 * paths resolved by FgPathResolver, and deletes local cloud data. The directory getters create a
 * missing directory with mkdirs before returning it. The file-list getters only build the File or
 * path and create nothing. cleanupCloudDirectories empties three locations: the CLOUD_ADDRESS_PATH
 * folder, the v3.0 list directory, and the v3.0 temp folder. None of the v2.0 locations are
 * touched by it.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.File;
import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;

import org.apache.commons.io.FileUtils;

public class CloudAddressBookAssetsManager {

    private static final String CLOUD_ADDRESS_LIST_DIR_PATH = FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Address" + File.separator + "v3.0";
    private static final String CLOUD_ADDRESS_LIST_DIR_PATH_V2 = FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG") + "Address" + File.separator + "v2.0";
    /**
     * The RecordList directory sits inside the v3.0 list directory, so clearing that directory
     * also removes the records.
     */
    private static final String CLOUD_ADDRESS_RECORDS_DIR_PATH = CLOUD_ADDRESS_LIST_DIR_PATH + File.separator + "RecordList";
    private static final String CLOUD_ADDRESS_RECORDS_DIR_PATH_V2 = CLOUD_ADDRESS_LIST_DIR_PATH_V2 + File.separator + "RecordList";
    private static final String CLOUD_ADDRESS_FILE_LIST_FILE_PATH = CLOUD_ADDRESS_LIST_DIR_PATH + File.separator + "FileList_addresslist.xml";
    private static final String CLOUD_ADDRESS_FILE_LIST_FILE_PATH_V2 = CLOUD_ADDRESS_LIST_DIR_PATH_V2 + File.separator + "FileList_addresslist.xml";
    /**
     * Unlike the other directory constants, the temp Records paths end with a separator.
     */
    private static final String CLOUD_ADDRESS_BOOK_TEMP_RECORDS_DIR = FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG_TEMP") + File.separator + "CloudAddressBook" + File.separator + "v3.0" + File.separator + "Records" + File.separator;
    private static final String CLOUD_ADDRESS_BOOK_TEMP_RECORDS_DIR_V2 = FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG_TEMP") + File.separator + "CloudAddressBook" + File.separator + "v2.0" + File.separator + "Records" + File.separator;

    /**
     * The returned File points at the path whether or not mkdirs succeeded, because the result of
     * mkdirs is not checked.
     */
    public static File getCloudAddressListDir() {
        File oRet = new File( CLOUD_ADDRESS_LIST_DIR_PATH );
        if ( !oRet.exists() ) {
            oRet.mkdirs();
        }

        return oRet;
    }

    public static File getOldCloudAddressListDirV2() {
        File oRet = new File( CLOUD_ADDRESS_LIST_DIR_PATH_V2 );
        if ( !oRet.exists() ) {
            oRet.mkdirs();
        }

        return oRet;
    }

    public static File getCloudAddressRecordListDir() {
        File oRet = new File( CLOUD_ADDRESS_RECORDS_DIR_PATH );
        if ( !oRet.exists() ) {
            oRet.mkdirs();
        }

        return oRet;
    }

    public static File getOldCloudAddressRecordListDirV2() {
        File oRet = new File( CLOUD_ADDRESS_RECORDS_DIR_PATH_V2 );
        if ( !oRet.exists() ) {
            oRet.mkdirs();
        }

        return oRet;
    }

    /**
     * Neither the file nor its parent directory is created here, so callers must check exists()
     * themselves.
     */
    public static File getCloudAddressFileListFile() {
        return new File( CLOUD_ADDRESS_FILE_LIST_FILE_PATH );
    }

    public static File getOldCloudAddressFileListFileV2() {
        return new File( CLOUD_ADDRESS_FILE_LIST_FILE_PATH_V2 );
    }

    public static String getCloudAddressFileListFilePath() {
        return CLOUD_ADDRESS_FILE_LIST_FILE_PATH;
    }

    public static String getOldCloudAddressFileListFilePathV2() {
        return CLOUD_ADDRESS_FILE_LIST_FILE_PATH_V2;
    }

    public static File getCloudAddressBookRecordFilesTempDir() {
        File oRet = new File( CLOUD_ADDRESS_BOOK_TEMP_RECORDS_DIR );
        if ( !oRet.exists() ) {
            oRet.mkdirs();
        }

        return oRet;
    }

    public static File getOldCloudAddressBookRecordFilesTempDirV2() {
        File oRet = new File(CLOUD_ADDRESS_BOOK_TEMP_RECORDS_DIR_V2);
        if (!oRet.exists()) {
            oRet.mkdirs();
        }

        return oRet;
    }

    /**
     * Removal uses FileUtils.deleteQuietly, which deletes directories recursively and swallows
     * failures. A partial cleanup therefore reports nothing.
     */
    public static void cleanupCloudDirectories() {

        File oAsset = new File( FgSystemConstant.CLOUD_ADDRESS_PATH );
        if ( oAsset.exists() ) {
            // listFiles returns null when the path is not a directory or cannot be read. An empty
            // array replaces null so the stream simply does nothing.
            Arrays.stream( Optional.ofNullable(oAsset.listFiles()).orElse( new File[0] ) )
            .forEach( file -> {
                FgLogger.v( () -> String.format("removing... %s", file.getAbsolutePath()) );
                // Entries matching either preset pattern are kept. For example, "a.c" matches
                // ".*\.c", and "a.c1.png" matches ".*\.c.\.png" because the dot between "c" and
                // "\." accepts any single character. "a.png" matches neither and is deleted.
                if ( !PRESET_LAYOUT_DIR_SUFFIX_PATTERN.matcher(file.getName()).matches() && !PRESET_LAYOUT_PREV_IMG_SUFFIX_PATTERN.matcher(file.getName()).matches() ) {
                    FileUtils.deleteQuietly(file);
                }
            });
        }

        // getCloudAddressListDir recreates the directory if it is missing, so this check passes
        // and only the directory's contents are deleted.
        File oFileList = getCloudAddressListDir();
        if ( oFileList.exists() ) {
            Arrays.stream(Optional.ofNullable(oFileList.listFiles()).orElse(new File[0]))
                    .forEach(file -> {
                        FgLogger.v(() -> String.format("removing... %s", file.getAbsolutePath()));
                        FileUtils.deleteQuietly(file);
                    });
        }

        // The loop lists the parent of the Records folder, which is the v3.0 temp folder. The
        // Records folder itself and its siblings are therefore deleted too.
        File oRecord = getCloudAddressBookRecordFilesTempDir();
        if ( oRecord.exists() ) {
            Arrays.stream( Optional.ofNullable(oRecord.getParentFile().listFiles()).orElse(new File[0]))
                    .forEach( file -> {
                        FgLogger.v( () -> String.format("removing... %s", file.getAbsolutePath()) );
                        FileUtils.deleteQuietly(file);
                    });
        }
    }

    /**
     * These patterns are declared after the method but are static constants, so they are
     * initialized before any call can reach it.
     */
    private static final Pattern PRESET_LAYOUT_DIR_SUFFIX_PATTERN = Pattern.compile(".*\\.c");
    private static final Pattern PRESET_LAYOUT_PREV_IMG_SUFFIX_PATTERN = Pattern.compile(".*\\.c.\\.png");
}
