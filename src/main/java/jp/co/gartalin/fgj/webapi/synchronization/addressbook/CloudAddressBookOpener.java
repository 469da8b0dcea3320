/*
 * Synchronizes a local address book with its cloud copy before it is opened, and can also convert
 * old-format cloud address books to the current format. syncAndOpen stores the main window, file
 * and native database in fields, then starts a background worker whose task builds an OpenTask,
 * hooks callbacks on its promise, runs doAddressBookOpen on the worker thread, waits, and rethrows
 * any captured failure. OpenTask checks clock skew against the server, finds the address-list
 * entry for the file, and derives cloud and local edit queues by comparing saved record lists with
 * the database. It then resolves conflicts through a dialog, merges the queues, transfers record
 * archives, saves the database and uploads the updated lists. Locks it takes are recorded in
 * UnfinishedFileLockTaskManager so the promise's always callback can release any left over.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.db.command.FgjAddOrOverwriteRecord;
import jp.co.gartalin.fgj.db.command.FgjMoveTop;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FgZipUtil;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.webapi.FgFile;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.convert.AddressBookFileInfoConverter;
import jp.co.gartalin.fgj.webapi.convert.CloudRecordQueue;
import jp.co.gartalin.fgj.webapi.convert.CloudToLocalRecordConverter;
import jp.co.gartalin.fgj.webapi.convert.CloudV2ToCloudLatestRecordConverter;
import jp.co.gartalin.fgj.webapi.convert.EditSource;
import jp.co.gartalin.fgj.webapi.convert.LocalRecordQueue;
import jp.co.gartalin.fgj.webapi.convert.LocalToCloudRecordConverter;
import jp.co.gartalin.fgj.webapi.convert.RecordEditData;
import jp.co.gartalin.fgj.webapi.convert.RecordEditUtil;
import jp.co.gartalin.fgj.webapi.convert.UserEdit;
import jp.co.gartalin.fgj.webapi.convert.data.common.CommonRoot;
import jp.co.gartalin.fgj.webapi.convert.data.common.SysInfo;
import jp.co.gartalin.fgj.webapi.convert.data.record.RecordRoot;
import jp.co.gartalin.fgj.webapi.data.WFgAddress;
import jp.co.gartalin.fgj.webapi.data.WFgAddressList;
import jp.co.gartalin.fgj.webapi.data.WFgRecord;
import jp.co.gartalin.fgj.webapi.data.WFgRecordList;
import jp.co.gartalin.fgj.webapi.data.util.WFgDateUtils;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceTimeLargeDifferenceException;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.helper.CloudServiceResponseUtil;
import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;
import jp.co.gartalin.fgj.webapi.request.FgDeleteFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgDownloadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgDownloadFileListRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetTimeRequest;
import jp.co.gartalin.fgj.webapi.request.FgLockFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgUnlockFileRequest;
import jp.co.gartalin.fgj.webapi.request.FgUpdateFileListRequest;
import jp.co.gartalin.fgj.webapi.request.FgUploadBinaryFileRequest;
import jp.co.gartalin.fgj.webapi.request.LockFileType;
import jp.co.gartalin.fgj.webapi.response.FgGetTimeResponse;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelDownloadModule;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelUnlockFilesModule;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.util.UnfinishedFileLockTaskManager;
import jp.co.gartalin.fgj.webapi.worker.AbsFgPlainWorker;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the inputs for one sync run. syncAndOpen writes the fields and BACKGROUND_TASK reads them
 * when the worker runs, so they must be assigned before the worker is started.
 */
public class CloudAddressBookOpener {

    private FgMain mMain;
    private File mAddressBookFile;
    private FgjNativeDB mDatabase;
    /**
     * Assigned only by the fail callback in BACKGROUND_TASK, and rethrown by that task after the
     * wait so the worker's callback sees the failure.
     */
    private Exception mException;

    /**
     * Runs the whole sync synchronously on the calling thread. Its result is reported through
     * mDeferredObject rather than through return values: success, early exit and cancel resolve
     * it, and errors reject it with the failing exception.
     */
    private static class OpenTask {

        final FgjNativeDB mDatabase;
        final FgMain mMain;

        /**
         * Callbacks attached to promise() fire when this is resolved or rejected;
         * doAddressBookOpen settles it before each of its own return statements.
         */
        private DeferredObject<Void, Throwable, Void> mDeferredObject = new DeferredObject<>();
        private File mAddressBookFile;
        /**
         * Set only when the local queue has pending transactions. Together with missing cloud
         * files, it decides whether the record list and address list are re-uploaded.
         */
        private boolean mIsRecordListUpdatedFlag = false;

        /**
         * Server time taken once local pending edits are found. It is the timestamp for uploading
         * a missing address list and the update date stamped onto records kept by a local-wins
         * conflict choice.
         */
        private Date mServerSyncStartDate;
        /**
         * Server time read after the record list upload succeeds; it becomes the update and
         * sync-finish date of the address list and its entry.
         */
        private Date mServerSyncFinishDate;

        public Promise<Void, Throwable, Void> promise() {
            return mDeferredObject.promise();
        }

        /**
         * 秒単位で比較し、サーバ時刻の方が大きい場合はtrueを返す
         *
         * @param serverTime
         * @param localTime
         * @return
         */
        private boolean comparableTime(long serverTime, long localTime) {

            // Integer division drops the milliseconds, so 1500 and 1999 both become 1 and compare
            // as equal, giving false; 2000 against 1999 gives 2 against 1 and returns true.
            serverTime /= 1000;
            localTime /= 1000;

            // サーバの時間が大きかったらOK

            if (serverTime > localTime) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Prefixes a log line with the outer class's simple name, so "x" becomes
         * "[CloudAddressBookOpener] x".
         */
        private static String logging(String log) {
            return String.format("[%s] %s",
                    CloudAddressBookOpener.class.getSimpleName(),
                    log);
        }

        /**
         * クラウド住所録と同期してから住所録を開く
         *
         * @throws IOException
         * @throws FgWebApiUnableToObtainResultException
         * @throws FgWebApiException
         */
        public void doAddressBookOpen() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {

            // Declared outside the try so the catch block can unlock the record list, but only
            // when a matching entry was actually found.
            WFgAddress addressElement = null;
            try {

                /*
                 * サーバ時刻取得
                 */
                Date cloudServerTime = getCloudServerTime();
                // A missing server time aborts before anything is opened or locked; the outer
                // catch turns the exception into a rejection.
                if (Objects.isNull(cloudServerTime)) {
                    throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
                }

                // ローカルの時刻を保持
                long currentTimeMillis = System.currentTimeMillis();

                // サーバー時刻とローカル時刻の差分
                long difference = Math.abs(cloudServerTime.getTime() - currentTimeMillis);

                FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
                        cloudServerTime.getTime(), cloudServerTime.toString(),
                        currentTimeMillis, new Date(currentTimeMillis),
                        difference, FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE));

                // The difference is absolute, so a server clock ahead or behind counts the same;
                // for example server 10000 ms and local 7000 ms give 3000. The check is strictly
                // less than the tolerance, so a difference equal to it fails. Both branches
                // refresh the session's availability state before continuing or throwing.
                if (difference < FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
                    // 許容内の場合
                    ApiSession.setCloudServerDifferenceState(false);
                    ApiSession.updateCloudServiceAvailableState();
                } else {
                    // 許容外の場合、例外
                    ApiSession.setCloudServerDifferenceState(true);
                    ApiSession.updateCloudServiceAvailableState();
                    // The exception carries the server time in milliseconds so the handler can
                    // report it.
                    throw new CloudServiceTimeLargeDifferenceException(cloudServerTime.getTime());
                }

                // A fresh WebApiController is created for every request below; this variable is
                // only reassigned.
                WebApiController controller = null;
                /*
                 * Addressファイルリスト
                 */
                File addressFileListFile = CloudAddressBookAssetsManager.getCloudAddressFileListFile();
                // When no local address list file exists, the whole sync is skipped and the
                // deferred resolves at the end of the try block without the database being opened
                // here.
                if (addressFileListFile.exists()) {

                    WFgAddressList localAddressList = new WFgAddressList();
                    localAddressList.parse(FgXmlUtils.toXmlDocument(addressFileListFile));

                    // The share name of the local file is compared with the share name derived
                    // from each cloud entry's file name; the first match is used.
                    String openingFileName = AddressBookNameUtils.getShareName(mAddressBookFile);

                    // 開くファイル名に一致するリストを探す
                    for (WFgAddress address : localAddressList.getAddresses()) {
                        String attrFileName = AddressBookNameUtils.getShareNameFromCloudAddressFileName(address.getFileName());

                        FgLogger.v(() -> String.format("[CloudAddressBookOpener] openingFileName=%s, openingFileName=%s", openingFileName, attrFileName));
                        if (StringUtils.equals(openingFileName, attrFileName)) {

                            addressElement = address;
                            break;
                        }
                    }

                    // With no matching entry the book is treated as new: the database is opened
                    // and the local queue rebuilt. Since makeLocalRecordQueue then finds no record
                    // list, every record is queued as a Local Add. Nothing is locked or uploaded
                    // on this path.
                    if (Objects.isNull(addressElement)) {
                        // リスト上の住所録ファイルがない＝新規の住所録ファイル

                        mDatabase.open(mAddressBookFile.getAbsolutePath());

                        // ローカルのレコードキュー作成
                        LocalRecordQueue localRecordQueue = LocalRecordQueue.forceGetNewInstance(openingFileName);
                        makeLocalRecordQueue(localRecordQueue);

                        mDeferredObject.resolve(null);
                        return;
                    }
                    /*
                     * クラウドのレコードリスト
                     */
                    // レコードリストファイルを取得する
                    WFgRecordList justReceivedRecordList = null;
                    // No lock is held yet, so failures here reject and return without sending any
                    // unlock request.
                    try {
                        // The record list name is URL-encoded as UTF-8 before it goes into the
                        // request.
                        FgDownloadFileListRequest recordListRequest = new FgDownloadFileListRequest(ApiSession.getToken(),
                                FgDownloadFileListRequest.ListType.RECORD_LIST,
                                URLEncoder.encode(addressElement.getRecordListName(), "UTF-8"));

                        controller = new WebApiController();
                        justReceivedRecordList = controller.getXmlResponse(recordListRequest, WFgRecordList.class);
                    } catch (UnsupportedEncodingException e2) {
                        FgLogger.e(() -> "Error", e2);
                        mDeferredObject.reject(e2);
                        return;
                    } catch (Exception e1) {
                        FgLogger.e(() -> "Error", e1);
                        mDeferredObject.reject(e1);
                        return;
                    }

                    // 作成日が無効な場合、クラウド上にレコードリストが存在しないと判定する
                    File tempCloudRecordListFile = new File(CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir(), addressElement.getRecordListName());
                    // A negative create date marks the list as absent from the cloud. In that case
                    // the list is created, uploaded and written straight into the persistent
                    // record-list directory. Because that file is the same list compared at the
                    // queue step, the comparison finds the two lists identical and derives no
                    // cloud-side edits. Otherwise the download is kept only in the temp directory.
                    if (justReceivedRecordList.getCreateDate().getTime() < 0L) {
                        // 存在しない場合、新規作成する
                        createAndUploadNewRecordList(cloudServerTime, addressElement, justReceivedRecordList, tempCloudRecordListFile);
                        File cloudAddressRecordListDir = CloudAddressBookAssetsManager.getCloudAddressRecordListDir();
                        File recordListFile = new File(cloudAddressRecordListDir, addressElement.getRecordListName());
                        // クラウドのレコードリストをクラウド用ディレクトリへ保存
                        FgXmlUtils.writeXML(recordListFile, justReceivedRecordList.toDocument());
                    } else {
                        // クラウドのレコードリストを一時ディレクトリへ保存
                        FgXmlUtils.writeXML(tempCloudRecordListFile, justReceivedRecordList.toDocument());
                    }
                    // Opened after the record list is settled and before the queues are built,
                    // because makeLocalRecordQueue reads every record from mDatabase.
                    mDatabase.open(mAddressBookFile.getAbsolutePath());

                    /*
                     * レコードキューチェック
                     */
                    // クラウドのレコードキュー作成
                    File localRecordListFile = new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), addressElement.getRecordListName());
                    CloudRecordQueue cloudRecordQueue = makeCloudRecordQueue(justReceivedRecordList, localRecordListFile);

                    // ローカルのレコードキュー作成
                    LocalRecordQueue localRecordQueue = LocalRecordQueue.forceGetNewInstance(openingFileName);
                    makeLocalRecordQueue(localRecordQueue);

                    // 競合解決時のストッカー。マージ後にローカルのレコードキューへ追加する
                    ArrayList<LocalRecordQueue.Stocker> conflictSolveDataStockers = new ArrayList<>();

                    // 転送待ちレコードが存在する場合
                    if (localRecordQueue.getRecordCount() > 0) {

                        dumpLocalRecordQueueInfo(localRecordQueue);
                        mIsRecordListUpdatedFlag = true;
                        mServerSyncStartDate = getCloudServerTime();
                        if (Objects.isNull(mServerSyncStartDate)) {
                            throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
                        }

                        try {
                            // アドレスファイルリストがクラウド上に存在しない場合はアップロードする
                            if (localAddressList.getCreateDate().getTime() < 0L) {
                                FgUpdateFileListRequest addressListUploadRequest = new FgUpdateFileListRequest(ApiSession.getToken(),
                                        FgUpdateFileListRequest.ListType.ADDRESS_LIST,
                                        "FileList_addresslist.xml",
                                        mServerSyncStartDate.getTime(),
                                        addressFileListFile);

                                controller = new WebApiController();
                                controller.getJsonResponse(addressListUploadRequest, FgOnlyResultResponse.class);
                            }

                        } catch (Exception e1) {

                            FgLogger.e(() -> "Error", e1);
                            mDeferredObject.reject(e1);
                            return;
                        }

                        // ロック
                        lockFileList();

                        // 自分が参照しているレコードリストのロック
                        lockRecordList(addressElement);

                        // ローカルとクラウドの双方で編集されたレコードIDを抽出する
                        List<Long> conflictRecordIDList = localRecordQueue.getRecordAll().stream().filter(localEditData -> {
                            return existRecordList(localEditData.getRecordId(), cloudRecordQueue.getRecordAll());
                        }).map(RecordEditData::getRecordId).collect(Collectors.toList());

                        if (!conflictRecordIDList.isEmpty()) {

                            // showConflictDialog returns 0 for the cloud button, 1 for the local
                            // button, and JOptionPane.CLOSED_OPTION (-1) when the dialog is
                            // closed, which falls to the default branch.
                            int retVal = showConflictDialog(AddressBookNameUtils.getDisplayName(mAddressBookFile));
                            switch (retVal) {
                                // Cloud wins: the ID leaves the local queue, so its local edit is
                                // never uploaded, and a Cloud Delete stocker is appended after the
                                // merge. Cloud deletions are applied before cloud downloads later
                                // in this method.
                                case 0:
                                    // クラウドデータを採用
                                    conflictRecordIDList.forEach(conflictRecordID -> {

                                        // ローカルキューから削除
                                        localRecordQueue.removeEditData(conflictRecordID);
                                        conflictSolveDataStockers.add(new LocalRecordQueue.Stocker(EditSource.SourceType.Cloud, UserEdit.UserEditType.Delete, conflictRecordID));
                                    });
                                    break;
                                // Local wins: the ID leaves the cloud queue, so the merge does not
                                // queue cloud changes for it, and a Local Change stocker makes
                                // sure it is uploaded. A record missing from the database is
                                // queued without any date stamp.
                                case 1:
                                    // ローカルデータを採用
                                    conflictRecordIDList.forEach(conflictRecordID -> {

                                        // クラウドキューから削除
                                        cloudRecordQueue.removeCloudData(conflictRecordID);
                                        conflictSolveDataStockers.add(new LocalRecordQueue.Stocker(EditSource.SourceType.Local, UserEdit.UserEditType.Change, conflictRecordID));
                                        // 残すレコードは同期開始時刻で更新したものとし、クラウドの内容より新しくする（削除したレコードは除く）
                                        FgjNativeRecord chosenRecord = mDatabase.getRecordById(conflictRecordID);
                                        if (Objects.nonNull(chosenRecord)) {
                                            GregorianCalendar chosenDate = new GregorianCalendar();
                                            chosenDate.setTime(mServerSyncStartDate);
                                            chosenRecord.getRecordAttributes().setLastUpdateDate(chosenDate);
                                        }
                                    });
                                    break;
                                // Closing the dialog releases both locks in the reverse order of
                                // locking and then resolves rather than rejects. The caller
                                // therefore sees success, with the database open and
                                // unsynchronized.
                                default:
                                    // キャンセルされた場合はロックを解除して終了する
                                    unlockRecordList(addressElement);
                                    unlockFileList();
                                    FgLogger.i(() -> logging("競合解決をキャンセルしました"));
                                    mDeferredObject.resolve(null);
                                    return;
                            }
                        }
                    }

                    // マージ開始
                    if (!cloudRecordQueue.getRecordAll().isEmpty()) {
                        mergeRecordQueues(justReceivedRecordList, cloudRecordQueue, localRecordQueue);
                    }

                    /*
                     * 競合解決で除外したレコードを、削除として追加する
                     */
                    conflictSolveDataStockers.forEach(stocker -> localRecordQueue.addRecord(stocker.getSourceType(), stocker.getUserEdit(), stocker.getRecordId(), false));
                    // The queue is saved before any transfer starts. It is deleted only after both
                    // list uploads succeed, or in the branch with no changes.
                    localRecordQueue.saveFile();

                    // Filled by downloadCloudRecords with record file names that answered 404. If
                    // it is non-empty, the record list is rebuilt and uploaded even when there
                    // were no local edits.
                    HashSet<String> notExistsFilesInCloudSet = new HashSet<>();
                    /*
                     * マージ結果によってレコードデータの同期処理を実行する
                     */
                    if (localRecordQueue.getRecordCount() > 0) {

                        // Only Local entries are split here, into records to upload (Add and
                        // Change) and IDs to delete; Cloud entries are handled after the uploads.
                        List<IFgjRecord> localQueueEditRecords = new ArrayList<>();
                        List<RecordEditData> localQueueDelRecords = new ArrayList<>();

                        for (RecordEditData record : localRecordQueue.getRecordBySourceType(EditSource.SourceType.Local)) {
                            switch (record.getUserEditType()) {
                                case Add:
                                case Change: {
                                    // 追加・変更はどちらもアップロード対象とする
                                    FgjNativeRecord recordById = mDatabase.getRecordById(record.getRecordId());
                                    IFgjRecord recordData = FgjDBNativeAdapter.convert(recordById);
                                    localQueueEditRecords.add(recordData);
                                    break;
                                }
                                case Delete: {
                                    localQueueDelRecords.add(record);
                                    break;
                                }
                            }
                        }

                        // Before uploading, downloadLocalChangedRecords fetches and extracts the
                        // cloud archives of locally changed records into the temp directory.
                        // uploadLocalRecords then finds the extracted "<name>.json" files and
                        // converts on top of them.
                        LocalToCloudRecordConverter localConv = new LocalToCloudRecordConverter();
                        AddressBookFileInfoConverter addressConv = new AddressBookFileInfoConverter(mMain.getDbMediator());
                        CloudToLocalRecordConverter cloudConverter = new CloudToLocalRecordConverter(mMain.getDbMediator());

                        // ローカルで変更されたレコードのクラウド側ファイルをダウンロード
                        downloadLocalChangedRecords(justReceivedRecordList, localRecordQueue);

                        // 追加・変更分
                        if (!localQueueEditRecords.isEmpty()) {
                            try {
                                // Returning here skips the outer catch, so no unlock request is
                                // sent from this method. Registered locks are left to the always
                                // callback in BACKGROUND_TASK.
                                uploadLocalRecords(openingFileName, localQueueEditRecords, localConv, addressConv);
                            } catch (Exception e) {
                                FgLogger.e(() -> "Error", e);
                                mDeferredObject.reject(e);
                                return;
                            }
                        }

                        // 削除分
                        if (!localQueueDelRecords.isEmpty()) {
                            try {
                                // All deletions are sent as one request; see deleteCloudRecords.
                                deleteCloudRecords(localQueueDelRecords);
                            } catch (Exception e) {
                                FgLogger.e(() -> "Error", e);
                                mDeferredObject.reject(e);
                                return;
                            }
                        }

                        // クラウド側の編集分
                        List<RecordEditData> cloudEditedOrderList = new ArrayList<>();
                        List<RecordEditData> cloudDeletedOrderList = new ArrayList<>();
                        // Cloud entries are split into deletions and everything else (Add and
                        // Change), which are downloaded.
                        for (RecordEditData record : localRecordQueue.getRecordBySourceType(EditSource.SourceType.Cloud)) {
                            switch (record.getUserEditType()) {
                                case Delete:
                                    cloudDeletedOrderList.add(record);
                                    break;
                                default:
                                    cloudEditedOrderList.add(record);
                                    break;
                            }
                        }

                        // Deletions run before downloads. A record already missing locally is
                        // skipped.
                        if (!cloudDeletedOrderList.isEmpty()) {
                            for (RecordEditData editData : cloudDeletedOrderList) {
                                FgjNativeRecord record = mDatabase.getRecordById(editData.getRecordId());
                                if (Objects.nonNull(record)) {
                                    mDatabase.removeSpecifiedRecord(record);
                                }
                            }
                        }

                        // 追加・変更分
                        if (!cloudEditedOrderList.isEmpty()) {
                            try {
                                // Downloaded records overwrite or add local records through the
                                // mediator; FgjMoveTop is issued only after all of them are
                                // written.
                                downloadCloudRecords(justReceivedRecordList, notExistsFilesInCloudSet, cloudConverter, cloudEditedOrderList);

                                mMain.getDbMediator().doCommandOnDB(new FgjMoveTop());
                            } catch (Exception e) {
                                FgLogger.e(() -> "Error", e);
                                mDeferredObject.reject(e);
                                return;
                            }
                        }
                    }

                    // クラウドから取り込んだレコードは取り込んだ時の更新日時のまま保存する
                    mDatabase.saveSnapShot();
                    mDatabase.save();
                    // レコードリストに変更がある場合はクラウドへアップロードする
                    if (mIsRecordListUpdatedFlag || notExistsFilesInCloudSet.size() > 0) {

                        // The received list is rewritten from the queue and gets a fresh server
                        // update date. It goes to the temp directory first and is copied into the
                        // persistent record-list directory only after the server accepts it.
                        updateRecordList(openingFileName, justReceivedRecordList, localRecordQueue, notExistsFilesInCloudSet);
                        justReceivedRecordList.setUpdateDate(getCloudServerTime());

                        File cloudAddressTempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();
                        File recordListTempFile = new File(cloudAddressTempDir, addressElement.getRecordListName());
                        FgXmlUtils.writeXML(recordListTempFile, justReceivedRecordList.toDocument());

                        try {
                            // An unlock failure rejects and returns; the address list lock is then
                            // still registered for the always callback.
                            unlockRecordList(addressElement);
                        } catch (Exception e) {
                            FgLogger.e(() -> "Error", e);
                            mDeferredObject.reject(e);
                            return;
                        }

                        FgUpdateFileListRequest recordFileListUploadRequest = new FgUpdateFileListRequest(ApiSession.getToken(), FgUpdateFileListRequest.ListType.RECORD_LIST,
                                addressElement.getRecordListName(),
                                justReceivedRecordList.getUpdateDate().getTime(),
                                recordListTempFile);

                        controller = new WebApiController();
                        FgOnlyResultResponse recordListUploadResult = controller.getJsonResponse(recordFileListUploadRequest, FgOnlyResultResponse.class);

                        // On a non-OK status the persistent record list and the local queue stay
                        // untouched, so the next sync compares against the old state.
                        if (recordListUploadResult.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                            mDeferredObject.reject(new FgWebApiException(recordListUploadResult.getStatus()));
                            return;
                        }

                        // アップロードが成功したので、ローカルのレコードリストファイルを最新のものに差し替える
                        File recordListFile = new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), addressElement.getRecordListName());
                        FileToolkit.copy(recordListTempFile, recordListFile);

                        // レコード数＆同期日時を更新する
                        mServerSyncFinishDate = getCloudServerTime();
                        if (Objects.nonNull(mServerSyncFinishDate)) {
                            localAddressList.setUpdateDate(mServerSyncFinishDate);
                            addressElement.setServerSyncFinishDate(mServerSyncFinishDate);
                            addressElement.setUpdateDate(mServerSyncFinishDate);
                            // The record count is read after the database save, so it includes
                            // cloud additions and deletions applied in this run.
                            addressElement.setRecordCount(mDatabase.getRecourdCount());
                        }
                        // The temp copy keeps the address list file's own name so it can be copied
                        // straight over the local file after upload.
                        File fileListTempFile = new File(cloudAddressTempDir, addressFileListFile.getName());
                        FgXmlUtils.writeXML(fileListTempFile, localAddressList.toDocument());

                        try {
                            unlockFileList();
                        } catch (Exception e) {
                            FgLogger.e(() -> "Error", e);
                            mDeferredObject.reject(e);
                            return;
                        }

                        // アドレスファイルリストの方も更新日(UpdateDate)を更新
                        FgUpdateFileListRequest addressListFileUploadRequest = new FgUpdateFileListRequest(ApiSession.getToken(), FgUpdateFileListRequest.ListType.ADDRESS_LIST,
                                "FileList_addresslist.xml",
                                localAddressList.getUpdateDate().getTime(),
                                fileListTempFile);

                        controller = new WebApiController();
                        FgOnlyResultResponse addressListUploadResult = controller.getJsonResponse(addressListFileUploadRequest, FgOnlyResultResponse.class);

                        if (addressListUploadResult.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                            mDeferredObject.reject(new FgWebApiException(addressListUploadResult.getStatus()));
                            return;
                        }

                        File cloudAddressRecordList = CloudAddressBookAssetsManager.getCloudAddressFileListFile();
                        // The local address list is replaced only after the server answered OK.
                        FileToolkit.copy(fileListTempFile, cloudAddressRecordList);

                        // ローカルのレコードキューを削除
                        localRecordQueue.delete();

                    } else {

                        // 変更がない場合は受信したレコードリストをそのまま保存する
                        File recordListFile = new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), addressElement.getRecordListName());
                        FgXmlUtils.writeXML(recordListFile, justReceivedRecordList.toDocument());
                        localRecordQueue.delete();
                    }

                    mDeferredObject.resolve(null);
                    return;

                }
                mDeferredObject.resolve(null);

            } catch (Exception e) {

                // The address list is always unlocked here, and the record list only when an entry
                // was matched. An exception from either unlock leaves through the method's throws
                // clause before reject runs.
                if (Objects.nonNull(addressElement)) {
                    unlockRecordList(addressElement);
                }
                unlockFileList();

                FgLogger.e(() -> "Error", e);
                mDeferredObject.reject(e);

                return;
            }
        }

        /**
         * 旧バージョン(v2.0)のクラウド住所録を現バージョンへ変換してアップロードする
         *
         * @throws FgWebApiException
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         */
        public void doAddressBookConvert() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {

            WFgAddressList localAddressList = null;
            WFgAddressList localAddressListV2 = null;
            try {

                /*
                 * サーバ時刻取得
                 */
                Date cloudServerTime = getCloudServerTime();
                if (Objects.isNull(cloudServerTime)) {
                    throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
                }

                // ローカルの時刻を保持
                long currentTimeMillis = System.currentTimeMillis();

                // サーバー時刻とローカル時刻の差分
                long difference = Math.abs(cloudServerTime.getTime() - currentTimeMillis);

                FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
                        cloudServerTime.getTime(), cloudServerTime.toString(),
                        currentTimeMillis, new Date(currentTimeMillis),
                        difference, FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE));

                if (difference < FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
                    // 許容内の場合
                    ApiSession.setCloudServerDifferenceState(false);
                    ApiSession.updateCloudServiceAvailableState();
                } else {
                    // 許容外の場合、例外
                    ApiSession.setCloudServerDifferenceState(true);
                    ApiSession.updateCloudServiceAvailableState();
                    throw new CloudServiceTimeLargeDifferenceException(cloudServerTime.getTime());
                }

                WebApiController controller = null;

                // 現バージョンのアドレスファイルリストを取得
                try {
                    FgDownloadFileListRequest addressListRequest = new FgDownloadFileListRequest(ApiSession.getToken(),
                            FgDownloadFileListRequest.ListType.ADDRESS_LIST,
                            CloudAddressBookAssetsManager.getCloudAddressFileListFile().getName());
                    // SetApiVersion is called on the class, so it sets state on the request class
                    // rather than on this request object; every later download sets the version
                    // again before use.
                    FgDownloadFileListRequest.SetApiVersion("v3.0");
                    controller = new WebApiController();
                    localAddressList = controller.getXmlResponse(addressListRequest, WFgAddressList.class);
                } catch (Exception e) {
                    FgLogger.e(() -> "Error", e);
                    return;
                }

                // クラウド上にアドレスファイルリストが存在する場合のみロックする
                boolean fileListLocked = false;
                // The address list is locked only when it exists on the cloud; fileListLocked
                // makes sure the unlock after the loop is sent only in that case.
                if (localAddressList.getCreateDate().getTime() >= 0L) {
                    lockFileList();
                    fileListLocked = true;
                }

                // 旧バージョンのアドレスファイルリストを取得
                try {
                    FgDownloadFileListRequest addressListRequest = new FgDownloadFileListRequest(ApiSession.getToken(),
                            FgDownloadFileListRequest.ListType.ADDRESS_LIST,
                            CloudAddressBookAssetsManager.getOldCloudAddressFileListFileV2().getName());
                    FgDownloadFileListRequest.SetApiVersion("v2.0");
                    controller = new WebApiController();
                    localAddressListV2 = controller.getXmlResponse(addressListRequest, WFgAddressList.class);
                } catch (Exception e) {
                    FgLogger.e(() -> "Error", e);
                    return;
                }

                LocalToCloudRecordConverter localConv = new LocalToCloudRecordConverter();
                CloudToLocalRecordConverter cloudConverter = new CloudToLocalRecordConverter(mMain.getDbMediator());

                // Each old-format entry is handled on its own. The continue statements skip
                // entries with nothing to convert, without adding them to the address list.
                for (WFgAddress addressElement : localAddressListV2.getAddresses()) {

                    FgLogger.v(() -> String.format("[OldConvertCloudAddressBook] FileName=%s", addressElement.getFileName()));

                    // 旧バージョンのレコードリストを取得
                    WFgRecordList justReceivedRecordListV2 = null;
                    try {
                        FgDownloadFileListRequest recordListRequest = new FgDownloadFileListRequest(ApiSession.getToken(),
                                FgDownloadFileListRequest.ListType.RECORD_LIST,
                                URLEncoder.encode(addressElement.getRecordListName(), "UTF-8"));
                        FgDownloadFileListRequest.SetApiVersion("v2.0");
                        controller = new WebApiController();
                        justReceivedRecordListV2 = controller.getXmlResponse(recordListRequest, WFgRecordList.class);
                    } catch (Exception e) {
                        FgLogger.e(() -> "Error", e);
                        return;
                    }

                    // The server-supplied list name is resolved inside the V2 record-list
                    // directory; resolveInDir throws if it would land outside it.
                    File localRecordListFileV2 = resolveInDir(CloudAddressBookAssetsManager.getOldCloudAddressRecordListDirV2(), addressElement.getRecordListName());
                    FgXmlUtils.writeXML(localRecordListFileV2, justReceivedRecordListV2.toDocument());

                    // 旧バージョンのレコードはすべてクラウドからの追加として扱う
                    LocalRecordQueue localRecordQueue = LocalRecordQueue.forceGetNewInstance("");
                    for (WFgRecord record : justReceivedRecordListV2.getRecords()) {
                        localRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Add, record.getRecordId());
                    }

                    if (localRecordQueue.getRecordCount() > 0) {

                        // downloadLocalChangedRecords only acts on Local Change entries. With this
                        // all-Cloud queue it builds no downloads and returns at once.
                        downloadLocalChangedRecords(justReceivedRecordListV2, localRecordQueue);

                        List<RecordEditData> cloudEditedOrderList = new ArrayList<>();
                        for (RecordEditData record : localRecordQueue.getRecordBySourceType(EditSource.SourceType.Cloud)) {
                            if (record.getUserEditType() == UserEdit.UserEditType.Add) {
                                cloudEditedOrderList.add(record);
                            }
                        }
                        if (cloudEditedOrderList.isEmpty()) {
                            continue;
                        }

                        // 旧バージョンのレコードファイルをダウンロードして変換
                        List<IFgjRecord> uploadRecords = new ArrayList<>();
                        try {
                            HashSet<String> notExistsFilesInCloudSet = new HashSet<>();
                            // A fresh 404 set is used for each entry and then dropped; missing
                            // files are simply left out of the returned records.
                            uploadRecords = downloadCloudV2Records(justReceivedRecordListV2, notExistsFilesInCloudSet, cloudConverter, cloudEditedOrderList);
                        } catch (Exception e) {
                            FgLogger.e(() -> "Error", e);
                            return;
                        }
                        if (uploadRecords.isEmpty()) {
                            continue;
                        }

                        // 現バージョンのレコードリストを取得
                        WFgRecordList justReceivedRecordList = null;
                        try {
                            FgDownloadFileListRequest recordListRequest = new FgDownloadFileListRequest(ApiSession.getToken(),
                                    FgDownloadFileListRequest.ListType.RECORD_LIST,
                                    URLEncoder.encode(addressElement.getRecordListName(), "UTF-8"));
                            FgDownloadFileListRequest.SetApiVersion("v3.0");
                            controller = new WebApiController();
                            justReceivedRecordList = controller.getXmlResponse(recordListRequest, WFgRecordList.class);
                        } catch (Exception e) {
                            FgLogger.e(() -> "Error", e);
                            mDeferredObject.reject(e);
                            return;
                        }

                        // 現バージョンのレコードリストが存在しない場合は旧バージョンのものをコピーする
                        if (justReceivedRecordList.getCreateDate().getTime() < 0L) {
                            Path pathSrc = Paths.get(localRecordListFileV2.getAbsolutePath());
                            Path pathDst = resolveInDir(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(),
                                    addressElement.getRecordListName()).toPath();
                            Files.copy(pathSrc, pathDst, StandardCopyOption.REPLACE_EXISTING);
                        }

                        // The old-format list, stamped with the server time, is uploaded under the
                        // entry's record list name as the current record list.
                        justReceivedRecordListV2.setUpdateDate(getCloudServerTime());
                        File recordListTempFile = resolveInDir(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2(), addressElement.getRecordListName());
                        FgXmlUtils.writeXML(recordListTempFile, justReceivedRecordListV2.toDocument());

                        FgUpdateFileListRequest recordFileListUploadRequest = new FgUpdateFileListRequest(ApiSession.getToken(), FgUpdateFileListRequest.ListType.RECORD_LIST,
                                addressElement.getRecordListName(),
                                justReceivedRecordListV2.getUpdateDate().getTime(),
                                recordListTempFile);

                        controller = new WebApiController();
                        FgOnlyResultResponse recordListUploadResult = controller.getJsonResponse(recordFileListUploadRequest, FgOnlyResultResponse.class);

                        // Only after the list upload is accepted are the local copy replaced, the
                        // converted records uploaded and the entry appended to the address list. A
                        // record upload failure moves on to the next entry.
                        if (recordListUploadResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                            File recordListFile = resolveInDir(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), addressElement.getRecordListName());
                            FileToolkit.copy(recordListTempFile, recordListFile);

                            try {
                                // The entry's full file name is used as the prefix for archive
                                // names. The header "<name>.zip" must already exist in the V2 temp
                                // directory.
                                uploadCloudV2ConvertRecords(addressElement.getFileName(), uploadRecords, localConv);
                            } catch (Exception e) {
                                FgLogger.e(() -> "Error", e);
                                continue;
                            }

                            // 変換した住所録をアドレスファイルリストへ追加する
                            Date serverTime = getCloudServerTime();
                            if (Objects.nonNull(serverTime)) {
                                localAddressList.setUpdateDate(serverTime);
                                addressElement.setServerSyncFinishDate(serverTime);
                                addressElement.setUpdateDate(serverTime);
                                // The old-format entry object itself is appended to the current
                                // address list, with refreshed dates.
                                localAddressList.getAddresses().add(addressElement);
                            }
                            localRecordQueue.delete();
                        }
                    }
                }

                // The address list is unlocked before it is uploaded.
                if (fileListLocked) {
                    try {
                        unlockFileList();
                    } catch (Exception e) {
                        FgLogger.e(() -> "Error", e);
                        return;
                    }
                }

                // アドレスファイルリストをアップロード
                File fileListTempFile = new File(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2(),
                        CloudAddressBookAssetsManager.getCloudAddressFileListFile().getName());
                // The address list is written to the V2 temp directory under the current list's
                // file name before upload; the local file is replaced only on OK.
                FgXmlUtils.writeXML(fileListTempFile, localAddressList.toDocument());

                FgUpdateFileListRequest addressListFileUploadRequest = new FgUpdateFileListRequest(ApiSession.getToken(), FgUpdateFileListRequest.ListType.ADDRESS_LIST,
                        "FileList_addresslist.xml",
                        localAddressList.getUpdateDate().getTime(),
                        fileListTempFile);

                controller = new WebApiController();
                FgOnlyResultResponse addressListUploadResult = controller.getJsonResponse(addressListFileUploadRequest, FgOnlyResultResponse.class);

                if (addressListUploadResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                    File cloudAddressRecordList = CloudAddressBookAssetsManager.getCloudAddressFileListFile();
                    FileToolkit.copy(fileListTempFile, cloudAddressRecordList);
                }

            } catch (Exception e) {

                // Sends the address list unlock whether or not the lock was taken, then rejects.
                unlockFileList();

                FgLogger.e(() -> "Error", e);
                mDeferredObject.reject(e);

                return;
            }
        }

        /**
         * ローカルで変更されたレコードのクラウド側ファイルをダウンロードして解凍する
         *
         * @param justReceivedRecordList
         * @param localRecordQueue
         *
         * @throws Exception
         */
        private static void downloadLocalChangedRecords(WFgRecordList justReceivedRecordList, LocalRecordQueue localRecordQueue) throws Exception {

            /*
             * DL入れ込み
             */
            File recordFilesTempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();
            // For each Local Change entry, the first record with the same ID in the received list
            // is found and one download into the temp directory is built for it. Entries with no
            // cloud record produce no download.
            ArrayList<ParallelDownloadModule.DownloadRequire> changedRecordDownloadRequireList = new ArrayList<>();

            localRecordQueue.getRecordAll().stream() //
                    .filter(recordEditData -> recordEditData.getSourceType() == EditSource.SourceType.Local //
                            && recordEditData.getUserEditType() == UserEdit.UserEditType.Change) //
                    .forEach(recordEditData -> {

                        for (WFgRecord record : justReceivedRecordList.getRecords()) {
                            if (record.getRecordId() != recordEditData.getRecordId()) {
                                continue;
                            }

                            String recordFileName = record.getRecordFileName();

                            FgLogger.v(() -> String.format("[CloudAddressBookOpener] RecordFileName= %s, ", recordFileName));

                            FgDownloadBinaryFileRequest request = new FgDownloadBinaryFileRequest(ApiSession.getToken(),
                                    FgDownloadBinaryFileRequest.FileType.RECORD,
                                    recordFileName);

                            // キャッシュファイルへダウンロード
                            File saveFile = resolveInDir(recordFilesTempDir, recordFileName);
                            changedRecordDownloadRequireList.add(new ParallelDownloadModule.DownloadRequire(request, saveFile));
                            break;
                        }
                    });

            // With nothing to download, the parallel module is never created.
            if (changedRecordDownloadRequireList.size() < 1) {
                return;
            }

            ParallelDownloadModule.DownloadRequire[] requires = changedRecordDownloadRequireList.toArray(new ParallelDownloadModule.DownloadRequire[changedRecordDownloadRequireList.size()]);

            ParallelDownloadModule parallelDownloadModule = new ParallelDownloadModule(requires);
            parallelDownloadModule.execute();

            // The first non-null rejection reason, in request order, is thrown. If none is found,
            // IllegalStateException is thrown instead.
            if (!parallelDownloadModule.isSuccessful()) {

                // 最初に見つけたエラーを投げる
                for (Throwable reason : parallelDownloadModule.getRejectedResultArray()) {
                    if (Objects.nonNull(reason)) {
                        throw (Exception) reason;
                    }
                }

                throw new IllegalStateException("parallel downloading failed. but Throwable object not found.");
            }

            // Each downloaded archive is extracted with the session password into the same temp
            // directory, where uploadLocalRecords looks for the JSON files.
            Arrays.stream(requires) //
                    .forEach(require -> {

                        // 復号化(解凍)
                        FgZipUtil.getInstance().decodeFgFile(
                                require.getSaveFile().getAbsolutePath(),
                                recordFilesTempDir.getAbsolutePath(),
                                ApiSession.getPassword(), true);
                    });
        }

        /**
         * ローカル編集キュー内の動きを出力する
         *
         * @param localRecordQueue
         */
        private void dumpLocalRecordQueueInfo(LocalRecordQueue localRecordQueue) {

            // The count is logged at info level and each transaction at verbose level; the
            // suppliers build strings only if the level is logged.
            int recordCount = localRecordQueue.getRecordCount();
            FgLogger.i(() -> logging(new StringBuilder("Local Record Queue has transactions. count = ").append(recordCount).toString()));
            localRecordQueue.getRecordAll() //
                    .forEach(
                            localTransaction -> FgLogger.v(
                                    () -> logging(String.format("\tSrc=%s, Edit=%s, RecordID=%s",
                                            localTransaction.getSourceType().toString(),
                                            localTransaction.getUserEditType().toString(),
                                            localTransaction.getRecordId()))));
        }

        /**
         * クラウド上に存在しないレコードリストを生成し、クラウドへアップロードを行う
         *
         * @param cloudServerTime
         * @param addressElement
         * @param justReceivedRecordList
         * @param tempCloudRecordListFile
         *
         * @throws ParserConfigurationException
         * @throws FgWebApiException
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         */
        private void createAndUploadNewRecordList(Date cloudServerTime,
                WFgAddress addressElement,
                WFgRecordList justReceivedRecordList,
                File tempCloudRecordListFile) throws ParserConfigurationException, FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
            // レコードリストの作成日とベースの住所録ファイル名を設定する
            justReceivedRecordList.setCreateDate(cloudServerTime);
            // The base file name is the share name plus ".FGA", so "Family" becomes "Family.FGA".
            String shareName = AddressBookNameUtils.getShareName(mAddressBookFile) + ".FGA";
            justReceivedRecordList.getRecordListAttribute().setBaseAddressFileName(shareName);

            // レコードリストを一時ディレクトリへ保存
            FgXmlUtils.writeXML(tempCloudRecordListFile, justReceivedRecordList.toDocument());

            // The list is uploaded with the server time as its timestamp, using the URL-encoded
            // list name.
            FgUpdateFileListRequest cloudFileListUploadRequest = new FgUpdateFileListRequest(ApiSession.getToken(),
                    FgUpdateFileListRequest.ListType.RECORD_LIST,
                    URLEncoder.encode(addressElement.getRecordListName(), "UTF-8"),
                    cloudServerTime.getTime(),
                    tempCloudRecordListFile);

            WebApiController controller = new WebApiController();
            controller.getJsonResponse(cloudFileListUploadRequest, FgOnlyResultResponse.class);
        }

        /**
         * アドレスファイルリストに対するアンロック処理
         *
         * @throws FgWebApiException
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         */
        private void unlockFileList() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
            FgUnlockFileRequest unlockAddressListRequest = new FgUnlockFileRequest(ApiSession.getToken(),
                    LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
            WebApiController controller = new WebApiController();
            FgOnlyResultResponse addressListUnlockResponse = controller.getJsonResponse(unlockAddressListRequest, FgOnlyResultResponse.class);
            // The lock registration is removed only on OK, so a failed unlock stays registered for
            // ParallelUnlockFilesModule to retry.
            if (addressListUnlockResponse.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                UnfinishedFileLockTaskManager.unregister(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
            }
        }

        /**
         * レコードリストに対するアンロック処理
         *
         * @throws FgWebApiException
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         */
        private void unlockRecordList(WFgAddress addressElement) throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
            FgUnlockFileRequest unlockFileReqest = new FgUnlockFileRequest(ApiSession.getToken(),
                    LockFileType.RECORD_LIST,
                    addressElement.getRecordListName());
            WebApiController controller = new WebApiController();
            FgOnlyResultResponse recordListUnlockResponse = controller.getJsonResponse(unlockFileReqest, FgOnlyResultResponse.class);
            // Same rule as unlockFileList: the registration is dropped only when the server
            // confirms the unlock.
            if (recordListUnlockResponse.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                UnfinishedFileLockTaskManager.unregister(LockFileType.RECORD_LIST, addressElement.getRecordListName());
            }
        }

        /**
         * ローカルのレコードキューの内容をレコードリストへ反映する
         *
         * @param openingFileName
         * @param justReceivedRecordList
         * @param localRecordQueue
         * @param notExistsFilesInCloudSet
         */
        private void updateRecordList(String openingFileName,
                WFgRecordList justReceivedRecordList,
                LocalRecordQueue localRecordQueue,
                HashSet<String> notExistsFilesInCloudSet) {

            // Applies each queued edit to the received list in queue order. Local Add inserts a
            // new entry unless the ID exists. Change, from either source, updates the entry's date
            // from the database, creating the entry if needed. Delete removes the entry.
            for (RecordEditData data : localRecordQueue.getRecordAll()) {

                IFgjRecord record = null;
                GregorianCalendar createDate = null;
                GregorianCalendar lastUpDateDate = null;

                switch (data.getUserEditType()) {

                    case Add:

                        // A Cloud Add is skipped here because its record already has an entry in
                        // the received list.
                        if (data.getSourceType() == EditSource.SourceType.Local) {

                            // ローカルで追加されたレコードをリストに追加する
                            FgjNativeRecord nativeRecord = mDatabase.getRecordById(data.getRecordId());
                            record = FgjDBNativeAdapter.convert(nativeRecord);

                            WFgRecord newRecord = new WFgRecord();
                            long recordId = data.getRecordId();
                            // The archive name comes from the share name and the record ID, the
                            // same scheme used when uploading.
                            String recordFileName = AddressBookNameUtils.resolveRecordArchiveName(openingFileName, data.getRecordId());
                            createDate = (GregorianCalendar) record.getField(FgjFieldCode.DATE_CREATE.getFieldCode());
                            lastUpDateDate = (GregorianCalendar) record.getField(FgjFieldCode.DATE_LASTUPDATE.getFieldCode());

                            // リストに同じレコードIDが含まれていたら追加しない
                            WFgRecord existsRecord = getWFgRecord(recordId, justReceivedRecordList);

                            if (Objects.isNull(existsRecord)) {

                                // Record IDs are stored as int in the list entry, so the long ID
                                // is narrowed.
                                newRecord.setRecordId((int) recordId);
                                newRecord.setRecordFileName(recordFileName);
                                newRecord.setCreateDate(createDate.getTime());
                                newRecord.setUpdateDate(lastUpDateDate.getTime());

                                justReceivedRecordList.getRecords().add(newRecord);
                            }
                        }

                        break;

                    case Change:

                        final long dataRecordID = data.getRecordId();
                        FgjNativeRecord nativeRecord = mDatabase.getRecordById(dataRecordID);
                        record = FgjDBNativeAdapter.convert(nativeRecord);

                        // 対象のレコードを絞り込む→更新日を最新のものに変える
                        WFgRecord targetRecord = justReceivedRecordList.getRecordById(dataRecordID);
                        // The update date is read from the record's DATE_LASTUPDATE field as it is
                        // in the database after this run's changes.
                        lastUpDateDate = (GregorianCalendar) record.getField(FgjFieldCode.DATE_LASTUPDATE.getFieldCode());
                        if (Objects.isNull(targetRecord)) {
                            targetRecord = new WFgRecord();
                            targetRecord.setRecordId((int) dataRecordID);
                            targetRecord.setRecordFileName(AddressBookNameUtils.resolveRecordArchiveName(openingFileName, dataRecordID));
                            targetRecord.setCreateDate(((GregorianCalendar) record.getField(FgjFieldCode.DATE_CREATE.getFieldCode())).getTime());
                            justReceivedRecordList.getRecords().add(targetRecord);
                        }
                        targetRecord.setUpdateDate(lastUpDateDate.getTime());

                        break;
                    case Delete:

                        // 削除されたレコードをリストから除く（同じレコードが変更されている場合は残す）
                        if (!existRecordList(data.getRecordId(), localRecordQueue.getRecordByEditType(UserEdit.UserEditType.Change))) {
                            justReceivedRecordList.getRecords().remove(justReceivedRecordList.getRecordById(data.getRecordId()));
                        }

                        break;
                }
            }

            // クラウドサーバーに存在しなかったファイルをリストから除く
            if (notExistsFilesInCloudSet.size() > 0) {
                // Iterating backwards keeps indices valid after remove(i); a forward loop would
                // skip the element that follows each removal.
                for (int i = justReceivedRecordList.getRecords().size() - 1; i >= 0; --i) {
                    WFgRecord record = justReceivedRecordList.getRecords().get(i);
                    if (notExistsFilesInCloudSet.contains(record.getRecordFileName())) {
                        justReceivedRecordList.getRecords().remove(i);
                        FgLogger.i(() -> String.format("\"%s\" not exists in cloud server. remove form record list.", record.getRecordFileName()));
                    }
                }
            }
        }

        /**
         * クラウド上に存在した変更データを取得しローカルのレコードデータとして追加する
         *
         * @param justReceivedRecordList
         * @param notExistsFilesInCloudSet
         * @param toLocalRecordDataConverter
         * @param cloudEditOrderList
         *
         * @throws Exception
         */
        private void downloadCloudRecords(WFgRecordList justReceivedRecordList,
                HashSet<String> notExistsFilesInCloudSet,
                CloudToLocalRecordConverter toLocalRecordDataConverter,
                List<RecordEditData> cloudEditOrderList) throws Exception {

            /*
             * DL入れ込み
             */
            List<WFgRecord> editRecords = new ArrayList<>();

            // Selects received records whose IDs appear in the edit list and sorts them by
            // ascending ID. Indices of editRecords, requires and the rejected-result array line
            // up, which is how a failure is traced back to its file.
            editRecords.addAll(justReceivedRecordList.getRecords().stream() //
                    .filter(record -> existRecordList(record.getRecordId(), cloudEditOrderList)).collect(Collectors.toList()));
            editRecords.sort((s1, s2) -> s1.getRecordId() - s2.getRecordId());

            File recordFilesTempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();

            ParallelDownloadModule.DownloadRequire[] requires = new ParallelDownloadModule.DownloadRequire[editRecords.size()];
            for (int index = 0; index < editRecords.size(); index++) {

                // The request uses the URL-encoded name, while the local save file uses the raw
                // name.
                String recordFileName = URLEncoder.encode(editRecords.get(index).getRecordFileName(), "UTF-8");

                FgDownloadBinaryFileRequest request = new FgDownloadBinaryFileRequest(ApiSession.getToken(),
                        FgDownloadBinaryFileRequest.FileType.RECORD,
                        recordFileName);

                // キャッシュファイルへダウンロード
                File saveFile = resolveInDir(recordFilesTempDir, editRecords.get(index).getRecordFileName());
                requires[index] = new ParallelDownloadModule.DownloadRequire(request, saveFile);
            }

            ParallelDownloadModule parallelDownloadModule = new ParallelDownloadModule(requires);
            parallelDownloadModule.execute();

            if (!parallelDownloadModule.isSuccessful()) {

                // 404は存在しないファイルとして記録し、それ以外のエラーは例外とする
                for (int index = 0; index < parallelDownloadModule.getRejectedResultArray().length; index++) {
                    Throwable reason = parallelDownloadModule.getRejectedResultArray()[index];

                    if (Objects.nonNull(reason)) {
                        // A 404 marks the raw file name as missing and processing continues. Any
                        // other failure is thrown, the first in index order.
                        if (CloudServiceResponseUtil.isCloudService404(reason)) {
                            notExistsFilesInCloudSet.add(editRecords.get(index).getRecordFileName());
                        } else {
                            throw (Exception) reason;
                        }
                    }
                }
            }

            for (int index = 0; index < editRecords.size(); index++) {

                String downloadFileName = editRecords.get(index).getRecordFileName();
                // ローカルには記録されているが、クラウドサーバーに存在しないファイル
                if (notExistsFilesInCloudSet.contains(downloadFileName)) {
                    FgLogger.w(() -> String.format("download to %s but not exists.", downloadFileName));
                    continue;
                }

                // 復号化(解凍)
                List<String> extractedFilesList = FgZipUtil.getInstance().decodeFgFile(
                        requires[index].getSaveFile().getAbsolutePath(),
                        recordFilesTempDir.getAbsolutePath(),
                        ApiSession.getPassword(), true);

                // Only the first extracted entry is used as the record's JSON file.
                File jsonFile = new File(recordFilesTempDir, extractedFilesList.get(0));

                // クラウド側ファイルのデータをローカルのレコードに変換して上書きする
                WFgRecord wfgRecord = editRecords.get(index);
                IFgjRecord convertRecord = toLocalRecordDataConverter.convert(jsonFile.getAbsolutePath(), wfgRecord);

                // The record ID is forced to the list's ID before add-or-overwrite, so the local
                // record with that ID is replaced.
                convertRecord.setRecordID(editRecords.get(index).getRecordId());
                mMain.getDbMediator().doCommandOnDB(new FgjAddOrOverwriteRecord(convertRecord));
            }
        }

        /**
         * クラウド上に存在する旧バージョンのレコードファイルを取得し、
         * 現バージョンの形式へ変換したレコードを返す
         *
         * @param justReceivedRecordList
         * @param notExistsFilesInCloudSet
         * @param toLocalRecordDataConverter
         * @param cloudEditOrderList
         *
         * @return
         *
         * @throws Exception
         */
        private List<IFgjRecord> downloadCloudV2Records(WFgRecordList justReceivedRecordList,
                HashSet<String> notExistsFilesInCloudSet,
                CloudToLocalRecordConverter toLocalRecordDataConverter,
                List<RecordEditData> cloudEditOrderList) throws Exception {

            /*
             * DL入れ込み
             */
            List<WFgRecord> editRecords = new ArrayList<>();

            editRecords.addAll(justReceivedRecordList.getRecords().stream() //
                    .filter(record -> existRecordList(record.getRecordId(), cloudEditOrderList)).collect(Collectors.toList()));
            editRecords.sort((s1, s2) -> s1.getRecordId() - s2.getRecordId());

            // Same flow as downloadCloudRecords, but it works in the V2 temp directory and returns
            // the converted records instead of writing them to the database.
            File recordFilesTempDir = CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2();

            ParallelDownloadModule.DownloadRequire[] requires = new ParallelDownloadModule.DownloadRequire[editRecords.size()];
            for (int index = 0; index < editRecords.size(); index++) {

                String recordFileName = URLEncoder.encode(editRecords.get(index).getRecordFileName(), "UTF-8");

                FgDownloadBinaryFileRequest request = new FgDownloadBinaryFileRequest(ApiSession.getToken(),
                        FgDownloadBinaryFileRequest.FileType.RECORD,
                        recordFileName);

                // 旧バージョンのファイルを取得する為「v2.0」を指定
                FgDownloadBinaryFileRequest.SetApiVersion("v2.0");

                // キャッシュファイルへダウンロード
                File saveFile = resolveInDir(recordFilesTempDir, editRecords.get(index).getRecordFileName());
                requires[index] = new ParallelDownloadModule.DownloadRequire(request, saveFile);
            }

            ParallelDownloadModule parallelDownloadModule = new ParallelDownloadModule(requires);
            parallelDownloadModule.execute();

            if (!parallelDownloadModule.isSuccessful()) {

                // 404は存在しないファイルとして記録し、それ以外のエラーは例外とする
                for (int index = 0; index < parallelDownloadModule.getRejectedResultArray().length; index++) {
                    Throwable reason = parallelDownloadModule.getRejectedResultArray()[index];

                    if (Objects.nonNull(reason)) {
                        if (CloudServiceResponseUtil.isCloudService404(reason)) {
                            // Records the URL-encoded request name; the skip check below reads the
                            // same name, so both sides match.
                            notExistsFilesInCloudSet.add(((FgDownloadBinaryFileRequest) requires[index].getRequireConfiguration()).getFileName());
                        } else {
                            throw (Exception) reason;
                        }
                    }
                }
            }

            List<IFgjRecord> uploadRecords = new ArrayList<>();
            for (int index = 0; index < editRecords.size(); index++) {

                String downloadFileName = ((FgDownloadBinaryFileRequest) requires[index].getRequireConfiguration()).getFileName();
                // ローカルには記録されているが、クラウドサーバーに存在しないファイル
                if (notExistsFilesInCloudSet.contains(downloadFileName)) {
                    FgLogger.w(() -> String.format("download to %s but not exists.", downloadFileName));
                    continue;
                }

                // 復号化(解凍)
                List<String> extractedFilesList = FgZipUtil.getInstance().decodeFgFile(
                        requires[index].getSaveFile().getAbsolutePath(),
                        recordFilesTempDir.getAbsolutePath(),
                        ApiSession.getPassword(), true);

                File jsonFile = new File(recordFilesTempDir, extractedFilesList.get(0));

                WFgRecord wfgRecord = editRecords.get(index);

                //
                // 旧バージョンのレコードファイルから最新フォーマットへの変換を行う
                //
                CloudV2ToCloudLatestRecordConverter cloudConverter = new CloudV2ToCloudLatestRecordConverter();
                // The old JSON is converted to the latest format and saved, and that file is then
                // turned into a local record.
                File jsonFileLatest = cloudConverter.saveFile(jsonFile.getAbsolutePath(), cloudConverter.convert(jsonFile.getAbsolutePath()));

                // 変換後のファイルをレコードに変換する
                IFgjRecord convertRecordFromV2 = toLocalRecordDataConverter.convert(jsonFileLatest.getAbsolutePath(), wfgRecord);

                convertRecordFromV2.setRecordID(editRecords.get(index).getRecordId());
                uploadRecords.add(convertRecordFromV2);
            }

            return uploadRecords;
        }

        /**
         * クラウド上に存在する対象のレコードファイルを削除する
         *
         * @param localQueueDelRecords
         *
         * @throws Exception
         */
        private void deleteCloudRecords(List<RecordEditData> localQueueDelRecords) throws Exception {

            // Exactly one require is used: a single delete request carries every target file, each
            // with its position as index.
            CloudRecordDeleteRequire[] requires = new CloudRecordDeleteRequire[1];
            // ファイル削除は１Requireに対して１リクエスト。ただし削除対象のファイルは複数指定できる
            ArrayList<FgFile> deleteTargets = new ArrayList<>();
            for (int i = 0; i < localQueueDelRecords.size(); ++i) {

                RecordEditData deleteEditData = localQueueDelRecords.get(i);

                FgFile deleteRecordInfo = new FgFile(FgFile.ListType.RecordList);
                deleteRecordInfo.setIndex(i);
                // Archive names are derived from the local file and the record ID, the scheme used
                // for uploads.
                String archiveFileName = AddressBookNameUtils.resolveRecordArchiveName(mAddressBookFile, deleteEditData.getRecordId());
                deleteRecordInfo.setFilename(archiveFileName);
                deleteRecordInfo.setFiletype(FgFile.FileType.Record);

                deleteTargets.add(deleteRecordInfo);
            }

            // リクエストをセット
            requires[0] = new CloudRecordDeleteRequire(new FgDeleteFileRequest(ApiSession.getToken(), deleteTargets));

            CloudAddressRecordsDeleteModule deleteModule = new CloudAddressRecordsDeleteModule(requires);
            deleteModule.execute();

            // The first non-null failure is thrown; if none is present, IllegalStateException is
            // thrown.
            if (!deleteModule.isSuccessful()) {
                // 最初に見つけたエラーを投げる
                for (Throwable reason : deleteModule.getRejectedResultArray()) {
                    if (Objects.nonNull(reason)) {
                        throw (Exception) reason;
                    }
                }

                throw new IllegalStateException("AddressRecords Delete failed. but Throwable object not found.");
            }
        }

        /**
         * ローカルで追加・変更されたレコードと共通情報ヘッダをクラウドへアップロードする
         *
         * @param openingFileName
         * @param localQueueEditRecords
         * @param localConv
         * @param addressConv
         *
         * @throws Exception
         */
        private void uploadLocalRecords(String openingFileName, List<IFgjRecord> localQueueEditRecords, LocalToCloudRecordConverter localConv, AddressBookFileInfoConverter addressConv) throws Exception {

            File recordFilesTempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();
            // ヘッダ情報を作成(localアドレス帳の情報をもとに作成する)

            File zipCommonFile = new File(recordFilesTempDir, openingFileName + ".zip");
            // If a header archive is already in the temp directory, it is extracted and its create
            // and last-update dates are refreshed from the database. They are formatted as
            // yyyyMMddHHmmss, then the header is re-saved and re-zipped. Otherwise a new header is
            // built from the address book file name.
            if (zipCommonFile.exists()) {

                // 作成済みであれば作成日・更新日を設定する
                // 復号化(解凍)
                List<String> extractedFilesList = FgZipUtil.getInstance().decodeFgFile(
                        zipCommonFile.getAbsolutePath(),
                        recordFilesTempDir.getAbsolutePath(),
                        ApiSession.getPassword(), true);

                File jsonFile = new File(recordFilesTempDir, extractedFilesList.get(0));

                CommonRoot loadCommonRoot = addressConv.loadCommonRoot(jsonFile);
                SysInfo sysInfo = loadCommonRoot.getSysInfo();
                GregorianCalendar createDate = RecordEditUtil.getFirstCreateDate(mMain.getDbMediator());
                GregorianCalendar lastUpdateDate = RecordEditUtil.getLastUpdateDate(mMain.getDbMediator());
                sysInfo.mCreateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(createDate);
                sysInfo.mLastUpdateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(lastUpdateDate);

                File jsonCommonFile = addressConv.saveFile(openingFileName, loadCommonRoot);
                zipCommonFile = createRecordZip(openingFileName, jsonCommonFile);
            } else {

                CommonRoot createCommonRoot = addressConv.createCommonRoot(mAddressBookFile.getName());

                File jsonCommonFile = addressConv.saveFile(openingFileName, createCommonRoot);
                zipCommonFile = createRecordZip(openingFileName, jsonCommonFile);
            }
            // A header archive must exist before anything is sent; the upload always starts with
            // it.
            if (!zipCommonFile.exists()) {
                throw new RuntimeException("Common Information Header is create failed.");
            }

            // Slot 0 holds the common header and slots 1 to n hold the records, so the length is
            // n+1.
            CloudRecordUploadRequire[] requires = new CloudRecordUploadRequire[localQueueEditRecords.size() + 1];

            // Commonファイルの送信用データをセット
            requires[0] = new CloudRecordUploadRequire(new FgUploadBinaryFileRequest(ApiSession.getToken(),
                    FgUploadBinaryFileRequest.FileType.RECORD, URLEncoder.encode(zipCommonFile.getName(), "UTF-8"), zipCommonFile));

            for (int index = 0; index < localQueueEditRecords.size(); index++) {

                IFgjRecord record = localQueueEditRecords.get(index);

                // "%05d" zero-pads to five digits: book "Book" with ID 42 gives "Book_00042",
                // while an ID of 123456 gives "Book_123456" without truncation.
                String fileName = String.format("%s_%05d", openingFileName, record.getRecordID());

                // ダウンロード済みのJSONファイルがあればそれをもとに変換する
                String jsonFileStr = "";

                // Looks for the JSON extracted by downloadLocalChangedRecords; when it is found,
                // its path is passed to the two-argument convert.
                for (File file : CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir().listFiles()) {

                    if (file.getName().equals(fileName + ".json")) {

                        jsonFileStr = file.getAbsolutePath();
                        break;
                    }
                }

                RecordRoot recordRoot = null;
                if (jsonFileStr.isEmpty()) {
                    recordRoot = localConv.convert(record);
                } else {
                    recordRoot = localConv.convert(record, jsonFileStr);
                }

                File jsonFile = localConv.saveFile(fileName, recordRoot);
                File zipFile = createRecordZip(fileName, jsonFile);

                requires[index + 1] = new CloudRecordUploadRequire(new FgUploadBinaryFileRequest(ApiSession.getToken(),
                        FgUploadBinaryFileRequest.FileType.RECORD, URLEncoder.encode(zipFile.getName(), "UTF-8"), zipFile));
            }

            // Runs all uploads and throws the first non-null failure, or IllegalStateException if
            // none is recorded.
            CloudAddressRecordsUploadModule uploadModule = new CloudAddressRecordsUploadModule(requires);
            uploadModule.execute();

            if (!uploadModule.isSuccessful()) {
                // 最初に見つけたエラーを投げる
                for (Throwable reason : uploadModule.getRejectedResultArray()) {
                    if (Objects.nonNull(reason)) {
                        throw (Exception) reason;
                    }
                }

                throw new IllegalStateException("AddressRecords Upload failed. but Throwable object not found.");
            }
        }

        /**
         * 旧バージョンのクラウドから取得して変換したレコードをクラウドへアップロードする。
         *
         * @param openingFileName
         * @param localQueueEditRecords
         * @param localConv
         *
         * @throws Exception
         */
        private void uploadCloudV2ConvertRecords(String openingFileName, List<IFgjRecord> localQueueEditRecords, LocalToCloudRecordConverter localConv) throws Exception {

            File recordFilesTempDir = CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2();

            // ヘッダ情報ファイルの存在確認
            File zipCommonFile = new File(recordFilesTempDir, openingFileName + ".zip");
            // Unlike uploadLocalRecords, nothing here creates the header archive; it must already
            // be in the V2 temp directory.
            if (!zipCommonFile.exists()) {
                throw new RuntimeException("Common Information Header is create failed.");
            }

            CloudRecordUploadRequire[] requires = new CloudRecordUploadRequire[localQueueEditRecords.size() + 1];

            // Commonファイルの送信用データをセット
            requires[0] = new CloudRecordUploadRequire(new FgUploadBinaryFileRequest(ApiSession.getToken(),
                    FgUploadBinaryFileRequest.FileType.RECORD, URLEncoder.encode(zipCommonFile.getName(), "UTF-8"), zipCommonFile));

            for (int index = 0; index < localQueueEditRecords.size(); index++) {

                IFgjRecord record = localQueueEditRecords.get(index);

                String fileName = String.format("%s_%05d", openingFileName, record.getRecordID());

                // ダウンロード済みのJSONファイルがあればそれをもとに変換する
                String jsonFileStr = "";

                // The JSON search uses the current-version temp directory, not the V2 one.
                for (File file : CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir().listFiles()) {

                    if (file.getName().equals(fileName + ".json")) {

                        jsonFileStr = file.getAbsolutePath();
                        break;
                    }
                }

                RecordRoot recordRoot = null;
                if (jsonFileStr.isEmpty()) {
                    recordRoot = localConv.convert(record);
                } else {
                    recordRoot = localConv.convert(record, jsonFileStr);
                }

                File jsonFile = localConv.saveFile(fileName, recordRoot);
                File zipFile = createRecordZip(fileName, jsonFile);

                requires[index + 1] = new CloudRecordUploadRequire(new FgUploadBinaryFileRequest(ApiSession.getToken(),
                        FgUploadBinaryFileRequest.FileType.RECORD, URLEncoder.encode(zipFile.getName(), "UTF-8"), zipFile));
            }

            CloudAddressRecordsUploadModule uploadModule = new CloudAddressRecordsUploadModule(requires);
            uploadModule.execute();

            if (!uploadModule.isSuccessful()) {
                // 最初に見つけたエラーを投げる
                for (Throwable reason : uploadModule.getRejectedResultArray()) {
                    if (Objects.nonNull(reason)) {
                        throw (Exception) reason;
                    }
                }

                throw new IllegalStateException("AddressRecords Upload failed. but Throwable object not found.");
            }
        }

        /**
         * クラウドのレコードキューをローカルのレコードキューへマージする
         */
        private void mergeRecordQueues(WFgRecordList justReceivedRecordList, CloudRecordQueue cloudRecordQueue, LocalRecordQueue localRecordQueue) {

            // Cloud Change entries are looked up in the received list. A Change whose ID is not in
            // that list is dropped, and Add or Delete entries are copied over unchanged.
            List<RecordEditData> nopRecords = new ArrayList<>();
            List<WFgRecord> changeRecords = new ArrayList<>();

            for (RecordEditData cloudRecordEditSaveData : cloudRecordQueue.getRecordAll()) {
                switch (cloudRecordEditSaveData.getUserEditType()) {
                    case Change: {
                        // クラウド側で更新されている場合、対象レコードを取得する
                        for (WFgRecord record : justReceivedRecordList.getRecords()) {
                            if (record.getRecordId() == cloudRecordEditSaveData.getRecordId()) {
                                changeRecords.add(record);
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        nopRecords.add(cloudRecordEditSaveData);
                        break;
                }
            }

            for (WFgRecord changedRecord : changeRecords) {
                // 該当するローカルデータを読み込む
                FgjNativeRecord localRecord = mDatabase.getRecordById(changedRecord.getRecordId());
                if (Objects.nonNull(localRecord)) {
                    // 更新日付がローカルレコードと一致していなければ変更として扱う
                    if (changedRecord.getUpdateDate().getTime() != localRecord.getRecordAttributes().getLastUpdateDate().getTimeInMillis()) {
                        localRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Change, changedRecord.getRecordId());
                    }
                } else {
                    localRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Add, changedRecord.getRecordId());
                }
            }
            if (!nopRecords.isEmpty()) {
                for (RecordEditData saveData : nopRecords) {
                    localRecordQueue.addRecord(saveData.getSourceType(), saveData.getUserEditType(), saveData.getRecordId());
                }
            }
        }

        private void lockFileList() throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
            FgLockFileRequest addressListLockRequest = new FgLockFileRequest(ApiSession.getToken(),
                    LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
            WebApiController controller = new WebApiController();
            try {
                // OK registers the lock for later release. FILE_NOT_EXISTS is swallowed without
                // registering. FILE_LOCKED is registered so the always callback will try to unlock
                // it, then rethrown. Other statuses are rethrown.
                FgOnlyResultResponse addressListLockResult = controller.getJsonResponse(addressListLockRequest, FgOnlyResultResponse.class);
                if (addressListLockResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                    UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
                }
            } catch (FgWebApiException e) {
                switch (e.getStatus()) {
                    case FILE_NOT_EXISTS:
                        // ファイルが存在しない場合。ここでは無視する。
                        break;
                    case FILE_LOCKED:
                        // ロックがかかっている場合、アンロックの対象となるため
                        // 登録を行い、通常のエラーハンドリングに投げる
                        UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
                        throw e;
                    default:
                        throw e;
                }
            }
        }

        private void lockRecordList(WFgAddress addressElement) throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
            FgLockFileRequest recordListLockRequest = new FgLockFileRequest(ApiSession.getToken(),
                    LockFileType.RECORD_LIST, URLEncoder.encode(addressElement.getRecordListName(), "UTF-8"));
            WebApiController controller = new WebApiController();
            try {
                FgOnlyResultResponse recordListLockResult = controller.getJsonResponse(recordListLockRequest, FgOnlyResultResponse.class);
                if (recordListLockResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
                    UnfinishedFileLockTaskManager.register(LockFileType.RECORD_LIST, addressElement.getRecordListName());
                }
            } catch (FgWebApiException e) {
                switch (e.getStatus()) {
                    case FILE_NOT_EXISTS:
                        // ファイルが存在しない場合。ここでは無視する。
                        break;
                    case FILE_LOCKED:
                        // ロックがかかっている場合、アンロックの対象となるため
                        // 登録を行い、通常のエラーハンドリングに投げる
                        UnfinishedFileLockTaskManager.register(LockFileType.RECORD_LIST, addressElement.getRecordListName());
                        throw e;
                    default:
                        throw e;
                }
            }
        }

        /**
         * クラウドとローカルのレコードリストを比較し、クラウドのレコードキューを作成する
         *
         * @param justReceivedRecordList
         * @param localRecordListFile
         *
         * @return
         */
        private CloudRecordQueue makeCloudRecordQueue(WFgRecordList justReceivedRecordList, File localRecordListFile) throws ParserConfigurationException, SAXException, IOException, FgInvalidDataFormatException {

            CloudRecordQueue cloudRecordQueue = new CloudRecordQueue();
            // With no saved list, every cloud record is an Add. Otherwise: in the cloud only gives
            // Add; in both with a strictly newer cloud date gives Change; in the saved list only
            // gives Delete. For example, saved {1,2} against cloud {2,3}, with 2 newer on the
            // cloud, gives Change 2, Add 3 and Delete 1.
            if (!localRecordListFile.exists()) {

                // ローカルのレコードリストが無い場合はすべて追加とする
                for (WFgRecord cloudRecord : justReceivedRecordList.getRecords()) {
                    cloudRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Add, cloudRecord.getRecordId());
                }
                return cloudRecordQueue;
            }
            Document document = FgXmlUtils.toXmlDocument(localRecordListFile);
            WFgRecordList localRecordList = new WFgRecordList();

            localRecordList.parse(document);

            // クラウド上とローカルのレコードリストを対比させる
            for (WFgRecord cloudRecord : justReceivedRecordList.getRecords()) {
                int recordId = cloudRecord.getRecordId();
                // An empty saved list gives the same result as the lookup below would, an Add for
                // every cloud record.
                if (localRecordList.getRecords().isEmpty()) {
                    cloudRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Add, recordId);
                } else {
                    if (Objects.nonNull(getWFgRecord(recordId, localRecordList))) {
                        // ローカルに存在し、クラウドの方が新しい場合はChangeとする
                        for (WFgRecord localRecord : localRecordList.getRecords()) {
                            if (localRecord.getRecordId() != recordId) {
                                continue;
                            }
                            if (localRecord.getUpdateDate().getTime() < cloudRecord.getUpdateDate().getTime()) {
                                cloudRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Change, recordId);
                            }
                            break;
                        }
                    } else {
                        cloudRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Add, recordId);
                    }
                }
            }

            // ローカル側にありクラウド側にないもの
            for (WFgRecord localRecord : localRecordList.getRecords()) {
                boolean isExist = false;
                for (WFgRecord record : justReceivedRecordList.getRecords()) {
                    if (localRecord.getRecordId() == record.getRecordId()) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    // ローカルにあってクラウドになかった場合、クラウド側で削除されたものと同義
                    cloudRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Delete, localRecord.getRecordId());
                }
            }
            return cloudRecordQueue;
        }

        /**
         * ローカルのレコードとレコードリストを比較し、ローカルレコードキューを生成する
         *
         * @param localRecordQueue
         *
         * @throws IOException
         * @throws SAXException
         * @throws ParserConfigurationException
         * @throws FgInvalidDataFormatException
         */
        private void makeLocalRecordQueue(LocalRecordQueue localRecordQueue) throws IOException, SAXException, ParserConfigurationException, FgInvalidDataFormatException {

            File addressFileListFile = CloudAddressBookAssetsManager.getCloudAddressFileListFile();

            File recordList = null;
            // Repeats the entry lookup of doAddressBookOpen on its own, so it can also be called
            // on the path where no entry matched.
            if (addressFileListFile.exists()) {

                WFgAddressList localAddressList = new WFgAddressList();
                localAddressList.parse(FgXmlUtils.toXmlDocument(addressFileListFile));

                WFgAddress addressElement = null;
                String openingFileName = AddressBookNameUtils.getShareName(mAddressBookFile);

                // 開くファイル名に一致するリストを探す
                for (WFgAddress address : localAddressList.getAddresses()) {
                    String attrFileName = AddressBookNameUtils.getShareNameFromCloudAddressFileName(address.getFileName());

                    FgLogger.v(() -> String.format("[CloudAddressBookOpener] openingFileName=%s, openingFileName=%s", openingFileName, attrFileName));
                    if (StringUtils.equals(openingFileName, attrFileName)) {

                        addressElement = address;
                        break;
                    }
                }

                if (Objects.nonNull(addressElement)) {
                    recordList = new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), addressElement.getRecordListName());
                }
            }

            // Without a saved record list, every database record is a Local Add.
            if (Objects.isNull(recordList) || !recordList.exists()) {
                // レコードリストが無い場合はすべて新規登録
                for (FgjNativeRecord record : mDatabase.getAllRecords()) {
                    localRecordQueue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Add, record.getRecordID());
                }
                return;
            }

            Document document = FgXmlUtils.toXmlDocument(recordList);
            NodeList recordNodeList = document.getElementsByTagName("Record");

            // Keyed by the raw recordId attribute text. A record matches only if
            // String.valueOf(id) equals it exactly, so "42" matches while "042" would not.
            HashMap<String, Element> stockedRecordListMap = new HashMap<>(recordNodeList.getLength());
            for (int index = 0; index < recordNodeList.getLength(); ++index) {
                stockedRecordListMap.put(((Element) recordNodeList.item(index)).getAttribute("recordId"), (Element) recordNodeList.item(index));
            }

            for (FgjNativeRecord record : mDatabase.getAllRecords()) {
                String key = String.valueOf(record.getRecordID());
                Element recordInList = stockedRecordListMap.get(key);
                if (Objects.nonNull(recordInList)) {
                    long updateDateInList = WFgDateUtils.toDate(recordInList.getAttribute("updateDate")).getTime();

                    // DB側のアップデート日がレコードリスト内より新しい場合
                    if (record.getRecordAttributes().getLastUpdateDate().getTimeInMillis() > updateDateInList) {
                        localRecordQueue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Change, record.getRecordID());
                    }
                    stockedRecordListMap.remove(key);
                    continue;
                }

                localRecordQueue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Add, record.getRecordID());
            }

            // リストにあってDBにないものは削除
            if (stockedRecordListMap.size() > 0) {
                // IDs left in the map exist in the list but not in the database, so they become
                // Local Deletes. NumberUtils.toInt yields 0 for text it cannot parse.
                stockedRecordListMap.forEach((id, element) -> localRecordQueue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Delete, NumberUtils.toInt(id)));
            }
        }

        private File createRecordZip(String fileName, File jsonFile) {

            // Returns null when the JSON is missing. Otherwise ".zip" is appended if absent, so
            // "Book_00042" becomes "Book_00042.zip", created beside the JSON with the session
            // password.
            if (!jsonFile.exists()) {
                return null;
            }

            if (!fileName.endsWith(".zip")) {
                fileName = fileName + ".zip";
            }

            File toZip = new File(jsonFile.getParentFile().getAbsolutePath() + File.separator + fileName);
            FgZipUtil.getInstance().encodeFgFile(jsonFile.getAbsolutePath(), toZip.getAbsolutePath(), ApiSession.getPassword(), true);

            return toZip;
        }

        private static File resolveInDir(File baseDir, String fileName) {
            // Both paths are normalized before the prefix check. A name such as "../x" resolves
            // outside the base and is rejected, and "." resolves to the base itself and is
            // rejected too.
            Path basePath = baseDir.toPath().toAbsolutePath().normalize();
            Path resolved = basePath.resolve(fileName).normalize();
            if (!resolved.startsWith(basePath) || resolved.equals(basePath)) {
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
            return resolved.toFile();
        }

        /**
         * Linear scan that matches on ID alone, ignoring source and edit type.
         */
        private boolean existRecordList(long recordId, List<RecordEditData> cloudRecord) {

            for (RecordEditData recordData : cloudRecord) {
                if (recordId == recordData.getRecordId()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first entry whose ID equals recordId, or null; the int ID is widened to long
         * for the comparison.
         */
        private WFgRecord getWFgRecord(long recordId, WFgRecordList localRecordList) {

            for (WFgRecord record : localRecordList.getRecords()) {
                if (record.getRecordId() == recordId) {
                    return record;
                }
            }
            return null;
        }

        /**
         * クラウドサーバー上の現在時刻を取得する
         *
         * @return
         *
         * @throws FgWebApiException
         * @throws FgWebApiUnableToObtainResultException
         * @throws IOException
         */
        private Date getCloudServerTime() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
            // サーバ時刻取得
            WebApiController webApiController = new WebApiController();
            // Builds the date from the response's day and detail-time fields; every caller treats
            // a null result as the service being unavailable.
            FgGetTimeResponse timeResponse = webApiController.getJsonResponse(new FgGetTimeRequest(), FgGetTimeResponse.class);

            Date serverTime = WebApiRequestModules.parseFormattedDatetime(timeResponse.getDay(), timeResponse.getDetailtime());

            return serverTime;
        }

        public OpenTask(File addressBookFile, FgjNativeDB db, FgMain main) {
            super();
            mAddressBookFile = addressBookFile;
            mDatabase = db;
            mMain = main;
        }
    }

    /**
     * The lambda reads mAddressBookFile, mDatabase and mMain when the worker runs it, not when the
     * field is initialized, so syncAndOpen's assignments are the ones used.
     */
    private AbsFgPlainWorker.IDoInBackground<Void> BACKGROUND_TASK = () -> {

        OpenTask openTask = new OpenTask(mAddressBookFile, mDatabase, mMain);

        Promise<Void, Throwable, Void> openTaskPromise = openTask.promise();
        openTaskPromise.done(new DoneCallback<Void>() {

            @Override
            public void onDone(Void result) {

            }
        }).fail(new FailCallback<Throwable>() {

            @Override
            public void onFail(final Throwable throwable) {

                // Only Exception instances are kept for rethrowing; any other Throwable is only
                // logged here.
                if (throwable instanceof Exception) {
                    CloudAddressBookOpener.this.mException = (Exception) throwable;
                }

                FgLogger.e(() -> String.format("[%s] onFailed called", CloudAddressBookOpener.this.getClass().getSimpleName()), throwable);
            }

        }).always(new AlwaysCallback<Void, Throwable>() {

            @Override
            public void onAlways(final Promise.State state, Void resolve, Throwable reject) {

                // 解除されていないロックが残っていればアンロックする
                FgLogger.v(() -> String.format("[%s] onAlways called", CloudAddressBookOpener.this.getClass().getSimpleName()));

                // Runs after either outcome and releases any locks still registered in
                // UnfinishedFileLockTaskManager.
                ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
                if (parallelUnlockFilesModule.isUnlockNeeded()) {
                    parallelUnlockFilesModule.execute();
                }
            }
        });

        // バックグラウンドスレッド上で同期処理を実行し、完了を待つ
        openTask.doAddressBookOpen();

        // doAddressBookOpen settles the deferred before each of its returns, so this wait normally
        // returns at once.
        openTaskPromise.waitSafely();

        // Rethrowing makes the worker report the failure to the callback passed to syncAndOpen.
        if (Objects.nonNull(mException)) {
            throw mException;
        }
        return null;
    };

    /**
     * クラウド住所録と同期してから住所録を開く
     *
     * @param main
     * @param addressBookFile
     * @param callback
     */
    public void syncAndOpen(final FgMain main, final File addressBookFile, final AsyncWorkerCallBackListener<Void> callback) {

        mMain = main;
        mAddressBookFile = addressBookFile;
        // The native database is taken from the main window's mediator; OpenTask opens the address
        // book file in it.
        mDatabase = main.getDbMediator().getDatabaseAdapter().getNativeDB();

        AbsFgPlainWorker.Builder<Void, Void> bgTask = new AbsFgPlainWorker.Builder<>(BACKGROUND_TASK);
        // The spinner cannot be cancelled, so the user waits for the whole sync; the callback
        // receives the worker's outcome.
        bgTask.setShowProgressSpinnerDialog(mMain, "クラウド住所録と同期しています。").setCancelable(false).build(callback).start();
    }

    /**
     * 競合メッセージ表示
     *
     * @param displayName
     *
     * @return
     */
    private static int showConflictDialog(String displayName) {
        DisplayStringProperties stringProperties = DisplayStringProperties.getInstance();

        String[] optionStrings = {
                stringProperties.getValue("cloud_address_book.conflict.button.cloud"),
                stringProperties.getValue("cloud_address_book.conflict.button.local")
        };
        // The result is the index of the chosen option: 0 for the cloud label, 1 for the local
        // label, or -1 when the dialog is closed. The cloud option is the default button.
        int retCode = JOptionPane.showOptionDialog(
                null,
                String.format(stringProperties.getValue("cloud_address_book.conflict.message"),
                        displayName),
                stringProperties.getValue("cloud_address_book.conflict.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                optionStrings,
                optionStrings[0]);
        return retCode;
    }
}
