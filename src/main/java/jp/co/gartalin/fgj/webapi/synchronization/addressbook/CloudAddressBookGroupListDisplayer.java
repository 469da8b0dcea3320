/*
 * Brings the locally cached cloud address books in line with the server's file list. The whole
 * sync lives in a single FutureTask. syncAndDisplay stores the main window and starts a
 * cancellable worker, whose background task wraps that FutureTask in a jdeferred promise, runs it
 * on the worker thread, waits for it and rethrows any recorded Exception. The sync may first run a
 * one-time conversion, then checks the server clock against the local clock and downloads the
 * server list. It compares that list by file name with the copy saved on disk, then creates,
 * deletes or recreates local database files, possibly moving excess unshared books to other
 * groups. On success it writes the fresh list to disk as the baseline for the next run.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import jp.co.gartalin.fgj.FgGlobalSetting;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorBuilder;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.command.FgjCloseDB;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.convert.RecordEditUtil;
import jp.co.gartalin.fgj.webapi.data.WFgAddress;
import jp.co.gartalin.fgj.webapi.data.WFgAddressList;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceTimeLargeDifferenceException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;
import jp.co.gartalin.fgj.webapi.request.FgDownloadFileListRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetTimeRequest;
import jp.co.gartalin.fgj.webapi.response.FgGetTimeResponse;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelUnlockFilesModule;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.worker.AbsFgPlainWorker;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;

/**
 * クラウド住所録表示
 *
 */
public class CloudAddressBookGroupListDisplayer {

    // fja:ファイルのデータベースインスタンス
    private IFgjDB mDatabaseAdapter = new FgjDBNativeAdapter();

    /**
     * Main window, set only by syncAndDisplay before the worker starts; the task reads it for the
     * converter, the open database, the chooser and as dialog parent, so it must not be null when
     * the task runs.
     */
    private FgMain mMain;

    /**
     * クラウドで共有されている台帳数.
     */
    private int sharedAddressBookCount = 0;

    /** バックグラウンド処理（クラウド住所録同期処理） */
    private FutureTask<Void> mFutureTask = new FutureTask<>(new Callable<Void>() {

        // Runs on the worker thread through mFutureTask.run(). Any exception thrown here,
        // including a cancelled group choice, ends the sync before the file list is saved, so the
        // next run compares against the old baseline again.
        @Override
        public Void call() throws Exception {

            FgLogger.v(() -> "progress...");
            FgLogger.v(() -> "CloudAddressBookGroupListDisplayer#futureTask() called.");

            // -----------------------------------------------------
            // 住所録変換処理起動チェック.
            // 本処理は住所録機能の大型アップデートで一度だけ行われる処理.
            // -----------------------------------------------------
            if (Boolean.valueOf(FgGlobalSetting.getEnvironment("RunCloudAddressConvert"))) {

                // The dialog is modal and blocks the sync until the user answers.
                int ret = JOptionPane.showConfirmDialog(null,
                        "旧バージョンのクラウド住所録から住所録データを移行しますか？\n\n" +
                        "旧バージョンの筆ぐるめでクラウド住所録機能を使用していたお客様はこの処理を実行してください。",
                        "筆ぐるめ", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                // Only a Yes answer runs the conversion and switches the API version. The flag is
                // set to false after either answer, so the question is asked once. If the
                // conversion throws, the flag stays true and the question returns next time.
                if (ret == JOptionPane.YES_OPTION) {
                    CloudAddressBookConverter cloudAddressBookConverter = new CloudAddressBookConverter(mMain);
                    cloudAddressBookConverter.doAddressBookConvert();

                    // WebApiのAPIバージョンを変更
                    // 以降のAPIリクエスト時のAPIバージョン値が"v3.0"となる.
                    // ここでの呼び出しはAPIバージョンが"v2.x"の状態にて
                    // 住所録変換処理が行えた場合にのみ行う.
                    AbsFgRequestBase.SetApiVersion("v3.0");
                }

                // 住所録変換処理チェック値を更新(falseへ).
                FgGlobalSetting.setEnvironment("RunCloudAddressConvert", "false");
            }


            // ---------------------------------
            // 時間差チェック
            // ---------------------------------
            Date cloudServerTime = getCloudServerTime();
            // A null time means the server time could not be obtained, and it is treated as the
            // service being unavailable.
            if (cloudServerTime == null) {
                // クラウドサービスの結果が取得できなかった場合にはエラー
                throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
            }

            long currentTimeMillis = System.currentTimeMillis();
            // Absolute difference in milliseconds, so a fast or slow local clock counts the same
            // way. For example, server 1,000,000 and local 1,003,000 gives 3,000, which is then
            // compared with the tolerance using >=.
            long difference = Math.abs(cloudServerTime.getTime() - currentTimeMillis);
            FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
                    cloudServerTime.getTime(),
                    cloudServerTime.toString(),
                    currentTimeMillis,
                    new Date(currentTimeMillis),
                    difference,
                    FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE));

            // クラウドサービスの状態比較と更新に時間差フラグの参照が必要になるので事前に時間差情報を保持する
            // 一定時間以上の差が発生していたらWebAPI例外が発生
            if (difference >= FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {

                // The difference flag must be stored before the availability state is recomputed,
                // because that update reads it. Both branches keep this order.
                ApiSession.setCloudServerDifferenceState(true); // 時間差状態を保持
                ApiSession.updateCloudServiceAvailableState(); // クラウドサービスの状態を値を時間差状態を更新

                // Thrown after the state update, so other code already sees the service as
                // unavailable when this exception reaches the worker.
                throw new CloudServiceTimeLargeDifferenceException(cloudServerTime.getTime());
            } else {
                ApiSession.setCloudServerDifferenceState(false); // 時間差状態を保持
                // Clearing the flag on success lets a later sync restore availability after an
                // earlier time mismatch.
                ApiSession.updateCloudServiceAvailableState(); // クラウドサービスの状態を値を時間差状態を更新
            }


            // 現在ローカルストレージ上に保存されている住所録の一覧
            String cloudAddressBookPath = CloudAddressBookAssetsManager.getCloudAddressFileListFilePath();
            // Path of the saved copy of the last received server list. It is the baseline for the
            // Add, Keep and Remove decisions below.
            FgLogger.v(() -> new StringBuilder().append("cloudAddressBookPath=").append(cloudAddressBookPath).toString());

            //ローカルストレージに保存する住所録一覧ファイル
            File stockedCloudAddressFileListFile = new File(cloudAddressBookPath);
            // Only the parent directories are created here. The list file itself is written at the
            // end of a successful sync, so on a first run it is still absent and every server
            // entry counts as Add.
            if (!stockedCloudAddressFileListFile.exists()) {
                // 無かったら親ディレクトリを作る
                FgLogger.v(() -> "cloud address file list File not exists. new create.");
                if (!stockedCloudAddressFileListFile.getParentFile().exists()) {
                    stockedCloudAddressFileListFile.getParentFile().mkdirs();
                }
            }

            // サーバ上の住所録ファイルの一覧を取得要求
            FgDownloadFileListRequest fileListDownloadRequest
                    = new FgDownloadFileListRequest(ApiSession.getToken(), FgDownloadFileListRequest.ListType.ADDRESS_LIST, "FileList_addresslist.xml");

            // The list request is set to version v3.0 whether or not the conversion above ran.
            FgDownloadFileListRequest.SetApiVersion("v3.0");

            // リクエスト&レスポンス取得
            WebApiController webApiController = new WebApiController();
            // Parsed server list. Its entries drive all file changes below, and the whole list is
            // saved to disk at the end.
            WFgAddressList justReceivedAddressList
                    = webApiController.getXmlResponse(fileListDownloadRequest, WFgAddressList.class);

            // 住所録が1つ以上ある場合の処理
            if (justReceivedAddressList.getAddresses().size() > 0) {
                // アセット上に保存されたファイルの保存先となるディレクトリ
                File cloudAddressBookFileDirectory = new File(FgSystemConstant.CLOUD_ADDRESS_PATH);

                // クラウド住所録の状態を保持する Map<今取得したクラウド住所録，変更区分>
                HashMap<WFgAddress, ChangeStatus> cloudOrderSheetMap = new HashMap<>();

                // 新しく取得したクラウド住所録のMap
                HashMap<String, WFgAddress> freshAddressListMap = new HashMap<>();
                // Keyed by server file name, so two entries with the same name collapse into one,
                // and the later one wins.
                justReceivedAddressList.getAddresses().forEach(addressElement -> freshAddressListMap.put(addressElement.getFileName(), addressElement));

                // 現在ローカルストレージ上に保存されている住所録の一覧
                if (!stockedCloudAddressFileListFile.exists()) {
                    // 新規追加分
                    justReceivedAddressList.getAddresses().forEach(addressElement -> cloudOrderSheetMap.put(addressElement, ChangeStatus.Add));
                } else {
                    // 現在ローカルストレージ上に保存されている住所録の一覧
                    WFgAddressList stockedAddressList = new WFgAddressList();
                    // Rebuilds the previous server list from the saved XML so it can be compared
                    // by file name.
                    stockedAddressList.parse(FgXmlUtils.toXmlDocument(stockedCloudAddressFileListFile));

                    //ローカルストレージから復元した住所録のMapを作成
                    HashMap<String, WFgAddress> stockedAddressListMap = new HashMap<>();
                    stockedAddressList.getAddresses().forEach(stockedAddress -> stockedAddressListMap.put(stockedAddress.getFileName(), stockedAddress));

                    // Both branches add one, so the count is the number of fresh entries. For
                    // example, 5 fresh and 3 stored with 2 shared names gives 5.
                    freshAddressListMap.forEach((key, addressElement) -> {
                        // A name present in both lists is Keep and a name only on the server is
                        // Add. Removing each matched key leaves only names that exist solely in
                        // the stored list.
                        if (stockedAddressListMap.containsKey(key)) {
                            // 前回取得した住所録のファイル名と一致 > 維持
                            cloudOrderSheetMap.put(addressElement, ChangeStatus.Keep);

                            // The counter was reset to zero in the background task before this
                            // run. Here it is set only when a stored list exists, and
                            // checkExcessAddressBook reads it straight after this loop.
                            sharedAddressBookCount++;
                        } else {
                            // 前回取得した住所録のファイル名と不一致 > 新規追加
                            cloudOrderSheetMap.put(addressElement, ChangeStatus.Add);

                            sharedAddressBookCount++;
                        }
                        // 処理済みのアドレス帳一覧Mapからは削除
                        stockedAddressListMap.remove(key);
                    });

                    // 上記の比較の結果残ったstockedAddressListMapの住所録は、前回取得には存在したが、
                    // 今回の取得結果には存在しない住所録ファイル > 削除
                    stockedAddressListMap.forEach((key, address) -> {
                        // Remove entries use the stored element, because the server no longer has
                        // one. Their local paths are therefore built from the previous metadata.
                        cloudOrderSheetMap.put(address, ChangeStatus.Remove);
                    });

                    // Runs only when a stored list existed, and after the counting loop, so
                    // sharedAddressBookCount already holds the number of fresh entries. Cancelling
                    // a group choice inside throws and stops the sync before any file below is
                    // changed.
                    checkExcessAddressBook(stockedAddressList);
                }

                // listFiles returns null if the directory is missing or cannot be read. The empty
                // fallback then makes every Keep entry look absent locally, which leads to
                // recreating it.
                File[] fileList = Optional.ofNullable(new File(FgSystemConstant.CLOUD_ADDRESS_PATH).listFiles())
                                        .orElse(new File[0]);

                // Mapに存在する住所録の処理
                cloudOrderSheetMap.forEach((WFgAddress addressElement, ChangeStatus order) -> {

                    // 住所録のファイル名を生成
                    String adjustedAddressBookPath = AddressBookNameUtils.createAddressBookPath(cloudAddressBookFileDirectory, addressElement);
                    // An entry whose path cannot be built is skipped, whatever its status, and its
                    // local files stay untouched.
                    if (StringUtils.isEmpty(adjustedAddressBookPath)) {

                        // ファイル名を取得できない場合には無視する。
                        return;
                    }
                    // Entries come from a HashMap, so their processing order is unspecified. Each
                    // entry's action depends only on its own status and the directory snapshot
                    // taken above.
                    switch (order) {
                        //case:新規追加:リネーム不要、DBクローズ不要
                        case Add:
                            // A new server book gets an empty local database. Its records are not
                            // filled in here.
                            createEmptyAddressBookFile(addressElement, adjustedAddressBookPath);
                            break;

                        //case:削除:リネーム不要、開かれていればDBクローズ
                        case Remove:

                            FgLogger.i(() -> new StringBuilder().append("[CloudAddressBookGroupListDisplayer]  Delete CloudAddressBook : ").append(adjustedAddressBookPath).toString());

                            // Deletes quietly, so a missing file or a failed delete does not stop
                            // the loop.
                            FileUtils.deleteQuietly(new File(adjustedAddressBookPath));
                            // Also removes the image that shares the book's base name, for example
                            // "a.fja" becomes "a.gif". The pattern replaces every ".fja"
                            // occurrence in the path, not only the suffix.
                            FileUtils.deleteQuietly(new File(StringUtils.replacePattern(adjustedAddressBookPath, "\\.fja", ".gif")));

                            // 該当の住所録DBが開かれていないかをチェック、開かれていたらクローズする.
                            String currentFjaPath = Optional.ofNullable(mMain.getDbMediator().getDatabaseAdapter().getNativeDB().getFjaFile()).orElse(new File(".")).getAbsolutePath();
                            // Only closes the database if the deleted book is the one currently
                            // open, compared by exact path string.
                            if (StringUtils.equals(adjustedAddressBookPath, currentFjaPath)) {
                                //閉じる
                                mMain.getDbMediator().doCommandOnDB(new FgjCloseDB());
                            }
                            break;

                        //case:継続（サーバのファイル名がリネームする/しない）DBクローズ不要
                        case Keep:

                            // The share name from the server file name is matched against the
                            // share names of the local .fja files in the snapshot taken before
                            // this loop.
                            String shareNameInCloud = AddressBookNameUtils.getShareNameFromCloudAddressFileName(addressElement.getFileName());

                            // 共有名のフォルダに同じ共有名を持つローカル住所録が存在するかの判定
                            Optional<File> sameAddressBookFile = Arrays.stream(fileList)
                                                                        .filter(file -> AddressBookNameUtils.IS_FJA_FILE_PATTERN.matcher(file.getName()).matches())
                                                                        .filter(file -> StringUtils.equals(AddressBookNameUtils.getShareName(file), shareNameInCloud))
                                                                        .findFirst();

                            // 同じ共有名を持つローカル住所録が存在しない場合（共有名がかわっている）はファイルを作り直す
                            if (!sameAddressBookFile.isPresent()) {

                                // No local file carries this share name, so an empty book is
                                // created at the new path. Its record list is deleted next,
                                // because it describes the old contents.
                                createEmptyAddressBookFile(addressElement, adjustedAddressBookPath);

                                // レコードリストも不整合が発生するため消去
                                FileUtils.deleteQuietly(new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), addressElement.getRecordListName()));
                            }
                            // When a matching local file exists, nothing is touched and its
                            // records stay.
                            break;

                        default:
                            // Every status is handled above, so this branch is never reached.
                            break;
                    }
                });

            } else {

                // 一件もクラウド住所録がない場合
                if (stockedCloudAddressFileListFile.exists()) {

                    // 現在ローカルストレージ上に保存されている住所録の一覧
                    WFgAddressList stockedAddressList = new WFgAddressList();
                    // The stored list is needed here only for its update date, to see whether the
                    // server list is newer.
                    stockedAddressList.parse(FgXmlUtils.toXmlDocument(stockedCloudAddressFileListFile));

                    // Local cloud books are cleared only when the server's empty list is newer
                    // than the saved one. An older or equal date leaves the files in place.
                    if(justReceivedAddressList.getUpdateDate().getTime() > stockedAddressList.getUpdateDate().getTime()) {

                        // 全住所録整理を行う。
                        File cloudAddressBookFileDirectory = new File(FgSystemConstant.CLOUD_ADDRESS_PATH);
                        if (cloudAddressBookFileDirectory.exists()) {
                            // Deletes every entry in the cloud book directory, files and
                            // subdirectories alike, each one quietly.
                            Arrays.stream(cloudAddressBookFileDirectory.listFiles()).forEach(FileUtils::deleteQuietly);
                        }
                    }

                    // 関連の処理
                    AddressBookChooser chooser = (AddressBookChooser) mMain.getMenu().getChoosers().get(AddressBookChooser.class.getCanonicalName());
                    // Closing happens whenever a stored list existed, even if no files were
                    // deleted, so no open book keeps pointing at the cloud directory.
                    chooser.closeDB();
                    mMain.getDbMediator().doCommandOnDB(new FgjCloseDB()); //閉じる
                }
            }

            //ローカルストレージに取得した住所録の一覧を保存
            FgXmlUtils.writeXML(stockedCloudAddressFileListFile, justReceivedAddressList.toDocument());
            // The task has no result. Success or failure is read from the FutureTask's state.
            return null;
        }
    });

    /**
     * Written by the promise's fail callback and read after waitSafely on the same worker run. It
     * is never cleared, so a failure stays recorded on this instance.
     */
    private Throwable mThrowable;

    /**
     * バックグランドでの実行のためのタスククラス
     */
    private final AbsFgPlainWorker.IDoInBackground<Void> BACKGROUND_TASK = () -> {
        // Builds the promise before calling run, so its callbacks are attached by the time the
        // task finishes.
        DefaultDeferredManager dm = new DefaultDeferredManager();
        Promise<Void, Throwable, Void> syncAddressBookPromise =
                    dm.when((java.util.concurrent.Future<Void>) mFutureTask)
                        .done(new DoneCallback<Void>() {
                            // Only logs. The caller learns of success through the worker's
                            // listener.
                            @Override
                            public void onDone(Void result) {
                                FgLogger.v(() -> "done");
                            }
                        })
                        .fail(new FailCallback<Throwable>() {
                            // Stores the failure so the worker thread can rethrow it after
                            // waiting.
                            @Override
                            public void onFail(Throwable result) {
                                mThrowable = result;
                                FgLogger.e(() -> "failed", result);
                            }
                        })
                        .always((state, resolved, rejected) -> {
                            ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
                            if (parallelUnlockFilesModule.isUnlockNeeded()) {
                                parallelUnlockFilesModule.execute();
                            }
                        });
        //カウントの初期化
        sharedAddressBookCount = 0;

        // Runs the sync on the current worker thread. A FutureTask runs its callable at most once,
        // so calling this again on the same instance does no new sync.
        mFutureTask.run();

        // Blocks until the promise settles, so mThrowable and the unlock step are finished before
        // the check below.
        syncAddressBookPromise.waitSafely();
        // Only Exception subclasses are rethrown to the worker. Other Throwables are logged in the
        // fail callback and the task returns normally.
        if (mThrowable != null && mThrowable instanceof Exception) {
            throw (Exception) mThrowable;
        }
        return null;
    };

    /**
     * 変更区分
     * <dl>
     * <dt>{@link #Add}</dt>
     * <dd>新規追加。</dd>
     * <dt>{@link #Remove}</dt>
     * <dd>削除。</dd>
     * <dt>{@link #Keep}</dt>
     * <dd>状態維持（サーバのファイル名がリネームする/しない）</dd>
     * </dl>
     */
    private enum ChangeStatus {

        /** 新規追加 */
        Add,
        /** 削除 */
        Remove,
        /** 状態維持（サーバのファイル名がリネームする/しない） */
        Keep;
    }

    /**
     * クラウド住所録の選択数チェックを行う。 <br>
     * 選択した住所録が上限数を超える場合、別グループへの保存を促す。処理キャンセルで例外発生。
     *
     * @param stockedAddressList
     */
    private void checkExcessAddressBook(WFgAddressList stockedAddressList) throws IOException {
        // Maps an unshared .fja file name to the path of the group the user chose for it.
        HashMap<String, String> excessAddressBookMap = new HashMap<>();
        File cloudAddressBookFileDirectory = new File(FgSystemConstant.CLOUD_ADDRESS_PATH);

        // 現在の住所録一覧
        List<String> stockedFileSet = new ArrayList<>();
        // Server file names from the previous list, used to tell shared local books from unshared
        // ones.
        stockedAddressList.getAddresses().forEach(stockedAddress -> stockedFileSet.add(stockedAddress.getFileName()));

        // クラウド非共有住所録を抽出.
        List<File> unsharedFiles = new ArrayList<>();
        // listFiles is called on the cloud directory without a null fallback, so that directory
        // must exist here.
        for (File file : cloudAddressBookFileDirectory.listFiles()) {
            if (file.getName().endsWith(".fja")) {
                // Builds the server-style name, the share name plus ".FGA", from a local book. A
                // local .fja whose name is not in the stored list counts as unshared.
                String fileName = new StringBuilder(String.valueOf(AddressBookNameUtils.getShareName(file))).append(".FGA").toString();
                if (!stockedFileSet.contains(fileName)) {
                    unsharedFiles.add(file);
                }
            }
        }

        // 選択肢用グループ情報の取得
        final JList<ListViewerSelectorProperties> jList = ListViewerSelectorBuilder.createList(new ResourceEditor(AddressBookChooser.LIST_BUILDER_NAME), "ADDRESS");
        // Builds the group choices shown in the dialog below from this list's entries.
        ListModel<ListViewerSelectorProperties> mGroupListModel = jList.getModel();
        HashMap<String, String> groupMap = new HashMap<>();
        ArrayList<String> groupNames = new ArrayList<>();
        for (int i = 0; i < mGroupListModel.getSize() - 1; i++) {
            ListViewerSelectorProperties model = mGroupListModel.getElementAt(i);

            // カスタマイズ可能なグループか、「住所録」グループはリストに表示
            String name = model.getListProperty("LABEL");
            // Customizable groups and the group labelled "住所録" are offered. The label is the key,
            // so a repeated label keeps the last path.
            boolean isCustomizable = BooleanUtils.toBoolean(model.getListProperty("CUSTOM"));
            if (isCustomizable || StringUtils.equals(name, "住所録")) {
                groupMap.put(name, model.getListProperty("PATH"));
                groupNames.add(name);
            }
        }

        //限界台帳数
        int shared = unsharedFiles.size() - (RecordEditUtil.MAX_SAVE_ADDRESSBOOK_SIZE - sharedAddressBookCount);
        if (shared > 0) {
            for (int i = 0; i < shared; i++) {
                // Books are taken in directory listing order, so the order of listFiles decides
                // which ones the user is asked about.
                File unsharedFile = unsharedFiles.get(i);
                // 保存先チェック.
                String displayName = AddressBookNameUtils.getDisplayName(unsharedFile);

                // Requires at least one group, because the first one is the default choice.
                // Closing or cancelling the dialog returns null.
                String targetGroupName = (String) JOptionPane.showInputDialog(mMain,
                        String.format("クラウド住所録に保存可能な上限数を超えています。\n%sを保存する別の保存先のグループを選択してください。", displayName),
                        "筆ぐるめ - 保存グループ選択",
                        JOptionPane.INFORMATION_MESSAGE,
                        null,
                        groupNames.toArray(),
                        groupNames.get(0));

                if (StringUtils.isEmpty(targetGroupName)) {
                    // Cancelling any single prompt aborts the whole sync through the task's
                    // exception path, and no file has been moved yet.
                    throw new CancellationException("save layout outside CloudLayoutGroup was canceled.");
                }

                // Moves happen only after every prompt has been answered, so a cancel leaves the
                // directory unchanged.
                excessAddressBookMap.put(unsharedFile.getName(), groupMap.get(targetGroupName));
            }
        }

        //↓処理は超過分が存在する場合に、対象ファイルを別のグループへ移す処理
        moveExcessAddressBook(excessAddressBookMap);
    }

    /**
     * 空のアドレス帳ファイルを作成します。
     * @param addressElement
     * @param adjustedAddressBookPath
     */
    private void createEmptyAddressBookFile(WFgAddress addressElement, String adjustedAddressBookPath) {
        //取得した住所録と同じ名前の空の住所録DBを作成
        if (mDatabaseAdapter.create(adjustedAddressBookPath, 0)) {
            // Create succeeded. The new empty database is saved so that the file exists on disk.
            FgLogger.v(() -> "[CloudAddressBookGroupListDisplayer] Create new cloud address book file RESULT = success");
            mDatabaseAdapter.save(); // 保存
            File addressBookFile = new File(adjustedAddressBookPath);
            if (addressBookFile.exists()) {
                // Sets the file's modification time to the server entry's update date, so the
                // local file reflects the server timestamp rather than its creation time.
                addressBookFile.setLastModified(addressElement.getUpdateDate().getTime());
            }
        }
    }

    /**
     * 現在のクラウドサーバの時間を取得
     * @return
     */
    private Date getCloudServerTime() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
        // リクエスト&レスポンス取得
        WebApiController webApiController = new WebApiController();
        // A separate controller and request each call. The response gives the date and time of day
        // as separate fields.
        FgGetTimeResponse timeResponse = webApiController.getJsonResponse(new FgGetTimeRequest(), FgGetTimeResponse.class);
        // The two server fields are combined into one Date. The caller treats null as "no result".
        return WebApiRequestModules.parseFormattedDatetime(timeResponse.getDay(), timeResponse.getDetailtime());
    }

    /**
     * FutureTaskインスタンスを取得します.
     *
     * @return クラウド住所録同期処理のFutureTask
     */
    public FutureTask<Void> getFutureTask() {
        // Exposes the single sync task, for example so it can be cancelled or waited on from
        // outside the worker.
        return mFutureTask;
    }

    private void moveExcessAddressBook(HashMap<String, String> excessAddressBookMap) throws IOException {
        // Nothing to move when no book exceeded the limit.
        if (excessAddressBookMap.isEmpty()) {
            return;
        }
        File cloudAddressBookFileDirectory = new File(FgSystemConstant.CLOUD_ADDRESS_PATH);

        for (Map.Entry<String, String> excessAddress : excessAddressBookMap.entrySet()) {
            String addressBookFileName = excessAddress.getKey();
            String targetGroupPath = excessAddress.getValue();
            // Matching is done by base name, so every file sharing it moves along with the book,
            // for example "x.fja" and "x.gif".
            String addressNonExt = removeExtension(addressBookFileName);

            for (File file : cloudAddressBookFileDirectory.listFiles()) {
                String localFileName = removeExtension(file.getName());
                if (localFileName.equals(addressNonExt)) {
                    // Copies into the chosen group directory and then deletes the source, so a
                    // failed copy throws before anything is deleted.
                    FileUtils.copyFile(file, new File(targetGroupPath, file.getName()));

                    // 処理後ファイル削除
                    FileUtils.deleteQuietly(file);
                }
            }

        }
    }

    private String removeExtension(String fileName) {
        // Expects a name containing a dot and returns everything before the last one. For example
        // "a.b.fja" gives "a.b".
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * このクラスの実行フローのユーティリティメソッド。<br>
     * 呼び出すと、クラウド住所録の同期処理をバックグラウンドで実行します。
     *
     * @param main
     * @param listener
     */
    public void syncAndDisplay(FgMain main, AsyncWorkerCallBackListener listener) {
        // Must be set before the worker starts, because the background task reads it.
        mMain = main;

        // The worker shows a spinner dialog over the main window, can be cancelled, and reports
        // completion or the rethrown exception to the given listener.
        @SuppressWarnings("unchecked") AbsFgPlainWorker<Void, Void> worker = new AbsFgPlainWorker.Builder<Void, Void>(BACKGROUND_TASK)
                .setShowProgressSpinnerDialog(main, "クラウド住所録と同期しています。")
                .setCancelable(true).build(listener);

        // Starts the background run and returns at once. The outcome reaches the caller only
        // through the listener.
        worker.start();
    }

}
