/*
 * Starts the program once per test JVM and hands its main window to every test. Before the start
 * it empties a scratch home and fills the material folder, then launches FgMain.main on its own
 * thread, clicking the first button of each modal start-up dialog until the FgMain frame shows.
 * The static main field caches that window, and start is synchronized so the launch happens once.
 * The other helpers poll for modal dialogs, press option-pane buttons after a delay, and run work
 * on the EDT either waiting for it (onEdt) or not (later).
 */
package jp.co.gartalin.fgj;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.util.FgPathResolver;

/**
 * Test helper: starts the program once per test JVM as FgMain.main does (with the material folder
 * filled from the repo's material/ when empty), and answers the modal dialogs it shows. The build
 * runs each test class in a JVM of its own (surefire reuseForks=false).
 */
public final class FgApp {

    /**
     * Null until the first start finds the showing FgMain frame, after which it is never reset.
     */
    private static FgMain main;

    private FgApp() {
    }

    /** The running program; the first call starts it and accepts the start-up notices. */
    public static synchronized FgMain start() throws Exception {
        if (main != null) {
            return main;
        }
        new File(System.getProperty("java.io.tmpdir")).mkdirs();
        // Each test JVM starts on a first start: the scratch user.home that the build gives is emptied.
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        // The home is emptied only when its path contains "target" or starts with "/tmp/", so a
        // home outside those places is left as it is.
        if (home.getPath().contains("target") || home.getPath().startsWith("/tmp/")) {
            org.apache.commons.io.FileUtils.cleanDirectory(home);
        }
        // The material is copied before the program starts, so the program sees a filled material
        // folder on its first read.
        fillMaterial();
        Thread t = new Thread(() -> FgMain.main(new String[0]));
        t.start();
        long end = System.currentTimeMillis() + 120000;
        // Each pass waits up to 200 ms for a modal dialog and accepts it, then looks for a showing
        // FgMain. The whole search gives up after 120000 ms, two minutes.
        while (main == null && System.currentTimeMillis() < end) {
            JDialog d = dialog(200);
            if (d != null) {
                click(d, 0);
            }
            for (Frame f : Frame.getFrames()) {
                if (f instanceof FgMain && f.isShowing()) {
                    main = (FgMain) f;
                }
            }
        }
        if (main == null) {
            throw new IllegalStateException("main window not shown");
        }
        // An empty task waits on the EDT, so the events queued while the window opened are handled
        // before the caller starts.
        onEdt(() -> null);
        return main;
    }

    /** Copies the repo's material/ into the material folder when that is empty. */
    static void fillMaterial() throws Exception {
        Path dest = FgPathResolver.Material.getMaterialRootDirectory().toPath();
        Path src = Paths.get(System.getProperty("fgj.material", "../material")).toAbsolutePath().normalize();
        // list() returns null when dest does not exist yet. In that case the copy runs, and its
        // first walked path (src itself) creates dest.
        String[] present = dest.toFile().list();
        if (present != null && present.length > 0) {
            return;
        }
        copy(src, dest);
    }

    /** Copies the folder src with all it holds into dest. */
    public static void copy(Path src, Path dest) throws Exception {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Relativizing and resolving a string maps every source path into dest. For
                // example, src /repo/material with p /repo/material/a/b.png gives dest/a/b.png,
                // and p = src gives "", which is dest itself.
                Path to = dest.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    // Files.walk yields a directory before its contents, so the parent folder
                    // already exists when a file is copied. An existing file is overwritten.
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The first showing modal dialog that appears within ms milliseconds, or null. */
    public static JDialog dialog(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Clicks the index-th button of a dialog's option pane (0 = the first: OK, yes, accept). */
    public static void click(JDialog d, int index) throws Exception {
        // A JOptionPane resets its value when its COMPONENT_SHOWN event arrives, and that event may
        // still be on its way when the dialog already shows: a click before it would come back as
        // closed (the licence read as declined, and the program exits).
        Thread.sleep(200);
        JOptionPane pane = find(d, JOptionPane.class);
        // The option pane's last child is taken as its button row. Without a pane, the dialog's
        // direct children are used. An index beyond the buttons found throws
        // ArrayIndexOutOfBoundsException.
        Container buttons = pane != null ? (Container) pane.getComponent(pane.getComponentCount() - 1) : d;
        AbstractButton b = (AbstractButton) Stream.of(buttons.getComponents())
                .filter(c -> c instanceof AbstractButton).toArray()[index];
        onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    /** Text of the option pane's message, for checking which prompt is shown. */
    public static String message(JDialog d) {
        JOptionPane pane = find(d, JOptionPane.class);
        // Returns "" for a dialog without an option pane, so prefix checks on the text simply fail
        // instead of throwing.
        return pane == null ? "" : String.valueOf(pane.getMessage());
    }

    /** Runs the action on the EDT without waiting (it may open a modal dialog). */
    public static FutureTask<Object> later(Callable<Object> action) {
        // invokeLater returns at once. An action that opens a modal dialog therefore does not
        // block the test thread, which can answer the dialog and then wait on the returned task.
        FutureTask<Object> task = new FutureTask<>(action);
        SwingUtilities.invokeLater(task);
        return task;
    }

    /**
     * Runs the action on the EDT and waits for it. An exception from the action comes back from
     * get as an ExecutionException. invokeAndWait throws an Error when called on the EDT itself,
     * so this is for test threads only.
     */
    public static <T> T onEdt(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<>(action);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return (T) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
