/*
 * Downloads one content-group catalog XML per file type in parallel and saves each one under a
 * fixed folder and file name below the configured catalog path. downloadFiles builds a
 * ContentGroupCatalogDownloader for every FileType and joins their promises with
 * DefaultDeferredManager.when. It then starts each downloader's execute on its own thread and
 * waits up to 30 s. Each downloader sends the updateDate attribute of its existing catalog file as
 * the last sync date, and it replaces the file only when the response is non-empty. The first task
 * rejection is kept in the static sReject and returned; if the joined promise is still unresolved
 * when the wait ends, a TimeoutException is returned instead.
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.data.util.WFgDateUtils;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.request.FgGetContentInfoRequest;
import jp.co.gartalin.fgj.webapi.request.FgGetContentInfoRequest.FileType;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MasterProgress;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * このクラスは、コンテンツカタログを取得し、ファイルとして保存するクラスです。
 *
 */
public class ObtainContentGroupInfoTaskCreator {

  //リジェクトを保持します。
  private static Throwable sReject;

  /**
   * コンテンツカタログを取得し、ファイルをダウンロードします。
   *
   * ※ リジェクトが返却された場合、ダウンロードは一部しかできていません。
   *
   * @return リジェクト情報(待ち時間切れはTimeoutException)。リジェクトがなければnull
   */
  public static Throwable downloadFiles() {


    // Cleared at the start so that a rejection stored by an earlier call is not returned by this
    // one.
    sReject = null;

    //  1. ファイル種別ごとのダウンローダーとプロミスを作成。
    int numberOfFileTypes = FileType.values().length;
    // Both arrays are filled in the same order, so promises[i] is the promise of synchronizers[i].
    ContentGroupCatalogDownloader[] synchronizers = new ContentGroupCatalogDownloader[numberOfFileTypes];
    Promise<?, ?, ?>[] promises = new Promise<?, ?, ?>[numberOfFileTypes];
    
    int index = 0;

    // FileTypeループ
    for (final FileType type : FileType.values()) {
      synchronizers[index] = new ContentGroupCatalogDownloader(type);
      // Each promise is taken before any thread starts, so when() below watches every task from
      // its first step.
      promises[index] = synchronizers[index].promise();
      index++;
    }

    // 2. ダウンロードを並列実行する。
    sReject = null;

    //  2.1 実行するタスクを登録する。
    Promise<MultipleResults, OneReject, MasterProgress> multipleProcessPromise
            = new DefaultDeferredManager()
            .when(promises)
            .done(multipleResult -> {
              FgLogger.v(() -> "parallel download finished");
            })
            .fail(oneReject -> {
              FgLogger.v(() -> "parallel download failed");
              // The joined promise fails on the first task that rejects, so only that task's
              // exception is kept. The cast holds because each downloader rejects with an
              // Exception.
              sReject = (Throwable) oneReject.getReject();
            });

    //  2.2 ダウンロードを始める。
    Arrays.stream(synchronizers).forEach(synchronizer ->{new Thread(synchronizer::execute).start();});

    // 3. ダウンロード完了を待つ。
    try {
      // Waits at most 30000 ms (30 s). If that time passes first, the method returns a non-null
      // Throwable while downloads may still be running.
      multipleProcessPromise.waitSafely(30000);
    } catch (Exception e) {
      // An interrupted wait is only logged; the check below still runs, so the call reports a
      // timeout if the downloads have not all finished.
      FgLogger.e("SAFETY WAIT FAIL !", e);
    }

    // Null means every task finished without a rejection before the wait ended.
    Throwable reject = sReject;
    // A rejection has already set sReject, so an unresolved promise here means the wait ran out.
    // Example: two types are saved and the third is still downloading at 30 s, so reject is null,
    // isResolved is false, and a TimeoutException is returned.
    if (reject == null && !multipleProcessPromise.isResolved()) {
      reject = new TimeoutException("catalog download did not finish in time");
    }
    return reject;
  }

  /**
   * コンテンツカタロググループファイルを取得します。
   */
  private static final class ContentGroupCatalogDownloader {

    /**
     * Settled once at the end of execute: resolve(null) on success, reject(e) on any exception.
     */
    private DeferredObject<Void, Exception, Void> mDeferredObject = new DeferredObject<>();
    
    private FileType mFileType;

    /**
     * ダウンロードするファイル種別を指定し、このクラスを初期化します。
     * @param fileType ファイル種別
     */
    public ContentGroupCatalogDownloader(FileType fileType) {
      mFileType = fileType;
    }
    
    
    /**
     * 指定したファイルから最終更新日を取得します。
     * @param file 最終更新日を取得したいファイル。
     * @return 指定したファイルから取得した最終更新日 =0は「取得できない」ことを表します。
     */
    private static long readLatestSyncDate(File file) {
      // 0 stands for "no usable date" and is also the value sent in the request when the file has
      // no readable updateDate.
      long updateDate = 0;

      try {
        // ファイルから、Document要素を取得する。
        Document doc = FgXmlUtils.toXmlDocument(file);
        // ルート要素を取得。
        Element rootElement = (Element) doc.getFirstChild();
        // ルート要素の属性から同期日を取得。
        String updateDateStr = rootElement.getAttributeNS(null, "updateDate");
        // A null date leaves updateDate at 0.
        Date date = WFgDateUtils.toDate(updateDateStr);

        //ファイルから取得した値のチェック。
        if (date == null) {
          //何もしない
        } else {
          updateDate = date.getTime();
        }
      } catch (Exception e) {
        // Any failure while parsing, including a ClassCastException when the first child is not an
        // element, is logged, and the result falls back to 0.
        FgLogger.e("error", e);
        updateDate = 0;
      }

      return updateDate;
    }

    /**
     * 指定したファイルタイプに応じたコンテンツグループカタログをダウンロードします。
     */
    public void execute() {

      FgLogger.i(String.format("<%s>sync start", mFileType));

      final String folderName;
      final String fileName;

      // Maps each of the three handled types to its folder and file. Any other type returns
      // without settling the deferred, so the joined promise in downloadFiles stays unresolved
      // until its wait runs out.
      switch (mFileType) {
        case SLAYOUT:
          folderName = "Layout";
          fileName = "content_group_catalog_layout.xml";
          break;
        case SBACKGROUND:
          folderName = "Background";
          fileName = "content_group_catalog_background.xml";
          break;
        case SILLUST:
          folderName = "Illust";
          fileName = "content_group_catalog_illust.xml";
          break;
        default:
          return;
      }

      // 1. ダウンロード対象の設定値を取得する。
      String catalogParentDirPath = FgPathResolver.GetFgmPath("FGM_CLOUD_SERVICES_CATALOG");
      // No separator is added, so the folder name is appended directly to the configured path
      // string.
      File catalogDir = new File(catalogParentDirPath + folderName);
      if (!catalogDir.exists()) {
        catalogDir.mkdirs();
      }

      File catalogFile = new File(catalogDir, fileName);

      FgLogger.i(String.format("Task<%s> \nDir=%s\nFile=%s", mFileType, catalogDir, catalogFile));

      long latestSyncDate = 0;

      // ファイルが存在すれば値を設定する。
      if (catalogFile.exists()) {
        // When no file exists, 0 is sent as the last sync date.
        latestSyncDate = readLatestSyncDate(catalogFile);
      } else {
        //ファイルが存在しなければ本クラスの初期値をそのまま利用する。
      }

      // 2. WebAPIリクエストを作成して、ファイルをリクエストする。
      FgGetContentInfoRequest contentInfoRequest = new FgGetContentInfoRequest(ApiSession.getToken(),
              mFileType, latestSyncDate);

      WebApiController controller = new WebApiController();

      try {
        String responseString = controller.getResponseString(contentInfoRequest);

        FgLogger.i(String.format("Task<%s> response=%s", mFileType, responseString));

        if (StringUtils.isNotEmpty(responseString)) {
          FgLogger.i("response xml received.");

          // レスポンスを取得できた時のみファイルを書き出す。
          FileUtils.deleteQuietly(catalogFile);
          // The old file is deleted, then the pretty-printed response is written as UTF-8. An
          // empty response leaves the existing file, and so its updateDate, for the next request.
          FileUtils.write(catalogFile, FgXmlUtils.prettyPrint(responseString), "UTF-8");
        } else {
          FgLogger.i("response xml received. but empty data.");
        }

      } catch (FgWebApiException | FgWebApiUnableToObtainResultException | IOException e) {
        // Both catch blocks log the error and reject the promise with it, then return before the
        // resolve below.
        FgLogger.e("error", e);
        //3. 何らかのエラーがありました。エラーを通知し、プロミスをリジェクトする。
        mDeferredObject.reject(e);
        return;
      } catch (Exception e) {
        FgLogger.e("error", e);
        //3. 何らかのエラーがありました。エラーを通知し、プロミスをリジェクトする。
        mDeferredObject.reject(e);
        return;
      }

      //3. 処理ができました。このタスクからは何も結果を通知することがないので、nullで解決する。
      mDeferredObject.resolve(null);
    }

    /**
     * このタスクが終了したかどうかを確認するためのプロミスを取得します。
     * @return タスクの終了を通知するプロミス。
     */
    public Promise<Void, Exception, Void> promise() {
      return mDeferredObject.promise();
    }
  }


}
