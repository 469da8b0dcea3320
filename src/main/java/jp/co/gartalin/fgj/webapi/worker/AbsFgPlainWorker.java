/*
 * Base for the application's SwingWorkers. It can show a progress dialog with a cancel button and
 * reports the outcome to an AsyncWorkerCallBackListener on the event dispatch thread. The Builder
 * wraps an IDoInBackground in an anonymous worker and sets the dialog, the cancel flag and the
 * listener; subclasses set the same fields in their constructors. start() shows the dialog and
 * calls execute() on the event dispatch thread. done() then closes the dialog and routes the
 * result to onFinished or onFailed.
 */
package jp.co.gartalin.fgj.webapi.worker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.gui.parts.FgProgressSpinnerDialog;

/**
 *         プログレスダイアログ表示とコールバック通知を備えたワーカーの基底クラスです。<br />
 *         done()では処理結果に応じてonFinished()またはonFailed()を呼び出します。
 * 
 */
public abstract class AbsFgPlainWorker<Result, Progress> extends SwingWorker<Result, Progress> {

    /**
     * 非同期処理のワーカーを作成するBuilderクラス
     * 
     */
    public static class Builder<Result, Progress> {

        String mProgressMessage;
        private FgMain mParentWindow;
        IDoInBackground<Result> mBackgroundTask;
        /**
         * Cancel is allowed and the dialog is off unless the setters say otherwise.
         */
        private boolean mIsCancelable = true,
                mIsShowProgressSpinnerDialog = false;

        /**
         * ビルダーのコンストラクタ
         * 
         * @param backgroundTask
         */
        public Builder(IDoInBackground<Result> backgroundTask) {
            this.mBackgroundTask = backgroundTask;
        }

        /**
         * Cancel可能かをセットします
         * 
         * @param isCancelable
         * @return
         */
        public Builder<Result, Progress> setCancelable(boolean isCancelable) {
            this.mIsCancelable = isCancelable;
            return this;
        }

        /**
         * メッセージありでプログレスダイアログを表示する
         * 
         * @param parentWindow
         * @param progressMessage
         * @return
         */
        public Builder<Result, Progress> setShowProgressSpinnerDialog(FgMain parentWindow, String progressMessage) {

            this.mParentWindow = parentWindow;
            this.mProgressMessage = progressMessage;
            mIsShowProgressSpinnerDialog = true;
            return this;

        }

        /**
         * プログレスバーダイアログを非表示にする設定
         * 
         * @return
         */
        public Builder<Result, Progress> setHideProgressSpinnerDialog() {

            // build copies the parent only when the dialog is enabled, so clearing it here matters
            // only for a reused builder.
            this.mParentWindow = null;
            mIsShowProgressSpinnerDialog = false;
            return this;

        }

        /**
         * 値のセットが終わったビルダーを使用してワーカーインスタンスを返却する
         * 
         * @param listener
         *            処理結果を受け取るコールバック
         * @return
         */
        public AbsFgPlainWorker<Result, Progress> build(AsyncWorkerCallBackListener listener) {

            // The anonymous subclass forwards doInBackground to the task given to the constructor,
            // so that task runs on the worker thread.
            final AbsFgPlainWorker<Result, Progress> worker = new AbsFgPlainWorker<Result, Progress>() {

                @Override
                protected Result doInBackground() throws Exception {
                    return mBackgroundTask.doInBackground();
                }

            };

            worker.setCancelable(mIsCancelable);
            if (mIsShowProgressSpinnerDialog) {
                worker.mMain = mParentWindow;
            }

            worker.setShowProgressSpinner(mIsShowProgressSpinnerDialog);

            worker.setWorkerCallBackListener(listener);

            // 処理中メッセージの設定
            if (mIsShowProgressSpinnerDialog) {

                // The dialog is created here, at build time, with this worker's cancel listener;
                // start() later only shows it.
                worker.mFgProgressSpinnerDialog = new FgProgressSpinnerDialog(worker.mMain, mIsCancelable, worker.mCancelBtnActionListener);

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A null message falls back to the default wait message.
                        worker.mFgProgressSpinnerDialog.updateProgressMessage(Optional.ofNullable(mProgressMessage).orElse("少々お待ち下さい…"));
                    }
                });
            }

            return worker;
        }

    }

    /**
     * A single method, so a lambda can be passed to the Builder.
     */
    public interface IDoInBackground<Result> {

        Result doInBackground() throws Exception;
    }

    /**
     * Stays null when no dialog was set up; done() checks for that, but showSpinnerDialog needs a
     * dialog whenever mIsShowProgressSpinner is true.
     */
    protected FgProgressSpinnerDialog mFgProgressSpinnerDialog;

    @Deprecated
    protected AbsFgPlainWorker() {
    }

    protected FgMain mMain;

    /** スピナーを表示するかしないか */
    protected boolean mIsShowProgressSpinner;
    /** スピナーダイアログのキャンセルボタンを表示するか */
    protected boolean mIsCancelable = true;

    /**
     * Must be set before the worker ends or is cancelled, since done() and the cancel button both
     * call it.
     */
    protected AsyncWorkerCallBackListener<Result> mWorkerCallBackListener;

    protected ActionListener mCancelBtnActionListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            // cancel(true) interrupts the worker thread; done() then sees a CancellationException
            // and stays silent, so onCanceled here is the only callback for a cancel.
            cancel(true);
            mWorkerCallBackListener.onCanceled();
        }

    };

    private void setWorkerCallBackListener(AsyncWorkerCallBackListener<Result> workerCallBackListener) {
        mWorkerCallBackListener = workerCallBackListener;
    }

    /** スピナーダイアログのキャンセル可否を設定する */
    protected void setCancelable(boolean cancelable) {
        this.mIsCancelable = cancelable;
    }

    protected void setShowProgressSpinner(boolean showProgressSpinner) {
        this.mIsShowProgressSpinner = showProgressSpinner;
    }

    // スピナー表示が有効ならダイアログを表示する
    protected void showSpinnerDialog() {
        if (mIsShowProgressSpinner) {
            mFgProgressSpinnerDialog.start();
        }
    }

    /**
     * ワーカースレッドの開始
     */
    public void start() {
        // The dialog is shown by a runnable that the dialog posts later, so a fast task can end
        // before it is up; done() then closes it once it opens.
        SwingUtilities.invokeLater(() -> {
            // Both steps run in the same event, so the dialog is asked to show before the
            // background task starts.
            showSpinnerDialog();
            execute();
        });
    }

    @Override
    protected void done() {

        SwingUtilities.invokeLater(() -> {

            // If the dialog is not visible yet and the spinner is on, closing waits for its
            // windowOpened event; otherwise the dialog would open after the task had finished and
            // stay up.
            if (mFgProgressSpinnerDialog != null) {
                if (mFgProgressSpinnerDialog.isVisible()) {
                    mFgProgressSpinnerDialog.stop();
                } else if (mIsShowProgressSpinner) {
                    // 表示より先に処理が終わった場合は、表示された時点で閉じる
                    mFgProgressSpinnerDialog.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowOpened(WindowEvent e) {
                            mFgProgressSpinnerDialog.stop();
                        }
                    });
                }
            }

            Result response = null;
            try {
                // done() runs after the task has ended, so get() returns at once with the result
                // or the stored failure.
                response = get();
            } catch (InterruptedException e) {
                mWorkerCallBackListener.onFailed(e);
                return;

            } catch (ExecutionException e) {
                // The task's own exception is unwrapped from the ExecutionException, so listeners
                // see the original cause.
                mWorkerCallBackListener.onFailed(e.getCause());
                return;
            } catch (CancellationException ex) {
                // ユーザーアクションキャンセル時はなにも返さず終了
                return;
            }
            // onFinished is reached only when get() returned normally; its value may be null, as
            // for tasks that return Void.
            mWorkerCallBackListener.onFinished(response);
        });
    }
}
