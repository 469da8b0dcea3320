/*
 * Runs one WebApiController.download per Require at the same time through
 * DefaultDeferredManager.when and blocks in execute until all of them succeed or one fails. The
 * done callback sets mIsSuccessful and the fail callback keeps the first failure, which callers
 * then read through isSuccessful and getReject. Call execute before reading them: before that,
 * isSuccessful is false and getReject is null. The class is marked deprecated.
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import com.sun.istack.internal.Nullable;

import java.io.File;
import java.util.concurrent.Callable;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;

import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.multiple.MasterProgress;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;

/**
 * このクラスは、バイナリデータのダウンロードを並列実行するためのクラスです。
 *
 * 本クラスを利用する場合は、execute()メソッドを実行後に、isSuccessful()を確認することで
 * ダウンロード処理の成否を受け取ることができます。
 *
 * @deprecated
 */
@Deprecated
public class ParallelBinaryDownloadModule {
  private Require[] mRequires;

  private boolean mIsSuccessful = false;
  /**
   * Set only by the fail callback; it stays null on success.
   */
  private Throwable mReject = null;


  /**
   * ダウンロード処理に際し必要なパラメータを受けとり、本クラスを構築します。
   * @param requires 必要なパラメータ
   */
  public ParallelBinaryDownloadModule(Require... requires) {
    mRequires = requires;
  }

  /**
   * 指定したパラメータに従って、ダウンロードを並列実行します。
   */
  public void execute() {
    DefaultDeferredManager dm = new DefaultDeferredManager();

    Callable[] tasks = new Callable[mRequires.length];

    for (int index = 0; index < mRequires.length; index++){
      // The lambda cannot capture the loop variable, which changes each pass, so a per-pass copy
      // of the index is captured instead.
      final int argIndex = index;

      tasks[index] = () -> {
        WebApiController controller = new WebApiController();
        controller.download(mRequires[argIndex].getRequest(), mRequires[argIndex].getDestFile());
        // download writes to the destination file and has no value to pass on, so each task
        // completes with null.
        return null;
      };
    }

    Promise<MultipleResults, OneReject, MasterProgress> parallelDownloadPromise = dm.when(tasks).done(result -> {
      FgLogger.i(() -> "download successful.");
      mIsSuccessful = true;
    }).fail(result -> {
      // Only the first task that throws reaches this callback, and its exception is stored.
      mReject = (Throwable) result.getReject();
      FgLogger.e(() -> "error on parallel downloading.", mReject);
    });

    try {
      // Waits with no time limit. If the wait is interrupted, execute returns with mIsSuccessful
      // false and mReject possibly still null.
      parallelDownloadPromise.waitSafely();
    } catch (InterruptedException e) {
      FgLogger.w(() -> "error", e);
    }
  }

  /**
   * 処理が失敗した場合、リジェクト情報を返します。
   * @return リジェクト情報。
   */
  @Nullable
  public Throwable getReject() {
    return mReject;
  }

  /**
   * 処理が成功したかどうかを確かめます。
   * @return trueの場合処理は成功。
   */
  public boolean isSuccessful(){
    return mIsSuccessful;
  }

  /**
   * ダウンロードに際し必要なパラメータ。
   */
  public static class Require {

    private final AbsFgRequestBase mRequest;
    private final File mDestFile;

    /**
     * ダウンロード処理に必要なパラメータを設定します。
     * @param request ダウンロードしたいリクエスト
     * @param dest ダウンロード保存先のファイル
     */
    public Require(AbsFgRequestBase request, File dest) {
      mRequest = request;
      mDestFile = dest;
    }

    /**
     * ダウンロードしたいリクエストを取得します。
     * @return ダウンロードしたいリクエスト
     */
    public AbsFgRequestBase getRequest() {
      return mRequest;
    }

    /**
     * ダウンロード保存先のファイルを取得します。
     * @return ダウンロード保存先のファイル
     */
    public File getDestFile() {
      return mDestFile;
    }
  }
}
