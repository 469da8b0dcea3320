/*
 * Stands in for PrintDialogResult of the maker's print library (jp.co.gartalin.fgj.lib.print),
 * which is not published anywhere. Written from its caller, print/PrinterUtil.
 */
package jp.co.gartalin.fgj.lib.print;

/**
 * 印刷ダイアログの結果
 */
public class PrintDialogResult {

	/** 0:印刷開始 1:キャンセル */
	private final int resultCode;

	PrintDialogResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
