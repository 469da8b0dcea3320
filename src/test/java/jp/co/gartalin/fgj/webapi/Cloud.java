/*
 * Helpers shared by the cloud tests. startServer launches CloudServer once per JVM, on a new data
 * folder and on copies of its contents and zip code dictionary. The dialog helpers find and answer
 * Swing dialogs by polling the open windows. signIn starts ApiFgAuth.authenticate on the event
 * thread, answers the confirm and login dialogs from the test thread, and waits on a latch. stored
 * and read find the files the server keeps per account, and Result turns a worker callback into a
 * blocking wait with a timeout.
 */
package jp.co.gartalin.fgj.webapi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;

import cloudserver.CloudServer;
import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.common.ApiFgAuth;
import jp.co.gartalin.fgj.gui.parts.FgProgressSpinnerDialog;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

/**
 * Test helper for the cloud jobs: starts the cloud service stand-in in this JVM (loopback, port
 * 8443, the address of the SystemInfo bundle) with its data and a copy of its contents under
 * java.io.tmpdir, and answers the cloud dialogs.
 */
final class Cloud {

    /**
     * Set by startServer and never cleared; a non-null value means the server already runs in this
     * JVM.
     */
    static Path data;
    static Path contents;

    private Cloud() {
    }

    /**
     * Being synchronized and checking data makes the start happen once even when tests call it at
     * the same time; later calls return at once and reuse the same folders.
     */
    static synchronized void startServer() throws Exception {
        if (data != null) {
            return;
        }
        Path tmp = Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath();
        data = tmp.resolve("cloudserver-data");
        contents = tmp.resolve("cloudserver-contents");
        // Folders left by earlier runs are removed first, so each JVM starts with an empty store
        // and unchanged contents.
        FileUtils.deleteDirectory(data.toFile());
        FileUtils.deleteDirectory(contents.toFile());
        // The relative paths ../stubs and ../target resolve against the working directory, so
        // tests must run from a directory where they exist.
        FileUtils.copyDirectory(new File("../stubs/cloudserver/contents"), contents.toFile());
        if (!new File("../target/cloudserver/server.p12").isFile()) {
            // A build run without .ci/run: the certificate is made now, before the first TLS use reads the trust store.
            new ProcessBuilder("sh", "../stubs/cloudserver/make-keystore.sh", "../target/cloudserver").inheritIO().start().waitFor();
        }
        // A trust store already set as a system property is kept; the generated one is used only
        // when none is set.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File("../target/cloudserver/truststore.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        // The service's dictionary knows one zip code more than the one installed with the program.
        Path zipcode = tmp.resolve("cloudserver-zipcode");
        // The installed zipcode folder is copied, and only the copy gains cloud.csv, so the
        // installed files stay unchanged.
        FileUtils.deleteDirectory(zipcode.toFile());
        FileUtils.copyDirectory(new File("zipcode"), zipcode.toFile());
        Files.write(zipcode.resolve("cloud.csv"), ("01101,\"064  \",\"0640941\",\"ﾎｯｶｲﾄﾞｳ\",\"ｻｯﾎﾟﾛｼﾁｭｳｵｳｸ\",\"ｱｻﾋｶﾞｵｶ\","
                + "\"北海道\",\"札幌市中央区\",\"旭ケ丘\",0,0,1,0,0,0\n").getBytes("UTF-8"));
        // startServer returns only after CloudServer.main returns, so that call must not block for
        // the life of the server.
        CloudServer.main(new String[] { "--port", "8443", "--keystore", "../target/cloudserver/server.p12",
                "--data", data.toString(), "--contents", contents.toString(), "--zipcode", zipcode.toString(),
                "--newaddress", "../stubs/cloudserver/newaddress.csv" });
    }

    /** The first showing option-pane dialog whose contents match, waiting up to ms. */
    static JDialog pane(Predicate<JDialog> match, long ms) throws InterruptedException {
        // Polls Window.getWindows every 50 ms for a showing JDialog that contains a JOptionPane
        // and passes match. It checks once even when ms is 0, and returns null on timeout so that
        // callers choose how to fail.
        long end = System.currentTimeMillis() + ms;
        do {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && FgApp.find(w, JOptionPane.class) != null
                        && match.test((JDialog) w)) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The option-pane dialog whose message text contains the text. */
    static JDialog message(String text, long ms) throws InterruptedException {
        // Matches by FgApp.message of the dialog, so the text may be any part of the message.
        return pane(d -> FgApp.message(d).contains(text), ms);
    }

    /** The file chooser of a showing dialog. */
    static JFileChooser fileChooser(long ms) throws InterruptedException {
        // Unlike pane, this looks in any showing window, not only dialogs, and throws
        // AssertionError instead of returning null.
        long end = System.currentTimeMillis() + ms;
        do {
            for (Window w : Window.getWindows()) {
                JFileChooser c = w.isShowing() ? FgApp.find(w, JFileChooser.class) : null;
                if (c != null) {
                    return c;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no file chooser");
    }

    /** Waits up to 30 s until the condition holds (for work the program starts without telling). */
    static boolean until(Callable<Boolean> condition) throws Exception {
        // An IOException from the condition counts as not yet true and is retried after 100 ms.
        // Any other exception ends the wait and reaches the caller.
        long end = System.currentTimeMillis() + 30000;
        do {
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (IOException e) {
                // not there yet
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits until no progress spinner is showing (a sync the program started has ended). */
    static boolean spinnerClosed() throws Exception {
        // Returns false while any FgProgressSpinnerDialog is showing, so until waits up to 30 s
        // for all of them to close.
        return until(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof FgProgressSpinnerDialog && w.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Signs in as the choosers do (ApiFgAuth.authenticate), answering its dialogs. */
    static void signIn(FgMain main, String mail) throws Exception {
        // authenticate is started on the event thread without waiting, which leaves this thread
        // free to answer the dialogs it shows. Only onAfterAction counts the latch down, so a
        // sign-in that never reaches it fails after 30 s.
        CountDownLatch done = new CountDownLatch(1);
        FgApp.later(() -> {
            ApiFgAuth.authenticate(main, new ApiFgAuth.AfterAuthenticatedActionListener(main) {
                @Override
                public void onAfterAction() {
                    done.countDown();
                }
            });
            return null;
        });
        answerConfirm();
        login(mail, "pass");
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("not signed in");
        }
    }

    /** The class path of this JVM's test classes and libraries, for a child JVM. */
    static String classPath() throws Exception {
        // Starts from java.class.path and appends each URL of the class loader when it is a
        // URLClassLoader. Entries may repeat. Since Java 9 the application class loader is not a
        // URLClassLoader, so there only java.class.path counts.
        StringBuilder sb = new StringBuilder(System.getProperty("java.class.path"));
        if (Cloud.class.getClassLoader() instanceof URLClassLoader) {
            for (URL u : ((URLClassLoader) Cloud.class.getClassLoader()).getURLs()) {
                sb.append(File.pathSeparator).append(Paths.get(u.toURI()));
            }
        }
        return sb.toString();
    }

    /** "Use the cloud?" dialog: OK. */
    static void answerConfirm() throws Exception {
        // The confirm dialog is recognised only by containing a check box; FgApp.click is given
        // index 1, as in login.
        JDialog d = pane(w -> FgApp.find(w, JCheckBox.class) != null, 10000);
        if (d == null) {
            throw new AssertionError("no cloud confirm dialog");
        }
        FgApp.click(d, 1);
    }

    /** Login dialog: fills mail and password and presses OK. */
    static void login(String mail, String password) throws Exception {
        // The login dialog is recognised by its named mail field, found by the recursive search in
        // named.
        JDialog d = pane(w -> named(w, "fg_login_mail_form") != null, 10000);
        if (d == null) {
            throw new AssertionError("no login dialog");
        }
        // The two fields are filled on the event thread before the dialog's button is pressed.
        FgApp.onEdt(() -> {
            ((JTextComponent) named(d, "fg_login_mail_form")).setText(mail);
            ((JTextComponent) named(d, "fg_login_password_form")).setText(password);
            return null;
        });
        FgApp.click(d, 1);
    }

    /**
     * Depth-first search that returns the first component, c itself included, whose name equals
     * the given name. A component without a name never matches, because equals is called on the
     * searched name.
     */
    static Component named(Component c, String name) {
        if (name.equals(c.getName())) {
            return c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component found = named(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A file of the account's store on the server, e.g. ("v3.0", "list", "addresslist", "FileList_addresslist.xml"). */
    static Path stored(String account, String... parts) throws Exception {
        Path p = data.resolve(URLEncoder.encode(account, "UTF-8"));
        for (int i = 0; i < parts.length; i++) {
            p = p.resolve(i == parts.length - 1 ? URLEncoder.encode(parts[i], "UTF-8") : parts[i]);
        }
        return p;
    }

    static String read(Path p) throws Exception {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(p), "UTF-8");
    }

    /** A record as the address chooser makes it, with a name and a home address. */
    static FgjRecord record(String name, String address) {
        // Created with getNewRecord(true), and only the full name and family address are then set.
        FgjRecord r = FgjRecord.getNewRecord(true);
        r.setField(FgjFieldCode.FULLNAME.toString(), name);
        r.setField(FgjFieldCode.FAMILY_ADDRESS.toString(), address);
        return r;
    }

    /** A worker listener whose result a test waits for; a failure or cancel fails the test. */
    static class Result implements AsyncWorkerCallBackListener<Void> {
        /**
         * The first callback to arrive counts this latch down. volatile makes failed and canceled,
         * written by the callback, visible to the waiting thread.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile Throwable failed;
        volatile boolean canceled;

        @Override
        public void onFailed(Throwable e) {
            failed = e;
            e.printStackTrace();
            done.countDown();
        }

        @Override
        public void onFinished(Void response) {
            done.countDown();
        }

        @Override
        public void onCanceled() {
            canceled = true;
            done.countDown();
        }

        /** Waits for the end and returns the failure (null when it finished). */
        Throwable failure() throws Exception {
            // Throws after 60 s without a callback; a cancel returns null just like a finish,
            // because only failed is returned.
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new AssertionError("no result");
            }
            return failed;
        }

        /** Waits for the end and fails on a failure or cancel. */
        void await() throws Exception {
            // Same 60 s limit as failure, but a failure is rethrown as the cause of an
            // AssertionError, and a cancel fails too.
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new AssertionError("no result");
            }
            if (failed != null) {
                throw new AssertionError("failed", failed);
            }
            if (canceled) {
                throw new AssertionError("canceled");
            }
        }
    }
}
