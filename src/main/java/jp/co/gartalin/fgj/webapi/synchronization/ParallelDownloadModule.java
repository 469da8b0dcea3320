/*
 * Supplies the download-specific parts to AbsParallelActionModule. Each DownloadRequire pairs a
 * request with the file it is saved to. createTasks wraps one DownloadRequire, with its index, in
 * a DownloadTask. executeCore downloads through a new WebApiController and settles the inherited
 * deferred: it resolves when the download returns and rejects with any exception it throws.
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import java.io.File;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;

/**
 * このクラスはダウンロードの並列処理を実行するためのクラスです。
 *
 */
public class ParallelDownloadModule extends AbsParallelActionModule<ParallelDownloadModule.DownloadRequire> {

  /**
   * 本クラスで利用されるパラメータを格納するためのクラスです。
   */
  public static final class DownloadRequire implements IRequire<AbsFgRequestBase> {

    /**
     * Returned as the request configuration through the IRequire contract; the save file is
     * reachable only through getSaveFile.
     */
    private AbsFgRequestBase mRequire;
    private File mSaveFile;

    /**
     * ダウンロードしたいファイルのリクエストと保存先を指定して、このクラスを初期化します。
     * @param require ダウンロードしたいファイルのリクエスト
     * @param saveFile ダウンロードしたファイルの保存先
     */
    public DownloadRequire(AbsFgRequestBase require, File saveFile) {
      mRequire = require;
      mSaveFile = saveFile;
    }

    /**
     * ダウンロードしたいファイルのリクエストを取得します。
     * @return ダウンロードしたいファイルのリクエスト
     */
    @Override
    public AbsFgRequestBase getRequireConfiguration() {
      return mRequire;
    }

    /**
     * ダウンロードしたファイルの保存先を取得します。
     * @return ダウンロードしたファイルの保存先
     */
    public File getSaveFile() {
      return mSaveFile;
    }
  }

  /**
   * ダウンロードしたいファイル情報を指定して、このクラスを初期化します。
   * @param tasks ダウンロードしたいファイル情報のリスト
   */
  public ParallelDownloadModule(DownloadRequire[] tasks) {
    super(tasks);
  }

  /**
   * ダウンロードを実行するタスクです。
   */
  private static final class DownloadTask extends AbsTask<DownloadRequire> {

    /**
     * ダウンロードされる情報を格納して、タスクインデックスと同時にリクエストを指定して本クラスを初期化します。
     * @param taskIndex タスクインデックス。複数のタスクを生成する上で有用
     * @param require ダウンロードしたい情報とダウンロード先
     */
    public DownloadTask(int taskIndex, DownloadRequire require) {
      super(taskIndex, require);
    }

    /**
     * 処理を実行します。
     */
    @Override
    protected void executeCore() {
      WebApiController controller = new WebApiController();
      try {
        // resolve(null) runs only if download returns normally; any exception skips it and rejects
        // with that exception.
        controller.download(mRequire.getRequireConfiguration(), mRequire.getSaveFile());
        mDeferredObject.resolve(null);
      } catch (Exception e) {
        FgLogger.e(() -> "error", e);
        mDeferredObject.reject(e);
      }
    }
  }
  
  @Override
  protected AbsTask<DownloadRequire> createTasks(int index, DownloadRequire configuration) {
    // Each call creates a new DownloadTask, so every configuration gets its own task and deferred.
    return new DownloadTask(index, configuration);
  }
}
