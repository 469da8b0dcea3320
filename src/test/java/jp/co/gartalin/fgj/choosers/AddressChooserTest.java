/*
 * UI tests of the address chooser on an open book, driven through the static helpers of
 * AddressSide. Records are browsed with the RecordSelector, the kana index bar and the list view,
 * and edited through the personal, family and office panels. Each change is checked against the
 * record counter text and against the card text that card returns for a named address area. The
 * zip lookup tests press the zip buttons and answer the error or pick dialogs with answer and
 * FgApp.click before done. After each test the open book is closed.
 */
package jp.co.gartalin.fgj.choosers;

import static jp.co.gartalin.fgj.choosers.AddressSide.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.RecordSelector;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressCommandBar;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressCommandBar2;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressFamilyDataPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressIndexBar;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressListPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressOfficeDataPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressPersonalDataPanel;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;

/** J18 and J19: the records of an open book in the address chooser, and the zip lookup. */
class AddressChooserTest {

    /**
     * Runs after every test so that the next test opens its book from a state with no book open.
     */
    @AfterEach
    void close() throws Exception {
        closeBook();
    }

    /** J18: pager, kana index, list view, new, duplicate, delete, family and office data; the card follows. */
    @Test
    void recordsAreBrowsedEditedAndShownOnTheCard() throws Exception {
        FgMain main = main();
        // Each argument is "name/reading". The records are shown in reading order: あおき, かとう, さとう.
        String book = book("閲覧", "佐藤 一郎/さとう", "青木 花子/あおき", "加藤 次郎/かとう");
        open(book);
        AddressChooser ac = chooser(AddressChooser.class);
        assertSame(ac, main.getMenu().getSelected());
        RecordSelector rs = FgApp.find(main, RecordSelector.class);
        assertEquals("青木 花子", name(ac));
        assertEquals("1 / 3", text(rs.getTxtRecordCount()));
        // The card puts the family name and the given name on separate lines.
        assertTrue(card("rightside_to_name").startsWith("青木\n花子\n"), card("rightside_to_name"));

        pressAndWait(rs.getBtnLast());
        assertEquals("佐藤 一郎", name(ac));
        // The scroll bar value is zero-based and the counter is one-based: value 1 shows the
        // second record, "2 / 3".
        edt(() -> { rs.getScrDatabase().setValue(1); return null; });
        assertEquals("加藤 次郎", name(ac));
        assertEquals("2 / 3", text(rs.getTxtRecordCount()));
        FgjAddressIndexBar index = FgApp.find(ac, FgjAddressIndexBar.class);
        // Each index button jumps to the first record whose reading starts in that kana row: さ
        // gives さとう, あ gives あおき.
        pressAndWait(index.getJTglBtnIndex_SA());
        assertEquals("佐藤 一郎", name(ac));
        pressAndWait(index.getJTglBtnIndex_A());
        assertEquals("青木 花子", name(ac));

        pressAndWait(viewButton(ac, "AtenaView2"));
        JTable list = FgApp.find(ac, FgjAddressListPanel.class).getTblList();
        assertEquals(3, edt(() -> list.getRowCount()));
        // Row 2 of the list is the third record in reading order, and selecting it moves the
        // chooser and the card to that record.
        edt(() -> { list.setRowSelectionInterval(2, 2); return null; });
        assertEquals("佐藤 一郎", name(ac));
        assertTrue(card("rightside_to_name").startsWith("佐藤\n一郎\n"));
        pressAndWait(viewButton(ac, "AtenaView1"));

        FgjAddressCommandBar bar = FgApp.find(ac, FgjAddressCommandBar.class);
        pressAndWait(bar.getBtnAddNew());
        // An unsaved new record shows "新" over the old count; once saved, it is appended as "4 /
        // 4".
        assertEquals("新 / 3", text(rs.getTxtRecordCount()));
        FgjAddressPersonalDataPanel person = FgApp.find(ac, FgjAddressPersonalDataPanel.class);
        setText(person.getTxtName(), "渡辺 健");
        setText(person.getTxtNameReading(), "わたなべ");
        FgjAddressFamilyDataPanel family = FgApp.find(ac, FgjAddressFamilyDataPanel.class);
        // The card's first zip field shows the zip's first digit in full width: "1000001" gives
        // "１".
        setText(family.getTxtZipCode(), "1000001");
        setText(family.getScpAddress2().getTextArea(), "千代田区千代田1-1");
        // A name in row 0 of the family table adds that member's given name as a line of its own
        // on the card.
        edt(() -> { family.getTblFamily().setValueAt("渡辺 恵", 0, 0); return null; });
        assertTrue(card("rightside_to_name").contains("渡辺\n健\n"), card("rightside_to_name"));
        assertTrue(card("rightside_to_name").contains("\n恵\n"), "the family member is on the card");
        assertEquals("１", card("rightside_to_zip1"));
        FgjAddressOfficeDataPanel office = FgApp.find(ac, FgjAddressOfficeDataPanel.class);
        setText(office.getTxtCompanyName(), "渡辺商店");
        setText(office.getTxtSection1(), "営業部");
        // Print type index 2 puts the company name and the section first on the card.
        edt(() -> { person.getCmbPrintType().setSelectedIndex(2); return null; });
        assertTrue(card("rightside_to_name").startsWith("渡辺商店\n営業部\n"), card("rightside_to_name"));
        pressAndWait(bar.getBtnSave());
        assertEquals("4 / 4", text(rs.getTxtRecordCount()));

        // Duplicate adds a copy of the saved record, making 5. The last record, the copy, is then
        // removed after confirming with button 0, and File menu item 4 saves the book.
        pressAndWait(bar.getBtnDuplicate());
        assertEquals(5, db().getRecordCount());
        pressAndWait(rs.getBtnLast());
        assertEquals("渡辺 健", name(ac));
        var t = press(FgApp.find(ac, FgjAddressCommandBar2.class).getBtnRemove());
        answer(0);
        done(t);
        done(menu(main.macMenu.getFileItem4()));

        FgjDBNativeAdapter saved = new FgjDBNativeAdapter();
        assertTrue(saved.open(new File(GROUP, book + ".fja").getPath()));
        assertEquals(4, saved.getRecordCount());
        // The file is reopened apart from the UI. Index 3 is zero-based, the fourth record: the
        // new one, appended after the three others.
        IFgjRecord r = saved.getRecord(3);
        assertEquals("渡辺 健", r.getField(FgjFieldCode.FULLNAME.toString()));
        assertEquals("千代田区千代田1-1", r.getField(FgjFieldCode.FAMILY_ADDRESS.toString()));
        assertEquals("渡辺商店", r.getField(FgjFieldCode.OFFICE_COMPANYNAME.toString()));
        // The print type is stored as the integer 2. The family members are a list of maps keyed
        // by the field code names.
        assertEquals(2, r.getField(FgjFieldCode.PRINTTYPE.toString()));
        assertEquals("渡辺 恵", ((java.util.Map<?, ?>) ((java.util.List<?>) r.getField(FgjFieldCode.FAMILY_MEMBERS.toString())).get(0))
                .get(FgjFieldCode.FULLNAME.toString()));
    }

    /** J19: the zip buttons fill zip, prefecture and address from the dictionary, both ways, with a pick dialog for several hits. */
    @Test
    void zipCodeAndAddressAreLookedUpInTheDictionary() throws Exception {
        open(book("郵便", "山本 三郎/やまもと"));
        AddressChooser ac = chooser(AddressChooser.class);
        FgjAddressFamilyDataPanel family = FgApp.find(ac, FgjAddressFamilyDataPanel.class);
        JTextField prefecture = (JTextField) family.getCmbPrefecture().getEditor().getEditorComponent();
        // Print type index 1 is set so that the card's address area shows the family address the
        // lookup edits, as the card assertions below expect.
        edt(() -> { FgApp.find(ac, FgjAddressPersonalDataPanel.class).getCmbPrintType().setSelectedIndex(1); return null; });

        // With both zip and address given, the lookup fills only the prefecture and keeps the
        // address typed; the card joins the two.
        setText(family.getTxtZipCode(), "1000005");
        setText(family.getScpAddress2().getTextArea(), "千代田区丸の内2-2");
        pressAndWait(family.getBtnZipCode());
        assertEquals("東京都", text(prefecture));
        assertEquals("千代田区丸の内2-2", text(family.getScpAddress2().getTextArea()), "the address typed is kept");
        assertEquals("東京都千代田区丸の内2-2", card("rightside_to_address"));

        // With no zip and an address, the lookup fills zip 1600023, and the card's second zip
        // field shows its second digit "６" in full width.
        setText(family.getTxtZipCode(), "");
        setText(family.getScpAddress2().getTextArea(), "新宿区西新宿");
        pressAndWait(family.getBtnZipCode());
        assertEquals("1600023", text(family.getTxtZipCode()));
        assertEquals("新宿区西新宿", text(family.getScpAddress2().getTextArea()));
        assertEquals("６", card("rightside_to_zip2"));

        // A cleared prefecture and address with the partial zip "600" give three hits in a pick
        // dialog. The row is chosen by its full address in column 1.
        setText(prefecture, "(なし)");
        setText(family.getScpAddress2().getTextArea(), "");
        setText(family.getTxtZipCode(), "600");
        var t = press(family.getBtnZipCode());
        javax.swing.JDialog pick = dialog();
        JTable hits = FgApp.find(pick, JTable.class);
        assertEquals(3, edt(() -> hits.getRowCount()));
        edt(() -> {
            for (int i = 0; i < hits.getRowCount(); i++) {
                if ("京都府京都市下京区東塩小路町".equals(hits.getValueAt(i, 1))) {
                    hits.setRowSelectionInterval(i, i);
                }
            }
            return null;
        });
        // Button 0 confirms the chosen row, which is split into zip 6008216, the prefecture and
        // the rest of the address.
        FgApp.click(pick, 0);
        done(t);
        assertEquals("6008216", text(family.getTxtZipCode()));
        assertEquals("京都府", text(prefecture));
        assertEquals("京都市下京区東塩小路町", text(family.getScpAddress2().getTextArea()));

        FgjAddressOfficeDataPanel office = FgApp.find(ac, FgjAddressOfficeDataPanel.class);
        // The office zip is typed with a hyphen and stored as seven digits, and a corporate row
        // also fills the company name.
        setText(office.getTxtZipCode(), "100-8799");
        pressAndWait(office.getBtnZipCode());
        assertEquals("1008799", text(office.getTxtZipCode()));
        assertEquals("千代田区丸の内１丁目９－２", text(office.getScpAddress2().getTextArea()));
        assertEquals("サンプル商事　株式会社", text(office.getTxtCompanyName()), "a corporate row names the company");
    }

    /** No hit shows the error and changes nothing; cancelling the pick dialog changes nothing. */
    @Test
    void zipLookupWithoutHitOrPickChangesNothing() throws Exception {
        open(book("郵便なし", "森 四郎/もり"));
        AddressChooser ac = chooser(AddressChooser.class);
        FgjAddressFamilyDataPanel family = FgApp.find(ac, FgjAddressFamilyDataPanel.class);
        // A zip with no hit shows the error, and both the zip and the address stay as typed.
        setText(family.getTxtZipCode(), "9999999");
        setText(family.getScpAddress2().getTextArea(), "どこか1-1");
        var t = press(family.getBtnZipCode());
        assertTrue(answer(0).contains("郵便番号辞書に該当するデータがありません"));
        done(t);
        assertEquals("9999999", text(family.getTxtZipCode()));
        assertEquals("どこか1-1", text(family.getScpAddress2().getTextArea()));

        // An address with no zip gives two hits. Button 1 closes the pick dialog, and the fields
        // keep their values.
        setText(family.getScpAddress2().getTextArea(), "祇園町");
        setText(family.getTxtZipCode(), "");
        t = press(family.getBtnZipCode());
        javax.swing.JDialog pick = dialog();
        assertEquals(2, edt(() -> FgApp.find(pick, JTable.class).getRowCount()));
        FgApp.click(pick, 1);
        done(t);
        assertEquals("", text(family.getTxtZipCode()));
        assertEquals("祇園町", text(family.getScpAddress2().getTextArea()));
    }

    /**
     * Returns the adapter of the book the main window has open, so counts include unsaved changes.
     */
    static jp.co.gartalin.fgj.db.IFgjDB db() throws Exception {
        return main().getDbMediator().getDatabaseAdapter();
    }

    /** The card / list view toggle whose icon is named so. */
    static AbstractButton viewButton(AddressChooser ac, String icon) throws Exception {
        // The icons are searched on the event thread. String.valueOf turns a null description into
        // "null" instead of throwing, and orElseThrow fails the test when no toggle matches.
        return edt(() -> all(ac, JToggleButton.class).stream().filter(b -> b.getIcon() instanceof ImageIcon
                && String.valueOf(((ImageIcon) b.getIcon()).getDescription()).contains(icon)).findFirst().orElseThrow());
    }
}
