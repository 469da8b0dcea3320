/*
 * Drives the address-side choosers of the running application from test code as a user would.
 * Actions that may open a modal dialog start through later, which records the task in last. That
 * lets dialog() poll for the newest modal window and fail early when the task finishes without
 * one. The answering helpers (input, answer, chooseFile) take that dialog, act on it on the event
 * thread, then wait for it to close, and done waits for the task itself. Fixtures such as book
 * write an address book file directly, then ask the chooser to refresh, and closeBook clears
 * whatever state a test left. The expected order is: start an action, answer its dialogs, then
 * call done.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import jp.co.gartalin.fgj.FgApp;
import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.MainToolBar;
import jp.co.gartalin.fgj.choosers.parts.address.FgjAddressPersonalDataPanel;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgSystemConstant;

/**
 * Test helper for the address side: reaches the choosers the way a user does (front toolbar,
 * menu items through FgMain.actionPerformed, buttons, list clicks, popup items) and answers the
 * dialogs they open.
 */
public final class AddressSide {

    /** The last action started without waiting; a dialog that never comes reports its failure. */
    private static FutureTask<Object> last;

    private AddressSide() {
    }

    /**
     * Every non-blocking action goes through here, so last always names the most recent task;
     * dialog() uses it to tell a dialog that will never come from one that is only slow.
     */
    private static FutureTask<Object> later(Callable<Object> action) {
        last = FgApp.later(action);
        return last;
    }

    /**
     * Returns whatever FgApp.start yields; book and closeBook call it without using the result,
     * before they touch any chooser.
     */
    public static FgMain main() throws Exception {
        return FgApp.start();
    }

    /**
     * The choosers map is keyed by fully qualified class name, hence type.getName(). The unchecked
     * cast checks nothing at run time, so an unregistered type returns null rather than throwing
     * here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T chooser(Class<T> type) throws Exception {
        return (T) main().getMenu().getChoosers().get(type.getName());
    }

    /** Presses a front toolbar button (Load*Chooser). */
    public static void toolbar(String key) throws Exception {
        // Only the click runs on the event thread. Unlike press, this does not go through later,
        // so last is left unchanged.
        AbstractButton b = (AbstractButton) FgApp.find(main(), MainToolBar.class).getItemReffered(key);
        FgApp.onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    /** A menu item as the menu bar delivers it: FgMain.actionPerformed with the item as source. */
    public static FutureTask<Object> menu(JMenuItem item) throws Exception {
        // main is fetched before the task starts, so the deferred task does not call FgApp.start
        // itself. The event carries the item as source and its action command, as a real menu
        // click would.
        FgMain main = main();
        return later(() -> {
            main.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
            return null;
        });
    }

    /** Presses a button; returns at once (the press may open a modal dialog). */
    public static FutureTask<Object> press(AbstractButton b) {
        return later(() -> {
            b.doClick();
            return null;
        });
    }

    /**
     * Combines press with done. A dialog left unanswered makes done time out after 30 seconds.
     */
    public static void pressAndWait(AbstractButton b) throws Exception {
        done(press(b));
    }

    /** Clicks (press, release, click) the cell of a list with the left button, count times. */
    public static FutureTask<Object> clickCell(JList<?> list, int index, int count) {
        // Clicks the centre of the cell: bounds (0, 40, 100, 20) give the point (50, 50). Round n
        // sends press, release and click with click count n, so count 2 ends with a click whose
        // count is 2. An index outside the list makes getCellBounds return null, and the task
        // fails with that exception, which done or dialog then rethrows.
        return later(() -> {
            Rectangle r = list.getCellBounds(index, index);
            Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
            for (int n = 1; n <= count; n++) {
                mouse(list, MouseEvent.MOUSE_PRESSED, p, n);
                mouse(list, MouseEvent.MOUSE_RELEASED, p, n);
                mouse(list, MouseEvent.MOUSE_CLICKED, p, n);
            }
            return null;
        });
    }

    /** A right click on a list cell (the context menu). */
    public static void rightClickCell(JList<?> list, int index) throws Exception {
        // Runs inside onEdt rather than later, so last is not replaced. Only the press carries the
        // popup-trigger flag, and all three events name button 3, so listeners that test either
        // isPopupTrigger or the button see a right click.
        FgApp.onEdt(() -> {
            Rectangle r = list.getCellBounds(index, index);
            Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), InputEvent.BUTTON3_MASK,
                        p.x, p.y, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
            }
            return null;
        });
    }

    /**
     * A left-button event without the popup-trigger flag, dispatched directly to c; every caller
     * is already on the event thread.
     */
    private static void mouse(Component c, int id, Point p, int count) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, p.x, p.y, count,
                false, MouseEvent.BUTTON1));
    }

    /** The item of the popup menu now showing whose text is text. */
    public static JMenuItem popupItem(String text) throws Exception {
        // Only the first element of the selected path is searched, meaning the top popup's direct
        // items, matched by exact text; items inside submenus are not found.
        return FgApp.onEdt(() -> {
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            if (path.length == 0) {
                throw new IllegalStateException("no popup showing");
            }
            for (MenuElement e : path[0].getSubElements()) {
                if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
                    return (JMenuItem) e;
                }
            }
            throw new IllegalStateException("no item " + text);
        });
    }

    /** Picks a popup item as the popups listen to it (left button press, release, click). */
    public static FutureTask<Object> pick(String text) throws Exception {
        // The item is looked up while the popup still shows. The task then clears the selected
        // path, which closes the popup, and sends the left-button sequence at (2, 2) inside the
        // item straight to the item's listeners.
        JMenuItem item = popupItem(text);
        return later(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            Point p = new Point(2, 2);
            mouse(item, MouseEvent.MOUSE_PRESSED, p, 1);
            mouse(item, MouseEvent.MOUSE_RELEASED, p, 1);
            mouse(item, MouseEvent.MOUSE_CLICKED, p, 1);
            return null;
        });
    }

    /** The newest modal dialog showing, or null. */
    private static JDialog newest() {
        // Keeps the last matching window in the order Window.getWindows returns them, so when
        // several modal dialogs show, the one latest in that order wins.
        JDialog found = null;
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                found = (JDialog) w;
            }
        }
        return found;
    }

    /** The next modal dialog (the newest one when several show); fails if none appears. */
    public static JDialog dialog() throws Exception {
        // Polls every 50 ms for up to 10 seconds. If the latest later task has already finished,
        // get() rethrows its failure as an ExecutionException, and a normal finish becomes the
        // "action ended" error, so the test fails at once instead of waiting out the timeout.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            JDialog d = newest();
            if (d != null) {
                return d;
            }
            if (last != null && last.isDone()) {
                last.get();
                throw new IllegalStateException("no dialog: the action ended");
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no dialog");
    }

    /** All components of a type inside c, in tree order. */
    public static <T> List<T> all(Component c, Class<T> type) {
        // Depth-first with the parent before its children, and c itself counts, so the first
        // element is the outermost, earliest match.
        List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof java.awt.Container) {
            for (Component k : ((java.awt.Container) c).getComponents()) {
                found.addAll(all(k, type));
            }
        }
        return found;
    }

    /** The button inside c with that text. */
    public static AbstractButton button(Component c, String text) {
        // Exact text match; when no button has that text, orElseThrow raises
        // NoSuchElementException.
        return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Types into the input dialog now showing and presses OK. */
    public static void input(String text) throws Exception {
        // The text goes into the first JTextField found in the dialog. Option 0 is then clicked,
        // which this helper treats as OK.
        JDialog d = dialog();
        JTextField field = FgApp.find(d, JTextField.class);
        FgApp.onEdt(() -> {
            field.setText(text);
            return null;
        });
        FgApp.click(d, 0);
        waitClosed(d);
    }

    /** Presses the index-th option of the message or confirm dialog now showing; returns its text. */
    public static String answer(int index) throws Exception {
        JDialog d = dialog();
        // The dialog may show before its JOptionPane is in place. So it re-polls up to 100 times
        // at 50 ms, about 5 seconds, fetching the newest dialog again each round, and then reads
        // the message anyway.
        for (int i = 0; i < 100 && FgApp.find(d, javax.swing.JOptionPane.class) == null; i++) {
            Thread.sleep(50);
            d = dialog();
        }
        // The message is read while the dialog still shows, before the click closes it.
        String text = FgApp.message(d);
        FgApp.click(d, index);
        waitClosed(d);
        return text;
    }

    /** Chooses a file (under the filter whose description starts with filter) in the file dialog. */
    public static void chooseFile(File file, String filter) throws Exception {
        JDialog d = dialog();
        JFileChooser fc = FgApp.find(d, JFileChooser.class);
        // When the newest dialog holds no JFileChooser, the error carries the dialog's title and
        // message, so an unexpected confirm or error dialog shows up in the test output.
        if (fc == null) {
            throw new IllegalStateException("not a file dialog: " + d.getTitle() + " " + FgApp.message(d));
        }
        FgApp.onEdt(() -> {
            // Every filter whose description starts with the prefix is set in turn, so the last
            // match stays set. A null prefix keeps the chooser's current filter.
            if (filter != null) {
                for (FileFilter f : fc.getChoosableFileFilters()) {
                    if (f.getDescription().startsWith(filter)) {
                        fc.setFileFilter(f);
                    }
                }
            }
            // The directory is set before the file, so the selection lies inside it.
            // approveSelection then ends the dialog as if the approve button were pressed.
            fc.setCurrentDirectory(file.getParentFile());
            fc.setSelectedFile(file);
            fc.approveSelection();
            return null;
        });
        waitClosed(d);
    }

    /**
     * Returns after at most 10 seconds even if d still shows, and does not fail; a caller that
     * needs the dialog gone must check isShowing itself.
     */
    public static void waitClosed(JDialog d) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (d.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** Waits for an action started with FgApp.later, with all its dialogs answered. */
    public static void done(FutureTask<Object> task) throws Exception {
        // Waits up to 30 seconds. The task's failure is rethrown as an ExecutionException, and a
        // timeout raises TimeoutException. An empty onEdt round trip follows, so the test
        // continues only after that call returns.
        task.get(30, TimeUnit.SECONDS);
        FgApp.onEdt(() -> null);
    }

    /** After a test: closes the open book without saving, whatever state the test left. */
    public static void closeBook() throws Exception {
        main();
        // Leftover modal dialogs are disposed and any open menu is closed first, so neither can
        // take the input meant for the close.
        for (JDialog d; (d = newest()) != null;) {
            d.dispose();
        }
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // Whether closing will ask to save is decided beforehand from two modified flags: the
        // address chooser's and the database adapter's. Only then is option 1 answered, treated
        // here as not saving.
        boolean asks = edt(() -> chooser(AddressChooser.class).isModified()
                || main().getDbMediator().getDatabaseAdapter().isModified());
        // closeDB runs through later because the save question it may raise is modal.
        FutureTask<Object> t = later(() -> {
            chooser(AddressBookChooser.class).closeDB();
            return null;
        });
        if (asks) {
            answer(1);
        }
        done(t);
    }

    /** The user group "住所録" that a first start creates. */
    public static final File GROUP = new File(FgSystemConstant.ADDRESS_PATH);

    /**
     * A book of one's own written into the user group and listed by the chooser; each person is
     * "name" or "name/reading". Returns the book's name (the file name without .fja).
     */
    public static String book(String name, String... people) throws Exception {
        // Writes the book directly through FgjDBNativeAdapter. The path comes from
        // createAddressBookPath under GROUP, and a failed CREATE_NEW throws with the path as
        // message. Each person becomes one record: "a/b" gives FULLNAME a and FULLNAMEREADING b,
        // "a" gives an empty reading, and parts after a second slash are ignored.
        main();
        String path = AddressBookChooser.createAddressBookPath(new File(GROUP, name).getPath(), null, false);
        FgjDBNativeAdapter db = new FgjDBNativeAdapter();
        if (!db.create(path, FgjDBNativeAdapter.CREATE_NEW)) {
            throw new IllegalStateException(path);
        }
        for (String p : people) {
            IFgjRecord r = FgjRecord.getNewRecord(true);
            String[] f = p.split("/");
            r.setField(FgjFieldCode.FULLNAME.toString(), f[0]);
            r.setField(FgjFieldCode.FULLNAMEREADING.toString(), f.length > 1 ? f[1] : "");
            db.addRecord(r);
        }
        db.save();
        // updateListView runs on the event thread so that the chooser's list includes the new file
        // before a test looks it up by name.
        edt(() -> {
            chooser(AddressBookChooser.class).updateListView();
            return null;
        });
        // For a path ending in x.fja this returns x; replace removes every occurrence of ".fja" in
        // the name.
        return new File(path).getName().replace(".fja", "");
    }

    /**
     * select runs inside edt and calls index, which reaches names and edt again; edt runs such
     * nested calls inline.
     */
    public static void select(AddressBookChooser abc, String book) throws Exception {
        edt(() -> {
            abc.getLstImage().setSelectedIndex(index(abc, book));
            return null;
        });
    }

    /** Opens a book as a user does: address book chooser, double click on its icon. */
    public static void open(String book) throws Exception {
        // The address book chooser is opened first so that its list shows. The double click is
        // then awaited through done, which covers any dialogs answered meanwhile.
        toolbar("LoadAddressBookChooser");
        AddressBookChooser abc = chooser(AddressBookChooser.class);
        done(clickCell(abc.getLstImage(), index(abc, book), 2));
    }

    public static List<String> names(AddressBookChooser abc) throws Exception {
        // Arrays.asList wraps the names array as a fixed-size list, so indexOf searches it
        // directly.
        return edt(() -> Arrays.asList(abc.getLstImageNames()));
    }

    public static int index(AddressBookChooser abc, String name) throws Exception {
        return names(abc).indexOf(name);
    }

    /**
     * Setting the text on the event thread fires the field's document listeners there, as typing
     * would.
     */
    public static void setText(JTextComponent field, String text) throws Exception {
        edt(() -> {
            field.setText(text);
            return null;
        });
    }

    public static String text(JTextComponent field) throws Exception {
        return edt(() -> field.getText());
    }

    /**
     * Both this and name reach the name field through the first FgjAddressPersonalDataPanel found
     * inside the chooser.
     */
    public static void setName(AddressChooser ac, String name) throws Exception {
        setText(FgApp.find(ac, FgjAddressPersonalDataPanel.class).getTxtName(), name);
    }

    public static String name(AddressChooser ac) throws Exception {
        return text(FgApp.find(ac, FgjAddressPersonalDataPanel.class).getTxtName());
    }

    /** The text of the card's layer-0 area of that name (rightside_to_name, ...). */
    public static String card(String area) throws Exception {
        return edt(() -> area(area).getText());
    }

    /** The card's layer-0 text area of that name. */
    public static FigureTextInner area(String area) throws Exception {
        // The canvas is found off the event thread, and the layer walk runs on it. Only FigureText
        // figures of layer 0 are checked, by the text name of their FigureTextInner property. The
        // first match wins, and no match throws.
        FgCanvas canvas = FgApp.find(main(), FgCanvas.class);
        return edt(() -> {
            for (IFigure f : canvas.getFigureLayerElementAt(0).getLayer()) {
                if (f instanceof FigureText && area.equals(((FigureTextInner) ((FigureText) f).getProperty()).getTextName())) {
                    return (FigureTextInner) ((FigureText) f).getProperty();
                }
            }
            throw new IllegalStateException("no area " + area);
        });
    }

    /**
     * Runs c inline when already on the event thread, so helpers such as select, whose edt block
     * calls names, can nest. Otherwise c goes to FgApp.onEdt.
     */
    public static <T> T edt(Callable<T> c) throws Exception {
        return javax.swing.SwingUtilities.isEventDispatchThread() ? c.call() : FgApp.onEdt(c);
    }
}
