/*
 * Extracts zip archives into a directory and builds zip archives from files and folder trees using
 * zip4j. unzip resolves every entry against the destination first and rejects the whole archive if
 * any entry would land outside it. Only after that check does it extract everything. zip walks
 * each given path recursively through miningOrArchiving, carrying the folder path built so far, so
 * each file keeps its folders inside the archive.
 */
package jp.co.gartalin.fgj.webapi.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 *         アーカイブユーティリティークラス
 **/
public class FgArchiveUtil {

    /**
     * アーカイブファイルを解凍し、中に含まれている全ファイルの記述子配列を返す。
     * 
     * @param archiveFile
     * @param destDir
     * @return
     * @throws IOException
     * @throws ZipException
     */
    public static ArrayList<File> unzip(File archiveFile, File destDir)
            throws IOException, ZipException {

        ZipFile zipFile = new ZipFile(archiveFile);

        ArrayList<File> files = new ArrayList<>();
        List<FileHeader> fileHeaders = zipFile.getFileHeaders();
        // Canonical form resolves ".", ".." and symlinks, so the containment check below compares
        // real locations.
        final Path destPath = destDir.getCanonicalFile().toPath();
        for (final FileHeader fileHeader : fileHeaders) {
            // アーカイブファイル中の各ファイルの記述子を配列に突っ込んで返す
            final File entryFile = new File(destDir, fileHeader.getFileName());
            if (!isInsideDir(destPath, entryFile)) {
                throw new ZipException("invalid entry name: " + fileHeader.getFileName());
            }
            files.add(entryFile);
        }

        zipFile.extractAll(destDir.getAbsolutePath());

        return files;

    }

    /**
     * 指定ファイルが展開先フォルダ配下に収まっているかを判定する。
     */
    private static boolean isInsideDir(Path destPath, File file) throws IOException {
        // Path.startsWith compares whole name components, so /out/data2/a does not count as inside
        // /out/data even though the strings share a prefix.
        return file.getCanonicalFile().toPath().startsWith(destPath);
    }

    /**
     * 複数ファイルをZIP圧縮する(要import net.lingala.zip4j)
     *
     * <pre>
     *  複数ファイルを指定して圧縮する。
     *  指定されたファイルはマイニングされ、フォルダ構造を維持したまま圧縮されます。
     *  例：
     * 		Aフォルダ
     * 		　⇒Bフォルダ
     * 		　　⇒a.txtを指定
     * 		の場合は圧縮ファイルの中をみると 「Aフォルダ⇒Bフォルダ⇒a.txt」 が抽出される。
     *
     *  第一引数は圧縮後ファイル
     *  第二引数 ZIPにするファイル（複数）
     * </pre>
     *
     * @param destArchiveFile
     *            圧縮後の保存先
     * @param includeFiles
     *            ZIP化するファイル（複数）
     * @throws ZipException
     */
    public static void zip(File destArchiveFile, File... includeFiles) throws ZipException {
        ZipFile zipFile = new ZipFile(destArchiveFile);
        // An empty path is the archive root, so a plain file passed directly is stored at the top
        // of the archive.
        Path dirPath = Paths.get("");
        for (File file : includeFiles) {
            miningOrArchiving(zipFile, dirPath, file);
        }
    }

    private static void miningOrArchiving(ZipFile zipFile, Path argDirPath, File argFile) throws ZipException {
        if (argFile.isDirectory()) {
            // 送られてきたフォルダの階層をタテに潜る
            File[] innerFiles = Optional.ofNullable(argFile.listFiles()).orElse(new File[0]);

            // 子要素が無ければなにもしない
            if (innerFiles.length == 0) {
                // Empty folders add no entry at all, so they do not appear in the archive.
                return;
            }

            Path dirPath = Paths.get(argDirPath.toString(), argFile.getName());
            for (File file : innerFiles) {
                miningOrArchiving(zipFile, dirPath, file);
            }

        } else {
            // A fresh parameter object per file keeps the root folder set for one file from
            // carrying over to the next.
            ZipParameters zipParameter = createZipParameter();
            zipParameter.setRootFolderInZip(argDirPath.toString());

            zipFile.addFile(argFile, zipParameter);
        }
    }

    /**
     * ZIPのパラメータを生成する。
     *
     * @return ZIPのパラメーターオブジェクト
     */
    private static ZipParameters createZipParameter() {
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        return parameters;
    }
}
