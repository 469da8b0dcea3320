/*
 * Synchronizes the cloud layouts stored on disk with the layout list and layout archives held by
 * the web API, in both directions. syncAndSave runs the background task in a worker. That task
 * builds a SaveTask, runs doLayoutSave on the same thread, waits on its deferred, rethrows a
 * rejection and releases leftover file locks. doLayoutSave reads the baseline list saved at the
 * last sync, downloads and locks the cloud list, then builds and merges cloud and local order
 * sheets, asking the user on conflicts. The merged orders become delete, upload and download
 * queues plus a result list capped at 20 layouts; after the file transfer the list is uploaded,
 * kept as the new baseline and unlocked.
 */
package jp.co.gartalin.fgj.webapi.synchronization.layout;

import com.sun.istack.internal.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CancellationException;

import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import jp.co.gartalin.fgj.FgGlobalSetting;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.FgFile;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.data.WFgLayout;
import jp.co.gartalin.fgj.webapi.data.WFgLayoutList;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.helper.CloudServiceResponseUtil;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;
import jp.co.gartalin.fgj.webapi.request.FgDeleteFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgDownloadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgDownloadFileListRequest;
import jp.co.gartalin.fgj.webapi.request.FgLockFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgUnlockFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgUpdateFileListRequest;
import jp.co.gartalin.fgj.webapi.request.FgUploadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.request.LockFileType;
import jp.co.gartalin.fgj.webapi.response.FgDownloadLayoutFileListResponse;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelDownloadModule;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelFileUploadModule;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelUnlockFilesModule;
import jp.co.gartalin.fgj.webapi.synchronization.layout.LayoutSyncOrderSheet.Order;
import jp.co.gartalin.fgj.webapi.synchronization.layout.LayoutSyncOrderSheet.Source;
import jp.co.gartalin.fgj.webapi.util.FgArchiveUtil;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.util.UnfinishedFileLockTaskManager;
import jp.co.gartalin.fgj.webapi.worker.AbsFgPlainWorker;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.xml.sax.SAXException;

/**
 * クラウドレイアウトを保存します。<br>
 * 同期→保存の手順で実行します。<br>
 * 
 * 仕様<br>
 * ・最大20個のレイアウトしか保存できません。<br>
 * ・add/changed/keep/deleteの種類の同期オーダーで差分を管理します。<br>
 */
public class CloudLayoutSaver {

    /**
     * Main window, handed to SaveTask as the parent of the group selection dialog and used as the
     * owner of the progress spinner.
     */
    private FgMain _main;
    /**
     * Groups offered when the result list exceeds 20 layouts; when null, doLayoutSave ends right
     * after building the sync plan, before any cloud deletion, file transfer or list upload.
     */
    private ListModel<ListViewerSelectorProperties> _groupListModel;
    /**
     * Rejection recorded by the promise's fail handler; cleared at the start of each run and
     * rethrown by the background task once the promise settles. Only Exception rejections are
     * stored, so a rejected Error is logged but not rethrown.
     */
    private Exception _exception;
    /**
     * Chooses between a cancelable progress spinner over the main window and a hidden run that
     * cannot be canceled.
     */
    private boolean _isShowProgressDialog;

    /**
     * コンストラクタ
     * 
     * @param main
     * @param isShowProgressDialog
     */
    public CloudLayoutSaver(FgMain main, boolean isShowProgressDialog) {
        _main = main;
        _isShowProgressDialog = isShowProgressDialog;
    }

    /**
     * 上限を超えた場合の移動先グループの選択に使うListModelをセットする。<br>
     */
    public void setSolveLimitOver(ListModel<ListViewerSelectorProperties> groupListModel) {
        // With a model set, the save goes on past planning to the 20-layout check and the file
        // transfer; at least one group in it must qualify for the selection dialog.
        _groupListModel = groupListModel;
    }

    /**
     * 上限を超えた場合の移動先グループの選択に使うListModelをnullでセットする。<br>
     */
    public void setNotSolveLimitOver() {
        // With null, doLayoutSave stops right after building the order queues, so no files are
        // deleted, uploaded or downloaded and the cloud list is not rewritten.
        _groupListModel = null;
    }

    /**
     * 同期→保存処理のバックグラウンド非同期実行
     * 
     * @param callBackListener
     */
    public void syncAndSave(AsyncWorkerCallBackListener<Void> callBackListener) {
        // バックグランド実行するタスクを設定
        AbsFgPlainWorker.Builder<Void, Void> builder = new AbsFgPlainWorker.Builder<Void, Void>(_backgroundTask);
        // Only the visible spinner makes the run cancelable; the hidden mode gives no progress UI
        // and no cancel.
        if (_isShowProgressDialog) {
            builder.setCancelable(true).setShowProgressSpinnerDialog(_main, "クラウドレイアウトと同期しています。");
        }
        else {
            builder.setCancelable(false).setHideProgressSpinnerDialog();
        }
        // build attaches the caller's listener, which receives the outcome of _backgroundTask,
        // including any exception it rethrows.
        builder.build(callBackListener).start();
    }

    public AbsFgPlainWorker.IDoInBackground<Void> getBackgroundTask() {
        // Returns the same task syncAndSave uses, so a caller can run the sync inside a worker of
        // its own.
        return _backgroundTask;
    }

    /**
     * 同期→保存処理のバックグランド実行タスク
     */
    private final AbsFgPlainWorker.IDoInBackground<Void> _backgroundTask = () -> {
        // Reset so that an error from an earlier run of this saver is not rethrown by this one.
        _exception = null;
        // A new SaveTask per run, so its order queues start empty; it captures the group model as
        // it is at this moment.
        SaveTask saveTask = new SaveTask(_main, _groupListModel);
        Promise<Void, Throwable, Void> promise = saveTask.promise();
        // done and fail only log or record the outcome; always runs after either one and releases
        // any file locks still marked unfinished, so a failed run does not leave them for the next
        // sync.
        promise.done(aVoid -> { FgLogger.i(() -> "CloudLayout sync Done."); })
               .fail(reject -> {
                   FgLogger.e(() -> "CloudLayout sync Error", reject);
                   if (reject instanceof Exception) {
                       _exception = (Exception) reject;
                   }
               })
               .always((state, resolved, rejected) -> {
                   // ファイルロックが残っていた場合は解除する
                   ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
                   if (parallelUnlockFilesModule.isUnlockNeeded()) {
                       parallelUnlockFilesModule.execute();
                   }
               });
        // Runs the whole sync on this worker thread; doLayoutSave resolves or rejects the deferred
        // itself before returning, including on its early exits.
        saveTask.doLayoutSave();

        // Blocks until the deferred settles; because doLayoutSave settled it on this thread, this
        // normally returns at once.
        promise.waitSafely();
        if (_exception != null) {
            // Rethrowing turns a rejected sync into a failed worker result for the listener; a
            // CancellationException from the conflict or group dialog arrives here the same way.
            throw _exception;
        }
        return null;
    };

    /**
     * クラウドレイアウトの同期を行う
     */
    private static class SaveTask {

        /**
         * Settled once per doLayoutSave: resolved on success or on an early exit that needs no
         * transfer, rejected with the caught exception otherwise.
         */
        private DeferredObject<Void, Throwable, Void> mDeferredObject = new DeferredObject<>();

        /** Mainクラスのインスタンス */
        private FgMain mMain;
        /** 上限超過時の移動先選択に使うグループ一覧のListModel */
        private ListModel<ListViewerSelectorProperties> mGroupListModel;
        /** 最後に同期した時の状態で保管されているレイアウトリストデータ */
        private HashMap<String, WFgLayout> mStockedLayoutListMap;
        /** サーバーからダウンロードした最新の状態のレイアウトリスト */
        private WFgLayoutList mDownloadLayoutList;
        /** 同期後のレイアウトリスト */
        private WFgLayoutList mResultLayoutList;
        /** zipファイル一覧を「サーバーに書き込む必要があるか」示すフラグ(同期前後でリストに差分がある場合のみ上げる) */
        private boolean mIsLayoutFileListUpdateNeeded = false;
        /** 同期処理のダウンロードするレイアウトファイルのリスト */
        private final ArrayList<LayoutSyncOrder> mDownloadOrderList = new ArrayList<>();
        /** 同期処理でアップロードするレイアウトファイルのリスト */
        private final ArrayList<LayoutSyncOrder> mUploadOrderList = new ArrayList<>();
        /** 同期処理でCloudから削除するレイアウトファイルのリスト */
        private final ArrayList<LayoutSyncOrder> mDeleteCloudFileOrderList = new ArrayList<>();
        /** 同期処理でLocalから削除するレイアウトファイルのリスト */
        private final ArrayList<LayoutSyncOrder> mDeleteLocalFileOrderList = new ArrayList<>();

        /**
         * コンストラクタ
         */
        public SaveTask(FgMain main, ListModel<ListViewerSelectorProperties> groupListModel) {
            this.mMain = main;
            this.mGroupListModel = groupListModel;
        }

        /**
         * レイアウトリストの同期を行う <br>
         * [手順] <br>
         * 同期開始時間の取得(取得失敗で終了)<br>
         * ローカルに保管したレイアウトリストの読み込み<br>
         * クラウドのレイアウトリスト取得とロック<br>
         * クラウド・ローカルの差分オーダー作成と統合<br>
         * クラウドのレイアウトファイル削除<br>
         * レイアウトファイルのアップロード・ダウンロード<br>
         * ローカルのレイアウトファイル削除<br>
         * ロック解除とレイアウトリストのアップロード<br>
         * 
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         * @throws FgWebApiException
         */
        public void doLayoutSave()
                throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
            // All steps sit in one try, so any exception, a user cancel included, ends in the
            // catch below, which unlocks the list and rejects the deferred; the declared throws
            // can only come from that unlock call.
            try {
                // One-time migration prompt driven by an environment setting. Whatever the answer,
                // the setting is written back as false, so the question is asked at most once; on
                // yes the converter runs and the API version for later requests is switched before
                // syncing.
                if (Boolean.valueOf(FgGlobalSetting.getEnvironment("RunCloudLayoutConvert"))) {
                    // コンバーターの実行
                    StringBuilder sb = new StringBuilder();
                    sb.append("旧バージョンのクラウドレイアウトからレイアウトデータを移行しますか？");
                    sb.append("\n\n");
                    sb.append("旧バージョンの筆ぐるめでクラウドレイアウト機能を使用していたお客様はこの処理を実行してください。");

                    int ret = JOptionPane.showConfirmDialog(null, sb.toString(), "筆ぐるめ", JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.QUESTION_MESSAGE);
                    if (ret == JOptionPane.YES_OPTION) {
                        CloudLayoutConverter convertLayout = new CloudLayoutConverter();
                        convertLayout.doLayoutConvert();
                        AbsFgRequestBase.SetApiVersion("v3.0");
                    }
                    FgGlobalSetting.setEnvironment("RunCloudLayoutConvert", "false");
                }
                // サーバーの同期開始日時を取得する
                Date serverSyncStartDate = ServerSyncEnableChecker.getServerEnableTime();
                if (serverSyncStartDate == null) {
                    mDeferredObject.resolve(null);
                    return;
                }

                // ローカルのレイアウトリスト作成
                File layoutListDirectory = new File(CloudLayoutUtils.PATH_LAYOUT_FILE_LIST_DIRECTORY);
                // Anything at this path that is not a directory, such as a plain file of the same
                // name, is removed so the directory can be created.
                if (!layoutListDirectory.isDirectory()) {
                    layoutListDirectory.delete();
                    layoutListDirectory.mkdirs();
                }
                File stockedLayoutListFile = new File(CloudLayoutUtils.PATH_CLOUD_LAYOUT_FILE_LIST_XML);
                // Baseline from the last completed sync; a missing file gives an unparsed empty
                // list. The map is keyed by fmlz file name, the same form the cloud list uses, so
                // both can be matched by name.
                WFgLayoutList stockedLayoutList = this.loadLastReceivedLayoutFileList(stockedLayoutListFile);
                this.mStockedLayoutListMap = new HashMap<>();
                stockedLayoutList.getLayouts().forEach(layout -> {
                    this.mStockedLayoutListMap.put(layout.getFileName(), layout);
                });

                // 解除されずに残っているファイルロックがあれば解除
                ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
                if (parallelUnlockFilesModule.isUnlockNeeded()) {
                    parallelUnlockFilesModule.execute();
                }

                // クラウドサービスのレイアウトファイル一覧をダウンロードする
                // まだクラウド上にファイルが存在しない場合リストファイルを作成する
                this.downloadFileList(serverSyncStartDate);
                // Takes the server-side lock on the layout list before any order is built; the
                // lock is registered with UnfinishedFileLockTaskManager and unlockFileList
                // unregisters it.
                this.lockFileList(); // ファイルリストをロック
                // クラウドとローカルでレイアウトファイルの差分を確認し、必要な同期リストを作成
                LayoutSyncOrderSheet cloudOrderSheet = this.makeCloudOrderSheet(stockedLayoutList);
                // Has to run before the local sheet is built, since it renames local layout
                // directories and the local sheet reads directory names from disk.
                this.renameLocalLayoutBookIdConflictToCloud(); // クラウドレイアウトで存在するBOOK IDがローカルレイアウトで重複している場合、ローカルレイアウトのBOOK IDを退避する
                // The local sheet compares directories on disk with the baseline and holds only
                // Add, Changed and Delete entries, so a layout left unchanged locally has no local
                // order at all.
                LayoutSyncOrderSheet localOrderSheet = this.updateLocalOrderSheet(stockedLayoutListFile);
                // No differences on either side: nothing is transferred and the list is not
                // rewritten.
                if (localOrderSheet.getOrdersMap().size() <= 0 && cloudOrderSheet.getOrdersMap().size() <= 0) {
                    FgLogger.i(() -> "NOT MODIFIED in Local and Cloud.");
                    mDeferredObject.resolve(null);
                    return;
                }

                // cloudとlocalの差分リストを統合 (競合時はユーザーに確認)
                HashMap<String, LayoutSyncOrder> localOrderMap = localOrderSheet.getOrdersMap();
                // Merges into the local sheet by target name. A name with no local order, meaning
                // unchanged locally, simply takes the cloud order. Example: Changed on both sides
                // for one layout reaches the user dialog, while cloud Keep with local Delete
                // becomes a Cloud-sourced Add so the file is downloaded again.
                cloudOrderSheet.getOrdersMap().forEach((cloudTargetName, cloudOrder) -> {
                    LayoutSyncOrder localOrder = localOrderMap.get(cloudTargetName);
                    if (localOrder != null) {
                        if (cloudOrder.getOrder() == Order.Keep && localOrder.getOrder() == Order.Delete) {
                            // Cloud側編集無し、Local側削除→Cloudからデータを復元
                            FgLogger.i(() -> "<CloudLayoutSaver> Cloud:Keep / Local:Deleted. restore data in Cloud");
                            // A copy is changed rather than the cloud order itself, and its source
                            // stays Cloud, so setupServerSyncTask queues the Add as a download.
                            LayoutSyncOrder newSyncOrder = cloudOrder.deepCopy();
                            newSyncOrder.updateOrder(Order.Add);
                            localOrderSheet.put(newSyncOrder);
                        }
                        else if (cloudOrder.getOrder() == Order.Keep && localOrder.getOrder() == Order.Changed) {
                            // Cloud側編集無し、Local側編集あり→Local優先
                            FgLogger.i(() -> "<CloudLayoutSaver> Cloud:Keep / Local:Changed. apply Local changed");
                        }
                        else if (cloudOrder.getOrder() == Order.Changed && localOrder.getOrder() == Order.Keep) {
                            // Cloud側編集あり、Local側編集無し→Cloud優先
                            FgLogger.i(() -> "<CloudLayoutSaver> Cloud:Changed / Local:Keep. apply Cloud changed");
                            localOrderSheet.put(cloudOrder);
                        }
                        else {
                            // 上記以外の組み合わせ→ユーザー確認
                            int select = this.showConflictDialog();
                            switch (select) {
                                // Cloud wins: a Cloud-sourced Changed copy makes
                                // setupServerSyncTask download the cloud version over the local
                                // one.
                                case 0: // Cloud優先
                                    LayoutSyncOrder newSyncOrder = cloudOrder.deepCopy();
                                    newSyncOrder.updateOrder(Order.Changed);
                                    localOrderMap.put(cloudTargetName, newSyncOrder);
                                    break;
                                // Local wins: the local order already in the sheet stays as it is.
                                case 1: // Local優先
                                    break;
                                // Closing the dialog returns a value other than 0 or 1. The list
                                // lock is released here, and the exception leaves the forEach for
                                // the catch block below, which calls unlockFileList again and
                                // rejects the deferred.
                                default: // ユーザー選択キャンセル
                                    try {
                                        this.unlockFileList();
                                    } catch (FgWebApiUnableToObtainResultException e1) {
                                        e1.printStackTrace();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    } catch (FgWebApiException e1) {
                                        e1.printStackTrace();
                                    }
                                    throw new CancellationException(" resolving conflict items was canceled.");
                            }
                        }
                    }
                    else {
                        localOrderSheet.put(cloudOrder);
                    }
                });
                // The merged sheet is written to disk for the rest of the run and deleted only
                // after a complete run, so it remains after a failure.
                File orderSheetFile = CloudLayoutUtils.getPathLayoutOrderSheet();
                FgXmlUtils.writeXML(orderSheetFile, localOrderSheet.toDocument());

                // サーバーの同期終了日時を取得する
                Date serverSyncFinishDate = ServerSyncEnableChecker.getServerEnableTime();
                if (serverSyncFinishDate == null) {
                    mDeferredObject.resolve(null);
                    return;
                }

                // 同期オーダーに合わせてダウンロード・アップロードタスクと同期後レイアウトリストデータを作成
                this.setupServerSyncTask(localOrderSheet, stockedLayoutList, serverSyncStartDate, serverSyncFinishDate);

                // Callers that cleared the group model therefore get the order sheet and the
                // planning only, with no cloud deletion, transfer or list upload.
                if (this.mGroupListModel == null) {
                    // グループ一覧が無い場合はここで終了する
                    mDeferredObject.resolve(null);
                    return;
                }
                // Keeps the result list at 20 entries by asking for a destination group for each
                // local-only layout over the cap; a cancel throws and ends the run before any file
                // is touched.
                HashMap<String, String> excessLayoutMap = this.createExcessLayoutMap();
                // Moves the displaced layouts' files out of the cloud layout folder before the
                // transfer starts, so they are neither uploaded nor listed.
                this.moveExcesLayouts(excessLayoutMap);

                // ファイル同期
                this.deleteLayoutFileCloud();
                this.uploadLayoutFile();
                this.downloadLayoutFile();
                this.deleteLayoutFileLocal();

                // 同期完了したレイアウトリストをアップロードし、ファイルをロック解除
                File tempUploadLayoutListFile = File.createTempFile("layout_list_for_upload", ".xml");
                FgXmlUtils.writeXML(tempUploadLayoutListFile, this.mResultLayoutList.toDocument());
                try {
                    if (this.mIsLayoutFileListUpdateNeeded) {
                        this.uploadFileList(tempUploadLayoutListFile);
                    }
                    FileUtils.copyFile(tempUploadLayoutListFile, stockedLayoutListFile);
                    // deleteOnExit only schedules removal for when the JVM ends; the temp file
                    // stays until then.
                    tempUploadLayoutListFile.deleteOnExit();
                } catch (FgWebApiException | TransformerException | IOException | FgWebApiUnableToObtainResultException ex) {
                    tempUploadLayoutListFile.deleteOnExit();
                    throw ex;
                }
                // The lock is released only after the list upload, so the list is replaced while
                // still locked.
                this.unlockFileList();
                // The order sheet is removed only here, after every step has succeeded.
                FileUtils.deleteQuietly(orderSheetFile);

                mDeferredObject.resolve(null);
            } catch (Exception e) {
                // ロックをクリア
                this.unlockFileList();
                FgLogger.e(() -> "Error", e);
                mDeferredObject.reject(e);
            }
        }

        /**
         * 対象のファイルリストのアンロック処理を行う
         * 
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         * @throws FgWebApiException
         */
        public void unlockFileList()
                throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
            try {
                WebApiController controller = new WebApiController();
                FgUnlockFileRequest request = new FgUnlockFileRequest(ApiSession.getToken(),
                                                                      LockFileType.LAYOUT_LIST,
                                                                      "FileList_layoutlist.xml");
                FgOnlyResultResponse result = controller.getJsonResponse(request, FgOnlyResultResponse.class);
                // A non-OK status becomes an FgWebApiException carrying that status, so the
                // manager entry below is removed only after the server confirmed the unlock.
                if (result.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) throw new FgWebApiException(result.getStatus());

                // ファイルロック解除した旨を、ファイルロックの解除漏れを補う仕組みのManagerから登録解除
                UnfinishedFileLockTaskManager.unregister(LockFileType.LAYOUT_LIST, "FileList_layoutlist.xml");
            } catch (FgWebApiException | FgWebApiUnableToObtainResultException | IOException e) {
                throw e;
            }
        }

        /**
         * 対象のレイアウトファイルリストをダウンロードし、WFgLayoutListにデータを取り込む
         * 
         * @param syncStartDate
         * @throws IOException
         * @throws TransformerException
         * @throws FgWebApiException
         * @throws FgWebApiUnableToObtainResultException
         */
        private void downloadFileList(Date syncStartDate)
                throws IOException, TransformerException, FgWebApiException, FgWebApiUnableToObtainResultException {
            WebApiController controller = new WebApiController();
            FgDownloadFileListRequest request = new FgDownloadFileListRequest(ApiSession.getToken(),
                                                                              FgDownloadFileListRequest.ListType.LAYOUT_LIST,
                                                                              "FileList_layoutlist.xml",
                                                                              null);
            FgDownloadLayoutFileListResponse response = controller.getXmlResponse(request, FgDownloadLayoutFileListResponse.class);
            // A null response leaves mDownloadLayoutList null, which later steps handle like an
            // empty cloud list.
            if (response == null) return;

            mDownloadLayoutList = response.getWFgLayoutList();
            // A negative update time marks that the server has no list yet. The returned list is
            // then stamped with the sync start time and uploaded as the initial list, and the
            // method returns with that list kept in mDownloadLayoutList.
            if (mDownloadLayoutList.getUpdateDate().getTime() < 0) {
                // サーバーにリストファイルが存在しない場合リストファイルを作成
                mDownloadLayoutList.setCreateDate(syncStartDate);
                mDownloadLayoutList.setUpdateDate(syncStartDate);
                File uploadFileList = File.createTempFile("default_layout_file_list", ".xml");
                CloudLayoutUtils.outputXml(uploadFileList, mDownloadLayoutList);
                FgUpdateFileListRequest uploadRequest = new FgUpdateFileListRequest(ApiSession.getToken(),
                                                                                    FgUpdateFileListRequest.ListType.LAYOUT_LIST,
                                                                                    "FileList_layoutlist.xml",
                                                                                    syncStartDate.getTime(),
                                                                                    uploadFileList);
                FgOnlyResultResponse uploadResponse = new WebApiController().getJsonResponse(uploadRequest, FgOnlyResultResponse.class);
                uploadFileList.deleteOnExit();
                // The temp file is only scheduled for deletion before a non-OK status throws, so
                // it stays on disk until the JVM exits either way.
                if (uploadResponse.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) throw new FgWebApiException(uploadResponse.getStatus());
                return;
            }
        }

        /**
         * レイアウトリストをロックする。<br>
         * ロックに失敗した場合はエラーとする。 <br>
         * 
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         * @throws FgWebApiException
         */
        private void lockFileList()
                throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
            try {
                WebApiController controller = new WebApiController();
                FgLockFileRequest request = new FgLockFileRequest(ApiSession.getToken(),
                                                                  LockFileType.LAYOUT_LIST,
                                                                  "FileList_layoutlist.xml");
                FgOnlyResultResponse result = controller.getJsonResponse(request, FgOnlyResultResponse.class);
                // A failed lock ends the whole run: this exception reaches doLayoutSave's catch,
                // which unlocks and rejects.
                if (result.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) throw new FgWebApiException(result.getStatus());

                // ファイルロックした旨を、ファイルロックの解除漏れを補う仕組みのManagerに登録
                UnfinishedFileLockTaskManager.register(LockFileType.LAYOUT_LIST, "FileList_layoutlist.xml");
            } catch (FgWebApiException | FgWebApiUnableToObtainResultException | IOException e) {
                throw e;
            }
        }

        /**
         * クラウドのレイアウトリストと保管されているレイアウトリストの差分を確認し、クラウド側の同期リストを作成する。<br>
         * 
         * @param stocketLayoutList
         * @throws ParserConfigurationException
         * @throws IOException
         * @throws SAXException
         * @throws FgInvalidDataFormatException
         */
        private LayoutSyncOrderSheet makeCloudOrderSheet(WFgLayoutList stocketLayoutList)
                throws ParserConfigurationException, IOException, SAXException, FgInvalidDataFormatException {
            // Entries are keyed by the layout directory name derived from the fmlz name, so they
            // line up with the local sheet's directory names.
            LayoutSyncOrderSheet layoutSyncOrderSheet = new LayoutSyncOrderSheet();
            // A non-empty cloud list is compared with the baseline; an empty or missing one marks
            // every baseline entry as deleted in the cloud, unless there is no baseline.
            if (this.mDownloadLayoutList != null && this.mDownloadLayoutList.getLayouts().size() > 0) {
                HashMap<String, WFgLayout> freshLayoutListMap = new HashMap<>();
                this.mDownloadLayoutList.getLayouts().forEach(layout -> {
                    freshLayoutListMap.put(layout.getFileName(), layout);
                });

                // 保管されているレイアウトリストが無い(初回同期)場合、クラウドのレイアウトを全てAddとする
                if (stocketLayoutList.getCreateDate() == null) {
                    this.mDownloadLayoutList.getLayouts().forEach(layoutElement -> {
                        layoutSyncOrderSheet.put(new LayoutSyncOrder(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(layoutElement.getFileName()),
                                                                     Source.Cloud, Order.Add,
                                                                     layoutElement.getCreateDate().getTime(),
                                                                     layoutElement.getUpdateDate().getTime()));
                    });
                }
                else {
                    freshLayoutListMap.forEach((freshZipFileName, freshLayout) -> {
                        // スタックファイルに該当レイアウトファイルがある→更新日時を元に処理対象を判定
                        // スタックファイルに該当レイアウトファイルがない→クラウドに追加されたものとして扱う
                        if (this.mStockedLayoutListMap.containsKey(freshZipFileName)) {
                            WFgLayout stockedLocalLayout = this.mStockedLayoutListMap.get(freshZipFileName);
                            // Only a strictly newer cloud update date counts as a change. Example:
                            // baseline 1000 ms and cloud 2000 ms give Changed; 2000 ms on both
                            // gives Keep.
                            if (freshLayout.getUpdateDate().getTime() > stockedLocalLayout.getUpdateDate().getTime()) {
                                layoutSyncOrderSheet.put(new LayoutSyncOrder(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(freshZipFileName),
                                                                             Source.Cloud, Order.Changed,
                                                                             freshLayout.getCreateDate().getTime(),
                                                                             freshLayout.getUpdateDate().getTime()));
                            } else {
                                layoutSyncOrderSheet.put(new LayoutSyncOrder(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(freshZipFileName),
                                                                             Source.Cloud, Order.Keep,
                                                                             freshLayout.getCreateDate().getTime(),
                                                                             freshLayout.getUpdateDate().getTime()));
                            }
                        } else {
                            layoutSyncOrderSheet.put(new LayoutSyncOrder(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(freshZipFileName),
                                                                         Source.Cloud, Order.Add,
                                                                         freshLayout.getCreateDate().getTime(),
                                                                         freshLayout.getUpdateDate().getTime()));
                        }
                    });
                    // スタックファイルにありクラウドにないレイアウト→クラウドで削除されたものとして扱う
                    this.mStockedLayoutListMap.forEach((stockedZipFileName, stockedLayout) -> {
                        if (!freshLayoutListMap.containsKey(stockedZipFileName)) {
                            // Delete orders carry zero dates because no layout data remains for
                            // them.
                            layoutSyncOrderSheet.put(new LayoutSyncOrder(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(stockedZipFileName),
                                                                         Source.Cloud, Order.Delete, 0L, 0L));
                        }
                    });
                }
            } else {
                // クラウドのレイアウトリストがnull・レイアウトが0件の場合、保管されていたレイアウトをクラウド側で削除されたものとして扱う
                if (stocketLayoutList.getCreateDate() != null) {
                    this.mStockedLayoutListMap.forEach((key, layoutElement) -> {
                        layoutSyncOrderSheet.put(new LayoutSyncOrder(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(layoutElement.getFileName()),
                                                                     Source.Cloud, Order.Delete, 0L, 0L));
                    });
                }
            }

            return layoutSyncOrderSheet;
        }

        /**
         * 保存されているレイアウトリストを獲得する。 <br>
         * 無ければ新規作成
         * 
         * @param localLayoutListFile
         * @return
         * @throws FgInvalidDataFormatException
         * @throws ParserConfigurationException
         * @throws SAXException
         * @throws IOException
         */
        private WFgLayoutList loadLastReceivedLayoutFileList(File localLayoutListFile)
                throws FgInvalidDataFormatException, ParserConfigurationException, SAXException, IOException {
            // Without a baseline file the fresh, unparsed list is returned, and the callers treat
            // it as having no earlier sync.
            WFgLayoutList stockedLayoutList = new WFgLayoutList();
            if (!localLayoutListFile.exists()) {
                return stockedLayoutList;
            }
            stockedLayoutList.parse(FgXmlUtils.toXmlDocument(localLayoutListFile));
            return stockedLayoutList;
        }

        /**
         * クラウドレイアウトとローカルレイアウトのBOOK IDが重複している場合、ローカルレイアウトのBOOK IDを変更する。<br>
         */
        private void renameLocalLayoutBookIdConflictToCloud() {
            // Nothing can clash when the cloud list is missing or empty.
            if (this.mDownloadLayoutList == null || this.mDownloadLayoutList.getLayouts().size() <= 0) {
                return;
            }
            // 重複したローカルレイアウトには、クラウドレイアウトの最大BOOK IDより大きい番号を振る
            int maxBookIdInCloudLayouts = 0;
            final HashMap<String, WFgLayout> cloudLayoutNamesMap = new HashMap<>(this.mDownloadLayoutList.getLayouts().size());
            for (WFgLayout cloudLayout : this.mDownloadLayoutList.getLayouts()) {
                // The book ID is the part of the fmlz name before the first dot; names whose
                // prefix is not an integer are left out of both the map and the maximum.
                String bookId = StringUtils.substringBefore(cloudLayout.getFileName(), ".");
                int bookIdIntValue = NumberUtils.toInt(bookId, -1);
                if (bookIdIntValue != -1) {
                    cloudLayoutNamesMap.put(bookId, cloudLayout);
                    if (bookIdIntValue > maxBookIdInCloudLayouts) {
                        maxBookIdInCloudLayouts = bookIdIntValue;
                    }
                }
            }
            ArrayList<File> directories = new ArrayList<>();
            File[] files = Optional.ofNullable(CloudLayoutUtils.getCloudLayoutFilesDir()
                                                               .listFiles())
                                   .orElse(new File[0]);
            Arrays.stream(files)
                  .filter(file -> file.isDirectory() && StringUtils.endsWith(file.getName(), ".v"))
                  .forEach(directories::add);
            // A local directory clashes when its prefix equals a cloud ID but its full name
            // differs from that cloud layout's directory name. Example: cloud 0002.a.v and
            // 0005.b.v give a maximum of 5, so local 0002.c.v is renumbered with 0006 and a second
            // clash would get 0007. IDs are compared as text, so 2 and 0002 do not match.
            for (File dir : directories) {
                String bookId = StringUtils.substringBefore(dir.getName(), ".");
                WFgLayout layout = cloudLayoutNamesMap.get(bookId);
                if (layout != null) {
                    String cloudDirName = StringUtils.substringBefore(layout.getFileName(), ".fmlz");
                    if (!StringUtils.equals(cloudDirName, dir.getName())) {
                        maxBookIdInCloudLayouts++;
                        String newName = StringUtils.replacePattern(dir.getName(), "^\\d+{4}", String.format("%04d", maxBookIdInCloudLayouts));
                        renamingLayoutFileSet(dir.getName(), newName);
                    }
                }
            }
        }

        /**
         * レイアウトファイル群(.v .fjl .fjp .png )を新しい名前に変更する
         * 
         * @param orgLayoutName
         *            変更元のレイアウトディレクトリ名
         * @param newLayoutName
         *            変更先のレイアウトディレクトリ名
         */
        private static final void renamingLayoutFileSet(String orgLayoutName, String newLayoutName) {
            // Moves the .fjl and .fjp files into a directory named newLayoutName, each renamed to
            // match it, deletes the old directory with anything left in it, then renames the png
            // beside the directories. An IOException is only logged, so a partial rename can
            // remain while the sync continues.
            try {
                File orgDir = new File(CloudLayoutUtils.getCloudLayoutFilesDir(), orgLayoutName);
                File newDir = new File(CloudLayoutUtils.getCloudLayoutFilesDir(), newLayoutName);

                // .fjlファイル
                File oldFjl = new File(orgDir, String.format("%s.fjl", orgLayoutName));
                File newFjl = new File(newDir, String.format("%s.fjl", newLayoutName));

                // .fjpファイル
                File oldFjp = new File(orgDir, String.format("%s.fjp", orgLayoutName));
                File newFjp = new File(newDir, String.format("%s.fjp", newLayoutName));

                FileUtils.moveFile(oldFjl, newFjl);
                FileUtils.moveFile(oldFjp, newFjp);
                FileUtils.deleteQuietly(orgDir);

                // サムネイル画像
                File orgThumbnail = new File(CloudLayoutUtils.getCloudLayoutFilesDir(), String.format("%s.png", orgLayoutName));
                File newThumbnail = new File(CloudLayoutUtils.getCloudLayoutFilesDir(), String.format("%s.png", newLayoutName));
                FileUtils.moveFile(orgThumbnail, newThumbnail);
            } catch (IOException e) {
                FgLogger.e(()->"error", e);
            }
        }

        /**
         * 現在のローカルレイアウトと保管されているレイアウトリストからローカル上の差分を作成する。<br>
         * 
         * @param localLayoutListFile
         * @throws IOException
         * @throws SAXException
         * @throws ParserConfigurationException
         * @throws FgInvalidDataFormatException
         */
        private LayoutSyncOrderSheet updateLocalOrderSheet(File localLayoutListFile)
                throws IOException, SAXException, ParserConfigurationException, FgInvalidDataFormatException {
            WFgLayoutList stockedLayoutList = null;
            LayoutSyncOrderSheet localOrderSheet = new LayoutSyncOrderSheet();
            // The baseline is parsed again from the file rather than reused from doLayoutSave;
            // without the file every local layout directory becomes Add.
            if (localLayoutListFile.exists()) {
                stockedLayoutList = new WFgLayoutList();
                stockedLayoutList.parse(FgXmlUtils.toXmlDocument(localLayoutListFile));
            }

            File cloudLayoutFilesDir = CloudLayoutUtils.getCloudLayoutFilesDir();
            HashMap<String, File> existLayoutMap = new HashMap<>();
            File[] files = Optional.ofNullable(cloudLayoutFilesDir.listFiles())
                                   .orElse(new File[0]);
            // Only directories ending in .v count as layouts; an unlistable folder gives an empty
            // array instead of null.
            Arrays.stream(files)
                  .filter(file -> file.isDirectory() && StringUtils.endsWith(file.getName(), ".v"))
                  .forEach(file -> {
                      existLayoutMap.put(file.getName(), file);
                  });
            if (stockedLayoutList == null) {
                // クラウドレイアウトと初回同期の場合、全Addとして対象レイアウトのファイルをアップロードの対象にする
                existLayoutMap.forEach((fileName, file) -> {
                    localOrderSheet.put(new LayoutSyncOrder(fileName, Source.Local, Order.Add, getFileCreationDate(file), file.lastModified()));
                });
            }
            else {
                // スタックリストとの差分を取得する
                stockedLayoutList.getLayouts().forEach(stockedLayout -> {
                    File matchedFile = existLayoutMap.get(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(stockedLayout.getFileName()));
                    if (matchedFile != null) {
                        // Changed only when the directory's last-modified time is strictly later
                        // than the baseline update date. Downloads set that time to the cloud
                        // update date cut to whole seconds, so a layout just downloaded is not
                        // seen as changed on the next run.
                        if (matchedFile.lastModified() > stockedLayout.getUpdateDate().getTime()) {
                            // 変更あり
                            localOrderSheet.put(new LayoutSyncOrder(matchedFile.getName(), Source.Local, Order.Changed, getFileCreationDate(matchedFile),
                                                                    matchedFile.lastModified()));
                        }
                        // 対象のファイルを処理済みのファイルリストから除外
                        existLayoutMap.remove(matchedFile.getName());
                    } else{
                        // レイアウトが無い(ファイルが削除されている)
                        localOrderSheet.put(new LayoutSyncOrder(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(stockedLayout.getFileName()), Source.Local,
                                                                Order.Delete, 0L, 0L));
                    }
                });
                // スタックリストにないファイルを全てAddとする
                existLayoutMap.forEach((fileName, file) -> {
                    // Directories left after matching have no baseline entry, so they are new
                    // locally.
                    localOrderSheet.put(new LayoutSyncOrder(fileName, Source.Local, Order.Add, getFileCreationDate(file), file.lastModified()));
                });
            }

            return localOrderSheet;
        }

        /**
         * 同期オーダーに合わせてダウンロード、アップロード、削除タスクを作成し、同期後のレイアウトリストを生成する。
         * 
         * @param orderSheet
         * @param stocketLayoutList
         * @param syncStartDate
         * @param syncFinishDate
         */
        private void setupServerSyncTask(LayoutSyncOrderSheet orderSheet, WFgLayoutList stocketLayoutList,
                                         Date syncStartDate, Date syncFinishDate) {
            // With an empty sheet nothing is built and mResultLayoutList keeps its previous value.
            if (orderSheet.getOrdersMap().size() <= 0) return;

            this.mResultLayoutList = new WFgLayoutList();
            // The list's update date, later also sent as the list upload timestamp, is the sync
            // start time.
            this.mResultLayoutList.setUpdateDate(syncStartDate);

            // Creation date and format version come from the cloud list, or from the baseline when
            // the cloud list is missing.
            if (this.mDownloadLayoutList == null && stocketLayoutList != null) {
                // クラウドのレイアウトリストが無い場合はスタックデータからデータを作成する
                this.mResultLayoutList.setCreateDate(stocketLayoutList.getCreateDate());
                this.mResultLayoutList.setFormatVersion(stocketLayoutList.getFormatVersion());
            }
            else {
                this.mResultLayoutList.setCreateDate(this.mDownloadLayoutList.getCreateDate());
                this.mResultLayoutList.setFormatVersion(this.mDownloadLayoutList.getFormatVersion());
            }

            final ArrayList<WFgLayout> resultLayouts = new ArrayList<>();
            final ArrayList<WFgLayout> addForLocalLayouts = new ArrayList<>();

            orderSheet.getOrdersMap().forEach((targetName, order) -> {
                switch (order.getOrder()) {
                    case Add:
                        if (order.getSource() == Source.Local) {
                            File layoutFileDir = new File(CloudLayoutUtils.PATH_CLOUD_LAYOUT_FILES_DIR);
                            if (!layoutFileDir.exists()) {
                                // return inside the forEach lambda skips only this order, like
                                // continue; a local Add is dropped entirely when the cloud layout
                                // folder is absent.
                                return;
                            }
                            this.mIsLayoutFileListUpdateNeeded = true;
                            this.mUploadOrderList.add(order);

                            WFgLayout addLayout = new WFgLayout();
                            // A local addition gets its list entry here but receives its ID and
                            // display order only after all other entries are collected.
                            addLayout.setFileName(String.format("%s%s", order.getTargetName(), ".fmlz"));
                            addLayout.setCreateDate(order.getCreateDate());
                            addLayout.setUpdateDate(order.getUpdateDate());
                            addLayout.setServerSyncStartDate(syncStartDate);
                            addLayout.setServerSyncFinishDate(syncFinishDate);
                            addForLocalLayouts.add(addLayout);
                        } else {
                            // A cloud Add is queued for download even if no downloaded entry
                            // matches; the layout is then just missing from the result list.
                            this.mDownloadOrderList.add(order);
                            WFgLayout addLayout = this.getTargetLayout(false, targetName);
                            if (addLayout == null) {
                                return;
                            }
                            resultLayouts.add(addLayout);
                        }
                        break;
                    case Keep:
                        // Keep reuses the baseline entry as it is; a name absent from the baseline
                        // is left out of the result list.
                        WFgLayout keepLayout = this.getTargetLayout(true, targetName);
                        if (keepLayout == null) {
                            return;
                        }
                        resultLayouts.add(keepLayout);
                        break;
                    case Changed:
                        if (order.getSource() == Source.Local) {
                            // ローカルの変更をアップロードし、レイアウトリストの情報を更新する
                            this.mIsLayoutFileListUpdateNeeded = true;
                            this.mUploadOrderList.add(order);
                            // The baseline entry object is updated in place with the new local
                            // modification time and this run's sync window.
                            WFgLayout changedLayout = this.getTargetLayout(true, targetName);
                            if (changedLayout == null) {
                                return;
                            }
                            changedLayout.setUpdateDate(order.getUpdateDate());
                            changedLayout.setServerSyncStartDate(syncStartDate);
                            changedLayout.setServerSyncFinishDate(syncFinishDate);
                            resultLayouts.add(changedLayout);
                        } else {
                            // A cloud change takes the downloaded entry unchanged, so the result
                            // list records what the cloud holds.
                            WFgLayout changedLayout = this.getTargetLayout(false, targetName);
                            if (changedLayout == null) {
                                return;
                            }
                            resultLayouts.add(changedLayout);
                            // 更新ファイルのダウンロード処理
                            this.mDownloadOrderList.add(order);
                        }
                        break;
                    case Delete:
                        // A delete adds no entry to the result list. A local delete sets the
                        // update flag.
                        if (order.getSource() == Source.Local) {
                            // クラウドのファイルを削除
                            this.mIsLayoutFileListUpdateNeeded = true;
                            this.mDeleteCloudFileOrderList.add(order);
                        } else {
                            // ローカルに残っているファイルを削除
                            this.mDeleteLocalFileOrderList.add(order);
                        }
                        break;
                }
            });

            // ローカルで追加されたレイアウトに空いているIDと表示順を割り当ててリストへ追加する
            addForLocalLayouts.forEach(layout -> {
                layout.setId(String.valueOf(CloudLayoutUtils.getEnableMinId(resultLayouts)));
                layout.setOrder(String.valueOf(CloudLayoutUtils.getEnableMinOrder(resultLayouts)));
                layout.setServerSyncFinishDate(syncFinishDate);
                resultLayouts.add(layout);
            });
            this.mResultLayoutList.setLayouts(resultLayouts);
        }

        /**
         * 同期後のレイアウトリストが上限を超える場合、ローカルにしか無いレイアウトの移動先グループをダイアログで選択させ、
         * ファイル名→移動先パスのMapを作成する。<br>
         * アップロード予定のレイアウトリストからも消す<br>
         * 
         * @return
         */
        private HashMap<String, String> createExcessLayoutMap() throws CancellationException {
            HashMap<String, String> excessLayoutMap = new HashMap<>();
            // At 20 or fewer entries the list is within the cap and nothing is moved.
            if (this.mResultLayoutList.getLayouts().size() <= 20) {
                return excessLayoutMap;
            }

            // 上限内に収まったら以降のレイアウトはそのまま残す
            boolean isLessThanMaxLayoutListSize = false;
            ArrayList<WFgLayout> newResultLayouts = new ArrayList<>();
            HashMap<String, String> groupMap = new HashMap<>();
            ArrayList<String> groupNames = new ArrayList<>();

            // Only groups whose CUSTOM property is true, or the one with the fixed label compared
            // here, are offered; each label maps to that group's PATH.
            for (int i = 0; i < this.mGroupListModel.getSize() - 1; i++) {
                ListViewerSelectorProperties model = this.mGroupListModel.getElementAt(i);
                String name = model.getListProperty("LABEL");
                boolean isCustomizable = BooleanUtils.toBoolean(model.getListProperty("CUSTOM"));
                if (isCustomizable || StringUtils.equals(name, "マイ レイアウト")) {
                    groupMap.put(name, model.getListProperty("PATH"));
                    groupNames.add(name);
                }
            }

            // Walks the result list in order. Layouts held in the cloud are kept; each local-only
            // one prompts for a group and is dropped. Example: 23 entries whose first three are
            // local-only: after the third, 23 - 3 = 20, so every later entry is kept without a
            // prompt.
            for (WFgLayout layout : this.mResultLayoutList.getLayouts()) {
                if (isLessThanMaxLayoutListSize) {
                    newResultLayouts.add(layout);
                }
                else {
                    // 該当するLocal側レイアウトがクラウド側に無い場合
                    boolean isOnlyLocal = true;
                    // A layout is local-only when no downloaded cloud entry has the same file
                    // name.
                    for (WFgLayout cloudLayout : this.mDownloadLayoutList.getLayouts()) {
                        if (StringUtils.equals(layout.getFileName(), cloudLayout.getFileName())) {
                            isOnlyLocal = false;
                            break;
                        }
                    }
                    // クラウドにレイアウトファイルがあれば、操作不要
                    if (isOnlyLocal) {
                        // The first offered group is the default choice, so at least one group has
                        // to qualify or get(0) throws.
                        String targetGroupName = (String) JOptionPane.showInputDialog(this.mMain,
                                                                                      "クラウドレイアウトに保存可能な上限数を超えています。\n別の保存先のグループを選択してください。",
                                                                                      "筆ぐるめ - 保存グループ選択",
                                                                                      JOptionPane.INFORMATION_MESSAGE,
                                                                                      null, groupNames.toArray(),
                                                                                      groupNames.get(0));
                        // Closing or cancelling the dialog returns null, which ends the whole run
                        // through CancellationException.
                        if (StringUtils.isEmpty(targetGroupName)) {
                            throw new CancellationException("save layout outside CloudLayoutGroup was canceled.");
                        }
                        excessLayoutMap.put(layout.getFileName(), groupMap.get(targetGroupName));
                        // 対象レイアウトファイルの同期先がクラウドではなくなるので、アップロードリストからも消す
                        this.mUploadOrderList.removeIf(order -> order.getSource() == Source.Local
                                && StringUtils.equals(order.getTargetName(),
                                                      CloudLayoutUtils.extractDirectoryNameForFMLZFileName(layout.getFileName())));
                    } else {
                        newResultLayouts.add(layout);
                    }

                    if (this.mResultLayoutList.getLayouts()
                                    .size() - excessLayoutMap.size() <= 20) {
                        isLessThanMaxLayoutListSize = true;
                    }
                }
            }
            this.mResultLayoutList.setLayouts(newResultLayouts);
            return excessLayoutMap;
        }

        /**
         * 上限を超えた分のレイアウトを、ローカル上のクラウドレイアウトフォルダから選択されたグループへ移動する
         * 
         * @param excessLayoutMap
         * @throws IOException
         */
        private void moveExcesLayouts(HashMap<String, String> excessLayoutMap) throws IOException {
            if (excessLayoutMap.size() <= 0) {
                return;
            }

            File layoutFileDir = new File(CloudLayoutUtils.PATH_CLOUD_LAYOUT_FILES_DIR);

            // New book IDs are worked out for every layout before any file is copied. Each is the
            // highest numeric ID among the target group's directories and the IDs already assigned
            // to that group, plus one. For example, 0001 and 0005 give "0006", and an empty group
            // gives "0001".
            HashMap<String, String> bookIdMap = new HashMap<>();
            excessLayoutMap.forEach((layoutFmlzFileName, targetGroupPath) -> {
                File targetDir = new File(targetGroupPath);
                final ArrayList<Integer> bookIds = new ArrayList<>();
                for (File targetFile : targetDir.listFiles()) {
                    if (targetFile.isDirectory()) {
                        String bookId = StringUtils.substringBefore(targetFile.getName(), ".");
                        int bookIdIntValue = NumberUtils.toInt(bookId, -1);
                        if (bookIdIntValue != -1) {
                            bookIds.add(bookIdIntValue);
                        }
                    }
                }

                bookIdMap.forEach((assignedName, assignedId) -> {
                    if (StringUtils.equals(excessLayoutMap.get(assignedName), targetGroupPath)) {
                        bookIds.add(NumberUtils.toInt(assignedId, -1));
                    }
                });
                // 移動先グループ内の最大BOOK IDに1を加えた値を新しいBOOK IDとする
                Integer maxBookIdValue = bookIds.stream().max(Integer::compareTo).orElse(0);
                bookIdMap.put(layoutFmlzFileName, String.format("%04d", maxBookIdValue + 1));
            });
            // Every file in the cloud layout folder whose name starts with the layout's directory
            // name belongs to it: the layout directory and its preview png.
            for (Map.Entry<String, String> set : excessLayoutMap.entrySet()) {
                File targetGroupDir = new File(set.getValue());
                String fmlzFileName = set.getKey();
                for (File file : layoutFileDir.listFiles()) {
                    String fileSimpleName = CloudLayoutUtils.extractDirectoryNameForFMLZFileName(fmlzFileName);
                    // The part after the first dot is kept and prefixed with the new ID. Example:
                    // 0003.sample.v with new ID 0006 becomes 0006.sample.v, and its preview
                    // becomes 0006.sample.v.png.
                    String removedBookIdFileName = StringUtils.substringAfter(fileSimpleName, ".");

                    String newBookID = bookIdMap.get(fmlzFileName);
                    if (StringUtils.startsWith(file.getName(), fileSimpleName)) {
                        // ファイルコピー
                        if (file.isDirectory()) {
                            // 新しいBOOK IDでディレクトリを作成
                            File copyDirectory = new File(targetGroupDir, String.format("%s.%s", newBookID, removedBookIdFileName));
                            copyDirectory.mkdirs();
                            // Only the .fjl and .fjp files named after the directory are copied,
                            // renamed after the new directory.
                            FileUtils.copyFile(new File(file, file.getName() + ".fjl"), new File(copyDirectory, copyDirectory.getName() + ".fjl"));
                            FileUtils.copyFile(new File(file, file.getName() + ".fjp"), new File(copyDirectory, copyDirectory.getName() + ".fjp"));
                        } else {
                            // 新しいBOOK IDの名前でプレビュー画像をコピー
                            File copyImageFile = new File(targetGroupDir, String.format("%s.%s.png", newBookID, removedBookIdFileName));
                            // Files.copy throws FileAlreadyExistsException when the target png
                            // exists, ending the run before the source is deleted.
                            Files.copy(file.toPath(), copyImageFile.toPath());
                        }
                        // 移動前の元ファイルを削除
                        FileUtils.deleteQuietly(file);
                    }
                }
            }
        }

        /**
         * isLocalなら保管されているレイアウトリストから、そうでなければダウンロードしたレイアウトリストから対象のレイアウトを取得する
         * 
         * @param isLocal
         * @param targetName
         * @return
         */
        @Nullable
        private WFgLayout getTargetLayout(boolean isLocal, String targetName) {
            // Both lists hold fmlz file names, so the directory name gets the .fmlz suffix before
            // lookup.
            String targetFmlzFileName = String.format("%s%s", targetName, ".fmlz");
            if (isLocal) {
                // Baseline lookup by map key; a name not in the map gives null.
                return this.mStockedLayoutListMap.get(targetFmlzFileName);
            }
            else {
                if (this.mDownloadLayoutList == null) return null;

                // Cloud lookup is a linear search by exact file name; null when there is no list
                // or no match.
                for (WFgLayout layout : this.mDownloadLayoutList.getLayouts()) {
                    if (StringUtils.equals(layout.getFileName(), targetFmlzFileName)) {
                        return layout;
                    }
                }
                return null;
            }
        }

        /**
         * サーバー上の削除を行うため、対象のレイアウトファイルをリクエスト用のリストに記載し、リクエストを行う。<br>
         * 
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         * @throws FgWebApiException
         */
        private void deleteLayoutFileCloud()
                throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
            // Each layout to remove from the cloud is one entry with a 1-based index, all sent in
            // a single request; the request is sent even when the list is empty.
            ArrayList<FgFile> deleteFileList = new ArrayList<>();
            for (LayoutSyncOrder order : this.mDeleteCloudFileOrderList) {
                FgFile deleteFileInfo = new FgFile();
                // 複数ファイルをまとめて指定するのでIndexを振る
                deleteFileInfo.setIndex(deleteFileList.size() + 1);
                deleteFileInfo.setFiletype(FgFile.FileType.Layout.getValue());
                deleteFileInfo.setFilename(String.format("%s%s", order.getTargetName(), ".fmlz"));
                deleteFileList.add(deleteFileInfo);
            }

            WebApiController controller = new WebApiController();
            FgDeleteFileRequest request = new FgDeleteFileRequest(ApiSession.getToken(), deleteFileList);
            FgOnlyResultResponse result = controller.getJsonResponse(request, FgOnlyResultResponse.class);
            // A non-OK status ends the run before any upload.
            if (result.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) throw new FgWebApiException(result.getStatus());
        }

        /**
         * アップロード対象のレイアウトをfmlzファイルにしてクラウドへアップロードする。<br>
         * 
         * @throws Exception
         */
        private void uploadLayoutFile() throws Exception {
            if (this.mUploadOrderList.size() <= 0) {
                return;
            }

            ParallelFileUploadModule.Require[] requires = new ParallelFileUploadModule.Require[this.mUploadOrderList.size()];
            ArrayList<File> uploadZipFiles = new ArrayList<>();
            for (int i = 0; i < this.mUploadOrderList.size(); i++) {
                LayoutSyncOrder order = this.mUploadOrderList.get(i);

                // アップロード用にtempディレクトリにzipファイルを作成
                File uploadFile = File.createTempFile(order.getTargetName(), ".fmlz");
                CloudLayoutUtils.encodeForLayoutUpload(order.getTargetName(), uploadFile);
                uploadZipFiles.add(uploadFile);

                // The remote name is the directory name plus .fmlz, URL-encoded as UTF-8.
                String encodedFileName = URLEncoder.encode(String.format("%s%s", order.getTargetName(), ".fmlz"), "UTF-8");
                FgUploadBinaryFileRequest request = new FgUploadBinaryFileRequest(ApiSession.getToken(),
                                                                                  FgUploadBinaryFileRequest.FileType.LAYOUT,
                                                                                  encodedFileName,
                                                                                  uploadFile);
                requires[i] = new ParallelFileUploadModule.Require(request);
            }

            ParallelFileUploadModule uploadModule = new ParallelFileUploadModule(requires);
            // All uploads run through the parallel module; index i of requires matches index i of
            // mUploadOrderList.
            uploadModule.execute();
            if (!uploadModule.isSuccessful()) {
                // The first rejection that is an Exception is rethrown after the temp files are
                // scheduled for deletion at exit.
                for (Throwable throwable : uploadModule.getRejectedResultArray()) {
                    if (throwable != null && throwable instanceof Exception) {
                        uploadZipFiles.forEach(file -> { file.deleteOnExit(); });
                        throw (Exception) throwable;
                    }
                }
                return;
            }

            uploadZipFiles.forEach(file -> { file.deleteOnExit(); });
        }

        /**
         * レイアウトファイルをダウンロードする。
         * 
         * @throws Exception
         */
        private void downloadLayoutFile() throws Exception {
            File cloudLayoutFilesDir = new File(CloudLayoutUtils.PATH_CLOUD_LAYOUT_FILES_DIR);

            // ダウンロードが必要なファイルが無ければ終了
            if (this.mDownloadOrderList.size() <= 0) {
                return;
            }

            HashSet<String> notExistsFileSet = new HashSet<>();
            // クラウドからダウンロードしたzipファイルを展開するときのためのtempDir
            File tempDir = CloudLayoutUtils.getCloudLayoutFilesTempDir();
            ParallelDownloadModule.DownloadRequire[] requires = new ParallelDownloadModule.DownloadRequire[this.mDownloadOrderList.size()];
            for (int i = 0; i < this.mDownloadOrderList.size(); i++) {
                LayoutSyncOrder order = this.mDownloadOrderList.get(i);
                String fmlzFileName = String.format("%s%s", order.getTargetName(), ".fmlz");
                String encodedFileName = URLEncoder.encode(fmlzFileName, "UTF-8");
                FgDownloadBinaryFileRequest request = new FgDownloadBinaryFileRequest(ApiSession.getToken(),
                                                                                      FgDownloadBinaryFileRequest.FileType.LAYOUT,
                                                                                      encodedFileName);

                // Index i of requires matches index i of mDownloadOrderList; the unpack loop
                // relies on this to pick each layout's cloud update date.
                File zipFile = new File(tempDir, fmlzFileName);
                requires[i] = new ParallelDownloadModule.DownloadRequire(request, zipFile);
            }

            ParallelDownloadModule downloadModule = new ParallelDownloadModule(requires);
            downloadModule.execute();
            if (!downloadModule.isSuccessful()) {
                for (int i = 0; i < downloadModule.getRejectedResultArray().length; i++) {
                    Throwable throwable = downloadModule.getRejectedResultArray()[i];
                    if (throwable != null) {
                        // A 404 means the listed layout is no longer on the server: its name is
                        // recorded and it is skipped rather than failing the run. Any other
                        // Exception ends the run.
                        if (CloudServiceResponseUtil.isCloudService404(throwable)) {
                            notExistsFileSet.add(((FgDownloadBinaryFileRequest) requires[i]
                                                                                           .getRequireConfiguration()).getFileName());
                        } else if (throwable instanceof Exception) {
                            throw (Exception) throwable;
                        }
                    }
                }
            }

            for (int i = 0; i < requires.length; i++) {
                ParallelDownloadModule.DownloadRequire require = requires[i];
                String fileName = ((FgDownloadBinaryFileRequest) require.getRequireConfiguration()).getFileName();
                if (notExistsFileSet.contains(fileName)) {
                    // クラウド上に存在しないファイルは展開しない
                    continue;
                }
                File fmlzFile = require.getSaveFile();
                File unzipResultDir = new File(tempDir, CloudLayoutUtils.extractDirectoryNameForFMLZFileName(require.getSaveFile()
                                                                                                                   .getName()));
                unzipResultDir.mkdirs();
                // Each archive is unpacked into a temp subfolder named after the layout directory.
                FgArchiveUtil.unzip(fmlzFile, unzipResultDir);

                // クラウドの更新日時(秒未満切り捨て)を展開したファイルの最終更新日時に設定する
                long newLastModifiedTime = (this.mDownloadOrderList.get(i).getUpdateDate().getTime() / 1000) * 1000;
                for (File file : unzipResultDir.listFiles()) {
                    try {
                        if (file.isDirectory()) {
                            // A folder is copied with its contents, then the folder and its direct
                            // children get the new time; other entries, such as the preview png,
                            // get it too.
                            FileUtils.copyDirectoryToDirectory(file, cloudLayoutFilesDir);
                            File deployedDir = new File(cloudLayoutFilesDir, file.getName());
                            if (deployedDir.exists()) {
                                deployedDir.setLastModified(newLastModifiedTime);

                                File[] deployedFiles = Optional.ofNullable(deployedDir.listFiles()).orElse(new File[0]);
                                Arrays.stream(deployedFiles).forEach(includedFile -> {
                                    includedFile.setLastModified(newLastModifiedTime);
                                });
                            }
                        } else {
                            FileUtils.copyFileToDirectory(file, cloudLayoutFilesDir);
                            File previewImgFile = new File(cloudLayoutFilesDir, file.getName());
                            if (previewImgFile.exists()) {
                                previewImgFile.setLastModified(newLastModifiedTime);
                            }
                        }
                    } catch (Exception e) {
                        // 展開用のtempを削除して次のレイアウトへ
                        Arrays.stream(unzipResultDir.listFiles()).forEach(FileUtils::deleteQuietly);
                        break;
                    }
                }
            }

            // Layouts missing on the server are removed from the result list by file name, and any
            // removal forces the list upload.
            for (String notExistFileName : notExistsFileSet) {
                int deleteLayoutListIndex = -1;
                for (int i = 0; i < this.mResultLayoutList.getLayouts().size(); i++) {
                    if (StringUtils.equals(this.mResultLayoutList.getLayouts().get(i).getFileName(), notExistFileName)) {
                        deleteLayoutListIndex = i;
                        break;
                    }
                }
                if (deleteLayoutListIndex != -1) {
                    // 存在しないファイルを同期後のレイアウトリストから除外する
                    this.mResultLayoutList.getLayouts().remove(deleteLayoutListIndex);
                }
            }
            // 存在しないレイアウトがあれば、レイアウトリストもサーバー上にアップロードする必要がある
            if (notExistsFileSet.size() > 0) {
                this.mIsLayoutFileListUpdateNeeded = true;
            }
        }

        /**
         * ローカルの削除オーダーのあったレイアウトのローカルファイルを削除する。<br>
         * deleteLayoutFileCloudのローカル版
         * @throws IOException
         */
        private void deleteLayoutFileLocal() throws IOException {
            // The preview png is deleted quietly, while deleteDirectory throws when removal fails,
            // which ends the run.
            File cloudLayoutFilesDir = new File(CloudLayoutUtils.PATH_CLOUD_LAYOUT_FILES_DIR);
            for (LayoutSyncOrder order : this.mDeleteLocalFileOrderList) {
                String layoutDirName = order.getTargetName();
                String layoutImageName = String.format("%s.png", order.getTargetName());
                File layoutDirFile = new File(cloudLayoutFilesDir, layoutDirName);
                File layoutImageFile = new File(cloudLayoutFilesDir, layoutImageName);
                FileUtils.deleteQuietly(layoutImageFile);
                FileUtils.deleteDirectory(layoutDirFile);
            }
        }

        /**
         * ファイルリストをアップロードする
         * 
         * @param uploadFile
         * @throws TransformerException
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         * @throws FgWebApiException
         */
        private void uploadFileList(File uploadFile)
                throws TransformerException, FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
            WebApiController controller = new WebApiController();
            // The upload timestamp is the result list's update date, which setupServerSyncTask set
            // to the sync start time.
            FgUpdateFileListRequest request = new FgUpdateFileListRequest(ApiSession.getToken(),
                                                                          FgUpdateFileListRequest.ListType.LAYOUT_LIST,
                                                                          "FileList_layoutlist.xml",
                                                                          this.mResultLayoutList.getUpdateDate().getTime(),
                                                                          uploadFile);
            FgOnlyResultResponse result = controller.getJsonResponse(request, FgOnlyResultResponse.class);
            if (result.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) throw new FgWebApiException(result.getStatus());
        }

        private int showConflictDialog() {
            // Returns 0 for the cloud button, 1 for the local button, and
            // JOptionPane.CLOSED_OPTION, -1, when the dialog is closed, which the merge treats as
            // cancel.
            DisplayStringProperties stringProperties = DisplayStringProperties.getInstance();
            String[] buttons = { stringProperties.getValue("cloud_layout.conflict.button.cloud"), stringProperties.getValue("cloud_layout.conflict.button.local") };
            return JOptionPane.showOptionDialog(null, stringProperties.getValue("cloud_layout.conflict.message"),
                                                stringProperties.getValue("cloud_layout.conflict.title"),
                                                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                                                buttons, buttons[0]);
        }

        // ファイルの作成日時を取得する
        private static long getFileCreationDate(File file) {
            // Creation time from the file system's basic attributes, in milliseconds; used as the
            // create date of local Add and Changed orders.
            Path p = Paths.get(file.getAbsoluteFile().toURI());
            BasicFileAttributes view = null;
            try {
                view = Files.getFileAttributeView(p, BasicFileAttributeView.class).readAttributes();
            } catch (IOException e) {
                FgLogger.e(()->"ERROR", e);
            }
            FileTime creationTime = view.creationTime();
            return creationTime.toMillis();
        }

        /**
         * DeferredObjectを取得します。
         */
        public DeferredObject<Void, Throwable, Void> getDeferredObject() {
            // Gives access to the deferred that doLayoutSave settles.
            return mDeferredObject;
        }

        /**
         * JDeferred promiseを取得します。
         */
        public Promise<Void, Throwable, Void> promise() {
            // Read-only view of the deferred; the background task attaches its handlers to it and
            // waits on it.
            return mDeferredObject.promise();
        }

    }

}
