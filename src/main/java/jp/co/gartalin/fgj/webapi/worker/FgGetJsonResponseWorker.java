/*
 * Fetches a JSON response from the web API on a background worker. The nested Builder collects the
 * request, the response class, the cancel flag and an optional progress spinner. build copies
 * these into a worker made through the private constructor, gives it a new WebApiController and,
 * when a spinner is wanted, creates the dialog. doInBackground then passes the stored request and
 * class to getJsonResponse.
 */
package jp.co.gartalin.fgj.webapi.worker;

import java.util.Optional;

import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.gui.parts.FgProgressSpinnerDialog;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;
import jp.co.gartalin.fgj.webapi.response.FgResponseJsonBase;

/**
 * Json形式のレスポンスを取得するWorker
 *
 * @param <Result> レスポンスクラス
 */
public class FgGetJsonResponseWorker<Result extends FgResponseJsonBase> extends AbsFgWorker<Result> {
    public static class Builder<Result extends FgResponseJsonBase> {
        private AbsFgRequestBase mRequest;
        private Class<Result> mResponseClass;
        /**
         * Workers are cancelable unless setCancelable(false) is called.
         */
        private boolean mIsCancelable = true;
        private boolean mIsShowProgressSpinnerDialog = false;
        private FgMain mParentWindow;
        String mProgressMessage;

        public FgGetJsonResponseWorker.Builder<Result> setCancelable(boolean isCancelable) {
            this.mIsCancelable = isCancelable;
            return this;
        }

        /**
         * Without this call, build copies a null request and response class into the worker.
         */
        public FgGetJsonResponseWorker.Builder<Result> setRequest(AbsFgRequestBase request, Class<Result> resultClass) {
            this.mRequest = request;
            this.mResponseClass = resultClass;
            return this;
        }

        /**
         * Giving a parent window and message also turns the spinner on.
         * setHideProgressSpinnerDialog clears the flag and parent, and build then ignores any
         * leftover message.
         */
        public FgGetJsonResponseWorker.Builder<Result> setShowProgressSpinnerDialog(FgMain parentWindow, String progressMessage) {
            this.mParentWindow = parentWindow;
            this.mProgressMessage = progressMessage;
            this.mIsShowProgressSpinnerDialog = true;
            return this;
        }

        public FgGetJsonResponseWorker.Builder<Result> setHideProgressSpinnerDialog() {
            this.mParentWindow = null;
            this.mIsShowProgressSpinnerDialog = false;
            return this;
        }

        /**
         * The order matters: mMain is assigned before the dialog is constructed, because the
         * dialog takes worker.mMain and the worker's cancel-button listener.
         */
        public FgGetJsonResponseWorker<Result> build(AsyncWorkerCallBackListener<Result> listener) {
            FgGetJsonResponseWorker<Result> worker = new FgGetJsonResponseWorker<>();
            worker.mRequest = mRequest;
            worker.mResponse = mResponseClass;
            worker.mApiController = new WebApiController();
            worker.setCancelable(mIsCancelable);
            // The parent window reaches the worker only when a spinner was requested.
            if (mIsShowProgressSpinnerDialog) worker.mMain = mParentWindow;
            worker.setShowProgressSpinner(mIsShowProgressSpinnerDialog);
            worker.setWorkerCallBackListener(listener);

            if (mIsShowProgressSpinnerDialog) {
                worker.mFgProgressSpinnerDialog = new FgProgressSpinnerDialog(worker.mMain, mIsCancelable, worker.mCancelBtnActionListener);
                // The message update is queued on the Swing event thread, so it runs after build
                // returns. A null message falls back to the fixed waiting text.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        worker.mFgProgressSpinnerDialog.updateProgressMessage(Optional.ofNullable(mProgressMessage).orElse("少々お待ち下さい…"));
                    }
                });
            }
            return worker;
        }
    }

    /**
     * Private, so workers are created only through Builder.build.
     */
    private FgGetJsonResponseWorker() {
    }

    private void setWorkerCallBackListener(AsyncWorkerCallBackListener<Result> workerCallBackListener) {
        mWorkerCallBackListener = workerCallBackListener;
    }

    @Override
    protected Result doInBackground() throws Exception {
        // A worker cancelled before it runs returns null without sending any request.
        if (isCancelled()) return null;
        return mApiController.getJsonResponse(mRequest, mResponse);
    }
}
