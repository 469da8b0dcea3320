/*
 * Starts the program through FgApp.start and checks the main window: a menu bar, a MainToolBar, 11
 * choosers, and on the canvas, with layer 0 selected, at least one text figure whose text name
 * begins with "rightside_to_".
 */
package jp.co.gartalin.fgj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.figures.IFigure;

/** J1: the program started as main starts it shows the main window with the address side. */
class FgMainStartTest {

    @Test
    void startShowsMainWindowWithAddressSide() throws Exception {
        FgMain main = FgApp.start();
        assertTrue(main.isShowing());
        assertNotNull(main.getJMenuBar());
        assertNotNull(FgApp.find(main, MainToolBar.class));
        assertEquals(11, main.getMenu().getChoosers().size());
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        assertEquals(0, canvas.getSelectedLayerIndex());
        boolean addressArea = false;
        // addressArea turns true at the first matching figure and stays true; the loop goes
        // through every figure.
        for (IFigure f : canvas.getFigureLayerElementAt(0).getLayer()) {
            addressArea |= f instanceof FigureText
                    && ((FigureTextInner) ((FigureText) f).getProperty()).getTextName().startsWith("rightside_to_");
        }
        assertTrue(addressArea, "the paper template's address areas are on layer 0");
    }
}
