/*
 * Mutable holder pairing a nested list of ReportColumn entries with a total page count. It starts
 * as an empty list and zero pages, and setColumn replaces the list reference.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.util.ArrayList;
import java.util.List;

public class PrintPageSet {

	/** 通し文番号を含めた帳票出力項目一覧表 */
	private List<List<ReportColumn>> column;

	/** 総ページ数 */
	private int pageNum = 0;

	public PrintPageSet() {
		column = new ArrayList<List<ReportColumn>>();
		pageNum = 0;
	}

	/**
	 * 通し文番号を含めた帳票出力項目一覧表を取得
	 *
	 * @return 通し文番号を含めた帳票出力項目一覧表
	 */
	public List<List<ReportColumn>> getColumn() {
		// Returns the held list itself, so changes made by the caller show up in this object.
		return column;
	}

	/**
	 * 通し文番号を含めた帳票出力項目一覧表を設定
	 *
	 * @param column 通し文番号を含めた帳票出力項目一覧表
	 */
	public void setColumn(List<List<ReportColumn>> column) {
		this.column = column;
	}

	/**
	 * 総ページ数を取得
	 *
	 * @return
	 */
	public int getPageNum() {
		return pageNum;
	}

	/**
	 * 総ページ数を設定
	 *
	 * @param pageNum
	 */
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
