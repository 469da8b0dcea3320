/*
 * Drives the layout chooser end to end on layouts the tests write themselves. writeLayout packs a
 * layout.xml and a PNG into an .fjl zip inside a numbered folder. The tests then pick a group and
 * a thumbnail, open the layout onto the canvas, edit it through the text chooser, and save,
 * rename, back up, delete and restore it, checking both the files on disk and the text figures on
 * layer 1. Any press that can raise a modal dialog is started with FgApp.later; the dialog found
 * by DesignUi.pane is then answered before the returned FutureTask is awaited. One
 * group-management helper runs against four choosers and compares the shown labels with the labels
 * saved through ResourceEditor.
 */
package jp.co.gartalin.fgj.choosers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.DesignUi;
import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelector;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelectorProperties;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.ResourceEditor;

/** J7-J9: the layout chooser, reached from the rear toolbar, on layouts made here. */
class LayoutChooserTest {

    /** A layout file of our own: a red background picture and one horizontal text area. */
    static void writeLayout(File folder, String text) throws Exception {
        // The folder must exist before the FileOutputStream below creates the archive inside it;
        // an existing folder is simply reused.
        folder.mkdirs();
        // A 40 x 60 image filled with red, written as PNG and stored as the entry image0000.png
        // that Area 0 names in its src attribute.
        BufferedImage img = new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Attributes shared by both Area elements, so each area's position and size are read in
        // millimetres.
        String area = " xUnit=\"mm\" yUnit=\"mm\" widthUnit=\"mm\" heightUnit=\"mm\" angle=\"0.0\" display=\"true\"";
        // The same Item wrapper, with zero geometry and order 1, is reused in both areas; only the
        // child element differs.
        String item = "<Item id=\"1\" name=\"\" x=\"0.0\" y=\"0.0\" width=\"0.0\" height=\"0.0\" borderWidth=\"\""
                + " borderColor=\"#000000FF\" borderStyle=\"\" angle=\"0.0\" order=\"1\" display=\"true\">";
        // One portrait page of 100 x 148 mm. Area 0 covers the whole page with the picture, and
        // Area 1 sits at (10, 20) with size 80 x 20 and holds the text box. The text is spliced in
        // without escaping, so callers pass plain text.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Book id=\"2024010112000000\" version=\"\" name=\"\">"
                + "<Page id=\"1\" name=\"\" side=\"underside\" width=\"100.0\" widthUnit=\"mm\" height=\"148.0\" heightUnit=\"mm\""
                + " direction=\"Portrait\" paperName=\"\" paperId=\"0\">"
                + "<Area id=\"0\" name=\"\" x=\"0.0\" y=\"0.0\" width=\"100.0\" height=\"148.0\" order=\"0\"" + area + ">"
                + item + "<Image id=\"1\" src=\"image0000.png\" flip=\"0\"></Image></Item></Area>"
                + "<Area id=\"1\" name=\"\" x=\"10.0\" y=\"20.0\" width=\"80.0\" height=\"20.0\" order=\"1\"" + area + ">"
                + item + "<TextBox id=\"1\" family=\"IPAGothic\" fontSize=\"8.0\" fontSizeUnit=\"mm\" bold=\"false\""
                + " italic=\"false\" fontColor=\"#0000FFFF\" backgroundColor=\"#FFFFFF00\" align=\"left\" valign=\"top\""
                + " even=\"none\" balanceMode=\"normal\" lineBreak=\"normal\" writeMode=\"horizontal\" convertHand=\"false\""
                + " convertZenkaku=\"false\" convertKanji=\"false\">" + text + "</TextBox></Item></Area></Page></Book>";
        // The archive is named after its folder, so the folder 0005.保存用.v gets 0005.保存用.v.fjl, the
        // path the save test reads back; closing the stream in the try finishes the zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, folder.getName() + ".fjl")))) {
            zip.putNextEntry(new ZipEntry("layout.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("image0000.png"));
            zip.write(png.toByteArray());
        }
    }

    /**
     * Collects the strings of the FigureText figures on layer 1 in layer order; other figures,
     * such as the FigureImage of the background area, are skipped.
     */
    static List<String> texts(FgCanvas canvas) {
        List<String> r = new ArrayList<>();
        for (IFigure f : canvas.getFigureLayerElementAt(1).getLayer()) {
            if (f instanceof FigureText) {
                r.add(((FigureText) f).getText());
            }
        }
        return r;
    }

    /**
     * A thumbnail is a File named after its layout folder plus ".png". The row is found by that
     * name, and -1 is returned when no row matches, which the delete check relies on.
     */
    static int rowOf(ListViewer thumbs, String folder) throws Exception {
        return FgApp.onEdt(() -> {
            for (int i = 0; i < thumbs.getModel().getSize(); i++) {
                if (((File) thumbs.getModel().getElementAt(i)).getName().equals(folder + ".png")) {
                    return i;
                }
            }
            return -1;
        });
    }

    /** Opens the Save button's menu and starts the press on its item (it may open a modal dialog). */
    static FutureTask<Object> saveMenu(LayoutChooser lc, String item) throws Exception {
        // Clicking the save button opens its menu; this runs on the EDT and completes before
        // DesignUi.item looks the item up.
        FgApp.onEdt(() -> {
            DesignUi.button(lc, "編集中のレイアウトを保存します。").doClick();
            return null;
        });
        JMenuItem mi = DesignUi.item(item);
        // A disabled item fails the test with the item label as the message.
        assertTrue(mi.isEnabled(), item);
        // The press goes through FgApp.later because the item may open a modal dialog; the caller
        // answers that dialog and only then calls get().
        return FgApp.later(() -> {
            mi.dispatchEvent(DesignUi.event(mi, MouseEvent.MOUSE_PRESSED, false, 1));
            return null;
        });
    }

    /** Leaves the layout chooser for the text chooser so that the chosen layout's figures come onto layer 1. */
    static List<String> openedTexts(FgMain main) throws Exception {
        // The canvas is found before the text chooser is pressed, so layer 1 is read from the same
        // canvas after it has painted.
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        DesignUi.press(main, "LoadTextChooser");
        DesignUi.paint(canvas);
        return texts(canvas);
    }

    /** An edit: a second text added through the text chooser. */
    static void addText(FgMain main, String text) throws Exception {
        // The text chooser is taken from the menu's chooser map, keyed by its class name.
        TextChooser tc = (TextChooser) main.getMenu().getChoosers().get(TextChooser.class.getName());
        // One EDT pass creates a new text, fills the field, and adds it to the preview; the field
        // must be filled before the add button is clicked.
        FgApp.onEdt(() -> {
            DesignUi.button(tc, "文章を新しく作成します。").doClick();
            tc.getTxtText().setText(text);
            DesignUi.button(tc, "編集中の文章をプレビューエリアに追加します。").doClick();
            return null;
        });
    }

    /**
     * Reads the layout.xml entry of a saved archive as UTF-8, so the tests can check that an edit
     * was written.
     */
    static String layoutXml(File fjl) throws Exception {
        try (ZipFile z = new ZipFile(fjl)) {
            return new String(z.getInputStream(z.getEntry("layout.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** J8: save over a user layout, save as, rename, back up, delete and restore; the saved layout opens with its figures. */
    @Test
    void savesRenamesBacksUpDeletesAndRestores() throws Exception {
        // The layout is written before the chooser opens, so the user group already lists it.
        FgMain main = FgApp.start();
        String my = FgSystemConstant.MY_LAYOUT_PATH;
        writeLayout(new File(my, "0005.保存用.v"), "元の文");
        DesignUi.rear("LoadLayoutChooser");
        LayoutChooser lc = AddressSide.chooser(LayoutChooser.class);
        ListViewerSelector groups = FgApp.find(lc, ListViewerSelector.class);
        ListViewer thumbs = FgApp.find(lc, ListViewer.class);
        // The user group is selected by the index of its path, then the thumbnail row of the
        // layout just written.
        DesignChoosersTest.select(groups, lc.getSelectedLstIndexFromPath(my));
        DesignChoosersTest.select(thumbs, rowOf(thumbs, "0005.保存用.v"));
        assertEquals(List.of("元の文"), openedTexts(main));

        addText(main, "追加の文");
        DesignUi.press(main, "LoadLayoutChooser");
        // Save-as is cancelled with dialog button 1, so the following plain save writes the edit
        // into the existing 0005 archive.
        FutureTask<Object> run = saveMenu(lc, "新規保存");
        FgApp.click(DesignUi.pane(5000), 1); // cancelled: the edit stays to be saved
        run.get();
        saveMenu(lc, "保存").get();
        assertTrue(layoutXml(new File(my, "0005.保存用.v/0005.保存用.v.fjl")).contains("追加の文"));
        assertEquals(List.of("元の文", "追加の文"), openedTexts(main));

        // save as a new layout in the same group
        DesignUi.press(main, "LoadLayoutChooser");
        // Save-as answered with a name: the test expects the next number, 0006, in front of the
        // typed name, and the new row to be selected.
        run = saveMenu(lc, "新規保存");
        DesignUi.answer(DesignUi.pane(5000), "写し");
        run.get();
        File copy = new File(my, "0006.写し.v");
        assertTrue(new File(copy, "0006.写し.v.fjl").exists());
        int row = rowOf(thumbs, "0006.写し.v");
        assertTrue(row >= 0);
        assertEquals(row, thumbs.getSelectedIndex());

        // rename it through the thumbnail's popup menu
        FgApp.onEdt(() -> {
            Rectangle cell = thumbs.getCellBounds(row, row);
            thumbs.dispatchEvent(new MouseEvent(thumbs, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        JMenuItem rename = DesignUi.item("レイアウト名変更");
        // Rename runs through FgApp.later because it asks for the new name in a modal dialog. The
        // number 0006 is kept, and the old folder must be gone.
        run = FgApp.later(() -> {
            rename.dispatchEvent(DesignUi.event(rename, MouseEvent.MOUSE_PRESSED, false, 1));
            return null;
        });
        DesignUi.answer(DesignUi.pane(5000), "改名");
        run.get();
        File renamed = new File(my, "0006.改名.v");
        assertFalse(copy.exists());
        assertTrue(new File(renamed, "0006.改名.v.fjl").exists());

        // back it up to a file of our choice
        DesignChoosersTest.select(thumbs, rowOf(thumbs, "0006.改名.v"));
        // The chosen backup path has no extension; the archive written beside it gets ".v.fjl"
        // appended, as checked below.
        File backup = new File(System.getProperty("user.home"), "backup/0006.改名");
        backup.getParentFile().mkdirs();
        run = saveMenu(lc, "レイアウトのバックアップをする");
        AddressSide.chooseFile(backup, null);
        FgApp.click(DesignUi.pane(5000), 0);
        run.get();
        File fjl = new File(backup.getPath() + ".v.fjl");
        assertTrue(fjl.exists());

        // delete it
        run = FgApp.later(() -> {
            DesignUi.button(lc, "選択中のレイアウトを削除します。").doClick();
            return null;
        });
        FgApp.click(DesignUi.pane(5000), 0);
        run.get();
        assertFalse(renamed.exists());
        assertEquals(-1, rowOf(thumbs, "0006.改名.v"));

        // restore the backup: it is listed again and opens with the same figures
        run = saveMenu(lc, "バックアップしたレイアウトを戻す");
        AddressSide.chooseFile(fjl, null);
        run.get();
        int restored = rowOf(thumbs, "0006.改名.v");
        assertTrue(restored >= 0);
        DesignChoosersTest.select(thumbs, restored);
        assertEquals(List.of("元の文", "追加の文"), openedTexts(main));
    }

    /** J8: back up an edited preset layout: saved first into a user group, the backup holds that new layout. */
    @Test
    void backsUpEditedPresetAfterSavingIt() throws Exception {
        // DesignUi.rear opens the layout chooser and returns the main window; no user layout is
        // written here.
        FgMain main = DesignUi.rear("LoadLayoutChooser");
        LayoutChooser lc = AddressSide.chooser(LayoutChooser.class);
        ListViewer thumbs = FgApp.find(lc, ListViewer.class);
        // The first preset group lives under the material root at layout/01, and its layout
        // 0001.謹賀新年.c is opened and then edited.
        String preset = new File(FgPathResolver.Material.getMaterialRootDirectory(), "layout/01").getPath();
        DesignChoosersTest.select(FgApp.find(lc, ListViewerSelector.class), lc.getSelectedLstIndexFromPath(preset));
        DesignChoosersTest.select(thumbs, rowOf(thumbs, "0001.謹賀新年.c"));
        openedTexts(main);
        addText(main, "控えの文");
        DesignUi.press(main, "LoadLayoutChooser");
        // Backing up an edited preset first asks, in order, whether to save (yes), which user
        // group to save into (option 0), and the new name. The file chooser comes next, then a
        // final confirmation.
        FutureTask<Object> run = saveMenu(lc, "レイアウトのバックアップをする");
        FgApp.click(DesignUi.pane(5000), 0); // save first: yes
        FgApp.click(DesignUi.pane(5000), 0); // the user group to save to
        DesignUi.answer(DesignUi.pane(5000), "控え");
        File backup = new File(System.getProperty("user.home"), "backup/控え");
        backup.getParentFile().mkdirs();
        AddressSide.chooseFile(backup, null);
        FgApp.click(DesignUi.pane(5000), 0);
        run.get();
        // The backup must hold the added text, so the saved copy, not the untouched preset, was
        // backed up.
        assertTrue(layoutXml(new File(backup.getPath() + ".v.fjl")).contains("控えの文"));
    }

    /** The chooser's selector definitions as saved (label of each group, in order). */
    static List<String> savedGroups(String builder, String key) {
        // The property under key lists group ids separated by whitespace, and each id's LABEL is
        // collected in that order. Trimming and skipping empty ids keeps " A  B " as [A, B] and an
        // empty list as [].
        ResourceEditor ed = new ResourceEditor(builder);
        ed.load();
        List<String> r = new ArrayList<>();
        for (String id : ed.getProperty(key).trim().split("\\s+")) {
            if (!id.isEmpty()) {
                r.add(ed.getProperty(id + ".LABEL"));
            }
        }
        ed.close();
        return r;
    }

    /**
     * Reads the LABEL of each group row on the EDT, in display order, for comparison with the
     * saved order.
     */
    static List<String> shownGroups(JList<?> groups) throws Exception {
        return FgApp.onEdt(() -> {
            List<String> r = new ArrayList<>();
            for (int i = 0; i < groups.getModel().getSize(); i++) {
                r.add(((ListViewerSelectorProperties) groups.getModel().getElementAt(i)).getListProperty("LABEL"));
            }
            return r;
        });
    }

    /** Create, edit, move to the bottom and delete a group through the selector's popup menu. */
    static void manageGroup(AbstractChooser chooser, String builder, String key, String dirPrefix) throws Exception {
        // n is the group count before the test, so every index below is computed from it.
        ListViewerSelector groups = FgApp.find(chooser, ListViewerSelector.class);
        int n = groups.getModel().getSize();
        FutureTask<Object> run = DesignUi.popup(groups, 0, "新規ｸﾞﾙｰﾌﾟ作成");
        JDialog d = DesignUi.pane(5000);
        // The predicate adds each JTextField and then yields false, so every field of the dialog
        // is gathered in traversal order. The first field takes the group name, and the second
        // shows the folder the group will get.
        String dir = FgApp.onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            DesignUi.find(d, c -> c instanceof JTextField && fields.add((JTextField) c) && false);
            fields.get(0).setText("旅行");
            return fields.get(1).getText();
        });
        // The proposed folder must contain the chooser's user prefix, for example ULayout for
        // layouts.
        assertTrue(dir.contains(dirPrefix), dir);
        FgApp.click(d, 0);
        run.get();
        // The new group gets its folder, is inserted at the top, and is selected; the saved
        // definition must list the same labels in the same order.
        assertTrue(new File(dir).isDirectory(), "the group's folder");
        assertEquals("旅行", shownGroups(groups).get(0));
        assertEquals(0, groups.getSelectedIndex());
        assertEquals(n + 1, groups.getModel().getSize());
        assertEquals(shownGroups(groups), savedGroups(builder, key));

        // Editing the group changes only its label, answered in one dialog.
        run = DesignUi.popup(groups, 0, "ｸﾞﾙｰﾌﾟ設定変更");
        DesignUi.answer(DesignUi.pane(5000), "旅行2024");
        run.get();
        assertEquals("旅行2024", shownGroups(groups).get(0));

        // "Move to last" takes row 0 to index n of the n + 1 rows and keeps it selected.
        DesignUi.popup(groups, 0, "最後に移動").get();
        assertEquals("旅行2024", shownGroups(groups).get(n));
        assertEquals(n, groups.getSelectedIndex());
        assertEquals(shownGroups(groups), savedGroups(builder, key));

        // Deleting the last row needs confirmation; the count returns to n and the saved list
        // drops the label as well.
        run = DesignUi.popup(groups, n, "ｸﾞﾙｰﾌﾟ削除");
        FgApp.click(DesignUi.pane(5000), 0);
        run.get();
        assertEquals(n, groups.getModel().getSize());
        assertFalse(shownGroups(groups).contains("旅行2024"));
        assertEquals(shownGroups(groups), savedGroups(builder, key));
    }

    /** J9: groups of the layout, background, image and address book choosers. */
    @Test
    void managesSelectorGroups() throws Exception {
        FgMain main = DesignUi.rear("LoadLayoutChooser");
        LayoutChooser lc = AddressSide.chooser(LayoutChooser.class);
        // Layout groups are checked first, with the LAYOUT key of the layout chooser's builder.
        manageGroup(lc, LayoutChooser.LIST_BUILDER_NAME, "LAYOUT", "ULayout");
        // a new layout group shows its own (empty) layouts at once
        FutureTask<Object> run = DesignUi.popup(FgApp.find(lc, ListViewerSelector.class), 0, "新規ｸﾞﾙｰﾌﾟ作成");
        FgApp.click(DesignUi.pane(5000), 0);
        run.get();
        assertEquals(0, FgApp.find(lc, ListViewer.class).getModel().getSize());
        assertTrue(lc.getListSelectorValue("PATH").get(0).contains("ULayout"));

        DesignUi.press(main, "LoadBackgroundChooser");
        manageGroup((AbstractChooser) main.getMenu().getChoosers().get(BackgroundChooser.class.getName()),
                BackgroundChooser.LIST_BUILDER_NAME, "BACK", "UBackgr");
        DesignUi.press(main, "LoadImageChooser");
        manageGroup((AbstractChooser) main.getMenu().getChoosers().get(ImageChooser.class.getName()),
                ImageChooser.LIST_BUILDER_NAME, "IMAGE", "UIllust");
        // The layer is switched to the front before the address book chooser is opened.
        DesignUi.press(main, "ChangeLayerFront");
        DesignUi.press(main, "LoadAddressBookChooser");
        manageGroup((AbstractChooser) main.getMenu().getChoosers().get(AddressBookChooser.class.getName()),
                AddressBookChooser.LIST_BUILDER_NAME, "ADDRESS", "UAddr");
    }

    /** J7: groups, thumbnails (made when missing), preview of the chosen layout, its figures on layer 1. */
    @Test
    void opensOwnLayoutOntoTheCanvas() throws Exception {
        FgMain main = FgApp.start();
        File mine = new File(FgSystemConstant.MY_LAYOUT_PATH, "0001.手作り.v");
        writeLayout(mine, "テスト年賀");
        DesignUi.rear("LoadLayoutChooser");
        LayoutChooser lc = AddressSide.chooser(LayoutChooser.class);
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        ListViewerSelector groups = FgApp.find(lc, ListViewerSelector.class);
        ListViewer thumbs = FgApp.find(lc, ListViewer.class);
        // The group list holds the user group and one preset group; the preset group lists two
        // layouts.
        assertEquals(2, groups.getModel().getSize(), "My layout and the preset group");
        FgApp.onEdt(() -> {
            groups.setSelectedIndex(1);
            return null;
        });
        assertEquals(2, thumbs.getModel().getSize(), "the preset layouts");
        FgApp.onEdt(() -> {
            groups.setSelectedIndex(0);
            return null;
        });
        // Showing the user group makes the missing preview (.fjp, inside the folder) and thumbnail
        // (.png, beside the folder) from layout.xml.
        assertEquals(1, thumbs.getModel().getSize());
        assertTrue(new File(mine, "0001.手作り.v.fjp").exists(), "preview made from layout.xml");
        assertTrue(new File(FgSystemConstant.MY_LAYOUT_PATH, "0001.手作り.v.png").exists(), "thumbnail made");
        // Clearing first makes setSelectedIndex(0) a real change, so the layout is opened even if
        // row 0 was already selected.
        FgApp.onEdt(() -> {
            thumbs.clearSelection();
            thumbs.setSelectedIndex(0);
            return null;
        });
        // The canvas previews the layout's .fjp file, and the title is the name between the number
        // and ".v": 0001.手作り.v gives 手作り.
        assertEquals(new File(mine, "0001.手作り.v.fjp"), canvas.getPreview());
        assertEquals("手作り", main.getCanvasTitle());
        DesignUi.press(main, "LoadTextChooser");
        // Polls for up to 5000 ms; figure 0 of layer 1 must be the background picture from Area 0.
        assertTrue(DesignUi.until(5000, () -> texts(canvas).contains("テスト年賀")), "figures restored onto layer 1");
        assertTrue(canvas.getFigureLayerElementAt(1).getFigureAt(0) instanceof FigureImage);

        // with an edit, the preset layout of the same number asks; Cancel keeps the group shown
        addText(main, "追加の文");
        DesignUi.press(main, "LoadLayoutChooser");
        // With an edit pending, switching to the preset group asks a question, so it runs through
        // FgApp.later. Button 2 cancels and leaves both the group and the layout selection
        // unchanged.
        FutureTask<Object> run = FgApp.later(() -> {
            groups.setSelectedIndex(1); // its first layout, 0001, is chosen with it
            return null;
        });
        FgApp.click(DesignUi.pane(5000), 2);
        run.get();
        assertEquals(0, groups.getSelectedIndex());
        assertEquals(0, thumbs.getSelectedIndex());
        run = FgApp.later(() -> {
            groups.setSelectedIndex(1);
            return null;
        });
        FgApp.click(DesignUi.pane(5000), 1); // No: the edit is dropped before the next test
        run.get();
    }
}
