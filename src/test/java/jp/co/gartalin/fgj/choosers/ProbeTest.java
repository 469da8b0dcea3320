package jp.co.gartalin.fgj.choosers;

import java.lang.reflect.Field;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import org.junit.jupiter.api.Test;
import jp.co.gartalin.fgj.*;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgToolBar;

class ProbeTest {
    static Object field(Object o, String n) throws Exception {
        Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o);
    }
    static void press(FgMain main, String key) throws Exception {
        MainToolBar tb = FgApp.find(main, MainToolBar.class);
        FgApp.onEdt(() -> { button(tb.getSelectedToolBar(), key).doClick(); return null; });
    }
    static AbstractButton button(java.awt.Container c, String key) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof AbstractButton && ((AbstractButton) k).getAction() != null
                    && key.equals(((AbstractButton) k).getAction().getValue("Default"))) return (AbstractButton) k;
            if (k instanceof java.awt.Container) { AbstractButton b = button((java.awt.Container) k, key); if (b != null) return b; }
        }
        return null;
    }
    @Test
    void probe() throws Exception {
        FgMain main = FgApp.start();
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        press(main, "ChangeLayerRear");
        Thread.sleep(1000);
        JDialog d = FgApp.dialog(500);
        if (d != null) System.out.println("DIALOG " + FgApp.message(d));
        LayoutChooser lc = (LayoutChooser) main.getMenu().getChoosers().get(LayoutChooser.class.getName());
        ListViewer lst = (ListViewer) field(lc, "lstImage");
        System.out.println("layer " + canvas.getSelectedLayerIndex() + " list " + lst.getModel().getSize() + " sel " + lst.getSelectedIndex() + " path " + field(lc, "mCurrentPath"));
        System.out.println("selector " + ((javax.swing.JList) field(lc, "lstSelector")).getModel().getSize());
        for (IFigure f : canvas.getFigureLayerElementAt(1).getLayer()) System.out.println(" fig " + f);
        FgApp.onEdt(() -> { lst.setSelectedIndex(1); return null; });
        Thread.sleep(500);
        System.out.println("preview " + canvas.getPreview() + " title " + lc.getTemplateName());
        press(main, "LoadTextChooser");
        Thread.sleep(1500);
        for (IFigure f : canvas.getFigureLayerElementAt(1).getLayer()) System.out.println(" fig " + f);
    }
}
