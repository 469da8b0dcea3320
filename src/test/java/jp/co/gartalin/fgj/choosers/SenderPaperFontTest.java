/*
 * Tests the sender, paper and font choosers of the address side against a running app, with most
 * steps done by helpers imported from AddressSide. Before any test, the material folder is copied
 * to a temporary folder, a landscape copy of the postcard paper is added to the copy, and
 * fgj.material is pointed at it; after each test the open book is closed. The sender test checks
 * both the card and the sender.fja file reread from disk, the paper test the canvas size, and the
 * font test the font of each card area, also after reloading a template.
 */
package jp.co.gartalin.fgj.choosers;

import static jp.co.gartalin.fgj.choosers.AddressSide.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressPersonalDataPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjSenderFamilyDataPanel;
import jp.co.gartalin.fgj.choosers.parts.address.FgjSenderIndexBar;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.util.FgPathResolver;

/** J20 senders, J21 paper, J22 area fonts: the choosers of the address side beside the records. */
class SenderPaperFontTest {

    /**
     * The material folder of this run holds a second paper of one's own: the postcard template
     * laid landscape (148 x 100 mm), so that picking a paper has something to change.
     */
    @BeforeAll
    static void secondPaper() throws Exception {
        // Resolved against the working directory, so the tests must run from a folder beside
        // material.
        Path src = Paths.get("../material").toAbsolutePath().normalize();
        Path copy = Files.createTempDirectory("material");
        FgApp.copy(src, copy);
        Path paper = copy.resolve("paper");
        String xml;
        try (ZipFile zip = new ZipFile(paper.resolve("0001.はがき.c/0001.はがき.c.fjl").toFile())) {
            xml = new String(zip.getInputStream(zip.getEntry("layout.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        // The search text must match layout.xml exactly; if it does not, the copy stays portrait
        // and only the later size assertions reveal it.
        xml = xml.replace("width=\"100.0\" widthUnit=\"mm\" height=\"148.0\" heightUnit=\"mm\" direction=\"Portrait\"",
                "width=\"148.0\" widthUnit=\"mm\" height=\"100.0\" heightUnit=\"mm\" direction=\"Landscape\"");
        Files.createDirectories(paper.resolve("0002.横はがき.c"));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(paper.resolve("0002.横はがき.c/0002.横はがき.c.fjl").toFile()))) {
            out.putNextEntry(new ZipEntry("layout.xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // The paper list also needs a picture beside each paper, so the portrait one is reused.
        Files.copy(paper.resolve("0001.はがき.c.png"), paper.resolve("0002.横はがき.c.png"));
        // Set only after the copy is complete, so the app reads the folder with both papers.
        System.setProperty("fgj.material", copy.toString());
    }

    @AfterEach
    void close() throws Exception {
        // Closing the book after every test lets the next one open its own book fresh.
        closeBook();
    }

    /** J20: five senders kept in sender.fja, edited and deleted, shown on the card; each record picks its sender. */
    @Test
    void sendersAreKeptEditedDeletedAndShownOnTheCard() throws Exception {
        FgMain main = main();
        open(book("差出人", "宛先 太郎/あてさき"));
        toolbar("LoadSenderChooser");
        SenderChooser sc = chooser(SenderChooser.class);
        FgjSenderIndexBar slots = FgApp.find(sc, FgjSenderIndexBar.class);
        FgjSenderFamilyDataPanel sender = FgApp.find(sc, FgjSenderFamilyDataPanel.class);
        setText(sender.getTxtSenderName(), "差出 一郎");
        setText((JTextField) sender.getCmbPrefecture().getEditor().getEditorComponent(), "東京都");
        setText(sender.getScpAddress2().getTextArea(), "千代田区千代田1-1");
        setText(sender.getTxtZipCode(), "1000001");
        // The card breaks the sender name onto separate lines at the space and after the name.
        assertTrue(card("rightside_from_name").startsWith("差出\n一郎\n"), card("rightside_from_name"));
        assertEquals("東京都千代田区千代田1-1", card("rightside_from_address"));

        pressAndWait(slots.getJTglBtnIndex_2());
        // Slot 2 starts empty, so its name field is blank.
        assertEquals("", text(sender.getTxtSenderName()));
        setText(sender.getTxtSenderName(), "差出 二郎");
        pressAndWait(slots.getJTglBtnIndex_1());
        assertEquals("差出 一郎", text(sender.getTxtSenderName()));
        toolbar("LoadAddressChooser");

        File file = new File(FgPathResolver.GetFgmPath("FGM_USERDATA_ROOT") + "Address", "sender.fja");
        FgjDBNativeAdapter kept = new FgjDBNativeAdapter();
        assertTrue(kept.open(file.getPath()));
        // The file holds five records, one per slot, even when only two slots have been filled.
        assertEquals(5, kept.getRecordCount());
        assertEquals("差出 一郎", kept.getRecord(0).getField(FgjFieldCode.FULLNAME.toString()));
        assertEquals("1000001", kept.getRecord(0).getField(FgjFieldCode.FAMILY_ZIPCODE.toString()));
        assertEquals("差出 二郎", kept.getRecord(1).getField(FgjFieldCode.FULLNAME.toString()));

        AddressChooser ac = chooser(AddressChooser.class);
        JComboBox<?> senderOfRecord = FgApp.find(ac, FgjAddressPersonalDataPanel.class).getCmbSenderType();
        // Index 2 of the record's sender combo is slot 2 (二郎) and index 1 is slot 1 (一郎), as the
        // card checks show.
        edt(() -> { senderOfRecord.setSelectedIndex(2); return null; });
        assertTrue(card("rightside_from_name").startsWith("差出\n二郎\n"), "the record's sender is on the card");
        // Saving again must not overwrite slot 1 with the record's choice of slot 2.
        edt(() -> { sc.saveEnvironment(); return null; }); // as leaving the program does
        kept = new FgjDBNativeAdapter();
        assertTrue(kept.open(file.getPath()));
        assertEquals("差出 一郎", kept.getRecord(0).getField(FgjFieldCode.FULLNAME.toString()), "slot 1 keeps its sender");
        edt(() -> { senderOfRecord.setSelectedIndex(1); return null; });
        assertTrue(card("rightside_from_name").startsWith("差出\n一郎\n"));

        toolbar("LoadSenderChooser");
        pressAndWait(slots.getJTglBtnIndex_2());
        var t = press(all(sc, javax.swing.JButton.class).stream()
                .filter(b -> "選択中の差出人データを削除します。".equals(b.getToolTipText())).findFirst().orElseThrow());
        // Answers the delete confirmation with its first button before waiting for the press to
        // finish.
        answer(0);
        done(t);
        assertEquals("", text(sender.getTxtSenderName()));
        toolbar("LoadAddressChooser");
        kept = new FgjDBNativeAdapter();
        assertTrue(kept.open(file.getPath()));
        // Deleting clears the slot's name, but the record stays in place and keeps a reading, so
        // the other slots keep their positions.
        assertEquals("", kept.getRecord(1).getField(FgjFieldCode.FULLNAME.toString()));
        assertEquals("か", kept.getRecord(1).getField(FgjFieldCode.FULLNAMEREADING.toString()), "the slot stays");
        assertEquals("差出 一郎", kept.getRecord(0).getField(FgjFieldCode.FULLNAME.toString()));
    }

    /** J21: picking a paper changes the address side's paper size and template, with the record on it. */
    @Test
    void pickingAPaperChangesThePaperAndTemplate() throws Exception {
        open(book("用紙", "用紙 三郎/ようし"));
        toolbar("LoadPaperChooser");
        PaperChooser pc = chooser(PaperChooser.class);
        ListViewer papers = FgApp.find(pc, ListViewer.class);
        FgCanvas canvas = FgApp.find(main(), FgCanvas.class);
        // Two papers: the original postcard and the landscape copy added before the tests.
        assertEquals(2, edt(() -> papers.getModel().getSize()));
        // Canvas sizes are in hundredths of a millimetre: 10000 is the 100 mm portrait width,
        // 14800 the 148 mm landscape width.
        assertEquals(10000, (int) canvas.getFgPaperWidth());

        done(clickCell(papers, 1, 1));
        assertEquals(14800, (int) canvas.getFgPaperWidth());
        assertEquals(10000, (int) canvas.getFgPaperHeight());
        assertEquals("横はがき", pc.getTemplateName());
        assertTrue(card("rightside_to_name").startsWith("用紙\n三郎\n"), "the record is on the new template");

        // Picking row 0 returns to the portrait postcard, which swaps width and height back.
        done(clickCell(papers, 0, 1));
        assertEquals(10000, (int) canvas.getFgPaperWidth());
        assertEquals(14800, (int) canvas.getFgPaperHeight());
    }

    /** J22: the fonts of the zip, receiver, sender and other areas change on the card and are kept when the template is reloaded. */
    @Test
    void areaFontsChangeOnTheCardAndAreKept() throws Exception {
        open(book("書体", "書体 四郎/しょたい"));
        toolbar("LoadFontChooser");
        FontChooser fc = chooser(FontChooser.class);
        @SuppressWarnings("unchecked")
        JList<String> fonts = FgApp.find(fc, JList.class);
        // Each row holds the tooltip prefix of the area's toggle button, the list entry to pick,
        // the card area to check and the font name expected there.
        String[][] areas = { { "郵便番号", "IPA明朝", "rightside_to_zip1", "IPAMincho" },
                { "宛て名", "IPA Pゴシック", "rightside_to_name", "IPAPGothic" },
                { "差出人", "IPAゴシック", "rightside_from_name", "IPAGothic" },
                { "その他", "IPA P明朝", "rightside_from_info", "IPAPMincho" } };
        for (String[] a : areas) {
            pressAndWait(all(fc, JToggleButton.class).stream()
                    .filter(b -> b.getToolTipText().startsWith(a[0])).findFirst().orElseThrow());
            done(clickCell(fonts, indexOf(fonts, a[1]), 1));
            assertEquals(a[3], font(a[2]), a[0]);
        }
        // No button is pressed for the address area, yet it ends with the font picked for the
        // receiver.
        assertEquals("IPAPGothic", font("rightside_to_address"));
        toolbar("LoadAddressChooser");

        toolbar("LoadPaperChooser");
        // Loading the landscape template again must keep every area font picked above.
        done(clickCell(FgApp.find(chooser(PaperChooser.class), ListViewer.class), 1, 1));
        for (String[] a : areas) {
            assertEquals(a[3], font(a[2]), "kept: " + a[0]);
        }
        assertTrue(card("rightside_to_name").startsWith("書体\n四郎\n"));
        // The portrait paper is restored after the check.
        done(clickCell(FgApp.find(chooser(PaperChooser.class), ListViewer.class), 0, 1));
    }

    static int indexOf(JList<String> list, String value) throws Exception {
        return edt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (value.equals(list.getModel().getElementAt(i))) {
                    return i;
                }
            }
            // Returns -1 when the value is not in the list.
            return -1;
        });
    }

    /** The font name of the card's area of that name. */
    static String font(String area) throws Exception {
        // Returns the logical font name of the card area's font.
        return edt(() -> area(area).getFont().getName());
    }
}
