/*
 * Exercises the list print tab of the print panel. openList builds a book of generated records,
 * opens the print chooser and switches to the list tab; the helpers reach private controls by
 * field name through PrintChooserTest.field and press them on the EDT. The tests choose and order
 * print columns, toggle each column's auto-wrap box, preview onto layer 2 and page through it.
 * Pages are then drawn with drawPage onto white images, and the table rules are located by
 * scanning one pixel column for dark runs. Printing skips the trial check by calling the private
 * createListPrintImages through reflection, and each test ends by clicking the address print tab.
 */
package jp.co.gartalin.fgj.choosers;

import static jp.co.gartalin.fgj.choosers.PrintChooserTest.TRIAL;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.click;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.count;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.field;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.openBook;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.openPrintChooser;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.pixelsPerMetre;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.pressAndGetError;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.printThroughDialog;
import static jp.co.gartalin.fgj.choosers.PrintChooserTest.record;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;
import jp.co.gartalin.fgj.print.PrintProgressSpinnerDialog;
import jp.co.gartalin.fgj.util.FgPathResolver;

/**
 * J25 list print: columns, options, preview on layer 2 and paging, the pages printed past the trial
 * check, the settings kept in preferences.xml.
 */
class ListPrintChooserTest {

    /** J25: columns chosen and ordered, preview on layer 2, paging, options, pages printed. */
    @Test
    void listColumnsPreviewPagingAndPrint() throws Exception {
        FgMain main = FgApp.start();
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        ListPrintChooser lpc = openList(main, 40);
        // Opening the list tab moves the canvas to layer 2 with portrait A4 paper.
        assertEquals(2, canvas.getSelectedLayerIndex());
        assertEquals("A4（縦）", main.getCanvasTitle());

        choose(lpc, "氏名", "敬称", "自宅住所", "自宅郵便番号");
        // 自宅郵便番号 up twice: 氏名, 自宅郵便番号, 敬称, 自宅住所; then 敬称 removed
        press(lpc, "itemUp");
        press(lpc, "itemUp");
        JList<?> selected = (JList<?>) field(lpc, "selectList");
        FgApp.onEdt(() -> {
            // After the two moves the order is 氏名, 自宅郵便番号, 敬称, 自宅住所, so index 2 is 敬称.
            selected.setSelectedIndex(2);
            return null;
        });
        press(lpc, "up");
        assertEquals(List.of("氏名", "自宅郵便番号", "自宅住所"), items(lpc));
        // a click on the box of 自宅郵便番号 turns its auto-wrap off
        clickBox(lpc, 1);
        // Only the clicked item's box turns off; the others keep their wrap on.
        assertEquals(List.of(true, false, true), wraps(lpc));

        // preview: 40 rows at 10 pt make two A4 pages; the record selector pages through them
        previewButton(main);
        assertEquals(2, lpc.getPageCount());
        assertEquals(101, main.getViewMode());
        // The last-record button moves the selector to index 1, the second page, and the counter
        // reads "2 / 2", spaces allowed.
        FgApp.onEdt(() -> {
            main.getRecordSelector().getBtnLast().doClick();
            return null;
        });
        assertEquals(1, main.getRecordSelector().getScrDatabase().getValue());
        assertTrue(main.getRecordSelector().getTxtRecordCount().getText().matches("\\s*2\\s*/\\s*2\\s*"),
                main.getRecordSelector().getTxtRecordCount().getText());
        // 595 x 842 is A4 in points at 72 dpi; the second page must show fewer rules than the
        // first.
        BufferedImage page0 = page(lpc, 595, 842, 0);
        BufferedImage page1 = page(lpc, 595, 842, 1);
        assertTrue(ruleRows(page0).size() > ruleRows(page1).size(), "page 2 holds the rest of the rows");

        // options: landscape and a bigger font rebuild the preview; the scale combo rescales
        FgApp.onEdt(() -> {
            ((AbstractButton) field(lpc, "btnLandscape")).doClick();
            return null;
        });
        assertEquals("Landscape", canvas.getOrientation());
        assertEquals("A4（横）", main.getCanvasTitle());
        int landscapePages = lpc.getPageCount();
        assertTrue(landscapePages >= 2);
        // A value of 40 is held at the upper bound of 32.
        FgApp.onEdt(() -> {
            ((JSpinner) field(lpc, "fontSizeSpinner")).setValue(40);
            return null;
        });
        assertEquals(32, ((JSpinner) field(lpc, "fontSizeSpinner")).getValue(), "the size is kept within 6 to 32");
        // Size 28 with font index 1 is previewed again and must need more pages than the landscape
        // page count at the smaller size.
        FgApp.onEdt(() -> {
            ((JSpinner) field(lpc, "fontSizeSpinner")).setValue(28);
            ((JComboBox<?>) field(lpc, "fontComboBox")).setSelectedIndex(1);
            return null;
        });
        previewButton(main);
        assertTrue(lpc.getPageCount() > landscapePages, "28 pt needs more pages");
        FgApp.onEdt(() -> {
            ((JComboBox<?>) field(lpc, "scaleComboBox")).setSelectedIndex(2);
            return null;
        });
        assertEquals(ListPrintChooser.ScaleHint.TYPE100, lpc.getScaleHint());

        // past the trial check: what startPrint's worker runs (createListPrintImages with startPrint's spinner), one 300 dpi A4 image per page
        Field spinner = ListPrintChooser.class.getDeclaredField("dialog");
        spinner.setAccessible(true);
        Method create = ListPrintChooser.class.getDeclaredMethod("createListPrintImages", FgCanvas.class);
        create.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<File> pages = FgApp.onEdt(() -> {
            spinner.set(lpc, new PrintProgressSpinnerDialog(main, e -> {
            }));
            return (List<File>) create.invoke(lpc, canvas);
        });
        assertEquals(lpc.getPageCount(), pages.size());
        // Landscape A4 is 297 mm wide: 297 / 25.4 * 300 = 3507.9, so 3507 px. The 300 dpi
        // resolution is stored as 300 / 0.0254 = 11811 pixels per metre.
        assertEquals(3507, ImageIO.read(pages.get(0)).getWidth(), "landscape A4 at 300 dpi");
        assertEquals(11811, pixelsPerMetre(pages.get(0)));
        assertTrue(ruleRows(ImageIO.read(pages.get(0))).size() > 3, "the printed page holds the table");
        // The pages are printed to PostScript through the print dialog, which must hold one
        // "%%Page: " comment per page image.
        String ps = printThroughDialog(main, canvas, pages);
        assertEquals(pages.size(), count(ps, "%%Page: "));

        // back to the address print tab: layer 0 with its postcard paper again
        click(tab(main, "宛て名印刷"), MouseEvent.BUTTON1);
        assertEquals(0, canvas.getSelectedLayerIndex());
        assertEquals("Portrait", canvas.getOrientation());
    }

    /** The trial check refuses the list print before any page image is built. */
    @Test
    void trialRefusesListPrint() throws Exception {
        // With three records and one column the preview succeeds, so the error from print button 2
        // comes only from the trial check.
        FgMain main = FgApp.start();
        ListPrintChooser lpc = openList(main, 3);
        choose(lpc, "氏名");
        previewButton(main);
        PrintChooser pc = (PrintChooser) main.getMenu().getSelected();
        assertEquals(TRIAL, pressAndGetError((javax.swing.JButton) field(pc, "printButton2")));
        click(tab(main, "宛て名印刷"), MouseEvent.BUTTON1);
    }

    /**
     * Rules of the page layout: the "No." header takes one line like the other titles; a long value
     * wraps only in an auto-wrap column, else the columns don't fit the paper width.
     */
    @Test
    void headerRowAndAutoWrap() throws Exception {
        FgMain main = FgApp.start();
        // One extra record gets an address long enough to need several lines in a 自宅住所 column.
        FgjNativeRecord longAddress = record("長住所", "ながじゅうしょ", 1);
        ((jp.co.gartalin.fgj.db.dataset.FgjFamilyGroup) longAddress.getGroupData("family")).setAddressOther("千代田区千代田一丁目一番一号 皇居外苑管理事務所 気付 第一会議室 奥の窓際の席 " + "あいうえおかきくけこ".repeat(6));
        ListPrintChooser lpc = openList(main, 2, longAddress);
        choose(lpc, "氏名", "自宅住所");
        previewButton(main);
        // rules[0] is the top rule, rules[1] lies under the header and rules[2] under the first
        // record. The header must be no taller than a one-line row, while the last row, the long
        // address, must exceed two rows' height.
        List<Integer> rules = ruleRows(page(lpc, 595, 842, 0));
        int header = rules.get(1) - rules.get(0);
        int firstRow = rules.get(2) - rules.get(1);
        assertTrue(header <= firstRow, "header " + header + " px, one-line row " + firstRow + " px");
        int wrapped = rules.get(rules.size() - 1) - rules.get(rules.size() - 2);
        assertTrue(wrapped > firstRow * 2, "the long address wraps over several lines");

        // With wrap off in the address column, the preview fails with the too-wide message. The
        // box is clicked again afterwards so the column is left wrapping.
        clickBox(lpc, 1);
        JDialog error = preview(main);
        assertTrue(FgApp.message(error).startsWith("印刷項目が多すぎて用紙幅に収まりません"), FgApp.message(error));
        FgApp.click(error, 0);
        clickBox(lpc, 1);
        click(tab(main, "宛て名印刷"), MouseEvent.BUTTON1);
    }

    /** J25: a font size changed after the preview leaves the previewed page as drawn until a new preview. */
    @Test
    void sizeChangedAfterPreviewKeepsPage() throws Exception {
        FgMain main = FgApp.start();
        ListPrintChooser lpc = openList(main, 3);
        choose(lpc, "氏名", "自宅住所");
        JSpinner size = (JSpinner) field(lpc, "fontSizeSpinner");
        Object old = size.getValue();
        FgApp.onEdt(() -> {
            size.setValue(10);
            return null;
        });
        previewButton(main);
        BufferedImage before = page(lpc, 595, 842, 0);
        // The size is changed to 24 without a new preview, and the page is drawn again at the same
        // size for a pixel comparison.
        FgApp.onEdt(() -> {
            size.setValue(24);
            return null;
        });
        BufferedImage after = page(lpc, 595, 842, 0);
        FgApp.onEdt(() -> {
            // The original size is put back before the assertion, so a failure still restores it.
            size.setValue(old);
            return null;
        });
        assertArrayEquals(before.getRGB(0, 0, 595, 842, null, 0, 595), after.getRGB(0, 0, 595, 842, null, 0, 595),
                "the cells are drawn with the size they were laid out with");
        click(tab(main, "宛て名印刷"), MouseEvent.BUTTON1);
    }

    /** The list settings are kept in preferences.xml when the program saves its environment (exit). */
    @Test
    void settingsKeptInPreferences() throws Exception {
        FgMain main = FgApp.start();
        ListPrintChooser lpc = openList(main, 3);
        // ヨミ's wrap is turned off and 自宅TEL keeps its wrap on, so the saved flags are false and
        // true.
        choose(lpc, "ヨミ", "自宅TEL");
        clickBox(lpc, 0);
        previewButton(main);
        FgApp.onEdt(() -> {
            ((AbstractButton) field(lpc, "btnPortrait")).doClick();
            ((JComboBox<?>) field(lpc, "fontComboBox")).setSelectedIndex(2);
            // a size set after the preview is the one kept
            ((JSpinner) field(lpc, "fontSizeSpinner")).setValue(14);
            // saveEnvironment runs inside the same EDT task, right after the later changes, so it
            // sees size 14 rather than the size used for the preview.
            main.getMenu().saveEnvironment();
            return null;
        });
        String font = (String) ((JComboBox<?>) field(lpc, "fontComboBox")).getSelectedItem();
        File prefs = new File(FgPathResolver.GetFgmPath("FGM_USER_CONF_PREFERENCES"), "preferences.xml");
        String xml = "";
        // The file is polled every 100 ms, up to 100 times, until the orientation key appears.
        for (int i = 0; i < 100 && !xml.contains("LIST_PRINT_ORIENTATION"); i++) {
            Thread.sleep(100);
            xml = prefs.exists() ? new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8) : "";
        }
        // The LIST_PRINT element must list ヨミ and then 自宅TEL as its first two children, in the
        // chosen order.
        assertTrue(xml.matches("(?s).*key=\"LIST_PRINT\"[^>]*>\\s*<[^>]+>ヨミ</[^>]+>\\s*<[^>]+>自宅TEL</.*"), xml);
        assertTrue(xml.contains("key=\"ヨミ\">false<"), xml);
        assertTrue(xml.contains("key=\"自宅TEL\">true<"), xml);
        assertTrue(xml.contains("key=\"LIST_PRINT_FONT\">" + font + "<"), xml);
        assertTrue(xml.contains("key=\"LIST_PRINT_FONTSIZE\">14<"), xml);
        assertTrue(xml.contains("key=\"LIST_PRINT_ORIENTATION\">Portrait<"), xml);
        click(tab(main, "宛て名印刷"), MouseEvent.BUTTON1);
    }

    // ---- helpers ----

    /** A book with n records (plus extra ones), the print panel, its list print tab. */
    static ListPrintChooser openList(FgMain main, int n, FgjNativeRecord... extra) throws Exception {
        // n generated records come first, then the extra ones; record i is named 宛名i with reading
        // あてな plus two digits, so i = 3 gives あてな03.
        FgjNativeRecord[] records = new FgjNativeRecord[n + extra.length];
        for (int i = 0; i < n; i++) {
            records[i] = record("宛名" + i, String.format("あてな%02d", i), 1);
        }
        System.arraycopy(extra, 0, records, n, extra.length);
        // The book name carries both counts, so, for example, openList(main, 3) opens the book
        // 一覧3_0.
        openBook(main, "一覧" + n + "_" + extra.length, records);
        openPrintChooser(main, "LoadPrintChooserFront");
        ListPrintChooser lpc = (ListPrintChooser) main.getMenu().getChoosers().get("jp.co.gartalin.fgj.ListPrintChooser");
        press(lpc, "allUp");
        click(tab(main, "一覧表印刷"), MouseEvent.BUTTON1);
        return lpc;
    }

    /** The top tab of the print panel with that label. */
    static Component tab(FgMain main, String label) throws Exception {
        // The tab strip's panels are reached through the private fields tabComponents and
        // btnPanels; a panel matches when its first JLabel has the label, and a missing label
        // fails the test.
        PrintChooser pc = (PrintChooser) main.getMenu().getChoosers().get(PrintChooser.class.getName());
        Object tabs = field(pc, "tabComponents");
        java.lang.reflect.Field f = tabs.getClass().getDeclaredField("btnPanels");
        f.setAccessible(true);
        for (Component panel : (Component[]) f.get(tabs)) {
            if (label.equals(FgApp.find(panel, JLabel.class).getText())) {
                return panel;
            }
        }
        throw new AssertionError(label);
    }

    /** Moves the items from the left list to the print items, one at a time. */
    static void choose(ListPrintChooser lpc, String... names) throws Exception {
        // Each name is selected and moved with "down" separately, so the print items come out in
        // the order the names are given.
        JList<?> list = (JList<?>) field(lpc, "list");
        for (String name : names) {
            FgApp.onEdt(() -> {
                list.setSelectedValue(name, true);
                return null;
            });
            press(lpc, "down");
        }
    }

    static void press(ListPrintChooser lpc, String button) throws Exception {
        FgApp.onEdt(() -> {
            ((AbstractButton) field(lpc, button)).doClick();
            return null;
        });
    }

    /**
     * Each print item is a JCheckBox whose text is the column name; wraps reads the same boxes'
     * selected states as the auto-wrap flags.
     */
    static List<String> items(ListPrintChooser lpc) throws Exception {
        List<String> names = new ArrayList<>();
        JList<?> list = (JList<?>) field(lpc, "selectList");
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(((JCheckBox) list.getModel().getElementAt(i)).getText());
        }
        return names;
    }

    static List<Boolean> wraps(ListPrintChooser lpc) throws Exception {
        List<Boolean> wraps = new ArrayList<>();
        JList<?> list = (JList<?>) field(lpc, "selectList");
        for (int i = 0; i < list.getModel().getSize(); i++) {
            wraps.add(((JCheckBox) list.getModel().getElementAt(i)).isSelected());
        }
        return wraps;
    }

    /** Clicks the check box of the index-th print item (its auto-wrap). */
    static void clickBox(ListPrintChooser lpc, int index) throws Exception {
        // The click lands 5 px from the cell's left edge at mid-height, where the item's check box
        // is drawn.
        JList<?> list = (JList<?>) field(lpc, "selectList");
        FgApp.onEdt(() -> {
            Rectangle cell = list.getCellBounds(index, index);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    MouseEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Presses the preview button of the list print tab, expecting no error. */
    static void previewButton(FgMain main) throws Exception {
        // The message is read before the dialog is closed, so it can be thrown as the failure.
        JDialog error = preview(main);
        if (error != null) {
            String text = FgApp.message(error);
            FgApp.click(error, 0);
            throw new AssertionError(text);
        }
    }

    /** Presses the preview button; returns the error it shows, or null. */
    static JDialog preview(FgMain main) throws Exception {
        PrintChooser pc = (PrintChooser) main.getMenu().getChoosers().get(PrintChooser.class.getName());
        // The press runs through FgApp.later because an error dialog is modal. The loop waits in
        // 100 ms steps until either the press finishes or a dialog appears; the empty onEdt call
        // then runs behind work the press queued on the EDT.
        java.util.concurrent.FutureTask<Object> task = FgApp.later(() -> {
            ((AbstractButton) field(pc, "btnPreview")).doClick();
            return null;
        });
        JDialog error = null;
        while (!task.isDone() && error == null) {
            error = FgApp.dialog(100);
        }
        FgApp.onEdt(() -> null);
        return error;
    }

    /** A page of the preview drawn on white paper of w x h. */
    static BufferedImage page(ListPrintChooser lpc, int w, int h, int n) throws Exception {
        // White paper lets the scan in ruleRows tell the rules apart by their darkness.
        return FgApp.onEdt(() -> {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            lpc.drawPage(g, w, n);
            return image;
        });
    }

    /**
     * The y of each horizontal rule of the table: dark runs in the column just right of the left
     * rule of the number column (x = 20 at 72 dpi), where no text is drawn.
     */
    static List<Integer> ruleRows(BufferedImage image) {
        // The sample column is x = 22, 2 px right of the rule at x = 20. An image wider than 1000
        // px is taken to be a 300 dpi print, giving 22 * 300 / 72 = 91 in integer arithmetic.
        int x = image.getWidth() > 1000 ? 22 * 300 / 72 : 22;
        List<Integer> rows = new ArrayList<>();
        boolean dark = false;
        for (int y = 0; y < image.getHeight(); y++) {
            int rgb = image.getRGB(x, y);
            // A pixel counts as dark when alpha exceeds 128 and blue is under 160. Only the first
            // y of each dark run is recorded, so a rule several pixels thick counts once.
            boolean d = (rgb >>> 24) > 128 && (rgb & 0xff) < 160;
            if (d && !dark) {
                rows.add(y);
            }
            dark = d;
        }
        return rows;
    }
}
