/*
 * Builds a five-item popup for an address book: save, save as, export, backup and restore.
 * initialize enables items from whether a book is open and whether the path and directory are
 * present. Each action sends a database command through the chooser's notifyDBObservers. Saving a
 * cloud address book also saves a local record queue and passes a cloud sync to
 * ApiFgAuth.authenticate; the sync callbacks save a snapshot and reset the cursor. mouseReleased
 * records the chosen item index in selectedItem, while saveCommand runs the same actions by name
 * without changing it.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.common.ApiFgAuth;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.command.FgjBackupDB;
import jp.co.gartalin.fgj.db.command.FgjExportDB;
import jp.co.gartalin.fgj.db.command.FgjGetDB;
import jp.co.gartalin.fgj.db.command.FgjRestoreDB;
import jp.co.gartalin.fgj.db.command.FgjSaveAsDB;
import jp.co.gartalin.fgj.db.command.FgjSaveDB;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.webapi.convert.LocalRecordQueue;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookSyncSaver;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

import org.apache.commons.lang3.StringUtils;

/**
 * セーブポップアップを表示する。
 */
public class FgjSavePopup extends JPopupMenu {
  /**
   * 保存メニューアイテムの配列
   */
  private static final String[] MENU_ITEMS = { "保存", "新規保存", "別形式保存", "住所録のバックアップをする", "バックアップした住所録を戻す" };

  /**
   * 保存メニューアイテム
   */
  private JMenuItem itemSave = new JMenuItem(MENU_ITEMS[0]);

  /**
   * 新規保存メニューアイテム
   */
  private JMenuItem itemSaveAs = new JMenuItem(MENU_ITEMS[1]);

  /**
   * エクスポートメニューアイテム
   */
  private JMenuItem itemExport = new JMenuItem(MENU_ITEMS[2]);

  /**
   * バックアップメニューアイテム
   */
  private JMenuItem itemBackup = new JMenuItem(MENU_ITEMS[3]);

  /**
   * リストアメニューアイテム
   */
  private JMenuItem itemRestore = new JMenuItem(MENU_ITEMS[4]);

  /**
   * イベントリスナー
   */
  private FgjSavePopupListener listener = null;

  /**
   * アイテムの選択位置
   */
  private int selectedItem = -1;

  /**
   * 親コンポーネント
   */
  private Component parent = null;

  /**
   * パス
   */
  private String srcPath = null;

  /**
   * ディレクトリ
   */
  private String srcDirectory = null;

  /**
   * 本クラスのインスタンスとして構築する。
   * 
   * @param parent
   * @param srcDirectory 
   * @param srcPath
   */
  public FgjSavePopup(Component parent, String srcDirectory, String srcPath) {
    // Fields are set before initialize because initialize reads parent, srcPath and srcDirectory
    // to enable items.
    this.parent = parent;
    this.srcPath = srcPath;
    this.srcDirectory = srcDirectory;
    initialize();
  }

  /**
   * レイアウトを構築する。
   */
  private void initialize() {
    // リスナーを生成
    listener = new FgjSavePopupListener(this);

    // フォントを設定
    itemSave.setFont(itemSave.getFont().deriveFont(Font.PLAIN));
    itemSaveAs.setFont(itemSaveAs.getFont().deriveFont(Font.PLAIN));
    itemExport.setFont(itemExport.getFont().deriveFont(Font.PLAIN));
    itemBackup.setFont(itemBackup.getFont().deriveFont(Font.PLAIN));
    itemRestore.setFont(itemRestore.getFont().deriveFont(Font.PLAIN));

    // リスナーを登録
    itemSave.addMouseListener(listener);
    itemSaveAs.addMouseListener(listener);
    itemExport.addMouseListener(listener);
    itemBackup.addMouseListener(listener);
    itemRestore.addMouseListener(listener);

    // 画面に貼り付け
    add(itemSave);
    add(itemSaveAs);
    add(itemExport);
    add(itemBackup);
    add(itemRestore);

    // 住所録がオープンしている場合はバックアップ、リストアを、それ以外は保存、新規保存、エクスポートを非活性にする
    AddressBookChooser addressBookChooser = (AddressBookChooser)parent;
    // The later null checks only disable items. With an open book and a null directory but a
    // non-null path, only export stays enabled.
    if (addressBookChooser.getOpenedLstImageName() != null) {
      itemBackup.setEnabled(false);
      itemRestore.setEnabled(false);
    } else {
      itemSave.setEnabled(false);
      itemSaveAs.setEnabled(false);
      itemExport.setEnabled(false);
    }

    // 情報が取得できない場合、保存、エクスポートを非活性にする
    if (srcPath == null) {
      itemSave.setEnabled(false);
      itemSaveAs.setEnabled(false);
      itemExport.setEnabled(false);
      itemBackup.setEnabled(false);
    }
    if (srcDirectory == null) {
      itemSave.setEnabled(false);
      itemSaveAs.setEnabled(false);
      itemBackup.setEnabled(false);
      itemRestore.setEnabled(false);
    }
  }

  /**
   * 選択位置を取得する。
   * 
   * @return 選択位置
   */
  public int getSelectedItem() {
    // Stays -1 until mouseReleased runs an enabled item, and then holds 0 to 4 in MENU_ITEMS
    // order.
    return selectedItem;
  }

  /**
   * 保存
   */
  private void save() {
    AddressBookChooser addressBookChooser = (AddressBookChooser) parent;
    String addressBookPath = addressBookChooser.getSelectedItemPath();
    // Cloud handling depends on the chooser's selected item path, not on srcPath.
    if (AddressBookChooser.isCloudAddressBook(addressBookPath)) {
      File addressBookFile = new File(addressBookPath);
      String recordQueueFileName = AddressBookNameUtils.getShareName(addressBookFile);
      // The local record queue, keyed by the book's share name, is saved to file before the
      // database is fetched and synced.
      LocalRecordQueue.getInstance(recordQueueFileName).saveFile();
      
      Object[] results = addressBookChooser.notifyDBObservers(new FgjGetDB());
      // Only the first observer result is used, and it must hold an IFgjDB.
      IFgjDB db = (IFgjDB) ((IFgjDBCommandResult) results[0]).getResult();
      FgMain main = addressBookChooser.getFgMain();
      main.getDbMediator();
      // ApiFgAuth.authenticate receives this class, and the cloud sync starts only when its
      // onAfterAction is called.
      class AfterAction extends ApiFgAuth.AfterAuthenticatedActionListener {
        public AfterAction(FgMain fgMain) {
          super(fgMain);
        }

        @Override
        public void onAfterAction() {
          CloudAddressBookSyncSaver cloudAddressBookSyncSaver = new CloudAddressBookSyncSaver();
          cloudAddressBookSyncSaver.syncSave(main, addressBookFile, new AsyncWorkerCallBackListener<Void>() {
            @Override public void onFailed(Throwable throwable) {
              FgLogger.e(() -> "Error", throwable);
              // The error dialog is shown only for Exception throwables, but the snapshot and
              // cursor reset below run for any failure.
              if (throwable instanceof Exception) {
                main.showCloudServiceErrorDialog((Exception) throwable);
              }
              db.getNativeDB().saveSnapShot();
              addressBookChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            @Override public void onFinished(Void response) {
              FgLogger.v(() -> "SUCCESS !!");
              db.getNativeDB().saveSnapShot();
              addressBookChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            // Cancel only logs, leaving the cursor and snapshot untouched.
            @Override public void onCanceled() { FgLogger.v(() -> "Canceled");}
          });
        }
      }
      // After authenticate is called, this method goes on to send FgjSaveDB for both cloud and
      // local books without waiting for the sync callbacks.
      ApiFgAuth.authenticate(main, new AfterAction(main));
    }
    ((AddressBookChooser) parent).notifyDBObservers(new FgjSaveDB());
  }

  /**
   * 新規保存
   */
  private void saveAs() {
    // 住所録の新規作成の場合はファイル名を入力する対話ダイアログを表示する。
    String newPath = ((AddressBookChooser) parent).inputAddressBookName();
    // 名前が入力されていなければ処理しない
    if (StringUtils.isEmpty(newPath)) {
      // A null or empty name stops save as before anything is sent.
      return;
    }
    // クラウド住所録が既に存在するとき、新規に作成できない
    if (((AddressBookChooser) parent).IsCloudAddressLimitCount()) {
      // The limit check runs after the name dialog, so the user can enter a name and still have
      // nothing happen.
      return;
    }

    ((AddressBookChooser) parent).notifyDBObservers(new FgjSaveAsDB(newPath));
    // 新規保存後の住所録は閉じられているので、画面も閉じた状態にする
    ((AddressBookChooser) parent).closeDB();
  }

  /**
   * エクスポート
   */
  private void export() {
    ((AddressBookChooser) parent).notifyDBObservers(new FgjExportDB());
  }

  /**
   * バックアップ
   */
  public void backup() {
    ((AddressBookChooser) parent).notifyDBObservers(new FgjBackupDB(srcPath));
  }

  /**
   * リストア
   */
  public void restore() {
    // クラウド住所録が既に存在するとき、新規に作成できない
    if (((AddressBookChooser) parent).IsCloudAddressLimitCount()) {
      // Restore is skipped when the cloud address book limit is reached, and otherwise restores
      // from srcDirectory while backup uses srcPath.
      return;
    }
    ((AddressBookChooser) parent).notifyDBObservers(new FgjRestoreDB(srcDirectory));
  }

  /**
   * 保存系のコマンドを実行する。
   * 
   * @param command
   */
  public void saveCommand(String command) {
    // Unlike mouseReleased, this entry point does not check whether an item is enabled and does
    // not set selectedItem.
    if (command != null) {
      switch (command) {
      case "save":
        save();
        break;
      case "saveAs":
        saveAs();
        break;
      case "export":
        export();
        break;
      case "backup":
        backup();
        break;
      case "restore":
        restore();
        break;
      }
    }
  }

  /**
   * マウスがリリースされたときの処理
   * 
   * @param e
   */
  public void mouseReleased(MouseEvent e) {
	  
	// A zero masked value means the first mouse button was not part of this release, so the event
	// is ignored.
	if ((e.getModifiers()& MouseEvent.BUTTON1_MASK) == 0) { // 左ボタン以外を除外
      return;
    }
    // 左ボタンが１回クリックされたときのみ捕捉
    if (e.getClickCount() == 1) {
      // 保存メニューアイテムが選択されている場合
      if (e.getSource().equals(itemSave) && itemSave.isEnabled()) {
        FgLogger.v(() -> "Save");
        // Each branch also requires its item to be enabled, so a click on a disabled item does
        // nothing. The index is stored before the action runs, so it is recorded even when the
        // action returns early.
        selectedItem = 0;
        save();
      } else if (e.getSource().equals(itemSaveAs) && itemSaveAs.isEnabled()) {
        // 新規保存メニューアイテムが選択されている場合
        FgLogger.v(() -> "SaveAs");
        selectedItem = 1;
        saveAs();
      } else if (e.getSource().equals(itemExport) && itemExport.isEnabled()) {
        // エクスポートメニューアイテムが選択されている場合
        FgLogger.v(() -> "Export");
        selectedItem = 2;
        export();
      } else if (e.getSource().equals(itemBackup) && itemBackup.isEnabled()) {
        // バックアップメニューアイテムが選択されている場合
        FgLogger.v(() -> "backup");
        selectedItem = 3;
        backup();
      } else if (e.getSource().equals(itemRestore) && itemRestore.isEnabled()) {
        // リストアメニューアイテムが選択されている場合
        FgLogger.v(() -> "restore");
        selectedItem = 4;
        restore();
      }
    }
  }
}
