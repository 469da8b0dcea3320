/*
 * A JUnit 5 test class that, once before all its tests, builds old-version address books and
 * layouts under the user home, turns the old-data search on in a copied environment file, and
 * starts the program on a thread of its own. While the start runs, the setup loop answers every
 * modal dialog and records it, until a showing FgMain frame appears. The recorded prompts, the
 * licence pane, the main window and the two old-data group paths are static state that the three
 * tests only read, so each test depends on the whole setup having finished. Old files are written
 * with FgjDBNativeAdapter and with LayoutData plus FileToolkit.zipDir, and the results are read
 * back with FgjNativeDB and the choosers' list selector values.
 */
package jp.co.gartalin.fgj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.layout.LayoutConverter;
import jp.co.gartalin.fgj.layout.LayoutData;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FileToolkit;

/**
 * J6: a first start whose environment asks for the licence (ShowContract, as installed) and for
 * the old-data search (RunOldDataCollect "true"). The search walks the whole file system from "/";
 * the old files it must find are made here with the program's own classes, outside the user data
 * folder, before the start.
 */
class FgMainOldDataTest {

    /**
     * Set by the setup loop when a showing FgMain frame is found; if it is still null once the
     * time limit passes, the setup fails.
     */
    static FgMain main;

    /** Each modal dialog of the start: title and message. */
    static final List<String> prompts = new ArrayList<>();

    /** The licence dialog's text pane. */
    static JEditorPane licence;

    /**
     * Resolved FGM_USERDATA_ADDRESS path plus "UAddrOld". The tests look this string up in the
     * address book chooser's PATH list and list the files in it, so it must match the chooser's
     * entry exactly.
     */
    static String oldAddr;

    /**
     * The same for layouts: the FGM_USERDATA_LAYOUT path plus "ULayoutOld", matched against the
     * layout chooser's PATH list.
     */
    static String oldLayout;

    /**
     * Runs once for the class. Every test reads what this start leaves behind, so a failure here
     * fails them all.
     */
    @BeforeAll
    static void firstStartWithOldDataSearch() throws Exception {
        // The home folder is created first so that cleanDirectory has a folder to empty. It is
        // emptied only when its path contains "target" or starts with "/tmp/", and is left alone
        // otherwise.
        File home = new File(System.getProperty("user.home"));
        home.mkdirs();
        if (home.getPath().contains("target") || home.getPath().startsWith("/tmp/")) {
            FileUtils.cleanDirectory(home);
        }
        // Resolved before the start so that the tests compare against the same strings the program
        // uses for its groups.
        oldAddr = FgPathResolver.GetFgmPath("FGM_USERDATA_ADDRESS") + "UAddrOld";
        oldLayout = FgPathResolver.GetFgmPath("FGM_USERDATA_LAYOUT") + "ULayoutOld";

        // old data: two books of the same name, a sender file, two layouts with one book id, a fixed layout
        File old = new File(home, "旧データ");
        // Two books with the same file name in different folders. The second one imported must get
        // a numbered name, not overwrite the first; the records tell them apart.
        addressBook(new File(old, "机/旧い住所録.fja"), "旧一郎");
        addressBook(new File(old, "棚/旧い住所録.fja"), "旧二郎");
        // A sender.fja is written with a record so that skipping it depends on its name and not on
        // its being empty.
        addressBook(new File(old, "机/sender.fja"), "差出人");
        // Two layouts that share the leading id "0007" from different folders make an id clash,
        // which the import must resolve with a new id.
        layout(new File(old, "机"), "0007.旧年賀.v");
        layout(new File(old, "棚"), "0007.旧暑中.v");
        // A ".c" layout and a layout named without an id prefix; neither may be imported.
        layout(new File(old, "棚"), "0008.旧素材.c");
        layout(new File(old, "棚"), "旧");
        // a link back to the folder itself: the search does not follow it
        Files.createSymbolicLink(new File(old, "棚/戻る").toPath(), old.toPath());
        // a book inside the user data folder is not old data
        addressBook(new File(FgPathResolver.GetFgmPath("FGM_USERDATA_ADDRESS") + "UAddr000", "今の住所録.fja"), "今三郎");

        // the installed environment with the old-data search switched on
        File env = new File(FgMain.ENVIRONMENT_FILE + "_ja_JP.xml");
        // The parent of the environment file may not exist yet, and Files.copy fails without it.
        env.getParentFile().mkdirs();
        Files.copy(Paths.get(FgPathResolver.GetFgmPath("FGM_ROOT"), "Users", "Fgj_ja_JP.xml"), env.toPath());
        // Set after the copy, so that the copied installed environment is in place before the
        // search switch is changed in it.
        FgGlobalSetting.setEnvironment("RunOldDataCollect", "true");

        FgApp.fillMaterial();
        // The start runs on its own thread so that this thread stays free to answer the modal
        // dialogs the start shows.
        new Thread(() -> FgMain.main(new String[0])).start();
        // The deadline is 300000 ms, five minutes, because the search walks the whole file system
        // from "/".
        long end = System.currentTimeMillis() + 300000;
        while (main == null && System.currentTimeMillis() < end) {
            // On each pass, a showing dialog is recorded and its button at index 0 is pressed. The
            // tests then expect the licence to be accepted and the search to have run and
            // finished.
            JDialog d = FgApp.dialog(200);
            if (d != null && d.isShowing()) {
                JEditorPane pane = FgApp.find(d, JEditorPane.class);
                // Keeps the last pane found, so a later dialog without a text pane does not clear
                // it.
                licence = pane != null ? pane : licence;
                // Each entry is "title:licence" for the dialog with a text pane and
                // "title:message" otherwise; the first test requires entry 0 to be the licence.
                prompts.add(d.getTitle() + ":" + (pane != null ? "licence" : FgApp.message(d)));
                FgApp.click(d, 0);
                // Waits up to 50 × 50 ms, 2.5 s, for the dialog to close, so that the next pass
                // does not record the same dialog again.
                for (int i = 0; i < 50 && d.isShowing(); i++) {
                    Thread.sleep(50);
                }
            }
            // All frames are checked on every pass; the loop ends as soon as a showing FgMain is
            // found or the deadline passes.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof FgMain && f.isShowing()) {
                    main = (FgMain) f;
                }
            }
        }
        assertNotNull(main, "main window shown");
        FgApp.onEdt(() -> null);
    }

    /** An address book file with one record, as the address side writes it. */
    static void addressBook(File file, String name) {
        // db.create writes at the file's path, so its folder is made first. Each step is asserted
        // so that a broken setup fails here rather than showing up later as a missing import.
        file.getParentFile().mkdirs();
        FgjDBNativeAdapter db = new FgjDBNativeAdapter();
        assertTrue(db.create(file.getPath(), 0));
        // The only field set is the full name; the tests tell books apart by the names in their
        // records.
        IFgjRecord r = FgjRecord.getNewRecord(true);
        r.setField(FgjFieldCode.FULLNAME.getFieldCode(), name);
        db.addRecord(r);
        assertTrue(db.save());
    }

    /** A layout file (a zipped layout.xml with one postcard page), as the program writes it. */
    static void layout(File dir, String folder) {
        // The layout.xml is written in dir/work/<folder> and then zipped into dir under the folder
        // name with the extension "fjl"; the work folder stays in the old data.
        File work = new File(dir, "work/" + folder);
        work.mkdirs();
        LayoutData data = new LayoutData();
        // One portrait page, 100 by 148, as the postcard page the class comment describes.
        data.addNewPage(LayoutConverter.makeInitialPageInfo(100f, 148f, "Portrait"));
        data.saveLayoutData(new File(work, "layout.xml").getPath());
        assertTrue(FileToolkit.zipDir(work, dir, folder, null, "fjl"));
    }

    /**
     * File.list returns null for a missing or unreadable folder. That case gives an empty list, so
     * assertions report "[]" instead of throwing.
     */
    static List<String> names(String dir) {
        String[] list = new File(dir).list();
        return list == null ? List.of() : Arrays.asList(list);
    }

    /**
     * Opens the book with FgjNativeDB and maps each record to its full name; tests that join two
     * books use containsAll, not order.
     */
    static List<String> records(File fja) {
        FgjNativeDB db = new FgjNativeDB();
        assertTrue(db.open(fja.getPath()));
        return db.getAllRecords().stream().map(r -> r.getPersonalData().getFullName()).collect(Collectors.toList());
    }

    /** J6: the licence text is shown at the first start and accepting it is kept. */
    @Test
    void licenceShownAtFirstStartAndAcceptanceKept() throws Exception {
        // The recorded prompts are the failure message, so a failure shows every dialog the start
        // went through.
        assertNotNull(licence, prompts.toString());
        assertTrue(prompts.get(0).endsWith("使用許諾契約書:licence"), prompts.toString());
        // The licence page must be fgj_license.html in the working directory, compared as a file
        // URL.
        assertEquals(new File(System.getProperty("user.dir"), "fgj_license.html").toURI().toURL(), licence.getPage());
        // The document text is read through FgApp.onEdt, on the event thread.
        assertTrue(FgApp.onEdt(() -> licence.getDocument().getText(0, licence.getDocument().getLength())).contains("使用許諾契約書"));
        // Accepting the licence leaves ShowContract at "false" in the environment.
        assertEquals("false", FgGlobalSetting.getEnvironment("ShowContract"));
    }

    /** J6: the old-data search imports what it finds into the old-data groups and clears its flag. */
    @Test
    void oldDataSearchImportsIntoOldDataGroupsAndClearsFlag() throws Exception {
        // Both the prompt that starts the search and the one that ends it must have appeared
        // during the start; the flag is then back at "false".
        assertTrue(prompts.stream().anyMatch(p -> p.contains("データの検索と取り込みを開始しますか")), prompts.toString());
        assertTrue(prompts.stream().anyMatch(p -> p.contains("データの検索と取り込みが終了しました")), prompts.toString());
        assertEquals("false", FgGlobalSetting.getEnvironment("RunOldDataCollect"));

        // Choosers are kept in a map keyed by class name.
        AddressBookChooser books = (AddressBookChooser) main.getMenu().getChoosers().get(AddressBookChooser.class.getName());
        // PATH and LABEL are parallel lists, so the row found in PATH picks the label of the same
        // group.
        int row = books.getListSelectorValue("PATH").indexOf(oldAddr);
        assertTrue(row >= 0, books.getListSelectorValue("PATH").toString());
        assertEquals("旧ﾊﾞｰｼﾞｮﾝﾃﾞｰﾀ", books.getListSelectorValue("LABEL").get(row));
        LayoutChooser layouts = (LayoutChooser) main.getMenu().getChoosers().get(LayoutChooser.class.getName());
        row = layouts.getListSelectorValue("PATH").indexOf(oldLayout);
        assertTrue(row >= 0, layouts.getListSelectorValue("PATH").toString());
        assertEquals("旧ﾊﾞｰｼﾞｮﾝﾃﾞｰﾀ", layouts.getListSelectorValue("LABEL").get(row));

        // The book that kept its own name holds exactly one record, so the second same-named book
        // did not merge into it.
        assertEquals(1, records(new File(oldAddr, "旧い住所録.fja")).size(), names(oldAddr).toString());
        // The imported name keeps ".旧年賀.v" after whatever id the import chose. If it is missing,
        // "none" gives a path with no .fjl in it, so the next assertion fails with the list of
        // names.
        File fjl = new File(oldLayout, names(oldLayout).stream().filter(n -> n.endsWith(".旧年賀.v")).findFirst().orElse("none"));
        // An imported layout is a folder that holds <folder name>.fjl.
        assertTrue(new File(fjl, fjl.getName() + ".fjl").isFile(), names(oldLayout).toString());
    }

    /**
     * J6: sender.fja, fixed layouts (*.c.fjl), layout files without a book id and the user data
     * folder are skipped, links are not followed, and a clashing name or book id gets a new one
     * instead of replacing the first import.
     */
    @Test
    void oldDataSearchSkipsAndKeepsClashingImports() throws Exception {
        List<String> addr = names(oldAddr);
        // Neither the sender file nor the book inside the user data folder may be imported.
        assertFalse(addr.contains("sender.fja"), addr.toString());
        assertFalse(addr.stream().anyMatch(n -> n.startsWith("今の住所録")), addr.toString());
        // The clashing book gets ".0000" before ".fja", for example "旧い住所録.0000.fja". Exactly two
        // such names means no third copy, for instance through the link back to the folder.
        assertTrue(addr.containsAll(List.of("旧い住所録.fja", "旧い住所録.0000.fja")), addr.toString());
        assertEquals(2, addr.stream().filter(n -> n.startsWith("旧い住所録") && n.endsWith(".fja")).count(), addr.toString());
        List<String> both = new ArrayList<>(records(new File(oldAddr, "旧い住所録.fja")));
        both.addAll(records(new File(oldAddr, "旧い住所録.0000.fja")));
        // Which file got which record is not fixed, so the records of both files are joined and
        // checked together.
        assertTrue(both.containsAll(List.of("旧一郎", "旧二郎")), both.toString());

        List<String> lay = names(oldLayout);
        // Neither the ".c" layout nor the one without an id may be imported.
        assertFalse(lay.stream().anyMatch(n -> n.contains("旧素材") || n.equals("旧")), lay.toString());
        String nenga = lay.stream().filter(n -> n.endsWith(".旧年賀.v")).findFirst().orElse("");
        String shochu = lay.stream().filter(n -> n.endsWith(".旧暑中.v")).findFirst().orElse("");
        assertEquals(1, lay.stream().filter(n -> n.endsWith(".旧年賀.v")).count(), lay.toString());
        assertEquals(1, lay.stream().filter(n -> n.endsWith(".旧暑中.v")).count(), lay.toString());
        // The first four characters are the id. Both sources had "0007", so after the import the
        // two ids must differ; the counts above make sure both names exist before substring is
        // called.
        assertNotEquals(nenga.substring(0, 4), shochu.substring(0, 4), lay.toString());
    }
}
