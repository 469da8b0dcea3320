/*
 * Builds a two-item popup menu for backing up and restoring the address book. mouseReleased
 * records the chosen item in selectedItem. When the parent component is an AddressBookChooser, it
 * sends that chooser, through notifyDBObservers, an FgjBackupDB command built from srcPath or an
 * FgjRestoreDB command built from srcDirectory. backupCommand triggers the same two actions by
 * name.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.db.command.FgjBackupDB;
import jp.co.gartalin.fgj.db.command.FgjRestoreDB;
import jp.co.gartalin.fgj.util.FgLogger;

public class FgjBackupPopup extends JPopupMenu {

	private static final String[] MENU_ITEMS = {
		"住所録のバックアップをする",
		"バックアップした住所録を戻す"
	};

	private JMenuItem itemBackup = new JMenuItem(MENU_ITEMS[0]);
	private JMenuItem itemRestore = new JMenuItem(MENU_ITEMS[1]);

	private FgjBackupPopupMouseListener listener = null;

	private int selectedItem = -1;

	private Component parent = null;

	private String srcPath = null;

	private String srcDirectory = null;

	public FgjBackupPopup(Component parent, String srcDirectory, String srcPath) {

		this.parent = parent;
		this.srcDirectory = srcDirectory;
		this.srcPath = srcPath;
		initialize();
	}


	/**
	 * show returns as soon as the popup appears, so the value returned is whatever selectedItem
	 * holds at that moment: -1 until an item has been released, otherwise 0 or 1 from the latest
	 * choice.
	 */
	public int showPopup(final Component component, final int x, final int y) {

		show(component, x, y);

		return selectedItem;
	}

	private void initialize() {

		listener = new FgjBackupPopupMouseListener(this);

		itemBackup.setFont(itemBackup.getFont().deriveFont(Font.PLAIN));
		itemRestore.setFont(itemRestore.getFont().deriveFont(Font.PLAIN));

		itemBackup.addMouseListener(listener);
		itemRestore.addMouseListener(listener);


		add(itemBackup);
		add(itemRestore);

		// Without a source path only backup is disabled; without a source directory both items are
		// disabled.
		if (srcPath == null) {
			itemBackup.setEnabled(false);
		}

		if (srcDirectory == null) {
			itemBackup.setEnabled(false);
			itemRestore.setEnabled(false);
		}

	}

	public int getSelectedItem() {

		return selectedItem;
	}

	public void backup() {
		if (parent instanceof AddressBookChooser) {
			((AddressBookChooser)parent).notifyDBObservers(new FgjBackupDB(srcPath));
		}
	}

	public void restore() {
		if (parent instanceof AddressBookChooser) {
			// No restore command is sent when the chooser's IsCloudAddressLimitCount reports true.
			if (((AddressBookChooser)parent).IsCloudAddressLimitCount()) {
				return;
			}
			((AddressBookChooser)parent).notifyDBObservers(new FgjRestoreDB(srcDirectory));
		}
	}

	public void backupCommand(final String command) {

		// Only "backup" and "restore" trigger an action; null and any other string are ignored.
		if (command != null) {
			switch (command) {
			case "backup": {
				backup();
				break;
			}
			case "restore": {
				restore();
				break;
			}
			default :

			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		// Only a single left-button click counts. selectedItem becomes 0 for backup and 1 for
		// restore, and it is set even when the parent is not an AddressBookChooser.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			if (e.getClickCount() == 1) {
				if (e.getSource().equals(itemBackup)) {
					FgLogger.v(() -> "backup");
					selectedItem = 0;
					if (parent instanceof AddressBookChooser) {
						backup();
					}
				} else if (e.getSource().equals(itemRestore)) {
					FgLogger.v(() -> "restore");
					selectedItem = 1;
					if (parent instanceof AddressBookChooser) {
						restore();
					}
				}

			}
		}
	}



}
