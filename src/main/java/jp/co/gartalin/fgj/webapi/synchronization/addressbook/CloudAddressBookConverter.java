/*
 * Migrates cloud address books from the older v2 cloud format into the v3 cloud format.
 * doAddressBookConvert first checks the local clock against the server clock. It then reads the v3
 * and v2 address lists and locks the v3 list when it exists. For each v2 book it downloads the
 * record list and the record zips through downloadCloudV2Records. A book then either goes into a
 * new local .fja file, once the v3 side holds the maximum number of books, or is uploaded under a
 * free v3 name through uploadCloudV2ConvertRecords and appended to the v3 list. Last, the lock is
 * released and the v3 list is uploaded. The v2 temp directory is shared by all these steps and is
 * emptied after each book and on exit.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorBuilder;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.command.FgjAddOrOverwriteRecord;
import jp.co.gartalin.fgj.db.command.FgjCloseDB;
import jp.co.gartalin.fgj.db.command.FgjOpenDB;
import jp.co.gartalin.fgj.db.command.FgjSaveDB;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FgZipUtil;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.convert.AddressBookFileInfoConverter;
import jp.co.gartalin.fgj.webapi.convert.CloudToLocalRecordConverter;
import jp.co.gartalin.fgj.webapi.convert.CloudV2ToCloudLatestRecordConverter;
import jp.co.gartalin.fgj.webapi.convert.EditSource;
import jp.co.gartalin.fgj.webapi.convert.LocalRecordQueue;
import jp.co.gartalin.fgj.webapi.convert.LocalToCloudRecordConverter;
import jp.co.gartalin.fgj.webapi.convert.RecordEditData;
import jp.co.gartalin.fgj.webapi.convert.RecordEditUtil;
import jp.co.gartalin.fgj.webapi.convert.UserEdit;
import jp.co.gartalin.fgj.webapi.convert.data.common.CommonRoot;
import jp.co.gartalin.fgj.webapi.convert.data.common.FieldInfo;
import jp.co.gartalin.fgj.webapi.convert.data.common.SysInfo;
import jp.co.gartalin.fgj.webapi.convert.data.record.RecordRoot;
import jp.co.gartalin.fgj.webapi.data.WFgAddress;
import jp.co.gartalin.fgj.webapi.data.WFgAddressList;
import jp.co.gartalin.fgj.webapi.data.WFgRecord;
import jp.co.gartalin.fgj.webapi.data.WFgRecordList;
import jp.co.gartalin.fgj.webapi.exception.CloudServiceTimeLargeDifferenceException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.helper.CloudServiceResponseUtil;
import jp.co.gartalin.fgj.webapi.helper.WebApiRequestModules;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;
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
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.util.UnfinishedFileLockTaskManager;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * クラウド住所録のデータ移行クラス
 */
public class CloudAddressBookConverter {

	/**
	 * Supplies the database mediator used by the record converters and by the local .fja writes,
	 * and serves as the parent window of the group selection dialogs.
	 */
	final FgMain mMain;

	/** クラウドファイルをリネーム済みか */
	boolean mIsCloudFileRename = false;

	/**
	 * コンストラクタ
	 * @param main MainFrame
	 */
	public CloudAddressBookConverter(FgMain main) {
		mMain = main;
	}

	/**
	 * 時刻の比較を行う(ミリ秒を除外)
	 * @param time1
	 * @param time2
	 * @return true:time1が新しい false:time2が新しいか同じ
	 */
	private boolean comparableTime(long time1, long time2) {
		// Integer division by 1000 drops the milliseconds, so only whole seconds count. With 1999
		// and 1500, both become 1 and the result is false. With 2000 and 1999, 2 > 1 gives true.
		time1 /= 1000;
		time2 /= 1000;
		if (time1 > time2) {
			return true;
		}
		return false;
	}

	/**
	 * Empties the tree below targetDirectory but keeps targetDirectory itself. Each subdirectory
	 * is emptied recursively before its own delete, because File.delete removes only empty
	 * directories. A missing directory does nothing, and delete results are not checked.
	 */
	private void RemoveFiles(String targetDirectory) {
		File dir = new File(targetDirectory);
		if (!dir.exists()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				RemoveFiles(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/**
	 * Reports the flag that the conversion sets once any book had to take a "_NN" suffix because
	 * its name was already taken on the v3 side. Nothing in this class resets it, so it stays true
	 * for later calls on the same instance.
	 */
	public boolean IsCloudFileCountOver() {
		return mIsCloudFileRename;
	}

	/**
	 * ダウンロード処理
	 *
	 * @throws FgWebApiException Webapi通信エラー
	 * @throws FgWebApiUnableToObtainResultException Webapi通信で通信結果を取得できなかった
	 * @throws IOException 想定外例外
	 */
	public void doAddressBookConvert() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {

		// The v3 list (newAddressList) is the one extended with migrated books and uploaded at the
		// end. The v2 list (oldAddressList) only drives the per-book loop.
		WFgAddressList newAddressList = null;
		WFgAddressList oldAddressList = null;

		/** エラーが発生した場合、一時ファイルを確実に削除する */
		try {
			// API接続の時間チェック
			Date serverTime = getCloudServerTime();
			if (serverTime == null) {
				throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
			}

			long serverMillis = serverTime.getTime();
			long nowMillis = System.currentTimeMillis();
			// The skew is taken as an absolute value in milliseconds, so a local clock that runs
			// ahead or behind counts the same. When the skew reaches the tolerance constant, the
			// session flag is set and availability is recomputed before the exception; the outer
			// catch then logs it and returns.
			long difference = Math.abs(serverTime.getTime() - nowMillis);
			FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)"
					, serverMillis, serverTime.toString(), nowMillis, new Date(nowMillis), difference, FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE));

			if (difference >= FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
				ApiSession.setCloudServerDifferenceState(true);
				ApiSession.updateCloudServiceAvailableState();

				throw new CloudServiceTimeLargeDifferenceException(serverTime.getTime());
			}

			// The flag is cleared on success, so a value set by an earlier run does not linger.
			ApiSession.setCloudServerDifferenceState(false);
			ApiSession.updateCloudServiceAvailableState();

			WebApiController cxn = null;
			//ダウンロードリクエストを送信（Xmlファイルで返ってくる）
			try {
				// SetApiVersion is a static call, so every request in this class is preceded by
				// setting the version it needs; here that is v3.0. A failure at this point returns
				// before any lock is taken.
				FgDownloadFileListRequest addFileRequest = new FgDownloadFileListRequest(
						ApiSession.getToken(),
						FgDownloadFileListRequest.ListType.ADDRESS_LIST,
						CloudAddressBookAssetsManager.getCloudAddressFileListFile().getName());

				AbsFgRequestBase.SetApiVersion("v3.0");
				cxn = new WebApiController();
				newAddressList = cxn.getXmlResponse(addFileRequest, WFgAddressList.class);
			} catch (Exception e) {
				FgLogger.e(() -> "Error", e);
				return;
			}

			boolean addressFileLock = false;
			// A create date at or after the epoch is taken to mean the v3 list exists on the
			// server, and only then is it locked. addressFileLock remembers this so that the early
			// returns below release the lock.
			if (newAddressList.getCreateDate().getTime() >= 0) {
				lockFileList();
				addressFileLock = true;
			}

			try {
				// The v2 list is read under v2.0, using the name of the old v2 asset file. A
				// failure here releases the lock and ends the run.
				FgDownloadFileListRequest addFileRequest = new FgDownloadFileListRequest(
						ApiSession.getToken(),
						FgDownloadFileListRequest.ListType.ADDRESS_LIST,
						CloudAddressBookAssetsManager.getOldCloudAddressFileListFileV2().getName());

				AbsFgRequestBase.SetApiVersion("v2.0");
				cxn = new WebApiController();
				oldAddressList = cxn.getXmlResponse(addFileRequest, WFgAddressList.class);
			} catch (Exception e) {
				FgLogger.e(() -> "Error", e);
				if (addressFileLock) {
					unlockFileList();
				}
				return;
			}

			// localConv is passed to uploadCloudV2ConvertRecords. cloudConverter turns the
			// downloaded latest-format JSON into local records through the main frame's DB
			// mediator.
			LocalToCloudRecordConverter localConv = new LocalToCloudRecordConverter();
			CloudToLocalRecordConverter cloudConverter = new CloudToLocalRecordConverter(
					mMain.getDbMediator());

			// fjaFilesCount starts at the number of books already in the v3 list and grows by one
			// per migrated book, whether it went to the cloud or to a local .fja; later books are
			// checked against the cap with it. backupSelectPath stays empty until the user first
			// picks a local group and is then reused, so the selection dialog appears at most once
			// per run.
			int fjaFilesCount = newAddressList.getAddresses().size();
			String backupSelectPath = "";

			//ダウンロードしたアドレス帳リストをループする
			for (WFgAddress address : oldAddressList.getAddresses()) {
				FgLogger.v(() -> String.format("[OldConvertCloudAddressBook] FileName=%s", address.getFileName()));

				//アドレス帳レコードリストの最新をダウンロード
				WFgRecordList justReceivedRecordListV2 = null;
				// The book's v2 record list is requested with its name URL-encoded as UTF-8. Any
				// failure releases the lock and ends the whole run, not only this book.
				try {
					FgDownloadFileListRequest addFileRequest = new FgDownloadFileListRequest(
							ApiSession.getToken(),
							FgDownloadFileListRequest.ListType.RECORD_LIST,
							URLEncoder.encode(address.getRecordListName(), "UTF-8"));

					AbsFgRequestBase.SetApiVersion("v2.0");
					cxn = new WebApiController();
					justReceivedRecordListV2 = cxn.getXmlResponse(addFileRequest, WFgRecordList.class);

				} catch (Exception e) {
					FgLogger.e(() -> "Error", e);
					if (addressFileLock) {
						unlockFileList();
					}
					return;
				}

				//古いバージョンのレコードリストも保存しておく
				File recordListFileV2 = new File(CloudAddressBookAssetsManager.getOldCloudAddressRecordListDirV2(), address.getRecordListName());
				// A raw copy of the v2 record list is written to the old record-list directory.
				// This same file is deleted after the record list upload further down.
				FgXmlUtils.writeXML(recordListFileV2, justReceivedRecordListV2.toDocument());

				//クラウドのレコードを全て追加としてキューに登録する
				LocalRecordQueue localRecordQueue = LocalRecordQueue.forceGetNewInstance("");
				// Every v2 record is queued as a cloud-sourced Add, so the queue holds exactly the
				// IDs of the v2 list.
				for (WFgRecord localRecord : justReceivedRecordListV2.getRecords()) {
					localRecordQueue.addRecord(EditSource.SourceType.Cloud, UserEdit.UserEditType.Add, localRecord.getRecordId());
				}

				// With no records there is nothing to migrate. The temp directory is emptied and
				// the book is skipped, so it never enters the v3 list and does not count toward
				// the cap.
				if (localRecordQueue.getRecordCount() <= 0) {
					//編集対象なし
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
					continue;
				}

				// Collects the queued Add entries whose IDs select which v2 records are
				// downloaded.
				List<RecordEditData> cloudEditedOrderList = new ArrayList<>();

				//クラウドを編集元とするレコードのみ抽出する
				for (RecordEditData data : localRecordQueue.getRecordBySourceType(EditSource.SourceType.Cloud)) {
					//クラウドの場合、UserEditTypeは必ずAddなので追加しか判断しない
					if (data.getUserEditType() == UserEdit.UserEditType.Add) {
						cloudEditedOrderList.add(data);
					}
				}

				//対象レコードがなければスキップ
				if (cloudEditedOrderList.isEmpty()) {
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
					continue;
				}

				List<IFgjRecord> uploadRecords = new ArrayList<>();
				try {
					HashSet<String> notExistsFilesInCloudSet = new HashSet<>();
					// notExistsFilesInCloudSet is new for each book and collects the file names
					// that returned 404. Any other download or convert failure empties the temp
					// directory, releases the lock and ends the run.
					uploadRecords = downloadCloudV2Records(justReceivedRecordListV2, notExistsFilesInCloudSet, cloudConverter, cloudEditedOrderList);
				} catch (Exception e) {
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());

					FgLogger.e(() -> "Error", e);
					if (addressFileLock) {
						unlockFileList();
					}
					return;
				}

				// The list is empty when every record zip was missing on the server.
				if(uploadRecords.isEmpty()) {
					//アドレス帳が何も更新されなかった場合はスキップ
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
					continue;
				}

				//v2のサーバー上のリストに更新日時を設定する
				for (IFgjRecord record : uploadRecords) {
					// Each converted record's last-update field is cast to GregorianCalendar and
					// copied by record ID into the matching entry of the v2 record list. The list
					// uploaded later therefore carries the record dates.
					WFgRecord names = justReceivedRecordListV2.getRecordById(record.getRecordID());

					GregorianCalendar calender = (GregorianCalendar)record.getField(FgjFieldCode.DATE_LASTUPDATE.getFieldCode());
					names.setUpdateDate(calender.getTime());
				}

				// Once the v3 side holds the maximum number of books, this book goes into a new
				// local .fja file instead of being uploaded.
				if (fjaFilesCount >= RecordEditUtil.MAX_SAVE_ADDRESSBOOK_SIZE) {
					FgLogger.v(() -> String.format("[OldConvertCloudAddressBook(MaxCountOver)] FileName=%s", address.getFileName()));

					if (backupSelectPath.isEmpty()) {
						JList<ListViewerSelectorProperties> mList = ListViewerSelectorBuilder.createList(new ResourceEditor(AddressBookChooser.LIST_BUILDER_NAME), "ADDRESS");
						ListModel<ListViewerSelectorProperties> mGroupListModel = mList.getModel();

						// The group list is built from the ADDRESS list resource. When it is
						// empty, an information dialog is shown and the default ADDRESS_PATH is
						// used instead.
						if (mGroupListModel.getSize() > 0) {
							HashMap<String, String> groupMap = new HashMap<>();
							ArrayList<String> groupNames = new ArrayList<String>();
							for (int i = 0; i < mGroupListModel.getSize() - 1; i++) {
								ListViewerSelectorProperties model = mGroupListModel.getElementAt(i);
								String name = model.getListProperty("LABEL");
								boolean isCustomizable = BooleanUtils.toBoolean(model.getListProperty("CUSTOM"));
								// Only groups marked CUSTOM, or the one labelled "住所録", are
								// offered. groupMap turns the chosen label back into its PATH.
								if (isCustomizable || StringUtils.equals(name, "住所録")) {
									// 選択肢に含められるアドレス帳だった場合のみ処理する
									groupMap.put(name, model.getListProperty("PATH"));
									groupNames.add(name);
								}
							}
							//アドレス帳グループ選択ダイアログを表示
							String targetGroupName = (String)JOptionPane.showInputDialog(mMain, String.format("クラウド住所録に保存可能な上限数を超えました。\n別の保存先のグループを選択してください。")
								, "筆ぐるめ - 保存グループ選択", JOptionPane.INFORMATION_MESSAGE, null, groupNames.toArray(), groupNames.get(0));
							// A cancelled or empty choice throws CancellationException. The outer
							// catch turns it into unlock, temp cleanup and return, which ends the
							// whole run and not only this book.
							if (StringUtils.isEmpty(targetGroupName)) {
								throw new CancellationException("save layout outside CloudLayoutGroup was canceled.");
							}

							backupSelectPath = groupMap.get(targetGroupName);
						}
						else {
							//グループがない場合
							JOptionPane.showMessageDialog(mMain, String.format("クラウド住所録に保存可能な上限数を超えました。\n「住所録」グループへ保存します。")
									, "筆ぐるめ - 保存グループ選択", JOptionPane.INFORMATION_MESSAGE, null);
							backupSelectPath = FgSystemConstant.ADDRESS_PATH;
						}
					}

					IFgjDB mDatabaseAdapter = new FgjDBNativeAdapter();
					// The target is "<group dir>/<book name>.fja". If that file exists, suffixes
					// 0000 to 9999 are tried in order. For example, with "Family.fja" and
					// "Family.0000.fja" present, the loop stops at "Family.0001.fja". If every
					// candidate exists, the last one tried, ".9999", is kept.
					String targetFileName = backupSelectPath + File.separator + address.getName() + ".fja";
					if (Files.exists(Paths.get(targetFileName))) {
						for (int i = 0; i <= 9999; i++) {
							//新しくアドレス帳を作成する
							targetFileName = backupSelectPath + File.separator + address.getName() + "." +
								String.format("%04d",i) + ".fja";

							if (!Files.exists(Paths.get(targetFileName))) {
								//ファイル名の設定が完了したら抜ける
								break;
							}
						}
					}

					// create then save writes an empty database, and the file's modified time is
					// set to the book's cloud update date. The open below is attempted even when
					// create fails.
					if (mDatabaseAdapter.create(targetFileName, 0)) {
						FgLogger.v(() -> "[CloudAddressBookGroupListDisplayer] Create new cloud address book file RESULT = success");

						mDatabaseAdapter.save();

						File addressBookFile = new File(targetFileName);
						if (addressBookFile.exists()) {
							//作成日と更新日を合わせる
							addressBookFile.setLastModified(address.getUpdateDate().getTime());
						}
					}

					// The records are written through the mediator as open, add-or-overwrite each
					// record, save, close. The add and save commands act on the database opened
					// first, so this order must be kept.
					mMain.getDbMediator().doCommandOnDB(new FgjOpenDB(targetFileName, false));
					for (IFgjRecord record : uploadRecords) {
						mMain.getDbMediator().doCommandOnDB(new FgjAddOrOverwriteRecord(record));
					}

					mMain.getDbMediator().doCommandOnDB(new FgjSaveDB());
					mMain.getDbMediator().doCommandOnDB(new FgjCloseDB());

					// The local book counts toward the cap but is not added to the v3 list. Only
					// the temp files are cleared before moving on.
					fjaFilesCount++;

					//アドレス帳をローカルに保存した後はクラウドは新しいアドレス帳リストに差し替えなくていい
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
					continue;
				}

				//アドレス帳名に連番が付きそうかのチェック
				String baseFileName = AddressBookNameUtils.extractFileNameWithoutExtension(address.getFileName());
				WFgRecordList justReceivedRecordList = null;
				int responseCode = -1;
				// Looks for a free v3 record list name. Each pass requests the current name; if it
				// exists, its stem is replaced by baseFileName + "_" + i and the next pass checks
				// that new name. With stem "Family": at i=0 "Family" is taken and the book is
				// renamed "Family_00"; at i=1 "Family_00" is free. The empty response is then
				// stamped with server time, written to temp and uploaded under that name. If no
				// free name is found, responseCode stays -1 and the book is skipped.
				for (int i = 0; i <= 9999; i++) {
					//同名のレコードリストがクラウドにあるか確認する
					try {
						FgDownloadFileListRequest addFileRequest = new FgDownloadFileListRequest(
								ApiSession.getToken(),
								FgDownloadFileListRequest.ListType.RECORD_LIST,
								URLEncoder.encode(address.getRecordListName(), "UTF-8"));

						AbsFgRequestBase.SetApiVersion("v3.0");
						cxn = new WebApiController();
						justReceivedRecordList = cxn.getXmlResponse(addFileRequest, WFgRecordList.class);

					} catch (Exception e) {
						RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
						FgLogger.e(() -> "Error", e);
						if (addressFileLock) {
							unlockFileList();
						}
						return;
					}

					// Same existence test as for the address list: a non-negative create date
					// means the name is already used.
					if (justReceivedRecordList.getCreateDate().getTime() >= 0) {
						String oldFileName = AddressBookNameUtils.extractFileNameWithoutExtension(address.getFileName());
						address.setRecordListName(address.getRecordListName().replace(oldFileName, baseFileName + "_" + String.format("%02d", i)));
						address.setFileName(address.getFileName().replace(oldFileName, baseFileName + "_" + String.format("%02d", i)));
						mIsCloudFileRename = true;
						continue;
					}

					// The response for the free name is reused as a fresh list, with both its
					// create and update dates set to the current server time.
					Date tempUpdateDate = getCloudServerTime();
					justReceivedRecordList.setCreateDate(tempUpdateDate);
					justReceivedRecordList.setUpdateDate(tempUpdateDate);

					File recordListNewTempFile = new File(CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir(), address.getRecordListName());
					FgXmlUtils.writeXML(recordListNewTempFile, justReceivedRecordList.toDocument());

					FgUpdateFileListRequest recordFileListUploadRequest
						= new FgUpdateFileListRequest(ApiSession.getToken(), FgUpdateFileListRequest.ListType.RECORD_LIST
								, address.getRecordListName(), justReceivedRecordList.getUpdateDate().getTime(), recordListNewTempFile);

					AbsFgRequestBase.SetApiVersion("v3.0");
					cxn = new WebApiController();
					FgOnlyResultResponse tempUploadResult = cxn.getJsonResponse(recordFileListUploadRequest, FgOnlyResultResponse.class);
					// The temp file is deleted straight after the request, whatever its result.
					recordListNewTempFile.delete();

					responseCode = tempUploadResult.getStatus();
					break;
				}

				// If the upload under the free name did not return OK, this book is skipped; the
				// lock stays held and the loop moves on.
				if(responseCode != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
					//このアドレス帳の移行はスキップ
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
					continue;
				}

				//更新日だけ変更
				justReceivedRecordListV2.setUpdateDate(getCloudServerTime());

				/* アドレス帳名に連番を含める */
				if (mIsCloudFileRename && !baseFileName.equals(AddressBookNameUtils.extractFileNameWithoutExtension(address.getFileName()))) {
					// 更新ファイルリストにある基準のアドレス帳情報ファイルのファイル名を変更する
					String baseAddressFileName = justReceivedRecordListV2.getRecordListAttribute().getBaseAddressFileName();
					// Runs only when the book was renamed. The base address file name in the list
					// attribute is rewritten from the old stem to the new one. The common JSON and
					// each record JSON in the temp directory are renamed the same way, because
					// uploadCloudV2ConvertRecords looks up "<stem>.json" and "<stem>_%05d.json" by
					// the new file name.
					justReceivedRecordListV2.getRecordListAttribute().setBaseAddressFileName(
							baseAddressFileName.replace(baseFileName, AddressBookNameUtils.extractFileNameWithoutExtension(address.getFileName())));

					/* 一時ディレクトリ内のファイルをリネーム */
					Path baseInfoName = Paths.get(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath(),
							baseFileName + ".json");
					Path targetInfoName = Paths.get(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath(),
							AddressBookNameUtils.extractFileNameWithoutExtension(address.getFileName()) + ".json");
					// Copy with REPLACE_EXISTING followed by delete acts as a move that overwrites
					// any file already at the target.
					Files.copy(baseInfoName, targetInfoName, StandardCopyOption.REPLACE_EXISTING);
					Files.delete(baseInfoName);

					for (WFgRecord record : justReceivedRecordListV2.getRecords()) {

						record.setRecordFileName(
								record.getRecordFileName().replace(baseFileName, AddressBookNameUtils.extractFileNameWithoutExtension(address.getFileName())));

						// For example, record 7 moves from "Family_00007.json" to
						// "Family_00_00007.json". Every listed record must have its JSON in the
						// temp directory, or the copy throws into the outer catch.
						Path baseJsonName = Paths.get(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath(),
								String.format("%s_%05d.json", baseFileName, record.getRecordId()));
						Path targetJsonName = Paths.get(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath(),
								String.format("%s_%05d.json", AddressBookNameUtils.extractFileNameWithoutExtension(address.getFileName()), record.getRecordId()));
						Files.copy(baseJsonName, targetJsonName, StandardCopyOption.REPLACE_EXISTING);
						Files.delete(baseJsonName);
					}
				}

				//レコードリスト一時ファイルを作成
				File recordListTempFile = new File(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2(), address.getRecordListName());
				// The v2 list is written to temp and uploaded as the v3 record list under the same
				// name used in the loop above. By now its update date comes from server time, and
				// its file names carry any rename.
				FgXmlUtils.writeXML(recordListTempFile, justReceivedRecordListV2.toDocument());

				//アドレス帳レコードリストをアップロード
				FgUpdateFileListRequest recordFileListUploadRequest
					= new FgUpdateFileListRequest(ApiSession.getToken(), FgUpdateFileListRequest.ListType.RECORD_LIST
							, address.getRecordListName(), justReceivedRecordListV2.getUpdateDate().getTime(), recordListTempFile);

				AbsFgRequestBase.SetApiVersion("v3.0");
				cxn = new WebApiController();
				FgOnlyResultResponse recordListUploadResult = cxn.getJsonResponse(recordFileListUploadRequest, FgOnlyResultResponse.class);

				//元のレコードリスト一時ファイルを削除
				recordListFileV2.delete();

				// The raw v2 copy saved earlier was deleted just above, before this status check.
				// On a non-OK status the book is skipped.
				if(recordListUploadResult.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
					//このアドレス帳の移行はスキップ
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
					continue;
				}

				//正しく住所録がアップロードされた場合のみ全体のリストも更新
				File recordListFile = new File(CloudAddressBookAssetsManager.getCloudAddressRecordListDir(), address.getRecordListName());
				// The local mirror of the record list is updated only after the upload succeeded.
				FileToolkit.copy(recordListTempFile, recordListFile);

				try {
					// Uploads the converted records. A failure here only skips this book and the
					// run goes on, unlike download failures. The record list uploaded above stays
					// on the server.
					uploadCloudV2ConvertRecords(address.getFileName(), uploadRecords, localConv);
				} catch (Exception e) {
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
					FgLogger.e(() -> "Error", e);
					continue;
				}

				// If the server time cannot be parsed, the book is not appended to the v3 list,
				// but its queue is still deleted and it still counts toward the cap below.
				Date syncServerTime = getCloudServerTime();
				if (syncServerTime != null) {
					newAddressList.setUpdateDate(syncServerTime);
					address.setServerSyncFinishDate(syncServerTime);
					address.setUpdateDate(syncServerTime);
					address.setRecordCount(justReceivedRecordListV2.getRecords().size());

					// The new ID and order are one past the largest values in the v3 list. With
					// IDs 3, 5 and 4 the book gets 6; because it is appended right away, the next
					// migrated book gets 7.
					int latestID = 0;
					int latestOrder = 0;
					for (WFgAddress wAddress : newAddressList.getAddresses()) {
						if (wAddress.getId() > latestID) {
							latestID = wAddress.getId();
						}
						if (wAddress.getOrder() > latestOrder) {
							latestOrder = wAddress.getOrder();
						}
					}
					address.setId(latestID + 1);
					address.setOrder(latestOrder + 1);

					// 新アドレス帳リストに追加
					newAddressList.getAddresses().add(address);
				}

				// The queue is discarded and the count raised once the book's records were
				// uploaded.
				localRecordQueue.delete();
				fjaFilesCount++;
			}

			// The lock is released before the v3 list is uploaded. If the unlock throws, the temp
			// directory is emptied and the method returns without uploading the list.
			if (addressFileLock) {
				try {
					unlockFileList();
				} catch (Exception e) {
					RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
					FgLogger.e(() -> "Error", e);
					return;
				}
			}

			//更新したアドレス帳リストをアップロード
			File fileListTempFile = new File(CloudAddressBookAssetsManager.getCloudAddressBookRecordFilesTempDir(),
					CloudAddressBookAssetsManager.getCloudAddressFileListFile().getName());
			// The v3 list, holding every appended book, is written to temp and uploaded as
			// "FileList_addresslist.xml". Its update date is the server time of the last appended
			// book, or the downloaded date if no book was appended.
			FgXmlUtils.writeXML(fileListTempFile, newAddressList.toDocument());

			FgUpdateFileListRequest addressListFileUploadRequest
				= new FgUpdateFileListRequest(ApiSession.getToken(), FgUpdateFileListRequest.ListType.ADDRESS_LIST
						, "FileList_addresslist.xml", newAddressList.getUpdateDate().getTime(), fileListTempFile);

			AbsFgRequestBase.SetApiVersion("v3.0");
			cxn = new WebApiController();
			FgOnlyResultResponse addressListUploadResult = cxn.getJsonResponse(addressListFileUploadRequest, FgOnlyResultResponse.class);

			// The local list file is replaced only on OK, creating its directory when needed. On
			// any other status the temp file stays where it is.
			if (addressListUploadResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
				//アップロードできた場合のみローカルのアドレス帳リストを差し替える
				File cloudAddressRecordList = CloudAddressBookAssetsManager.getCloudAddressFileListFile();
				if (!CloudAddressBookAssetsManager.getCloudAddressListDir().exists()) {
					CloudAddressBookAssetsManager.getCloudAddressListDir().mkdirs();
				}
				Path pathSrc = Paths.get(fileListTempFile.getAbsolutePath());
				Path pathDst = Paths.get(cloudAddressRecordList.getAbsolutePath());
				Files.copy(pathSrc, pathDst, StandardCopyOption.REPLACE_EXISTING);
				fileListTempFile.delete();
			}

			// The v2 temp directory is emptied on the normal path as well.
			RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
			return;
		} catch (Exception e) {
			// Catches everything thrown above, including CancellationException and the clock-skew
			// exception. The unlock here does not check addressFileLock. If it throws, that
			// exception leaves the method and the cleanup lines after it do not run. v3.0 is then
			// restored, which a failure during a v2.0 step would otherwise leave set.
			unlockFileList();
			RemoveFiles(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getAbsolutePath());
			AbsFgRequestBase.SetApiVersion("v3.0");
			FgLogger.e(() -> "Error", e);
			return;
		}
	}

	/**
	 * The pending-lock record is removed only when the unlock returns OK. Any other status leaves
	 * the record registered.
	 */
	private void unlockFileList() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		FgUnlockFileRequest unlockAddressListRequest = new FgUnlockFileRequest(
				ApiSession.getToken(),
				LockFileType.ADDRESS_LIST,
				"FileList_addresslist.xml");

		WebApiController cxn = new WebApiController();
		FgOnlyResultResponse response = cxn.getJsonResponse(unlockAddressListRequest, FgOnlyResultResponse.class);
		if(response.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
			// ロック解除に成功したら未完了のロック記録を削除する
			UnfinishedFileLockTaskManager.unregister(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
		}
	}

	/**
	 * Downloads the record zips and the info zip of one v2 book, unpacks them, and returns the
	 * records converted to local form. The book's common "<stem>.json" is left in the temp
	 * directory for uploadCloudV2ConvertRecords.
	 */
	private List<IFgjRecord> downloadCloudV2Records(WFgRecordList justReceivedRecordList,
			HashSet<String> notExistsFilesInCloudSet, CloudToLocalRecordConverter toLocalRecordDataConverter,
			List<RecordEditData> cloudEditedOrderList) throws Exception {
		//受信したレコードをリスト化
		List<WFgRecord> editRecords = new ArrayList<>();
		// Keeps only the records whose IDs appear in cloudEditedOrderList, checked through
		// existRecordList; they are then sorted by ascending ID.
		editRecords.addAll(
			justReceivedRecordList.getRecords().stream().filter(record -> existRecordList(record.getRecordId(), cloudEditedOrderList)).collect(Collectors.toList())
		);

		//レコードIDの昇順に並び替え
		editRecords.sort((WFgRecord s1, WFgRecord s2) -> (s1.getRecordId() - s2.getRecordId()));

		File recordFilesTempDir = CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2();

		FgDownloadBinaryFileRequest request;
		File saveFile;

		//レコードzipファイルダウンロード用リクエストを生成
		ParallelDownloadModule.DownloadRequire[] requires = new ParallelDownloadModule.DownloadRequire[editRecords.size() + 1];
		for(int i = 0 ; i < editRecords.size() ; i++) {
			request = new FgDownloadBinaryFileRequest(ApiSession.getToken(),
					FgDownloadBinaryFileRequest.FileType.RECORD,
					URLEncoder.encode(editRecords.get(i).getRecordFileName(), "UTF-8")
				);

			AbsFgRequestBase.SetApiVersion("v2.0");
			saveFile = new File(recordFilesTempDir, editRecords.get(i).getRecordFileName());
			requires[i] = new ParallelDownloadModule.DownloadRequire(request, saveFile);
		}

		// The info zip name is the first record's file name up to its last '_', plus ".zip"; for
		// example, "Family_00003.zip" gives "Family.zip". At least one record must survive the
		// filter.
		String addressInfo = editRecords.get(0).getRecordFileName().substring(0, editRecords.get(0).getRecordFileName().lastIndexOf('_')) + ".zip";

		//住所録情報用zipファイルダウンロードリクエストを生成
		request = new FgDownloadBinaryFileRequest(ApiSession.getToken(),
				FgDownloadBinaryFileRequest.FileType.RECORD,
				URLEncoder.encode(addressInfo, "UTF-8")
			);

		AbsFgRequestBase.SetApiVersion("v2.0");
		saveFile = new File(recordFilesTempDir, addressInfo);
		requires[editRecords.size()] = new ParallelDownloadModule.DownloadRequire(request, saveFile);

		// execute runs every download. The outcome is read from isSuccessful and from the rejected
		// array, whose indices match requires.
		ParallelDownloadModule parallelDownloadModule = new ParallelDownloadModule(requires);
		parallelDownloadModule.execute();

		if (!parallelDownloadModule.isSuccessful()) {
			for (int i = 0; i < parallelDownloadModule.getRejectedResultArray().length; i++) {
				Throwable exception = parallelDownloadModule.getRejectedResultArray()[i];
				if (exception == null) {
					continue;
				}

				// A 404 only records the file name as missing. Any other error is rethrown
				// unchanged and ends the method.
				if(!CloudServiceResponseUtil.isCloudService404(exception)) {
					throw (Exception)exception;
				}
				notExistsFilesInCloudSet.add( ((FgDownloadBinaryFileRequest)requires[i].getRequireConfiguration()).getFileName() );
			}
		}

		List<IFgjRecord> uploadRecords = new ArrayList<>();

		//ダウンロードした各zipファイルを解凍して、住所録情報とレコードリストを取得
		for(int i = 0 ; i < editRecords.size() + 1 ; i++) {
			// Missing files are skipped, and there is no zip to delete for them. Each zip is
			// decoded with the session password into the temp directory, and its first extracted
			// entry is taken as the JSON.
			String downloadFileName = ((FgDownloadBinaryFileRequest)requires[i].getRequireConfiguration()).getFileName();

			if (notExistsFilesInCloudSet.contains(downloadFileName)) {
				FgLogger.w(() -> String.format("download to %s but not exists.", downloadFileName));
				continue;
			}

			//zipを解凍
			List<String> extractedFilesList =
					FgZipUtil
						.getInstance()
						.decodeFgFile(
							requires[i].getSaveFile().getAbsolutePath(),
							recordFilesTempDir.getAbsolutePath(),
							ApiSession.getPassword(), true);

			//解凍されたJSONファイル
			File jsonFile = new File(recordFilesTempDir, extractedFilesList.get(0));

			//レコードリスト
			if(i < editRecords.size()) {
				// Each record slot converts its v2 JSON to the latest structure, deletes the v2
				// file and saves the latest form. The result is turned into a local record whose
				// ID is forced to the v2 list's ID. The info slot (i == N) is only extracted.
				WFgRecord wfgRecord = editRecords.get(i);

				CloudV2ToCloudLatestRecordConverter cloudConverter = new CloudV2ToCloudLatestRecordConverter();
				RecordRoot record = cloudConverter.convert(jsonFile.getAbsolutePath());
				jsonFile.delete();

				File jsonFileLatest = cloudConverter.saveFile(jsonFile.getName(), record);
				IFgjRecord convertRecordFromV2 = toLocalRecordDataConverter.convert(jsonFileLatest.getAbsolutePath(), wfgRecord);
				convertRecordFromV2.setRecordID(editRecords.get(i).getRecordId());

				uploadRecords.add(convertRecordFromV2);
			}

			// The downloaded zip is deleted once it has been unpacked.
			File zipFile = new File(requires[i].getSaveFile().getAbsolutePath());
			zipFile.delete();
		}

		return uploadRecords;
	}

	/**
	 * クラウドの住所録形式に変換する
	 * @param openingFileName 住所録ファイル名
	 * @param localQueueEditRecords 一つの住所録ファイルに対して複数のレコード
	 * @param localConv 変換インスタンス
	 * @throws Exception
	 */
	private void uploadCloudV2ConvertRecords(String openingFileName
			, List<IFgjRecord> localQueueEditRecords, LocalToCloudRecordConverter localConv) throws Exception {

		// Rebuilds the book's common info for v3, zips it with one zip per record, and uploads
		// them all. It relies on "<stem>.json" and the record JSONs already sitting in the temp
		// directory.
		File recordFilesTempDir = CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2();

		// JSONを作成するためにファイル名を統一する(拡張子を除いたファイル名が重要)
		File jsonCommonFileV2 = new File(recordFilesTempDir, openingFileName.substring(0, openingFileName.lastIndexOf('.')) + ".json");
		// A missing common file throws. The caller catches it and skips only this book.
		if(!jsonCommonFileV2.exists()) {
			throw new RuntimeException("Common Information Header is create failed.");
		}

		AddressBookFileInfoConverter addressConv = new AddressBookFileInfoConverter(mMain.getDbMediator());

		//共通情報を取り出す
		CommonRoot loadCommonRoot = addressConv.loadCommonRoot(jsonCommonFileV2);
		SysInfo sysInfo = loadCommonRoot.getSysInfo();
		List<FieldInfo> deleteFields = new ArrayList<FieldInfo>();

		// Fields not enabled for v3.0 are collected first and removed after the loop. Removing
		// them inside the for-each would make a standard list throw
		// ConcurrentModificationException.
		for (FieldInfo info : loadCommonRoot.getFieldInfos()) {
			if (!info.IsEnableField("v3.0")) {
				deleteFields.add(info);
			}
		}

		for (FieldInfo delInfo : deleteFields) {
			loadCommonRoot.getFieldInfos().remove(delInfo);
		}

		// The v2 common JSON is replaced by the trimmed one under the same name. That file is
		// zipped as "<stem>.zip" and then deleted.
		jsonCommonFileV2.delete();
		File jsonCommonFile = addressConv.saveFile2(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getPath()
				, openingFileName.substring(0, openingFileName.lastIndexOf('.')) + ".json", loadCommonRoot);

		File zipCommonFile2 = createRecordZip(openingFileName.substring(0, openingFileName.lastIndexOf('.')) + ".zip", jsonCommonFile);
		jsonCommonFile.delete();

		// DBから作成日と最終更新日を取得する
		GregorianCalendar createDate = RecordEditUtil.getFirstCreateDate(mMain.getDbMediator());
		GregorianCalendar lastUpdateDate = RecordEditUtil.getLastUpdateDate(mMain.getDbMediator());

		sysInfo.mCreateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(createDate);
		sysInfo.mLastUpdateDate = FastDateFormat.getInstance("yyyyMMddHHmmss").format(lastUpdateDate);

		// Slot 0 holds the info zip and slots 1 to N the records, in uploadRecords order. Record
		// zips are named stem + "_" + the five-digit ID; record 42 of "Family.fja" becomes
		// "Family_00042.zip". createRecordZip returns null when a record's JSON is absent.
		CloudRecordUploadRequire[] requires = new CloudRecordUploadRequire[localQueueEditRecords.size() + 1];

		// 住所録情報zipファイルアップロードリクエストを作成
		requires[0] = new CloudRecordUploadRequire(
				new FgUploadBinaryFileRequest(ApiSession.getToken(),
						FgUploadBinaryFileRequest.FileType.RECORD,
						URLEncoder.encode(zipCommonFile2.getName(), "UTF-8"),
						zipCommonFile2));

		for (int i = 0; i < localQueueEditRecords.size(); i++) {
			IFgjRecord record = localQueueEditRecords.get(i);

			String fileName = String.format("%s_%05d", openingFileName.substring(0, openingFileName.lastIndexOf('.')), record.getRecordID());
			File jsonFile = new File(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2(), fileName + ".json");

			File zipFile = createRecordZip(fileName, jsonFile);
			jsonFile.delete();

			// レコードzipファイルアップロードリクエストを作成
			requires[i+1] = new CloudRecordUploadRequire(
					new FgUploadBinaryFileRequest(ApiSession.getToken(),
							FgUploadBinaryFileRequest.FileType.RECORD,
							URLEncoder.encode(zipFile.getName(), "UTF-8"),
							zipFile));
		}

		CloudAddressRecordsUploadModule uploadModule = new CloudAddressRecordsUploadModule(requires);
		uploadModule.execute();

		// The zips are deleted whatever the outcome, using each request's file name as the local
		// name.
		for (CloudRecordUploadRequire require : requires) {
			File deleteZip = new File(CloudAddressBookAssetsManager.getOldCloudAddressBookRecordFilesTempDirV2().getPath(), require.getRequireConfiguration().getFileName());
			deleteZip.delete();
		}

		// On failure the first non-null rejection is rethrown. If none was recorded, an
		// IllegalStateException is thrown instead.
		if (!uploadModule.isSuccessful()) {
			for (Throwable exception : uploadModule.getRejectedResultArray()) {
				if (exception != null) {
					throw (Exception)exception;
				}
			}
			
			throw new IllegalStateException("AddressRecords Upload failed. but Throwable object not found.");
		}
	}

	/**
	 * Locks the v3 address list and records the lock as pending, so that a later unlockFileList
	 * can clear the record.
	 */
	private void lockFileList() throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {
		FgLockFileRequest addressListLockRequest = new FgLockFileRequest(
				ApiSession.getToken(),
				LockFileType.ADDRESS_LIST,
				"FileList_addresslist.xml");

		WebApiController cxn = new WebApiController();
		try {
			FgOnlyResultResponse lockResult = cxn.getJsonResponse(addressListLockRequest, FgOnlyResultResponse.class);

			// サーバーの住所リストファイルをロック成功し、ロック状態を記録する
			if (lockResult.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
				UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
			}
		} catch (FgWebApiException e) {
			//ロックリクエストのエラーハンドリング
			switch(e.getStatus()) {
			case FILE_NOT_EXISTS:
				//ファイルが存在しない場合はエラーとしない
				break;
			case FILE_LOCKED:
				// 住所リスト一括ファイルのロック状態を記録する
				UnfinishedFileLockTaskManager.register(LockFileType.ADDRESS_LIST, "FileList_addresslist.xml");
			default:
				//他のエラーではエラーを伝播
				throw e;
			}
		}
	}

	/**
	 * JSONファイルと同じディレクトリにzipファイルを作成する
	 * @param wAddress zipファイル名
	 * @param recordDir 圧縮するJSONファイル
	 * @return zipファイル、JSONファイルがなければnull
	 */
	private File createRecordZip(String wAddress, File recordDir) {
		// A missing JSON returns null. Otherwise ".zip" is appended unless already present, and
		// the zip is encoded with the session password next to the JSON; for example,
		// ("Family_00042", ".../Family_00042.json") gives ".../Family_00042.zip".
		if (!recordDir.exists()) {
			return null;
		}
		String zipFileName = wAddress;
		if (!wAddress.endsWith(".zip")) {
			zipFileName += ".zip";
		}
		File toZip = new File(recordDir.getParentFile().getAbsolutePath() + File.separator + zipFileName);
		FgZipUtil.getInstance().encodeFgFile(recordDir.getAbsolutePath(), toZip.getAbsolutePath(), ApiSession.getPassword(), true);
		return toZip;
	}

	/**
	 * A linear scan per record, so the filter in downloadCloudV2Records costs records × edited
	 * entries.
	 */
	private boolean existRecordList(long recordId, List<RecordEditData> cloudRecord) {
		for (RecordEditData data : cloudRecord) {
			if (recordId == data.getRecordId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * サーバーのDate形式の時刻を取得する
	 * @return サーバーの時刻
	 */
	private Date getCloudServerTime() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
		// Each call makes its own time request and parses its day and detail-time fields, so the
		// dates set in doAddressBookConvert come from separate server readings.
		WebApiController webApiController = new WebApiController();
		FgGetTimeResponse timeResponse = webApiController.getJsonResponse(new FgGetTimeRequest(), FgGetTimeResponse.class);
		return WebApiRequestModules.parseFormattedDatetime(timeResponse.getDay(), timeResponse.getDetailtime());
	}

}
