/*
 * Keeps a fixed palette as two tables filled once in the constructor: one maps a Japanese display
 * name to a Color, and the other maps the Color back to that name. getColor and getColorName read
 * these tables directly. colors and colorNames expose the name table's values and keys in the
 * order the constructor inserted them, so the two lists line up entry for entry.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Color Map & Color Name Map
 */
public class FgColorMap {
    /**
     * Name-to-color table; LinkedHashMap keeps insertion order for the listing methods.
     */
    private LinkedHashMap map = new LinkedHashMap();
    /**
     * Reverse table. Color.equals and hashCode use the packed ARGB value, so any Color with the
     * same components finds its name, not only these constant instances.
     */
    private LinkedHashMap map2 = new LinkedHashMap();

    /**
     * コンストラクタ
     */
    public FgColorMap() {
        map.put( "ブラック" , (Color)     FgColor.black);
        map.put( "ダークグレー" , (Color) FgColor.darkGray);
        map.put( "グレー" , (Color)       FgColor.gray);
        map.put( "ライトグレー" , (Color) FgColor.lightGray);
        map.put( "ダークレッド" , (Color) FgColor.darkRed);
        map.put( "レッド" , (Color)       FgColor.red);
        map.put( "ディープピンク" , (Color)     FgColor.deepPink);
        map.put( "ピンク" , (Color)       FgColor.pink);
        map.put( "ダークオレンジ" , (Color) FgColor.darkOrange);
        map.put( "オレンジ" , (Color)     FgColor.orange);
        map.put( "ダークグリーン" , (Color)    FgColor.darkGreen);
        map.put( "グリーン" , (Color)      FgColor.green);
        map.put( "グリーンイエロー" , (Color)   FgColor.greenYellow);
        map.put( "イエロー" , (Color)      FgColor.yellow);
        map.put( "イエローグリーン" , (Color)  FgColor.yellowGreen);
        map.put( "ダークシアン" , (Color)    FgColor.darkCyan);
        map.put( "シアン" , (Color)       FgColor.cyan);
        map.put( "ダークブルー" , (Color)   FgColor.darkBlue);
        map.put( "ブルー" , (Color)    FgColor.blue);
        map.put( "ダークマゼンタ" , (Color)    FgColor.darkMagenta);
        map.put( "マゼンタ" , (Color)      FgColor.magenta);
        map.put( "ダークバイオレット" , (Color)  FgColor.darkViolet);
        map.put( "バイオレット" , (Color)    FgColor.violet);
        map.put( "ホワイト" , (Color)  FgColor.white);
        // Transparent white differs from white only by its alpha of 0, so the two stay distinct
        // keys in the reverse table.
        map.put( "透明" , (Color)   FgColor.transparent);

        map2.put( FgColor.black, "ブラック");
        map2.put( FgColor.darkGray, "ダークグレー");
        map2.put( FgColor.gray, "グレー");
        map2.put( FgColor.lightGray, "ライトグレー");
        map2.put( FgColor.darkRed, "ダークレッド");
        map2.put( FgColor.red, "レッド");
        map2.put( FgColor.deepPink, "ディープピンク");
        map2.put( FgColor.pink, "ピンク");
        map2.put( FgColor.darkOrange, "ダークオレンジ");
        map2.put( FgColor.orange, "オレンジ");
        map2.put( FgColor.darkGreen, "ダークグリーン");
        map2.put( FgColor.green, "グリーン");
        map2.put( FgColor.greenYellow, "グリーンイエロー");
        map2.put( FgColor.yellow, "イエロー");
        map2.put( FgColor.yellowGreen, "イエローグリーン");
        map2.put( FgColor.darkCyan, "ダークシアン");
        map2.put( FgColor.cyan, "シアン");
        map2.put( FgColor.darkBlue, "ダークブルー");
        map2.put( FgColor.blue, "ブルー");
        map2.put( FgColor.darkMagenta, "ダークマゼンタ");
        map2.put( FgColor.magenta, "マゼンタ");
        map2.put( FgColor.darkViolet, "ダークバイオレット");
        map2.put( FgColor.violet, "バイオレット");
        map2.put( FgColor.white, "ホワイト");
        map2.put( FgColor.transparent, "透明");

    }

    /**
     * 色名から色を取得
     * @param colorName 色名
     * @return color色オブジェクト
     */
    public Color getColor(final String colorName) {
        // Unknown or null names yield null.
        return map.containsKey(colorName) ? (Color)map.get(colorName) : null;
    }

    /**
     * 色から色名を取得
     * @param color 色オブジェクト
     * @return      色名
     */
    public String getColorName(final Color color) {
        // Unknown or null colors yield an empty string rather than null; new Color(255, 0, 0)
        // equals red and so returns "レッド".
        return map2.containsKey(color) ? (String)map2.get(color) : "";
    }

    /**
     * 色オブジェクトの一覧を取得
     * @return 色オブジェクトエントリーの一覧を表すコレクション
     */
    public Collection colors() {
        // Returns a live view backed by the name table, in insertion order. Removing through it
        // drops the entry from that table but not from the reverse table.
        return map.values();
    }

    /**
     * 色名エントリーの一覧を取得<br>
     * @return 色名エントリーの一覧を表すセット
     */
    public Set colorNames() {
        // Live key view, in the same order as colors(); for example, its first element is "ブラック".
        return map.keySet();
    }
}
