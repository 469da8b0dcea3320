/*
 * Stands in for ClosePrintDialogListener of the maker's print library (jp.co.gartalin.fgj.lib.print),
 * which is not published anywhere. Written from its caller, print/PrinterUtil.
 */
package jp.co.gartalin.fgj.lib.print;

/**
 * 印刷ダイアログが閉じたときの通知（イベントディスパッチスレッドで呼ばれる）
 */
public interface ClosePrintDialogListener {
	/**
	 * @param result 結果（0:印刷開始 1:キャンセル）
	 */
	void closeDialog(PrintDialogResult result);
}
