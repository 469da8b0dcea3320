package jp.co.gartalin.fgj.choosers;

import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.jupiter.api.Test;

import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.ListViewer;
import jp.co.gartalin.fgj.util.FgPathResolver;

class PrintChooserTest {
    @Test
    void explore() throws Exception {
        FgMain main = FgApp.start();
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        System.out.println("TMP exists " + new File(FgPathResolver.GetFgmPath("FGM_USERDATA_TEMP")).exists());
        FgApp.onEdt(() -> { main.getActionController().getAction("LoadAddressBookChooser").actionPerformed(new ActionEvent(main, 0, "")); return null; });
        AddressBookChooser abc = (AddressBookChooser) main.getMenu().getChoosers().get(AddressBookChooser.class.getName());
        System.out.println("group path " + abc.getSelectedPath());
        ListViewer lv = FgApp.find(abc, ListViewer.class);
        System.out.println("items " + lv.getModel().getSize());
        for (int i = 0; i < lv.getModel().getSize(); i++) System.out.println(" " + lv.getModel().getElementAt(i));
        System.out.println("layers " + canvas.getSelectedLayerIndex() + " l1 size " + canvas.getFigureLayerElementAt(1).getLayer().size());
    }
}
