/*
 * Filters a Swing file chooser by file-name suffix. The constructor, addExtension and
 * setExtensions all append to one shared suffix list, and accept walks that list for each file the
 * chooser asks about. The description string is what the chooser shows for this filter.
 */
package jp.co.gartalin.fgj.util;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * 指定された拡張子のみを対象としたファイルフィルタクラス<br>
 */
public class ExtensionFileFilter extends FileFilter {
    /**
     * Suffixes in insertion order; duplicates are kept and are simply tested again.
     */
    private ArrayList exts = new ArrayList();

    private String    message;

    /**
     * コンストラクタ
     * @param extensions   拡張子の配列
     * @param message      フィルターの説明
     */
    public ExtensionFileFilter(final String[] extensions, final String message) {
        if (extensions != null) {
            for(int i = 0; i < extensions.length; i++) {
                exts.add(extensions[i]);
            }
        }
        this.message = message;
    }

    /**
     * 拡張子を加える
     * @param ext
     * この文字列で終わるファイルのみが選択されます
     */
    public void addExtension(final String ext) {
        exts.add(ext);
    }

    /**
     * ファイルフィルタの説明（ファイルフィルタパネルに表示されます）
     * @param message
     */
    public void setDescription(final String message) {
        this.message = message;
    }

    /**
     * 拡張子の配列とファイルフィルタの説明をセット
     * @param extensions 拡張子の配列
     * @param message    ファイルフィルタの説明
     */
    public void setExtensions(final String[] extensions, final String message) {
        // Appends to the suffixes already held instead of replacing them.
        for(int i = 0; i < extensions.length; i++) {
            exts.add(extensions[i]);
        }
        this.message = message;
    }

    /**
     * ファイルを受容するかを調べる
     * @param file 対象となるファイルオブジェクト
     * @return     受容する場合はtrue、しない場合はfalse
     */
    @Override
    public boolean accept(final File file) {
        // Directories always pass, which keeps folders listed in the chooser so the user can
        // navigate into them.
        if (file.isDirectory()) {
            return true;
        } else {
            final String fname = file.getName();
            for (int i = 0; i < exts.size(); i++) {
                final String ext = (String)exts.get(i);
                // Only the file name is lowercased; each suffix is compared as stored. For
                // example, "Photo.PNG" against ".png" becomes "photo.png" and matches.
                if (fname.toLowerCase().endsWith(ext)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * パスから拡張子を取得する
     * @param fname 対象となるパス
     * @return 最後の「.」以降の文字列（「.」を含む）、無い場合はnull
     */
    public static String getExtension(final String fname) {
        // Uses the last dot, so "a.tar.gz" yields ".gz"; a name with no dot yields null.
        final int position = fname.lastIndexOf(".");
        if (position == -1) {
            return null;
        }
        return fname.substring(position);
    }

    /**
     * ファイルフィルタの説明
     * @return ファイルフィルタの説明文字列
     */
    @Override
    public String getDescription() {
        return message;
    }
}
