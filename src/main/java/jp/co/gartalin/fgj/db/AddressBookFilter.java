/*
 * A Swing file-chooser filter that shows directories, so the user can still move through folders,
 * and files whose names end with ".fja".
 */
package jp.co.gartalin.fgj.db;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Description: FileFilterクラス</p>
 * 
 */
class AddressBookFilter extends FileFilter
{
    
    /** 親メソッドのオーバーライド */
    public boolean accept(File f)
    {
        if (f.isDirectory()) return true;
    
        String n = f.getName();
        StringBuffer b = new StringBuffer(".");
        b.append("fja");
        // endsWith is case-sensitive, so a file named "BOOK.FJA" is not shown in the chooser.
        boolean accepted = n.endsWith(b.toString());
        return accepted;
    }
    
    /** {@inheritDoc} 
     * FileChooserの親メソッドのオーバーライド 
     */
    public String getDescription()
    {
        StringBuffer b = new StringBuffer("筆ぐるめ住所録ファイル ");
        b.append("*.");
        b.append("fja");
        return b.toString();
    }
}
