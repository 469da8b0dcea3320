package jp.co.gartalin.fgj.choosers.command;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgGlobalSetting;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.command.IAction;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.PlatformUtils;

/**
 * 
 * 【カスタムアクションコマンドクラス】
 * ヘルプファイルオープン
 * 
 */
public class ShowHelp extends AbstractAction implements IAction {

	private FgMain main;
	private String key;

	/**
	 * 
	 * コンストラクタ
	 * 
	 * @param main
	 * @param key
	 */
	public ShowHelp(FgMain main, String key) {
		super(key);
		// The same key is also stored as "Default" and returned by getActionName.
		super.putValue("Default", key);
		this.main = main;
		this.key = key;
	}

	/** {@inheritDoc}
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
  public void actionPerformed(ActionEvent e) {
		// ヘルプファイルのフルパス
		File helpFile = new File(FgPathResolver.GetFgmPath("FGM_ROOT") + "Help" + File.separator + "index.html");
		if (helpFile != null && helpFile.exists()) {
			// ヘルプビューア
			String helpViewer = FgGlobalSetting.getEnvironment("HelpViewer");
			// An unset or empty HelpViewer setting shows an error dialog and launches nothing.
			if (helpViewer == null || helpViewer.length() <= 0) {
				FgOptionPane.showErrorDialog(main, "外部プログラムを起動できませんでした。設定を確認して下さい。", "筆ぐるめ");
				return;
			} else {
				try {
					// On macOS the setting is passed to "open -a" as an application name, with the
					// path as a separate argument. Elsewhere the setting is split at whitespace and
					// the path is appended as a single separate argument.
					if (PlatformUtils.isMacOSX()) {
						String[] psCmd = {"open", "-a", helpViewer, helpFile.getAbsolutePath()};
						Runtime.getRuntime().exec(psCmd);
					} else {
						String[] viewerCmd = helpViewer.trim().split("\\s+");
						String[] psCmd = Arrays.copyOf(viewerCmd, viewerCmd.length + 1);
						psCmd[viewerCmd.length] = helpFile.getAbsolutePath();
						Runtime.getRuntime().exec(psCmd);
					}
				} catch (IOException de) {
					FgOptionPane.showErrorDialog(main, "外部プログラムを起動できませんでした。設定を確認して下さい。", "筆ぐるめ");
				}
			}
		} else {
			FgOptionPane.showErrorDialog(main, "ヘルプファイルが見つかりませんでした。", "筆ぐるめ");
			return;
		}

	}

	/** {@inheritDoc}
	 * @see jp.co.gartalin.fgj.command.IAction#getActionName()
	 */
	@Override
  public String getActionName() {
		return key;
	}

}
