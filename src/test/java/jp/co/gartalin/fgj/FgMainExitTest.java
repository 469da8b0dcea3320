/*
 * Checks the program's shutdown path end to end. The test builds a new address book with one
 * edited record, edits a rear-side layout, moves and resizes the window, and then closes the
 * window twice. The first close cancels the design's save prompt, and the program must keep
 * running with its lock. The second close saves everything, and the program must exit with status
 * 0. System.exit is intercepted by a security manager that records the status in exitStatus and
 * throws. Closing is dispatched through FgApp.later, and closeWindow answers each prompt by
 * matching its text. The test then reads the stored environment, the saved layout archive and the
 * address-book file from disk.
 */
package jp.co.gartalin.fgj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.AddressChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.choosers.TextChooser;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelector;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.gui.parts.FgjLimitTextField;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;

/**
 * J3: closing the main window asks to save the edited design and the edited address book, writes
 * the environment and the window geometry, releases the lock and exits. System.exit is turned into
 * an exception (this class runs in a JVM of its own) so that the test JVM reports its results.
 */
class FgMainExitTest {

    /** The status the program passed to System.exit. */
    static volatile Integer exitStatus;

    @AfterAll
    static void allowExit() {
        // Removing the manager lets the JVM exit normally once the tests are done.
        System.setSecurityManager(null);
    }

    /** Opens the first layout of the material group 年賀状 and adds a text to it through the text chooser. */
    static void editDesign(FgMain main, String text) throws Exception {
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        DesignUi.press(main, "ChangeLayerRear");
        // The choosers are looked up by their class name, the key under which getChoosers stores
        // them.
        LayoutChooser lc = (LayoutChooser) main.getMenu().getChoosers().get(LayoutChooser.class.getName());
        FgApp.onEdt(() -> {
            // The material group is chosen by the index of its label in the selector's LABEL
            // values. If the label is missing, indexOf gives -1.
            FgApp.find(lc, ListViewerSelector.class).setSelectedIndex(lc.getListSelectorValue("LABEL").indexOf("年賀状"));
            FgApp.find(lc, ListViewer.class).setSelectedIndex(0);
            return null;
        });
        DesignUi.press(main, "LoadTextChooser");
        TextChooser tc = (TextChooser) main.getMenu().getChoosers().get(TextChooser.class.getName());
        FgApp.onEdt(() -> {
            // The canvas is painted before the text is added, so the chosen layout's figures are
            // already on layer 1, as DesignUi.paint describes.
            canvas.paintImmediately(0, 0, canvas.getWidth(), canvas.getHeight());
            DesignUi.button(tc, "文章を新しく作成します。").doClick();
            tc.getTxtText().setText(text);
            DesignUi.button(tc, "編集中の文章をプレビューエリアに追加します。").doClick();
            return null;
        });
        // The edited flag of layer 1 is what makes the close path ask to save the design.
        assertTrue(canvas.getFigureLayerElementAt(1).isModified());
    }

    /** Closes the window as the window manager does and answers the prompts by their text; returns their texts. */
    static List<String> closeWindow(FgMain main, int onUpdatePrompt, String layoutName) throws Exception {
        // The close is dispatched through later because its handler opens modal prompts. The loop
        // below answers them until the handler's task is done.
        FutureTask<Object> closing = FgApp.later(() -> {
            main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        List<String> prompts = new ArrayList<>();
        while (!closing.isDone()) {
            JDialog d = FgApp.dialog(200);
            // The loop polls in 200 ms steps until a showing dialog appears. An empty poll just
            // retries while closing is still running.
            if (d == null || !d.isShowing()) {
                continue;
            }
            // The prompt is recorded as "title:message". The branches below choose the answer by
            // substrings of that text.
            String text = d.getTitle() + ":" + FgApp.message(d);
            prompts.add(text);
            if (text.contains("レイアウトが更新されています")) {
                // Only the design's save prompt takes the caller's index. For example, 2 picks the
                // third button and 0 the first.
                FgApp.click(d, onUpdatePrompt);
            } else if (text.contains("新規保存")) {
                // The name prompt for a new save is filled with layoutName and then confirmed with
                // the first button.
                JTextField name = FgApp.find(d, JTextField.class);
                FgApp.onEdt(() -> {
                    name.setText(layoutName);
                    return null;
                });
                FgApp.click(d, 0);
            } else {
                FgApp.click(d, 0);
            }
            // The loop waits up to 50 × 50 ms = 2.5 s for the answered dialog to close, so the
            // next poll does not record it twice.
            for (int i = 0; i < 50 && d.isShowing(); i++) {
                Thread.sleep(50);
            }
        }
        // get rethrows any failure inside the close handler as an ExecutionException, which fails
        // the test.
        closing.get();
        return prompts;
    }

    @Test
    void closingAsksToSaveDesignAndBookKeepsEnvironmentReleasesLockAndExits() throws Exception {
        FgMain main = FgApp.start();
        // This file is written into the property folder's Users folder. The end of the test checks
        // that the exit removed it.
        File stale = new File(FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + "Users/SelectorBuilder_ja_JP.xml");
        Files.writeString(stale.toPath(), "<properties/>");

        // a new address book (the address book chooser's New button) with one edited record
        AbstractButton newBook = DesignUi.button((java.awt.Container) main.getMenu().getChoosers().get(AddressBookChooser.class.getName()),
                "住所録を新しく作成します。");
        // New opens a naming dialog, so it is pressed through later. The test thread then fills in
        // the name and waits up to 10 s for the press to end.
        FutureTask<Object> create = FgApp.later(() -> {
            newBook.doClick();
            return null;
        });
        JDialog d = FgApp.dialog(5000);
        JTextField bookName = FgApp.find(d, JTextField.class);
        FgApp.onEdt(() -> {
            bookName.setText("終了時の住所録");
            return null;
        });
        FgApp.click(d, 0);
        create.get(10, TimeUnit.SECONDS);
        FgMainJobsTest.press((AbstractButton) FgApp.find(main, MainToolBar.class).getItemReffered("LoadAddressChooser"));
        AddressChooser ac = (AddressChooser) main.getMenu().getChoosers().get(AddressChooser.class.getName());
        FgApp.onEdt(() -> {
            // The first limit field of the address chooser gets the name that the saved book is
            // later checked for.
            FgApp.find(ac, FgjLimitTextField.class).setText("山田太郎");
            return null;
        });

        // an edited design and a moved, resized window
        editDesign(main, "終了時の文");
        FgApp.onEdt(() -> {
            // These bounds are expected back in the environment after exit as size.x/size.y
            // 1150/780 and location.x/location.y 120/90.
            main.setBounds(120, 90, 1150, 780);
            return null;
        });
        // checkPermission allows everything, so only exit is intercepted. checkExit records the
        // status and throws, which keeps the test JVM alive.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });

        // cancelling the design's save prompt keeps the program running
        List<String> prompts = closeWindow(main, 2, null);
        assertTrue(prompts.get(prompts.size() - 1).contains("レイアウトが更新されています。保存しますか？"), prompts.toString());
        Thread.sleep(500);
        // After a cancel, the window still shows, the lock is held, no exit happened and LastPane
        // has not been written.
        assertTrue(main.isVisible());
        assertTrue(main.lock.isValid());
        assertNull(exitStatus);
        assertNull(FgGlobalSetting.getEnvironment("LastPane"));

        // saving both: the design as a new layout of the user group, the address book
        prompts = closeWindow(main, 0, "終了時のレイアウト");
        // Three prompts are expected: the design's save prompt, the name prompt, and the
        // address-book prompt last.
        assertEquals(3, prompts.size(), prompts.toString());
        assertTrue(prompts.get(2).contains("住所録保存確認:下記の住所録ファイルが編集中です。"), prompts.get(2));
        // The exit may come after the close handler ends, so the test polls up to 100 × 100 ms =
        // 10 s for the recorded status.
        for (int i = 0; i < 100 && exitStatus == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, exitStatus);
        assertFalse(main.isVisible());
        assertFalse(main.lock.isValid(), "the lock is released");

        assertEquals("1150", FgGlobalSetting.getEnvironment("size.x"));
        assertEquals("780", FgGlobalSetting.getEnvironment("size.y"));
        assertEquals("120", FgGlobalSetting.getEnvironment("location.x"));
        assertEquals("90", FgGlobalSetting.getEnvironment("location.y"));
        assertEquals("rear", FgGlobalSetting.getEnvironment("LastPane"));
        assertFalse(stale.exists(), "the old list file of the property folder is removed");

        // The saved layout is a folder named with four digits, a dot, the layout name and ".v".
        // Exactly one must exist.
        File[] saved = new File(FgSystemConstant.MY_LAYOUT_PATH).listFiles(f -> f.getName().matches("\\d{4}\\.終了時のレイアウト\\.v"));
        assertEquals(1, saved.length);
        // Inside that folder sits an archive named after the folder plus ".fjl". Its layout.xml
        // entry must contain the added text.
        try (ZipFile z = new ZipFile(new File(saved[0], saved[0].getName() + ".fjl"))) {
            assertTrue(new String(z.getInputStream(z.getEntry("layout.xml")).readAllBytes(), StandardCharsets.UTF_8).contains("終了時の文"));
        }

        // The book file's name starts with the name given in the dialog and ends with ".fja".
        File[] books = new File(FgSystemConstant.ADDRESS_PATH).listFiles(f -> f.getName().startsWith("終了時の住所録") && f.getName().endsWith(".fja"));
        assertEquals(1, books.length);
        FgjNativeDB db = new FgjNativeDB();
        // open returns false when the file cannot be read as a book, and the assertion fails
        // before the records are read.
        assertTrue(db.open(books[0].getPath()));
        List<String> names = new ArrayList<>();
        for (FgjNativeRecord r : db.getAllRecords()) {
            names.add(r.getPersonalData().getFullName());
        }
        assertTrue(names.contains("山田太郎"), names.toString());
    }
}
