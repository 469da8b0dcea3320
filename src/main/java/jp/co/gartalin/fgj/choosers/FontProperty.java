/*
 * Holds one font's three names, set once in the constructor and read back through getters. Nothing
 * is checked or converted, so a null name passes straight through to callers.
 */
package jp.co.gartalin.fgj.choosers;

/**
 * 使えるフォント1件の名前（表示名、英語名、PostScript名）
 */
public class FontProperty {

	/** 表示名 */
	private final String fontName;

	/** 英語名（フォントファミリ名） */
	private final String fontEnglishName;

	/** PostScript名 */
	private final String fontPSName;

	/**
	 * @param fontName 表示名
	 * @param fontEnglishName 英語名
	 * @param fontPSName PostScript名
	 */
	public FontProperty(String fontName, String fontEnglishName, String fontPSName) {
		this.fontName = fontName;
		this.fontEnglishName = fontEnglishName;
		this.fontPSName = fontPSName;
	}

	/**
	 * @return 表示名
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * @return 英語名
	 */
	public String getFontEnglishName() {
		return fontEnglishName;
	}

	/**
	 * @return PostScript名
	 */
	public String getFontPSName() {
		return fontPSName;
	}
}
