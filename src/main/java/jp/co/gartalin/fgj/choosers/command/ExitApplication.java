/*
 * Closes the application after dealing with unsaved layout work. Both actionPerformed variants
 * save the SenderChooser environment and copy edits in figure layer 1 into the canvas save flag.
 * LayoutChooser then either asks whether to discard cloud-layout edits or saves on exit, and a
 * refusal aborts the exit. A FgjCloseDB command runs next, and only a null result starts a thread
 * on run(), which shows an exit splash, saves the main environment, waits three seconds, releases
 * the main lock and calls System.exit(0). The QuitResponse variant also cancels the system quit
 * whenever the application stays open.
 */
package jp.co.gartalin.fgj.choosers.command;

import com.apple.eawt.QuitResponse;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.FgSplash;
import jp.co.gartalin.fgj.choosers.IChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.command.IAction;
import jp.co.gartalin.fgj.db.command.FgjCloseDB;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.layout.LayoutConverter;
import jp.co.gartalin.fgj.util.FgEnvironmentUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.request.LockFileType;
import jp.co.gartalin.fgj.webapi.util.UnfinishedFileLockTaskManager;

public class ExitApplication extends AbstractAction implements IAction, Runnable {
    private FgMain main;
    private FgCanvas canvas;
    private String key;

    public ExitApplication(FgMain main, FgCanvas canvas, String key) {
        super(key);
        this.putValue(AbstractAction.DEFAULT, key);
        this.main = main;
        this.canvas = canvas;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean isModified = false;
        // Temporary layout files are removed first, even if the exit is cancelled later.
        LayoutConverter.deleteTmpDir();
        // The sender chooser is looked up by its fully qualified class name in the menu's chooser
        // map, and its environment is saved before any prompt, so it is written even if the user
        // cancels.
        IChooser sChooser = (IChooser) this.main.getMenu().getChoosers()
                .get("jp.co.gartalin.fgj.choosers.SenderChooser");
        sChooser.saveEnvironment();
        // レイセーブチェック
        if (canvas.getFigureLayerElementAt(1).isModified()) {
            isModified = true;
            canvas.setSaveFlag(true);
        }
        if (isModified || canvas.getSaveFlag()) {
            // A cloud layout is not saved here; the user is asked whether to discard the changes,
            // and false stops the exit.
            if (LayoutChooser.getInstance(this.main, this.canvas)
                    .isCloudLayoutOfCurrentLayoutGroup()) {
                if (!LayoutChooser.getInstance(this.main, this.canvas)
                        .isDiscardModifiedInCloudLayout()) {
                    return;
                }
            } else {
                // For other layouts saveAtEnd handles the save prompt; false keeps the application
                // running.
                if (!LayoutChooser.getInstance(this.main, this.canvas).saveAtEnd()) {
                    return;
                }
            }
        }
        // 終了保存チェック
        final IFgjDBCommandResult retdb = this.main.getDbMediator().doCommandOnDB(
                new FgjCloseDB(false));
        // Only a null result from FgjCloseDB starts the shutdown thread; in this variant a
        // non-null result leaves the application open, whatever its value.
        if (retdb == null) {
            // splashを表示させる
            final Thread th = new Thread(this);
            // Shutdown runs off the calling thread, so this handler returns at once while run()
            // shows the splash and ends the JVM.
            th.start();
        }
    }

    /**
     * Same sequence as actionPerformed(ActionEvent), for a quit request arriving through the Apple
     * application menu; each path that keeps the application open calls qr.cancelQuit() so the
     * system quit is withdrawn.
     */
    public void actionPerformed(ActionEvent e, QuitResponse qr) {
        boolean isModified = false;
        LayoutConverter.deleteTmpDir();
        IChooser sChooser = (IChooser) this.main.getMenu().getChoosers()
                .get("jp.co.gartalin.fgj.choosers.SenderChooser");
        sChooser.saveEnvironment();
        // レイセーブチェック
        if (canvas.getFigureLayerElementAt(1).isModified()) {
            isModified = true;
            canvas.setSaveFlag(true);
        }
        if (isModified || canvas.getSaveFlag()) {
            if (LayoutChooser.getInstance(this.main, this.canvas)
                    .isCloudLayoutOfCurrentLayoutGroup()) {
                if (!LayoutChooser.getInstance(this.main, this.canvas)
                        .isDiscardModifiedInCloudLayout()) {
                    qr.cancelQuit();
                    return;
                }
            } else {
                if (!LayoutChooser.getInstance(this.main, this.canvas).saveAtEnd()) {
                    qr.cancelQuit();
                    return;
                }
            }
        }
        // 終了保存チェック
        final IFgjDBCommandResult retdb = this.main.getDbMediator().doCommandOnDB(
                new FgjCloseDB(false));
        if (retdb == null) {
            // splashを表示させる
            final Thread th = new Thread(this);
            th.start();
        } else {
            // A non-null result has to wrap a Boolean or the cast throws; false means the close
            // should not go ahead, so the quit is cancelled.
            final boolean result = ((Boolean) retdb.getResult()).booleanValue();
            if (!result) {
                // 処理を実行しない
                qr.cancelQuit();
                return;
            }
        }
    }

    /**
     * @return actionName
     */
    @Override
    public String getActionName() {
        return this.key;
    }

    @Override
    public void run() {
        // In development mode the file locks restored by UnfinishedFileLockTaskManager are written
        // to the verbose log, grouped by lock type, before exiting.
        if (FgEnvironmentUtils.isDevelopmentMode()) {
            final HashMap<LockFileType, ArrayList<String>> restore = UnfinishedFileLockTaskManager.restore();
            if (restore.size() > 0) {
                FgLogger.v(() -> "dump locked files --------------------------------------");
                restore.forEach((lockFileType, strings) -> {
                    FgLogger.v(() -> "lockFileType=" + lockFileType.toString());
                    for (final String string : strings) {
                        FgLogger.v(() -> "\t" + string);
                    }
                });
            } else {
                FgLogger.v(() -> "keep locking files not exists.");
            }
        }
        final FgSplash splash = new FgSplash("/resources/exit_splash.png");
        // Holding this object's monitor makes a second exit thread wait while the first hides the
        // window, saves and exits; System.exit ends the process before the second one can proceed.
        synchronized (this) {
            this.main.setVisible(false);
            splash.setVisible(true);
            splash.toFront();
            // 終了インサート
            this.main.saveEnvironment();
            try {
                // The splash stays up for three seconds; an interrupt only shortens the wait,
                // since the finally block still releases the lock and exits.
                Thread.sleep(3000);
            } catch (final Exception e) {
            } finally {
                splash.setVisible(false);
                // main.lock is released only when present; a failed release is printed and
                // System.exit(0) still runs.
                if (this.main.lock != null) {
                    try {
                        this.main.lock.release();
                    } catch (final IOException exp) {
                        exp.printStackTrace();
                    }
                }
                System.exit(0);
            }
        }
    }
}
