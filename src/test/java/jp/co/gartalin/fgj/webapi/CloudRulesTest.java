/*
 * Runs the client's web API jobs against a local HTTPS cloud server. The server is started once,
 * then the app, then a sign-in, and every test shares the resulting main window, the ApiSession
 * token and the server's per-account store under MAIL. Each test drives real client classes
 * (WebApiController, workers, the address-book sync classes) on the EDT or the test thread as they
 * need. It then checks either the exception the client raises or the files the server ends up
 * holding, which it reaches through Cloud.stored.
 */
package jp.co.gartalin.fgj.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.gui.parts.FgProgressSpinnerDialog;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiException;
import jp.co.gartalin.fgj.webapi.exception.FgWebApiUnableToObtainResultException;
import jp.co.gartalin.fgj.webapi.request.FgGetTimeRequest;
import jp.co.gartalin.fgj.webapi.request.FgLockFileRequest;
import jp.co.gartalin.fgj.webapi.request.LockFileType;
import jp.co.gartalin.fgj.webapi.response.FgGetTimeResponse;
import jp.co.gartalin.fgj.webapi.response.FgOnlyResultResponse;
import jp.co.gartalin.fgj.webapi.response.FgWebApiResponseStatus;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookAssetsManager;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookGroupListDisplayer;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookOpener;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookSyncSaver;
import jp.co.gartalin.fgj.webapi.worker.AbsFgPlainWorker;

/** The rules and error paths the cloud jobs rest on, against the cloud service stand-in. */
class CloudRulesTest {

    /**
     * The account every test works under; Cloud.stored resolves server-side paths under this
     * mail's store.
     */
    static final String MAIL = "hanako@example.jp";
    static FgMain main;

    @BeforeAll
    static void start() throws Exception {
        // Order matters: the server must be up before the app starts, and the sign-in needs the
        // started main window.
        Cloud.startServer();
        main = FgApp.start();
        Cloud.signIn(main, MAIL);
    }

    /** An HTTP code the client does not list (504 from a gateway) still gives a message. */
    @Test
    void unlistedHttpCodeStillGivesAMessage() throws Exception {
        // Loads the keystore and password the server uses by default, so this gateway presents a
        // certificate the client's TLS setup already accepts.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("../target/cloudserver/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port; the request URL reads it back from
        // getAddress().
        HttpsServer gateway = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.setHttpsConfigurator(new HttpsConfigurator(ssl));
        gateway.createContext("/", ex -> {
            // A length of -1 sends the 504 with no body at all, so the client has no JSON to read
            // a status from.
            ex.sendResponseHeaders(504, -1);
            ex.close();
        });
        gateway.start();
        try {
            // Only the URL is overridden, so the request keeps its normal parameters but goes to
            // the gateway on the same /webapi/v3.0 path.
            FgGetTimeRequest request = new FgGetTimeRequest() {
                @Override
                public String createRequestUrl() {
                    return "https://localhost:" + gateway.getAddress().getPort() + "/webapi/v3.0/fggettime?";
                }
            };
            FgWebApiUnableToObtainResultException e = assertThrows(FgWebApiUnableToObtainResultException.class,
                    () -> new WebApiController().getJsonResponse(request, FgGetTimeResponse.class));
            // The raw exception message must carry the HTTP code even though the client has no
            // entry for 504.
            assertTrue(e.getMessage().contains("504"), e.getMessage());
            // The user-facing text falls back to the common unable-to-obtain string rather than
            // being empty or null.
            assertEquals(DisplayStringProperties.getInstance().getValue("webapi.unable_obtain_response.common"), e.getErrorMessage());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            gateway.stop(0);
        }
    }

    /** Request and answer bodies are UTF-8 also on a JVM whose default charset is another. */
    @Test
    void bodiesAreUtf8WhateverThePlatformCharset() throws Exception {
        // The non-ASCII part of the name is what the test turns on. Under US-ASCII these
        // characters would not survive a platform-charset encode. The server would then URL-encode
        // a different name and delete a file that does not exist, leaving this one in place.
        String layout = "0001.年賀.v.fmlz";
        Path stored = Cloud.stored(MAIL, "v3.0", "file", "layout", layout);
        Files.createDirectories(stored.getParent());
        // Any non-empty content will do; the server only deletes the file at this path.
        Files.write(stored, new byte[] { 'P', 'K' });
        // A second JVM from the same java.home with file.encoding forced to US-ASCII. It gets its
        // own user.home under the temp folder and the test's trust store, so it can reach the
        // server with TLS. MAIL and the layout name are passed as the probe's arguments.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=US-ASCII", "-Duser.home=" + Paths.get(System.getProperty("java.io.tmpdir"), "probe-home"),
                "-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
                "-Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
                "-cp", Cloud.classPath(), CloudCharsetProbe.class.getName(), MAIL, layout).redirectErrorStream(true).start();
        // Reading to end of stream before waitFor keeps the child from blocking on a full output
        // pipe; stderr is merged in so failures show in the assertion messages.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertTrue(out.contains("answer read: true"), out);
        // The stored file disappearing shows the name in the JSON body reached the server
        // unchanged.
        assertTrue(!Files.exists(stored), "the layout named in the JSON body is deleted: " + out);
    }

    /** A fast answer that comes before the progress spinner is on the screen still closes it. */
    @Test
    @SuppressWarnings("deprecation")
    void spinnerClosesWhenTheAnswerComesFirst() throws Exception {
        // r is the worker's callback, and its done latch is what the deferred spinner thread waits
        // on.
        Cloud.Result r = new Cloud.Result();
        FgApp.onEdt(() -> {
            new AbsFgPlainWorker<Void, Void>() {
                {
                    // The protected worker fields are set in the instance initializer, so they are
                    // in place before start() at the end of this block.
                    mIsShowProgressSpinner = true;
                    mFgProgressSpinnerDialog = new FgProgressSpinnerDialog(main, false, mCancelBtnActionListener);
                    mWorkerCallBackListener = r;
                }

                @Override
                protected Void doInBackground() throws Exception {
                    new WebApiController().getJsonResponse(new FgGetTimeRequest(), FgGetTimeResponse.class);
                    return null;
                }

                @Override
                protected void showSpinnerDialog() {
                    // The spinner is shown by a runnable posted from another thread: here it comes after the answer.
                    new Thread(() -> {
                        try {
                            // The show is held until the answer has come back, which forces the
                            // order where the close happens before the dialog is shown.
                            r.done.await();
                        } catch (InterruptedException e) {
                            // If interrupted, it gives up without showing the spinner.
                            return;
                        }
                        super.showSpinnerDialog();
                    }).start();
                }
            }.start();
            return null;
        });
        r.await();
        // This gives the deferred show thread time to run. Without the wait, the check could pass
        // before the late show has happened at all.
        Thread.sleep(500);
        assertTrue(Cloud.spinnerClosed());
    }

    /** An open stopped by a list another machine holds leaves the server an address list, not a record list. */
    @Test
    void openStoppedByALockLeavesTheAddressList() throws Exception {
        // The cloud address folder may not exist on a fresh home, and the book path is built
        // inside it.
        new File(FgSystemConstant.CLOUD_ADDRESS_PATH).mkdirs();
        File book = new File(AddressBookChooser.createAddressBookPath(new File(FgSystemConstant.CLOUD_ADDRESS_PATH, "会社").getPath(), main, false));
        FgjDBNativeAdapter db = new FgjDBNativeAdapter();
        db.create(book.getPath(), 2);
        db.addRecord(Cloud.record("高橋 進", "福岡県福岡市中央区天神1-1"));
        // One saved record gives the first sync something to upload.
        db.save();
        Cloud.Result saved = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookSyncSaver().syncSave(main, book, saved);
            return null;
        });
        // The sync save is what puts the record list on the server. The lock request below needs
        // that file to exist, or the server answers "file not exists" instead of locking.
        saved.await();
        String share = AddressBookNameUtils.getShareName(book);
        // The local list as it is before its first stamp, with this book on it; the server has none.
        File local = CloudAddressBookAssetsManager.getCloudAddressFileListFile();
        // The first createDate is reset to the pre-1970 value the server uses for a list it does
        // not have, so the local list looks as if it was never stamped.
        Files.write(local.toPath(), Cloud.read(local.toPath()).replaceFirst("createDate=\"[^\"]*\"", "createDate=\"1900-01-01 00:00:00:000\"")
                .getBytes(StandardCharsets.UTF_8));
        Path list = Cloud.stored(MAIL, "v3.0", "list", "addresslist", "FileList_addresslist.xml");
        // With the server's address list gone, a download returns only the bare AddressList root
        // with pre-1970 dates.
        Files.delete(list);
        IFgjDB open = main.getDbMediator().getDatabaseAdapter(); // the book as the sync left it open
        open.addRecord(Cloud.record("伊藤 進", "大阪府大阪市中央区大阪城2-2"));
        open.save();
        // Locks this book's record list the way another machine would. Any later lock of the same
        // file is refused with status 10, which the client maps to FILE_LOCKED.
        new WebApiController().getJsonResponse(new FgLockFileRequest(ApiSession.getToken(), LockFileType.RECORD_LIST, "RecordList_" + share + ".xml"),
                FgOnlyResultResponse.class);

        Cloud.Result opened = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookOpener().syncAndOpen(main, book, opened);
            return null;
        });
        Throwable failure = opened.failure();
        // The open must fail with the lock status, not some other error.
        assertEquals(FgWebApiResponseStatus.FILE_LOCKED, ((FgWebApiException) failure).getStatus());
        String onServer = Cloud.read(list);
        // The address list, deleted above, has been written again with this book's share name. It
        // is an AddressList rather than a record list.
        assertTrue(onServer.contains("<AddressList") && onServer.contains(share + ".FGA"), onServer);
    }

    /** An expired token: its error drops the session, and the next cloud action asks for the sign-in again. */
    @Test
    void expiredTokenAsksForSignInAgain() throws Exception {
        // The server knows no such token and answers any call with the expired-token status.
        ApiSession.setToken("expired");
        Cloud.Result shown = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookGroupListDisplayer().syncAndDisplay(main, shown);
            return null;
        });
        FgApp.click(Cloud.message("旧バージョンのクラウド住所録", 10000), 1); // no v2 data to migrate
        FgWebApiException e = (FgWebApiException) shown.failure();
        assertEquals(FgWebApiResponseStatus.EXPIRED_TOKEN, e.getStatus());
        // Posted without waiting, so this thread stays free to find and click the dialog it opens.
        FgApp.later(() -> {
            main.showCloudServiceErrorDialog(e);
            return null;
        });
        FgApp.click(Cloud.message(e.getErrorMessage(), 10000), 0);
        // Only after the dialog is dismissed is the token checked as gone and the state as
        // RequireAuthentication.
        assertNull(ApiSession.getToken());
        assertEquals(ApiSession.CloudServiceAvailableState.RequireAuthentication, ApiSession.getCloudServiceAvailableState());
        // Signing in again restores Available and leaves a valid session for the tests that run
        // after this one.
        Cloud.signIn(main, MAIL);
        assertEquals(ApiSession.CloudServiceAvailableState.Available, ApiSession.getCloudServiceAvailableState());
    }
}
