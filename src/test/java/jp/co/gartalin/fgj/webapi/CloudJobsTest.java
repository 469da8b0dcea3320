package jp.co.gartalin.fgj.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import jp.co.gartalin.fgj.DesignUi;
import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.RecordSelector;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.AddressChooser;
import jp.co.gartalin.fgj.choosers.AddressSide;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelector;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorBuilder;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressCommandBar;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressFamilyDataPanel;
import jp.co.gartalin.fgj.common.ApiSession;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.db.command.FgjCloseDB;
import jp.co.gartalin.fgj.db.command.FgjOpenDB;
import jp.co.gartalin.fgj.db.command.FgjRestoreDB;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.layout.LayoutConverter;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.webapi.convert.EditSource;
import jp.co.gartalin.fgj.webapi.convert.LocalRecordQueue;
import jp.co.gartalin.fgj.webapi.convert.RecordEditUtil;
import jp.co.gartalin.fgj.webapi.convert.UserEdit;
import jp.co.gartalin.fgj.webapi.synchronization.CloudServiceDataSynchronizer;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookAssetsManager;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookGroupListDelete;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookGroupListDisplayer;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookOpener;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookSyncSaver;
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutDeleter;
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutSaver;
import jp.co.gartalin.fgj.webapi.synchronization.layout.CloudLayoutUtils;
import jp.co.gartalin.fgj.webapi.util.FgCloudServiceAccountManager;

/** J26 to J30 against the cloud service stand-in, begun past the trial check; and the check itself. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudJobsTest {

    static final String MAIL = "taro@example.jp";
    static final String CLOUD_LAYOUT = FgSystemConstant.CLOUD_LAYOUT_PATH;
    static FgMain main;
    /** The cloud address book the J27 tests pass on. */
    static File book;
    /** The book the two-homes tests pass on. */
    static File relatives;

    @BeforeAll
    static void start() throws Exception {
        Cloud.startServer();
        main = FgApp.start();
    }

    /** Trial: the start made no cloud groups (address books, layouts). */
    @Test
    @Order(0)
    void trialCreatesNoCloudGroups() throws Exception {
        AddressBookChooser books = (AddressBookChooser) main.getMenu().getChoosers().get(AddressBookChooser.class.getName());
        LayoutChooser layouts = (LayoutChooser) main.getMenu().getChoosers().get(LayoutChooser.class.getName());
        assertTrue(books.getListSelectorValue("LABEL").contains("住所録"));
        assertFalse(books.getListSelectorValue("LABEL").contains("クラウド住所録"));
        assertFalse(layouts.getListSelectorValue("LABEL").contains("クラウドレイアウト"));
    }

    /** J26: sign-in through the authentication dialog; the account is kept. */
    @Test
    @Order(1)
    void signIn() throws Exception {
        Cloud.signIn(main, MAIL);
        assertEquals(ApiSession.CloudServiceAvailableState.Available, ApiSession.getCloudServiceAvailableState());
        assertEquals(MAIL, FgCloudServiceAccountManager.getInstance().restoreMailAddress());
        assertNotNull(ApiSession.getPassword());
    }

    /** J26: the start-up sync with the kept account: its login is filled in, the presets come down. */
    @Test
    @Order(2)
    void startUpSyncWithKeptAccount() throws Exception {
        assertTrue(FgCloudServiceAccountManager.isAccountInfoStored());
        CloudServiceDataSynchronizer sync = new CloudServiceDataSynchronizer(main);
        Thread t = new Thread(sync::perform);
        t.start();
        JDialog login = Cloud.pane(w -> Cloud.named(w, "fg_login_mail_form") != null, 10000);
        assertEquals(MAIL, FgApp.onEdt(() -> ((JTextComponent) Cloud.named(login, "fg_login_mail_form")).getText()));
        FgApp.click(login, 1);
        t.join(60000);
        assertTrue(sync.promise().isResolved());
        assertTrue(new File(FgPathResolver.Material.getLayoutDir(), "sample/0001.sample.c/0001.sample.c.fjl").isFile());
        assertTrue(new File(FgPathResolver.Material.getBackgroundDir(), "colors/sky.png").isFile());
        assertTrue(new File(FgPathResolver.Material.getImageDir(), "shapes/star.png").isFile());
        assertTrue(new File(FgPathResolver.Material.getLayoutDir(), "01/0001.謹賀新年.c").isDirectory(), "the shipped presets stay");
    }

    /** J27: a new book in the cloud folder saved: its records go up, the lists name them. */
    @Test
    @Order(3)
    void saveCloudAddressBook() throws Exception {
        new File(FgSystemConstant.CLOUD_ADDRESS_PATH).mkdirs();
        book = new File(AddressBookChooser.createAddressBookPath(new File(FgSystemConstant.CLOUD_ADDRESS_PATH, "友人").getPath(), main, false));
        FgjDBNativeAdapter db = new FgjDBNativeAdapter();
        assertTrue(db.create(book.getPath(), 2));
        db.addRecord(Cloud.record("山田 太郎", "東京都千代田区千代田1-1"));
        db.addRecord(Cloud.record("佐藤 花子", "大阪府大阪市中央区大阪城1-1"));
        assertTrue(db.save());
        String share = AddressBookNameUtils.getShareName(book);

        syncSave(book);
        String list = Cloud.read(Cloud.stored(MAIL, "v3.0", "list", "addresslist", "FileList_addresslist.xml"));
        assertTrue(list.contains("fileName=\"" + share + ".FGA\""), list);
        assertTrue(list.contains("recordCount=\"2\""), list);
        String records = Cloud.read(Cloud.stored(MAIL, "v3.0", "list", "recordlist", "RecordList_" + share + ".xml"));
        assertEquals(2, records.split("<Record ").length - 1, records);
        assertEquals(3, Cloud.stored(MAIL, "v3.0", "file", "record").toFile().list().length); // header and 2 records
    }

    /**
     * J27: on a machine without the book, the group list brings it and opening it brings its records; a record
     * edited there and saved keeps the newer update time its save gave it.
     */
    @Test
    @Order(4)
    void groupListAndOpenBringTheBook() throws Exception {
        FgApp.onEdt(() -> main.getDbMediator().doCommandOnDB(new FgjCloseDB()));
        FileUtils.cleanDirectory(new File(FgSystemConstant.CLOUD_ADDRESS_PATH));
        FileUtils.deleteDirectory(CloudAddressBookAssetsManager.getCloudAddressListDir());

        Cloud.Result shown = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookGroupListDisplayer().syncAndDisplay(main, shown);
            return null;
        });
        FgApp.click(Cloud.message("旧バージョンのクラウド住所録", 10000), 1); // no v2 data to migrate
        shown.await();
        File[] books = new File(FgSystemConstant.CLOUD_ADDRESS_PATH).listFiles((d, n) -> n.endsWith(".fja"));
        assertEquals(1, books.length);
        assertEquals(AddressBookNameUtils.getShareName(book), AddressBookNameUtils.getShareName(books[0]));

        Cloud.Result opened = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookOpener().syncAndOpen(main, books[0], opened);
            return null;
        });
        opened.await();
        FgjNativeDB db = new FgjNativeDB();
        assertTrue(db.open(books[0].getPath()));
        assertEquals(2, db.getRecourdCount());
        assertEquals(Set.of("山田 太郎", "佐藤 花子"), Set.of(db.getAllRecords().get(0).getPersonalData().getFullName(),
                db.getAllRecords().get(1).getPersonalData().getFullName()));
        book = books[0];

        // Opened in the address chooser (as the opener's caller does), a record edited and saved with the button, then left.
        FgApp.onEdt(() -> main.getDbMediator().doCommandOnDB(new FgjOpenDB(book.getPath(), true)));
        AddressChooser ac = AddressSide.chooser(AddressChooser.class);
        FgjNativeDB open = main.getDbMediator().getDatabaseAdapter().getNativeDB();
        FgjNativeRecord edited = open.getRecord(open.getRecordPos());
        long old = edited.getRecordAttributes().getLastUpdateDate().getTimeInMillis();
        AddressSide.setName(ac, AddressSide.name(ac) + "様");
        Path list = Cloud.stored(MAIL, "v3.0", "list", "recordlist", "RecordList_" + AddressBookNameUtils.getShareName(book) + ".xml");
        String sent = Cloud.read(list);
        AddressSide.pressAndWait(FgApp.find(ac, FgjAddressCommandBar.class).getBtnSave());
        assertTrue(Cloud.until(() -> !Cloud.read(list).equals(sent)) && Cloud.spinnerClosed());
        AddressSide.pressAndWait(FgApp.find(main, RecordSelector.class).getBtnLast());
        assertTrue(open.getRecordById(edited.getRecordID()).getRecordAttributes().getLastUpdateDate().getTimeInMillis() > old);
    }

    /** J27: a backup restored into the cloud group is synced up as a book of its own. */
    @Test
    @Order(5)
    void restoreIntoCloudGroup() throws Exception {
        File backup = new File(System.getProperty("java.io.tmpdir"), "backup/家族.0001.FGMA0001.fja");
        FileUtils.deleteDirectory(backup.getParentFile());
        backup.getParentFile().mkdirs();
        FgjDBNativeAdapter db = new FgjDBNativeAdapter();
        assertTrue(db.create(backup.getPath(), 2));
        db.addRecord(Cloud.record("鈴木 一郎", "京都府京都市東山区祇園町北側1"));
        assertTrue(db.save());
        db.close(false, false);

        FgApp.later(() -> main.getDbMediator().doCommandOnDB(new FgjRestoreDB(FgSystemConstant.CLOUD_ADDRESS_PATH)));
        JFileChooser chooser = Cloud.fileChooser(10000);
        FgApp.onEdt(() -> {
            chooser.setSelectedFile(backup);
            chooser.approveSelection();
            return null;
        });
        Path list = Cloud.stored(MAIL, "v3.0", "list", "addresslist", "FileList_addresslist.xml");
        assertTrue(Cloud.until(() -> Cloud.read(list).contains("fileName=\"FGMA0001.FGA\"")), Cloud.read(list));
        assertTrue(Cloud.spinnerClosed());
        assertTrue(Cloud.read(list).contains("fileName=\"" + AddressBookNameUtils.getShareName(book) + ".FGA\""));
        assertTrue(new File(FgSystemConstant.CLOUD_ADDRESS_PATH, backup.getName()).isFile());
    }

    /** J27: a record removed while offline is queued; the start-up sync sends the queue. */
    @Test
    @Order(6)
    void queuedEditSentByStartUpSync() throws Exception {
        String share = AddressBookNameUtils.getShareName(book);
        FgjNativeDB db = new FgjNativeDB();
        assertTrue(db.open(book.getPath()));
        long removed = db.getAllRecords().get(1).getRecordID();
        db.removeSpecifiedRecord(db.getAllRecords().get(1));
        assertTrue(db.save());
        LocalRecordQueue queue = LocalRecordQueue.getInstance(share);
        queue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Delete, removed);
        queue.saveFile();
        queue.close();

        startUpSync(-1);
        String records = Cloud.read(Cloud.stored(MAIL, "v3.0", "list", "recordlist", "RecordList_" + share + ".xml"));
        assertEquals(1, records.split("<Record ").length - 1, records);
        assertFalse(Cloud.stored(MAIL, "v3.0", "file", "record", String.format("%s_%05d.zip", share, removed)).toFile().exists());
    }

    /** J27: deleting a cloud book takes it off the server's address list and drops its record list. */
    @Test
    @Order(7)
    void deleteCloudAddressBook() throws Exception {
        String share = AddressBookNameUtils.getShareName(book);
        Cloud.Result r = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookGroupListDelete().syncAndDelete(main, book, r);
            return null;
        });
        r.await();
        String list = Cloud.read(Cloud.stored(MAIL, "v3.0", "list", "addresslist", "FileList_addresslist.xml"));
        assertFalse(list.contains(share + ".FGA"), list);
        assertTrue(list.contains("FGMA0001.FGA"), list);
        assertFalse(Cloud.stored(MAIL, "v3.0", "list", "recordlist", "RecordList_" + share + ".xml").toFile().exists());
    }

    /** J28: a layout saved into the cloud group goes up with the layout list. */
    @Test
    @Order(8)
    void saveCloudLayout() throws Exception {
        new File(CLOUD_LAYOUT).mkdirs();
        LayoutConverter.copyDir(CLOUD_LAYOUT, new File(FgPathResolver.Material.getLayoutDir(), "01").getPath(), "0001",
                "0001.謹賀新年.c", "0001", "年賀");
        syncLayouts(true);
        String list = Cloud.read(Cloud.stored(MAIL, "v3.0", "list", "layoutlist", "FileList_layoutlist.xml"));
        assertTrue(list.contains("年賀"), list);
        assertEquals(1, Cloud.stored(MAIL, "v3.0", "file", "layout").toFile().list().length);
        assertFalse(CloudLayoutUtils.getPathLayoutOrderSheet().exists(), "the order sheet is done with");
    }

    /** J28: on a machine without it, the sync brings the cloud layout down. */
    @Test
    @Order(9)
    void syncBringsCloudLayout() throws Exception {
        FileUtils.cleanDirectory(new File(CLOUD_LAYOUT));
        FileUtils.deleteDirectory(new File(CloudLayoutUtils.PATH_LAYOUT_FILE_LIST_DIRECTORY));
        syncLayouts(false);
        assertTrue(new File(CLOUD_LAYOUT, "0001.年賀.v/0001.年賀.v.fjl").isFile());
    }

    /** J28: a rename: the files renamed as the layout chooser does, then its cloud step: the old name is deleted, the new one saved. */
    @Test
    @Order(10)
    void renameCloudLayout() throws Exception {
        String old = "0001.年賀.v", renamed = LayoutConverter.getRenamedFolderName(old, "新年");
        new File(CLOUD_LAYOUT, old + ".png").renameTo(new File(CLOUD_LAYOUT, renamed + ".png"));
        new File(CLOUD_LAYOUT, old + "/" + old + ".fjl").renameTo(new File(CLOUD_LAYOUT, old + "/" + renamed + ".fjl"));
        new File(CLOUD_LAYOUT, old + "/" + old + ".fjp").renameTo(new File(CLOUD_LAYOUT, old + "/" + renamed + ".fjp"));
        new File(CLOUD_LAYOUT, old).renameTo(new File(CLOUD_LAYOUT, renamed));
        // what LayoutChooser's rename runs for a layout of the cloud group (a group the trial does not show)
        Method rename = LayoutChooser.class.getDeclaredMethod("renameCloudLayout", String.class, String.class);
        rename.setAccessible(true);
        LayoutChooser lc = (LayoutChooser) main.getMenu().getChoosers().get(LayoutChooser.class.getName());
        FgApp.onEdt(() -> rename.invoke(lc, old, renamed));
        Path stored = Cloud.stored(MAIL, "v3.0", "list", "layoutlist", "FileList_layoutlist.xml");
        assertTrue(Cloud.until(() -> Cloud.read(stored).contains("新年") && !Cloud.read(stored).contains("年賀")), Cloud.read(stored));
        assertTrue(Cloud.spinnerClosed());
        assertEquals(1, Cloud.stored(MAIL, "v3.0", "file", "layout").toFile().list().length);
    }

    /** J28: a cloud layout deleted locally is deleted on the server. */
    @Test
    @Order(11)
    void deleteCloudLayout() throws Exception {
        String name = "0001.新年.v";
        deleteLayout(name);
        String list = Cloud.read(Cloud.stored(MAIL, "v3.0", "list", "layoutlist", "FileList_layoutlist.xml"));
        assertFalse(list.contains("<Layout "), list);
        assertEquals(0, Cloud.stored(MAIL, "v3.0", "file", "layout").toFile().list().length);
    }

    /** J29: a layout added to a preset group of the catalogue comes down when the group is opened. */
    @Test
    @Order(12)
    void presetGroupUpdatedFromCatalogue() throws Exception {
        Path group = Cloud.contents.resolve("slayout/01");
        String name = "0003.寒中見舞い.c";
        Path sample = Cloud.contents.resolve("slayout/sample/0001.sample.c");
        Files.createDirectories(group.resolve(name));
        for (String ext : new String[] { ".png", ".fjl", ".fjp" }) {
            Files.copy(sample.resolve("0001.sample.c" + ext), group.resolve(name + "/" + name + ext));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String list = Cloud.read(group.resolve("01.xml"))
                .replaceFirst("updateDate=\"[^\"]*\">", "updateDate=\"" + now + ":000\">")
                .replace("</SLayoutList>", "<SLayout id=\"3\" order=\"3\" fileName=\"" + name + ".zip\" updateDate=\"" + now + "\"/>\n</SLayoutList>");
        Files.write(group.resolve("01.xml"), list.getBytes(StandardCharsets.UTF_8));

        DesignUi.rear("LoadLayoutChooser");
        LayoutChooser lc = (LayoutChooser) main.getMenu().getChoosers().get(LayoutChooser.class.getName());
        ListViewerSelector groups = FgApp.find(lc, ListViewerSelector.class);
        int row = lc.getListSelectorValue("LABEL").indexOf("年賀状");
        FgApp.onEdt(() -> {
            groups.setSelectedIndex(row);
            return null;
        });
        File layout = new File(FgPathResolver.Material.getLayoutDir(), "01/" + name);
        assertTrue(Cloud.until(() -> new File(layout, name + ".fjl").isFile() && new File(layout.getParent(), name + ".png").isFile()));
        assertTrue(Cloud.spinnerClosed());
        ListViewer thumbs = FgApp.find(lc, ListViewer.class);
        assertEquals(3, (int) FgApp.onEdt(() -> thumbs.getModel().getSize()), "the shipped layouts and the new one");
    }

    /** Trial: the conversion to the new address is refused before any cloud call. */
    @Test
    @Order(13)
    void trialRefusesNewAddressConversion() throws Exception {
        AddressSide.open(AddressSide.book("新旧", "田中 実/たなか"));
        AddressChooser ac = AddressSide.chooser(AddressChooser.class);
        FgjAddressFamilyDataPanel family = FgApp.find(ac, FgjAddressFamilyDataPanel.class);
        AddressSide.setText(family.getScpAddress2().getTextArea(), "東京都田無市本町1-1");
        FutureTask<Object> t = AddressSide.press(family.getBtnAddNew());
        assertEquals("体験版のため、この機能をご利用いただくことはできません。", AddressSide.answer(0));
        AddressSide.done(t);
        assertEquals("東京都田無市本町1-1", AddressSide.text(family.getScpAddress2().getTextArea()));
    }

    /** J30: signed in, the zip button looks the code up in the cloud dictionary (which knows it; the local one does not). */
    @Test
    @Order(14)
    void zipLookupThroughCloud() throws Exception {
        AddressChooser ac = AddressSide.chooser(AddressChooser.class);
        FgjAddressFamilyDataPanel family = FgApp.find(ac, FgjAddressFamilyDataPanel.class);
        JTextField prefecture = (JTextField) family.getCmbPrefecture().getEditor().getEditorComponent();
        AddressSide.setText(family.getScpAddress2().getTextArea(), "");
        AddressSide.setText(family.getTxtZipCode(), "0640941");
        AddressSide.pressAndWait(family.getBtnZipCode());
        assertTrue(Cloud.until(() -> "北海道".equals(AddressSide.text(prefecture))));
        assertEquals("札幌市中央区旭ケ丘", AddressSide.text(family.getScpAddress2().getTextArea()));
    }

    /** J30: past the trial check, the old address is converted through the cloud dictionary. */
    @Test
    @Order(15)
    void newAddressConversionThroughCloud() throws Exception {
        AddressChooser ac = AddressSide.chooser(AddressChooser.class);
        FgjAddressFamilyDataPanel family = FgApp.find(ac, FgjAddressFamilyDataPanel.class);
        JTextField prefecture = (JTextField) family.getCmbPrefecture().getEditor().getEditorComponent();
        AddressSide.setText(prefecture, "");
        AddressSide.setText(family.getTxtZipCode(), "");
        AddressSide.setText(family.getScpAddress2().getTextArea(), "東京都田無市本町1-1");
        Method convert = AddressChooser.class.getDeclaredMethod("convert2NewAddress");
        convert.setAccessible(true);
        FutureTask<Object> t = FgApp.later(() -> convert.invoke(ac));
        FgApp.click(Cloud.message("新旧住所の変換を行います。よろしいですか？", 10000), 0);
        AddressSide.done(t);
        assertTrue(Cloud.until(() -> "東京都".equals(AddressSide.text(prefecture))));
        assertEquals("西東京市本町1-1", AddressSide.text(family.getScpAddress2().getTextArea()));
    }

    /**
     * Two homes on one account, the other home's folders swapped in: a book of 3 records made on home 1 and opened on
     * home 2; a record changed on home 1 comes down at home 2's open with no question; a record changed on both homes
     * stays in both books and in the record list, with the cloud's content or this computer's, as chosen.
     */
    @Test
    @Order(16)
    void twoHomesOpenKeepEachOthersEdits() throws Exception {
        FileUtils.deleteDirectory(new File(System.getProperty("java.io.tmpdir"), "other-home"));
        AddressSide.closeBook();
        relatives = new File(AddressBookChooser.createAddressBookPath(new File(FgSystemConstant.CLOUD_ADDRESS_PATH, "親戚").getPath(), main, false));
        FgjDBNativeAdapter db = new FgjDBNativeAdapter();
        assertTrue(db.create(relatives.getPath(), 2));
        for (String name : new String[] { "山田 一", "山田 二", "山田 三" }) {
            db.addRecord(Cloud.record(name, "東京都千代田区千代田1-1"));
        }
        assertTrue(db.save());
        syncSave(relatives);
        String share = AddressBookNameUtils.getShareName(relatives);
        Path list = Cloud.stored(MAIL, "v3.0", "list", "recordlist", "RecordList_" + share + ".xml");

        otherHome();
        Cloud.Result shown = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookGroupListDisplayer().syncAndDisplay(main, shown);
            return null;
        });
        shown.await();
        open(relatives, -1);
        otherHome();
        edit(relatives, 1, "山田 一郎");
        syncSave(relatives);
        otherHome();
        open(relatives, -1);
        assertEquals("山田 一郎", name(relatives, 1));
        assertEquals(3, Cloud.read(list).split("<Record ").length - 1, Cloud.read(list));

        edit(relatives, 2, "山田 次郎");
        otherHome();
        edit(relatives, 2, "山田 二郎");
        syncSave(relatives);
        otherHome();
        open(relatives, 0); // クラウドの内容
        assertEquals("山田 二郎", name(relatives, 2));
        assertTrue(Cloud.read(list).contains("recordId=\"2\""), Cloud.read(list));

        edit(relatives, 3, "山田 三郎"); // older than home 1's edit
        otherHome();
        edit(relatives, 3, "山田 三男");
        syncSave(relatives);
        otherHome();
        open(relatives, 1); // このパソコンの内容
        assertTrue(Cloud.read(list).contains("recordId=\"3\""), Cloud.read(list));
        assertTrue(Cloud.stored(MAIL, "v3.0", "file", "record", String.format("%s_%05d.zip", share, 3)).toFile().isFile());
        otherHome();
        open(relatives, -1);
        assertEquals("山田 三郎", name(relatives, 3));
        open(relatives, -1);
        assertEquals("山田 三郎", name(relatives, 3));
    }

    /**
     * Home 1 changes a record while home 2 has a queued change to another: home 2's start-up sync joins both. A record
     * changed on both homes keeps home 2's older edit when this computer's content is chosen.
     */
    @Test
    @Order(17)
    void startUpSyncJoinsBothHomesEdits() throws Exception {
        String share = AddressBookNameUtils.getShareName(relatives);
        Path list = Cloud.stored(MAIL, "v3.0", "list", "recordlist", "RecordList_" + share + ".xml");
        otherHome();
        edit(relatives, 3, "山田 三四郎");
        otherHome();
        edit(relatives, 3, "山田 三太");
        edit(relatives, 1, "山田 一太");
        syncSave(relatives);
        String one = Cloud.read(list).lines().filter(l -> l.contains("recordId=\"1\"")).findFirst().get();
        otherHome();
        edit(relatives, 2, "山田 二太");
        LocalRecordQueue queue = LocalRecordQueue.getInstance(share);
        queue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Change, 2);
        queue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Change, 3);
        queue.saveFile();
        queue.close();
        startUpSync(1); // このパソコンの内容
        assertEquals("山田 一太", name(relatives, 1));
        assertEquals("山田 二太", name(relatives, 2));
        assertEquals("山田 三四郎", name(relatives, 3));
        assertTrue(Cloud.read(list).contains(one), "the record brought down keeps its time: " + Cloud.read(list));
        otherHome();
        open(relatives, -1);
        assertEquals("山田 二太", name(relatives, 2));
        assertEquals("山田 三四郎", name(relatives, 3));
        open(relatives, -1);
        assertEquals("山田 三四郎", name(relatives, 3));
        assertEquals(3, Cloud.read(list).split("<Record ").length - 1, Cloud.read(list));
    }

    /** J27: a queue another book left unsaved is not taken for the book opened next. */
    @Test
    @Order(18)
    void openTakesNoOtherBooksQueue() throws Exception {
        Path list = Cloud.stored(MAIL, "v3.0", "list", "recordlist", "RecordList_" + AddressBookNameUtils.getShareName(relatives) + ".xml");
        LocalRecordQueue.getInstance(AddressBookNameUtils.getShareName(book)).addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Delete, 1);
        open(relatives, -1);
        assertEquals(3, Cloud.read(list).split("<Record ").length - 1, Cloud.read(list));
    }

    /** J27: a record deleted on one home and changed on the other is kept when this computer's content is chosen, at the open and at the start-up sync. */
    @Test
    @Order(19)
    void changeKeptOverOtherHomesDelete() throws Exception {
        String share = AddressBookNameUtils.getShareName(relatives);
        Path list = Cloud.stored(MAIL, "v3.0", "list", "recordlist", "RecordList_" + share + ".xml");
        edit(relatives, 3, "山田 三吉");
        otherHome();
        delete(relatives, 3);
        syncSave(relatives);
        otherHome();
        open(relatives, 1); // このパソコンの内容
        assertTrue(Cloud.read(list).contains("recordId=\"3\""), Cloud.read(list));
        assertEquals("山田 三吉", name(relatives, 3));

        edit(relatives, 2, "山田 二吉");
        otherHome();
        delete(relatives, 2);
        syncSave(relatives);
        otherHome();
        LocalRecordQueue queue = LocalRecordQueue.getInstance(share);
        queue.addRecord(EditSource.SourceType.Local, UserEdit.UserEditType.Change, 2);
        queue.saveFile();
        queue.close();
        startUpSync(1); // このパソコンの内容
        assertTrue(Cloud.read(list).contains("recordId=\"2\""), Cloud.read(list));
        assertEquals("山田 二吉", name(relatives, 2));
    }

    /** J28: a layout deleted on another computer is deleted here at the next sync, and not sent up again. */
    @Test
    @Order(20)
    void syncDeletesLayoutDeletedElsewhere() throws Exception {
        String name = "0001.年賀.v";
        LayoutConverter.copyDir(CLOUD_LAYOUT, new File(FgPathResolver.Material.getLayoutDir(), "01").getPath(), "0001",
                "0001.謹賀新年.c", "0001", "年賀");
        syncLayouts(false);
        File here = new File(System.getProperty("java.io.tmpdir"), "this-home"), stocked = new File(CloudLayoutUtils.PATH_LAYOUT_FILE_LIST_DIRECTORY);
        FileUtils.copyDirectory(new File(CLOUD_LAYOUT), new File(here, "layouts"));
        FileUtils.copyDirectory(stocked, new File(here, "list"));
        deleteLayout(name);
        FileUtils.copyDirectory(new File(here, "layouts"), new File(CLOUD_LAYOUT));
        FileUtils.copyDirectory(new File(here, "list"), stocked);
        syncLayouts(false);
        assertFalse(new File(CLOUD_LAYOUT, name).exists());
        assertFalse(new File(CLOUD_LAYOUT, name + ".png").exists());
        syncLayouts(false);
        String list = Cloud.read(Cloud.stored(MAIL, "v3.0", "list", "layoutlist", "FileList_layoutlist.xml"));
        assertFalse(list.contains("<Layout "), list);
    }

    /** J27: one unshared book past the room the cloud books leave asks for another group, at a save and at the group list, also when the last list names a book gone from the cloud. */
    @Test
    @Order(21)
    void bookPastTheLimitAsksForAnotherGroup() throws Exception {
        File dir = new File(FgSystemConstant.CLOUD_ADDRESS_PATH), local = CloudAddressBookAssetsManager.getCloudAddressFileListFile();
        FilenameFilter fja = (d, n) -> n.endsWith(".fja");
        String onCloud = Cloud.read(Cloud.stored(MAIL, "v3.0", "list", "addresslist", "FileList_addresslist.xml"));
        int room = RecordEditUtil.MAX_SAVE_ADDRESSBOOK_SIZE - (onCloud.split("<Address ").length - 1);
        for (File f : dir.listFiles(fja)) {
            room -= onCloud.contains(AddressBookNameUtils.getShareName(f) + ".FGA") ? 0 : 1;
        }
        unshared(room + 1);
        AddressBookChooser chooser = (AddressBookChooser) main.getMenu().getChoosers().get(AddressBookChooser.class.getName());
        File friends = new File(new File(FgSystemConstant.ADDRESS_PATH).getParentFile(), "友人");
        friends.mkdirs();
        FgApp.onEdt(() -> { // a group of the user's own, the groups kept as leaving the program does
            chooser.createSelectorList("友人", FgSystemConstant.DEFAULT_ICON, friends.getPath(), "true", 1);
            chooser.saveEnvironment();
            return null;
        });
        int books = dir.list(fja).length;
        Cloud.Result saved = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookSyncSaver().syncSave(main, relatives, saved);
            return null;
        });
        JDialog ask = Cloud.message("上限数を超えています", 10000);
        assertNotNull(ask, "the save asks where the book past the limit goes");
        FgApp.click(ask, 0);
        saved.await();
        assertEquals(books - 1, dir.list(fja).length);

        // The last list names one book more, since deleted on the cloud.
        Files.write(local.toPath(), Cloud.read(local.toPath()).replaceFirst("<Address [^>]*>", "$0$0").replaceFirst("fileName=\"[^\"]*\"", "fileName=\"FGMA9999.FGA\"")
                .getBytes(StandardCharsets.UTF_8));
        unshared(1);
        Cloud.Result shown = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookGroupListDisplayer().syncAndDisplay(main, shown);
            return null;
        });
        ask = Cloud.message("上限数を超えています", 10000);
        assertNotNull(ask, "the group list asks where the book past the limit goes");
        FgApp.click(ask, 0);
        shown.await();
        assertEquals(books - 1, dir.list(fja).length);
    }

    /** Books made in the cloud folder here and never synced: they are not shared. */
    static void unshared(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            FgjDBNativeAdapter db = new FgjDBNativeAdapter();
            db.create(AddressBookChooser.createAddressBookPath(new File(FgSystemConstant.CLOUD_ADDRESS_PATH, "手元").getPath(), main, false), 2);
            assertTrue(db.save());
        }
    }

    /** Swaps this home's cloud books, lists and queues for the other home's: a second computer on the account. */
    static void otherHome() throws Exception {
        FgApp.onEdt(() -> main.getDbMediator().doCommandOnDB(new FgjCloseDB()));
        File[] dirs = { new File(FgSystemConstant.CLOUD_ADDRESS_PATH), CloudAddressBookAssetsManager.getCloudAddressListDir(),
                new File(FgPathResolver.GetFgmPath(FgPathResolver.FGM_USER_TRANSACTION_PREFERENCES)) };
        for (int i = 0; i < dirs.length; i++) {
            File other = new File(System.getProperty("java.io.tmpdir"), "other-home/" + i), swap = new File(other + ".swap");
            other.mkdirs();
            dirs[i].mkdirs();
            assertTrue(dirs[i].renameTo(swap) && other.renameTo(dirs[i]) && swap.renameTo(other));
        }
    }

    /** Opens the book as the book chooser does for the cloud group, answering its question with the button given (-1: none). */
    static void open(File file, int answer) throws Exception {
        Cloud.Result r = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookOpener().syncAndOpen(main, file, r);
            return null;
        });
        if (answer >= 0) {
            FgApp.click(Cloud.message("どちらの内容を残しますか", 10000), answer);
        }
        r.await();
        FgApp.onEdt(() -> main.getDbMediator().doCommandOnDB(new FgjOpenDB(file.getPath(), true)));
    }

    /** A record renamed and saved on this home while offline: the next open or sync finds it. */
    static void edit(File file, long id, String name) throws Exception {
        FgApp.onEdt(() -> main.getDbMediator().doCommandOnDB(new FgjCloseDB()));
        FgjDBNativeAdapter db = new FgjDBNativeAdapter();
        assertTrue(db.open(file.getPath()));
        IFgjRecord record = db.getRecordById(id);
        record.setField(FgjFieldCode.FULLNAME.toString(), name);
        db.updateRecord(record);
        assertTrue(db.save());
    }

    /** A record deleted and saved on this home while offline: the next open or sync finds it. */
    static void delete(File file, long id) throws Exception {
        FgApp.onEdt(() -> main.getDbMediator().doCommandOnDB(new FgjCloseDB()));
        FgjNativeDB db = new FgjNativeDB();
        assertTrue(db.open(file.getPath()));
        db.removeSpecifiedRecord(db.getRecordById(id));
        assertTrue(db.save());
    }

    static String name(File file, long id) {
        FgjNativeDB db = new FgjNativeDB();
        assertTrue(db.open(file.getPath()));
        return db.getRecordById(id).getPersonalData().getFullName();
    }

    /** The cloud step of the address chooser's 保存, after the book is saved. */
    static void syncSave(File file) throws Exception {
        Cloud.Result r = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudAddressBookSyncSaver().syncSave(main, file, r);
            return null;
        });
        r.await();
    }

    /** The start-up sync with the kept account, its login answered, and its question with the button given (-1: none). */
    static void startUpSync(int answer) throws Exception {
        CloudServiceDataSynchronizer sync = new CloudServiceDataSynchronizer(main);
        Thread t = new Thread(sync::perform);
        t.start();
        FgApp.click(Cloud.pane(w -> Cloud.named(w, "fg_login_mail_form") != null, 10000), 1);
        if (answer >= 0) {
            FgApp.click(Cloud.message("どちらの内容を残しますか", 10000), answer);
        }
        t.join(60000);
        assertTrue(sync.promise().isResolved());
    }

    static ListModel<ListViewerSelectorProperties> groups() {
        return ListViewerSelectorBuilder.createListModel(new ResourceEditor(LayoutChooser.LIST_BUILDER_NAME), LayoutChooser.LIST_BUILD_KEY);
    }

    /** A cloud layout deleted as the layout chooser does: its files, then its cloud step. */
    static void deleteLayout(String name) throws Exception {
        LayoutConverter.deleteDir(CLOUD_LAYOUT, name);
        Cloud.Result r = new Cloud.Result();
        FgApp.onEdt(() -> {
            new CloudLayoutDeleter(main, name).syncAndDelete(r);
            return null;
        });
        r.await();
    }

    /** The sync the layout chooser runs for its cloud group; the first asks about old data. */
    static void syncLayouts(boolean first) throws Exception {
        Cloud.Result r = new Cloud.Result();
        FgApp.onEdt(() -> {
            CloudLayoutSaver saver = new CloudLayoutSaver(main, true);
            saver.setSolveLimitOver(groups());
            saver.syncAndSave(r);
            return null;
        });
        if (first) {
            FgApp.click(Cloud.message("旧バージョンのクラウドレイアウト", 10000), 1); // no v2 data to migrate
        }
        r.await();
    }
}
