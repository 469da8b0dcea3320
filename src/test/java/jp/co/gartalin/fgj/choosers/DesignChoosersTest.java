/*
 * Tests the background, image and text choosers of the rear toolbar end to end against the running
 * application. Each test opens its chooser with DesignUi.rear, finds widgets by type or by button
 * text, and checks the effect on layer 1 of the canvas and on the material folders on disk.
 * Actions that open a modal dialog (file chooser, confirm pane, sample list) run through
 * FgApp.later. The test answers the dialog from the test thread, then calls get on the task so its
 * failure surfaces. The pictures used as own material are small solid PNGs under user.home, so a
 * figure's image width (30 or 20 pixels) tells which picture it shows.
 */
package jp.co.gartalin.fgj.choosers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.awt.Font;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.DesignUi;
import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelector;
import jp.co.gartalin.fgj.choosers.parts.SampleTextList;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.util.ColorComboBox;
import jp.co.gartalin.fgj.util.FgSystemConstant;

/** J10-J12: the background, image and text choosers of the rear toolbar. */
class DesignChoosersTest {

    /** A small picture of our own, written as PNG into dir. */
    static File picture(File dir, String name, Color c, int w, int h) throws Exception {
        // mkdirs comes first so ImageIO.write has a directory to write into. The picture is one
        // solid colour, so only its size tells files apart.
        dir.mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Picks files in the modal file chooser that the running action opened, and approves. */
    static void choose(File file) throws Exception {
        // Waits up to 5000 ms for the dialog. Both selection calls are made, so a chooser in
        // single or multiple selection mode ends with the file chosen, and approveSelection ends
        // the dialog as approved. This does not wait for the dialog to close; callers wait on
        // their task instead.
        JDialog d = FgApp.dialog(5000);
        JFileChooser fc = FgApp.find(d, JFileChooser.class);
        FgApp.onEdt(() -> {
            fc.setSelectedFiles(new File[] {file});
            fc.setSelectedFile(file);
            fc.approveSelection();
            return null;
        });
    }

    /**
     * Setting the index on the event thread fires the list's selection listeners, as a user's
     * click would.
     */
    static void select(JList<?> list, int index) throws Exception {
        FgApp.onEdt(() -> {
            list.setSelectedIndex(index);
            return null;
        });
    }

    /** J10: a background set from a preset group; a picture of our own imported into My background, set, deleted. */
    @Test
    void backgroundChooserSetsImportsAndDeletes() throws Exception {
        // The chooser must start on the My background group, and the preset group at index 1 holds
        // three images. Selecting one must replace figure 0 of layer 1 rather than add a figure,
        // and stretch it to the paper width within half a pixel.
        FgMain main = DesignUi.rear("LoadBackgroundChooser");
        BackgroundChooser bc = (BackgroundChooser) main.getMenu().getChoosers().get(BackgroundChooser.class.getName());
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        FgLayer layer = canvas.getFigureLayerElementAt(1);
        ListViewerSelector groups = FgApp.find(bc, ListViewerSelector.class);
        ListViewer images = FgApp.find(bc, ListViewer.class);
        assertEquals(FgSystemConstant.MY_BACKGROUND_PATH, bc.getSelectedPath());
        select(groups, 1);
        assertEquals(3, images.getModel().getSize());
        int before = layer.size();
        select(images, 1);
        assertEquals(before, layer.size(), "figure 0 is replaced");
        FigureImage bg = (FigureImage) layer.getFigureAt(0);
        assertEquals(canvas.getPaperSize().getWidth(), bg.getBounds().getWidth(), 0.5);

        // import a picture of our own into My background
        select(groups, 0);
        // The list size before the import lets both the import and the later delete be checked as
        // exactly one entry.
        int mine = images.getModel().getSize();
        File own = picture(new File(System.getProperty("user.home"), "bgsrc"), "空色.png", new Color(120, 180, 255), 30, 20);
        AbstractButton importButton = DesignUi.button(bc, "背景データをリストに追加します。");
        assertTrue(importButton.isEnabled());
        // The import button opens a modal file chooser, so it is pressed through later. choose
        // answers the dialog, and run.get waits for the import and rethrows its failure.
        FutureTask<Object> run = FgApp.later(() -> {
            importButton.doClick();
            return null;
        });
        choose(own);
        run.get();
        assertTrue(new File(FgSystemConstant.MY_BACKGROUND_PATH, "空色.png").exists());
        assertEquals(mine + 1, images.getModel().getSize());
        // The new entry is found by file name rather than assumed to be at the end of the list.
        int at = FgApp.onEdt(() -> {
            for (int i = 0; i < images.getModel().getSize(); i++) {
                if (((File) images.getModel().getElementAt(i)).getName().equals("空色.png")) {
                    return i;
                }
            }
            return -1;
        });
        select(images, at);
        // Width 30 shows that the background now uses the imported 30x20 picture.
        assertEquals(30, ((FigureImage) layer.getFigureAt(0)).getImage().getWidth(null));

        // delete it again
        run = FgApp.later(() -> {
            // Deleting asks for confirmation. Option 0 of the pane that appears within 5000 ms is
            // clicked before the task is awaited, and afterwards both the file and the list entry
            // must be gone.
            DesignUi.button(bc, "背景リストで選択中のデータをリストから削除します。").doClick();
            return null;
        });
        FgApp.click(DesignUi.pane(5000), 0);
        run.get();
        assertFalse(new File(FgSystemConstant.MY_BACKGROUND_PATH, "空色.png").exists());
        assertEquals(mine, images.getModel().getSize());
    }

    /**
     * Returns the position of the first entry whose file name equals name, or -1. The entries are
     * cast to File, so the model must hold files.
     */
    static int indexOf(ListViewer list, String name) throws Exception {
        return FgApp.onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (((File) list.getModel().getElementAt(i)).getName().equals(name)) {
                    return i;
                }
            }
            return -1;
        });
    }

    /** J11: pictures of our own imported into My pictures, added by button and by drag and drop (from the list and from the file manager), the image of a figure replaced, material deleted. */
    @Test
    void imageChooserAddsReplacesImportsAndDeletes() throws Exception {
        // Preset group 1 holds three pictures, and group 0 is My pictures. Two pictures are
        // imported there, each through its own button press, file dialog and get: a 30x20 wide one
        // and a 20x40 tall one.
        FgMain main = DesignUi.rear("LoadImageChooser");
        ImageChooser ic = (ImageChooser) main.getMenu().getChoosers().get(ImageChooser.class.getName());
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        FgLayer layer = canvas.getFigureLayerElementAt(1);
        ListViewerSelector groups = FgApp.find(ic, ListViewerSelector.class);
        ListViewer images = FgApp.find(ic, ListViewer.class);
        select(groups, 1);
        assertEquals(3, images.getModel().getSize(), "the preset pictures");
        select(groups, 0);
        File src = new File(System.getProperty("user.home"), "imgsrc");
        for (File own : new File[] {picture(src, "横長.png", Color.GREEN, 30, 20), picture(src, "縦長.png", Color.ORANGE, 20, 40)}) {
            FutureTask<Object> run = FgApp.later(() -> {
                DesignUi.button(ic, "イラストデータをリストに追加します。").doClick();
                return null;
            });
            choose(own);
            run.get();
        }
        assertTrue(new File(FgSystemConstant.MY_ILLUST_PATH, "縦長.png").exists());
        // An empty round trip through FgApp.onEdt, made before the list is searched by name.
        FgApp.onEdt(() -> null);
        int wide = indexOf(images, "横長.png");
        assertTrue(wide >= 0);

        // add by the button
        int before = layer.size();
        // Adding by button puts one figure on layer 1 and selects it; the later steps read it
        // through getSelected.
        select(images, wide);
        AddressSide.pressAndWait(DesignUi.button(ic, "選択中のイラストをプレビューエリアに追加します。"));
        assertEquals(before + 1, layer.size());
        FigureImage added = (FigureImage) layer.getSelected();
        assertEquals(30, added.getImage().getWidth(null));

        // replace its image: double click on another thumbnail
        int tall = indexOf(images, "縦長.png");
        // The cell bounds are read first. Then the selection and a single CLICKED event with count
        // 2 are sent in one event-thread call, without press or release, so the list must act on
        // the click count alone. The figure count must stay the same while the image width becomes
        // 20.
        Rectangle cell = FgApp.onEdt(() -> images.getCellBounds(tall, tall));
        FgApp.onEdt(() -> {
            images.setSelectedIndex(tall);
            images.dispatchEvent(new MouseEvent(images, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_MASK, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals(before + 1, layer.size());
        assertEquals(20, ((FigureImage) layer.getSelected()).getImage().getWidth(null), "the figure shows the other picture");

        // drag the wide picture onto the canvas: from the list (the press on the thumbnail, then the drop), then from the file manager
        Transferable fromFiles = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor f) {
                return DataFlavor.javaFileListFlavor.equals(f);
            }

            public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(f)) {
                    throw new UnsupportedFlavorException(f);
                }
                return List.of(new File(src, "横長.png"));
            }
        };
        // The list itself is the first Transferable, so round one drops what the list offers after
        // a press on the wide thumbnail. Each round builds a drop at (100, 120) whose accept does
        // nothing and whose completion asserts success. The drop goes straight to the drop
        // controller, without a platform drag.
        for (Transferable t : new Transferable[] {images, fromFiles}) {
            FgApp.onEdt(() -> {
                Rectangle c = images.getCellBounds(wide, wide);
                images.dispatchEvent(new MouseEvent(images, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_MASK, c.x + 10, c.y + 10, 1, false, MouseEvent.BUTTON1));
                DropTargetDropEvent drop = new DropTargetDropEvent(canvas.getDropTarget().getDropTargetContext(),
                        new Point(100, 120), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                    @Override
                    public Transferable getTransferable() {
                        return t;
                    }

                    @Override
                    public void acceptDrop(int action) {
                    }

                    @Override
                    public void dropComplete(boolean ok) {
                        assertTrue(ok, "drop accepted");
                    }
                };
                main.getDropController().drop(drop);
                return null;
            });
        }
        // The two drops add two figures to the one added by button, giving before + 3. The last
        // drop is selected and shows the 30-pixel picture.
        assertEquals(before + 3, layer.size());
        FigureImage dropped = (FigureImage) layer.getSelected();
        assertEquals(30, dropped.getImage().getWidth(null));

        // delete the material again
        select(images, indexOf(images, "縦長.png"));
        FutureTask<Object> run = FgApp.later(() -> {
            DesignUi.button(ic, "イラストリストで選択中のデータをリストから削除します。").doClick();
            return null;
        });
        FgApp.click(DesignUi.pane(5000), 0);
        run.get();
        assertFalse(new File(FgSystemConstant.MY_ILLUST_PATH, "縦長.png").exists());
        assertEquals(-1, indexOf(images, "縦長.png"));
    }

    /** J12: new text, a sample text, add it, then font, size, colour, bold, italic and direction of the selection. */
    @Test
    void textChooserAddsAndEditsText() throws Exception {
        FgMain main = DesignUi.rear("LoadTextChooser");
        TextChooser tc = (TextChooser) main.getMenu().getChoosers().get(TextChooser.class.getName());
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        FgLayer layer = canvas.getFigureLayerElementAt(1);
        int before = layer.size();
        // A new text is created first. The sample button then opens a modal list, and the first
        // sample is selected on the event thread, with its string kept. Option 0 closes the
        // dialog, and the text area must then hold exactly that string.
        AddressSide.pressAndWait(DesignUi.button(tc, "文章を新しく作成します。"));
        FutureTask<Object> sample = FgApp.later(() -> {
            DesignUi.button(tc, "例文リストから例文を選択します。").doClick();
            return null;
        });
        JDialog d = FgApp.dialog(5000);
        SampleTextList texts = FgApp.find(d, SampleTextList.class);
        assertTrue(texts.getModel().getSize() > 0, "sample texts of the first category");
        String chosen = FgApp.onEdt(() -> {
            texts.setSelectedIndex(0);
            return texts.getSelectedValue().toString();
        });
        FgApp.click(d, 0);
        sample.get();
        JTextArea area = FgApp.find(tc, JTextArea.class);
        assertEquals(chosen, area.getText());
        // Adding the text puts one FigureText on layer 1, selected and carrying the same text.
        AddressSide.pressAndWait(DesignUi.button(tc, "編集中の文章をプレビューエリアに追加します。"));
        assertEquals(before + 1, layer.size());
        FigureText ft = (FigureText) layer.getSelected();
        assertEquals(chosen, ft.getText());

        // the selected text follows the chooser's controls
        JList<?> fonts = FgApp.find(tc, JList.class);
        // Each control is changed on the event thread and must act on the selected figure at once:
        // the font by its list value, size 30, bold, italic and vertical writing by their buttons,
        // and colour index 2.
        FgApp.onEdt(() -> {
            fonts.setSelectedValue("IPA明朝", true);
            return null;
        });
        JSpinner size = FgApp.find(tc, JSpinner.class);
        FgApp.onEdt(() -> {
            size.setValue(30);
            return null;
        });
        AddressSide.pressAndWait(DesignUi.button(tc, "文字を太字で表示します。"));
        AddressSide.pressAndWait(DesignUi.button(tc, "文字を斜体で表示します。"));
        AddressSide.pressAndWait(DesignUi.button(tc, "縦書きで表示します。"));
        ColorComboBox colour = FgApp.find(tc, ColorComboBox.class);
        FgApp.onEdt(() -> {
            colour.setSelectedIndex(2);
            return null;
        });
        // The figure is read again after the edits. The font name checked is the one Font reports,
        // which differs from the list entry. The style must combine BOLD and ITALIC, and the
        // colour must equal the combo box's selected item.
        ft = (FigureText) layer.getSelected();
        FigureTextInner p = (FigureTextInner) ft.getProperty();
        Font f = ft.getFont();
        assertEquals("IPAMincho", f.getName());
        assertEquals(30, f.getSize());
        assertEquals(Font.BOLD | Font.ITALIC, f.getStyle());
        assertEquals("vertical", p.getWriteMode());
        assertEquals(colour.getSelectedItem(), p.getTextColor());
    }
}
