package jp.co.gartalin.fgj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.choosers.ImageChooser;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.choosers.parts.ListViewerSelector;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgStroke;

/** J13: editing figures on the design side's canvas with the mouse, the keys, the menus and the popup menu. */
class CanvasEditTest {

    FgMain main;
    FgCanvas canvas;
    FgLayer layer;

    /** Sends a mouse event at a point given in paper (figure) coordinates. */
    void mouse(int id, double x, double y, int mask, int clicks) throws Exception {
        double s = canvas.getScale().getScaleX();
        FgApp.onEdt(() -> {
            canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), mask, (int) Math.round(x * s),
                    (int) Math.round(y * s), clicks, id == MouseEvent.MOUSE_CLICKED && mask == InputEvent.BUTTON3_MASK,
                    mask == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
            return null;
        });
    }

    /** A left-button drag from one paper point to another. */
    void drag(double x1, double y1, double x2, double y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_MASK, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, InputEvent.BUTTON1_MASK, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_MASK, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, InputEvent.BUTTON1_MASK, 1);
    }

    void click(double x, double y) throws Exception {
        drag(x, y, x, y);
    }

    void key(int code, int modifiers) throws Exception {
        FgApp.onEdt(() -> {
            canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
                    KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /** Right-click at a paper point and choose the canvas popup menu's item. */
    void popup(double x, double y, String item) throws Exception {
        mouse(MouseEvent.MOUSE_CLICKED, x, y, InputEvent.BUTTON3_MASK, 1);
        JMenuItem mi = DesignUi.item(item);
        assertNotNull(mi, item);
        FgApp.onEdt(() -> {
            mi.doClick();
            return null;
        });
    }

    void menu(JMenuItem item) throws Exception {
        assertTrue(item.isEnabled(), item.getText());
        FgApp.onEdt(() -> {
            item.doClick();
            return null;
        });
    }

    static void bounds(IFigure f, double x1, double y1, double x2, double y2) {
        Rectangle2D.Double b = f.getBounds();
        assertEquals(x1, b.getMinX(), 1.0);
        assertEquals(y1, b.getMinY(), 1.0);
        assertEquals(x2, b.getMaxX(), 1.0);
        assertEquals(y2, b.getMaxY(), 1.0);
    }

    /** J13: frames added from the popup menu, then moved, resized, rotated, reordered, copied and deleted. */
    @Test
    void editsFiguresOnTheDesignSide() throws Exception {
        main = DesignUi.rear("LoadImageChooser");
        canvas = FgApp.find(main, FgCanvas.class);
        layer = canvas.getFigureLayerElementAt(1);
        // select all and delete: an empty design (the layer keeps its unselectable blank placeholder)
        key(KeyEvent.VK_A, InputEvent.CTRL_MASK);
        assertTrue(layer.getSelectedCount() > 0);
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(0, layer.getSelectedCount());
        int base = layer.size();
        for (IFigure f : layer.getLayer()) {
            assertFalse(f.isSelectable());
        }

        // an empty image frame and a text frame from the popup menu
        popup(200, 250, "画像枠を追加");
        FigureImage image = (FigureImage) layer.getFigureAt(base);
        bounds(image, 0, 0, 150, 150);
        // move it with the mouse
        drag(75, 75, 115, 135);
        bounds(image, 40, 60, 190, 210);
        popup(250, 300, "文字枠を追加");
        FigureText text = (FigureText) layer.getFigureAt(base + 1);
        bounds(text, 0, 0, 150, 150);

        // mouse select: empty paper deselects, a click selects
        click(230, 380);
        assertEquals(0, layer.getSelectedCount());
        click(100, 160);
        assertSame(image, layer.getSelected());
        // resize by the south-east handle (in proportion), rotate by the handle above the top edge
        drag(190, 210, 220, 230);
        bounds(image, 40, 60, 220, 240);
        drag(130, 40, 300, 150);
        assertEquals(90.0, image.getAngle(), 1.0);

        // arrow keys, undo and redo
        double y = image.getBounds().y;
        key(KeyEvent.VK_DOWN, 0);
        assertEquals(y + 5, image.getBounds().y, 0.01);
        key(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        assertEquals(y, layer.getSelected().getBounds().y, 0.01);
        key(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
        assertEquals(y + 5, layer.getSelected().getBounds().y, 0.01);
        image = (FigureImage) layer.getSelected();

        // rotate 90 degrees, flip and mirror the (empty) frame through the menu
        double angle = image.getAngle();
        menu(main.macMenu.getPlacementItem5_1());
        assertEquals(angle + 90, layer.getSelected().getAngle(), 0.01);
        menu(main.macMenu.getPlacementItem5_3());
        menu(main.macMenu.getPlacementItem5_4());
        assertEquals(base + 2, layer.size());

        // stacking order: the image goes over the text
        assertEquals(base, layer.getSelectedIndex());
        menu(main.macMenu.getPlacementItem1());
        assertEquals(base + 1, layer.getSelectedIndex());

        // duplicate from the popup menu, delete with the key
        IFigure selected = layer.getSelected();
        popup(selected.getCentre().x, selected.getCentre().y, "複製");
        assertEquals(base + 3, layer.size());
        key(KeyEvent.VK_DELETE, 0);
        assertEquals(base + 2, layer.size());

        // frame display and zoom
        boolean frame = layer.isFrameVisible();
        menu(main.macMenu.getDisplayItem());
        assertEquals(!frame, layer.isFrameVisible());
        FgMainJobsTest.press(FgMainJobsTest.button(main.getContentPane(), "ChangeCanvasScale(150)"));
        assertEquals(1.5, canvas.getScale().getScaleX(), 0.001);
    }

    /** Red of the image's centre pixel. */
    static int centreRed(FigureImage f) {
        java.awt.Image img = f.getImage();
        BufferedImage b = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        b.getGraphics().drawImage(img, 0, 0, null);
        return new Color(b.getRGB(b.getWidth() / 2, b.getHeight() / 2)).getRed();
    }

    /** Presses a menu item or popup item that opens a modal dialog; returns the dialog and the running press. */
    static JDialog opened(JMenuItem item, FutureTask<?>[] run) throws Exception {
        run[0] = FgApp.later(() -> {
            item.doClick();
            return null;
        });
        JDialog d = FgApp.dialog(5000);
        assertNotNull(d, item.getText());
        return d;
    }

    /** J14: each image correction of the edit menu replaces the selected image, undoably; the border editor sets the frame's line. */
    @Test
    void correctsTheImageAndEditsTheBorder() throws Exception {
        main = DesignUi.rear("LoadImageChooser");
        canvas = FgApp.find(main, FgCanvas.class);
        layer = canvas.getFigureLayerElementAt(1);
        ImageChooser ic = (ImageChooser) main.getMenu().getChoosers().get(ImageChooser.class.getName());
        FgApp.onEdt(() -> {
            FgApp.find(ic, ListViewerSelector.class).setSelectedIndex(1);
            FgApp.find(ic, ListViewer.class).setSelectedIndex(0);
            DesignUi.button(ic, "選択中のイラストをプレビューエリアに追加します。").doClick();
            return null;
        });
        FigureImage original = (FigureImage) layer.getSelected();
        int index = layer.getSelectedIndex();
        int red = centreRed(original);
        FutureTask<?>[] run = new FutureTask<?>[1];
        for (JMenuItem item : new JMenuItem[] {main.macMenu.getEditItem10_1(), main.macMenu.getEditItem10_2(),
                main.macMenu.getEditItem10_3(), main.macMenu.getEditItem10_4(), main.macMenu.getEditItem10_5()}) {
            assertTrue(item.isEnabled(), item.getText());
            FigureImage before = (FigureImage) layer.getFigureAt(index);
            JDialog d = opened(item, run);
            if (item == main.macMenu.getEditItem10_3()) {
                JSlider bright = FgApp.find(d, JSlider.class);
                FgApp.onEdt(() -> {
                    bright.setValue(100);
                    return null;
                });
            }
            FgApp.click(d, 0);
            run[0].get();
            FigureImage after = (FigureImage) layer.getFigureAt(index);
            assertNotSame(before.getImage(), after.getImage(), item.getText());
            key(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
            assertSame(before, layer.getFigureAt(index), item.getText());
            key(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
            assertSame(after, layer.getFigureAt(index), item.getText());
            if (item == main.macMenu.getEditItem10_3()) {
                assertTrue(centreRed(after) > red || red == 255, "brighter");
            }
        }

        // the border editor from the canvas popup menu: line pattern, width and colour
        IFigure image = layer.getFigureAt(index);
        mouse(MouseEvent.MOUSE_CLICKED, image.getCentre().x, image.getCentre().y, InputEvent.BUTTON3_MASK, 1);
        JDialog d = opened(DesignUi.item("プロパティ"), run);
        Color colour = FgApp.onEdt(() -> {
            java.util.List<JComboBox<?>> boxes = new java.util.ArrayList<>();
            DesignUi.find(d, c -> c instanceof JComboBox && boxes.add((JComboBox<?>) c) && false);
            boxes.get(0).setSelectedIndex(2);
            boxes.get(1).setSelectedIndex(FgStroke.DASH_NORMAL);
            boxes.get(2).setSelectedIndex(FgStroke.W0300);
            return (Color) boxes.get(0).getSelectedItem();
        });
        FgApp.click(d, 0);
        run[0].get();
        FigureImage framed = (FigureImage) layer.getFigureAt(index);
        FgStroke stroke = (FgStroke) framed.getStroke();
        assertEquals(FgStroke.DASH_NORMAL, stroke.getPatternIndex());
        assertEquals(FgStroke.W0300, stroke.getWidthIndex());
        assertEquals(colour, framed.getDrawColor());
        key(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        assertSame(image, layer.getFigureAt(index));
    }

    /** Quitting with a design begun without choosing a layout offers to save it as a new layout (it was lost without a word). */
    @Test
    void quittingOffersToSaveADesignMadeWithoutALayout() throws Exception {
        main = DesignUi.rear("LoadImageChooser");
        canvas = FgApp.find(main, FgCanvas.class);
        popup(100, 100, "画像枠を追加");
        assertTrue(canvas.getFigureLayerElementAt(1).isModified());
        FutureTask<Object> closing = FgApp.later(() -> {
            main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        JDialog d = DesignUi.pane(5000);
        assertNotNull(d, "a save prompt");
        assertTrue(FgApp.message(d).contains("新規保存しますか"), FgApp.message(d));
        FgApp.click(d, 2);
        closing.get();
        assertTrue(main.isVisible());
    }
}
