/*
 * Wraps JOptionPane.showOptionDialog with fixed Japanese button labels. Each method returns the
 * index of the pressed button in its label array, or CLOSED_OPTION (-1) when the dialog is closed
 * without a choice.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FgOptionPane extends JOptionPane {
    private static String[] yes_no = { "はい", "いいえ" };
    private static String[] yes_no_cancel = { "はい", "いいえ", "キャンセル" };
    private static String[] agree = { "了解" };
    private static String[] accept_cancel = { "同意する", "同意しない" };
    public static final int ACCEPT_OPTION = 0;

    public static int showConfirmDialog(final Component parent, final Object message, final String title) {
        // Uses the yes/no button set with the first button preselected.
        return showConfirmDialog(parent, message, title, YES_NO_OPTION, 0);
    }

    public static int showLicenceDialog(final Component parent, final Object message, final String title) {
        // Returns ACCEPT_OPTION (0) for the first button and 1 for the second.
        return JOptionPane.showOptionDialog(parent, message, title, YES_NO_OPTION, PLAIN_MESSAGE, null,
                accept_cancel, accept_cancel[ACCEPT_OPTION]);
    }

    public static int showConfirmDialog(final Component parent, final Object message, final String title,
            final int mesageType, final int initial) {

        // mesageType picks the label set. Because the indices follow label order, a return of 0, 1
        // or 2 lines up with YES_OPTION, NO_OPTION and CANCEL_OPTION.
        switch (mesageType) {
        case YES_NO_OPTION:
            // initial picks the preselected label and must be below the array length; for example,
            // 2 with the yes/no set throws.
            if (initial >= yes_no.length) {
                throw new IllegalArgumentException("Invalid Initial Value.");
            }
            return JOptionPane.showOptionDialog(parent, message, title, YES_NO_OPTION, QUESTION_MESSAGE, null, yes_no,
                    yes_no[initial]);
        case YES_NO_CANCEL_OPTION:
            if (initial >= yes_no_cancel.length) {
                throw new IllegalArgumentException("Invalid Initial Value.");
            }
            return JOptionPane.showOptionDialog(parent, message, title, YES_NO_CANCEL_OPTION, QUESTION_MESSAGE, null,
                    yes_no_cancel, yes_no_cancel[initial]);
        default:
            throw new IllegalArgumentException("Invalid Message Type.");
        }
    }

    public static void showErrorDialog(final Component parent, final Object message, final String title) {
        // Shows a single acknowledgement button and discards the returned index.
        JOptionPane.showOptionDialog(parent, message, title, YES_NO_OPTION, ERROR_MESSAGE, null, agree, agree[0]);
    }
}
