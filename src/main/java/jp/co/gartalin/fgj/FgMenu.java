/*
 * Builds a card-layout panel that holds one chooser panel for each editing or printing tool and
 * switches between them by key. The constructor fills the choosers table once. setSelect then
 * adjusts the canvas draw mode, leaves the print preview scale when needed, records the previous
 * and current chooser, shows the card and notifies registered observers. The selected and previous
 * choosers are shared state that other classes read through the getters. saveEnvironment clears a
 * stored resource and then writes most choosers' settings.
 */
package jp.co.gartalin.fgj;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

import jp.co.gartalin.fgj.choosers.AbstractChooser;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.AddressChooser;
import jp.co.gartalin.fgj.choosers.BackgroundChooser;
import jp.co.gartalin.fgj.choosers.FontChooser;
import jp.co.gartalin.fgj.choosers.IChooser;
import jp.co.gartalin.fgj.choosers.ImageChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.choosers.ListPrintChooser;
import jp.co.gartalin.fgj.choosers.PaperChooser;
import jp.co.gartalin.fgj.choosers.PrintChooser;
import jp.co.gartalin.fgj.choosers.SenderChooser;
import jp.co.gartalin.fgj.choosers.TextChooser;
import jp.co.gartalin.fgj.db.command.FgjMoveTop;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.ResourceEditor;

/**
 *
 * <p>Title: フォーマットセレクター</p>
 *
 * <p>Description: フォーマットのパラメータ設定を行う</p>
 *
 */

public class FgMenu extends JPanel {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 住所録インスタンス文字列
	 */
	public static final String ADDRESSBOOK_CHOOSER = "jp.co.gartalin.fgj.choosers.AddressBookChooser";

	/**
	 * 宛名インスタンス文字列
	 */
	public static final String ADDRESS_CHOOSER = "jp.co.gartalin.fgj.choosers.AddressChooser";

	/**
	 * 用紙インスタンス文字列
	 */
	public static final String PAPER_CHOOSER = "jp.co.gartalin.fgj.choosers.PaperChooser";

	/**
	 * 差出人インスタンス文字列
	 */
	public static final String SENDER_CHOOSER = "jp.co.gartalin.fgj.choosers.SenderChooser";

	/**
	 * フォントチューザー文字列
	 */
	public static final String FONT_CHOOSER = "jp.co.gartalin.fgj.choosers.FontChooser";

	/**
	 * レイアウト文字列
	 */
	public static final String LAYOUT_CHOOSER = "jp.co.gartalin.fgj.choosers.LayoutChooser";

	/**
	 * 背景インスタンス文字列
	 */
	public static final String BACKGROUND_CHOOSER = "jp.co.gartalin.fgj.choosers.BackgroundChooser";

	/**
	 * Imageチューザー文字列
	 */
	public static final String IMAGE_CHOOSER = "jp.co.gartalin.fgj.choosers.ImageChooser";

	/**
	 * テキストチューザー文字列
	 */
	public static final String TEXT_CHOOSER = "jp.co.gartalin.fgj.choosers.TextChooser";

	/**
	 * 印刷チューザー文字列
	 */
	public static final String PRINT_CHOOSER = "jp.co.gartalin.fgj.choosers.PrintChooser";

	/**
	 * リスト印刷チューザー文字列
	 */
	public static final String LISTPRINT_CHOOSER = "jp.co.gartalin.fgj.ListPrintChooser";
	
	/**
	 * 環境保存時に削除するリソースの名前
	 */
	private static final String LIST_BUILDER_NAME = FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + "Users/SelectorBuilder";
	
	/**
	 * Maps each chooser key constant to its instance; buildMenu fills it, and setSelect,
	 * getElementRefered and saveEnvironment read it.
	 */
	private Hashtable<String, IChooser> choosers;

	/**
	 * Chooser currently shown; null until the first setSelect call.
	 */
	private IChooser selected = null;

	/**
	 * Chooser shown before the last switch; it is static, so every FgMenu instance shares it.
	 */
	private static IChooser selectedBefore = null;
	
	private AddressBookChooser addrBookChooser = null;
	
	/**
	 * 宛名インスタンス
	 */
	private AddressChooser addrChooser = null;
	/**
	 * 用紙インスタンス
	 */
	private PaperChooser paperChooser = null;
	/**
	 * 差出人インスタンス
	 */
	private SenderChooser senderChooser = null;
	/**
	 * フォントインスタンス
	 */
	private FontChooser fontChooser = null;
	/**
	 * レイアウトインスタンス
	 */
	private LayoutChooser layoutChooser = null;
	/**
	 * 背景インスタンス
	 */
	private BackgroundChooser bgChooser = null;
	/**
	 * 画像インスタンス
	 */
	private ImageChooser imageChooser = null;
	/**
	 * テキストインスタンス
	 */
	private TextChooser textChooser = null;
	/**
	 * 印刷インスタンス
	 */
	private PrintChooser printChooser = null;

	/**
	 * リスト印刷インスタンス
	 */
	private ListPrintChooser listprintChooser = null;
	
	/**
	 * チューザ間の移動用CardLayout
	 */
	private CardLayout layout;

	/**
	 * フォーマット表示用キャンバス
	 */
	private FgCanvas canvas;

	/**
	 * メインフレーム
	 */
	private FgMain main;
	
	/**
	 * 印刷ツールの裏面を開いているかどうかが入る。
	 */
	private boolean isPrintChooserbackSide = false;

	/**
	 * Listeners that notifyObservers calls after each switch, in the order they were attached.
	 */
	private ArrayList<IMenuObserver> observers = new ArrayList<IMenuObserver>();
	
	/**
	 * The CardLayout must be installed before buildMenu, because buildMenu adds each chooser as a
	 * named card.
	 */
	public FgMenu(FgMain main, FgCanvas canvas){
		this.main = main;
		this.canvas = canvas;
		layout = new CardLayout();
		this.setLayout(layout);
		buildMenu();

	}

	/**
	 * メニューを作成するメソッド
	 */
	protected void buildMenu(){
		choosers = new Hashtable<String, IChooser>();

		try {
			// Every chooser is obtained through getInstance with the same main frame and canvas.
			// If an exception is thrown here, an error dialog is shown and the program exits, so
			// the table is not built from a partial set.
			addrBookChooser = AddressBookChooser.getInstance(main, canvas);
			addrChooser = AddressChooser.getInstance(main, canvas);
			paperChooser = PaperChooser.getInstance(main, canvas);
			senderChooser = SenderChooser.getInstance(main, canvas);
			fontChooser = FontChooser.getInstance(main, canvas);
			layoutChooser = LayoutChooser.getInstance(main, canvas);
			bgChooser = BackgroundChooser.getInstance(main, canvas);
			imageChooser = ImageChooser.getInstance(main, canvas, null);
			textChooser = TextChooser.getInstance(main, canvas, null);
			printChooser = PrintChooser.getInstance(main, canvas);
			listprintChooser = ListPrintChooser.getInstance(main, canvas);
		} catch (Exception e) {
			e.printStackTrace();
			FgOptionPane.showErrorDialog(main, "設定ファイルの読み込み時にエラーが発生しました", "筆ぐるめ");
			System.exit(0);
		}

		choosers.put(ADDRESSBOOK_CHOOSER, addrBookChooser);
		choosers.put(ADDRESS_CHOOSER, addrChooser);
		choosers.put(PAPER_CHOOSER, paperChooser);
		choosers.put(SENDER_CHOOSER, senderChooser);
		choosers.put(FONT_CHOOSER, fontChooser);
		choosers.put(LAYOUT_CHOOSER, layoutChooser);
		choosers.put(BACKGROUND_CHOOSER, bgChooser);
		choosers.put(IMAGE_CHOOSER, imageChooser);
		choosers.put(TEXT_CHOOSER, textChooser);
		choosers.put(PRINT_CHOOSER, printChooser);
		choosers.put(LISTPRINT_CHOOSER, listprintChooser);
	
		// Cards are named by each chooser's class name, so layout.show in setSelect finds a card
		// when the key equals that class name.
		Enumeration<IChooser> enume = choosers.elements();
		while(enume.hasMoreElements()){
			Component comp = (Component)enume.nextElement();
			String name = comp.getClass().getName();
			this.add(comp, name);
		}
	}

	/**
	 * メニュー項目を取得します。
	 * @return Hashtable チューザーの集合Hashtableを返します
	 */
	public Hashtable<String, IChooser> getChoosers() {
		return choosers;
	}

	/**
	 * メニューで選択している項目の文字列を設定します。
	 * @param key String 設定する選択項目ID文字列
	 * @param isBack boolean 印刷ツールの裏面を開くかどうか
	 */
	public void setSelect(String key, boolean isBack) {
		this.isPrintChooserbackSide = isBack;
		this.setSelect(key);
	}
	
	public void setSelect(String key){
		// A wait cursor is shown for the whole switch and reset to the default cursor at the end.
		main.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Draw mode 1 is used only for the layout chooser; every other key uses 0.
		if(LAYOUT_CHOOSER.equals(key)){
			canvas.setDrawMode(1);
		}else{
			canvas.setDrawMode(0);
		}
	
		// プレビューから移動した場合は倍率を元に戻す
		if (this.selected instanceof PrintChooser && main.getViewMode() == 101) {
			this.selectedBefore = this.selected;
			resetPreviewScale(key);
		}

		// Both fields are updated before the card is shown and notifyObservers runs, so observers
		// that query getSelected or getSelectedBefore see the new state.
		this.selectedBefore = this.selected;
		this.selected = (IChooser)choosers.get(key);
		layout.show(this, key);
		notifyObservers();
		
		// When the print chooser is opened on its front side with a tab other than index 0
		// selected, the list print preview is rebuilt.
		if (this.selected instanceof PrintChooser && !isPrintChooserbackSide 
				&& ((PrintChooser)this.selected).getSelectedTabIdx() != 0) {
			ListPrintChooser.getInstance(main, canvas).createPreview();
		}

		main.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void resetPreviewScale(String key) {
		// Sets the canvas view mode to 100, then picks a layer. The address book, address, paper,
		// sender and font keys give layer 0. The print key gives 1 on the back side and 0
		// otherwise. Any other key gives 1; for example, TEXT_CHOOSER selects layer 1.
		main.setCanvasViewMode(100);
		int selectedLayerElement = 1; //レイヤーを元に戻す
		if(ADDRESS_CHOOSER.equals(key) ||
			ADDRESSBOOK_CHOOSER.equals(key) ||
			PAPER_CHOOSER.equals(key) ||
			SENDER_CHOOSER.equals(key) ||
			FONT_CHOOSER.equals(key)){
			selectedLayerElement = 0;
			canvas.setSelectedLayerElementAt(selectedLayerElement );
		}else if(PRINT_CHOOSER.equals(key)){
			if (this.isPrintChooserbackSide) {
				selectedLayerElement = 1;
				canvas.setSelectedLayerElementAt(selectedLayerElement);
			} else {
				selectedLayerElement = 0;
				canvas.setSelectedLayerElementAt(selectedLayerElement);
			}
		}else{
			canvas.setSelectedLayerElementAt(selectedLayerElement);
		}

		// When coming back from the print chooser, the record selector's view mode is set to 100
		// and the print chooser's DB observers receive a FgjMoveTop command.
		if (this.selectedBefore instanceof PrintChooser ) { 
			main.getRecordSelector().setViewMode(100);
			((PrintChooser) this.selectedBefore).notifyDBObservers(new FgjMoveTop());
		}

		// Layer 0 resets the canvas to portrait with paper width 10000.0 and height 14800.0. It
		// then restores the copied paper property for index 0, if one exists, before sizing the
		// canvas. Other layers keep their paper settings and are only resized.
		if(canvas.getSelectedLayerIndex() == 0){
			canvas.setOrientation("Portrait");
			canvas.setFgPaperWidth(10000.0);
			canvas.setFgPaperHeight(14800.0);
					
			if (canvas.isExistsCopiedPaperProperty(0)) {
				canvas.restorePaperProperty(0);
			}

			canvas.setCanvasSize();

		}else{
			canvas.setCanvasSize();
		}
		main.validate();

		// The list print chooser gets the OVERVIEW scale hint before the main frame rescales the
		// canvas.
		ListPrintChooser lpc = (ListPrintChooser)choosers.get(LISTPRINT_CHOOSER);
		lpc.setScaleHint(ListPrintChooser.ScaleHint.OVERVIEW);
		main.rescaleCanvas();
		
	}
	
	/**
	 * 選択しているチューザーを取得します。
	 * @return IChooser 選択しているチューザーを返します。
	 */
	public IChooser getSelected() {
		return selected;
	}
	
	public IChooser getSelectedBefore() {
		return selectedBefore;
	}

	/**
	 * チューザーを返します。
	 * @param key String
	 * @return IChooser
	 */
	public IChooser getElementRefered(String key){
		return choosers.get(key);
	}

	/**
	 * 各チューザーの環境を保存します。
	 */
	public void saveEnvironment(){
		// The resource at LIST_BUILDER_NAME is deleted before saving. Then every chooser except
		// the paper and text choosers saves its own settings. Each table entry must be an
		// AbstractChooser, or the cast throws.
		ResourceEditor editor = new ResourceEditor(LIST_BUILDER_NAME);
		editor.delete();

		Enumeration<IChooser> enume = choosers.elements();

		while(enume.hasMoreElements()){
			AbstractChooser chooser = (AbstractChooser)enume.nextElement();
			if (!FgMenu.PAPER_CHOOSER.equals(chooser.getClass().getName()) &&
					!FgMenu.TEXT_CHOOSER.equals(chooser.getClass().getName())) {
				chooser.saveEnvironment();
			}
		}
	}
	
	/**
	 * Attaching the same observer twice makes it notified twice; detatchObserver removes only the
	 * first occurrence.
	 */
	public void attatchObserver(IMenuObserver observer) {
		observers.add(observer);
	}
	
	public void detatchObserver(IMenuObserver observer) {
		observers.remove(observer);
	}

	public void notifyObservers() {
		// Indexed loop over the observers in attachment order, calling menuStateChanged on each.
		for (int i = 0; i < observers.size(); i++) {
			IMenuObserver observer = observers.get(i);
			observer.menuStateChanged();
		}
	}
}
