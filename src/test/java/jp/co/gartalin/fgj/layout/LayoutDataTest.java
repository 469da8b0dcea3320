/*
 * Copies a bundled layout.xml into a folder whose path contains Japanese, spaces, # and %. It
 * reads the copy into LayoutData, saves it next to it, and requires both files to have identical
 * text.
 */
package jp.co.gartalin.fgj.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayoutDataTest {

	@TempDir
	Path dir;

	/** layout.xml を読み込んで書き戻すと同じ内容になる(パスに日本語・空白・#・%を含む) */
	@Test
	void readAndSaveGivesSameLayout() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("レイアウト 保存").resolve("0001.年賀 #1 100%.v"));
		Path in = folder.resolve("layout.xml");
		Files.copy(getClass().getResourceAsStream("layout.xml"), in);

		LayoutData layout = new LayoutData(in.toString());
		Path out = folder.resolve("saved.xml");
		layout.saveLayoutData(out.toString());

		assertEquals(Files.readString(in), Files.readString(out));
	}
}
