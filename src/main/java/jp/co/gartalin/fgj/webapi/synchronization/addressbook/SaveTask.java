/*
 * Saves an open address book to the cloud service by reconciling it with the server's address list
 * and its record list, and reports the outcome through a jdeferred promise rather than through a
 * return value. doAddressBookSave drives the run: it checks clock skew, downloads both lists,
 * builds a cloud queue from the record list and a local queue from the database, asks the user to
 * settle conflicts, merges the queues, then uploads local edits, deletes cloud copies of local
 * deletions and downloads cloud edits into the database. Both lists are locked on the server
 * before edits are pushed and unlocked before each is re-uploaded, and every lock change is
 * mirrored in UnfinishedFileLockTaskManager. Downloaded archives are extracted into a shared temp
 * directory, where the JSON files and zips for upload are also written. Fields carry the sync
 * start and finish server times and a flag that decides whether the lists are rewritten at the
 * end.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorBuilder;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.common.SystemInfoProperties;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FgZipUtil;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.webapi.FgFile;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.convert.AddressBookFileInfoConverter;
import jp.co.gartalin.fgj.webapi.convert.CloudRecordQueue;
import jp.co.gartalin.fgj.webapi.convert.CloudToLocalRecordConverter;
import jp.co.gartalin.fgj.webapi.convert.EditSource.SourceType;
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
import jp.co.gartalin.fgj.webapi.synchronization.ParallelDownloadModule.DownloadRequire;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.util.UnfinishedFileLockTaskManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the state of one save run: the deferred, the server timestamps and the list-rewrite flag
 * all belong to a single call of doAddressBookSave, and the deferred can be settled only once.
 */
public class SaveTask {
	/**
	 * Settled only inside doAddressBookSave: resolved with null on success or when the conflict
	 * dialog is dismissed, and rejected with the failing Throwable on any error, including the
	 * declared exceptions, which the outer catch turns into a rejection.
	 */
	private DeferredObject<Void, Throwable, Void> mDeferredObject = new DeferredObject<Void, Throwable, Void>();
	/**
	 * Callers attach done and fail handlers here, since doAddressBookSave returns nothing.
	 */
	public Promise<Void, Throwable, Void> promise() {
		return mDeferredObject.promise();
	}

	private final FgjNativeDB mDatabase;
	private final FgMain mMain;
	/**
	 * Count of shared books used in the quota arithmetic of checkExcessAddressBook; reset to zero
	 * just before each call so that counts from earlier runs do not add up.
	 */
	private int sharedAddressBookCount = 0;

	private File mAddressBookFile;
	/**
	 * Server time read once local edits are found; it stamps the records the user keeps in a
	 * conflict and becomes the create date and sync-start date of the book's address entry.
	 */
	private Date mServerSyncStartDate = null;
	/**
	 * Server time read after the record list upload; only when it is non-null does it become the
	 * update and sync-finish date of the address list and entry.
	 */
	private Date mServerSyncFinishDate = null;
	/**
	 * Set only when the local queue has entries; together with files missing on the server it
	 * decides whether both lists are rebuilt and uploaded and whether the local queue file is
	 * deleted, so cloud-only changes leave the lists untouched.
	 */
	private boolean mIsRecordListUpdatedFlag = false;

	/**
	 * Runs the whole save in one try block so that every failure path releases both locks and
	 * rejects the deferred; several inner failures reject and return early instead, before or
	 * after the locks are taken.
	 */
	public void doAddressBookSave() 
			throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		// Stays empty until the name is resolved, so the catch block can tell whether a record
		// list unlock is worth attempting.
		String recordListName = "";
		try {
			Date cloudServerTime = getCloudServerTime();
			// A null parse of the server's date fields is treated as the service being
			// unavailable.
			if (cloudServerTime == null) {
				throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
			}
			long localTime = System.currentTimeMillis();
			// Absolute skew in milliseconds in either direction; for example a server at 10:00:05
			// and a local clock at 10:00:00 give 5000.
			long difference = Math.abs(cloudServerTime.getTime() - localTime);

			FgLogger.i(()->String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
									cloudServerTime.getTime(),
									cloudServerTime.toString(),
									localTime,
									new Date(localTime),
									difference,
									FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE));

			// At or above the tolerance the session's difference flag is raised and the save
			// stops; below it the flag is cleared. updateCloudServiceAvailableState runs in both
			// branches so the session's availability always reflects the latest check.
			if (difference >= FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
				ApiSession.setCloudServerDifferenceState(true);
				ApiSession.updateCloudServiceAvailableState();
				throw new CloudServiceTimeLargeDifferenceException(cloudServerTime.getTime());
			}
			ApiSession.setCloudServerDifferenceState(false);
			ApiSession.updateCloudServiceAvailableState();

			// Share name of the open book; it finds the book's entry in the address list, keys the
			// local queue and prefixes every record archive name built below.
			final String openingFileName = AddressBookNameUtils.getShareName(mAddressBookFile);
			FgDownloadFileListRequest fileListDownloadRequest =
					new FgDownloadFileListRequest(ApiSession.getToken(),
													FgDownloadFileListRequest.ListType.ADDRESS_LIST,
													"FileList_addresslist.xml");
			WebApiController controller = new WebApiController();
			WFgAddressList justReceivedAddressList = controller.getXmlResponse(fileListDownloadRequest, WFgAddressList.class);

			// The received address list is cached at this path in both branches below, and the
			// cached copy is what later gets parsed as the local list.
			File cloudAddressFileListFile	= CloudAddressBookAssetsManager.getCloudAddressFileListFile();
			File addressFileListFile		= CloudAddressBookAssetsManager.getCloudAddressFileListFile();

			// A negative create time marks a list the server has never dated; it is stamped with
			// the server time, cached and uploaded so that later runs receive a dated list.
			if (justReceivedAddressList.getCreateDate().getTime() < 0) {
				justReceivedAddressList.setCreateDate(cloudServerTime);
				FgXmlUtils.writeXML(cloudAddressFileListFile, justReceivedAddressList.toDocument());

				FgUpdateFileListRequest cloudFileListUploadRequest =
						new FgUpdateFileListRequest(ApiSession.getToken(),
													FgUpdateFileListRequest.ListType.ADDRESS_LIST,
													"FileList_addresslist.xml",
													cloudServerTime.getTime(),
													cloudAddressFileListFile);
				controller = new WebApiController();
				@SuppressWarnings("unused")
				FgOnlyResultResponse cloudFileListUploadResult = controller.getJsonResponse(cloudFileListUploadRequest, FgOnlyResultResponse.class);

				if (!addressFileListFile.exists()) {
					FgXmlUtils.writeXML(addressFileListFile, justReceivedAddressList.toDocument());
				}
			} else {
				FgXmlUtils.writeXML(cloudAddressFileListFile, justReceivedAddressList.toDocument());
			}

			// The record list name is derived from the book file; it names the server list, the
			// temp and persistent copies and the record list lock.
			recordListName = AddressBookNameUtils.resolveRecordListName(mAddressBookFile);
			final WFgRecordList justReceivedRecordList;
			try {
				FgDownloadFileListRequest recordListRequest =
						new FgDownloadFileListRequest(ApiSession.getToken(),
														FgDownloadFileListRequest.ListType.RECORD_LIST,
														URLEncoder.encode(recordListName, "UTF-8"));
				controller = new WebApiController();
				justReceivedRecordList = controller.getXmlResponse(recordListRequest, WFgRecordList.class);
			} catch (Exception e) {
				FgLogger.e(()->"Error", e);
				mDeferredObject.reject(e);
				return;
			}

			// Temp copy of the received list; the persistent copy in the record list directory is
			// the baseline makeCloudRecordQueue compares against, so an existing list is written
			// only to the temp dir here.
			File tempCloudRecordListFile = new File(CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir(),
					recordListName);

			// A never-dated list is initialized and uploaded, and is also written as the
			// persistent copy, so the baseline matches the empty server list from the start.
			if(justReceivedRecordList.getCreateDate().getTime() < 0) {
				createAndUploadNewRecordList(cloudServerTime, recordListName, justReceivedRecordList, tempCloudRecordListFile);

				File cloudAddressRecordListDir	= CloudAddressBookAssetsManager.getCloudAddressRecordListDir();
				File recordListFile				= new File(cloudAddressRecordListDir, recordListName);
				FgXmlUtils.writeXML(recordListFile, justReceivedRecordList.toDocument());
			} else {
				FgXmlUtils.writeXML(tempCloudRecordListFile, justReceivedRecordList.toDocument());
			}

			// 住所録DB(.fja)を開く
			mDatabase.open(mAddressBookFile.getAbsolutePath());

			File localRecordListFile = new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), recordListName);
			// Cloud queue: the differences between the received list and the persistent baseline
			// copy, expressed as Cloud Add, Change and Delete entries.
			CloudRecordQueue cloudRecordQueue = makeCloudRecordQueue(justReceivedRecordList, localRecordListFile);
			// Local queue for this share name, filled from the differences between the database
			// and the cached record list; it is written with saveFile after merging and removed
			// with delete only after both final uploads succeed.
			LocalRecordQueue localRecordQueue = LocalRecordQueue.getInstance(openingFileName);
			makeLocalRecordQueue(localRecordQueue);

			// Conflict decisions are kept here and appended to the local queue only after
			// mergeRecordQueues has run.
			ArrayList<LocalRecordQueue.Stocker> conflictSolveDataStockers = new ArrayList<LocalRecordQueue.Stocker>();

			// Stays -1 when no conflict dialog is shown.
			int conflictStatus = -1;
			// Locking, the second server time read, the conflict dialog and the rewrite flag all
			// depend on there being local edits; with only cloud changes the code goes straight to
			// merging.
			if (localRecordQueue.getRecordCount() > 0)
			{
				mIsRecordListUpdatedFlag = true;

				// This separate server time read dates the start of the sync and stamps records
				// kept locally in a conflict.
				mServerSyncStartDate = getCloudServerTime();
				if (mServerSyncStartDate == null){
					throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
				}
				// ローカルのアドレス帳ファイルリストを読み込み
				try {
					WFgAddressList localAddressList = new WFgAddressList();
					localAddressList.parse(FgXmlUtils.toXmlDocument(addressFileListFile));

					// アドレスリストの生成日付に値が入っていない場合
					if (localAddressList.getCreateDate().getTime() < 0) {
						// The locally cached address list is uploaded as is, stamped with the sync
						// start time, when it carries no create date.
						FgUpdateFileListRequest addressListUploadRequest
								= new FgUpdateFileListRequest(ApiSession.getToken(),
									FgUpdateFileListRequest.ListType.ADDRESS_LIST,
									"FileList_addresslist.xml",
									mServerSyncStartDate.getTime(),
									addressFileListFile);
						controller = new WebApiController();
						@SuppressWarnings("unused")
						FgOnlyResultResponse addressListUploadResult = controller.getJsonResponse(addressListUploadRequest, FgOnlyResultResponse.class);
					}

				} catch (Exception e) {
					FgLogger.e(()->"Error", e);
					mDeferredObject.reject(e);
					return;
				}

				// アドレス帳ファイルリストとレコードリストをロックする
				lockFileList();
				lockRecordList(recordListName);

				// クラウドとローカルのレコードキューの内容が競合する場合に確認ダイアログを表示する。
				List<Long> conflictRecordIDList = localRecordQueue.getRecordAll()
						.stream()
						.filter(localEditData -> existRecordList(localEditData.getRecordId(), cloudRecordQueue.getRecordAll()))
						.map(RecordEditData::getRecordId)
						.collect(Collectors.toList());

				// A conflict is any record id present in both queues, whatever the edit types; for
				// example a local Change and a cloud Delete of the same id conflict.
				if (!conflictRecordIDList.isEmpty()){
					// With two custom buttons the dialog returns the button index: 0, the cloud
					// button, equals YES_OPTION; 1, the local button, equals NO_OPTION; closing
					// the dialog gives CLOSED_OPTION and falls to the default branch.
					conflictStatus = showConflictDialog(AddressBookNameUtils.getDisplayName(mAddressBookFile));
					switch (conflictStatus) {
					//----------------------------------------------------　Cloudを優先　
					case JOptionPane.YES_OPTION://ローカルのLocalRecordQueueを削除
						// Cloud wins: the local edit is dropped and a Cloud Delete is stocked for
						// the id, so the sync removes the local record; a cloud Add or Change
						// merged for the same id then downloads the cloud version.
						conflictRecordIDList.forEach(conflictRecordID ->
						{
							localRecordQueue.removeEditData(conflictRecordID);
							conflictSolveDataStockers.add(new LocalRecordQueue.Stocker(SourceType.Cloud, UserEdit.UserEditType.Delete,conflictRecordID));
						});
						break;
					//----------------------------------------------------　Localを優先
					case JOptionPane.NO_OPTION://クラウドのクラウドRecordQueueを削除
						// Local wins: the cloud edit is dropped and a Local Change is stocked for
						// the id, so the local record goes up in the upload step.
						conflictRecordIDList.forEach(conflictRecordID -> {
							cloudRecordQueue.removeCloudData(conflictRecordID);
							conflictSolveDataStockers.add(new LocalRecordQueue.Stocker(SourceType.Local,UserEdit.UserEditType.Change,conflictRecordID));
							// 残すレコードは同期開始時刻で更新したものとし、クラウドの内容より新しくする（削除したレコードは除く）
							FgjNativeRecord chosenRecord = mDatabase.getRecordById(conflictRecordID);
							if (chosenRecord != null) {
								GregorianCalendar chosenDate = new GregorianCalendar();
								chosenDate.setTime(mServerSyncStartDate);
								chosenRecord.getRecordAttributes().setLastUpdateDate(chosenDate);
							}
						});
						break;
					//----------------------------------------------------　それ以外変更しない
					default:
						// Any other answer releases both locks and resolves with null, returning
						// before the local queue is saved and before any record moves.
						unlockRecordList(recordListName);
						unlockFileList();
						mDeferredObject.resolve(null);
						return;
					}
				}
			}

			// Only cloud queue entries are merged; conflicting ids were already removed from
			// whichever side lost.
			if(!cloudRecordQueue.getRecordAll().isEmpty()) {
				// --------------------------------------------------------------------------- CloudRecordQueueをLocalRecordQueueに吸収させる
				mergeRecordQueues(justReceivedRecordList, cloudRecordQueue, localRecordQueue);
			}
			// 競合解決の結果をLocalRecordQueueに追加する
			conflictSolveDataStockers.forEach(stocker -> {
				// The stocked decisions use the four-argument addRecord with false, while the
				// merge uses the three-argument form.
				localRecordQueue.addRecord(stocker.getSourceType(), stocker.getUserEdit(), stocker.getRecordId(),false);
			});

			// RecordQueueの変更内容をファイルに記録します。
			localRecordQueue.saveFile();

			// 共有住所録数をリセットする
			sharedAddressBookCount = 0;

			// ローカルのアドレス帳ファイルリストをWFgAddressListオブジェクトとして読み込み
			WFgAddressList localAddressList = new WFgAddressList();
			// This parsed list is the one that later receives the book's entry and sync dates and
			// is uploaded as the new address list.
			localAddressList.parse(FgXmlUtils.toXmlDocument(addressFileListFile));
			// May prompt the user and move local book files into other groups; cancelling a prompt
			// throws CancellationException, which the outer catch turns into unlocks and a
			// rejection.
			checkExcessAddressBook(localAddressList, justReceivedAddressList);

			// Filled by downloadCloudRecords with the file names the server answered 404 for;
			// updateRecordList later drops those entries, and a non-empty set alone is enough to
			// force the list rewrite.
			HashSet<String> notExistsFilesInCloudSet = new HashSet<String>();

			// 差分がある場合、クラウドとローカルのレコードを同期する
			if (localRecordQueue.getRecordCount() > 0) {

				// Local Add and Change both upload the current database record, while a Local
				// Delete needs only its id to build the archive name.
				List<IFgjRecord> localQueueEditRecords = new ArrayList<IFgjRecord>();
				List<RecordEditData> localQueueDelRecords = new ArrayList<RecordEditData>();

				// ローカルの差分をクラウド上の住所録に反映
				// -- ローカルの追加・変更分をアップロードする --------------------
				for (RecordEditData record : localRecordQueue.getRecordBySourceType(SourceType.Local)) {
					// ローカルで削除している場合、削除リストに追加
					if (record.getUserEditType() == UserEdit.UserEditType.Delete) {
						localQueueDelRecords.add(record);
					// ローカルで追加・変更した場合
					} else {
						// ローカルレコードのIDをもとに、ローカルDBからレコードを取得する。
						FgjNativeRecord recordById = mDatabase.getRecordById(record.getRecordId());
						// A non-delete entry's record is read from the database and converted to
						// the record form the upload converter takes.
						IFgjRecord recordData = FgjDBNativeAdapter.convert(recordById);
						localQueueEditRecords.add(recordData);
					}
				}
				final LocalToCloudRecordConverter localConv = new LocalToCloudRecordConverter();
				final AddressBookFileInfoConverter addressConv = new AddressBookFileInfoConverter(mMain.getDbMediator());
				// The download of cloud copies for locally changed records runs before the upload,
				// extracting them into the temp directory that uploadLocalRecords searches for a
				// JSON file to merge into.
				final CloudToLocalRecordConverter toLocalDataConverter = new CloudToLocalRecordConverter(mMain.getDbMediator());

				// ローカルで変更したレコードのクラウド上のファイルをダウンロードする
				downloadLocalChangedRecords(justReceivedRecordList, localRecordQueue);

				//ローカル編集レコードがある場合
				if (!localQueueEditRecords.isEmpty()) {
					try {
						// Uploads come before the cloud deletions and downloads; each failure is
						// logged and rethrown to the outer catch, which unlocks and rejects.
						uploadLocalRecords(openingFileName, localQueueEditRecords, localConv, addressConv);
					} catch (Exception e) {
						FgLogger.e(()->"Error", e);
						throw e;
					}
				}
				// ローカル側で削除されたレコードがある場合、
				if (!localQueueDelRecords.isEmpty()) {
					try {
						deleteCloudRecords(localQueueDelRecords);
					} catch (Exception e) {
						FgLogger.e(()->"Error", e);
						throw e;
					}
				}
				// The merged queue's Cloud entries are split into database removals and downloads,
				// so conflict results stocked as Cloud Delete are included.
				final List<RecordEditData> cloudEditRecords = new ArrayList<RecordEditData>();
				final List<RecordEditData> cloudDelRecords = new ArrayList<RecordEditData>();

				// クラウド側で編集されたレコードを振り分ける。
				for (RecordEditData record : localRecordQueue.getRecordBySourceType(SourceType.Cloud)) {
					// クラウド側で削除されたレコードは削除リストに記録する。
					if (record.getUserEditType() == UserEdit.UserEditType.Delete) {
						cloudDelRecords.add(record);
					} // クラウド側で変更または追加されたレコードはダウンロードリストに記録する。

					else {
						cloudEditRecords.add(record);
						//クラウドで変更され、ローカルにも存在する場合は、ダウンロード前にローカルから削除する
						if(record.getUserEditType() == UserEdit.UserEditType.Change) {
							// A cloud Change of a record that exists locally goes into both lists,
							// so the old row is removed before addRecord inserts the downloaded
							// version.
							FgjNativeRecord fgjRecord = mDatabase.getRecordById(record.getRecordId());
							if (fgjRecord != null) {
								cloudDelRecords.add(record);// 変更レコードを削除リストに追加する
							}
						}
					}
				}
				
				// Removals run before any download, which is what turns the Change handling above
				// into a replacement; ids absent from the database are skipped.
				if (!cloudDelRecords.isEmpty()){
					for (RecordEditData editData : cloudDelRecords) {
						//ローカルレコードから削除する
						FgjNativeRecord record = mDatabase.getRecordById(editData.getRecordId());
						if (record != null){
							mDatabase.removeSpecifiedRecord(record);
						}
					}
					
				}
				
				
				//クラウド側で編集されたレコードがある場合、
				if (!cloudEditRecords.isEmpty()) {
					try {
						// A record file missing on the server is recorded rather than thrown, so
						// the save can still finish and drop that entry from the list.
						downloadCloudRecords(justReceivedRecordList, notExistsFilesInCloudSet, toLocalDataConverter, cloudEditRecords);
					} catch (Exception e) {
						FgLogger.e(()->"Error", e);
						throw e;
					}
				}

			}

			// ----------------------------------------------------------------------
			// ローカルDBを保存する（クラウドから取り込んだレコードは取り込んだ時の更新日時のまま）
			mDatabase.saveSnapShot();
			// The database is saved before the lists are rebuilt, so a failure in the list uploads
			// below leaves the database saved while the server lists stay as they were.
			mDatabase.save();

			// 編集が発生している場合、または、クラウドサーバにファイルが存在しない相対データがあった場合、
			// レコードリストを更新・保存・アップロードする
			if (mIsRecordListUpdatedFlag || notExistsFilesInCloudSet.size() > 0) {
				// ----------------------------------------------------------------------
				// ストックされたレコードキューの内容を元に
				// レコードリストを編集する
				updateRecordList(openingFileName, justReceivedRecordList, localRecordQueue, notExistsFilesInCloudSet);

				// The list update date is a fresh server time, and it is also the timestamp sent
				// with the upload below.
				justReceivedRecordList.setUpdateDate(getCloudServerTime());

				File cloudAddressTempDir	= CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();
				File recordListTempFile		= new File(cloudAddressTempDir, recordListName);
				FgXmlUtils.writeXML(recordListTempFile, justReceivedRecordList.toDocument());
				// The record list lock is released before its list is uploaded; a failed unlock
				// rejects and returns.
				try {
					unlockRecordList(recordListName);
				} catch (Exception e) {
					FgLogger.e(()->"Error", e);
					mDeferredObject.reject(e);
					return;
				}
				FgUpdateFileListRequest recordFileListUploadRequest
						= new FgUpdateFileListRequest(ApiSession.getToken(),
							FgUpdateFileListRequest.ListType.RECORD_LIST,
							URLEncoder.encode(recordListName, "UTF-8"),
							justReceivedRecordList.getUpdateDate().getTime(),
							recordListTempFile);// updateFileList
				controller = new WebApiController();
				FgOnlyResultResponse recordListUploadResult
						= controller.getJsonResponse(recordFileListUploadRequest, FgOnlyResultResponse.class);
				// A non-OK status rejects with that status; the persistent copy is refreshed only
				// after a successful upload, so the baseline never runs ahead of the server list.
				if (recordListUploadResult.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
					mDeferredObject.reject(new FgWebApiException(recordListUploadResult.getStatus()));
					return;
				}

				File cloudAddressRecordListDir	= CloudAddressBookAssetsManager.getCloudAddressRecordListDir();
				File recordListFile				= new File(cloudAddressRecordListDir, recordListName);
				// This copy is the baseline makeCloudRecordQueue compares against on the next
				// save.
				FileToolkit.copy(recordListTempFile, recordListFile);

				// 開いている住所録のアドレス帳要素を探す
				WFgAddress addressElement = null;
				// The entry is matched by share name, in the same way as in makeLocalRecordQueue.
				for (WFgAddress address : localAddressList.getAddresses()) {
					String attrFileName = AddressBookNameUtils.getShareNameFromCloudAddressFileName(address.getFileName());
					if (StringUtils.equals(openingFileName, attrFileName)) {
						addressElement = address;
						break;
					}
				}
				// Read after the record list upload; if it comes back null, none of the sync dates
				// or the record count below are set.
				mServerSyncFinishDate = getCloudServerTime();
				// アドレス帳ファイルリストに未登録の場合、新規に追加する
				if (addressElement == null) {
					// A new entry gets the current entry count plus one as both id and order; with
					// three entries both become 4.
					addressElement = new WFgAddress();
					addressElement.setId(localAddressList.getAddresses().size()+1);
					addressElement.setOrder(localAddressList.getAddresses().size()+1);
					final String sharedName		= AddressBookNameUtils.getShareName(mAddressBookFile);
					final String displayName	= AddressBookNameUtils.getDisplayName(mAddressBookFile);

					addressElement.setFileName(sharedName + ".FGA");
					addressElement.setName(displayName);
					addressElement.setRecordListName(recordListName);
					addressElement.setIcon("5105");

					// 同期開始時のサーバ時刻を作成日時とする
					addressElement.setCreateDate(mServerSyncStartDate);

					SystemInfoProperties sysInfoProp = SystemInfoProperties.getInstance();
					addressElement.setCreatePlatform(sysInfoProp.getValue(SystemInfoProperties.API_FG_AUTH_PLATFORM));
					// NumberUtils.toInt yields 0 when the version property is missing or not
					// numeric.
					addressElement.setCreateVersion(NumberUtils.toInt(sysInfoProp.getValue("api.fg.auth.productversion")));
					localAddressList.getAddresses().add(addressElement);

				}
				if (mServerSyncFinishDate != null){
					localAddressList.setUpdateDate(mServerSyncFinishDate);
					addressElement.setServerSyncStartDate(mServerSyncStartDate);
					addressElement.setServerSyncFinishDate(mServerSyncFinishDate);
					addressElement.setUpdateDate(mServerSyncFinishDate);
					// The count is taken after the database save, so it includes this run's
					// downloads and removals.
					addressElement.setRecordCount(mDatabase.getRecourdCount());
				}

				String shareNameFileName		= addressFileListFile.getName();
				File fileListTempFile			= new File(cloudAddressTempDir, shareNameFileName);
				// Written under the temp dir with the cached list's file name; the cache itself is
				// replaced only after the upload succeeds.
				FgXmlUtils.writeXML(fileListTempFile, localAddressList.toDocument());

				try {
					unlockFileList();
				} catch (Exception e) {
					FgLogger.e(()->"Error", e);
					mDeferredObject.reject(e);
					return;
				}

				FgUpdateFileListRequest addressListFileUploadRequest
					= new FgUpdateFileListRequest(ApiSession.getToken(),
						FgUpdateFileListRequest.ListType.ADDRESS_LIST,
						"FileList_addresslist.xml",
						localAddressList.getUpdateDate().getTime(),
						fileListTempFile);
				controller = new WebApiController();
				FgOnlyResultResponse addressListUploadResult
						= controller.getJsonResponse(addressListFileUploadRequest, FgOnlyResultResponse.class);
				if (addressListUploadResult.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
					mDeferredObject.reject(new FgWebApiException(addressListUploadResult.getStatus()));
					return;
				}

				File cloudAddressRecordList	= CloudAddressBookAssetsManager.getCloudAddressFileListFile();
				FileToolkit.copy(fileListTempFile, cloudAddressRecordList);

				// The queue file written by saveFile is removed only here, after both uploads, so
				// a run that fails earlier leaves it in place.
				localRecordQueue.delete();
			}
			mDeferredObject.resolve(null);
		}catch (Exception e){
			// Each unlock has its own try so that one failed unlock does not skip the other; the
			// record list unlock is tried only once the list name has been resolved.
			try {
				if (!recordListName.isEmpty())
					unlockRecordList(recordListName);
			} catch (Exception unlockException) {
				FgLogger.e(()->"Error", unlockException);
			}
			try {
				unlockFileList();
			} catch (Exception unlockException) {
				FgLogger.e(()->"Error", unlockException);
			}
			FgLogger.e(()->"Error", e);
			mDeferredObject.reject(e);
		}
	}

	/**
	 * Fetches and extracts the cloud archives of records changed locally, matching each Local
	 * Change id against the received list; ids not in the list are skipped. The first non-null
	 * rejection of the parallel download is thrown.
	 */
	private void downloadLocalChangedRecords(WFgRecordList justReceivedRecordList, LocalRecordQueue localRecordQueue) throws Exception {
		final File recordFilesTempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();
		ArrayList<DownloadRequire> changedRecordDownloadRequireList = new ArrayList<DownloadRequire>();
		localRecordQueue.getRecordAll()
				.stream()
				.filter(recordEditData -> recordEditData.getSourceType() == SourceType.Local
								 	   && recordEditData.getUserEditType() == UserEdit.UserEditType.Change)
				.forEach(recordEditData ->{
					for (final WFgRecord record : justReceivedRecordList.getRecords()) {
						//ダウンロードされたRecordListの中にあるrecordIDとユーザーが変更したrecordIDが同じなら
						if (record.getRecordId() != recordEditData.getRecordId()) {
							continue;
						}
						final String recordFileName = record.getRecordFileName();

						FgLogger.v(() -> String.format("[CloudAddressBookOpener] RecordFileName= %s, ", recordFileName));

						FgDownloadBinaryFileRequest request =
								new FgDownloadBinaryFileRequest(ApiSession.getToken(),
																FgDownloadBinaryFileRequest.FileType.RECORD,
																recordFileName);
						// Rejects list file names that would resolve outside the temp directory
						// before any download target is created.
						File saveFile = resolveFileInDirectory(recordFilesTempDir, recordFileName);
						changedRecordDownloadRequireList.add(new DownloadRequire(request, saveFile));
						break;
					}
				});
		// With nothing to fetch, no parallel module is created.
		if (changedRecordDownloadRequireList.size() < 1) {
			return;
		}
		//取得されたDownloadRequireListを取り出し、ダウンロードする
		DownloadRequire[] requires = changedRecordDownloadRequireList.toArray(new DownloadRequire[changedRecordDownloadRequireList.size()]);
		final ParallelDownloadModule parallelDownloadModule = new ParallelDownloadModule(requires);

		//並列ダウンロード実行
		parallelDownloadModule.execute();

		//完了結果を取得・確認する。
		if (!parallelDownloadModule.isSuccessful()){
			// Only the first non-null reason is thrown; a failure that reports no reason becomes
			// an IllegalStateException.
			for (final Throwable reason: parallelDownloadModule.getRejectedResultArray()) {
				if(reason != null) {
					throw (Exception) reason;
				}
			}
			throw new IllegalStateException("parallel downloading failed. but Throwable object not found.");
		}

		//ダウンロードしたファイルを展開する
		Arrays.stream(requires).forEach(require -> {
			// Each archive is extracted into the temp dir using the session password; the list of
			// extracted names is not used here, because the later lookup is done by file name.
			FgZipUtil.getInstance().decodeFgFile(
					require.getSaveFile().getAbsolutePath(),
					recordFilesTempDir.getAbsolutePath(),
					ApiSession.getPassword(),
					true);
		});
	}

	/**
	 * Rewrites the received record list in place from the merged queue: deleted ids are removed
	 * unless the queue also holds a Change for them, local additions and all changes get the
	 * database's last-update date, and entries whose cloud file was missing are dropped.
	 */
	private void updateRecordList(String openingFileName, WFgRecordList justReceivedRecordList,
			LocalRecordQueue localRecordQueue, HashSet<String> notExistsFilesInCloudSet) {
		// 削除されたレコードをレコードリストから取り除く（同じレコードが変更されている場合は残す）
		for (Iterator<RecordEditData> recordIterator = localRecordQueue.getRecordAll().iterator(); recordIterator.hasNext();) {
			final RecordEditData editData = recordIterator.next();

			switch (editData.getUserEditType()) {
				case Delete:
					boolean changeRecord = false;
					// Every Change entry counts, whatever its source; for example a Cloud Delete
					// stocked by the cloud-wins choice plus a Cloud Change of the same id keeps
					// the entry.
					for (RecordEditData cngData : localRecordQueue.getRecordByEditType(UserEdit.UserEditType.Change)) {
						if (cngData.getRecordId() == editData.getRecordId()) {
							changeRecord = true;
						}
					}
					if (changeRecord) {
						break;
					}
					// For an id not in the list, getRecordById returns null and removing null
					// finds no element, so nothing changes.
					justReceivedRecordList.getRecords().remove(justReceivedRecordList.getRecordById(editData.getRecordId()));
					break;
				default:
					break;
			}
		}

		// 追加・変更されたレコードの情報を反映する
		for (Iterator<RecordEditData> recordIterator = localRecordQueue.getRecordAll().iterator(); recordIterator.hasNext();) {
			final RecordEditData editData = recordIterator.next();
			WFgRecord record;
			GregorianCalendar lastUpDateDate = null;

			switch (editData.getUserEditType()) {
				case Add:
					// Only local additions are written here; a Cloud Add stays as it came in the
					// received list.
					if (editData.getSourceType() == SourceType.Local) {
						// 新規・更新日付、ファイル名の更新
						FgjNativeRecord nativeRecord = mDatabase.getRecordById(editData.getRecordId());
						IFgjRecord irecord = FgjDBNativeAdapter.convert(nativeRecord);

						WFgRecord recordList = new WFgRecord();

						long recordId = editData.getRecordId();
						// The archive file name is derived from the share name and record id
						// through AddressBookNameUtils.
						String recordFileName
								= AddressBookNameUtils.resolveRecordArchiveName(openingFileName, editData.getRecordId());
						GregorianCalendar createDate
								= (GregorianCalendar) irecord.getField(FgjFieldCode.DATE_CREATE.getFieldCode());

						lastUpDateDate
								= (GregorianCalendar) irecord.getField(FgjFieldCode.DATE_LASTUPDATE.getFieldCode());

						WFgRecord existsRecord = getWFgRecord(recordId, justReceivedRecordList);
						if (existsRecord == null) {
							// The list stores ids as int, so the long id is narrowed with a cast.
							recordList.setRecordId((int) recordId);
							recordList.setRecordFileName(recordFileName);
							recordList.setCreateDate(createDate.getTime());
							recordList.setUpdateDate(lastUpDateDate.getTime());
							justReceivedRecordList.getRecords().add(recordList);
						} else {
							// An existing entry keeps its file name and create date; only its
							// update date moves.
							existsRecord.setUpdateDate(lastUpDateDate.getTime());
						}
					}
					break;

				// For either source, the update date is read back from the local DB. This requires
				// the record to exist in the DB; a record missing from the list is added to it.
				case Change: {
					FgjNativeRecord nativeRecord = mDatabase.getRecordById(editData.getRecordId());
					IFgjRecord irecord = FgjDBNativeAdapter.convert(nativeRecord);
					record = justReceivedRecordList.getRecordById(editData.getRecordId());
					lastUpDateDate = (GregorianCalendar)irecord.getField(FgjFieldCode.DATE_LASTUPDATE.getFieldCode());
					if (record == null) {
						record = new WFgRecord();
						record.setRecordId((int) editData.getRecordId());
						record.setRecordFileName(AddressBookNameUtils.resolveRecordArchiveName(openingFileName, editData.getRecordId()));
						record.setCreateDate(((GregorianCalendar) irecord.getField(FgjFieldCode.DATE_CREATE.getFieldCode())).getTime());
						justReceivedRecordList.getRecords().add(record);
					}
					record.setUpdateDate(lastUpDateDate.getTime());
					break;
				}
				default:
					break;
			}
		}

		if (notExistsFilesInCloudSet.size() > 0) {
			// Walks backwards so that removing index i does not shift the entries still to be
			// checked.
			for (int i = justReceivedRecordList.getRecords().size() - 1; i >= 0; i--) {
				WFgRecord record = justReceivedRecordList.getRecords().get(i);
				if (notExistsFilesInCloudSet.contains(record.getRecordFileName())) {
					justReceivedRecordList.getRecords().remove(i);
					FgLogger.i(()->String.format("\"%s\" not exists in cloud server. remove form record list.", record.getRecordFileName()));
				}
			}
		}
	}

	/**
	 * Downloads the archives of cloud-edited records in parallel, extracts each one, converts its
	 * JSON into a database record carrying the list's id and adds it. A 404 for a file is recorded
	 * in notExistsFilesInCloudSet and that record is skipped; any other failure is thrown.
	 */
	private void downloadCloudRecords(WFgRecordList cloudRecordList, HashSet<String> notExistsFilesInCloudSet, CloudToLocalRecordConverter cloudConv, List<RecordEditData> cloudEditRecords) throws Exception {
		// クラウドのレコードリストをもとに、並列ダウンロード
		List<WFgRecord> editRecords = new ArrayList<WFgRecord>();
		// Iterates the cloud list and keeps the ids found in the edit list, so an edited id
		// missing from the list is not downloaded; from here on requires and editRecords share
		// their indexes.
		editRecords.addAll(cloudRecordList.getRecords().stream()
				.filter(record -> existRecordList(record.getRecordId(), cloudEditRecords))
				.collect(Collectors.toList()));

		final File recordFilesTempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();
		@SuppressWarnings("rawtypes")
		final DownloadRequire[] requires = new DownloadRequire[editRecords.size()];
		for (int i = 0; i < editRecords.size(); ++i) {
			FgDownloadBinaryFileRequest request =
					new FgDownloadBinaryFileRequest(ApiSession.getToken(),
													FgDownloadBinaryFileRequest.FileType.RECORD,
													editRecords.get(i).getRecordFileName());
			File saveFile = resolveFileInDirectory(recordFilesTempDir, editRecords.get(i).getRecordFileName());
			requires[i] = new DownloadRequire(request, saveFile);
		}

		//並列ダウンロード実行
		@SuppressWarnings("unchecked")
		final ParallelDownloadModule parallelDownloadModule = new ParallelDownloadModule(requires);
		parallelDownloadModule.execute();

		//完了結果を取得・確認する。
		if (!parallelDownloadModule.isSuccessful()){
			//完了結果のチェックを行う。
			for (int i = 0; i < parallelDownloadModule.getRejectedResultArray().length; ++i) {
				final Throwable reason = parallelDownloadModule.getRejectedResultArray()[i];
				if(reason != null) {
					// クラウドストレージ上にレコードファイルが存在しない場合、無視する。
					if(CloudServiceResponseUtil.isCloudService404(reason)) {
						// The missing file's name is read back from the request at the same index,
						// which relies on the two arrays staying aligned.
						notExistsFilesInCloudSet.add(((FgDownloadBinaryFileRequest)requires[i].getRequireConfiguration()).getFileName());
					} else {
						throw (Exception) reason;
					}
				}
			}
		}

		//ダウンロードされたファイルを展開し、データベースへ登録する。
		for (int i = 0; i < editRecords.size(); ++i) {
			if (notExistsFilesInCloudSet.contains(editRecords.get(i).getRecordFileName())) {
				continue;
			}
			//ダウンロードしたファイルを展開する
			List<String> extractedFilesList = FgZipUtil.getInstance().decodeFgFile(
					requires[i].getSaveFile().getAbsolutePath(),
					recordFilesTempDir.getAbsolutePath(),
					ApiSession.getPassword(),
					true);

			//convertメソッドを呼び出し、DBにレコードを登録する
			File jsonFile = new File(recordFilesTempDir, extractedFilesList.get(0));

			// Only the first name in the extraction result is converted as the record's JSON.
			WFgRecord wfgRecord = editRecords.get(i);
			IFgjRecord convertRecord = cloudConv.convert(jsonFile.getAbsolutePath(),wfgRecord);
			// The id is set to the list's id so the record keeps the same id locally as on the
			// server.
			convertRecord.setRecordID(editRecords.get(i).getRecordId());
			mDatabase.addRecord(FgjDBNativeAdapter.convert(convertRecord));
		}
	}

	//--------------------------------------------------------------------------------
	private void deleteCloudRecords(List<RecordEditData> localQueueDelRecords) throws Exception {
		// Sends a single delete request that covers every locally deleted record, so the module
		// runs just one require. Each target is indexed by its position and named by the archive
		// name built from the book file and record id.
		@SuppressWarnings("rawtypes")
		final CloudRecordDeleteRequire[] requires = new CloudRecordDeleteRequire[1];
		ArrayList<FgFile> deleteTargets = new ArrayList<FgFile>();
		for(int i=0; i < localQueueDelRecords.size(); i++) {
			RecordEditData deleteEditData = localQueueDelRecords.get(i);
			FgFile deleteRecordInfo = new FgFile(FgFile.ListType.RecordList);
			deleteRecordInfo.setIndex(i);
			final String archiveFileName = AddressBookNameUtils.resolveRecordArchiveName(mAddressBookFile, deleteEditData.getRecordId());
			deleteRecordInfo.setFilename(archiveFileName);// filename
			deleteRecordInfo.setFiletype(FgFile.FileType.Record);
			deleteTargets.add(deleteRecordInfo);
		}
		requires[0] =new CloudRecordDeleteRequire(new FgDeleteFileRequest(ApiSession.getToken(),deleteTargets));
		// 削除の実行
		final CloudAddressRecordsDeleteModule deleteModule = new CloudAddressRecordsDeleteModule(requires);
		deleteModule.execute();
		if(!deleteModule.isSuccessful()) {
			for (final Throwable reason : deleteModule.getRejectedResultArray()) {
				if (reason != null) {
					throw (Exception) reason;
				}
			}
			throw new IllegalStateException("AddressRecords Delete failed. but Throwable object not found.");
		}
	}
	//--------------------------------------------------------------------------------
	//ローカル編集レコードをクラウドサーバに送信する。
	private void uploadLocalRecords(String openingFileName,
			List<IFgjRecord> localQueueEditRecords,
			LocalToCloudRecordConverter localConv, AddressBookFileInfoConverter addressConv) throws Exception {
		// The common header archive, each record's JSON and each zip are all built in this temp
		// dir.
		final File recordFilesTempDir = CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir();

		//---------------------------------------------------------アップロードするファイルリスト
		//共通情報のダウンロードと　Zip圧縮ファイルの作成
		File zipCommonFile = new File(recordFilesTempDir, openingFileName + ".zip");
		@SuppressWarnings("rawtypes")
		final DownloadRequire[] commonRequires = new DownloadRequire[1];
		// The header archive is named after the share name plus .zip, and whether the file exists
		// after the download decides which branch below builds the header.
		FgDownloadBinaryFileRequest requestInfo =
				new FgDownloadBinaryFileRequest(ApiSession.getToken(),
						FgDownloadBinaryFileRequest.FileType.RECORD,
						URLEncoder.encode(zipCommonFile.getName(), "UTF-8"));
		commonRequires[0] = new DownloadRequire(requestInfo, zipCommonFile);

		//並列ダウンロード実行
		@SuppressWarnings("unchecked")
		final ParallelDownloadModule parallelDownloadModule = new ParallelDownloadModule(commonRequires);
		parallelDownloadModule.execute();
		// Existing header: its system info dates are replaced with the database's first create and
		// last update dates in the fourteen-digit yyyyMMddHHmmss form, and the header is re-saved
		// and re-zipped.
		if (zipCommonFile.exists()) {
		//　既存のファイルを使用し共通情報を作成 -----------------------------
			//ダウンロードしたファイルを展開する
			List<String> extractedFilesList = FgZipUtil.getInstance().decodeFgFile(
					zipCommonFile.getAbsolutePath(),
					recordFilesTempDir.getAbsolutePath(),
					ApiSession.getPassword(),
					true);
			File jsonFile = new File(recordFilesTempDir, extractedFilesList.get(0));
			CommonRoot loadCommonRoot = addressConv.loadCommonRoot(jsonFile);
			SysInfo sysInfo = loadCommonRoot.getSysInfo();
			final GregorianCalendar createDate		= RecordEditUtil.getFirstCreateDate(mMain.getDbMediator());
			final GregorianCalendar lastUpdateDate	= RecordEditUtil.getLastUpdateDate(mMain.getDbMediator());
			sysInfo.mCreateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(createDate);
			sysInfo.mLastUpdateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(lastUpdateDate);
			File jsonCommonFile = addressConv.saveFile(openingFileName, loadCommonRoot);
			zipCommonFile = createRecordZip(openingFileName, jsonCommonFile);

		}else {
		// ローカルの共通情報から作成---------------------------------
			final String displayName = AddressBookNameUtils.getDisplayName(mAddressBookFile);
			CommonRoot createCommonRoot = addressConv.createCommonRoot(displayName);
			File jsonCommonFile = addressConv.saveFile(openingFileName,createCommonRoot);
			zipCommonFile = createRecordZip(openingFileName, jsonCommonFile);
		}
		if (!zipCommonFile.exists()) {
			throw new RuntimeException("Common Information Header is not found.");
		}

		//　アップローダ作成-------------------------------------------------
		//共通情報の相対ファイルをアップロードする。
		@SuppressWarnings("rawtypes")
		final CloudRecordUploadRequire[] requires
								= new CloudRecordUploadRequire[localQueueEditRecords.size()+1];
		requires[0] =new CloudRecordUploadRequire(
							new FgUploadBinaryFileRequest(ApiSession.getToken(),
								FgUploadBinaryFileRequest.FileType.RECORD,
							URLEncoder.encode(zipCommonFile.getName(), "UTF-8"),
								zipCommonFile));

		//編集レコードの相対ファイルをアップロードする。
		for (int i = 0; i < localQueueEditRecords.size(); i++) {
			IFgjRecord record = localQueueEditRecords.get(i);
			// The id is padded with zeros to at least five digits: share name abc and id 42 give
			// abc_00042, then abc_00042.json and abc_00042.zip; ids above 99999 simply use more
			// digits.
			final String fileName = String.format("%s_%05d", openingFileName, record.getRecordID());
			//tempフォルダ内にrecordのjsonファイルが存在するか？
			String jsonFileStr = "";// not exists
			// A JSON file with the matching name in the temp dir makes the converter merge the
			// record into it; without one the record is converted as new.
			for (File file : CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir().listFiles()) {
				if (file.getName().equals(fileName + ".json")) {
					jsonFileStr = file.getAbsolutePath();
					break;
				}
			}
			RecordRoot recordRoot =null;
			if (jsonFileStr.isEmpty()) {
				//新規レコード
				recordRoot =  localConv.convert(record);
			}else {
				//既存レコード
				recordRoot =  localConv.convert(record, jsonFileStr);
			}

			File jsonFile = localConv.saveFile(fileName,recordRoot);
			File zipFile = createRecordZip(fileName, jsonFile);
			requires[i + 1] =new CloudRecordUploadRequire(
				new FgUploadBinaryFileRequest(ApiSession.getToken(),
					FgUploadBinaryFileRequest.FileType.RECORD,
					URLEncoder.encode(zipFile.getName(), "UTF-8"),
					zipFile));
		}

		// 並列アップロードの実行
		final CloudAddressRecordsUploadModule uploadModule = new CloudAddressRecordsUploadModule(requires);
		// The header and all records go up in one parallel batch; the first non-null rejection is
		// thrown, and a failure with no reason becomes an IllegalStateException.
		uploadModule.execute();

		// アップロードの結果を確認するが、拒否されている場合、例外をthrowする。
		if(!uploadModule.isSuccessful()) {
			for (final Throwable reason: uploadModule.getRejectedResultArray()){
				if(reason != null) {
					throw (Exception) reason;
				}
			}
			throw new IllegalStateException("AddressRecords Upload failed. but Throwable object not found.");
		}
	}
	//--------------------------------------------------------------------------------
	/**
	 * クラウド側の変更内容をローカルのレコードキューに統合する
	 */
	private void mergeRecordQueues(WFgRecordList cloudRecordList, CloudRecordQueue cloudRecordQueue, LocalRecordQueue localRecordQueue) {
		// サーバー側で変更になったデータを拾い出す。
		List<RecordEditData> nopRecords = new ArrayList<RecordEditData>();
		// Cloud Changes are resolved to their list entries so their dates can be compared with the
		// database; Add, Delete and any other type pass through unchanged.
		List<WFgRecord> changeRecords = new ArrayList<WFgRecord>();
		for (RecordEditData recordEditSaveData : cloudRecordQueue.getRecordAll()) {
			switch (recordEditSaveData.getUserEditType()) {
			case Change:

				for (WFgRecord changeRecord : cloudRecordList.getRecords()) {
					// A Change id that is not in the received list is dropped here.
					if (changeRecord.getRecordId() == recordEditSaveData.getRecordId()) {
						changeRecords.add(changeRecord);
						break;
					}
				}
				break;
			case Add:
			case Delete:
			default:
				nopRecords.add(recordEditSaveData);
				break;
			}
		}

		for (WFgRecord changedRecord : changeRecords) {
			FgjNativeRecord localRecord = mDatabase.getRecordById(changedRecord.getRecordId());
			if (localRecord != null) {
				long cloudUpdateTime = changedRecord.getUpdateDate().getTime();
				long localUpdateTime = localRecord.getRecordAttributes().getLastUpdateDate().getTimeInMillis();
				// Equal times mean the local copy already matches the cloud one, so no entry is
				// added.
				if (cloudUpdateTime != localUpdateTime) {
					localRecordQueue.addRecord(
							SourceType.Cloud,
							UserEdit.UserEditType.Change,
							changedRecord.getRecordId());
				}
			} else {
				// A changed record absent from the database is queued as a Cloud Add, which the
				// sync then downloads.
				localRecordQueue.addRecord(
						SourceType.Cloud,
						UserEdit.UserEditType.Add,
						changedRecord.getRecordId());
			}
		}

		if (!nopRecords.isEmpty()) {
			for (RecordEditData saveData : nopRecords) {
				localRecordQueue.addRecord(
						saveData.getSourceType(),
						saveData.getUserEditType(),
						saveData.getRecordId());
			}
		}
	}

	/**
	 * Builds the cloud queue by comparing the received list with the baseline copy saved after the
	 * last successful save. With no baseline file or an empty baseline, every cloud record becomes
	 * an Add; otherwise a cloud record is a Change when its update date differs from the
	 * baseline's and an Add when the baseline lacks it, and a baseline record absent from the
	 * cloud list is a Delete.
	 */
	private CloudRecordQueue makeCloudRecordQueue(WFgRecordList cloudRecordList, File localRecordListFile)
			throws ParserConfigurationException, SAXException, IOException, FgInvalidDataFormatException {
		CloudRecordQueue cloudRecordQueue = new CloudRecordQueue();

		if (!localRecordListFile.exists()) {
			for (WFgRecord cloudRecord : cloudRecordList.getRecords()) {
				// クラウド側に追加始めの場合はDate関係を無視しローカルに追加する。
				cloudRecordQueue.addRecord(
						SourceType.Cloud,
						UserEdit.UserEditType.Add,
						cloudRecord.getRecordId());
			}
			return cloudRecordQueue;
		}

		Document document = FgXmlUtils.toXmlDocument(localRecordListFile);
		WFgRecordList localRecordList = new WFgRecordList();
		localRecordList.parse(document);

		for(WFgRecord cloudRecord : cloudRecordList.getRecords()){
			int recordId = cloudRecord.getRecordId();
			if(localRecordList.getRecords().isEmpty()){
				cloudRecordQueue.addRecord(SourceType.Cloud,UserEdit.UserEditType.Add,recordId);
				continue;
			}
			// Matching ids with equal update dates add nothing to the queue.
			if(existRecordList(recordId, localRecordList)){
				// ローカルレコードリストに追加されていたが変更されている場合
				localRecordList.getRecords().stream()
						.filter(localRecord -> localRecord.getRecordId() == recordId)
						.filter(localRecord -> localRecord.getUpdateDate().getTime() != cloudRecord.getUpdateDate().getTime())
						.forEach(localRecord -> {
							cloudRecordQueue.addRecord(SourceType.Cloud, UserEdit.UserEditType.Change, recordId);
						});
			}else{
				// ローカルレコードリストに未追加の本当の新規の場合
				cloudRecordQueue.addRecord(SourceType.Cloud, UserEdit.UserEditType.Add, recordId);
			}
		}

		for (WFgRecord localRecord : localRecordList.getRecords()){
			boolean isExist = false;
			Iterator<WFgRecord> it = cloudRecordList.getRecords().iterator();
			while (it.hasNext()){
				final WFgRecord record = it.next();
				if(localRecord.getRecordId() == record.getRecordId()){
					isExist = true;
					break;
				}
			}
			if (!isExist){
				// クラウドに存在しないレコードは削除として扱う
				cloudRecordQueue.addRecord(SourceType.Cloud, UserEdit.UserEditType.Delete, localRecord.getRecordId());
			}
		}
		return cloudRecordQueue;
	}

	/**
	 * Stamps a never-dated record list with the server time and the book's shared .FGA name,
	 * writes it to the temp file and uploads it; the upload's response is not inspected.
	 */
	private void createAndUploadNewRecordList(Date cloudServerTime,
			String recordListName, WFgRecordList cloudRecordList, File tempCloudRecordListFile)
			throws ParserConfigurationException, FgWebApiException,
			FgWebApiUnableToObtainResultException, IOException {
		// 空データのレコードリストを保存しアップロードする。
		cloudRecordList.setCreateDate(cloudServerTime);

		final String shareName = AddressBookNameUtils.getShareName(mAddressBookFile) + ".FGA";
		cloudRecordList.getRecordListAttribute().setBaseAddressFileName(shareName);

		FgXmlUtils.writeXML(tempCloudRecordListFile, cloudRecordList.toDocument());

		FgUpdateFileListRequest cloudFileListUploadRequest
				= new FgUpdateFileListRequest(ApiSession.getToken(),
					FgUpdateFileListRequest.ListType.RECORD_LIST,
					URLEncoder.encode(recordListName, "UTF-8"),
					cloudServerTime.getTime(),
					tempCloudRecordListFile);
		new WebApiController().getJsonResponse(cloudFileListUploadRequest, FgOnlyResultResponse.class);
	}

	/**
	 * Releases the address list lock; the tracker entry is removed only on an OK status, so after
	 * a failed unlock it stays registered.
	 */
	private void unlockFileList() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		// アドレス帳ファイルリストのロックを解除
		FgUnlockFileRequest unlockAddressListRequest
				= new FgUnlockFileRequest(ApiSession.getToken(),
													LockFileType.ADDRESS_LIST,
													"FileList_addresslist.xml");
		WebApiController controller = new WebApiController();
		FgOnlyResultResponse addressListUnlockResponse
				= controller.getJsonResponse(unlockAddressListRequest, FgOnlyResultResponse.class);

		if (addressListUnlockResponse.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
			UnfinishedFileLockTaskManager.unregister(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
		}
	}

	/**
	 * Locks the record list. FILE_NOT_EXISTS is ignored and nothing is registered; FILE_LOCKED is
	 * registered and rethrown; any other status is rethrown as is.
	 */
	private void lockRecordList(String recordListName)
			throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
		// レコードリストのロック
		FgLockFileRequest recordListLockRequest
				= new FgLockFileRequest(ApiSession.getToken(),
													LockFileType.RECORD_LIST,
													recordListName);
		WebApiController controller = new WebApiController();
		try {
			FgOnlyResultResponse recordListLockResult
					= controller.getJsonResponse(recordListLockRequest, FgOnlyResultResponse.class);
			if (recordListLockResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
				UnfinishedFileLockTaskManager.register(LockFileType.RECORD_LIST, recordListName);
			}
		} catch (FgWebApiException e) {
			switch (e.getStatus()) {
			case FILE_NOT_EXISTS:
				break;

			case FILE_LOCKED:
				UnfinishedFileLockTaskManager.register(LockFileType.RECORD_LIST, recordListName);
				throw e;

			default:
				throw e;
			}
		}
	}

	/**
	 * Same protocol as lockRecordList, applied to the fixed address list file name.
	 */
	private void lockFileList()
			throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
		// アドレス帳ファイルリストのロック
		FgLockFileRequest addressListLockRequest
				= new FgLockFileRequest(ApiSession.getToken(),
													LockFileType.ADDRESS_LIST,
													"FileList_addresslist.xml");
		WebApiController controller = new WebApiController();
		try {
			FgOnlyResultResponse addressListLockResult
					= controller.getJsonResponse(addressListLockRequest, FgOnlyResultResponse.class);
			if (addressListLockResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
				UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
			}
		} catch (FgWebApiException e) {
			switch (e.getStatus()) {
			case FILE_NOT_EXISTS:
				break;

			case FILE_LOCKED:
				UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
				throw e;

			default:
				throw e;
			}
		}
	}

	/**
	 * Mirror of unlockFileList for the named record list.
	 */
	private void unlockRecordList(String recordListName)
			throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		// レコードリストのロックを解除
		FgUnlockFileRequest unlockFileRequest =
				new FgUnlockFileRequest(ApiSession.getToken(), LockFileType.RECORD_LIST,recordListName);
		WebApiController controller = new WebApiController();
		FgOnlyResultResponse recordListUnlockResponse
				= controller.getJsonResponse(unlockFileRequest, FgOnlyResultResponse.class);
		if (recordListUnlockResponse.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
			UnfinishedFileLockTaskManager.unregister(LockFileType.RECORD_LIST, recordListName);
		}
	}

	/**
	 * Enforces the cap on books stored in the cloud folder. Local .fja files there whose shared
	 * .FGA name is not in the local address list count as unshared; for any excess beyond the free
	 * slots the user picks a group for each book, and moveExcessAddressBook moves them.
	 */
	private void checkExcessAddressBook(WFgAddressList localAddressList, WFgAddressList justReceivedAddressList) throws IOException {
		// ---住所録数の超過チェック-----------------------------------------------------------------------------
		if (justReceivedAddressList.getAddresses().size() > 0) {
			HashMap<String, WFgAddress> freshAddressListMap = new HashMap<String, WFgAddress>();
			justReceivedAddressList.getAddresses().forEach(addressElement ->
			{
				freshAddressListMap.put(addressElement.getFileName(), addressElement);
			});
			HashMap<String, WFgAddress> stockedAddressListMap = new HashMap<String, WFgAddress>();
			justReceivedAddressList.getAddresses().forEach(stockedAddress ->
			{
				stockedAddressListMap.put(stockedAddress.getFileName(), stockedAddress);
			});
			// sharedAddressBookCount goes up once for each key found in both maps.
			freshAddressListMap.forEach((key, addressElement) ->
			{
				if (stockedAddressListMap.containsKey(key)) {
					sharedAddressBookCount++;
				}
			});
		}

		HashMap<String, String> excessAddressBookMap = new HashMap<String, String>();

		// The cloud folder listing is assumed readable; both this method and moveExcessAddressBook
		// iterate the result of listFiles directly.
		final File cloudAddressBookFileDirectory = new File(FgSystemConstant.CLOUD_ADDRESS_PATH);
		List<String> stockedFileSet = new ArrayList<String>();
		localAddressList.getAddresses().forEach(stockedAddress ->
		{
			stockedFileSet.add(stockedAddress.getFileName());
		});
		List<File> unsharedFiles = new ArrayList<File>();
		for (File file : cloudAddressBookFileDirectory.listFiles())
		{
			// Only .fja files are considered, and each is compared in its share name plus .FGA
			// form, which is how the address list stores file names.
			if (file.getName().endsWith(".fja")) {
				String fileName = AddressBookNameUtils.getShareName(file) + ".FGA";
				if (!stockedFileSet.contains(fileName)) {
					unsharedFiles.add(file);
				}
			}
		}



		// Group choices come from the chooser's ADDRESS list; only customizable groups and the
		// entry with the literal label are offered, each mapped to its PATH property.
		final JList<ListViewerSelectorProperties> jList = 
				ListViewerSelectorBuilder.createList(
						(new ResourceEditor(AddressBookChooser.LIST_BUILDER_NAME)),
						"ADDRESS");

		final ListModel<ListViewerSelectorProperties> mGroupListModel = jList.getModel();
		HashMap<String, String> groupMap = new HashMap<String, String>();
		ArrayList<String> groupNames = new ArrayList<String>();

		for (int i = 0; i < mGroupListModel.getSize() - 1; i++) {
			final ListViewerSelectorProperties model = mGroupListModel.getElementAt(i);
			String name = model.getListProperty("LABEL");
			boolean isCustomizable = BooleanUtils.toBoolean(model.getListProperty("CUSTOM"));
			if (isCustomizable || StringUtils.equals(name, "住所録") ) {
				groupMap.put(name, model.getListProperty("PATH"));
				groupNames.add(name);
			}
		}
		// Excess is the number of unshared books minus the free slots; if the limit were 10, with
		// 8 shared and 5 unshared, 5 - (10 - 8) = 3 books must move.
		int shared = unsharedFiles.size() -(RecordEditUtil.MAX_SAVE_ADDRESSBOOK_SIZE - sharedAddressBookCount);
		if (shared > 0)
		{
			// The books moved are the first ones in the directory listing order.
			for(int i = 0; i < shared; ++i)
			{
				File unsharedFile = unsharedFiles.get(i);
				String displayName = AddressBookNameUtils.getDisplayName(unsharedFile);
				final String targetGroupName = (String)JOptionPane.showInputDialog(
						mMain,
						String.format("クラウド住所録に保存可能な上限数を超えています。\n%sを保存する別の保存先のグループを選択してください。",displayName),
						"筆ぐるめ - 保存グループ選択",
						JOptionPane.INFORMATION_MESSAGE,
						null,
						groupNames.toArray(),
						groupNames.get(0));
				// Cancelling returns null, which aborts the whole save through the outer catch.
				if(StringUtils.isEmpty(targetGroupName))
				{
					throw new CancellationException("save layout outside CloudLayoutGroup was canceled.");
				}
				excessAddressBookMap.put(unsharedFile.getName(), groupMap.get(targetGroupName));
			}
		}

		moveExcessAddressBook(excessAddressBookMap);
	}

	/**
	 * Moves each chosen book into its target group directory; an empty map returns at once.
	 */
	private void moveExcessAddressBook(HashMap<String, String> excessAddressBookMap) throws IOException {
		if (excessAddressBookMap.isEmpty()) {
			return;
		}

		// 上限を超えた住所録のファイルを指定されたグループへ移動する
		final File cloudAddressBookFileDirectory = new File(FgSystemConstant.CLOUD_ADDRESS_PATH);

		for (Map.Entry<String, String> excssAddress : excessAddressBookMap.entrySet()) {
			String addressBookFileName = excssAddress.getKey();
			String targetGroupPath = excssAddress.getValue();
			String addressNonExt = removeExtension(addressBookFileName);
			
			// Every file sharing the base name moves, not only the .fja: family.fja maps to
			// family, so a family.bak beside it would move too.
			for (File file : cloudAddressBookFileDirectory.listFiles()) {
				String localfileName = removeExtension(file.getName());
				if (localfileName.equals(addressNonExt)) {
					// Copy then delete; deleteQuietly swallows a failed delete, leaving the source
					// in place.
					FileUtils.copyFile(file, new File(targetGroupPath, file.getName()));
					FileUtils.deleteQuietly(file);
				}
			}
		}
	}

	/**
	 * Drops only the last extension: a.b.fja gives a.b; a name with no dot makes lastIndexOf
	 * return -1 and substring throw StringIndexOutOfBoundsException.
	 */
	private String removeExtension(String fileName) {
		 return fileName.substring(0, fileName.lastIndexOf(".")) ;
	}

	/**
	 * Rejects names that normalize to a path outside baseDir or to baseDir itself: ../x and . both
	 * throw, while sub/x is accepted; the returned File joins the name as given, without
	 * normalizing it.
	 */
	private File resolveFileInDirectory(File baseDir, String fileName) {
		Path base = baseDir.toPath().toAbsolutePath().normalize();
		Path resolved = base.resolve(fileName).normalize();
		if (!resolved.startsWith(base) || resolved.equals(base)) {
			throw new IllegalArgumentException("invalid record file name: " + fileName);
		}
		return new File(baseDir, fileName);
	}

	/**
	 * JSONファイルをZipで作成する
	 */
	private File createRecordZip(String fileName, File jsonFile)
	{
		// Returns null when the JSON file is missing.
		if (!jsonFile.exists())
			return null;

		if (!fileName.endsWith(".zip")) {
			fileName += ".zip";
		}
		// The zip is written beside the JSON, named after fileName with .zip appended unless it
		// already ends with it.
		File toZip = new File(jsonFile.getParentFile().getAbsolutePath() + File.separator + fileName);
		FgZipUtil.getInstance().encodeFgFile(
				jsonFile.getAbsolutePath(),
				toZip.getAbsolutePath(),
				ApiSession.getPassword(),
				true);

		return toZip;
	}

	/**
	 * Linear scan over queue entries; true on the first entry with the id.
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
	 * Returns the first list entry with the id, or null when none matches.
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
	 * Same test as the queue overload, run against a parsed record list.
	 */
	private boolean existRecordList(long recordId, WFgRecordList localRecordList) {
		for (WFgRecord record : localRecordList.getRecords()){
			if (record.getRecordId() == recordId){
				return true;
			}
		}
		return false;
	}

	/**
	 * Labels, title and message come from display properties, and the message is a format string
	 * that receives the book's display name; the returned button index is what the caller maps to
	 * YES_OPTION and NO_OPTION.
	 */
	private int showConflictDialog(String displayName){
		DisplayStringProperties stringProperties = DisplayStringProperties.getInstance();
		String[] buttons = {
				stringProperties.getValue("cloud_address_book.conflict.button.cloud"),
				stringProperties.getValue("cloud_address_book.conflict.button.local")
				};
		int conflictStatus = javax.swing.JOptionPane.showOptionDialog(null,String.format(stringProperties.getValue("cloud_address_book.conflict.message"), displayName),//メッセージ
				stringProperties.getValue("cloud_address_book.conflict.title"),
			JOptionPane.DEFAULT_OPTION,//ダイアログオプションの指定
			javax.swing.JOptionPane.INFORMATION_MESSAGE,//アイコンの指定
			null,//アイコン
			buttons,//ボタンの文字列
			buttons[0]);//デフォルトで選択されるボタン
		
		return conflictStatus;
	}

	/**
	 * doAddressBookSave opens the given database on this book file's absolute path; the main
	 * window supplies the database mediator for the converters and is the parent of the group
	 * prompt.
	 */
	public SaveTask(File addressBookFile,
			FgjNativeDB database, FgMain main) {
		mAddressBookFile = addressBookFile;
		mDatabase = database;
		mMain = main;
	}
	/**
	 * Each call makes a new time request, so the skew check, sync start, list update and sync
	 * finish times are read separately; the result can be null, which the skew check and the
	 * sync-start read handle.
	 */
	private Date getCloudServerTime() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException{
		WebApiController webApiController = new WebApiController();
		FgGetTimeResponse timeResponse = webApiController.getJsonResponse(new FgGetTimeRequest(), FgGetTimeResponse.class);
		return WebApiRequestModules.parseFormattedDatetime(timeResponse.getDay(), timeResponse.getDetailtime());
	}

	/**
	 * Fills the local queue by comparing the database with the cached record list of this book's
	 * address entry. A record whose last update is newer than the list's date is a Change, a
	 * record missing from the list is an Add, and a list entry with no database record is a
	 * Delete; with no entry or no cached list, every record is an Add.
	 */
	private void makeLocalRecordQueue(LocalRecordQueue localRecordQueue)
			throws IOException, SAXException, ParserConfigurationException, FgInvalidDataFormatException {
		// ローカルのアドレス帳ファイルリストを読み込み
		final File addressFileListFile = CloudAddressBookAssetsManager.getCloudAddressFileListFile();

		File recordList = null;
		if (addressFileListFile.exists()) {
			WFgAddressList localAddressList = new WFgAddressList();
			localAddressList.parse(FgXmlUtils.toXmlDocument(addressFileListFile));
			WFgAddress addressElement = null;
			final String openingFileName = AddressBookNameUtils.getShareName(mAddressBookFile);
			for (WFgAddress address : localAddressList.getAddresses()) {
				String attrFileName = AddressBookNameUtils.getShareNameFromCloudAddressFileName(address.getFileName());
				FgLogger.v(()->String.format("[CloudAddressBookOpener] openingFileName=%s, openingFileName=%s", openingFileName, attrFileName));
				if (StringUtils.equals(openingFileName, attrFileName)) {
					addressElement = address;
					break;
				}
			}
			if (addressElement != null)
			{
				recordList = new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), addressElement.getRecordListName());
			}
		}

		if (recordList != null && recordList.exists()) {
			Document document = FgXmlUtils.toXmlDocument(recordList);
			NodeList recordNodeList = document.getElementsByTagName("Record");
			final HashMap<String, Element> stockedRecordListMap = new HashMap<String, Element>(recordNodeList.getLength());
			for (int index = 0; index < recordNodeList.getLength(); index++) {
				// Keyed by the recordId attribute as text so it can be looked up with
				// String.valueOf of the database id.
				stockedRecordListMap.put(((Element)recordNodeList.item(index)).getAttribute("recordId"), (Element) recordNodeList.item(index));
			}

			for (FgjNativeRecord record : mDatabase.getAllRecords()) {
				final String key = String.valueOf(record.getRecordID());

				final Element recordInList = stockedRecordListMap.get(key);
				if (recordInList != null) {
					final long updateDateInList = WFgDateUtils.toDate(recordInList.getAttribute("updateDate")).getTime();
					// Only a strictly newer database date counts as a change; an equal or older
					// date is left alone.
					if (record.getRecordAttributes().getLastUpdateDate().getTimeInMillis() > updateDateInList)
					{
						localRecordQueue.addRecord(SourceType.Local, UserEdit.UserEditType.Change, record.getRecordID());
					}
					// Removing matched keys leaves only list entries without a database record,
					// and these become deletions.
					stockedRecordListMap.remove(key);
				} else {
					localRecordQueue.addRecord(SourceType.Local, UserEdit.UserEditType.Add, record.getRecordID());
				}
			}

			if (stockedRecordListMap.size() > 0)
			{
				// NumberUtils.toInt gives 0 for a non-numeric id attribute.
				stockedRecordListMap.forEach((id, element) -> localRecordQueue.addRecord(SourceType.Local, UserEdit.UserEditType.Delete, NumberUtils.toInt(id)));
			}
		} else {
			// Without a cached list every database record is queued as a Local Add.
			for (FgjNativeRecord record : mDatabase.getAllRecords()) {
				localRecordQueue.addRecord(SourceType.Local, UserEdit.UserEditType.Add, record.getRecordID());
			}
		}
	}

}
