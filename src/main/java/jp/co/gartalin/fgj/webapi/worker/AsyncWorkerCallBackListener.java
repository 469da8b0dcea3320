/*
 * Callbacks through which a worker reports a failure, its result or a user cancel.
 */
package jp.co.gartalin.fgj.webapi.worker;

public interface AsyncWorkerCallBackListener<R> {
    /**
     * バックグラウンド処理中に例外が発生した場合に呼び出されます。
     * 
     * @param e
     */
    public abstract void onFailed(Throwable e);

    /**
     * リクエストの結果を受け取ります（コールバックを通じて）
     */
    public abstract void onFinished(R response);

    public abstract void onCanceled();
}
