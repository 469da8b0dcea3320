/*
 * Stands in for ErrorPrintDialogListener of the maker's print library (jp.co.gartalin.fgj.lib.print),
 * which is not published anywhere. Written from its caller, print/PrinterUtil.
 */
package jp.co.gartalin.fgj.lib.print;

/**
 * 印刷できなかったときの通知（イベントディスパッチスレッドで呼ばれる）
 */
public interface ErrorPrintDialogListener {
	/**
	 * @param errorCode -5:印刷ダイアログ表示中 それ以外:印刷できない（PrintDialog 参照）
	 */
	void onError(int errorCode);
}
