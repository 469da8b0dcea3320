/*
 * Deletes one address book's entry from the cloud address list and removes its record list on the
 * server and locally. syncAndDelete stores the main frame and file, then starts a non-cancelable
 * worker running BACKGROUND_TASK. BACKGROUND_TASK wires callbacks to a DeleteTask promise, runs
 * the task on the worker thread and rethrows any captured failure. DeleteTask checks server clock
 * skew, downloads and locks FileList_addresslist.xml, asks for confirmation when the cloud entry
 * is newer, and removes the entry. It then deletes the record list, unlocks, and uploads the
 * edited list, settling its DeferredObject instead of returning a value.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CancellationException;

import javax.swing.JOptionPane;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.webapi.FgFile;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.data.WFgAddress;
import jp.co.gartalin.fgj.webapi.data.WFgAddressList;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceTimeLargeDifferenceException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;
import jp.co.gartalin.fgj.webapi.request.FgDeleteFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgDownloadFileListRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetTimeRequest;
import jp.co.gartalin.fgj.webapi.request.FgLockFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgUnlockFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgUpdateFileListRequest;
import jp.co.gartalin.fgj.webapi.request.LockFileType;
import jp.co.gartalin.fgj.webapi.response.FgGetTimeResponse;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelUnlockFilesModule;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.util.UnfinishedFileLockTaskManager;
import jp.co.gartalin.fgj.webapi.worker.AbsFgPlainWorker;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * クラウド住所録からグループを削除する.
 */
public class CloudAddressBookGroupListDelete {

    /**
     * Set only by the fail callback in BACKGROUND_TASK, which rethrows it after the promise
     * settles when it is an Exception.
     */
    private Throwable mThrowable;
    /**
     * Assigned by syncAndDelete before the worker starts and read by BACKGROUND_TASK when it
     * builds its DeleteTask; also the parent of the confirmation dialog.
     */
    private FgMain mMain;
    private File mAddressBookFile;

    /**
     * Runs one delete sequence synchronously and reports the outcome through its deferred: resolve
     * on success, reject with the cause otherwise.
     */
    private static class DeleteTask {
        final FgMain mMain;
        /**
         * Promise callbacks attached through promise() fire when doAddressBookDelete resolves or
         * rejects this object.
         */
        private DeferredObject<Void, Throwable, Void> mDeferredObject = new DeferredObject<>();
        private File mAddressBookFile;

        public DeleteTask(File addressBookFile, FgMain main) {
            mAddressBookFile = addressBookFile;
            mMain = main;
        }

        /**
         * Runs every step on the calling thread. A step that fails rejects the deferred and stops,
         * whether it returns early or throws into the outer catch.
         */
        public void doAddressBookDelete() {

            try {
                FgLogger.v(() -> "CloudAddressBookGroupListDelete#DeleteTask() called.");
                Date cloudServerTime = getCloudServerTime();
                // A missing server time is treated as the service being unavailable; the exception
                // reaches the outer catch and rejects.
                if (cloudServerTime == null) {
                    throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
                }

                long currentTimeMillis = System.currentTimeMillis();
                // Skew is absolute milliseconds, so a server 10,000 ms ahead or 10,000 ms behind
                // yields the same 10,000.
                long difference = Math.abs(cloudServerTime.getTime() - currentTimeMillis);
                FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
                        cloudServerTime.getTime(),
                        cloudServerTime.toString(),
                        currentTimeMillis,
                        new Date(currentTimeMillis),
                        difference,
                        FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE)
                );
                // At or above the tolerance, the session is marked as skewed and availability
                // recomputed before throwing, so other code sees the state even though this task
                // fails.
                if (difference >= FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
                    ApiSession.setCloudServerDifferenceState(true);
                    ApiSession.updateCloudServiceAvailableState();
                    throw new CloudServiceTimeLargeDifferenceException(cloudServerTime.getTime());
                }
                // Clearing the flag here lets a previously skewed session become available again
                // once clocks agree.
                ApiSession.setCloudServerDifferenceState(false);
                ApiSession.updateCloudServiceAvailableState();


                // エビデンスディレクトリ内の FileList_addresslist.xml ファイルを取得
                String cloudAddressBookPath = CloudAddressBookAssetsManager.getCloudAddressFileListFilePath();
                FgLogger.v(() -> "cloudAddressBookPath=" + cloudAddressBookPath);
                File cloudAddressFileListFile = new File(cloudAddressBookPath);
                // With no local copy of the list there is nothing to edit, so the task resolves as
                // a success without contacting the server or deleting anything.
                if (!cloudAddressFileListFile.exists()) {
                    // todo まだ同期も取れていない状態で削除指示が来たイレギュラーな状態のような気がするが・・・。
                    mDeferredObject.resolve(null);
                    return;
                }

                //同期チェック
                // クラウド データダウンロード
                FgDownloadFileListRequest fileListDownloadRequest = new FgDownloadFileListRequest(ApiSession.getToken(), FgDownloadFileListRequest.ListType.ADDRESS_LIST, "FileList_addresslist.xml");
                WebApiController webApiController = new WebApiController();
                // The list later written and uploaded is built from this download, not from the
                // previous local file, so entries changed elsewhere are kept.
                WFgAddressList justReceivedAddressList = webApiController.getXmlResponse(fileListDownloadRequest, WFgAddressList.class);


                //region ファイルロック

                // ファイルリスト のロック
                try {
                    FgLockFileRequest fileListLockRequest = new FgLockFileRequest(
                            ApiSession.getToken(),
                            LockFileType.ADDRESS_LIST,
                            "FileList_addresslist.xml"
                    );
                    FgOnlyResultResponse fileListLockResult = new WebApiController().getJsonResponse(fileListLockRequest, FgOnlyResultResponse.class);
                    // Registering the held lock lets ParallelUnlockFilesModule release it in the
                    // always callback if a later step fails before the explicit unlock.
                    if (fileListLockResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                        //ファイルリストのロックに成功したので一覧に登録
                        UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
                    }

                } catch (FgWebApiException e) {
                    // FILE_NOT_EXISTS continues without a lock. FILE_LOCKED registers the lock,
                    // then rethrows. Any other status rethrows. Each rethrow reaches the outer
                    // catch and rejects.
                    switch (e.getStatus()) {
                        case FILE_NOT_EXISTS:
                            break;
                        case FILE_LOCKED:
                            //エラーになったロック位置が分からないので多めに登録する。
                            UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
                            throw e;
                        default:
                            throw e;
                    }
                }
                //endregion


                WFgAddress deleteTargetOnCloudFileListItem = null;
                // Confirmation is considered only when the list's update date is not newer than
                // the local file. Example: local file modified at 1000, list updated at 900,
                // matching entry updated at 1200 selects that entry; an entry at 950 does not.
                if (justReceivedAddressList.getAddresses().size() > 0) {
                    if (justReceivedAddressList.getUpdateDate().getTime() > mAddressBookFile.lastModified()) {
                        // クラウド上の住所録のほうが新しい
                    } else {
                        // クラウド上の住所録と同期がとれている（または、ローカルのほうが新しい）

                        String deleteTargetName = AddressBookNameUtils.getShareName(mAddressBookFile);
                        for (WFgAddress address : justReceivedAddressList.getAddresses()) {
                            String shareNameFromCloudAddressFileName = AddressBookNameUtils.getShareNameFromCloudAddressFileName(address.getFileName());
                            if (StringUtils.equals(deleteTargetName, shareNameFromCloudAddressFileName)
                                    && address.getUpdateDate().getTime() > mAddressBookFile.lastModified()) {
                                deleteTargetOnCloudFileListItem = address;
                                break;
                            }
                        }
                    }
                }

                // The dialog offers yes and no, so any answer other than no or closing proceeds. A
                // refusal rejects with CancellationException while the list lock is still
                // registered for the always callback.
                if (deleteTargetOnCloudFileListItem != null) {
                    int retVal = showConfirmDeleteDialog(AddressBookNameUtils.getDisplayName(mAddressBookFile));
                    switch (retVal) {
                        case JOptionPane.NO_OPTION: // 「いいえ」ボタンが押下
                        case JOptionPane.CANCEL_OPTION: // 「キャンセル」ボタンが押下
                        case JOptionPane.CLOSED_OPTION: // ダイアログの「×」ボタンや、ESC キーによる閉じるの場合、または、ウィンドウ特有のシステムメニュー経由の閉じる要求の場合
                            mDeferredObject.reject(new CancellationException());
                            return;
                    }
                }


                // クラウド住所録から当該ファイルエントリを抹消
                String deleteTargetName = AddressBookNameUtils.getShareName(mAddressBookFile);
                // Walking backwards lets remove(index) leave the unvisited indices valid. Only the
                // last matching entry is removed, and with no match the list is written and
                // uploaded unchanged.
                for (int index = justReceivedAddressList.getAddresses().size() - 1; index >= 0; index--) {
                    WFgAddress address = justReceivedAddressList.getAddresses().get(index);
                    final String cloudShareName = AddressBookNameUtils.getShareNameFromCloudAddressFileName(address.getFileName());
                    if (StringUtils.equals(deleteTargetName, cloudShareName)) {
                        justReceivedAddressList.getAddresses().remove(index);
                        break;
                    }
                }

                // クラウド住所録エビデンスディレクトリの FileList_addresslist.xml に書き込み保存
                FgXmlUtils.writeXML(cloudAddressFileListFile, justReceivedAddressList.toDocument());


                // 該当住所録ファイルのレコードリストファイルを削除

                // resolve record list name
                String recordListName = AddressBookNameUtils.resolveRecordListName(mAddressBookFile);

                // クラウドサービスコントローラーを使ってファイル削除
                FgFile fgFile = new FgFile();
                fgFile.setIndex(1);
                // The server deletes by this record list name, and the same name locates the local
                // copy removed on success.
                fgFile.setFilename(recordListName);
                fgFile.setFiletype(FgFile.FileType.RecordList);

                // 住所ファイル削除リクエスト作成
                FgDeleteFileRequest recordListDeleteRequest = new FgDeleteFileRequest(ApiSession.getToken(), fgFile);

                // 住所ファイル削除成功をJsonで取得して解析
                FgOnlyResultResponse deleteResult = new WebApiController().getJsonResponse(recordListDeleteRequest, FgOnlyResultResponse.class);

                //削除結果のステータスコードを取得
                FgWebApiResponseStatus statusCode = FgWebApiResponseStatus.getStatusByCode(deleteResult.getStatus());
                // Only RESULT_OK removes the local record list; deleteQuietly tolerates a missing
                // file. Any other status rejects before the unlock step, leaving the lock
                // registered.
                switch (statusCode) {
                    case RESULT_OK:
                        // 指定レコードリストを、エビデンスファイルディレクトリからも削除
                        File recordListFile = new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), recordListName);
                        FileUtils.deleteQuietly(recordListFile);
                        FgLogger.v(() -> "delete " + recordListFile.getAbsolutePath());
                        break;
                    default:
                        // 削除失敗（エラー）
                        mDeferredObject.reject(new Exception("delete RecordList failed."));
                        return;
                }

                // ファイルロック解除
                try {
                    FgUnlockFileRequest unlockFileRequest = new FgUnlockFileRequest(
                            ApiSession.getToken(),
                            LockFileType.ADDRESS_LIST,
                            "FileList_addresslist.xml"
                    );
                    FgOnlyResultResponse unlockResponse = new WebApiController().getJsonResponse(unlockFileRequest, FgOnlyResultResponse.class);


                    // A non-OK unlock status leaves the registration in place and continues to the
                    // upload.
                    FgWebApiResponseStatus unlockStatusCode = FgWebApiResponseStatus.getStatusByCode(unlockResponse.getStatus());
                    switch (unlockStatusCode) {
                        case RESULT_OK:
                            //関連ファイルリストロック解除に成功したので一覧から除外
                            UnfinishedFileLockTaskManager.unregister(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
                            break;
                    }

                } catch (FgWebApiException e) {
                    // Same handling as the lock step: only FILE_NOT_EXISTS is tolerated, and
                    // everything else rejects through the outer catch.
                    switch (e.getStatus()) {
                        case FILE_NOT_EXISTS:
                            break;
                        case FILE_LOCKED:
                            //エラーになったロック位置が分からないので多めに登録する。
                            UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
                            throw e;
                        default:
                            throw e;
                    }
                }

                // クラウド住所録サービスの FileList_addresslist.xml をアップロードして更新

                Date syncTime = getCloudServerTime();
                // リクエスト作成
                FgUpdateFileListRequest updateFileListRequest = new FgUpdateFileListRequest(ApiSession.getToken(),
                        FgUpdateFileListRequest.ListType.ADDRESS_LIST, "FileList_addresslist.xml",
                        syncTime.getTime(), cloudAddressFileListFile);

                // 送信してレスポンス
                FgOnlyResultResponse updateResult = new WebApiController().getJsonResponse(updateFileListRequest, FgOnlyResultResponse.class);

                // 結果ステータス取得（レスポンスが無い場合は成功扱い）
                FgWebApiResponseStatus updateStatusCode = updateResult != null
                        ? FgWebApiResponseStatus.getStatusByCode(updateResult.getStatus())
                        : FgWebApiResponseStatus.RESULT_OK;

                //ステータスチェック
                switch (updateStatusCode) {
                    case RESULT_OK:
                        mDeferredObject.resolve(null);
                        break;
                    default:
                        // Rejects with a bare Exception carrying no status detail.
                        mDeferredObject.reject(new Exception());
                }

            } catch (Exception e) {
                // Skew, web API, IO and other exceptions from any step end here and reject the
                // deferred.
                FgLogger.e(() -> "Error", e);
                mDeferredObject.reject(e);
            }
        }

        /**
         * Asks the server for its time and combines the response's day and detail-time fields into
         * one Date.
         */
        private Date getCloudServerTime() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
            WebApiController webApiController;
            FgGetTimeRequest request;
            FgGetTimeResponse response;

            // クラウドサーバ時刻の取得
            request = new FgGetTimeRequest();

            webApiController = new WebApiController();
            response = webApiController.getJsonResponse(request, FgGetTimeResponse.class);

            // サーバ時刻取得
            return WebApiRequestModules.parseFormattedDatetime(response.getDay(), response.getDetailtime());
        }

        public Promise<Void, Throwable, Void> promise() {
            return mDeferredObject.promise();
        }

        /**
         * Fills the delete message template with the display name. With YES_NO_OPTION the result
         * is YES_OPTION, NO_OPTION or CLOSED_OPTION.
         */
        private int showConfirmDeleteDialog(String displayName) {
            DisplayStringProperties stringProperties = DisplayStringProperties.getInstance();
            return JOptionPane.showConfirmDialog(
                    mMain,
                    String.format(stringProperties.getValue("cloud_address_book.delete.message"), displayName),
                    stringProperties.getValue("cloud_address_book.delete.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE
            );
        }
    }



    /**
     * Callbacks are attached before doAddressBookDelete runs so they fire when it settles. Since
     * the task runs synchronously, waitSafely returns once it has settled. A failure that is not
     * an Exception is not rethrown, and the task returns null as if successful.
     */
    private AbsFgPlainWorker.IDoInBackground<Void> BACKGROUND_TASK = () -> {
        DeleteTask deleteTask = new DeleteTask(mAddressBookFile, mMain);
        Promise<Void, Throwable, Void> deleteTaskPromise = deleteTask.promise();
        deleteTaskPromise
                .done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void aVoid) {

                    }
                })
                .fail(new FailCallback<Throwable>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        // Stored in the outer field so the worker thread can rethrow it after
                        // waiting.
                        mThrowable = throwable;
                    }
                })
                .always(new AlwaysCallback<Void, Throwable>() {
                    @Override
                    public void onAlways(Promise.State state, Void aVoid, Throwable throwable) {

                        // Runs after success and failure alike, releasing any lock still
                        // registered by the lock or unlock steps.
                        ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
                        if (parallelUnlockFilesModule.isUnlockNeeded()) {
                            //WebAPIアクセス後、ロック処理が解除されていないファイルが存在する場合はあらたにタスクを発行してアンロック
                            parallelUnlockFilesModule.execute();
                        }
                    }
                });
        deleteTask.doAddressBookDelete();
        deleteTaskPromise.waitSafely();
        if (mThrowable != null && mThrowable instanceof Exception) {
            throw (Exception) mThrowable;
        }
        return null;
    };

    /**
     * 指定の住所録に相当するグループ住所録に同期を取ってから、同住所録の削除を行う
     * @param main メインフォーム
     * @param addressBookFile 住所録ファイルオブジェクト
     * @param listener スレッド実行結果ハンドルリスナー
     */
    public void syncAndDelete(FgMain main, File addressBookFile, AsyncWorkerCallBackListener<Void> listener){
        // These fields must be set before start, because BACKGROUND_TASK reads them on the worker
        // thread.
        mMain = main;
        mAddressBookFile = addressBookFile;
        // Shows a non-cancelable progress spinner over the main frame while the task runs; the
        // listener is handed to the worker built here.
        new AbsFgPlainWorker.Builder<>(BACKGROUND_TASK)
                .setShowProgressSpinnerDialog(mMain, "クラウド住所録と同期しています。")
                .setCancelable(false)
                .build(listener)
                .start();
    }

}
