/*
 * Supplies the upload-specific parts to AbsParallelActionModule. Each Require wraps one request
 * that posts file data. UploadTask sends that request with getJsonResponse, reading the reply as
 * FgOnlyResultResponse. It resolves its deferred when the reply's status equals RESULT_OK's status
 * code; any other status becomes an FgWebApiException that carries the status and rejects the
 * deferred. An exception while sending or reading the reply also rejects the deferred with that
 * exception.
 */
package jp.co.gartalin.fgj.webapi.synchronization;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.request.AbsPostWithFileDataFgRequestBase;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;

/**
 * ファイルのアップロードを並列実行するためのモジュールです。
 */
public class ParallelFileUploadModule extends AbsParallelActionModule<ParallelFileUploadModule.Require> {

  /**
   * ファイルのアップロードパラメータです。
   */
  public static class Require implements IRequire<AbsPostWithFileDataFgRequestBase> {

    private AbsPostWithFileDataFgRequestBase mRequest; 
    
    public Require(AbsPostWithFileDataFgRequestBase request) {

      mRequest = request;
    }

    @Override
    public AbsPostWithFileDataFgRequestBase getRequireConfiguration() {
      return mRequest;
    }
  }

  /**
   * ファイルアップロードを行うためのタスクです。
   */
  private static class UploadTask extends AbsTask<Require> {

    public UploadTask(int taskIndex, Require require) {
      super(taskIndex, require);
    }

    @Override
    protected void executeCore() {

      // mTaskIndex appears in every log line of this task, so parallel uploads can be told apart
      // in the log.
      FgLogger.v(()-> String.format("parallel upload task[%s] execute.", mTaskIndex));
      
      WebApiController webApiController = new WebApiController();
      
      try {
        
        FgOnlyResultResponse result = webApiController.getJsonResponse(mRequire.getRequireConfiguration(), FgOnlyResultResponse.class);
        
        // A reply that arrives but has a non-OK status is turned into a reject, so a failed upload
        // reaches the caller the same way as a thrown exception.
        if (result.getStatus() == FgWebApiResponseStatus.RESULT_OK.getStatusCode()) {
          mDeferredObject.resolve(null);

          FgLogger.v(()-> String.format("parallel upload task[%s] successful.", mTaskIndex));
        } else {

          FgWebApiException reject = new FgWebApiException(result.getStatus());

          FgLogger.e(()-> String.format("parallel upload task[%s] rejected.", mTaskIndex), reject);

          mDeferredObject.reject(reject);
        }
      }catch (Exception e) {
        // Catches every Exception, so no failure escapes executeCore without settling the
        // deferred.
        FgLogger.e(()-> String.format("parallel upload task[%s] rejected.", mTaskIndex), e);
        mDeferredObject.reject(e);
      }
    }
  }

  /**
   * ファイルアップロードの設定値を指定し、このクラスを初期化します。
   * @param configurations 複数のファイルアップロードリクエスト。
   */
  public ParallelFileUploadModule(Require... configurations) {
    super(configurations);
  }

  @Override
  protected AbsTask<Require> createTasks(int index, Require configuration) {
    // Each call creates a new UploadTask, so every configuration gets its own task and deferred.
    return new UploadTask(index, configuration);
  }
}
