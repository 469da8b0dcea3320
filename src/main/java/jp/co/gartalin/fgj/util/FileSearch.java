/*
 * Walks the tree under rootDir and collects the regular files whose name alone matches a glob. A
 * SearchThread is started before the walk and stopped through stopTh in finally, so it ends even
 * when the walk fails.
 */
package jp.co.gartalin.fgj.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * 指定フォルダ以下からファイル名がパターンに一致するファイルを検索する。
 * 検索中は SearchThread のスプラッシュを表示する。
 */
public class FileSearch {

    /**
     * @param rootDir 検索を開始するフォルダ
     * @param pattern ファイル名のパターン（"*.fja" などの glob 形式）
     * @return 見つかったファイル（見つからなければ長さ0の配列）
     */
    public File[] searchFile(String rootDir, String pattern) {
        // The glob is matched against the file name only. "*.fja" therefore matches such files in
        // any subfolder, while a pattern that contains a folder separator cannot match.
        final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
        final List<File> result = new ArrayList<>();

        SearchThread splash = new SearchThread();
        splash.start();
        try {
            // シンボリックリンクはたどらない。読めないフォルダ・ファイルは飛ばして続ける。
            Files.walkFileTree(Paths.get(rootDir), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    if (attrs.isRegularFile() && matcher.matches(file.getFileName())) {
                        result.add(file.toFile());
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException exc) {
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
                    // By default a listing error reported here would be rethrown. Continuing keeps
                    // the files gathered so far and carries on with the remaining folders.
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            // An IOException that still escapes the walk is only logged. The method then returns
            // whatever was found before it, possibly an empty array.
            FgLogger.e(() -> "an error occurred in FileSearch searchFile.", e);
        } finally {
            splash.stopTh();
        }
        return result.toArray(new File[0]);
    }
}
