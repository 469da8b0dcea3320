/*
 * Imports layout (.fjl) and address-book (.fja) files into a save directory. Each import renames
 * on collision so existing entries are kept. A layout whose book id is already taken gets a new id
 * from getNewBooKId, which scans the directory's folder names. Copy failures are logged rather
 * than thrown, so callers cannot tell whether an import succeeded.
 */
package jp.co.gartalin.fgj.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.gartalin.fgj.layout.LayoutConverter;

public class ImportFile {
    /**
     * Import ファイル
     */
    public void ImportLayoutFile(File fjlFile, String path){
        // Only names the layout chooser lists ("0001.name.v.fjl") are imported; others have no book id.
        if((fjlFile == null) || !fjlFile.exists() || !LayoutConverter.isFolderName(FileToolkit.getExtension(fjlFile.getName())[0])){
            return;
        }
        // Base name from FileToolkit.getExtension; it is used both to find the book id and as the
        // folder and file name.
        String zfoldername = FileToolkit.getExtension(fjlFile.getName())[0];

        String bookId = LayoutConverter.getBookIdFromFolderName(zfoldername);
        File entryDir = LayoutConverter.getFolderPathFromBookId(path, bookId);
        String newfoldername = null;

        // Collision check: if a folder for this book id already exists, the next free id is built
        // into a new folder name; otherwise the name is reused as is.
        if((entryDir != null) && entryDir.exists()){
            newfoldername = LayoutConverter.getNewFolderName(zfoldername, getNewBooKId(path));
        }
        else{
            newfoldername = zfoldername;
        }

        //フォルダ作成
        File saveDir = new File(path, newfoldername);
        // Any existing folder with the target name is deleted before it is recreated, so the
        // import starts from an empty folder.
        FileToolkit.deleteDir(saveDir);
        if(saveDir != null){
            saveDir.mkdir();
        }
        File destfile = new File( saveDir, newfoldername + ".fjl");
        try{
            FileToolkit.copy(fjlFile, destfile);
        }
        catch(IOException e){
            // The folder created above is left in place even when the copy fails.
            FgLogger.e(() -> "ERROR", e);
        }
    }

    /**
     * Import 住所録ファイル
     */
    public void ImportAddressFile(File fjaFile, String path){
        if((fjaFile == null) || !fjaFile.exists()){
            return;
        }

        File entryfile = new File(path, fjaFile.getName());
        String newfilename = fjaFile.getName();
        // On a name clash, suffixes .0000 to .9999 are tried in order and the first free one is
        // used, e.g. book.fja and book.0000.fja existing gives book.0001.fja; if all are taken,
        // the original name is kept.
        if(entryfile.exists()){
            String addName = FileToolkit.getExtension(fjaFile.getName())[0];
            for(int i=0; i< 10000; i++){
                String tempName = addName + String.format(".%1$04d", i)+ ".fja";
                File tempFile = new File(path, tempName);
                if(!tempFile.exists()){
                    newfilename = tempName;
                    break;
                }
            }
        }

        File destfile = new File(path, newfilename);
        // The icon is created at the destination path before the file is copied there.
        FileToolkit.createAddressBookIcon(destfile.getAbsolutePath());
        try{
            FileToolkit.copy(fjaFile, destfile);
        }
        catch(IOException e){
            FgLogger.e(() -> "ERROR", e);
        }
    }

    //新しい書籍Idを取得
    public String getNewBooKId(String savePath) {
    		// Full-match, case-insensitive pattern: four digits whose first is 0 to 8, then
    		// anything, ending in c or v.
    		String p = "[0-8][0-9][0-9][0-9].*[cv]";
    		Pattern pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);

        ArrayList flist = null;
        String number = null;
        try {
            flist = FileToolkit.getsortedDirectoryList(savePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty or unreadable listing gives the first id, "0000".
        if (flist == null || flist.size() == 0) {
            return "0000";
        }
        // The last matching entry in list order wins, not the numerically largest.
        for (int i = 0; i < flist.size(); i++) {
            String foldername = new File((String) flist.get(i)).getName();
	        Matcher matcher = pattern.matcher(foldername);
	        if (matcher.matches()){
	            number = foldername;
	        }
        }
        if (number == null) {
            return "0000";
        }

        int maxnumber = Integer.parseInt(number.substring(0, 4));
        if (maxnumber < 0) {
            return "0000";
        }

        // The first four digits of the winning name plus one, e.g. "0012.x.v" gives 13, formatted
        // by LayoutConverter.zeroPad.
        int newindex = Integer.parseInt(number.substring(0, 4)) + 1;
        return LayoutConverter.zeroPad(newindex);
    }


}
