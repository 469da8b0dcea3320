/*
 * Printing variant of the progress spinner dialog. It adds a public cancel flag, which the cancel
 * button's listener sets and the print worker polls, and lets callers hide the cancel button.
 */
package jp.co.gartalin.fgj.print;

import java.awt.event.ActionListener;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.gui.parts.FgProgressSpinnerDialog;

/**
 * 印刷時処理待機ダイアログクラス
 * @see {@link FgProgressSpinnerDialog}
 *
 */
public class PrintProgressSpinnerDialog extends FgProgressSpinnerDialog {

	private static final long serialVersionUID = 1L;

	public boolean isCancel = false;

	public PrintProgressSpinnerDialog(FgMain parentWindow, ActionListener cancelBtnActionListener) {
		super(parentWindow, true, cancelBtnActionListener);
	}

	@Override
	public void start() {
		this.mProgressSpinner.start();
		setVisible(true);
	}

	@Override
	public void stop() {
		this.mProgressSpinner.stop();
		setVisible(false);
		// Stops the spinner before hiding and disposing the window.
		dispose();
	}

	public void cancelBtnVisible(boolean visible) {
		this.mCancelBtn.setVisible(visible);
	}

}
