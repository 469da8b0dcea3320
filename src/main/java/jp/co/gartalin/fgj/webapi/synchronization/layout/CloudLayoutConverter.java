/*
 * Moves layouts that a Mac saved in the old cloud layout list (fetched with API version v2.0) into
 * the new-format list (v3.0), all through doLayoutConvert. It first checks that the server clock
 * is close to local time, then reads both lists and locks the new list. It sorts the Mac entries
 * into those that fit the limit of 20 cloud layouts and those that go to a local layout group, and
 * downloads both into a temporary directory. It renames entries that clash, uploads the converted
 * files and the rewritten list, copies that list into the local sync directory, then unlocks and
 * empties the temporary directory. The API version is static state in AbsFgRequestBase, so every
 * switch to v2.0 must be followed by a switch back to v3.0 before new-format requests.
 */
package jp.co.gartalin.fgj.webapi.synchronization.layout;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CancellationException;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorBuilder;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.constants.FgWebApiHttpStatusCode;
import jp.co.gartalin.fgj.webapi.data.WFgLayout;
import jp.co.gartalin.fgj.webapi.data.WFgLayoutList;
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
import jp.co.gartalin.fgj.webapi.synchronization.ParallelFileUploadModule;
import jp.co.gartalin.fgj.webapi.util.FgArchiveUtil;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;
import jp.co.gartalin.fgj.webapi.util.UnfinishedFileLockTaskManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * クラウドレイアウトコンバータ
 */
public class CloudLayoutConverter {

	/**
	 * Parent component for the option and message dialogs shown when some layouts must be saved to
	 * a local group instead of the cloud.
	 */
	private FgMain mMain;

	// レイアウトファイルリスト名
	private static final String FileListName = "FileList_layoutlist.xml";

	//================================================================================
	// サーバ時間取得
	//================================================================================

	private Date getCloudServerTime() throws FgWebApiException, FgWebApiUnableToObtainResultException, IOException {

		// クラウドから時刻取得
		WebApiController webApi = new WebApiController();
		// Asks the cloud for its current time over a JSON request; the response gives the date and
		// the time of day as separate fields, which are joined into one Date.
		FgGetTimeRequest fgGetTimeRequest = new FgGetTimeRequest();
		FgGetTimeResponse response = webApi.getJsonResponse(fgGetTimeRequest, FgGetTimeResponse.class);

		return WebApiRequestModules.parseFormattedDatetime(response.getDay(), response.getDetailtime());
	}

	/**
	 * ディレクトリ内のファイルを丸ごと削除する
	 * @param directory 削除対象のディレクトリパス
	 */
	private void RemoveFiles(String directory)
	{
		// Only the contents are removed; the directory passed in is kept. A missing directory is a
		// no-op.
		File dirFile = new File(directory);
		if(!dirFile.exists())
			return;

		// Depth-first: each subdirectory is emptied by the recursive call before its own delete(),
		// because File.delete cannot remove a non-empty directory. Failed deletions are ignored.
		for (File file : dirFile.listFiles( )) {
	         // 再帰動作
	         if(file.isDirectory()) RemoveFiles(file.getAbsolutePath());
	         // ファイルを削除
	         file.delete();
	     }
	}

	/**
	 * クラウドにレイアウトが重複してあるかどうかを検出する
	 * @param layoutElement　重複を調べたいレイアウトデータ
	 * @param lstLayout レイアウトリスト
	 * @return　false：存在しない true:存在する
	 */
	public boolean isCloudLayoutDuplicate(WFgLayout layoutElement , ArrayList<WFgLayout> lstLayout)
	{
		// Two layouts count as duplicates when the first four characters of their file names
		// match, which is the numeric prefix the renumbering loops rewrite with %04d. For example,
		// "0003A.zip" and "0003B.zip" clash. A name shorter than four characters makes substring
		// throw.
		for(WFgLayout layout : lstLayout)
		{
			if(layout.getFileName().substring(0, 4).equals(layoutElement.getFileName().substring(0, 4)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * ローカルにレイアウトが重複してあるかどうかを検出する
	 * @param layoutElement　重複を調べたいレイアウトデータ
	 * @param strDstPath 調べるディレクトリパス
	 * @return　false：存在しない true:存在する
	 */
	public boolean isLocalLayoutDuplicate(WFgLayout layoutElement , String strDstPath)
	{
		// The directory must exist, since listFiles returns null for a path that is not a
		// directory.
		File dstDirectory = new File(strDstPath);
		File[] dstFiles = dstDirectory.listFiles();
        for ( File dstFile : dstFiles ) {
        	// Only subdirectories are compared, because a saved layout set lives in a directory
        	// named after the layout. The four-character prefix rule is the same one used for the
        	// cloud check.
        	if(dstFile.isDirectory())
        	{
        		if(dstFile.getName().substring(0, 4).equals(layoutElement.getFileName().substring(0, 4)))
        		{
        			return true;
        		}
        	}
        }
		return false;
	}

	/**
	 * クラウドのレイアウトを新しいフォーマットのレイアウトに変換する
	 */
	public void doLayoutConvert() throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException {

		// The V3 list is the new-format list: converted entries are appended to it and it is
		// uploaded at the end. The V2 list is only read, as the source of entries.
		WFgLayoutList OldConvertCloudLayoutsV3 = null;
		WFgLayoutList OldConvertCloudLayoutsV2 = null;

		try {
			//============================================================
			// サーバ時刻とローカル時刻の差が許容値内か判定する
			//============================================================

			Date cloudServerTime = getCloudServerTime();
			// A null time is treated as the service being unavailable. The exception is caught by
			// the outer handler below, so it is only logged.
			if(cloudServerTime == null) throw new FgWebApiUnableToObtainResultException(FgWebApiHttpStatusCode.ServiceUnavailable);

			// 時刻差を計算
			long localTime = System.currentTimeMillis();
			// Both values are epoch milliseconds, so the tolerance constant is compared in
			// milliseconds. The sign is dropped, so a fast local clock fails the check just as a
			// slow one does.
			long timeDifference = Math.abs(cloudServerTime.getTime() - localTime);

			// 時刻差を出力
			FgLogger.i(() -> String.format("SeverTime\t=%s(%s)\nLocalTime\t=%s(%s)\nDifference\t=%s, (limitation:%s)",
			cloudServerTime.getTime(), cloudServerTime.toString(),
			localTime, new Date(localTime),
			timeDifference, Long.valueOf(FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE)));

			// 時刻差が許容時間範囲外の場合、状態をセットして例外とする
			if(timeDifference >= FgSystemConstant.SERVER_TIME_TOLERANCE_VALUE) {
				// The difference flag is stored and the availability state recomputed before
				// throwing, so other parts of the session see the cloud as unusable. The outer
				// catch then logs the exception, so it does not reach the caller.
				ApiSession.setCloudServerDifferenceState(true);
				ApiSession.updateCloudServiceAvailableState();
				throw new CloudServiceTimeLargeDifferenceException(cloudServerTime.getTime());
			} else {
				ApiSession.setCloudServerDifferenceState(false);
				ApiSession.updateCloudServiceAvailableState();
			}

			//パスバージョンV3.0でアクセスし新フォーマットレイアウトリストを取得
			try
			{
				WebApiController webApi = null;
				// Both list requests ask for the same file name; only the global API version set
				// before the controller is built decides which format comes back.
				FgDownloadFileListRequest downloadLayoutListV3 = new FgDownloadFileListRequest(ApiSession.getToken() ,  FgDownloadFileListRequest.ListType.LAYOUT_LIST,FileListName);
				AbsFgRequestBase.SetApiVersion("v3.0");
				webApi = new WebApiController();
				OldConvertCloudLayoutsV3 = webApi.getXmlResponse(downloadLayoutListV3, WFgLayoutList.class);
			}catch(Exception e)
			{
				// No lock has been taken yet, so returning here needs no unlock.
				FgLogger.e(() -> "Error", e);
				return;
			}

			//ファイルリストをロックする
			boolean isLocked = false;
			// Locking is skipped when the V3 list's create date is negative. isLocked records
			// whether the early-return paths below owe an unlock.
			if(OldConvertCloudLayoutsV3.getCreateDate().getTime() >= 0)
			{
				lockFileList();
				isLocked = true;
			}

			//パスバージョンV2.0でアクセスし旧フォーマットレイアウトリストを取得
			try
			{
				WebApiController webApi = null;
				FgDownloadFileListRequest downloadLayoutListV2 = new FgDownloadFileListRequest(ApiSession.getToken() ,  FgDownloadFileListRequest.ListType.LAYOUT_LIST,FileListName);
				// The switch to v2.0 stays in effect for every later request until it is set back
				// to v3.0.
				AbsFgRequestBase.SetApiVersion("v2.0");
				webApi = new WebApiController();
				OldConvertCloudLayoutsV2 = webApi.getXmlResponse(downloadLayoutListV2, WFgLayoutList.class);
			}catch(Exception e)
			{
				FgLogger.e(() -> "Error", e);
				// The version is put back and any lock taken is released before giving up.
				AbsFgRequestBase.SetApiVersion("v3.0");
				if(isLocked) unlockFileList();
				return;
			}

			//パスバージョンを戻す V3.0
			AbsFgRequestBase.SetApiVersion("v3.0");

			//旧フォーマットファイルリストの中身のレイアウト数をチェックし、0の場合処理を終了する
			if(OldConvertCloudLayoutsV2.getLayouts().size() <=0)
			{
				// The old list holds no layouts, so there is nothing to convert.
				if(isLocked) unlockFileList();
				return;
			}

			//既存のレイアウト数を取得する
			int plusFile = OldConvertCloudLayoutsV3.getLayouts().size();
			//保存先のディレクトリパス
			String strDstPath = "";

			//変換元保存先
			ArrayList<WFgLayout> OldConvertElemetCloudLayoutsV2 = new ArrayList<>();
			//バックアップレイアウト保存先
			ArrayList<WFgLayout> OldBackupElemetCloudLayoutsV2 = new ArrayList<>();
			//旧フォーマットレイアウトリストからMacで出力されたOSXレイアウトを選別する
			for(WFgLayout layoutElement : OldConvertCloudLayoutsV2.getLayouts())
			{
				// Every old entry is logged, including non-Mac ones that are skipped next.
				FgLogger.v(() -> String.format("[OldConvertCloudLayout] FileName=%s",layoutElement.getFileName()));

				// Only entries whose platform string is exactly "mac" are considered. A null
				// platform would throw here.
				if(!(layoutElement.getPlatForm().equals("mac")))
					continue;

				//レイアウト数が最大数の20以上の場合、バックアップレイアウトに格納する
				if(plusFile >= 20)
				{
					// plusFile starts at the number of layouts already in the V3 list and counts
					// each Mac entry taken. Once it reaches 20, the remaining entries go to the
					// local backup group. Example: V3 holds 18 and there are five Mac entries, so
					// the first two are converted (18 to 19 to 20) and the other three are backed
					// up.
					OldBackupElemetCloudLayoutsV2.add(layoutElement);
					plusFile++;
					continue;
				}
				OldConvertElemetCloudLayoutsV2.add(layoutElement);
				plusFile++;
			}

			// With no Mac entries there is nothing to download, so only the temporary directory is
			// cleared.
			if(OldConvertElemetCloudLayoutsV2.isEmpty() && OldBackupElemetCloudLayoutsV2.isEmpty())
			{
				RemoveFiles(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath());
				return;
			}

			//選別したMacレイアウトをダウンロードする
			try
			{
				// Both batches are downloaded into the same temporary directory under their
				// current names; the downloads run with API version v2.0.
				downloadLayoutFile(OldConvertElemetCloudLayoutsV2);
			}catch(Exception e)
			{
				RemoveFiles(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath());
				FgLogger.e(() -> "Error", e);
				// downloadLayoutFile leaves the version at v2.0, so it is reset on failure as well
				// as after success below.
				AbsFgRequestBase.SetApiVersion("v3.0");
				if(isLocked) unlockFileList();
				return;
			}

			//保存可能数をオーバーするレイアウトをダウンロードする
			try
			{
				// The backup entries are downloaded too, because they are unpacked locally later
				// rather than uploaded.
				downloadLayoutFile(OldBackupElemetCloudLayoutsV2);
			}catch(Exception e)
			{
				RemoveFiles(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath());
				FgLogger.e(() -> "Error", e);
				AbsFgRequestBase.SetApiVersion("v3.0");
				if(isLocked) unlockFileList();
				return;
			}

			//パスバージョンを戻す V3.0
			AbsFgRequestBase.SetApiVersion("v3.0");

			//サーバ時刻を取得
			Date serverTime = getCloudServerTime();

			//更新日時を更新
			OldConvertCloudLayoutsV3.setUpdateDate(serverTime);

			//変換元保存先のレイアウトファイルリストを更新
			for(WFgLayout layoutElement : OldConvertElemetCloudLayoutsV2)
			{
				//重複ファイル名チェック
				if(isCloudLayoutDuplicate(layoutElement,OldConvertCloudLayoutsV3.getLayouts()))
				{
					// The original name is kept because the downloaded archive is still stored
					// under it. The loop then tries prefixes 0001 to 9999 in turn. For example,
					// "0005Card.zip" becomes "0001Card.zip" if that prefix is free. If every
					// prefix is taken, the name ends at 9999.
					String strLayoutName = layoutElement.getFileName();
					//ファイル名を連番で書き換える
					for(int n =1 ; n <= 9999 ; n++ )
					{
						//ファイル名を書き換える
						layoutElement.setFileName(String.format("%04d",n) + layoutElement.getFileName().substring(4));

						//重複チェックする
						if(isCloudLayoutDuplicate(layoutElement,OldConvertCloudLayoutsV3.getLayouts()) == false)
						{
							// The first free prefix is kept.
							break;
						}
					}

					// The archive is unpacked into the temporary directory itself, next to the
					// archive.
					File source = new File(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath(), strLayoutName);
					File target = CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2();
					target.mkdirs();

					//データを解凍
		            FgArchiveUtil.unzip(source, target);

		          //展開したレイアウトファイルセットを新しい名前に書き換える
					renamingLayoutFileSet(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath() ,
							strLayoutName.substring(0,strLayoutName.lastIndexOf('.')),
							layoutElement.getFileName().substring(0,layoutElement.getFileName().lastIndexOf('.')));

		          //展開元のファイルを削除
		            source.delete();

		            // source now names the file under the new name, which the encoding step
		            // writes. Only renamed entries are re-encoded; the others are uploaded as
		            // downloaded.
		            source = new File(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath() ,
		            		layoutElement.getFileName());

					//新フォーマットに暗号化処理
		            CloudLayoutUtils.encodeForLayoutUpload2(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath(),
		            		layoutElement.getFileName().substring(0,layoutElement.getFileName().lastIndexOf('.')), //ファイル名
		            		source);
				}

				//サーバ時刻が取得できた場合のみ
				if(serverTime != null){
					// All three sync and update dates get the same server time as the list's
					// update date.
					layoutElement.setServerSyncStartDate(serverTime);
					layoutElement.setServerSyncFinishDate(serverTime);
					layoutElement.setUpdateDate(serverTime);

					//配列内の　ID　Order最大数求めて＋1でセット
					int MaxID = 0;
					// The maxima are recomputed for each element from the V3 list as it grows, so
					// converted layouts get consecutive values. Example: existing IDs 3 and 7 give
					// 8, then 9. An empty list gives 1. A non-numeric ID or order makes parseInt
					// throw, which the outer catch handles.
					int MaxOrder = 0;
					for (WFgLayout layoutMax : OldConvertCloudLayoutsV3.getLayouts()) {
						if(Integer.parseInt(layoutMax.getId()) > MaxID)
						{
							MaxID = Integer.parseInt(layoutMax.getId());
						}
						if(Integer.parseInt(layoutMax.getOrder()) > MaxOrder)
						{
							MaxOrder = Integer.parseInt(layoutMax.getOrder());
						}
					}
					//ID,Order付け直し
					layoutElement.setId(String.valueOf(MaxID + 1));
					layoutElement.setOrder(String.valueOf(MaxOrder + 1));

					// The entry joins the list only when a server time was obtained. Its file is
					// still uploaded either way.
					OldConvertCloudLayoutsV3.getLayouts().add(layoutElement);
				}
			}

			//任意のディレクトリ内保存オプションの変換がある場合の処理
			if(OldBackupElemetCloudLayoutsV2.size() > 0)
			{
				//保存先の選択肢ダイアログを出す
				if(strDstPath.isEmpty())
				{
					String dstGroupName = null;
					// Builds the same group list the layout chooser shows, so the user picks from
					// known groups.
					JList<ListViewerSelectorProperties> mProGroupList = ListViewerSelectorBuilder.createList(new ResourceEditor(LayoutChooser.LIST_BUILDER_NAME), "LAYOUT");
					ListModel<ListViewerSelectorProperties> mGroupListModel = mProGroupList.getModel();

					//グループ取得

					if(mGroupListModel.getSize() > 0) {
						HashMap<String,String> strGroupList= new HashMap<>();
						ArrayList<String> strkeyList = new ArrayList<>();
						// Only groups that are customizable, or labelled "マイ レイアウト", are offered.
						// The map turns the chosen label back into the group's directory path.
						for(int i=0; i < mGroupListModel.getSize() - 1; i++) {
							ListViewerSelectorProperties properties = mGroupListModel.getElementAt(i);
							String label = properties.getListProperty("LABEL");
							boolean customizable = BooleanUtils.toBoolean(properties.getListProperty("CUSTOM"));

							if(customizable || StringUtils.equals(label, "マイ レイアウト") ) {
								//デフォルトと保存先として認められたグループを登録
								strGroupList.put(label, properties.getListProperty("PATH"));
								strkeyList.add(label);
							}
						}

						// At least one group must qualify, since strkeyList.get(0) supplies the
						// default choice.
						dstGroupName = (String) JOptionPane.showInputDialog(
								mMain,
								String.format ("クラウドレイアウトに保存可能な上限数を超えました。\n別の保存先のグループを選択してください。"),
								"筆ぐるめ - 保存グループ選択",
								JOptionPane.INFORMATION_MESSAGE, // アイコン
								null, // 初期アイコン
								strkeyList.toArray(), // 選択肢
								strkeyList.get(0)); // デフォルト選択項目

						// Cancelling the dialog returns null. The CancellationException is caught
						// by the outer handler, which unlocks and clears the temporary directory,
						// so nothing is uploaded.
						if(StringUtils.isEmpty(dstGroupName)) {
		                    // 確認画面でキャンセルを選択した場合、例外
							throw new CancellationException("save layout outside CloudLayoutGroup was canceled.");
		                }
						strDstPath = strGroupList.get(dstGroupName);
					}else
					{
						// With no groups at all, the user is told and the fixed "My Layout" path
						// is used.
						JOptionPane.showMessageDialog(
								mMain,
								String.format ("クラウドレイアウトに保存可能な上限数を超えました。\n「マイ レイアウト」グループへ保存します。"),
								"筆ぐるめ - 保存グループ選択",
								JOptionPane.INFORMATION_MESSAGE, // アイコン
								null); // 初期アイコン

						strDstPath =FgSystemConstant.MY_LAYOUT_PATH;
					}
				}

				//レイアウトの重複(同じレイアウト名、uuidが異なる)が発生している場合、名前を変えて保存する
				for(WFgLayout layoutElement : OldBackupElemetCloudLayoutsV2)
				{
					// The name before renumbering is needed to find the archive and the unpacked
					// files.
					String strLayoutName = layoutElement.getFileName();
					//指定されたディレクトリ内に同じ名前のファイルがある場合、名前を重複しない名前に変える
					if(isLocalLayoutDuplicate(layoutElement,strDstPath))
					{
						// Same prefix renumbering as for the cloud, but checked against the
						// directories in the chosen local group.
						for(int n =1 ; n <= 9999 ; n++ )
						{
							//ファイル名を書き換える
							layoutElement.setFileName(String.format("%04d",n) + layoutElement.getFileName().substring(4));

							//重複チェックする
							if(isLocalLayoutDuplicate(layoutElement,strDstPath) == false)
							{
								break;
							}
						}
					}

					//展開して任意の場所に保存する
					String layoutNameTemp = layoutElement.getFileName().substring(0,layoutElement.getFileName().lastIndexOf('.'));
					{
						// Unpacks under the original name, then renames the unpacked set only when
						// renumbering changed the name.
						File source = new File(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath(),strLayoutName);
						File target = CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2();
						target.mkdirs();

						//データを解凍
						FgArchiveUtil.unzip(source, target);

						//展開したレイアウトファイルセットを新しい名前に書き換える
						if(!strLayoutName.equals(layoutElement.getFileName())){
							renamingLayoutFileSet(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath() ,
									strLayoutName.substring(0,strLayoutName.lastIndexOf('.')),
									layoutNameTemp);
						}

						//展開元のファイルを削除
						source.delete();

						//展開したファイル
						File srcLayoutDir	= new File(target.getAbsolutePath(),layoutNameTemp);
						// A layout set is the directory <name> holding <name>.fjl and <name>.fjp,
						// plus <name>.png beside it. Only a complete set is moved; anything else
						// is left for the final clean-up.
						File srcPng			= new File(target.getAbsolutePath(),layoutNameTemp+".png");
						File srcFjl			= new File(srcLayoutDir.getAbsolutePath(),layoutNameTemp+".fjl");
						File srcFjp			= new File(srcLayoutDir.getAbsolutePath(),layoutNameTemp+".fjp");

						if(srcLayoutDir.exists() && srcPng.exists() && srcFjl.exists() && srcFjp.exists() )
						{
							//保存レイアウトファイル
							File dstLayoutDir	= requireInside(new File(strDstPath), new File(strDstPath,layoutNameTemp));
							File dstPng			= requireInside(new File(strDstPath), new File(strDstPath,layoutNameTemp+".png"));
							File dstFjl			= new File(dstLayoutDir.getAbsolutePath(),layoutNameTemp+".fjl");
							File dstFjp			= new File(dstLayoutDir.getAbsolutePath(),layoutNameTemp+".fjp");

							// Creates the destination directory before the .fjl and .fjp files are
							// moved into it.
							dstLayoutDir.mkdirs();

							//レイアウトファイルセットを保存先に移動する
							FileUtils.moveFile(srcPng, dstPng);
							FileUtils.moveFile(srcFjl, dstFjl);
							FileUtils.moveFile(srcFjp, dstFjp);

				            //展開したファイルを削除
							srcFjp.delete();
							srcFjl.delete();
							srcPng.delete();
							// Removing the unpacked directory works only if it is now empty, since
							// File.delete does not remove a non-empty directory.
							srcLayoutDir.delete();
						}
					}
				}
			}

			//新フォーマットに変換したレイアウトデータをアップロードする
			try
			{
				// Only the converted entries are uploaded; backup entries were saved locally
				// above.
				uploadLayoutFile(OldConvertElemetCloudLayoutsV2);
			}catch(Exception e)
			{
				RemoveFiles(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath());
				FgLogger.e(() -> "Error", e);
				if(isLocked) unlockFileList();
				return;
			}

			//アップデート後のレイアウトファイルリストを記述する
			File tempFile = new File(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2(), FileListName);
			// The file written here is the V3 list with its new update date and the appended
			// entries. It is the same file that is uploaded next.
			FgXmlUtils.writeXML(tempFile, OldConvertCloudLayoutsV3.toDocument());

			//ファイルリストアップロードリクエスト
			FgUpdateFileListRequest fileListUpload = new FgUpdateFileListRequest(ApiSession.getToken(),
					FgUpdateFileListRequest.ListType.LAYOUT_LIST,
					FileListName,
					OldConvertCloudLayoutsV3.getUpdateDate().getTime(),
					tempFile);
			// The list's update date is sent as epoch milliseconds alongside the file.
			AbsFgRequestBase.SetApiVersion("v3.0");
			WebApiController webApi = new WebApiController();
			FgOnlyResultResponse uplLoadListResponse = webApi.getJsonResponse(fileListUpload, FgOnlyResultResponse.class);

			// The local copy is refreshed only when the server accepts the list. On any other
			// status the code goes on to unlock without copying.
			if(uplLoadListResponse.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode())
			{
				//ファイルリストコピー
				File cloudLayoutFileList = CloudLayoutUtils.getPathLayoutFileListDirectory();

				if(!CloudLayoutUtils.getPathLayoutFileListDirectory().exists())
				{
					CloudLayoutUtils.getPathLayoutFileListDirectory().mkdirs();
				}

				//同期させるディレクトリ内に置き換える
				Path src = Paths.get(tempFile.getAbsolutePath());
				Path dst = Paths.get(cloudLayoutFileList.getAbsolutePath(), FileListName);
				// REPLACE_EXISTING overwrites the previous local list, keeping the sync directory
				// in step with the cloud.
				Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);

				//一時ファイルリストを削除
				tempFile.delete();
			}
			if(isLocked == true)
			{
				//ロックの開放を行う
				try
				{
					// An unlock failure here is logged and also clears the temporary directory,
					// because the return skips the clean-up below.
					unlockFileList();
				}catch(Exception e)
				{
					RemoveFiles(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath());
					FgLogger.e(() -> "Error", e);
					return;
				}
			}

			//処理完了時に指定したディレクトリ内のファイルを丸ごと削除する
			RemoveFiles(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath());
		}
		catch(Exception e) {
			// Every failure caught here releases the list lock, even if it was never taken, and
			// clears the temp directory. It also resets the API version, because an earlier step
			// may have left it at v2.0. A failed unlock is logged and does not skip the rest.
			try {
				unlockFileList();
			} catch(Exception ex) {
				FgLogger.e(() -> "Error", ex);
			}
			RemoveFiles(CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2().getAbsolutePath());
			//パスバージョンを戻す V3.0
			AbsFgRequestBase.SetApiVersion("v3.0");
			FgLogger.e(() -> "Error", e);
		}
	}

	/**
	 * ファイルリストのロックを外す
	 */
	public void unlockFileList() throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException
	{
		// Releases the server-side lock on the layout list, the counterpart of lockFileList.
		try {
			// ロック解除リクエスト
			FgUnlockFileRequest unlockFileRequest = new FgUnlockFileRequest(ApiSession.getToken(), LockFileType.LAYOUT_LIST, FileListName);

			// APIへリクエスト
			WebApiController webApiController = new WebApiController();
			FgOnlyResultResponse unlockFileResponse = webApiController.getJsonResponse(unlockFileRequest, FgOnlyResultResponse.class);

			// ステータスコードが正常でない場合は例外とする
			if(unlockFileResponse.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
				// A non-OK status becomes an exception carrying that status, so the lock stays
				// registered as unfinished.
				throw new FgWebApiException(unlockFileResponse.getStatus());
			}
			// ロック解除に成功したので未完了ロック解除タスクから当該タスクを解除
			UnfinishedFileLockTaskManager.unregister(LockFileType.LAYOUT_LIST, FileListName);

		}
		catch(FgWebApiException | FgWebApiUnableToObtainResultException | IOException ex) {
			// Rethrows the same exception object, so callers see exactly what the request raised.
			throw ex;
		}
		return;
	}

	/**
	 * ファイルリストのロックをかける
	 */
	private void lockFileList() throws FgWebApiUnableToObtainResultException, IOException, FgWebApiException
	{
		// Takes the server-side lock on the layout list before it is rewritten.
		try {
			// ロックリクエスト
			FgLockFileRequest lockFileRequest = new FgLockFileRequest(ApiSession.getToken(), LockFileType.LAYOUT_LIST, FileListName);

			// APIへリクエスト
			WebApiController webApiController = new WebApiController();
			FgOnlyResultResponse fgOnlyResultResponse = webApiController.getJsonResponse(lockFileRequest, FgOnlyResultResponse.class);

			// ステータスコードが正常でない場合は例外とする
			if(fgOnlyResultResponse.getStatus() != FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
				throw new FgWebApiException(fgOnlyResultResponse.getStatus());
			}

			// ロックに成功したので未完了ロック解除タスクに当該タスクを登録
			UnfinishedFileLockTaskManager.register(LockFileType.LAYOUT_LIST, FileListName);
		}
		catch(FgWebApiException | FgWebApiUnableToObtainResultException | IOException ex) {
			throw ex;
		}
		return;
	}

    /**
     * ファイルが指定ディレクトリ配下にあることを確認する
     * @param baseDir	ディレクトリ
     * @param file		確認するファイル
     * @return			確認したファイル
     */
    private static File requireInside(File baseDir, File file) throws IOException
    {
    	// Canonical paths resolve "..", "." and symbolic links before the comparison.
    	Path base = baseDir.getCanonicalFile().toPath();
    	Path target = file.getCanonicalFile().toPath();
    	// Path.startsWith compares whole name elements, so /base2/x does not count as inside
    	// /base. The base directory itself is rejected too, so the result always names something
    	// beneath it.
    	if (!target.startsWith(base) || target.equals(base)) {
    		throw new IOException("Invalid file name: " + file.getName());
    	}
    	return file;
    }

    /**
     * 展開したレイアウトセットファイルの名前を書き換える
     * @param _strBasePath	パス
     * @param _orgName		元のファイル名
     * @param _newName		新しいファイル名
     */
    private static final void renamingLayoutFileSet(String _strBasePath,String _orgName , String _newName)
    {
    	// Moves <org>/<org>.fjl and .fjp to <new>/<new>.fjl and .fjp, deletes the old directory,
    	// then renames <org>.png beside it. Example: 0005Card/0005Card.fjl becomes
    	// 0001Card/0001Card.fjl.
    	try {
			//fjlファイルの名前を変更する
			File orgDir = new File(_strBasePath, _orgName);
			File newDir = new File(_strBasePath, _newName);

			//旧fjl
			File orgFjl = new File(orgDir, String.format("%s.fjl", _orgName));
			//新fjl
			File newFjl = new File(newDir, String.format("%s.fjl", _newName));

			//旧fjp
			File orgFjp = new File(orgDir, String.format("%s.fjp", _orgName));
			//新fjp
			File newFjp = new File(newDir, String.format("%s.fjp", _newName));
			//fjl,fjpファイルを新しいファイルへ移動する
			FileUtils.moveFile(orgFjl, newFjl);
			FileUtils.moveFile(orgFjp, newFjp);

			//不要となったディレクトリを削除する
			FileUtils.deleteQuietly(orgDir);

			//旧サムネイルファイル
			File orgImg = new File(_strBasePath, String.format("%s.png", _orgName));
			File newImg = new File(_strBasePath, String.format("%s.png", _newName));
			//サムネイルを新しいファイル名で移動する
			FileUtils.moveFile(orgImg, newImg);

		} catch (IOException e) {
			// An IOException is logged and swallowed. The caller goes on and may find only part of
			// the set renamed.
			FgLogger.e(() -> "error" , e);
			return;
		}
    }

	/**
	 * クラウドにレイアウトファイルをアップロードする
	 * @param uploadFileList
	 */
	private void uploadLayoutFile(ArrayList<WFgLayout> uploadFileList) throws Exception
	{
		//レイアウトが0個の場合はどうしようもないので処理終了とする
		if(uploadFileList.size() <= 0 )
			return;

		//アップロードするレイアウト格納ディレクトリ
		File localLayoutsDir = CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2();

		//アップロードするリストの数分配列を確保する
		ParallelFileUploadModule.Require[] requires = new ParallelFileUploadModule.Require[uploadFileList.size()];
		ArrayList<File> uploadFiles = new ArrayList<>();

		for(int n = 0 ; n < uploadFileList.size();n++ )
		{
			//アップロードするレイアウトファイル
			File encodeFile = new File(localLayoutsDir.getAbsolutePath(),uploadFileList.get(n).getFileName());
			uploadFiles.add(encodeFile);

			// The URL-encoded name goes into the request, while the file itself is sent as the
			// body.
			String encodeUrlPath = URLEncoder.encode(encodeFile.getName(), "UTF-8");

			// リクエスト
			FgUploadBinaryFileRequest fgUploadBinaryFileRequest =
					new FgUploadBinaryFileRequest(ApiSession.getToken(), FgUploadBinaryFileRequest.FileType.LAYOUT, encodeUrlPath, encodeFile);
			// The version is static, so it is set to v3.0 while the batch is built and applies to
			// every request in it.
			AbsFgRequestBase.SetApiVersion("v3.0");

			// リクエストをセット
			requires[n] = new ParallelFileUploadModule.Require(fgUploadBinaryFileRequest);
		}

		// アップロード結果処理
		ParallelFileUploadModule pfum = new ParallelFileUploadModule(requires);

		// マルチスレッドでアップロード
		pfum.execute();

		// リクエスト全体の結果を処理
		if (!pfum.isSuccessful()) {

			// The first rejected result that is an Exception is rethrown, after marking all upload
			// files for deletion at JVM exit.
			for (Throwable t : pfum.getRejectedResultArray()) {

				if (t != null) {

					if (t instanceof Exception) {
						// エラーとする
						uploadFiles.forEach(File::deleteOnExit);
						throw (Exception) t;
					}
				}
			}
			// Failures that are not Exceptions end the upload without an error.
			return;
		}
		//いらなくなったファイルは消す
		uploadFiles.forEach(File::deleteOnExit);
	}

	/**
	 * クラウドに保存されたレイアウトファイルをダウンロードする
	 * @param downloadFileList
	 */
	private void downloadLayoutFile(ArrayList<WFgLayout> downloadFileList) throws Exception
	{
		//レイアウトが0個の場合はどうしようもないので処理終了とする
		if(downloadFileList.size() <= 0 )
			return;

		//存在しないファイルリスト
		HashSet<String> notExistsFileSet = new HashSet<>();

		//保存先ディレクトリ
		File localLayoutsDir = CloudLayoutUtils.getOldCloudLayoutFilesTempDirV2();

		//リクエストするリスト数分配列を確保する
		ParallelDownloadModule.DownloadRequire[] requires = new ParallelDownloadModule.DownloadRequire[downloadFileList.size()];

		// Builds one download request per layout; each saved file is checked to lie inside the
		// temporary directory.
		for(int n = 0 ; n < downloadFileList.size();n++ )
		{
			//文字のエンコード
			String strUrlFileName = URLEncoder.encode(downloadFileList.get(n).getFileName(),"UTF-8");

			//ダウンロードリクエスト
			FgDownloadBinaryFileRequest downloadFileRequest =
			new FgDownloadBinaryFileRequest(ApiSession.getToken(), FgDownloadBinaryFileRequest.FileType.LAYOUT, strUrlFileName);

			//保存ファイル
			File saveFile = requireInside(localLayoutsDir, new File(localLayoutsDir, downloadFileList.get(n).getFileName()));

			// Old-format files are served only under v2.0, and the version is left there, so
			// callers must restore v3.0.
			AbsFgRequestBase.SetApiVersion("v2.0"); // 旧フォーマットのレイアウトダウンロードなのでv2.0
			// リクエストをセット
			requires[n] = new ParallelDownloadModule.DownloadRequire(downloadFileRequest, saveFile);
		}

		// ダウンロード
		ParallelDownloadModule pdm = new ParallelDownloadModule(requires);

		// マルチスレッドでダウンロード
		pdm.execute();

		// リクエスト全体の結果を処理
		if (!pdm.isSuccessful()) {

			// Results line up with the requires array by index, which lets each failure be traced
			// back to its request.
			for (int i = 0; i < pdm.getRejectedResultArray().length; i++) {
				Throwable t = pdm.getRejectedResultArray()[i];

				if (t != null) {

					// A 404 means the file is absent from the cloud. Its name is only recorded, so
					// that layout is skipped without failing the batch; any other Exception
					// aborts.
					if (CloudServiceResponseUtil.isCloudService404(t)) {
						// 404の場合
						FgDownloadBinaryFileRequest fgDownloadBinaryFileRequest = (FgDownloadBinaryFileRequest) requires[i].getRequireConfiguration();
						String fileName = fgDownloadBinaryFileRequest.getFileName();

						notExistsFileSet.add(fileName);
					} else if (t instanceof Exception) {
						// それ以外の例外
						// エラーとする
						throw (Exception) t;
					}
				}
			}
		}

		for (int i = 0; i < requires.length; i++) {
			ParallelDownloadModule.DownloadRequire dr = requires[i];
			FgDownloadBinaryFileRequest drcr = (FgDownloadBinaryFileRequest) dr.getRequireConfiguration();
			String fileName = drcr.getFileName();

			if (notExistsFileSet.contains(fileName)) {
			}
		}
	}
}
