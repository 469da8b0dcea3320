/*
 * Drives the print chooser through the running app: books built in code are opened as a user
 * would, the print panel's range combo, table and check-all popup are worked, and the print types
 * stored in the records are checked. Past the trial refusal, page images are built the way the
 * print controllers build them. Their size, resolution and correction shifts are measured pixel by
 * pixel, and they are printed through the print dialog to a PostScript file service registered by
 * FilePrinters. Many steps reach private fields and methods of PrintChooser by reflection, so
 * renaming those members breaks these tests.
 */
package jp.co.gartalin.fgj.choosers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.db.FgjNativeDB;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.command.FgjGetDB;
import jp.co.gartalin.fgj.db.command.FgjSenderChange;
import jp.co.gartalin.fgj.db.command.FgjSenderGetRecord;
import jp.co.gartalin.fgj.db.command.FgjSenderUpdateRecord;
import jp.co.gartalin.fgj.db.dataset.FgjFamilyGroup;
import jp.co.gartalin.fgj.db.dataset.FgjOfficeGroup;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.gui.parts.FgjPrintingAddressListTable;
import jp.co.gartalin.fgj.layout.RightSideAddressDataFactory;
import jp.co.gartalin.fgj.print.PrintProgressSpinnerDialog;
import jp.co.gartalin.fgj.print.PrinterUtil;

/**
 * J23 print panel and J24 address / design side printing. Printing itself is behind the trial check:
 * the tests of the pages run what FrontPrintController / RearPrintController do after their check.
 */
class PrintChooserTest {

    /**
     * Compared verbatim with the message of the error dialog, so it must match the chooser's text
     * character for character.
     */
    static final String TRIAL = "体験版のため、印刷できません。";

    /** J23: range combo, per-record print choice saved to the records, check all / uncheck all. */
    @Test
    void printPanelRangeChoiceAndCheckAll() throws Exception {
        FgMain main = FgApp.start();
        // Print types 1, 2, 0 in reading order give 佐藤 (2, office), 鈴木 (0, none) and 山田 (1, home),
        // which is what the first table assertions rely on.
        openBook(main, "印刷指定", record("山田太郎", "やまだ", 1), record("佐藤花子", "さとう", 2), record("鈴木一郎", "すずき", 0));
        PrintChooser pc = openPrintChooser(main, "LoadPrintChooserFront");
        JTable table = FgApp.find(pc, FgjPrintingAddressListTable.class);
        assertEquals(3, table.getRowCount());
        // the table is sorted by reading: さとう, すずき, やまだ
        assertEquals("佐藤花子", table.getValueAt(0, 2));
        // Column 0 is the home tick, column 1 the office tick and column 2 the name: 佐藤's type 2
        // ticks only column 1, and 山田's type 1 ticks column 0 of row 2.
        assertEquals(Boolean.TRUE, table.getValueAt(0, 1));
        assertEquals(Boolean.TRUE, table.getValueAt(2, 0));

        // the range tab opens only for "as designated"
        Component rangeTab = SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, table.getParent().getParent());
        click(underTabs(pc).get(1), MouseEvent.BUTTON1);
        // With the combo still at its default choice, clicking the range tab leaves the table
        // hidden.
        assertFalse(rangeTab.isVisible());
        JComboBox<?> range = (JComboBox<?>) field(pc, "printRangeComboBox");
        FgApp.onEdt(() -> {
            // Index 3 is the choice that lets the range tab open; frontPages treats range 3 the
            // same way, as printing by each record's own type.
            range.setSelectedIndex(3);
            return null;
        });
        click(underTabs(pc).get(1), MouseEvent.BUTTON1);
        assertTrue(rangeTab.isVisible());

        // a ticked box is written to the record's print type (0 none, 1 home, 2 office, 3 both)
        FgApp.onEdt(() -> {
            // Row 0 (佐藤, type 2) gains home, so 2 | 1 = 3; row 1 (鈴木, type 0) gains office, so 0 |
            // 2 = 2; 山田 stays at 1.
            table.setValueAt(Boolean.TRUE, 0, 0);
            table.setValueAt(Boolean.TRUE, 1, 1);
            return null;
        });
        // printTypes lists the records in the same reading order as the table rows, so index i
        // matches row i.
        assertArrayEquals(new int[] { 3, 2, 1 }, printTypes(main));

        // right click: check all home, then uncheck all office
        popupItem(table, "自宅 全選択").doClick();
        // Setting the home bit on every record: 3 stays 3, 2 becomes 3, 1 stays 1.
        assertArrayEquals(new int[] { 3, 3, 1 }, printTypes(main));
        popupItem(table, "会社 全選択解除").doClick();
        // Clearing the office bit on every record: 3 becomes 1, 3 becomes 1, 1 stays 1.
        assertArrayEquals(new int[] { 1, 1, 1 }, printTypes(main));
        // The table is redrawn from the records, so the office tick of row 1 is gone as well.
        assertEquals(Boolean.FALSE, table.getValueAt(1, 1));
    }

    /** The trial check refuses address side and design side printing before anything is built. */
    @Test
    void trialRefusesAddressAndDesignPrinting() throws Exception {
        FgMain main = FgApp.start();
        openBook(main, "体験版", record("山田太郎", "やまだ", 1));
        PrintChooser pc = openPrintChooser(main, "LoadPrintChooserFront");
        assertEquals(TRIAL, pressAndGetError((JButton) field(pc, "printButton1")));
        // The refusal must come from the design side button too, so the rear layer is made current
        // before the rear chooser is loaded.
        action(main, "ChangeLayerRear");
        openPrintChooser(main, "LoadPrintChooserRear");
        assertEquals(TRIAL, pressAndGetError((JButton) field(pc, "printButton3")));
        // Restores the front layer so later tests start on the address side.
        action(main, "ChangeLayerFront");
    }

    /**
     * J24 address side: past the check, one 300 dpi postcard page per record of the chosen range
     * with the address and the sender, the position corrections applied, printed through the print
     * dialog.
     */
    @Test
    void addressSidePagesPrintWithCorrections() throws Exception {
        FgMain main = FgApp.start();
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        openBook(main, "宛名", record("山田太郎", "やまだ", 1), record("佐藤花子", "さとう", 3), record("鈴木一郎", "すずき", 0));
        FgApp.onEdt(() -> {
            // Sender slot 0 is filled because every record from record() has sender type 1, and
            // frontPages selects sender type minus 1 before drawing.
            IFgjRecord sender = (IFgjRecord) main.getDbMediator().doCommandOnDB(new FgjSenderGetRecord(0)).getResult();
            sender.setField("fullname", "差出人名");
            sender.setField("family_zipcode", "1500001");
            sender.setField("family_prefecture", "東京都");
            sender.setField("family_addressOther", "渋谷区神宮前1-1");
            main.getDbMediator().doCommandOnDB(new FgjSenderUpdateRecord(sender));
            return null;
        });
        PrintChooser pc = openPrintChooser(main, "LoadPrintChooserFront");
        FgApp.onEdt(() -> {
            ((JComboBox<?>) field(pc, "printRangeComboBox")).setSelectedIndex(3);
            return null;
        });

        // as designated, in reading order: 佐藤 home and office, 鈴木 none, 山田 home
        List<File> pages = frontPages(main, pc, canvas, 3);
        assertEquals(3, pages.size());
        for (File page : pages) {
            BufferedImage image = ImageIO.read(page);
            // 100 mm at 300 dpi is 100 / 25.4 × 300 ≈ 1181 px, and 148 mm gives ≈ 1748 px.
            assertEquals(1181, image.getWidth());
            assertEquals(1748, image.getHeight());
            // 300 dots per inch over 0.0254 m per inch is ≈ 11811 px per metre, written in the PNG
            // pHYs chunk.
            assertEquals(11811, pixelsPerMetre(page));
        }
        BufferedImage home = ImageIO.read(pages.get(0));
        BufferedImage office = ImageIO.read(pages.get(1));
        // Called for its assertion: the home and office pages of 佐藤 must differ somewhere.
        diff(home, office);
        // Searches only the bottom third, rows 1165 to 1747, where the sender block is expected.
        Rectangle sender = bounds(home, 1748 * 2 / 3, 1748);
        assertTrue(sender.width > 100, "the sender is printed at the bottom");

        // whole-page correction: 2 mm right, 1 mm down moves everything by 24 / 12 px at 300 dpi
        setCorrection(pc, "net", 1, 2.0, 1, 1.0);
        // The corrected page is built afresh, and its first page is 佐藤 home again, so it lines up
        // with home.
        BufferedImage moved = ImageIO.read(frontPages(main, pc, canvas, 3).get(0));
        Rectangle before = bounds(home, 0, 1748);
        Rectangle after = bounds(moved, 0, 1748);
        // 2 mm is 23.6 px at 300 dpi, and the expected shift is the rounded 24; 1 mm (11.8 px)
        // gives 12.
        assertEquals(before.x + 24, after.x);
        assertEquals(before.y + 12, after.y);
        // destination zip 1 mm up: only the zip row at the top changes; sender zip 1 mm left: only the bottom
        setCorrection(pc, "net", 0, 0, 0, 0);
        setCorrection(pc, "dist", 0, 0, 0, 1.0);
        Rectangle zipDiff = diff(home, ImageIO.read(frontPages(main, pc, canvas, 3).get(0)));
        // Every changed pixel lies above row 349 (a fifth of 1748), so only the top zip row moved.
        assertTrue(zipDiff.y + zipDiff.height < 1748 / 5, "destination zip only: " + zipDiff);
        setCorrection(pc, "dist", 0, 0, 0, 0);
        setCorrection(pc, "src", 0, 1.0, 0, 0);
        Rectangle srcDiff = diff(home, ImageIO.read(frontPages(main, pc, canvas, 3).get(0)));
        // Every changed pixel lies below row 1165, inside the sender block.
        assertTrue(srcDiff.y > 1748 * 2 / 3, "sender zip only: " + srcDiff);
        setCorrection(pc, "src", 0, 0, 0, 0);

        // All corrections are zero again; each of the three images becomes one PostScript page,
        // counted by its %%Page: comment.
        String ps = printThroughDialog(main, canvas, frontPages(main, pc, canvas, 3));
        assertTrue(ps.startsWith("%!PS-Adobe"));
        assertEquals(3, count(ps, "%%Page: "));
    }

    /** J24 design side: past the check, the rear page is built from layer 1 and printed. */
    @Test
    void designSidePagePrints() throws Exception {
        FgMain main = FgApp.start();
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        openBook(main, "裏面", record("山田太郎", "やまだ", 1));
        action(main, "ChangeLayerRear");
        PrintChooser pc = openPrintChooser(main, "LoadPrintChooserRear");
        // Layer index 1 is the rear layer, selected by the earlier action.
        assertEquals(1, canvas.getSelectedLayerIndex());
        List<File> pages = new ArrayList<>();
        FgApp.onEdt(() -> {
            // what RearPrintController.start does after its check
            PrinterUtil.deletePrintDir();
            // The image index 0 names the file, giving REAR_PRINT_0.png.
            pages.add(PrinterUtil.createPostCardImage(canvas, 0, false, align(pc, "Net"), align(pc, "Dist"), align(pc, "Src"), false));
            return null;
        });
        assertEquals("REAR_PRINT_0.png", pages.get(0).getName());
        // The rear page is built at the same 300 dpi postcard width as the address pages.
        assertEquals(1181, ImageIO.read(pages.get(0)).getWidth());
        String ps = printThroughDialog(main, canvas, pages);
        assertEquals(1, count(ps, "%%Page: "));
        // Restores the front layer for later tests.
        action(main, "ChangeLayerFront");
    }

    /** The spinner closes even when the image worker calls stop() before the modal spinner is shown. */
    @Test
    void spinnerClosesWhenWorkerStopsFirst() throws Exception {
        FgMain main = FgApp.start();
        // The listener does nothing, because this test only watches whether the dialog closes.
        PrintProgressSpinnerDialog dialog = FgApp.onEdt(() -> new PrintProgressSpinnerDialog(main, e -> {
        }));
        // as in FrontPrintController / ListPrintChooser: the worker starts, then start() shows the
        // modal spinner on the event dispatch thread; here the worker has called stop() first (its
        // dispose waits for this thread, so the wait for it is bounded)
        FutureTask<Object> start = FgApp.later(() -> {
            // The worker calls stop() before start(); the join is capped at 2000 so a dispose that
            // waits for this thread cannot hang the test.
            Thread worker = new Thread(dialog::stop);
            worker.start();
            worker.join(2000);
            // If start() did not see the earlier stop, the modal spinner would block here and the
            // 10 second get below would fail with a timeout.
            dialog.start();
            return null;
        });
        start.get(10, TimeUnit.SECONDS);
        // The spinner must not be left on screen after start() returns.
        assertFalse(dialog.isShowing());
    }

    // ---- helpers shared with ListPrintChooserTest ----

    /** A new address book with the records, opened through the address book chooser as a user does. */
    static void openBook(FgMain main, String name, FgjNativeRecord... records) throws Exception {
        // Loading the chooser first puts it in the menu's chooser map, keyed by class name, where
        // the next line reads it.
        action(main, "LoadAddressBookChooser");
        AddressBookChooser abc = (AddressBookChooser) main.getMenu().getChoosers().get(AddressBookChooser.class.getName());
        // opening closes the book open before, which asks whether to save it: yes
        FutureTask<Object> open = FgApp.later(() -> {
            // The path is built in the folder the chooser currently shows, so the new book appears
            // in its list after updateListView.
            String path = AddressBookChooser.createAddressBookPath(abc.getSelectedPath() + File.separator + name, main, false);
            FgjNativeDB db = new FgjNativeDB();
            db.create(path, 1);
            for (FgjNativeRecord r : records) {
                db.addRecord(r);
            }
            db.save();
            abc.updateListView();
            ListViewer books = FgApp.find(abc, ListViewer.class);
            for (int i = 0; i < books.getModel().getSize(); i++) {
                // Both sides have their last extension stripped (the list entry any extension, the
                // path its .fja), so the book is matched by base name.
                if (((File) books.getModel().getElementAt(i)).getPath().replaceAll("\\.\\w+$", "").equals(path.replaceAll("\\.fja$", ""))) {
                    books.setSelectedIndex(i);
                }
            }
            // openDB runs inside the later task because closing the previous book can raise a
            // modal save question that would block.
            abc.openDB();
            return null;
        });
        // Polls for dialogs and answers each with its first button (yes) until the open task
        // finishes; open.get then rethrows any failure from the task.
        while (!open.isDone()) {
            JDialog d = FgApp.dialog(100);
            if (d != null) {
                FgApp.click(d, 0);
            }
        }
        open.get();
    }

    /**
     * Builds a record with both a home and an office address, so either side can be printed;
     * sender type 1 makes it use sender slot 0.
     */
    static FgjNativeRecord record(String name, String reading, int printType) {
        FgjNativeRecord r = new FgjNativeRecord();
        r.getPersonalData().setFullName(name);
        r.getPersonalData().setFullNameReading(reading);
        r.getPersonalData().setTerm("様");
        r.getRecordAttributes().setSenderType(1);
        r.getRecordAttributes().setPrintType(printType);
        FgjFamilyGroup family = new FgjFamilyGroup();
        family.setZipCode("1000001");
        family.setPrefecture("東京都");
        family.setAddressOther("千代田区千代田1-1 " + name + "方");
        r.setGroupData("family", family);
        FgjOfficeGroup office = new FgjOfficeGroup();
        office.setZipCode("5300001");
        office.setPrefecture("大阪府");
        office.setAddressOther("大阪市北区梅田2-2");
        office.setCompanyName(name + "商会");
        office.setCompanyNameReading(reading + "しょうかい");
        r.setGroupData("office", office);
        // Each listed contact code is set to an empty value under both the 0x1000 and 0x2000
        // prefixes, so every record carries the same contact entries.
        for (int c : new int[] { 0x1, 0x4, 0x8, 0x10, 0x20, 0x41, 0x44, 0x48, 0x50, 0x60 }) {
            r.setContactData(0x1000 | c, "");
            r.setContactData(0x2000 | c, "");
        }
        return r;
    }

    static void action(FgMain main, String key) throws Exception {
        FgApp.onEdt(() -> {
            // Calls the registered Swing action directly, with the key as the action command,
            // instead of pressing a toolbar button.
            main.getActionController().getAction(key).actionPerformed(new ActionEvent(main, ActionEvent.ACTION_PERFORMED, key));
            return null;
        });
    }

    static PrintChooser openPrintChooser(FgMain main, String key) throws Exception {
        action(main, key);
        // Returns whatever chooser the menu has selected after the action; the cast fails if the
        // key loads another kind.
        return (PrintChooser) main.getMenu().getSelected();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Presses a print button and returns the text of the error it shows. */
    static String pressAndGetError(JButton button) throws Exception {
        // The click runs as a later task because the error is a modal dialog that blocks until
        // FgApp.click below answers it.
        FgApp.later(() -> {
            button.doClick();
            return null;
        });
        JDialog d = FgApp.dialog(10000);
        assertNotNull(d, "an error is shown");
        String text = FgApp.message(d);
        FgApp.click(d, 0);
        return text;
    }

    static void click(Component c, int button) throws Exception {
        FgApp.onEdt(() -> {
            // BUTTON3 gives a right click flagged as a popup trigger; any other value is sent as a
            // plain left click at (5, 5).
            int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mask, 5, 5, 1, button == MouseEvent.BUTTON3, button));
            return null;
        });
    }

    /** The lower tabs of the address print panel: print, range, position. */
    static List<Component> underTabs(PrintChooser pc) throws Exception {
        Object under = field(pc, "underTabComponents");
        Field f = under.getClass().getDeclaredField("btnPanels");
        f.setAccessible(true);
        // btnPanels holds the lower tab panels in order: index 1 is the range tab clicked by the
        // first test.
        return List.of((Component[]) f.get(under));
    }

    static JMenuItem popupItem(JTable table, String text) throws Exception {
        click(table, MouseEvent.BUTTON3);
        // Every window is searched because the popup may open in a window of its own rather than
        // in the main frame.
        for (Window w : Window.getWindows()) {
            CheckAllPopup popup = FgApp.find(w, CheckAllPopup.class);
            if (popup != null && popup.isShowing()) {
                for (Component item : popup.getComponents()) {
                    if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                        FgApp.onEdt(() -> {
                            // The popup is hidden before the item is returned; the item's doClick
                            // still runs its action afterwards.
                            popup.setVisible(false);
                            return null;
                        });
                        return (JMenuItem) item;
                    }
                }
            }
        }
        // Reached when no showing popup has an item with exactly that text.
        throw new AssertionError("no popup item " + text);
    }

    /** The print type of each record of the open book, in reading order. */
    static int[] printTypes(FgMain main) throws Exception {
        return FgApp.onEdt(() -> {
            IFgjDB db = (IFgjDB) main.getDbMediator().doCommandOnDB(new FgjGetDB()).getResult();
            int[] types = new int[db.getRecordCount()];
            for (int i = 0; i < types.length; i++) {
                // The printtype field holds an Integer, so the cast and unboxing fail if a record
                // lacks it.
                types[i] = (Integer) db.getRecord(i).getField("printtype");
            }
            return types;
        });
    }

    /** Sets one of the position corrections (net, dist, src) as a user does in the position tab. */
    static void setCorrection(PrintChooser pc, String part, int hDir, double h, int vDir, double v) throws Exception {
        // Each part has a direction combo and a millimetre spinner per axis, reached by the field
        // names built from the part prefix.
        FgApp.onEdt(() -> {
            ((JComboBox<?>) field(pc, part + "PositionHolComboBox")).setSelectedIndex(hDir);
            ((JSpinner) field(pc, part + "PositionHolSpinner")).setValue(h);
            ((JComboBox<?>) field(pc, part + "PositionVerComboBox")).setSelectedIndex(vDir);
            ((JSpinner) field(pc, part + "PositionVerSpinner")).setValue(v);
            return null;
        });
    }

    /** The correction the print button hands on (PrintChooser.get*Alienment). */
    static Point2D.Double align(PrintChooser pc, String part) throws Exception {
        // The name is built as get + part + Alienment, matching PrintChooser's own spelling for
        // Net, Dist and Src.
        Method m = PrintChooser.class.getDeclaredMethod("get" + part + "Alienment");
        m.setAccessible(true);
        return (Point2D.Double) m.invoke(pc);
    }

    /**
     * The page images of the address side for the chosen range: the records FgjDBMediator collects
     * for FgjPrintDB, then per record what FrontPrintController's worker does after the trial check.
     */
    @SuppressWarnings("rawtypes")
    static List<File> frontPages(FgMain main, PrintChooser pc, FgCanvas canvas, int range) throws Exception {
        return FgApp.onEdt(() -> {
            IFgjDB db = (IFgjDB) main.getDbMediator().doCommandOnDB(new FgjGetDB()).getResult();
            List<IFgjRecord> records = new ArrayList<>();
            for (int i = 0; i < db.getRecordCount(); i++) {
                int type = (Integer) db.getRecord(i).getField("printtype");
                for (int side = 1; side <= 2; side++) {
                    // Range 1 or 2 prints every record on that side; range 3 prints a side only
                    // when the record's type has that bit, so type 3 yields side 1 and then side
                    // 2.
                    if (range == side || range == 3 && (type & side) != 0) {
                        IFgjRecord r = db.getRecord(i);
                        r.setField("printtype", side);
                        records.add(r);
                    }
                }
            }
            // Old images are deleted first because the pages are numbered from 0 again by idx.
            PrinterUtil.deletePrintDir();
            List<File> images = new ArrayList<>();
            for (int idx = 0; idx < records.size(); idx++) {
                Map data = records.get(idx).toMap();
                RightSideAddressDataFactory rsdfac = new RightSideAddressDataFactory();
                // The record's printtype, now set to the side of this page, chooses which address
                // the factory lays out.
                rsdfac.setTabSelect(Integer.parseInt(data.get("printtype").toString()));
                rsdfac.setRightSideData(data);
                rsdfac.createData();
                // The sender is switched to sendertype - 1 before sendDataToFigure, so the card is
                // drawn with that record's sender.
                main.getDbMediator().doCommandOnDB(new FgjSenderChange((Integer) records.get(idx).getField("sendertype") - 1));
                rsdfac.sendDataToFigure(canvas);
                // idx numbers the image files in page order; true is the flag used for the address
                // side, where the rear test passes false.
                images.add(PrinterUtil.createPostCardImage(canvas, idx, true, align(pc, "Net"), align(pc, "Dist"), align(pc, "Src"), false));
            }
            return images;
        });
    }

    static int pixelsPerMetre(File png) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(png)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            // The standard PNG metadata tree is read; only the X axis density is returned, and a
            // file without a pHYs chunk throws here.
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_png_1.0");
            IIOMetadataNode phys = (IIOMetadataNode) root.getElementsByTagName("pHYs").item(0);
            return Integer.parseInt(phys.getAttribute("pixelsPerUnitXAxis"));
        }
    }

    /** Bounds of the drawn (non-transparent, non-white) pixels between the rows from and to. */
    static Rectangle bounds(BufferedImage image, int from, int to) {
        Rectangle r = null;
        for (int y = from; y < to; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // A pixel counts when its alpha is above 128 and its colour is not pure white.
                if ((argb >>> 24) > 128 && (argb & 0xffffff) != 0xffffff) {
                    r = r == null ? new Rectangle(x, y, 1, 1) : r.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        // Returns an empty rectangle, width 0, when nothing is drawn in those rows.
        return r == null ? new Rectangle() : r;
    }

    /** Bounds of the pixels that differ between two images of the same size. */
    static Rectangle diff(BufferedImage a, BufferedImage b) {
        Rectangle r = null;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                // Exact ARGB comparison over a's size; b must be at least as large, or getRGB
                // throws.
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    r = r == null ? new Rectangle(x, y, 1, 1) : r.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        assertNotNull(r, "the correction changes the page");
        return r;
    }

    static int count(String text, String part) {
        // Pattern.quote makes the text literal, and find counts matches that do not overlap.
        Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    /** A print service that writes PostScript to a file, offered to the print dialog. */
    static final class FilePrinters extends PrintServiceLookup {
        /**
         * Registration happens once, when the class is first initialised; printThroughDialog does
         * that by touching INSTANCE before the dialog looks up services.
         */
        static final FilePrinters INSTANCE = new FilePrinters();
        static {
            PrintServiceLookup.registerServiceProvider(INSTANCE);
        }
        /**
         * Volatile because the print dialog reads the service on its own thread after the test
         * thread sets it.
         */
        volatile PrintService service;

        @Override
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            // Offers the one service when no flavor is asked for or the service supports it;
            // otherwise offers none.
            return service != null && (flavor == null || service.isDocFlavorSupported(flavor)) ? new PrintService[] { service } : new PrintService[0];
        }

        @Override
        public PrintService[] getPrintServices() {
            return getPrintServices(null, null);
        }

        @Override
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            // Multi-document services are never offered.
            return new MultiDocPrintService[0];
        }

        @Override
        public PrintService getDefaultPrintService() {
            return service;
        }
    }

    /**
     * PrinterUtil.showPrinterDialog with the pages, the print dialog's print button pressed on the
     * file print service; returns the PostScript written.
     */
    static String printThroughDialog(FgMain main, FgCanvas canvas, List<File> pages) throws Exception {
        File out = File.createTempFile("print", ".ps");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The first factory that turns a Printable into PostScript, writing into the temp
            // file's stream.
            PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(stream);
            FilePrinters.INSTANCE.service = service;
            FgApp.onEdt(() -> {
                PrinterUtil.showPrinterDialog(main, canvas, pages);
                return null;
            });
            JDialog d = FgApp.dialog(10000);
            assertNotNull(d, "the print dialog is shown");
            FgApp.onEdt(() -> {
                // The combo found in the dialog is pointed at the file service by its name.
                for (JComboBox<?> printers : List.of(FgApp.find(d, JComboBox.class))) {
                    printers.setSelectedItem(service.getName());
                }
                // The default button is the dialog's print button, which starts printing to the
                // stream.
                d.getRootPane().getDefaultButton().doClick();
                return null;
            });
            // Waits up to 60 seconds for every thread named PrintDialog, so the stream is complete
            // before it is closed.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("PrintDialog".equals(t.getName())) {
                    t.join(60000);
                }
            }
            // An empty task, run after the events already queued, lets the work posted by printing
            // finish before the file is read.
            FgApp.onEdt(() -> null);
        }
        // ISO-8859-1 maps each byte to one character, so binary bytes in the PostScript cannot
        // break the decoding or the page count.
        String ps = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        out.delete();
        return ps;
    }
}
