/*
 * Drives the design side of the running program the way a user would, by clicking toolbar buttons
 * found through their action keys, and locates controls in choosers, popup menus and option-pane
 * dialogs. Lookups walk the Swing component tree depth first. State changes run on the EDT through
 * FgApp.onEdt, while actions that may open a modal dialog go through FgApp.later, so the test
 * thread stays free to answer that dialog. A typical sequence is: trigger an action, wait for its
 * dialog with pane, fill it in with answer, then poll for the outcome with until.
 */
package jp.co.gartalin.fgj;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

/**
 * Test helper for the design-side tests: reaches the rear side and its choosers as a user does
 * (the toolbar buttons of MainToolBar) and finds the controls of choosers, popups and dialogs.
 */
public final class DesignUi {

    private DesignUi() {
    }

    /** Presses the visible main toolbar's button of the action registered under key. */
    public static void press(FgMain main, String key) throws Exception {
        // Only the toolbar that is currently selected is searched, so a key that belongs to the
        // other side's toolbar is not found. The button is matched through its action's "Default"
        // value, which is the Action.DEFAULT property.
        MainToolBar tb = FgApp.find(main, MainToolBar.class);
        // If no button matches, b is null and doClick throws a NullPointerException on the EDT,
        // which onEdt rethrows as an ExecutionException.
        AbstractButton b = (AbstractButton) find(tb.getSelectedToolBar(), c -> c instanceof AbstractButton
                && ((AbstractButton) c).getAction() != null && key.equals(((AbstractButton) c).getAction().getValue("Default")));
        // doClick runs and is waited for on the EDT, so press suits only actions that do not open
        // a modal dialog; such an action would block this call until the dialog closes.
        FgApp.onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    /** Starts the program (once per JVM) and switches to the design side with the given chooser. */
    public static FgMain rear(String chooserKey) throws Exception {
        // FgApp.start returns the same program on every call, so this call may find the canvas on
        // either side, left there by an earlier test.
        FgMain main = FgApp.start();
        FgCanvas canvas = FgApp.find(main, FgCanvas.class);
        // Layer 1 is the rear side. The switch is pressed only when the canvas is not already
        // there, and the chooser is pressed in both cases.
        if (canvas.getSelectedLayerIndex() != 1) {
            press(main, "ChangeLayerRear");
        }
        press(main, chooserKey);
        // Painting after the chooser press lets the figures of a chosen layout reach layer 1
        // before the caller inspects them.
        paint(canvas);
        return main;
    }

    /** Paints the canvas now: leaving the layout chooser, this paint puts the layout's figures onto layer 1. */
    public static void paint(FgCanvas canvas) throws Exception {
        FgApp.onEdt(() -> {
            // paintImmediately paints synchronously and must be called on the EDT, which is why it
            // runs inside onEdt rather than through repaint.
            canvas.paintImmediately(0, 0, canvas.getWidth(), canvas.getHeight());
            return null;
        });
    }

    /** The first component below root (windows included when root is null) that matches. */
    public static Component find(Container root, Predicate<Component> p) {
        // With a null root, every showing window is searched in the order Window.getWindows
        // returns them, and the first hit wins.
        if (root == null) {
            for (Window w : Window.getWindows()) {
                Component c = w.isShowing() ? find(w, p) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        }
        // The search is depth first in pre-order: a matching container is returned before any of
        // its children are looked at.
        for (Component c : root.getComponents()) {
            if (p.test(c)) {
                return c;
            }
            if (c instanceof Container) {
                Component f = find((Container) c, p);
                if (f != null) {
                    return f;
                }
            }
        }
        // A JMenu keeps its items in its popup menu rather than as children, so that popup is
        // searched only after the menu's own children yield nothing.
        if (root instanceof javax.swing.JMenu) {
            return find(((javax.swing.JMenu) root).getPopupMenu(), p);
        }
        return null;
    }

    /** A button of the chooser by its tooltip. */
    public static AbstractButton button(Container root, String tooltip) {
        return (AbstractButton) find(root, c -> c instanceof AbstractButton && tooltip.equals(((AbstractButton) c).getToolTipText()));
    }

    /** A showing menu item (popup menus included) by its text. */
    public static JMenuItem item(String text) {
        // An item counts as showing when it is showing itself, or when it sits in a popup whose
        // invoker is showing.
        return (JMenuItem) find(null, c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())
                && (c.isShowing() || c.getParent() instanceof javax.swing.JPopupMenu
                        && ((javax.swing.JPopupMenu) c.getParent()).getInvoker().isShowing()));
    }

    /** Right-clicks row of a list (press and click, as the choosers read them) and presses the popup's item. */
    public static java.util.concurrent.FutureTask<Object> popup(javax.swing.JList<?> list, int row, String text) throws Exception {
        FgApp.onEdt(() -> {
            // Every event is aimed three pixels inside the row's cell, so it hits that row. For
            // example, bounds (0, 40, 200, 20) give the point (3, 43).
            java.awt.Rectangle r = list.getCellBounds(row, row);
            // Press, release and click are dispatched in that order, and only the press has
            // popupTrigger set. This covers listeners that open the popup on the press and those
            // that act on the click.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), InputEvent.BUTTON3_MASK,
                        r.x + 3, r.y + 3, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
            }
            return null;
        });
        // The search runs after onEdt has returned, so the popup opened by the events above is
        // already showing.
        JMenuItem mi = item(text);
        if (mi == null) {
            throw new IllegalStateException("no menu item " + text);
        }
        // The item is pressed through later because its action may open a modal dialog. The
        // returned task lets the caller answer that dialog first and then wait for the action to
        // end.
        return FgApp.later(() -> {
            mi.dispatchEvent(event(mi, MouseEvent.MOUSE_PRESSED, false, 1));
            return null;
        });
    }

    /** A left (or right) single press as the code's mouse listeners read it. */
    public static MouseEvent event(Component c, int id, boolean right, int clicks) {
        // The popupTrigger flag and the reported button follow right. For example, right = false
        // gives BUTTON1_MASK, popupTrigger false and BUTTON1, always at (5, 5).
        int mask = right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
        return new MouseEvent(c, id, System.currentTimeMillis(), mask, 5, 5, clicks, right,
                right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
    }

    /** The showing modal dialog of an option pane (a message or a question), waiting up to ms. */
    public static JDialog pane(long ms) throws Exception {
        // Same polling as FgApp.dialog, except that a modal dialog counts only if it holds a
        // JOptionPane. The do-while checks at least once even when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()
                        && FgApp.find(w, javax.swing.JOptionPane.class) != null) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Types text into the dialog's first text field and presses its first (OK) button. */
    public static void answer(JDialog d, String text) throws Exception {
        // The field is filled on the EDT before FgApp.click, which waits 200 ms and then presses
        // button 0.
        JTextField f = FgApp.find(d, JTextField.class);
        FgApp.onEdt(() -> {
            f.setText(text);
            return null;
        });
        FgApp.click(d, 0);
    }

    /** Waits until the condition holds on the EDT (up to ms milliseconds). */
    public static boolean until(long ms, java.util.concurrent.Callable<Boolean> cond) throws Exception {
        // Polls every 100 ms. The last check, made after the deadline, catches a condition that
        // became true during the final sleep. With ms ≤ 0, only that last check runs.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (FgApp.onEdt(cond)) {
                return true;
            }
            Thread.sleep(100);
        }
        return FgApp.onEdt(cond);
    }
}
