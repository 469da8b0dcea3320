/*
 * Stands in for PrintDialogParameter of the maker's print library (jp.co.gartalin.fgj.lib.print),
 * which is not published anywhere. Written from its caller, print/PrinterUtil.
 */
package jp.co.gartalin.fgj.lib.print;

import java.io.File;

/**
 * 印刷ダイアログに渡す印刷内容と用紙設定
 */
public class PrintDialogParameter {

	/** ページ順の印刷画像（PNG） */
	final File[] images;

	/** 元のライブラリが起動した印刷用ヘルパー。この置き換えは Java の印刷機能で印刷するので使わない */
	File printProcessPath;

	/** フチなし（用紙全面を印刷範囲にする） */
	boolean borderless;

	/** 印刷範囲に合わせて拡大縮小する（false なら画像の解像度どおりの実寸） */
	boolean fit;

	/** 用紙の向き（1:縦 2:横） */
	int orientation = 1;

	/** 用紙の幅と高さ（mm、縦置き） */
	int paperWidth;
	int paperHeight;

	/**
	 * @param images ページ順の印刷画像
	 */
	public PrintDialogParameter(File[] images) {
		this.images = images;
	}

	public void setPrintProcessPath(File printProcessPath) {
		this.printProcessPath = printProcessPath;
	}

	public void setBorderless(boolean borderless) {
		this.borderless = borderless;
	}

	public void setFit(boolean fit) {
		this.fit = fit;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setPaperSize(int width, int height) {
		this.paperWidth = width;
		this.paperHeight = height;
	}
}
