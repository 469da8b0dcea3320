/*
 * Runs a cloud address-book save on a background worker behind a non-cancelable progress spinner,
 * then re-applies the database's current record position. syncSave fills the shared fields (parent
 * window, file, native database) and clears mException before starting the worker, so the task
 * below reads values set by that call. The task builds a SaveTask, hooks fail and always callbacks
 * onto its promise, starts the save and blocks until the promise settles. A failure stored by the
 * fail callback is then rethrown from the task, so the worker ends in error rather than returning
 * normally.
 */
package jp.co.gartalin.fgj.webapi.synchronization.addressbook;

import java.io.File;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.db.command.FgjChangeRecordPos;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.synchronization.ParallelUnlockFilesModule;
import jp.co.gartalin.fgj.webapi.worker.AbsFgPlainWorker;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class CloudAddressBookSyncSaver {


    private File mAddressBookFile;
    private FgjNativeDB mDatabase;
    private FgMain mMain;
    /**
     * Written by the fail callback and read after waitSafely; syncSave resets it to null so a
     * failure from an earlier run is not thrown again.
     */
    private Exception mException;

    /**
     * Runs on the worker thread, and its result is always null because only success or failure
     * matters to the caller.
     */
    private AbsFgPlainWorker.IDoInBackground<Void> BACKGROUND_TASK = () -> {
        SaveTask saveTask = new SaveTask(mAddressBookFile, mDatabase, mMain);

        Promise<Void, Throwable, Void> openTaskPromise = saveTask.promise();

        openTaskPromise.done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                FgLogger.e(() -> String.format(
                        "[%s] onFailed called"
                        , CloudAddressBookSyncSaver.this.getClass().getSimpleName())
                        , result);

                // Only Exception subclasses are stored here; any other Throwable is logged but
                // leaves mException null, so the task returns as if it had succeeded.
                if (result instanceof Exception) {
                    mException = (Exception) result;
                }

            }
        }).always(new AlwaysCallback<Void, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Void resolved, Throwable rejected) {
                FgLogger.v(
                        () -> String.format("[%s] onAlways called"
                                , CloudAddressBookSyncSaver.this.getClass().getSimpleName()));

                // Release file locks left behind by the save, if any
                ParallelUnlockFilesModule parallelUnlockFilesModule = ParallelUnlockFilesModule.create();
                // The unlock module runs only when it reports locks to release, after success and
                // after failure alike.
                if (parallelUnlockFilesModule.isUnlockNeeded()) {
                    parallelUnlockFilesModule.execute();
                }
                // Reads the native database's current position and sends it back through the
                // mediator as a change-position command, so the mediator's command path handles
                // the position the save left behind.
                int currentPos = mMain.getDbMediator().getDatabaseAdapter().getNativeDB().getRecordPos();
                FgLogger.v(() -> "CurrentPos=" + currentPos);
                mMain.getDbMediator().doCommandOnDB(new FgjChangeRecordPos(currentPos));

            }
        });

        saveTask.doAddressBookSave();

        // Blocks this worker thread until the save's promise is resolved or rejected, so
        // mException is checked only once the save has ended.
        openTaskPromise.waitSafely();
        if (mException != null) {
            throw mException;
        }

        return null;
    };

    /**
     * Takes the database from the parent's mediator, so the save and the later position command
     * act on the same native database.
     */
    public void syncSave(FgMain parentWindow, File addressBookFile, AsyncWorkerCallBackListener listener) {

        mMain = parentWindow;
        mAddressBookFile = addressBookFile;
        mDatabase = parentWindow.getDbMediator().getDatabaseAdapter().getNativeDB();
        mException = null;


        new AbsFgPlainWorker.Builder<>(BACKGROUND_TASK)
                .setShowProgressSpinnerDialog(mMain, "クラウド住所録と同期しています。")
                .setCancelable(false)
                .build(listener)
                .start();
    }

}
