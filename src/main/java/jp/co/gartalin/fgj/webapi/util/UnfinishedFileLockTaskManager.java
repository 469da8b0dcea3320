/*
 * Persists pending file lock release tasks as a string list in user preferences, one line per lock
 * file type holding that type's file names. register and unregister each rebuild the whole map
 * through restore, change one type's list, and write every line back before saving, so the stored
 * list is replaced as a whole on each call. restore parses the lines back into a map, and
 * isRegister looks a name up in a freshly restored map.
 */
package jp.co.gartalin.fgj.webapi.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgUserConfigurationPreferences;
import jp.co.gartalin.fgj.webapi.request.LockFileType;

import org.apache.commons.lang3.StringUtils;

/**
 * 未完了のファイルロック解除タスクをユーザー設定ファイルに保存・管理するクラス
 * 
 */
public class UnfinishedFileLockTaskManager {

    /**
     * 未完了のクラウドアクセスリスト保存キー
     */
    private static final String UNFINISHED_CLOUD_TASK_LIST = "unfinished_cloud_task_list";

    /**
     * キーと値の間を分けるのに使う文字列
     */
    private static final String KEY_VALUE_SEPARATOR = "+++";

    /**
     * 複数の値を保存する際に値の間に使う文字列
     */
    private static final String VALUES_SEPARATOR = ":::";

    /**
     * テスト用メインメソッド
     *
     * @param args
     */
    public static void main(String... args) {

        // Test run: it removes the stored list both before and after, so running it erases any
        // pending tasks saved under that key.
        System.out.println("----------------------------------------------------------------------------------");

        // クリア
        FgUserConfigurationPreferences.getInstance().remove(UNFINISHED_CLOUD_TASK_LIST);
        // 登録
        register(LockFileType.ADDRESS_LIST, "aaaa");
        // 取得
        UnfinishedFileLockTaskManager.restore().forEach((type, list) -> {
            System.out.println("lockFileType=" + type.toString());
            for (String fileName : list) {
                System.out.println("\t" + fileName);
            }
        });

        // クリア
        FgUserConfigurationPreferences.getInstance().remove(UNFINISHED_CLOUD_TASK_LIST);

        System.out.println("----------------------------------------------------------------------------------");
    }

    /**
     * 未完了のファイルロックタスクをマップに登録する。
     *
     * @param fileType
     * @param fileName
     */
    public static void register(LockFileType fileType, String fileName) {
        // Calls with no type or with an empty file name change nothing.
        if (fileType == null || StringUtils.isEmpty(fileName)) {
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        HashMap<LockFileType, ArrayList<String>> saved = restore();

        // A type with no saved line starts from an empty list, which the put below then adds to
        // the map.
        final ArrayList<String> currentTypeLockingList = Optional.ofNullable(saved.get(fileType)).orElse(new ArrayList<>());

        // 重複チェック
        if (!currentTypeLockingList.contains(fileName)) {
            // Names are kept unique per type, so registering the same file twice stores it once.
            currentTypeLockingList.add(fileName);
        }
        // 他の種類の登録済みタスクも含めて保存し直す
        saved.put(fileType, currentTypeLockingList);
        // Example: a type whose param value is P, holding the files a and b, is written as
        // P+++a:::b.
        saved.forEach((type, files) -> list.add(createSaveValue(type, files)));

        final FgUserConfigurationPreferences pref = FgUserConfigurationPreferences.getInstance();
        pref.putStringList(UNFINISHED_CLOUD_TASK_LIST, list);
        pref.savePermanently();
    }

    /**
     * 未完了のタスクリストを復元する
     *
     * @return
     */
    public static synchronized HashMap<LockFileType, ArrayList<String>> restore() {

        final FgUserConfigurationPreferences pref = FgUserConfigurationPreferences.getInstance();

        final HashMap<LockFileType, ArrayList<String>> taskMap = new HashMap<>();

        Optional.ofNullable(pref.getStringList(UNFINISHED_CLOUD_TASK_LIST)).orElse(new ArrayList<>()).forEach(taskValue -> {

            FgLogger.v(() -> "TASK VALUE = " + taskValue);
            // The separators are matched as whole strings. Type values and file names containing
            // "+++" or ":::" do not survive a save and restore.
            String[] valueSet = StringUtils.splitByWholeSeparator(taskValue, KEY_VALUE_SEPARATOR);
            // Lines that do not split into exactly a type part and a file part are dropped without
            // notice.
            if (valueSet.length != 2) {
                return;
            }

            final LockFileType fileType = LockFileType.getParamByVaue(valueSet[0]);

            // Lines whose type value getParamByVaue does not map to a type are dropped as well.
            if (fileType == null) {
                return;
            }
            final String[] files = StringUtils.splitByWholeSeparator(valueSet[1], VALUES_SEPARATOR);
            final ArrayList<String> fileList = new ArrayList<>(Arrays.asList(files));
            // If two lines carry the same type, the later line replaces the earlier one in the
            // map.
            taskMap.put(fileType, fileList);

        });

        return taskMap;
    }

    /**
     * ロックを解除した際に未完了ファイルロックタスクMAPからロック解除タスクを削除する
     *
     * @param fileType
     * @param fileName
     */
    public static void unregister(LockFileType fileType, String fileName) {

        final ArrayList<String> newSaveList = new ArrayList<>();
        final HashMap<LockFileType, ArrayList<String>> map = restore();

        // Every type other than the given one is written back unchanged, as is the given type when
        // it does not hold the file name.
        map.entrySet().forEach(entry -> {
            if (entry.getKey() != fileType) {
                newSaveList.add(createSaveValue(entry.getKey(), entry.getValue()));
                return;
            }

            if (!entry.getValue().contains(fileName)) {
                newSaveList.add(createSaveValue(entry.getKey(), entry.getValue()));
                return;
            }

            // フィルタして出来た新リスト
            final ArrayList<String> filesCategorizedByFileType = new ArrayList<>();
            filesCategorizedByFileType.addAll(entry.getValue());

            // Only the first match is removed; register keeps names unique, so that is normally
            // the only one.
            int indexSameFileName = entry.getValue().indexOf(fileName);
            if (indexSameFileName != -1) {
                filesCategorizedByFileType.remove(indexSameFileName);
            }
            // A type left with no files gets no line, so it disappears from the stored list.
            if (filesCategorizedByFileType.size() > 0) {
                newSaveList.add(createSaveValue(entry.getKey(), filesCategorizedByFileType));
            }

        });

        // 新リストを保存
        final FgUserConfigurationPreferences pref = FgUserConfigurationPreferences.getInstance();
        // The rebuilt list replaces the stored one even when nothing was removed.
        pref.putStringList(UNFINISHED_CLOUD_TASK_LIST, newSaveList);
        pref.savePermanently();
    }

    /**
     * 保存用のデータを作成する。
     *
     * @param fileType
     * @param fileNames
     * @return
     */
    private static String createSaveValue(LockFileType fileType, ArrayList<String> fileNames) {
        return fileType.getParamValue() + KEY_VALUE_SEPARATOR + StringUtils.join(fileNames, VALUES_SEPARATOR);
    }

    /**
     * 未完了タスクMAPに指定のロックタスクが登録されているか確認する
     * 
     * @param type
     * @param fileName
     * @return
     */
    public static boolean isRegister(LockFileType type, String fileName) {

        // Reads the stored list on each call, so the answer reflects changes made by register and
        // unregister.
        final HashMap<LockFileType, ArrayList<String>> unLockedFileMap = restore();

        if (unLockedFileMap == null) {
            return false;
        }

        final ArrayList<String> unLockedFileList = unLockedFileMap.get(type);

        if (unLockedFileList == null) {
            return false;
        }

        return unLockedFileList.contains(fileName);
    }

}
