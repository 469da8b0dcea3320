/*
 * Listener base with shared error and cancel handling. onFailed logs the failure and shows an
 * error dialog over mMain, with a message chosen by the exception type. onCanceled only logs, and
 * subclasses supply onFinished.
 */
package jp.co.gartalin.fgj.webapi.worker;

import java.io.IOException;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.webapi.exception.ExceptionFilteringUtil;
import jp.co.gartalin.fgj.webapi.exception.IWebApiException;

/**
 * Worker使用時のエラーハンドリングやキャンセル処理をあらかじめ実装したコールバック<br />
 * 
 * @see AbsFgWorker
 * 
 */
public abstract class AbsWebApiWorkerCallback<R> implements AsyncWorkerCallBackListener<R> {

    protected FgMain mMain;

    public AbsWebApiWorkerCallback(FgMain main) {
        mMain = main;
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public void onFailed(Throwable tr) {
        FgLogger.e(()->"ERROR"  + tr.toString());

        // The web API check comes first, so an exception that is also an IOException shows its own
        // error message.
        if (tr instanceof IWebApiException) {
            final IWebApiException webApiException = (IWebApiException) tr;
            FgLogger.e(webApiException.getErrorMessage(), tr);
            FgOptionPane.showErrorDialog(mMain, webApiException.getErrorMessage(), "筆ぐるめ");

        } else if (tr instanceof IOException) {
            FgLogger.w(() -> "network exception occurred ? ", tr);
            // ExceptionFilteringUtil decides whether the I/O failure looks like a network problem,
            // which selects the network message key instead of the common one.
            final String errorMsgKey = ExceptionFilteringUtil.isNetworkProblem((IOException) tr) ? "webapi.unable_obtain_response.network"
                    : "webapi.unable_obtain_response.common";
            FgOptionPane.showErrorDialog(mMain, DisplayStringProperties.getInstance().getValue(errorMsgKey), "筆ぐるめ");

        } else {
            // Any other failure gets the common message.
            FgLogger.e(() -> "Unexpected Exception occurred on during authenticate", tr);
            FgOptionPane.showErrorDialog(mMain, DisplayStringProperties.getInstance().getValue("webapi.unable_obtain_response.common"), "筆ぐるめ");
        }
    }

    @Override
    public void onCanceled() {
        FgLogger.i("Authentication canceled.");
    }

}
