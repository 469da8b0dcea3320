/*
 * UI tests of the address book chooser for the books in GROUP, driven through the static helpers
 * of AddressSide. An action that opens a modal dialog is started with press or menu, which returns
 * a handle. The dialog is then answered with input, answer, pick or chooseFile, and the handle is
 * passed to done; pressAndWait is used where no dialog follows. The tests check results both in
 * the chooser (the opened book name and the list names) and in the files in GROUP (the .fja book
 * and the .gif icon). After each test the open book is closed, so the next test starts from no
 * open book.
 */
package jp.co.gartalin.fgj.choosers;

import static jp.co.gartalin.fgj.choosers.AddressSide.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressCommandBar;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressFamilyDataPanel;

/** J15 and J17: address books in the user group, reached from the front toolbar and the File menu. */
class AddressBookChooserTest {

    /**
     * Runs after every test, including failed ones, so that a book left open does not change how
     * the next test's dialogs go.
     */
    @AfterEach
    void close() throws Exception {
        closeBook();
    }

    /** J15: new (file on first save), save, close, open by double click / button / File menu, save as, rename, delete. */
    @Test
    void addressBooksAreCreatedSavedClosedOpenedCopiedRenamedAndDeleted() throws Exception {
        FgMain main = main();
        toolbar("LoadAddressBookChooser");
        AddressBookChooser abc = chooser(AddressBookChooser.class);
        AddressChooser ac = chooser(AddressChooser.class);

        // A new book is only named at first; its .fja is written on the first save, and the
        // chooser switches to the address chooser.
        var t = press(abc.getBtnNew());
        input("友人");
        done(t);
        assertSame(ac, main.getMenu().getSelected());
        String book = abc.getOpenedLstImageName();
        assertFalse(new File(GROUP, book + ".fja").exists(), "the file is written on the first save");

        setName(ac, "山田太郎");
        pressAndWait(FgApp.find(ac, FgjAddressCommandBar.class).getBtnSave());
        assertTrue(new File(GROUP, book + ".fja").isFile());
        assertTrue(new File(GROUP, book + ".gif").isFile(), "the book shows in the list by its icon");

        // File menu item 3 closes the open book, which leaves the opened name null.
        done(menu(main.macMenu.getFileItem3()));
        assertNull(abc.getOpenedLstImageName());
        toolbar("LoadAddressBookChooser");
        // A click count of 2 on the book's cell opens it, like a double click.
        done(clickCell(abc.getLstImage(), index(abc, book), 2));
        assertSame(ac, main.getMenu().getSelected());
        assertEquals("山田太郎", name(ac));

        setName(ac, "山田花子");
        toolbar("LoadAddressBookChooser");
        // Closing an edited book asks whether to save it. Pressing button 0 saves the edit, which
        // is why the book opened next shows the new name.
        t = press(abc.getBtnClose());
        assertTrue(answer(0).contains("保存しますか"));
        done(t);
        assertNull(abc.getOpenedLstImageName());

        select(abc, book);
        // The Open button shows a popup, and pick chooses its "開く" item.
        pressAndWait(abc.getBtnOpen());
        done(pick("開く"));
        assertEquals("山田花子", name(ac));
        assertEquals(book, abc.getOpenedLstImageName());

        toolbar("LoadAddressBookChooser");
        pressAndWait(abc.getBtnSave());
        // Saving as new writes a copy under the name typed. The copy is found by prefix, since the
        // listed name is not assumed to equal the input, and the book is closed afterwards.
        t = pick("新規保存");
        input("友人の控え");
        done(t);
        String copy = names(abc).stream().filter(n -> n.startsWith("友人の控え")).findFirst().orElseThrow();
        assertNull(abc.getOpenedLstImageName(), "the book is closed after saving as new");

        select(abc, copy);
        // File menu item 5 renames the selected book. The old .fja is gone, and the new name is
        // again found by prefix.
        t = menu(main.macMenu.getFileItem5());
        input("旧友");
        done(t);
        assertFalse(new File(GROUP, copy + ".fja").exists());
        String renamed = names(abc).stream().filter(n -> n.startsWith("旧友")).findFirst().orElseThrow();
        select(abc, renamed);
        // File menu item 1 opens the selected book; the renamed copy still holds the saved record.
        done(menu(main.macMenu.getFileItem1()));
        assertEquals("山田花子", name(ac));
        done(menu(main.macMenu.getFileItem3()));

        toolbar("LoadAddressBookChooser");
        select(abc, renamed);
        // Deleting after confirming with button 0 removes both the .fja and the .gif, and the name
        // leaves the list.
        t = press(abc.getBtnDelete());
        answer(0);
        done(t);
        assertFalse(new File(GROUP, renamed + ".fja").exists());
        assertFalse(new File(GROUP, renamed + ".gif").exists());
        assertFalse(names(abc).contains(renamed));
    }

    /** J17: a book backed up to a chosen .fja (File menu) comes back into the group (save popup, context menu). */
    @Test
    void backupIsRestoredIntoTheGroup(@TempDir File dir) throws Exception {
        FgMain main = main();
        toolbar("LoadAddressBookChooser");
        AddressBookChooser abc = chooser(AddressBookChooser.class);
        // book creates a book in GROUP with the records given and returns its listed name; this
        // one has two records, which the last assertion counts.
        String book = book("控え元", "佐藤一郎", "鈴木次郎");
        select(abc, book);

        // File menu item 6 backs up the selected book. The name chosen has no extension, the
        // backup is written as backup.fja, and it must be byte for byte the group file.
        var t = menu(main.macMenu.getFileItem6());
        chooseFile(new File(dir, "backup"), null);
        assertTrue(answer(0).contains("バックアップが完了"));
        done(t);
        File backup = new File(dir, "backup.fja");
        assertArrayEquals(Files.readAllBytes(new File(GROUP, book + ".fja").toPath()), Files.readAllBytes(backup.toPath()));

        select(abc, book);
        pressAndWait(abc.getBtnSave());
        // Restoring from the save popup adds the backup to the group under the backup file's name,
        // with a new icon.
        t = pick("バックアップした住所録を戻す");
        chooseFile(backup, null);
        done(t);
        assertTrue(names(abc).contains("backup"), "the restored book is listed with its icon");
        assertTrue(new File(GROUP, "backup.gif").isFile());

        // The same restore from the context menu clashes with "backup" and gets "backup.FGMA0000"
        // instead of replacing it.
        rightClickCell(abc.getLstImage(), index(abc, book));
        t = pick("バックアップした住所録を戻す");
        chooseFile(backup, null);
        done(t);
        assertTrue(names(abc).contains("backup.FGMA0000"), "a clash gets a numbered name");

        select(abc, "backup.FGMA0000");
        done(menu(main.macMenu.getFileItem1()));
        // The restored book opens with both records of the original.
        assertEquals(2, main.getDbMediator().getDatabaseAdapter().getRecordCount());
    }

    /** A book in the old single-file form (address1 + URL-encoded address2) opens with its address decoded once. */
    @Test
    void oldFormatBookOpensWithItsAddress() throws Exception {
        String book = book("旧形式", "大野 八郎/おおの");
        File fja = new File(GROUP, book + ".fja");
        String xml;
        // Reads the XML the program wrote, from the entry addressbook_001.xml in the book's zip.
        try (ZipFile zip = new ZipFile(fja)) {
            xml = new String(zip.getInputStream(zip.getEntry("addressbook_001.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        // Replaces the empty addressOther attribute with address1 and a URL-encoded address2.
        // Decoded once, "1-2%2B3+100%25" becomes "1-2+3 100%": %2B gives "+", "+" gives a space,
        // %25 gives "%".
        xml = xml.replaceFirst("addressOther=\"\"", "address1=\"千代田区\" address2=\"1-2%2B3+100%25\"");
        // FileOutputStream truncates the .fja, so the rewritten zip holds only the single entry
        // addressbook.xml, the old single-file form.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fja))) {
            out.putNextEntry(new ZipEntry("addressbook.xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        open(book);
        AddressChooser ac = chooser(AddressChooser.class);
        assertEquals("大野 八郎", name(ac));
        // The address area shows address1 followed by address2 decoded once. Decoding twice would
        // turn the "+" into a space and fail on the bare "100%".
        assertEquals("千代田区1-2+3 100%", text(FgApp.find(ac, FgjAddressFamilyDataPanel.class).getScpAddress2().getTextArea()));
    }

    /** Deleting another book from the context menu leaves the open book open and unsaved. */
    @Test
    void deletingAnotherBookKeepsTheOpenOne() throws Exception {
        FgMain main = main();
        toolbar("LoadAddressBookChooser");
        AddressBookChooser abc = chooser(AddressBookChooser.class);
        String open = book("開いている", "田中");
        String other = book("消す", "中村");
        done(clickCell(abc.getLstImage(), index(abc, open), 2));
        // The time is taken after opening and before the edit, so an unchanged time proves that
        // deleting the other book did not save the open one.
        long saved = new File(GROUP, open + ".fja").lastModified();
        setName(chooser(AddressChooser.class), "田中 改");

        toolbar("LoadAddressBookChooser");
        // A right click on the other book's cell opens the context menu, whose "削除" item deletes
        // that book.
        rightClickCell(abc.getLstImage(), index(abc, other));
        var t = pick("削除");
        answer(0);
        done(t);
        assertFalse(new File(GROUP, other + ".fja").exists());
        assertEquals(open, abc.getOpenedLstImageName());
        assertTrue(main.getDbMediator().getDatabaseAdapter().isOpened());
        assertEquals(saved, new File(GROUP, open + ".fja").lastModified(), "the open book is not saved");
    }

    /** Closing an edited book asks: Cancel keeps it open with the edit, No closes it without saving. */
    @Test
    void closingAnEditedBookAsks() throws Exception {
        FgMain main = main();
        toolbar("LoadAddressBookChooser");
        AddressBookChooser abc = chooser(AddressBookChooser.class);
        AddressChooser ac = chooser(AddressChooser.class);
        String book = book("閉じる", "小林");
        done(clickCell(abc.getLstImage(), index(abc, book), 2));
        setName(ac, "小林 改");

        var t = menu(main.macMenu.getFileItem3());
        // Button 2 of the close prompt, whose message names the book, keeps the book open with its
        // unsaved edit.
        assertTrue(answer(2).contains(book));
        done(t);
        assertEquals(book, abc.getOpenedLstImageName());
        assertEquals("小林 改", name(ac));

        t = menu(main.macMenu.getFileItem3());
        // Button 1 closes the book without saving. The database adapter is no longer opened, and
        // reopening shows the name as first saved.
        answer(1);
        done(t);
        assertNull(abc.getOpenedLstImageName());
        assertFalse(main.getDbMediator().getDatabaseAdapter().isOpened());
        select(abc, book);
        done(menu(main.macMenu.getFileItem1()));
        assertEquals("小林", name(ac));
    }
}
