/*
 * Base for workers that run a WebApiController request in the background, with the spinner and
 * cancel button enabled by the constructor. From each batch of published progress strings, only
 * the first is shown, as a one-line dialog message.
 */
package jp.co.gartalin.fgj.webapi.worker;

import java.util.List;

import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.webapi.WebApiController;
import jp.co.gartalin.fgj.webapi.request.AbsFgRequestBase;

/**
 *         WebAPIのリクエストを実行するワーカーの基底クラスです。
 * 
 */
public abstract class AbsFgWorker<R> extends AbsFgPlainWorker<R, String> {

    protected AbsFgRequestBase mRequest;
    /**
     * Class token for the expected response; it may be null, as FgDownloadWorker passes.
     */
    protected Class<R> mResponse;
    protected WebApiController mApiController;

    protected AbsFgWorker() {
    }

    public AbsFgWorker(FgMain main, AbsFgRequestBase request, Class<R> response, AsyncWorkerCallBackListener<R> listener) {
        this.mMain = main;
        this.mRequest = request;
        this.mResponse = response;
        this.mApiController = new WebApiController();
        this.mWorkerCallBackListener = listener;
        mIsShowProgressSpinner = true;
        mIsCancelable = true;
    }

    @Override
    protected void process(List<String> chunks) {
        super.process(chunks);

        // Empty batches, and workers with the spinner off, leave the dialog untouched.
        if (chunks != null && chunks.size() > 0) {
            if (mIsShowProgressSpinner) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        mFgProgressSpinnerDialog.updateProgressMessage(chunks.get(0));
                    }
                });
            }
        }
    };

}
