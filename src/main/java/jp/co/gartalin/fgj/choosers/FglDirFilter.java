/*
 * File chooser filter for choosing a backup destination: folders stay visible for navigation, and
 * existing .fjl files show in any letter case.
 */
package jp.co.gartalin.fgj.choosers;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * レイアウトのバックアップ保存先を選ぶファイルフィルタ（フォルダと既存の *.fjl を表示する）
 */
class FglDirFilter extends FileFilter {

	/** フォルダと .fjl ファイルを受け付ける */
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".fjl");
	}

	@Override
	public String getDescription() {
		return "レイアウトバックアップ保存先";
	}
}
