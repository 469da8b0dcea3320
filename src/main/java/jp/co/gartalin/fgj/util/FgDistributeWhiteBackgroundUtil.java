/*
 * Copies a bundled PNG from the resources folder under the working directory into destPath,
 * skipping the copy when a file of that name already exists there. A failed copy is only logged.
 */
package jp.co.gartalin.fgj.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FgDistributeWhiteBackgroundUtil {

    public static void distributeBackground(final String destPath) {
        final File emptyMaster = new File("resources/000000000002.png");
        final File emptyFile = new File(destPath+"/"+emptyMaster.getName());
        try {
            if (!emptyFile.exists()) {
                FileUtils.copyFile(emptyMaster, emptyFile);
            }
        } catch (IOException e) {
            FgLogger.e("ERROR", e);
        }
    }
}
