/*
 * Builds a two-item popup menu for an address book chooser: one item opens the selected address
 * book and the other imports a file of another format. The constructor stores the parent,
 * directory and path, and initialize then wires both items to a listener and enables them
 * according to which of the path and directory are present. The open and import actions run only
 * when the parent is an AddressBookChooser. They drive the chooser by sending database command
 * objects through its notifyDBObservers and then updating its list. openCommand and mouseReleased
 * are two entry points into the same openDB and importDB steps.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.db.command.FgjChangeChooser;
import jp.co.gartalin.fgj.db.command.FgjCloseDB;
import jp.co.gartalin.fgj.db.command.FgjImportDB;
import jp.co.gartalin.fgj.db.command.FgjOpenDB;
import jp.co.gartalin.fgj.db.command.result.FgjDBCommandResult;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookOpener;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

/**
 * オープンポップアップを表示する。
 */
public class FgjOpenPopup extends JPopupMenu {
  /**
   * オープンメニューアイテムの配列
   */
  private static final String[] MENU_ITEMS = { "開く", "別形式のファイルを開く" };

  /**
   * 開くメニューアイテム
   */
  private JMenuItem itemOpen = new JMenuItem(MENU_ITEMS[0]);

  /**
   * インポートメニューアイテム
   */
  private JMenuItem itemImport = new JMenuItem(MENU_ITEMS[1]);

  /**
   * イベントリスナー
   */
  private FgjOpenPopupListener listener = null;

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
   * Main application object, kept only to hand to the cloud opener in openDB.
   */
  private final FgMain mMain;

  /**
   * 本クラスからのインスタンスで構築する。
   * 
   * @param main
   * @param parent
   * @param srcDirectory 
   * @param srcPath
   */
  public FgjOpenPopup(FgMain main, Component parent, String srcDirectory, String srcPath) {
	  // All fields are assigned before initialize because initialize reads srcPath and
	  // srcDirectory to decide which items are enabled.
	  mMain = main; 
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
    listener = new FgjOpenPopupListener(this);

    // フォントを設定
    itemOpen.setFont(itemOpen.getFont().deriveFont(Font.PLAIN));
    itemImport.setFont(itemImport.getFont().deriveFont(Font.PLAIN));

    // リスナーを登録
    itemOpen.addMouseListener(listener);
    itemImport.addMouseListener(listener);

    // 画面に貼り付け
    add(itemOpen);
    add(itemImport);

    // 情報が取得できない場合、開く、インポートを非活性にする
    if (srcPath == null) {
      // The directory check runs after this one and can only disable items. With a null path and a
      // non-null directory, open is disabled and import stays enabled. A null directory disables
      // both items whatever the path is.
      itemOpen.setEnabled(false);
      itemImport.setEnabled(true);
    }
    if (srcDirectory == null) {
      itemOpen.setEnabled(false);
      itemImport.setEnabled(false);
    }
  }

  /**
   * DBのオープン
   */
  private void openDB() {
    if (parent instanceof AddressBookChooser) {
      AddressBookChooser addressBookChooser = (AddressBookChooser) parent;
      // The parent folder of this path decides whether the book is treated as a cloud address
      // book.
      File addressBookFile = new File(srcPath);
      // クラウド住所録のとき
      if (FgSystemConstant.CLOUD_ADDRESS_PATH.equals(addressBookFile.getParent())) {
        // DBのオープン
        addressBookChooser.notifyDBObservers(new FgjOpenDB(srcPath, false));
        // The chooser's currently selected list image name is recorded as the opened one right
        // after the open command, in both branches.
        addressBookChooser.setOpenedLstImageName(addressBookChooser.getSelectedLstImageName(), true);
        CloudAddressBookOpener cloudAddressBookOpener = new CloudAddressBookOpener();
        // The callbacks only print or log, so the switch to the address list below is issued by
        // this method itself and not from any callback.
        cloudAddressBookOpener.syncAndOpen(mMain, addressBookFile, new AsyncWorkerCallBackListener<Void>() {
          @Override public void onFailed(final Throwable throwable) { throwable.printStackTrace(); }
          @Override public void onFinished(Void response) { FgLogger.v(() -> "SUCCESS !!"); }
          @Override public void onCanceled() { FgLogger.v(() -> "Canceled");}
        });

        // 右パネルを住所一覧に切り替える
        addressBookChooser.notifyDBObservers(new FgjChangeChooser("jp.co.gartalin.fgj.choosers.AddressChooser"));
      }
      else {
        // DBのオープン
        addressBookChooser.notifyDBObservers(new FgjOpenDB(srcPath, true));
        // A local book is opened with true as the second FgjOpenDB argument, where the cloud
        // branch passes false, and no cloud sync is started.
        addressBookChooser.setOpenedLstImageName(addressBookChooser.getSelectedLstImageName(), true);
        // リストの更新
        addressBookChooser.updateListView();
      }
    }
  }

  /**
   * DBのインポート
   */
  private void importDB() {
    // Import does nothing unless the parent is an AddressBookChooser.
    if (parent instanceof AddressBookChooser) {
      AddressBookChooser addressBookChooser = (AddressBookChooser) parent;

      // クラウド住所録の上限数に達しているか
      if (addressBookChooser.IsCloudAddressLimitCount()) {
        return;
      }

      // 現在オープンファイルが存在すれば閉じる
      // ファイルが開いている時のみ(そうでない場合はNG)
      boolean resultFlg = true;
      // resultFlg starts true, so when no book is open the close step is skipped and the import
      // goes ahead.
      if (addressBookChooser.getOpenedLstImageName() != null) {
        // DB-Close
        FgLogger.v(() -> "DB-Close");
        Object[] results = addressBookChooser.notifyDBObservers(new FgjCloseDB());
        // Any observer that returns a Boolean false blocks the import, while null and non-Boolean
        // results are ignored. For example, results {null, true, false} leave resultFlg false.
        for (int n = 0; n < results.length; n++) {
          if (results[n] != null) {
            Object result = ((IFgjDBCommandResult) results[n]).getResult();
            if (result instanceof Boolean) {
              if (!(Boolean) result) {
                resultFlg = false;
              }
            }
          }
        }
      }
      
      if (resultFlg) {
        // DBのインポート
        Object[] results = addressBookChooser.notifyDBObservers(new FgjImportDB(srcDirectory));
        // Only the first observer result is read, and it must be an FgjDBCommandResult holding a
        // String path.
        if (results != null && results.length >= 1 && results[0] != null
            && results[0] instanceof FgjDBCommandResult) {
          String path = (String) ((FgjDBCommandResult) results[0]).getResult();
          if (path != null) {
            String fileName = new File(path).getName();
            // The first element of FileToolkit.getExtension for the imported file's name is
            // recorded as the opened name.
            addressBookChooser.setOpenedLstImageName(FileToolkit.getExtension(fileName)[0], true);
            // リストの更新
            addressBookChooser.updateListView();
          }
        }
      }
    }
  }

  /**
   * 開いたコマンドを実行する。
   * 
   * @param command
   */
  public void openCommand(String command) {
    // A null command or any string other than "open" or "import" does nothing.
    if (command != null) {
      switch (command) {
      case "open":
        openDB();
        break;
      case "import":
        importDB();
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
      // 開くメニューアイテムが選択されている場合
      if (e.getSource().equals(itemOpen)) {
        FgLogger.v(() -> "Open");
        // Choosing open while the chooser's list has index 0 selected creates a new address book
        // through createDB instead of opening one.
        if (parent instanceof AddressBookChooser && ((AddressBookChooser) parent).getLstImage().getSelectedIndex() == 0) {
          // 「新しい住所録を作成」が実行される場合
          FgLogger.v(() -> "Create");
          ((AddressBookChooser) parent).createDB();
        } else {
          openDB();
        }
      } else if (e.getSource().equals(itemImport)) {
        // インポートメニューアイテムが選択されている場合
        FgLogger.v(() -> "Import");
        importDB();
      }
    }
  }
}
