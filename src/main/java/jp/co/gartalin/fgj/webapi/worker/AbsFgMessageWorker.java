/*
 * Worker whose progress dialog text can change while it runs. Strings passed to publish reach
 * process, which shows the first one, or the first two as a two-line message, in the dialog.
 * setProgressSpinnerDialogMessage is what creates the dialog.
 */
package jp.co.gartalin.fgj.webapi.worker;

import java.util.List;

import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.gui.parts.FgProgressSpinnerDialog;

import org.apache.commons.lang3.StringUtils;

/**
 *         処理中にプログレスダイアログのメッセージを変更できるワーカーです。
 * 
 */
public abstract class AbsFgMessageWorker<Result> extends AbsFgPlainWorker<Result, String> {

    @Deprecated
    protected AbsFgMessageWorker() {
    }

    /**
     * メッセージ変更処理が入るワーカー用コンストラクタ
     * 
     * @param main
     *            プログレスダイアログの親ウィンドウ
     */
    protected AbsFgMessageWorker(FgMain main, AsyncWorkerCallBackListener listener) {
        // The spinner and cancel button are switched on here, but the dialog exists only after
        // setProgressSpinnerDialogMessage, so that must be called before start().
        this.mMain = main;
        this.mWorkerCallBackListener = listener;
        mIsShowProgressSpinner = true;
        mIsCancelable = true;
    }

    @Override
    protected void process(List<String> chunks) {
        super.process(chunks);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                if (chunks != null) {

                    // SwingWorker may merge strings from several publish calls into one chunks
                    // list, so the two lines shown can come from different calls, and any further
                    // strings are not shown.
                    if (chunks.size() <= 1) {
                        // 1行表示
                        mFgProgressSpinnerDialog.updateProgressMessage(chunks.get(0));
                    } else {
                        // 2行表示
                        mFgProgressSpinnerDialog.updateProgressMessage(chunks.get(0), chunks.get(1));
                    }
                }

            }
        });
    };

    /**
     * ワーカーが動いている最中に表示するプログレスダイアログのメッセージをセットするメソッド
     * 
     * @param messageFirstLine
     * @param messageSecondLine
     */
    public void setProgressSpinnerDialogMessage(String messageFirstLine, String messageSecondLine) {

        // 処理中メッセージの設定
        mFgProgressSpinnerDialog = new FgProgressSpinnerDialog(mMain, mIsCancelable, mCancelBtnActionListener);

        // The dialog was replaced just above, so each call shows its message in a new dialog; when
        // both lines are empty, the default wait message is used.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(messageFirstLine) && StringUtils.isEmpty(messageSecondLine)) {
                    // 二引数とも空なら「少々お待ち下さい…」を表示するようにする
                    mFgProgressSpinnerDialog.updateProgressMessage("少々お待ち下さい…");
                } else {
                    mFgProgressSpinnerDialog.updateProgressMessage(messageFirstLine, messageSecondLine);
                }
            }
        });
    }

    public void setProgressSpinnerDialogMessage(String message) {
        // A null second line gives a one-line message.
        setProgressSpinnerDialogMessage(message, null);
    }

}
