/*
 * Holds one step of a serial sequence: either a SwingWorker with an optional progress message or a
 * UI action. The flag fixed at construction tells which kind it is; the setters do not check it.
 */
package jp.co.gartalin.fgj.webapi.worker;

import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

/**
 * 順次実行されるタスクの情報
 */
public class SerialTask {
    private boolean mIsWorkerTask;
    private String mWorkerProgressMessage;
    private SwingWorker mWorker;
    private IUIActionTask mActionTask;

    public SerialTask(boolean isWorkerTask) {
        mIsWorkerTask = isWorkerTask;
    }

    public SwingWorker getWorker() {
        return mWorker;
    }

    public void setWorker(SwingWorker worker, String workerProgressMessage) {
        this.mWorker = worker;
        this.mWorkerProgressMessage = workerProgressMessage;
    }

    /**
     * Leaves the progress message null, which getWorkerProgressMessage turns into "".
     */
    public void setWorker(SwingWorker worker) {
        setWorker(worker, null);
    }

    public IUIActionTask getActionTask() {
        return mActionTask;
    }

    public void setActionTask(IUIActionTask actionTask) {
        this.mActionTask = actionTask;
    }

    public String getWorkerProgressMessage() {
        // With one argument, isNoneEmpty is true only for a non-null, non-empty string. For
        // example, null or "" both yield "", so callers never receive null.
        return StringUtils.isNoneEmpty(mWorkerProgressMessage) ? mWorkerProgressMessage : "";
    }


    public boolean isWorkerTask() {
        return mIsWorkerTask;
    }
}
