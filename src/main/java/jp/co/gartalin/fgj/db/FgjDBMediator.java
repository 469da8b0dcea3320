/*
 * Coordinates the address book database, the sender database and the Swing views that show them,
 * acting as the one observer that the toolbar, the record selector and the choosers send their
 * commands to. A command arrives through doCommandOnDB, which picks a private doCommand overload
 * by the command's class. That overload works on one of the two IFgjDB adapters and then refreshes
 * the toolbar buttons, the address book buttons, the record selector's scroll range and its
 * counter. The fields db and senderDB are the shared state: helpers such as moveRecordPos,
 * setRecordSelectorValue and setCounter read the current position and count from db, so their
 * values only mean something once a book has been created or opened. The file choosers for import,
 * export, backup and restore are modal and block the calling thread until the user answers.
 */
package jp.co.gartalin.fgj.db;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileFilter;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.FgMenu;
import jp.co.gartalin.fgj.MainToolBar;
import jp.co.gartalin.fgj.RecordSelector;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.AddressChooser;
import jp.co.gartalin.fgj.choosers.FontChooser;
import jp.co.gartalin.fgj.choosers.ListPrintChooser;
import jp.co.gartalin.fgj.choosers.PaperChooser;
import jp.co.gartalin.fgj.choosers.PrintChooser;
import jp.co.gartalin.fgj.choosers.SenderChooser;
import jp.co.gartalin.fgj.choosers.parts.address.FgjImportDialog;
import jp.co.gartalin.fgj.common.ApiFgAuth;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.db.command.FgjAddOrOverwriteRecord;
import jp.co.gartalin.fgj.db.command.FgjAddRecord;
import jp.co.gartalin.fgj.db.command.FgjBackupDB;
import jp.co.gartalin.fgj.db.command.FgjChangeChooser;
import jp.co.gartalin.fgj.db.command.FgjChangeIndexBar;
import jp.co.gartalin.fgj.db.command.FgjChangeRecordPos;
import jp.co.gartalin.fgj.db.command.FgjCloseDB;
import jp.co.gartalin.fgj.db.command.FgjEnableRecordSelector;
import jp.co.gartalin.fgj.db.command.FgjExportDB;
import jp.co.gartalin.fgj.db.command.FgjGetCurrentRecord;
import jp.co.gartalin.fgj.db.command.FgjGetDB;
import jp.co.gartalin.fgj.db.command.FgjGetRecordById;
import jp.co.gartalin.fgj.db.command.FgjImportDB;
import jp.co.gartalin.fgj.db.command.FgjIsOpendDB;
import jp.co.gartalin.fgj.db.command.FgjMoveLast;
import jp.co.gartalin.fgj.db.command.FgjMoveTop;
import jp.co.gartalin.fgj.db.command.FgjNewDB;
import jp.co.gartalin.fgj.db.command.FgjNewRecord;
import jp.co.gartalin.fgj.db.command.FgjOpenDB;
import jp.co.gartalin.fgj.db.command.FgjPrintDB;
import jp.co.gartalin.fgj.db.command.FgjRemoveRecord;
import jp.co.gartalin.fgj.db.command.FgjRemoveSpecifiedRecord;
import jp.co.gartalin.fgj.db.command.FgjRenameDB;
import jp.co.gartalin.fgj.db.command.FgjRestoreDB;
import jp.co.gartalin.fgj.db.command.FgjSaveAsDB;
import jp.co.gartalin.fgj.db.command.FgjSaveDB;
import jp.co.gartalin.fgj.db.command.FgjSenderAddRecord;
import jp.co.gartalin.fgj.db.command.FgjSenderChange;
import jp.co.gartalin.fgj.db.command.FgjSenderClearCanvas;
import jp.co.gartalin.fgj.db.command.FgjSenderGetRecord;
import jp.co.gartalin.fgj.db.command.FgjSenderGetRecordCount;
import jp.co.gartalin.fgj.db.command.FgjSenderGetRecordPos;
import jp.co.gartalin.fgj.db.command.FgjSenderInit;
import jp.co.gartalin.fgj.db.command.FgjSenderMovePosition;
import jp.co.gartalin.fgj.db.command.FgjSenderOpen;
import jp.co.gartalin.fgj.db.command.FgjSenderRemoveRecord;
import jp.co.gartalin.fgj.db.command.FgjSenderSaveDB;
import jp.co.gartalin.fgj.db.command.FgjSenderUpdateCanvasDB;
import jp.co.gartalin.fgj.db.command.FgjSenderUpdateRecord;
import jp.co.gartalin.fgj.db.command.FgjUpdateCanvasDB;
import jp.co.gartalin.fgj.db.command.FgjUpdateIndexBar;
import jp.co.gartalin.fgj.db.command.FgjUpdateRecord;
import jp.co.gartalin.fgj.db.command.FgjUpdateUIforDB;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.FgjDBCommandGetRecordByIdResult;
import jp.co.gartalin.fgj.db.command.result.FgjDBCommandResult;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.print.FrontPrintController;
import jp.co.gartalin.fgj.util.AddressBookNameUtils;
import jp.co.gartalin.fgj.util.ExtensionFileFilter;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.webapi.convert.LocalRecordQueue;
import jp.co.gartalin.fgj.webapi.synchronization.addressbook.CloudAddressBookSyncSaver;
import jp.co.gartalin.fgj.webapi.worker.AsyncWorkerCallBackListener;

/**
 * The constructor registers it as observer with the toolbar, the record selector and seven
 * choosers; doCommandOnDB, its interface method, is the entry point for every command they send.
 */
public class FgjDBMediator implements IFgjDBObserver {

    /**
     * Keys of toolbar items looked up through toolbar.getItemReffered; changeChooser uses only the
     * address book and address keys, while updateMenuUI toggles the five keys listed in
     * FRONT_UPDATE_UI.
     */
    private static final String FRONT_ADDRESSBOOK = "LoadAddressBookChooser";
    private static final String FRONT_ADDRESS = "LoadAddressChooser";
    private static final String FRONT_PAPER = "LoadPaperChooser";
    private static final String FRONT_SENDER = "LoadSenderChooser";
    private static final String FRONT_FONT = "LoadFontChooser";
    private static final String FRONT_PRINT = "LoadPrintChooserFront";

    /** Toolbar items that are only enabled while an address book is open */
    private static final String[] FRONT_UPDATE_UI = { FRONT_ADDRESS, FRONT_PAPER, FRONT_SENDER, FRONT_FONT, FRONT_PRINT };

    /**
     * Main address book adapter, used by every record, position, index and file command except the
     * sender ones. Only the constructor assigns it, so opening or creating another book reuses the
     * same adapter object.
     */
    private IFgjDB db = null;
    /**
     * Separate adapter for sender records, used only by the FgjSender handlers; because the
     * counter and selector read db, its record count and position never show up there.
     */
    private IFgjDB senderDB = null;
    /**
     * Main window: the parent of every dialog, the source of the menu, toolbar and record
     * selector, and the object whose canvas is rescaled in the list print view.
     */
    private FgMain fgMain = null;
    private FgMenu menu = null;
    private RecordSelector recordSelector = null;
    private MainToolBar toolbar = null;
    private AddressBookChooser addressBookChooser = null;
    private AddressChooser addressChooser = null;
    private PaperChooser paperChooser = null;
    private SenderChooser senderChooser = null;
    private FontChooser fontChooser = null;
    private PrintChooser printChooser = null;
    private ListPrintChooser listPrintChooser = null;

    /**
     * Builds both adapters, takes the menu, toolbar and record selector from fgMain, then
     * registers this mediator with each view. The two update calls at the end must follow the
     * field assignments, because both read db and the views to set the buttons for the state of
     * the fresh adapter.
     */
    public FgjDBMediator(FgMain fgMain, AddressBookChooser addressBookChooser, AddressChooser addressChooser,
                    PaperChooser paperChooser, SenderChooser senderChooser, FontChooser fontChooser,
                    PrintChooser printChooser, ListPrintChooser listPrintChooser) {
        db = new FgjDBNativeAdapter();
        senderDB = new FgjDBNativeAdapter();

        this.fgMain = fgMain;
        this.menu = fgMain.getMenu();
        this.toolbar = fgMain.getToolBar();
        this.recordSelector = fgMain.getRecordSelector();
        this.addressBookChooser = addressBookChooser;
        this.addressChooser = addressChooser;
        this.paperChooser = paperChooser;
        this.senderChooser = senderChooser;
        this.fontChooser = fontChooser;
        this.printChooser = printChooser;
        this.listPrintChooser = listPrintChooser;

        // Stays disabled until setRecordSelectorValue receives a valid position and a non-empty
        // range.
        recordSelector.setEnabled(false);

        toolbar.addDBObserver(this);
        recordSelector.addDBObserver(this);
        this.addressBookChooser.addDBObserver(this);
        this.addressChooser.addDBObserver(this);
        this.paperChooser.addDBObserver(this);
        this.senderChooser.addDBObserver(this);
        this.fontChooser.addDBObserver(this);
        this.printChooser.addDBObserver(this);
        this.listPrintChooser.addDBObserver(this);

        updateMenuUI();
        updateAddressBookUI();
    }

    // View mode 101 is the list print view, which counts pages instead of records
    private void setCounter(int now) {
        // Example: in the list print view with 12 pages, setCounter(3) passes 3 and 12; in the
        // record view with 40 records it passes 3 and 40. Callers pass -1 when no record is
        // current, such as right after creating a book or when starting a new record.
        if (101 == recordSelector.getViewMode()) {
            recordSelector.setCounterText(now, listPrintChooser.getPageCount());
        } else {
            recordSelector.setCounterText(now, db.getRecordCount());
        }
    }

    /**
     * Reads the position from db rather than from the selector, so the counter shows whatever the
     * last db operation left as current.
     */
    private void setCounter() {
        setCounter(db.getRecordPos());
    }

    /**
     * Sets the scroll range and position of the RecordSelector.
     *
     * @param recordPos current position
     */
    private void setRecordSelectorValue(int recordPos) {
        // Stays -1 when no book is open, which keeps the selector disabled below.
        int max = -1;

        // Disabled first, so every case that fails the checks below leaves it disabled: no open
        // book, a negative position such as -1 for a new record, or zero records or pages.
        recordSelector.setEnabled(false);

        if (db != null && db.isOpened()) {
            if (101 == recordSelector.getViewMode()) {
                max = listPrintChooser.getPageCount();
            } else {
                max = db.getRecordCount();
            }
            if (recordPos >= 0 && max > 0) {
                // Example: with 40 records and recordPos 5 the call is setValues(5, 1, 0, 40) and
                // the selector is enabled; with 0 records the call is skipped and the selector
                // stays off.
                recordSelector.getScrDatabase().setValues(recordPos, 1, 0, max);
                recordSelector.setEnabled(true);
            }
        }
    }

    /**
     * Moves to the given record (or page in the list print view).
     *
     * @param pos target position
     */
    private void moveRecordPos(int pos) {
        // In the list print view pos is a page number, so there is no bounds check and no record
        // is loaded; the page shows once the canvas is rescaled, after the selector and counter
        // have been set to pos.
        if (101 == recordSelector.getViewMode()) {
            addressChooser.stopCellEditing();
            senderChooser.stopCellEditing();

            updateIndexBar(true);
            setRecordSelectorValue(pos);
            setCounter(pos);
            fgMain.rescaleCanvas();
        } else {
            // Out-of-range positions are ignored without a message. Example: pos 40 with 40
            // records (valid 0 to 39) is dropped, and so is the -1 that moving to the last record
            // of an empty book produces.
            if (pos < 0 || pos >= db.getRecordCount()) {
                return;
            }

            // Cell editing is stopped before the write-back so that a value still open in a table
            // cell is finished before updateBufferRecord reads the chooser's data.
            addressChooser.stopCellEditing();
            senderChooser.stopCellEditing();

            // store edits of the current record before switching
            updateBufferRecord();

            // The new record is loaded only after the write-back. Reversing the two steps would
            // replace the old record's unsaved edits with the new record's contents before they
            // were stored.
            addressChooser.setData(db.getRecord(pos));

            updateIndexBar(true);

            setRecordSelectorValue(pos);
            // Uses the no-argument form, so the counter shows db's own current position rather
            // than the requested pos.
            setCounter();
        }
    }

    /**
     * Enables or disables the toolbar buttons depending on whether a DB is open.
     */
    private void updateMenuUI() {
        // The buttons are enabled only while db reports an open book, and each is refreshed on
        // every call.
        boolean doEnable = false;

        if (db.isOpened()) {
            doEnable = true;
        }

        // Walks every toolbar key and compares it with FRONT_UPDATE_UI, so only those five buttons
        // follow the DB state; every other item, the address book button included, is left as it
        // is.
        Iterator it = toolbar.getItemKeys().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            for (int n = 0; n < FRONT_UPDATE_UI.length; n++) {
                if (key.compareTo(FRONT_UPDATE_UI[n]) == 0 && toolbar.getItemReffered(key) instanceof AbstractButton) {
                    ((JToggleButton) (toolbar.getItemReffered(key))).setEnabled(doEnable);
                }
            }
        }
    }

    // Enables or disables the buttons of the address book chooser
    private void updateAddressBookUI() {
        // Only Close and Delete differ between the two branches, and they are opposites: Close is
        // usable only with a book open and Delete only without one, while Open, New and Save stay
        // enabled in both.
        if (db.isOpened()) {
            addressBookChooser.getBtnOpen().setEnabled(true);
            addressBookChooser.getBtnClose().setEnabled(true);
            addressBookChooser.getBtnNew().setEnabled(true);
            addressBookChooser.getBtnSave().setEnabled(true);
            addressBookChooser.getBtnDelete().setEnabled(false);
        } else {
            addressBookChooser.getBtnOpen().setEnabled(true);
            addressBookChooser.getBtnClose().setEnabled(false);
            addressBookChooser.getBtnNew().setEnabled(true);
            addressBookChooser.getBtnSave().setEnabled(true);
            addressBookChooser.getBtnDelete().setEnabled(true);
        }
    }

    /**
     * Updates the index bar.
     */
    public void updateIndexBar(boolean selected) {
        // When selected is false the bar receives -1 instead of the current record's index. The
        // per-index record counts from "index_50", the same int array that clickIndexBar consumes,
        // are sent in both cases.
        int index = -1;

        if (selected) {
            index = db.getRecordIndex("index_50");
        }
        addressChooser.updateIndexBar(db.getIndexesCount("index_50"), index);

    }

    /**
     * Writes the edited record back to the buffer.
     */
    public void updateBufferRecord() {
        // Delegates to the address chooser, which holds the record being edited; moveRecordPos
        // calls this before it loads another record.
        addressChooser.updateData();
    }

    /**
     * Computes the record position for a clicked index.
     *
     * @param indexs record counts per index
     * @param index clicked index
     * @return record position
     */
    public int clickIndexBar(int[] indexs, int index) {
        // Sums the counts of every index before the clicked one, starting at 1, which gives the
        // position of the clicked index's first record. Example: indexs {9, 5, 3, 4} with index 3
        // adds 5 and 3 and stops at n 3, giving 8; index 1 gives 0; index 0, or one at or past the
        // array length, sums every entry from 1 on, giving 12.
        int recordPos = 0;
        // index 0 is skipped
        for (int n = 1; n < indexs.length; n++) {
            if (n == index) {
                break;
            }
            recordPos += indexs[n];
        }
        return recordPos;
    }

    /**
     * Switches the chooser.
     *
     * @param key class name of the chooser
     */
    private void changeChooser(String key) {
        // Only the address book and address chooser class names are recognised; any other key
        // leaves chooser null, and neither the menu nor the toolbar changes.
        String chooser = null;

        // Matches on fully qualified class names held as strings, so renaming or moving either
        // chooser class silently stops the switch from matching.
        if (key.compareTo("jp.co.gartalin.fgj.choosers.AddressBookChooser") == 0) {
            chooser = FRONT_ADDRESSBOOK;
            menu.setSelect("jp.co.gartalin.fgj.choosers.AddressBookChooser");
        } else if (key.compareTo("jp.co.gartalin.fgj.choosers.AddressChooser") == 0) {
            chooser = FRONT_ADDRESS;
            menu.setSelect("jp.co.gartalin.fgj.choosers.AddressChooser");
        }
        if (chooser != null) {
            // A toolbar item missing under that key is skipped rather than failing.
            JToggleButton btn = (JToggleButton) toolbar.getItemReffered(chooser);
            if (btn != null) {
                btn.setSelected(true);
            }
        }
    }

    /**
     * Creates a new DB.
     *
     * @param command DB information
     * @param isInsert whether to update the UI afterwards
     * @return result of the creation
     */
    private IFgjDBCommandResult doCommand(FgjNewDB command, boolean isInsert) {
        FgjDBCommandResult result = null;

        // Passing the path through File creates the book at file.getPath(), the path in the
        // platform's normalised form.
        File file = new File(command.getPath());

        // A failed create skips the chooser switch, but the UI refresh below still runs when
        // isInsert is true.
        if (!db.create(file.getPath(), 1)) {
            result = new FgjDBCommandResult(false);
        } else {
            if (command.isChangeChooser()) {
                changeChooser("jp.co.gartalin.fgj.choosers.AddressChooser");
            }
            result = new FgjDBCommandResult(true);
        }

        // The import passes false because it runs this same refresh only after the records are
        // loaded and saved. The counter gets -1 because a new book has no current record.
        if (isInsert) {
            updateMenuUI();
            updateAddressBookUI();
            setCounter(-1);
        }

        return result;
    }

    /**
     * Opens a DB.
     *
     * @param command path of the DB and whether to switch the chooser
     * @return  正常処理：true、異常処理：false
     */
    private IFgjDBCommandResult doCommand(FgjOpenDB command) {
        IFgjDBCommandResult result = null;

        // On failure the buttons are not refreshed, but setCounter still runs in both cases and
        // shows db's position and count as they stand after the attempt.
        if (db.open(command.getPath())) {
            updateMenuUI();
            updateAddressBookUI();

            // isTransition decides whether the view switches to the address chooser after a
            // successful open.
            if (command.isTransition()) {
                changeChooser("jp.co.gartalin.fgj.choosers.AddressChooser");
            }
            result = new FgjDBCommandResult(true);
        } else {
            result = new FgjDBCommandResult(false);
        }

        setCounter();

        return result;
    }

    /**
     * Switches the chooser if a DB is open.
     *
     * @param command chooser name
     */
    private IFgjDBCommandResult doCommand(FgjChangeChooser command) {
        IFgjDBCommandResult result = null;

        String chooserName = command.getChooserName();

        // With no book open it returns false and leaves the view as it is.
        if (db.isOpened()) {
            changeChooser(chooserName);
            result = new FgjDBCommandResult(true);
        } else {
            result = new FgjDBCommandResult(false);
        }

        return result;
    }

    /**
     * Returns the DB.
     */
    private IFgjDBCommandResult doCommand(FgjGetDB command) {
        // Hands the adapter itself to the caller inside the result; the restore handler reads the
        // open DB this way through the address book chooser's observers.
        return new FgjDBCommandResult(db);
    }

    /**
     * Saves the DB.
     */
    private IFgjDBCommandResult doCommand(FgjSaveDB command) {
        // Returns null rather than a result, so callers must not call getResult on it. The list
        // view is refreshed after saving so that it shows the file as saved.
        db.save();

        addressBookChooser.updateListView();

        return null;
    }

    /**
     * Saves the DB under another name.
     */
    private IFgjDBCommandResult doCommand(FgjSaveAsDB command) {
        // Writes to the command's path instead of the current one; the outcome of saveAs is not
        // reported and callers get null either way.
        db.saveAs(command.getPath());

        addressBookChooser.updateListView();

        return null;
    }

    /**
     * Renames a DB file.
     *
     * @return true/false
     */
    private IFgjDBCommandResult doCommand(FgjRenameDB command) {
        // Works on the two paths carried by the command, which need not belong to the open book.
        boolean result = db.rename(command.getOldpath(), command.getNewpath());
        return new FgjDBCommandResult(result);
    }

    /**
     * Closes the DB.
     *
     * @return false if the user cancelled closing, otherwise null
     */
    private IFgjDBCommandResult doCommand(FgjCloseDB command) {
        String addressBookPath;

        // The address chooser's pending edits are written back to db first, so the close sees the
        // latest data.
        addressChooser.updateData();

        // The second argument lets the caller decide whether the user may cancel; a false return
        // ends the method with the UI unchanged and the record buffer kept.
        boolean isUserSelectClose = db.close(true, command.isEnabledCancel());

        if (!isUserSelectClose) {
            return new FgjDBCommandResult(false);
        }

        // Only after a confirmed close are the record buffer, the buttons, the counter and the
        // sender canvas reset.
        addressChooser.clearRecordBuffer();

        updateMenuUI();
        updateAddressBookUI();
        setCounter();
        senderChooser.clearCanvas();

        // The path comes from the address book chooser's current selection, not from db.
        addressBookPath = addressBookChooser.getSelectedItemPath();

        // For a cloud book that db reports as saved, the local record queue named after the book's
        // share name is written out and closed, so it does not stay open after the book is closed.
        if (db.isSaved() && AddressBookChooser.isCloudAddressBook(addressBookPath)) {
            String recordQueueFileName = AddressBookNameUtils.getShareName(new File(addressBookPath));
            LocalRecordQueue instance = LocalRecordQueue.getInstance(recordQueueFileName);
            instance.saveFile();
            instance.close();
        }

        return null;
    }

    /**
     * Imports a CSV/TSV/JAD/ContactXML file into a new address book.
     *
     * @param command directory of the new DB
     */
    private IFgjDBCommandResult doCommand(FgjImportDB command) {
        // Holds the new book's path on success and stays null when the user cancels a dialog,
        // creation fails or loading fails. A null from createAddressBookPath returns Boolean false
        // instead, so callers see either a String, null or a Boolean.
        String result = null;
        JFileChooser fileChooser = new JFileChooser();
        // Each encoding has its own filter because the chosen filter object is the only thing that
        // carries the encoding to the import dialog; the CSV and TSV filters for one encoding map
        // to the same value.
        ExtensionFileFilter csvFileFilterSJIS = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb SJIS (*.csv)");
        ExtensionFileFilter csvFileFilterMS932 = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb MS932 (*.csv)");
        ExtensionFileFilter csvFileFilterUTF8 = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb UTF-8 (*.csv)");
        ExtensionFileFilter csvFileFilterUTF16 = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb UTF-16(BOM\u6709) (*.csv)");
        ExtensionFileFilter csvFileFilterUTF16LE = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb UTF-16LE (*.csv)");
        ExtensionFileFilter csvFileFilterUTF16BE = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb UTF-16BE (*.csv)");

        ExtensionFileFilter tsvFileFilterSJIS = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb SJIS (*.tsv)");
        ExtensionFileFilter tsvFileFilterMS932 = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb MS932 (*.tsv)");
        ExtensionFileFilter tsvFileFilterUTF8 = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb UTF-8 (*.tsv)");
        ExtensionFileFilter tsvFileFilterUTF16 = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb UTF-16(BOM\u6709) (*.tsv)");
        ExtensionFileFilter tsvFileFilterUTF16LE = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb UTF-16LE (*.tsv)");
        ExtensionFileFilter tsvFileFilterUTF16BE = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb UTF-16BE (*.tsv)");

        ExtensionFileFilter jadFilter = new ExtensionFileFilter(new String[] { ".jad", ".JAD" },
                "J\u30a2\u30c9\u30ec\u30b9 (*.jad)");

        ExtensionFileFilter contactXmlFileFilter = new ExtensionFileFilter(new String[] { ".xml", ".XML" },
                "ContactXML Version 1.1a (*.xml)");

        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setDialogTitle("\u7b46\u3050\u308b\u3081 - \u4f4f\u6240\u9332\u30a4\u30f3\u30dd\u30fc\u30c8");

        // The dialog starts in a MyDocument folder under the user's home directory.
        String rootPath = System.getProperty("user.home") + "/MyDocument/";
        fileChooser.setCurrentDirectory(new File(rootPath));

        // The chooser's built-in filters are removed so that only the filters added below can be
        // picked, and the selected filter identifies the format.
        FileFilter[] currentFilter = fileChooser.getChoosableFileFilters();
        // remove the default filters
        if (currentFilter != null && currentFilter.length > 0) {
            for (int i = 0; i < currentFilter.length; i++) {
                fileChooser.removeChoosableFileFilter(currentFilter[i]);
            }
        }
        fileChooser.addChoosableFileFilter(csvFileFilterSJIS);
        fileChooser.addChoosableFileFilter(csvFileFilterMS932);
        fileChooser.addChoosableFileFilter(csvFileFilterUTF8);
        fileChooser.addChoosableFileFilter(csvFileFilterUTF16);
        fileChooser.addChoosableFileFilter(csvFileFilterUTF16LE);
        fileChooser.addChoosableFileFilter(csvFileFilterUTF16BE);
        fileChooser.addChoosableFileFilter(tsvFileFilterSJIS);
        fileChooser.addChoosableFileFilter(tsvFileFilterMS932);
        fileChooser.addChoosableFileFilter(tsvFileFilterUTF8);
        fileChooser.addChoosableFileFilter(tsvFileFilterUTF16);
        fileChooser.addChoosableFileFilter(tsvFileFilterUTF16LE);
        fileChooser.addChoosableFileFilter(tsvFileFilterUTF16BE);

        fileChooser.addChoosableFileFilter(jadFilter);
        fileChooser.addChoosableFileFilter(contactXmlFileFilter);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileHidingEnabled(true);

        if (fileChooser.showOpenDialog(fgMain) == JFileChooser.APPROVE_OPTION) {
            File csv = fileChooser.getSelectedFile();
            // encoding chosen through the filter
            String encode = null;

            // Matching compares the filter objects created above. The JAD and XML filters match no
            // branch, so encode stays null for them and the import dialog receives null.
            FileFilter selectFilter = fileChooser.getFileFilter();
            if (selectFilter.equals(csvFileFilterSJIS) || selectFilter.equals(tsvFileFilterSJIS))
                encode = "SJIS";
            else if (selectFilter.equals(csvFileFilterMS932) || selectFilter.equals(tsvFileFilterMS932))
                encode = "MS932";
            else if (selectFilter.equals(csvFileFilterUTF8) || selectFilter.equals(tsvFileFilterUTF8))
                encode = "UTF-8";
            else if (selectFilter.equals(csvFileFilterUTF16) || selectFilter.equals(tsvFileFilterUTF16))
                encode = "UTF-16";
            else if (selectFilter.equals(csvFileFilterUTF16LE) || selectFilter.equals(tsvFileFilterUTF16LE))
                encode = "UTF-16LE";
            else if (selectFilter.equals(csvFileFilterUTF16BE) || selectFilter.equals(tsvFileFilterUTF16BE))
                encode = "UTF-16BE";

            // The dialog gets the chosen file and encoding; its getReturnValue decides whether a
            // new book is created at all.
            FgjImportDialog dialog = new FgjImportDialog(fgMain, csv, encode);
            dialog.setLocationRelativeTo(fgMain);
            dialog.setVisible(true);

            if (dialog.getReturnValue()) {
                // The new book's path is the command's directory, a separator and the first
                // element that FileToolkit.getExtension returns for the name entered in the
                // dialog; createAddressBookPath then turns this into the final path or null.
                StringBuffer path = new StringBuffer(command.getPath());
                path.append(File.separator);
                path.append(FileToolkit.getExtension(dialog.getImportDBName())[0]);

                String addressBookPath = AddressBookChooser.createAddressBookPath(path.toString(), null, false);
                if (addressBookPath == null) {
                    return new FgjDBCommandResult(false);
                }

                // isInsert is false so the UI refresh waits until the records are loaded; the
                // Boolean in the result tells whether db.create succeeded.
                IFgjDBCommandResult commadnResult = doCommand(new FgjNewDB(addressBookPath, false), false);
                boolean success = ((Boolean) commadnResult.getResult()).booleanValue();
                if (success) {
                    // createAddressBook fills the just-created db from the chosen file. The book
                    // is then saved, moved to its first record and the address chooser shown, in
                    // that order.
                    if (dialog.createAddressBook(db, csv)) {
                        db.getIndexesCount("index_50");

                        doCommand(new FgjSaveDB());
                        doCommand(new FgjMoveTop());
                        changeChooser("jp.co.gartalin.fgj.choosers.AddressChooser");

                        result = addressBookPath;

                        updateMenuUI();
                        updateAddressBookUI();
                        setCounter(-1);

                    } else {
                        // The loading error uses the message from the display string properties,
                        // shown over the import dialog; result stays null.
                        JOptionPane.showMessageDialog(dialog, DisplayStringProperties.getDispString("set.error.message"),
                                "\u7b46\u3050\u308b\u3081", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        // Runs on every path except the early return above, cancelled dialogs included, so the
        // counter matches db afterwards.
        setCounter();

        return new FgjDBCommandResult(result);
    }

    /**
     * Exports the DB as CSV/TSV/JAD/ContactXML.
     */
    private IFgjDBCommandResult doCommand(FgjExportDB command) {
        // Works on a local alias of db and returns false at once when no book is open, before any
        // dialog is shown.
        IFgjDB sdb = db;
        boolean result = false;

        if (!sdb.isOpened()) {
            return new FgjDBCommandResult(result);
        }

        JFileChooser fileChooser = new JFileChooser();
        // The filter labels are display text only; below, the chosen filter object decides both
        // the encoding and the separator passed to the writer.
        ExtensionFileFilter csvFilterSJIS = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb SJIS [CRLF] (*.csv)");
        ExtensionFileFilter csvFilterMS932 = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb MS932 [CRLF] (*.csv)");
        ExtensionFileFilter csvFilterUTF8 = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb UTF-8 [CRLF] (*.csv)");
        ExtensionFileFilter csvFilterUTF16 = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb UTF-16(BOM\u6709) [CRLF] (*.csv)");
        ExtensionFileFilter csvFilterUTF16LE = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb UTF-16LE [CRLF] (*.csv)");
        ExtensionFileFilter csvFilterUTF16BE = new ExtensionFileFilter(new String[] { ".csv", ".CSV" },
                "CSV\u30d5\u30a1\u30a4\u30eb UTF-16BE [CRLF] (*.csv)");

        ExtensionFileFilter tsvFilterSJIS = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb SJIS [CRLF] (*.tsv)");
        ExtensionFileFilter tsvFilterMS932 = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb MS932 [CRLF] (*.tsv)");
        ExtensionFileFilter tsvFilterUTF8 = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb UTF-8 [CRLF] (*.tsv)");
        ExtensionFileFilter tsvFilterUTF16 = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb UTF-16(BOM\u6709) [CRLF] (*.tsv)");
        ExtensionFileFilter tsvFilterUTF16LE = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb UTF-16(LE) [CRLF] (*.tsv)");
        ExtensionFileFilter tsvFilterUTF16BE = new ExtensionFileFilter(new String[] { ".tsv", ".TSV" },
                "TSV\u30d5\u30a1\u30a4\u30eb UTF-16(BE) [CRLF] (*.tsv)");

        ExtensionFileFilter jadFilter = new ExtensionFileFilter(new String[] { ".jad", ".JAD" },
                "J\u30a2\u30c9\u30ec\u30b9 (*.jad)");

        ExtensionFileFilter contactXmlFilter = new ExtensionFileFilter(new String[] { ".xml", ".XML" },
                "ContactXML Version 1.1a (*.xml)");

        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setDialogTitle("\u7b46\u3050\u308b\u3081 - \u5225\u5f62\u5f0f\u3067\u4fdd\u5b58");

        String rootPath = System.getProperty("user.home") + "/MyDocument/";
        fileChooser.setCurrentDirectory(new File(rootPath));

        FileFilter[] currentFilter = fileChooser.getChoosableFileFilters();
        // remove the default filters
        if (currentFilter != null && currentFilter.length > 0) {
            for (int i = 0; i < currentFilter.length; i++) {
                fileChooser.removeChoosableFileFilter(currentFilter[i]);
            }
        }

        // The default name is the open book's file name with its last extension removed, e.g. a
        // source of "family.fja" proposes "family".
        File dstPath = new File((String) sdb.getDBSource());

        // default file name: DB name without extension
        fileChooser.setSelectedFile(new File(dstPath.getName().substring(0, dstPath.getName().lastIndexOf("."))));

        fileChooser.addChoosableFileFilter(csvFilterSJIS);
        fileChooser.addChoosableFileFilter(csvFilterMS932);
        fileChooser.addChoosableFileFilter(csvFilterUTF8);
        fileChooser.addChoosableFileFilter(csvFilterUTF16);
        fileChooser.addChoosableFileFilter(csvFilterUTF16LE);
        fileChooser.addChoosableFileFilter(csvFilterUTF16BE);
        fileChooser.addChoosableFileFilter(tsvFilterSJIS);
        fileChooser.addChoosableFileFilter(tsvFilterMS932);
        fileChooser.addChoosableFileFilter(tsvFilterUTF8);
        fileChooser.addChoosableFileFilter(tsvFilterUTF16);
        fileChooser.addChoosableFileFilter(tsvFilterUTF16LE);
        fileChooser.addChoosableFileFilter(tsvFilterUTF16BE);
        fileChooser.addChoosableFileFilter(jadFilter);
        fileChooser.addChoosableFileFilter(contactXmlFilter);
        // CSV in SJIS is preselected, so a user who simply confirms gets that format.
        fileChooser.setFileFilter(csvFilterSJIS);

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileHidingEnabled(true);

        if (fileChooser.showSaveDialog(fgMain) == JFileChooser.APPROVE_OPTION) {

            File dst = fileChooser.getSelectedFile();

            FileFilter selectFilter = fileChooser.getFileFilter();

            // append the extension of the selected format if missing
            if (selectFilter.equals(csvFilterSJIS) || selectFilter.equals(csvFilterMS932) || selectFilter.equals(csvFilterUTF8) || selectFilter.equals(csvFilterUTF16)
                    || selectFilter.equals(csvFilterUTF16LE) || selectFilter.equals(csvFilterUTF16BE)) {

                // Example: "list" saved with any CSV filter becomes "list.csv", while "LIST.CSV"
                // is kept as it is because the name is lower-cased before the check.
                if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".csv") != true) {
                    dst = new File(fileChooser.getSelectedFile().getAbsolutePath().concat(".csv"));
                }
            } else if (selectFilter.equals(tsvFilterSJIS) || selectFilter.equals(tsvFilterMS932) || selectFilter.equals(tsvFilterUTF8) || selectFilter.equals(tsvFilterUTF16)
                    || selectFilter.equals(tsvFilterUTF16LE) || selectFilter.equals(tsvFilterUTF16BE)) {

                if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".tsv") != true) {
                    dst = new File(fileChooser.getSelectedFile().getAbsolutePath().concat(".tsv"));
                }
            } else if (selectFilter.equals(jadFilter)) {

                if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".jad") != true) {
                    dst = new File(fileChooser.getSelectedFile().getAbsolutePath().concat(".jad"));
                }

            } else if (selectFilter.equals(contactXmlFilter)) {
                if (fileChooser.getSelectedFile().getName().toLowerCase().endsWith(".xml") != true) {
                    dst = new File(fileChooser.getSelectedFile().getAbsolutePath().concat(".xml"));
                }

            }

            // Runs on the name after the extension was added; answering No returns false without
            // writing.
            if (dst.exists()) {
                int judge = JOptionPane.showConfirmDialog(fgMain,
                        "\u540c\u540d\u306e\u4f4f\u6240\u9332\u30d5\u30a1\u30a4\u30eb\u304c\u3042\u308a\u307e\u3059\u3002\n\u4e0a\u66f8\u304d\u3067\u4fdd\u5b58\u3057\u307e\u3059\u304b?\n",
                        "\u7b46\u3050\u308b\u3081 - \u4f4f\u6240\u9332\u30d0\u30c3\u30af\u30a2\u30c3\u30d7", JOptionPane.YES_NO_OPTION);
                if (judge == JOptionPane.NO_OPTION) {
                    return new FgjDBCommandResult(result);
                }
            }
            // Every CSV filter passes "," and every TSV filter a tab to exportCSV, so TSV goes
            // through the same writer with a different separator; the writer's boolean becomes the
            // result.
            if (selectFilter.equals(csvFilterSJIS)) {
                result = sdb.exportCSV(dst, "SJIS", ",");
            } else if (selectFilter.equals(csvFilterMS932)) {
                result = sdb.exportCSV(dst, "MS932", ",");
            } else if (selectFilter.equals(csvFilterUTF8)) {
                result = sdb.exportCSV(dst, "UTF-8", ",");
            } else if (selectFilter.equals(csvFilterUTF16)) {
                result = sdb.exportCSV(dst, "UTF-16", ",");
            } else if (selectFilter.equals(csvFilterUTF16LE)) {
                result = sdb.exportCSV(dst, "UTF-16LE", ",");
            } else if (selectFilter.equals(csvFilterUTF16BE)) {
                result = sdb.exportCSV(dst, "UTF-16BE", ",");
            }
            else if (selectFilter.equals(tsvFilterSJIS)) {
                result = sdb.exportCSV(dst, "SJIS", "\t");
            } else if (selectFilter.equals(tsvFilterMS932)) {
                result = sdb.exportCSV(dst, "MS932", "\t");
            } else if (selectFilter.equals(tsvFilterUTF8)) {
                result = sdb.exportCSV(dst, "UTF-8", "\t");
            } else if (selectFilter.equals(tsvFilterUTF16)) {
                result = sdb.exportCSV(dst, "UTF-16", "\t");
            } else if (selectFilter.equals(tsvFilterUTF16LE)) {
                result = sdb.exportCSV(dst, "UTF-16LE", "\t");
            } else if (selectFilter.equals(tsvFilterUTF16BE)) {
                result = sdb.exportCSV(dst, "UTF-16BE", "\t");
            }
            else if (selectFilter.equals(jadFilter)) {
                // JAD and XML have their own writers and take no encoding from this method.
                result = sdb.exportJAD(dst);
            }
            else if (selectFilter.equals(contactXmlFilter)) {
                result = sdb.exportContactXml(dst);

            }
        }

        return new FgjDBCommandResult(result);
    }

    /**
     * Backs up the DB file.
     *
     * @param command path of the DB
     */
    private IFgjDBCommandResult doCommand(FgjBackupDB command) {
        // Copies the book file named by the command to a place the user picks, keeping the .fja
        // extension; the open DB is not touched, so the copy holds what is on disk at that moment.
        JFileChooser fileChooser = new JFileChooser();
        AddressBookFilter fjaFilter = new AddressBookFilter();

        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setDialogTitle("\u7b46\u3050\u308b\u3081 - \u30d0\u30c3\u30af\u30a2\u30c3\u30d7\u30d5\u30a1\u30a4\u30eb\u4fdd\u5b58\u30c7\u30a3\u30ec\u30af\u30c8\u30ea");
        // The backup dialog starts in the user's home directory, unlike import, export and
        // restore, which start in MyDocument under it.
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));

        FileFilter[] currentFilter = fileChooser.getChoosableFileFilters();
        // remove the default filters
        if (currentFilter != null && currentFilter.length > 0) {
            for (int i = 0; i < currentFilter.length; i++) {
                fileChooser.removeChoosableFileFilter(currentFilter[i]);
            }
        }

        File dstPath = new File(command.getPath());

        // Proposes the source's own file name as the backup name.
        fileChooser.setSelectedFile(new File(dstPath.getName()));

        fileChooser.addChoosableFileFilter(fjaFilter);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileHidingEnabled(true);

        if (fileChooser.showSaveDialog(fgMain) == JFileChooser.APPROVE_OPTION) {
            String pathDist = fileChooser.getSelectedFile().getPath();

            // The last four characters are compared case-sensitively, so "book" becomes "book.fja"
            // and "book.FJA" becomes "book.FJA.fja".
            if (pathDist.substring(pathDist.length() - ".fja".length()).compareTo(".fja") != 0) {
                pathDist += ".fja";
            }

            File src = new File(command.getPath());
            File dst = new File(pathDist);

            // Answering No returns null without copying.
            if (dst.exists()) {
                int result = JOptionPane.showConfirmDialog(fgMain,
                        "\u540c\u540d\u306e\u4f4f\u6240\u9332\u30d5\u30a1\u30a4\u30eb\u304c\u3042\u308a\u307e\u3059\u3002\n\u4e0a\u66f8\u304d\u3067\u4fdd\u5b58\u3057\u307e\u3059\u304b?\n",
                        "\u7b46\u3050\u308b\u3081 - \u4f4f\u6240\u9332\u30d0\u30c3\u30af\u30a2\u30c3\u30d7", JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.NO_OPTION) {
                    return null;
                }
            }

            // A failed copy is only printed as a stack trace; the completion message appears only
            // when copy returns without an exception.
            try {
                FileToolkit.copy(src, dst);
                JOptionPane.showMessageDialog(fgMain,
                        "\u4f4f\u6240\u9332\u306e\u30d0\u30c3\u30af\u30a2\u30c3\u30d7\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f\u3002");
            } catch (IOException exp) {
                exp.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Restores an address book file into the DB directory.
     *
     * @param command DB directory
     */
    private IFgjDBCommandResult doCommand(FgjRestoreDB command) {
        // Copies a chosen .fja file into the directory given by the command, registers it in the
        // list and, for a cloud book, synchronises it in the background.
        JFileChooser fileChooser = new JFileChooser();
        AddressBookFilter fjaFilter = new AddressBookFilter();

        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setDialogTitle("\u7b46\u3050\u308b\u3081 - \u30ea\u30b9\u30c8\u30a2\u5143\u4f4f\u6240\u9332\u30d5\u30a1\u30a4\u30eb");
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.home") + "/MyDocument/"));

        FileFilter[] currentFilter = fileChooser.getChoosableFileFilters();
        // remove the default filters
        if (currentFilter != null && currentFilter.length > 0) {
            for (int i = 0; i < currentFilter.length; i++) {
                fileChooser.removeChoosableFileFilter(currentFilter[i]);
            }
        }

        fileChooser.addChoosableFileFilter(fjaFilter);

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileHidingEnabled(true);

        if (fileChooser.showOpenDialog(fgMain) == JFileChooser.APPROVE_OPTION) {
            File src = fileChooser.getSelectedFile();
            // The target keeps the source's file name inside the command's directory.
            File dst = new File(command.getPath(), src.getName());

            // pick a free numbered name if the file already exists
            if (dst.exists()) {
                File file = null;
                StringBuffer path = null;

                // Tries suffixes FGMA0000 to FGMA9998 until a free name turns up. Example: with
                // "family.fja" taken, the first candidate is "family.FGMA0000.fja"; a source named
                // "family.FGMA0003.fja" has the inner ".FGMA0003" stripped first, so its
                // candidates also start at "family.FGMA0000.fja".
                for (int n = 0; n < 9999; n++) {
                    path = new StringBuffer(dst.getPath().substring(0, dst.getPath().lastIndexOf('.')));
                    // Any second extension is dropped, e.g. "a.b.fja" yields candidates like
                    // "a.FGMA0000.fja"; a dot directly after the separator, as in ".b", is kept
                    // because it is not past separator plus one.
                    if (path.lastIndexOf(".") > path.lastIndexOf(File.separator) + 1) {
                        path.delete(path.lastIndexOf("."), path.length());
                    }
                    path.append(".FGMA");
                    // The "0000" pattern pads to four digits, so n 7 becomes "0007".
                    DecimalFormat sq = new DecimalFormat("0000");
                    path.append(sq.format(n));

                    path.append(".");
                    path.append("fja");

                    file = new File(path.toString());
                    if (file.exists()) {
                        continue;
                    } else {
                        dst = new File(file.getAbsolutePath());
                        break;
                    }
                }
            }
            // On a copy failure the method returns before the icon is created or the list
            // refreshed.
            try {
                FileToolkit.copy(src, dst);
            } catch (IOException exp) {
                exp.printStackTrace();
                return null;
            }

            // The icon is created for the restored file before the list view is refreshed, so the
            // new entry appears with it.
            FileToolkit.createAddressBookIcon(dst.getPath());

            addressBookChooser.updateListView();
            // cloud address books are synchronized after restoring
            if (AddressBookChooser.isCloudAddressBook(dst.getAbsolutePath())) {
                // dst is reassigned above and so cannot be captured by the anonymous classes
                // below; this unchanging copy can.
                File addressBookFile = dst;
                String recordQueueFileName = AddressBookNameUtils.getShareName(addressBookFile);
                // The local record queue for the book's share name is written out before
                // synchronising starts.
                LocalRecordQueue.getInstance(recordQueueFileName).saveFile();
                // The open DB is fetched through the address book chooser's observers, and only
                // the first result is used; inside the callbacks this local db hides the field of
                // the same name.
                Object[] results = addressBookChooser.notifyDBObservers(new FgjGetDB());
                IFgjDB db = (IFgjDB) ((IFgjDBCommandResult) results[0]).getResult();
                FgMain main = addressBookChooser.getFgMain();
                main.getDbMediator();

                // Synchronising runs only after authentication, inside onAfterAction, and syncSave
                // reports back through the listener below.
                ApiFgAuth.authenticate(main, new ApiFgAuth.AfterAuthenticatedActionListener(main) {
                    @Override
                    public void onAfterAction() {
                        CloudAddressBookSyncSaver cloudAddressBookSyncSaver = new CloudAddressBookSyncSaver();
                        cloudAddressBookSyncSaver.syncSave(main, addressBookFile, new AsyncWorkerCallBackListener<Void>() {

                            @Override
                            public void onFailed(Throwable throwable) {
                                // Every failure is logged, but only an Exception gets the cloud
                                // error dialog; afterwards the snapshot is saved and the chooser's
                                // cursor is set back to default, as on success.
                                FgLogger.e(() -> "Error", throwable);
                                if (throwable instanceof Exception) {
                                    main.showCloudServiceErrorDialog((Exception) throwable);
                                }
                                db.getNativeDB().saveSnapShot();
                                FgjDBMediator.this.addressBookChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            }

                            @Override
                            public void onFinished(Void response) {
                                // Success does the same as failure without the dialog: snapshot
                                // saved, cursor reset to default.
                                FgLogger.v(() -> "SUCCESS !!");
                                db.getNativeDB().saveSnapShot();
                                FgjDBMediator.this.addressBookChooser.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                            }

                            @Override
                            public void onCanceled() {
                                // Cancellation is only logged; neither the snapshot nor the cursor
                                // is touched.
                                FgLogger.v(() -> "Canceled");
                            }

                        });

                    }

                });

            }
        }

        return null;
    }

    /**
     * @return true if a DB is open
     */
    private IFgjDBCommandResult doCommand(FgjIsOpendDB command) {
        return new FgjDBCommandResult(db.isOpened());
    }

    /**
     * Moves to the given record position.
     */
    private IFgjDBCommandResult doCommand(FgjChangeRecordPos command) {

        // Takes the same path as a move from the selector, including the write-back of the record
        // being left.
        moveRecordPos(command.getRecordPos());

        return null;
    }

    /**
     * Moves to the first record.
     */
    private IFgjDBCommandResult doCommand(FgjMoveTop command) {
        // Goes through moveRecordPos, so in the record view an empty book ignores the move, while
        // in the list print view it moves to page 0.
        moveRecordPos(0);
        return null;
    }

    /**
     * Moves to the last record (or page in the list print view).
     */
    private IFgjDBCommandResult doCommand(FgjMoveLast command) {
        // Only mode 100 uses the record count; any other mode, 101 included, uses the page count.
        // Example: 40 records give position 39, and 12 pages give page 11.
        if (100 == recordSelector.getViewMode()) {
            moveRecordPos(db.getRecordCount() - 1);
        } else {
            moveRecordPos(listPrintChooser.getPageCount() - 1);
        }

        return null;
    }

    /**
     * Moves to the first record of the clicked index.
     */
    private IFgjDBCommandResult doCommand(FgjChangeIndexBar command) {
        // Turns the clicked index into a position with clickIndexBar and returns that position
        // even when moveRecordPos rejects it as out of range.
        int recordPos = clickIndexBar(db.getIndexesCount("index_50"), command.getIndex());

        doCommand(new FgjChangeRecordPos(recordPos));

        // Refreshes the counter again after the move, from db's own position.
        setCounter();

        return new FgjDBCommandResult(recordPos);
    }

    /**
     * Updates the index bar.
     */
    private IFgjDBCommandResult doCommand(FgjUpdateIndexBar command) {
        FgLogger.v(() -> command.getClass().getName());
        updateIndexBar(command.isSelected());
        return null;
    }

    /**
     * Enables or disables the record selector.
     */
    private IFgjDBCommandResult doCommand(FgjEnableRecordSelector command) {
        recordSelector.setEnabled(command.isEnable());
        return null;
    }

    /**
     * Looks up a record by its record ID.
     */
    private IFgjDBCommandResult doCommand(FgjGetRecordById command) {
        FgLogger.v(() -> "doCommand#FgjCheckExistRecord.");
        // The record is wrapped in FgjDBCommandGetRecordByIdResult rather than the generic result
        // type, so callers read it through that class.
        IFgjRecord record = db.getRecordById(command.getRecordId());
        return new FgjDBCommandGetRecordByIdResult(record);
    }

    /**
     * Overwrites the record if it exists, otherwise adds it.
     */
    private IFgjDBCommandResult doCommand(FgjAddOrOverwriteRecord command) {
        int pos;

        // A record whose ID already exists is updated and does not pass the record limit check,
        // which only the add path performs.
        if (db.existsRecord(command.getRecord().getRecordID())) {
            pos = db.updateRecord(command.getRecord());

            recordSelector.setEnabled(false);
            setRecordSelectorValue(pos);
            recordSelector.setEnabled(true);

            setCounter();

            return new FgjDBCommandResult(pos);
        } else {
            // Otherwise the plain add path runs, with its limit check and selector refresh.
            return doCommand((FgjAddRecord) command);
        }

    }

    /**
     * Adds a record.
     *
     * @return position of the new record, or -20000 when the record limit is reached
     */
    private IFgjDBCommandResult doCommand(FgjAddRecord command) {
        int pos;

        // At 20000 records or more nothing is added and -20000 is returned, a negative value that
        // no valid position can take.
        if (db.getRecordCount() >= 20000) {
            return new FgjDBCommandResult(-20000);
        }

        // addRecord returns the new record's position, which then drives the selector and the
        // counter.
        pos = db.addRecord(command.getRecord());

        recordSelector.setEnabled(false);
        setRecordSelectorValue(pos);
        // The selector is enabled here regardless of what setRecordSelectorValue decided from the
        // position and count.
        recordSelector.setEnabled(true);

        setCounter();

        return new FgjDBCommandResult(pos);
    }

    /**
     * Removes the current record.
     */
    private IFgjDBCommandResult doCommand(FgjRemoveRecord command) {
        int pos;

        // Removes the record at db's current position; removeRecord returns the position to show
        // next.
        pos = db.removeRecord(db.getRecordPos());

        recordSelector.setEnabled(false);
        setRecordSelectorValue(pos);
        recordSelector.setEnabled(true);

        setCounter();

        return new FgjDBCommandResult(pos);
    }

    /**
     * Removes the given record.
     */
    private IFgjDBCommandResult doCommand(FgjRemoveSpecifiedRecord command) {
        IFgjRecord record = command.getRecord();
        // Removes by record rather than by position, refreshes neither the selector nor the
        // counter, and reports true whatever the removal did.
        db.removeSpecifiedRecord(record);
        return new FgjDBCommandResult(true);
    }

    /**
     * Adds the record if it has no ID yet, otherwise updates it.
     */
    private IFgjDBCommandResult doCommand(FgjUpdateRecord command) {
        int pos = -1;

        // A negative ID marks a record not stored yet, which is added; any other ID updates the
        // stored record. Both calls return the position used below.
        if (command.getRecord().getRecordID() < 0) {
            pos = db.addRecord(command.getRecord());
        } else {
            pos = db.updateRecord(command.getRecord());
        }

        recordSelector.setEnabled(false);
        setRecordSelectorValue(pos);
        recordSelector.setEnabled(true);

        setCounter();

        return new FgjDBCommandResult(pos);
    }

    /**
     * Returns the current record.
     */
    private IFgjDBCommandResult doCommand(FgjGetCurrentRecord command) {
        int pos = db.getRecordPos();
        IFgjRecord record = db.getRecord(pos);
        return new FgjDBCommandResult(record);
    }

    /**
     * Prepares input of a new record.
     */
    private IFgjDBCommandResult doCommand(FgjNewRecord command) {
        // Only checks the limit, returning -20000 at 20000 records or more; nothing is added to db
        // here.
        if (db.getRecordCount() >= 20000) {
            return new FgjDBCommandResult(-20000);
        }

        // -1 leaves the counter without a current position.
        setCounter(-1);

        return new FgjDBCommandResult(-1);
    }

    private IFgjDBCommandResult doCommand(FgjUpdateUIforDB command) {
        // Refreshes only the toolbar buttons, not the address book buttons or the counter.
        updateMenuUI();

        return null;
    }

    private IFgjDBCommandResult doCommand(FgjUpdateCanvasDB command) {
        // Sends the address chooser's data on, unlike FgjUpdateRecord, which stores a record in
        // db.
        addressChooser.sendUpdateData();

        return null;
    }

    /**
     * Collects the records to print and starts printing.
     */
    private IFgjDBCommandResult doCommand(FgjPrintDB command) {
        // A record with print type 3 adds two entries, so the list can be longer than the book.
        List<IFgjRecord> records = Collections.synchronizedList(new ArrayList<IFgjRecord>());

        // The position before collecting records is handed to printStart along with the list.
        int currentPos = db.getRecordPos();

        // 0: current record, 1: all (home), 2: all (office), 3: all (as set per record)
        switch (command.getAddressRange()) {
        case 0:
            // Tab index 1 prints the office address (type 2); any other tab prints the home
            // address (type 1).
            int selected = addressChooser.getSelectedGroupTabIndex();
            if (selected == 1) {
                IFgjRecord rOffice = db.getRecord(db.getRecordPos());
                rOffice.setField(FgjFieldCode.PRINTTYPE.toString(), new Integer(2));
                records.add(rOffice);
            } else {
                IFgjRecord rHome = db.getRecord(db.getRecordPos());
                rHome.setField(FgjFieldCode.PRINTTYPE.toString(), new Integer(1));
                records.add(rHome);
            }
            break;

        case 1:
            for (int i = 0; i < db.getRecordCount(); i++) {
                IFgjRecord record = db.getRecord(i);
                record.setField(FgjFieldCode.PRINTTYPE.toString(), new Integer(1));
                records.add(record);
            }
            break;

        case 2:
            for (int i = 0; i < db.getRecordCount(); i++) {
                IFgjRecord record = db.getRecord(i);
                record.setField(FgjFieldCode.PRINTTYPE.toString(), new Integer(2));
                records.add(record);
            }
            break;

        case 3:
            for (int i = 0; i < db.getRecordCount(); i++) {
                IFgjRecord record = db.getRecord(i);
                // The field must hold an Integer. Records whose type is not 1, 2 or 3 are left
                // out; example: types {1, 3, 0} give three entries, the first record once and the
                // second as home and as office.
                int printType = ((Integer) (record.getField(FgjFieldCode.PRINTTYPE.toString()))).intValue();
                if (printType == 1 || printType == 2) {
                    records.add(record);
                } else if (printType == 3) {
                    // print both home and office
                    IFgjRecord rHome = db.getRecord(i);
                    rHome.setField(FgjFieldCode.PRINTTYPE.toString(), new Integer(1));
                    records.add(rHome);

                    IFgjRecord rOffice = db.getRecord(i);
                    rOffice.setField(FgjFieldCode.PRINTTYPE.toString(), new Integer(2));
                    records.add(rOffice);
                }
            }
            break;
        }

        // The controller receives this mediator, the canvas, the collected records and the command
        // itself.
        FrontPrintController controller = new FrontPrintController(fgMain, command.getCanvas(), this, records, command);

        controller.printStart(this, currentPos);
        return null;
    }

    /**
     * Opens the sender DB and fills it up to five records.
     */
    private IFgjDBCommandResult doCommand(FgjSenderInit command) {
        // Called with the sender file's path; the check below then tops the book up to five
        // records.
        senderDB.create(command.getPath(), 1);

        String[] kanaindex = SenderChooser.kanaindex;

        if (senderDB.getRecordCount() < 5) {
            // Example: with two records, positions 2, 3 and 4 are added, each given the kanaindex
            // entry at the same position as its reading, and the book is saved once; with five or
            // more nothing is added or saved. kanaindex needs at least five entries.
            for (int n = senderDB.getRecordCount(); n < 5; n++) {
                senderDB.addRecord(FgjRecord.getNewRecord(n, true));

                // The cast relies on the sender adapter returning FgjRecord instances.
                FgjRecord record = (FgjRecord) senderDB.getRecord(n);
                record.setField(FgjFieldCode.FULLNAMEREADING.toString(), kanaindex[n]);
                senderDB.updateRecord(record);
            }
            senderDB.save();

            return null;
        }
        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderAddRecord command) {

        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderUpdateRecord command) {
        // Only the sender book is updated; the main counter and selector are not refreshed.
        senderDB.updateRecord(command.getUpdateRecord());
        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderRemoveRecord command) {
        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderGetRecord command) {
        // A number at or past the count gives null instead of a result; negative numbers are not
        // filtered here.
        if (senderDB.getRecordCount() > command.getRecordNo()) {
            return new FgjDBCommandResult(senderDB.getRecord(command.getRecordNo()));
        }
        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderGetRecordCount command) {
        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderGetRecordPos command) {
        return new FgjDBCommandResult(senderDB.getRecordPos());
    }

    /**
     * Saves the sender DB.
     */
    private IFgjDBCommandResult doCommand(FgjSenderSaveDB command) {
        // Saves only the sender book; the main db is not touched.
        senderDB.save();

        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderUpdateCanvasDB command) {
        // Redraws with the sender chooser's current print type.
        senderChooser.sendUpdateData(senderChooser.getPrintType());
        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderMovePosition command) {
        senderDB.getRecord(command.getPosition());

        return null;
    }

    /**
     * Switches the sender.
     */
    private IFgjDBCommandResult doCommand(FgjSenderChange command) {
        int senderno = command.getSenderNo();
        // The canvas is switched to the sender first, then the data is sent with that sender
        // number.
        senderChooser.setCanvas(senderno);

        senderChooser.sendUpdateData(senderChooser.getPrintType(), senderno);

        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderOpen command) {
        // Opening here means initialising the sender chooser; the sender DB itself is opened by
        // FgjSenderInit.
        senderChooser.initChooser();

        return null;
    }

    private IFgjDBCommandResult doCommand(FgjSenderClearCanvas command) {
        senderChooser.clearCanvas();
        return null;
    }

    /**
     * Dispatches a command to the matching handler.
     */
    @Override
    public IFgjDBCommandResult doCommandOnDB(IFgjDBCommand command) {
        // Dispatches by exact equality with getCommandClass, so a command whose class matches no
        // branch gets null. FgjNewDB arriving here always refreshes the UI afterwards, unlike the
        // call made by the import.
        IFgjDBCommandResult result = null;

        Class<?> commandClass = command.getCommandClass();

        if (commandClass.equals(FgjNewDB.class)) {
            result = doCommand((FgjNewDB) command, true);
        }

        else if (commandClass.equals(FgjOpenDB.class)) {
            result = doCommand((FgjOpenDB) command);
        }

        else if (commandClass.equals(FgjCloseDB.class)) {
            result = doCommand((FgjCloseDB) command);
        }

        else if (commandClass.equals(FgjSaveDB.class)) {
            result = doCommand((FgjSaveDB) command);
        }

        else if (commandClass.equals(FgjSaveAsDB.class)) {
            result = doCommand((FgjSaveAsDB) command);
        }

        else if (commandClass.equals(FgjIsOpendDB.class)) {
            result = doCommand((FgjIsOpendDB) command);
        }

        else if (commandClass.equals(FgjRenameDB.class)) {
            result = doCommand((FgjRenameDB) command);
        }

        else if (commandClass.equals(FgjChangeRecordPos.class)) {
            result = doCommand((FgjChangeRecordPos) command);
        }

        else if (commandClass.equals(FgjMoveTop.class)) {
            result = doCommand((FgjMoveTop) command);
        }

        else if (commandClass.equals(FgjMoveLast.class)) {
            result = doCommand((FgjMoveLast) command);
        }

        else if (commandClass.equals(FgjAddOrOverwriteRecord.class)) {
            result = doCommand((FgjAddOrOverwriteRecord) command);
        } else if (commandClass.equals(FgjAddRecord.class)) {
            result = doCommand((FgjAddRecord) command);
        }

        else if (commandClass.equals(FgjRemoveRecord.class)) {
            result = doCommand((FgjRemoveRecord) command);
        }

        else if (commandClass.equals(FgjUpdateRecord.class)) {
            result = doCommand((FgjUpdateRecord) command);
        }

        else if (commandClass.equals(FgjGetRecordById.class)) {
            result = doCommand((FgjGetRecordById) command);
        }
        else if (commandClass.equals(FgjGetCurrentRecord.class)) {
            result = doCommand((FgjGetCurrentRecord) command);
        }

        else if (commandClass.equals(FgjNewRecord.class)) {
            result = doCommand((FgjNewRecord) command);
        }

        else if (FgjUpdateUIforDB.class.equals(commandClass)) {
            result = doCommand((FgjUpdateUIforDB) command);
        }

        else if (FgjPrintDB.class.equals(commandClass)) {
            result = doCommand((FgjPrintDB) command);
        }

        else if (FgjUpdateCanvasDB.class.equals(commandClass)) {
            result = doCommand((FgjUpdateCanvasDB) command);
        }

        else if (FgjUpdateIndexBar.class.equals(commandClass)) {
            result = doCommand((FgjUpdateIndexBar) command);
        }

        else if (FgjChangeIndexBar.class.equals(commandClass)) {
            result = doCommand((FgjChangeIndexBar) command);
        }

        else if (FgjEnableRecordSelector.class.equals(commandClass)) {
            result = doCommand((FgjEnableRecordSelector) command);
        }

        else if (FgjBackupDB.class.equals(commandClass)) {
            result = doCommand((FgjBackupDB) command);
        }

        else if (FgjRestoreDB.class.equals(commandClass)) {
            result = doCommand((FgjRestoreDB) command);
        }

        else if (FgjImportDB.class.equals(commandClass)) {
            result = doCommand((FgjImportDB) command);
        }

        else if (FgjExportDB.class.equals(commandClass)) {
            result = doCommand((FgjExportDB) command);
        }

        else if (FgjGetDB.class.equals(commandClass)) {
            result = doCommand((FgjGetDB) command);
        }

        else if (FgjChangeChooser.class.equals(commandClass)) {
            result = doCommand((FgjChangeChooser) command);
        }

        else if (FgjRemoveSpecifiedRecord.class.equals(commandClass)) {
            result = doCommand((FgjRemoveSpecifiedRecord) command);
        }

        else if (FgjSenderInit.class.equals(commandClass)) {
            result = doCommand((FgjSenderInit) command);
        }

        else if (FgjSenderAddRecord.class.equals(commandClass)) {
            result = doCommand((FgjSenderAddRecord) command);
        }

        else if (FgjSenderUpdateRecord.class.equals(commandClass)) {
            result = doCommand((FgjSenderUpdateRecord) command);
        }

        else if (FgjSenderRemoveRecord.class.equals(commandClass)) {
            result = doCommand((FgjSenderRemoveRecord) command);
        }

        else if (FgjSenderGetRecord.class.equals(commandClass)) {
            result = doCommand((FgjSenderGetRecord) command);
        }

        else if (FgjSenderGetRecordCount.class.equals(commandClass)) {
            result = doCommand((FgjSenderGetRecordCount) command);
        }

        else if (FgjSenderGetRecordPos.class.equals(commandClass)) {
            result = doCommand((FgjSenderGetRecordPos) command);
        }

        else if (FgjSenderSaveDB.class.equals(commandClass)) {
            result = doCommand((FgjSenderSaveDB) command);
        }

        else if (FgjSenderUpdateCanvasDB.class.equals(commandClass)) {
            result = doCommand((FgjSenderUpdateCanvasDB) command);
        } else if (FgjSenderMovePosition.class.equals(commandClass)) {
            result = doCommand((FgjSenderMovePosition) command);
        }

        else if (FgjSenderChange.class.equals(commandClass)) {
            result = doCommand((FgjSenderChange) command);
        }

        else if (FgjSenderOpen.class.equals(commandClass)) {
            result = doCommand((FgjSenderOpen) command);
        }

        else if (FgjSenderClearCanvas.class.equals(commandClass)) {
            result = doCommand((FgjSenderClearCanvas) command);
        }

        commandClass = null;

        return result;
    }

    /**
     * @return the DB adapter
     */
    public IFgjDB getDatabaseAdapter() {
        // Gives the same adapter that FgjGetDB wraps, without going through a command.
        return db;
    }
}
