/*
 * Keeps the canvas title, the canvas drawing state and the chooser subtitles in step with the
 * menu. The constructor looks up the address-book, layout and paper choosers in the menu and
 * registers itself as observer on the menu and on those three choosers. It then runs the list
 * refresh and the menu refresh once to set the starting state. A menu change runs
 * changeMenuSelection and then changeListSelection, a list change refreshes only the title, and an
 * address-book change refreshes only the subtitles.
 */
package jp.co.gartalin.fgj;

import jp.co.gartalin.fgj.choosers.AbstractChooser;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.FontChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.choosers.ListPrintChooser;
import jp.co.gartalin.fgj.choosers.PaperChooser;
import jp.co.gartalin.fgj.choosers.PrintChooser;
import jp.co.gartalin.fgj.choosers.SenderChooser;

public class MenuMediator implements IMenuObserver {
    public  MenuMediator(
        FgMain main
    ,   FgCanvas canvas 
    ,   FgMenu   menu   
    ) {

        this.main = main;
        this.canvas = canvas;
        this.menu = menu;

        // Choosers are looked up with their fully qualified class name as the key, and the result
        // is cast to the expected chooser type.
        this.addrbook   = (AddressBookChooser)menu.getElementRefered("jp.co.gartalin.fgj.choosers.AddressBookChooser");
        this.layout     = (LayoutChooser)menu.getElementRefered("jp.co.gartalin.fgj.choosers.LayoutChooser");
        this.paper      = (PaperChooser)menu.getElementRefered("jp.co.gartalin.fgj.choosers.PaperChooser");

        menu.attatchObserver(this);
        this.addrbook.attachMenuObserver(this);
        this.layout.attatchMenuObserver(this);
        this.paper.attatchMenuObserver(this);
        this.changeListSelection();
        this.changeMenuSelection();
    }

    protected void changeAddrBookState() {
        String cloudStr = "";
        String addrName = "";
        // A cloud path adds the suffix, so a book named "A" from the cloud gives the subtitle
        // "A(クラウド住所録)". A null name becomes empty, which leaves only the suffix or nothing at all.
        if(AddressBookChooser.isCloudAddressBook(this.addrbook.getSelectedItemPath())) {
            cloudStr = "(クラウド住所録)";
        }

        if(this.addrbook.getAddressBookName() != null) {
            addrName = this.addrbook.getAddressBookName();
        }

        this.menu.getElementRefered("jp.co.gartalin.fgj.choosers.AddressBookChooser").setSubTitle(addrName + cloudStr);
        this.menu.getElementRefered("jp.co.gartalin.fgj.choosers.AddressChooser").setSubTitle(addrName + cloudStr);
        this.menu.getElementRefered("jp.co.gartalin.fgj.choosers.PaperChooser").setSubTitle(addrName + cloudStr);
        this.menu.getElementRefered("jp.co.gartalin.fgj.choosers.SenderChooser").setSubTitle(addrName + cloudStr);
        this.menu.getElementRefered("jp.co.gartalin.fgj.choosers.FontChooser").setSubTitle(addrName + cloudStr);
        // The print chooser gets the bare name: it has no cloud suffix and skips the null-to-empty
        // replacement.
        this.menu.getElementRefered("jp.co.gartalin.fgj.choosers.PrintChooser").setSubTitle(
                                       this.addrbook.getAddressBookName());
    }

    protected void changeListSelection() {
        // Layer 1 shows the layout name, and falls back to a fixed default title when the template
        // name is empty. Layer 0 shows the paper name. Any other index only repaints.
        if ( this.canvas.getSelectedLayerIndex() == 1 ) {
            if ( this.layout.getTemplateName().length() > 0) {
                this.main.setCanvasTitle("レイアウト名：", this.layout.getTemplateName());
            } else {
                this.main.setCanvasTitle("レイアウト名：", "はがき-縦");
            }
        } else if ( this.canvas.getSelectedLayerIndex() == 0 ) {

            if ( this.menu.getSelected() instanceof PrintChooser ) {
                PrintChooser printChooser = (PrintChooser)this.menu.getSelected();
                // On the print chooser, the paper title is shown on the first tab or when the back
                // flag is set. Other tabs let the shared ListPrintChooser instance set its own
                // preview title.
                if ( printChooser.isBackFlag() || printChooser.getSelectedTabIdx() == 0 ) {
                    this.main.setCanvasTitle("用紙名：", this.paper.getTemplateName());
                } else {
                    ListPrintChooser.getInstance(this.main,this.canvas).updatePreviewTitle();
                }
            } else {
                this.main.setCanvasTitle("用紙名：", this.paper.getTemplateName());
            }
        }
        this.canvas.repaint();
    }


    protected void changeMenuSelection() {
        this.main.addMouseController( this.main.getMouseController());

        AbstractChooser selectedChooser  = (AbstractChooser)this.menu.getSelected();


        // The previously selected chooser is disposed before the new one is initialised, so the
        // old one is torn down before the new one starts.
        if ( this.menu.getSelectedBefore() != null ) { 
              this.menu.getSelectedBefore().disposeChooser();
        }   
        if ( selectedChooser != null ) {
             selectedChooser.initChooser();
        }


        // メニュー選択
        this.main.macMenu.stateChanged(selectedChooser);


        //選択メニューによる描画モード変更 
        if ( !(selectedChooser instanceof FontChooser) ) {
            this.canvas.setPaintMode(0);
        }

        //送信元メニュー→フォーカス遷移時保存 
        if (selectedChooser instanceof SenderChooser) {
            ((SenderChooser) selectedChooser).saveEnvironment();
        }

        //フォント選択以外−全選択解除
        if ( !(selectedChooser instanceof FontChooser) ) {
            this.canvas.getFigureLayerElementAt(0).setSelectAll(false);
        }

        // This checks the previous selection, not the current one, so the backup of layer 0's
        // paper properties happens when the user leaves the paper chooser.
        if(this.menu.getSelectedBefore() instanceof PaperChooser) {
            this.canvas.backupPaperProperty(0);
        }

        this.canvas.repaint();
    }

    //メニュー変更
    public void menuStateChanged() {
        this.changeMenuSelection();
        this.changeListSelection();
    }
    //リスト選択
    public void listSelectionChanged() {
        this.changeListSelection();
    }
    //アドレス帳選択
    public void addrBookStateChanged() {
        this.changeAddrBookState();
    }

    private FgMain          main   = null;
    private FgCanvas        canvas = null;
    private FgMenu          menu   = null;

    /**
     * These are set once in the constructor and never reassigned, so each handler works on the
     * same chooser instances.
     */
    private AddressBookChooser addrbook;
    private LayoutChooser    layout;
    private PaperChooser     paper;

}
