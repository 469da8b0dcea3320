/*
 * File chooser filter for opening a layout backup: shows folders and files ending in .fjl, matched
 * in any letter case.
 */
package jp.co.gartalin.fgj.choosers;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * レイアウトのバックアップファイル（*.fjl）を選ぶファイルフィルタ
 */
class FglFilter extends FileFilter {

	/** フォルダと .fjl ファイルを受け付ける */
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".fjl");
	}

	@Override
	public String getDescription() {
		return "レイアウトファイル *.fjl";
	}
}
