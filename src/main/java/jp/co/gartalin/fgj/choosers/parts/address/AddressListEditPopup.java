/*
 * Builds the edit popup menu for the address-book scroll list and turns single left-button presses
 * on its items into actions on the owning chooser. init creates every item, gives each its own
 * AddressListEditMouseListener built with this popup, lays the items out in separator-divided
 * groups, then enables or disables them from the chooser's state: whether a book is opened,
 * whether the selected path is a cloud book, and whether row 0 is selected. mousePressed finds the
 * pressed item by comparing the event source with the item fields, so init must have run first.
 * Most branches call a chooser method or pass a command string to an open, save or backup helper.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;

/**
 * アドレス帳巻物部品コントロールクラス。
 *
 */
public class AddressListEditPopup extends JPopupMenu {

	/** サブウィンドウオブジェクト */
	private Component parent;
	/** ポップアップメニュー部品(新規) */
    private JMenuItem menuNew;
    /** ポップアップメニュー部品(開く) */
    private JMenuItem menuOpen;
    /** ポップアップメニュー部品(インポート) */
    private JMenuItem menuImport;
    /** ポップアップメニュー部品(閉じる) */
    private JMenuItem menuClose;
    /** ポップアップメニュー部品(削除) */
    private JMenuItem menuDelete;
    /** ポップアップメニュー部品(保存) */
    private JMenuItem menuSave;
    /** ポップアップメニュー部品(新規保存) */
    private JMenuItem menuNewSave;
    /** ポップアップメニュー部品(別形式保存) */
    private JMenuItem menuOtherFormatSave;
    /** ポップアップメニュー部品(バックアップ) */
    private JMenuItem menuBackUp;
    /** ポップアップメニュー部品(リストア) */
    private JMenuItem menuRestore;
    /** ポップアップメニュー部品(名前変更) */
    private JMenuItem menuNameEdit;
    /** 巻物リスト */
    private JList list = null;
    /** リストモデル */
    private DefaultListModel model = null;
    private String propValue = null;
    private boolean isLstSelect = false;

    /**
     * アドレス帳巻物部品クラスのコンストラクタ
     * @param parent サブウィンドウコンポーネント
     * @param list 巻物リスト
     */
    public AddressListEditPopup(Component parent, JList list) {
		// 上位Panelを設定
    	this.parent = parent;

    	// 巻物データの取得
    	this.list =list;
    	// The cast requires the list to use a DefaultListModel; any other model type makes
    	// construction fail with ClassCastException.
    	model = (DefaultListModel) this.list.getModel();

		// 初期化処理
		init();
	}
    /**
     * 初期化処理。
     */
    protected void init() {
    	// ポップアップメニュー部品を設定
    	menuNew = new JMenuItem("\u65b0\u898f\u4f4f\u6240\u9332");
    	menuOpen = new JMenuItem("\u958b\u304f");
    	menuImport = new JMenuItem("\u5225\u5f62\u5f0f\u306e\u30d5\u30a1\u30a4\u30eb\u3092\u958b\u304f");
    	menuClose = new JMenuItem("\u9589\u3058\u308b");
    	menuDelete = new JMenuItem("\u524a\u9664");
    	menuSave = new JMenuItem("\u4fdd\u5b58");
    	menuNewSave = new JMenuItem("\u65b0\u898f\u4fdd\u5b58");
    	menuOtherFormatSave = new JMenuItem("\u5225\u5f62\u5f0f\u4fdd\u5b58");
    	menuBackUp = new JMenuItem("\u4f4f\u6240\u9332\u306e\u30d0\u30c3\u30af\u30a2\u30c3\u30d7\u3092\u3059\u308b");
    	menuRestore = new JMenuItem("\u30d0\u30c3\u30af\u30a2\u30c3\u30d7\u3057\u305f\u4f4f\u6240\u9332\u3092\u623b\u3059");
    	menuNameEdit = new JMenuItem("\u4f4f\u6240\u9332\u540d\u5909\u66f4");

    	// ポップアップメニュー部品にマウスリスナーを設定
    	menuNew.addMouseListener(new AddressListEditMouseListener(this));
    	menuOpen.addMouseListener(new AddressListEditMouseListener(this));
    	menuImport.addMouseListener(new AddressListEditMouseListener(this));
    	menuClose.addMouseListener(new AddressListEditMouseListener(this));
    	menuDelete.addMouseListener(new AddressListEditMouseListener(this));
    	menuSave.addMouseListener(new AddressListEditMouseListener(this));
    	menuNewSave.addMouseListener(new AddressListEditMouseListener(this));
    	menuOtherFormatSave.addMouseListener(new AddressListEditMouseListener(this));
    	menuBackUp.addMouseListener(new AddressListEditMouseListener(this));
    	menuRestore.addMouseListener(new AddressListEditMouseListener(this));
    	menuNameEdit.addMouseListener(new AddressListEditMouseListener(this));

    	// ポップアップメニュー部品にフォントを設定(太字解除)
    	menuNew.setFont(menuNew.getFont().deriveFont(Font.PLAIN));
    	menuOpen.setFont(menuOpen.getFont().deriveFont(Font.PLAIN));
    	menuImport.setFont(menuImport.getFont().deriveFont(Font.PLAIN));
    	menuClose.setFont(menuClose.getFont().deriveFont(Font.PLAIN));
    	menuDelete.setFont(menuDelete.getFont().deriveFont(Font.PLAIN));
    	menuSave.setFont(menuSave.getFont().deriveFont(Font.PLAIN));
    	menuNewSave.setFont(menuNewSave.getFont().deriveFont(Font.PLAIN));
    	menuOtherFormatSave.setFont(menuOtherFormatSave.getFont().deriveFont(Font.PLAIN));
    	menuBackUp.setFont(menuBackUp.getFont().deriveFont(Font.PLAIN));
    	menuRestore.setFont(menuRestore.getFont().deriveFont(Font.PLAIN));
    	menuNameEdit.setFont(menuNameEdit.getFont().deriveFont(Font.PLAIN));

    	// 保存系メニューは初期状態では無効
    	menuSave.setEnabled(false);
    	menuNewSave.setEnabled(false);
    	menuOtherFormatSave.setEnabled(false);

    	// ポップアップメニュー部品を配置
    	add(menuNew);
    	this.addSeparator();
    	add(menuOpen);
    	add(menuImport);
    	this.addSeparator();
    	add(menuDelete);
    	this.addSeparator();
    	add(menuClose);
    	this.addSeparator();
    	add(menuSave);
    	add(menuNewSave);
    	add(menuOtherFormatSave);
    	add(menuBackUp);
    	add(menuRestore);
    	// The rename item is added, after a separator, only for a chooser parent whose selected
    	// item path is not a cloud book; otherwise it has a listener but is never in the menu, so
    	// it cannot be pressed.
    	if (parent instanceof AddressBookChooser) {
    		AddressBookChooser tmpParent =(AddressBookChooser) parent;
    		/* クラウド上の住所録には巻物の名前変更は出来ない */
			if (!AddressBookChooser.isCloudAddressBook(tmpParent.getSelectedItemPath())) {
				this.addSeparator();
				add(menuNameEdit);
			}
		}

    	if (parent instanceof AddressBookChooser) {
    		AddressBookChooser tmpParent =(AddressBookChooser) parent;
    		// Opened book: save, save-as and export become enabled, and backup, restore and rename
    		// are disabled. Not opened: only close is disabled, and the save trio keeps its
    		// disabled state from above.
    		if (tmpParent.isOpened()) {
    			// 上書き保存等は開いている場合のみ利用できる
    			menuSave.setEnabled(true);
    	    	menuNewSave.setEnabled(true);
    	    	menuOtherFormatSave.setEnabled(true);
    	    	// バックアップ・リストア・名前変更は無効
    	    	menuBackUp.setEnabled(false);
    	    	menuRestore.setEnabled(false);
    	    	menuNameEdit.setEnabled(false);
    		}
    		else {
    			menuClose.setEnabled(false);
    		}
    		// 先頭項目選択時は名前変更・削除を不可とする
    		if (list.getSelectedIndex() == 0) {
    			menuNameEdit.setEnabled(false);
    			menuDelete.setEnabled(false);
    		}
    	}

	}
    /**
	 * マウス押下時の処理。
	 *
	 */
    public void mousePressed(MouseEvent e) {
    	// Only presses with button 1 and a click count of 1 act, and only when the parent is an
    	// AddressBookChooser; other buttons, double clicks and other parents fall through with no
    	// effect.
    	if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1 && parent instanceof AddressBookChooser) {
    		AddressBookChooser tmpParent =(AddressBookChooser) parent;
    		// Every branch checks its item's isEnabled before acting, so the enabled states set in
    		// init decide what a press can do.
    		if (e.getSource().equals(menuNew)) {
    			if (menuNew.isEnabled()) {
    				// Databaseを新規作成する
    				tmpParent.createDB();
    			}
    		}
    		else if (e.getSource().equals(menuOpen)) {
    			if (menuOpen.isEnabled()) {
    				// Choosing open while row 0 is selected creates a new database instead of
    				// opening one.
    				if (list.getSelectedIndex() == 0) {
    					// Databaseを新規作成する
        				tmpParent.createDB();
    				}
    				else {
	    				// Databaseを開く
	    				FgjOpenPopup FgjOpenpop = new FgjOpenPopup(tmpParent.getFgMain(), tmpParent, tmpParent.getSelectedPath(), tmpParent.getSelectedItemPath());
	    				FgjOpenpop.openCommand("open");
    				}
    			}
    		}
    		else if (e.getSource().equals(menuImport)) {
    			if (menuImport.isEnabled()) {
    				// 別形式のファイルをインポートして開く
    				FgjOpenPopup FgjOpenpop = new FgjOpenPopup(tmpParent.getFgMain(),tmpParent, tmpParent.getSelectedPath(), tmpParent.getSelectedItemPath());
    				FgjOpenpop.openCommand("import");
    			}
    		}
    		else if (e.getSource().equals(menuDelete)) {
    			// Databaseを削除する
    			if (menuDelete.isEnabled()) {
        			// 先頭項目選択時は実行しない
        			if (list.getSelectedIndex() != 0) {
        				tmpParent.deleteDB();
        			}
    			}
    		}
    		else if (e.getSource().equals(menuClose)) {
    			// Databaseを閉じる
    			if (menuClose.isEnabled()) {
    				tmpParent.closeDB();
    			}
    		}
    		else if (e.getSource().equals(menuSave)) {
    			// Databaseを上書き保存
    			if (menuSave.isEnabled()) {
					// Save, save-as and export build the same FgjSavePopup from the chooser and
					// its two selected paths, then differ only in the command "save", "saveAs" or
					// "export".
					FgjSavePopup FgjSavepop = new FgjSavePopup(tmpParent,tmpParent.getSelectedPath(),tmpParent.getSelectedItemPath());
					FgjSavepop.saveCommand("save");
				}
    		}
    		else if (e.getSource().equals(menuNewSave)) {
    			// Databaseを新規保存
    			if (menuNewSave.isEnabled()) {
    				FgjSavePopup FgjSavepop = new FgjSavePopup(tmpParent,tmpParent.getSelectedPath(),tmpParent.getSelectedItemPath());
					FgjSavepop.saveCommand("saveAs");
				}
    		}
    		else if (e.getSource().equals(menuOtherFormatSave)) {
    			// Databaseを別形式保存
    			if (menuOtherFormatSave.isEnabled()) {
    				FgjSavePopup FgjSavepop = new FgjSavePopup(tmpParent,tmpParent.getSelectedPath(),tmpParent.getSelectedItemPath());
					FgjSavepop.saveCommand("export");
				}
    		}
    		else if (e.getSource().equals(menuBackUp)) {
    			// Databaseをバックアップ
    			if (menuBackUp.isEnabled()) {
    				// Backup builds an FgjBackupPopup with the same chooser and path arguments as
    				// the save items and runs the "backup" command.
    				FgjBackupPopup FgjBackuppop = new FgjBackupPopup(tmpParent,tmpParent.getSelectedPath(),tmpParent.getSelectedItemPath());
					FgjBackuppop.backupCommand("backup");
				}
    		}
    		else if (e.getSource().equals(menuRestore)) {
    			// Databaseをリストア
    			if (menuBackUp.isEnabled()) {
    				// This branch builds the same backup helper as the backup item but passes the
    				// "restore" command.
    				FgjBackupPopup FgjBackuppop = new FgjBackupPopup(tmpParent,tmpParent.getSelectedPath(),tmpParent.getSelectedItemPath());
					FgjBackuppop.backupCommand("restore");
				}
    		}
    		else if (e.getSource().equals(menuNameEdit)) {
    			// Databaseの名前を変更する
    			if (menuNameEdit.isEnabled()) {
    				// Rename is delegated to the chooser; init keeps this item disabled or out of
    				// the menu for opened books, cloud books and row 0.
    				tmpParent.rename();
    			}
    		}
    	}
    }
}
