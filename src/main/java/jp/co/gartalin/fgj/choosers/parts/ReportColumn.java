/*
 * Mutable cell record for list printing: text, alignment, and a box given by a start point, width
 * and height, all set through setters after the default constructor. A cell read before its
 * setters run has null text and alignment and a zero-sized box at 0,0.
 */
package jp.co.gartalin.fgj.choosers.parts;

import jp.co.gartalin.fgj.choosers.ListPrintChooser.Alignment;

/**
 * 一覧表印刷の1セル（文字列、寄せ、位置と大きさ）
 */
public class ReportColumn {

	/** 表示文字列 */
	private String text;

	/** 文字の寄せ */
	private Alignment aligmnment;

	/** 開始X座標 */
	private int startX;

	/** 開始Y座標 */
	private int startY;

	/** 幅 */
	private int width;

	/** 高さ */
	private int height;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Alignment getAligmnment() {
		return aligmnment;
	}

	public void setAligmnment(Alignment aligmnment) {
		this.aligmnment = aligmnment;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
