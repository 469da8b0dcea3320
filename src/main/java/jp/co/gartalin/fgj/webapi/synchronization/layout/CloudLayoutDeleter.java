/*
 * Deletes one named layout from the cloud layout file list and reports the outcome to a background
 * worker. syncAndDelete runs BACKGROUND_TASK under a spinner dialog that cannot be cancelled. The
 * task builds a DeleteTask, attaches promise callbacks and runs doLayoutDelete on its own thread.
 * doLayoutDelete checks the server clock, locks the list, downloads it, deletes the layout file,
 * uploads the trimmed list, unlocks it and then copies it into the local cache. Any exception
 * rejects the deferred, and the task rethrows it to the worker through the shared mException
 * field.
 */
package jp.co.gartalin.fgj.webapi.synchronization.layout;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.webapi.FgFile;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.data.WFgLayout;
import jp.co.gartalin.fgj.webapi.data.WFgLayoutList;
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
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * クラウドのレイアウトファイルリストをロックしてクラウドのレイアウトを削除するクラス。
 */
public class CloudLayoutDeleter {
	
	/**
	 * コンストラクタ
	 * @param layoutName    削除対象のクラウドレイアウトの名前
	 */
	public CloudLayoutDeleter(final FgMain main, final String layoutName) {
		mMain = main;
		mLayoutName = layoutName;
	}
	
	/**
	 * 進捗ダイアログを表示しながらクラウドのレイアウトを削除する。
	 */
	public void syncAndDelete(AsyncWorkerCallBackListener listener) {
		// The worker's listener gets the result, including any exception that BACKGROUND_TASK
		// rethrows.
		new AbsFgPlainWorker.Builder<Void, Void>(BACKGROUND_TASK)
				.setShowProgressSpinnerDialog(mMain, "クラウドレイアウトを削除しています。")
				.setCancelable(false)
				.build(listener)
				.start();
	}
	
	/**
	 * バックグラウンドで実際に行う処理。
	 */
	private final AbsFgPlainWorker.IDoInBackground<Void> BACKGROUND_TASK = new AbsFgPlainWorker.IDoInBackground<Void>() {

		@Override
		public Void doInBackground() throws Exception {
			
			// The task object is exposed through getBackgroundTask and can run more than once, so
			// a failure left over from an earlier run must be cleared here or it would be rethrown
			// again.
			mException = null;
			final DeleteTask deleteTask = new DeleteTask(mLayoutName);
			
			// 削除タスクのDeferredObjectのPromiseオブジェクトを取得してリスナを設定する。
			Promise<Void, Throwable, Void> promise = deleteTask.promise();
			// Success needs no handling, because a null mException already makes the task return
			// normally.
			promise.done(result -> {
			}).fail(reject -> {
				FgLogger.e(() -> String.format("[%s] onFailed called", CloudLayoutDeleter.this.getClass().getSimpleName()), reject);
				
				// 例外をフィールドに保持する。
				if(reject instanceof  Exception) {
					// DeleteTask rejects only with caught Exception instances, so every failure
					// reaches this field.
					mException = (Exception) reject;
				}
				
			}).always((state, resolved, rejected) -> {
				FgLogger.v(() -> String.format("[%s] onAlways called", CloudLayoutDeleter.this.getClass().getSimpleName()));
				
				// This runs after both success and failure, and the module executes only when
				// isUnlockNeeded reports true.
				ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
				if (parallelUnlockFilesModule.isUnlockNeeded()) {
					parallelUnlockFilesModule.execute();
				}
				
			});
			
			// 削除処理を呼び出して終了を待つ。
			deleteTask.doLayoutDelete();
			// doLayoutDelete resolves or rejects the deferred before it returns, so this wait ends
			// as soon as the promise has settled.
			promise.waitSafely();
			
			if( mException != null ) {
				throw mException;
			} else {
				// 返すものなし
				return null;
			}
			
		}
	};
	
	/**
	 * Lets a caller run the same delete logic without the progress dialog, sharing the same
	 * mException field.
	 */
	public AbsFgPlainWorker.IDoInBackground<Void> getBackgroundTask() {
		return BACKGROUND_TASK;
	}

	/**
	 * バックグラウンドタスクから例外を受け取るためのフィールド。
	 */
	private Exception mException;
	private final FgMain mMain;
	
	private String mLayoutName;
	
	private static class DeleteTask {
		/**
		 * Each DeleteTask gets its own deferred, and it is settled once, by either resolve or
		 * reject.
		 */
		private DeferredObject<Void, Throwable, Void> mDeferredObject = new DeferredObject<Void, Throwable, Void>();
		private String mLayoutName;
		
		public DeleteTask(String layoutName) {
			mLayoutName=layoutName;
		}

		/**
		 * 別スレッドで実際に呼び出される、同期して削除を行うための処理。
		 */
		public void doLayoutDelete() {
			try {
				////////// クラウドサーバ時刻の取得と確認 //////////
				final Date cloudServerTime = getCloudServerTime();
				// If no server time can be read, the run stops as ServiceUnavailable before any
				// lock is taken.
				if (cloudServerTime == null) {
					throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);
				} else {
					long localTime = System.currentTimeMillis();
					// For example, a server time of 10,000 ms and a local time of 7,000 ms give a
					// difference of 3,000. Because the check below uses >=, a difference exactly
					// equal to the tolerance also counts as an error.
					long diff = Math.abs(cloudServerTime.getTime() - localTime);
					FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
							cloudServerTime.getTime(),
							cloudServerTime.toString(),
							localTime,
							new Date(localTime),
							diff, 
							FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE));

					// 時刻差の判定結果をセッションに保持する。
					if (diff >= FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
						// 時刻差エラーを表す。
						ApiSession.setCloudServerDifferenceState(true);
						// In both branches the availability state is recomputed after the
						// difference flag is set, so it always reflects the flag just stored.
						ApiSession.updateCloudServiceAvailableState();
						throw new CloudServiceTimeLargeDifferenceException(cloudServerTime.getTime());
					} else {
						// 時刻差エラーフラグを解除する。
						ApiSession.setCloudServerDifferenceState(false);
						ApiSession.updateCloudServiceAvailableState();
					}
				}


				////////// クラウドのレイアウトファイルリストのロック //////////
				final FgLockFileRequest layoutListLockFileRequest = new FgLockFileRequest(
						ApiSession.getToken(),
						LockFileType.LAYOUT_LIST, "FileList_layoutlist.xml");
				// The lock is registered only on an OK status. Any other status throws before the
				// list is downloaded, so nothing is registered for a lock that failed.
				FgOnlyResultResponse layoutListLockFileResponse = new WebApiController().getJsonResponse(layoutListLockFileRequest, FgOnlyResultResponse.class);
				if (layoutListLockFileResponse.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
					// ロック成功した場合のみ状態を保持。
					UnfinishedFileLockTaskManager.register(LockFileType.LAYOUT_LIST, "FileList_layoutlist.xml");
				} else {
					throw new FgWebApiException(layoutListLockFileResponse.getStatus());
				}
				

				////////// レイアウトファイルリストのダウンロード、レイアウトファイルの削除、レイアウトファイルリストの書き込み //////////
				// レイアウトファイルリストのダウンロード
				final FgDownloadFileListRequest downloadFileListRequest = new FgDownloadFileListRequest(ApiSession.getToken(),
						FgDownloadFileListRequest.ListType.LAYOUT_LIST, "FileList_layoutlist.xml");
				final WFgLayoutList justReceivedLayoutList = new WebApiController().getXmlResponse(
						downloadFileListRequest, WFgLayoutList.class);
				
				
				// 削除対象がクラウドのリストにあるかどうか検索
				boolean isDeleteTargetFound = false;
				// Entries are matched by the directory name taken from their .fmlz file name, not
				// by the full file name. StringUtils.equals also treats two nulls as equal.
				for (WFgLayout layout : justReceivedLayoutList.getLayouts()) {
					if (StringUtils.equals(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(layout.getFileName()), mLayoutName)) {
						isDeleteTargetFound = true;
						break;
					}
				}
				// The method returns here before the unlock step, so the list lock stays
				// registered with UnfinishedFileLockTaskManager while the promise still resolves
				// as success.
				if( !isDeleteTargetFound ) {
					FgLogger.i(() -> "not found delete target layout in cloud layout file list.");
					mDeferredObject.resolve(null);
					return;
				}
				
				// 削除対象をサーバから削除。
				FgFile deleteLayoutFile = new FgFile(FgFile.FileType.Layout);
				deleteLayoutFile.setIndex(1);
				// For a layout named Sample, the file sent for deletion is Sample.fmlz.
				deleteLayoutFile.setFilename(String.format("%s.fmlz", mLayoutName));
				
				final FgDeleteFileRequest deleteFileRequest = new FgDeleteFileRequest(ApiSession.getToken(), deleteLayoutFile);
				final FgOnlyResultResponse deleteFileResponse = new WebApiController().getJsonResponse(
						deleteFileRequest, FgOnlyResultResponse.class);
				// If the server file deletion fails, the list is never changed or uploaded.
				if (deleteFileResponse.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
					throw new FgWebApiException(deleteFileResponse.getStatus());
				}
				
				// ダウンロードしてきたレイアウトリストから削除したものは除外する。
				for( int i = 0; i < justReceivedLayoutList.getLayouts().size(); ++i  ) {
					WFgLayout layout = justReceivedLayoutList.getLayouts().get(i);
					if (StringUtils.equals(CloudLayoutUtils.extractDirectoryNameForFMLZFileName(layout.getFileName()), mLayoutName)) {
						justReceivedLayoutList.getLayouts().remove(layout);
						break;
					}
				}

				// アップデート日時の更新。
				justReceivedLayoutList.setUpdateDate(getCloudServerTime());
				File cloudLayoutFilesTempDir = CloudLayoutUtils.getCloudLayoutFilesTempDir();
				// The temp file has the same name as the server list, and it later becomes the
				// source for the local cache copy.
				File tmpFileListXMLFileForUploading = new File(cloudLayoutFilesTempDir, "FileList_layoutlist.xml");
				FgXmlUtils.writeXML(tmpFileListXMLFileForUploading, justReceivedLayoutList.toDocument());


				////////// リストのアップロード //////////
				final FgUpdateFileListRequest uploadFileListRequest = new FgUpdateFileListRequest(ApiSession.getToken(),
						FgUpdateFileListRequest.ListType.LAYOUT_LIST,
						"FileList_layoutlist.xml",
						getCloudServerTime().getTime(), tmpFileListXMLFileForUploading);
				final FgOnlyResultResponse uploadFileListResponse = new WebApiController().getJsonResponse(
						uploadFileListRequest, FgOnlyResultResponse.class);
				// An upload failure throws while the lock is still held and registered.
				if (uploadFileListResponse.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
					throw new FgWebApiException(uploadFileListResponse.getStatus());
				}
				

				////////// クラウドのレイアウトファイルリストのアンロック //////////
				FgUnlockFileRequest unlockLayoutListFileRequest = new FgUnlockFileRequest(
						ApiSession.getToken(),
						LockFileType.LAYOUT_LIST, "FileList_layoutlist.xml");
				// The list is unlocked and unregistered only after the upload. A failed upload
				// leaves the lock registered, and the always callback releases it.
				FgOnlyResultResponse unlockLayoutListFileResponse = new WebApiController().getJsonResponse(
						unlockLayoutListFileRequest, FgOnlyResultResponse.class);
				// The lock is unregistered only when the server confirms the unlock, so a failed
				// unlock leaves it registered.
				if (unlockLayoutListFileResponse.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
					//アンロック成功したものは除外
					UnfinishedFileLockTaskManager.unregister(LockFileType.LAYOUT_LIST, "FileList_layoutlist.xml");
				} else {
					throw new FgWebApiException(unlockLayoutListFileResponse.getStatus());
				}


				////////// キャッシュのコピー //////////
				// アップロードしたリストをクラウドレイアウトのファイルリストとしてコピー。
				FileUtils.copyFile(
						tmpFileListXMLFileForUploading,
						new File(CloudLayoutUtils.PATH_CLOUD_LAYOUT_FILE_LIST_XML));

				
				////////// 完了 //////////
				// ここまで何も起きず成功していたらresolveしてreturn。
				mDeferredObject.resolve(null);
				return;
			} catch (Exception e) {
				// The exception is not rethrown here. It is handed to the promise, and
				// doInBackground rethrows it.
				FgLogger.e(() -> "Error", e);
				
				// エラーが出ていたら最後まで行かずに即reject。
				mDeferredObject.reject(e);
			}
		}
		
		/**
		 * クラウドサーバーから現在時刻を取得する。
		 * @return クラウドサーバーの現在時刻
		 * @throws FgWebApiException
		 * @throws FgWebApiUnableToObtainResultException
		 * @throws IOException
		 */
		private Date getCloudServerTime() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {
			Date cloudServerTime;
			WebApiController webApiController = new WebApiController();
			FgGetTimeResponse response = webApiController.getJsonResponse(
					new FgGetTimeRequest(), FgGetTimeResponse.class);
			// The server returns the date and the time of day as separate fields, and this
			// combines them into one Date.
			cloudServerTime = WebApiRequestModules.parseFormattedDatetime(response.getDay(), response.getDetailtime());
			return cloudServerTime;
		}

		/**
		 * 結果が取得できるPromiseオブジェクトを取得する。
		 */
		public Promise<Void, Throwable, Void> promise() {
			// Callers must attach their callbacks before doLayoutDelete runs, as doInBackground
			// does, so that they are in place when the deferred settles.
			return mDeferredObject.promise();
		}
	}

}
