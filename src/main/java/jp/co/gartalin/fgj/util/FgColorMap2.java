/*
 * Holds a palette as a pair of tables keyed by upper-case constant-style names such as "DARK_RED":
 * one maps a name to a Color, and the other maps the Color back to its name. Both are filled once
 * in the constructor. colors and colorNames return the name table's values and keys in insertion
 * order, so the nth color pairs with the nth name. Unlike the Japanese-named map, this one has no
 * entry for the transparent color.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Color Map & Color Name Map
 */
public class FgColorMap2 {
    /**
     * Forward table; its insertion order fixes the order of colors and colorNames.
     */
    private LinkedHashMap map = new LinkedHashMap();
    /**
     * Reverse table keyed by Color, whose equals and hashCode use the ARGB value, so a freshly
     * built equal Color still resolves.
     */
    private LinkedHashMap map2 = new LinkedHashMap();

    /**
     * コンストラクタ
     */
    public FgColorMap2() {
        // Names are case-sensitive, so getColor("black") finds nothing and returns null.
        map.put( "BLACK" , (Color)     FgColor.black);
        map.put( "DARK_GRAY" , (Color) FgColor.darkGray);
        map.put( "GRAY" , (Color)       FgColor.gray);
        map.put( "LIGHT_GRAY" , (Color) FgColor.lightGray);
        map.put( "DARK_RED" , (Color) FgColor.darkRed);
        map.put( "RED" , (Color)       FgColor.red);
        map.put( "DEEP_PINK" , (Color)     FgColor.deepPink);
        map.put( "PINK" , (Color)       FgColor.pink);
        map.put( "DARK_ORANGE" , (Color) FgColor.darkOrange);
        map.put( "ORANGE" , (Color)     FgColor.orange);
        map.put( "DARK_GREEN" , (Color)    FgColor.darkGreen);
        map.put( "GREEN" , (Color)      FgColor.green);
        map.put( "GREEN_YELLOW" , (Color)   FgColor.greenYellow);
        map.put( "YELLOW" , (Color)      FgColor.yellow);
        map.put( "YELLOW_GREEN" , (Color)  FgColor.yellowGreen);
        map.put( "DARK_CYAN" , (Color)    FgColor.darkCyan);
        map.put( "CYAN" , (Color)       FgColor.cyan);
        map.put( "DARK_BLUE" , (Color)   FgColor.darkBlue);
        map.put( "BLUE" , (Color)    FgColor.blue);
        map.put( "DARK_MAGENTA" , (Color)    FgColor.darkMagenta);
        map.put( "MAGENTA" , (Color)      FgColor.magenta);
        map.put( "DARK_VIOLET" , (Color)  FgColor.darkViolet);
        map.put( "VIOLET" , (Color)    FgColor.violet);
        // The list ends at white. FgColor.transparent has no entry, so
        // getColorName(FgColor.transparent) returns an empty string.
        map.put( "WHITE" , (Color)  FgColor.white);

        map2.put( FgColor.black, "BLACK");
        map2.put( FgColor.darkGray, "DARK_GRAY");
        map2.put( FgColor.gray, "GRAY");
        map2.put( FgColor.lightGray, "LIGHT_GRAY");
        map2.put( FgColor.darkRed, "DARK_RED");
        map2.put( FgColor.red, "RED");
        map2.put( FgColor.deepPink, "DEEP_PINK");
        map2.put( FgColor.pink, "PINK");
        map2.put( FgColor.darkOrange, "DARK_ORANGE");
        map2.put( FgColor.orange, "ORANGE");
        map2.put( FgColor.darkGreen, "DARK_GREEN");
        map2.put( FgColor.green, "GREEN");
        map2.put( FgColor.greenYellow, "GREEN_YELLOW");
        map2.put( FgColor.yellow, "YELLOW");
        map2.put( FgColor.yellowGreen, "YELLOW_GREEN");
        map2.put( FgColor.darkCyan, "DARK_CYAN");
        map2.put( FgColor.cyan, "CYAN");
        map2.put( FgColor.darkBlue, "DARK_BLUE");
        map2.put( FgColor.blue, "BLUE");
        map2.put( FgColor.darkMagenta, "DARK_MAGENTA");
        map2.put( FgColor.magenta, "MAGENTA");
        map2.put( FgColor.darkViolet, "DARK_VIOLET");
        map2.put( FgColor.violet, "VIOLET");
        map2.put( FgColor.white, "WHITE");

    }

    /**
     * 色名から色を取得
     * @param colorName 色名
     * @return color色オブジェクト
     */
    public Color getColor(final String colorName) {
        // Null or unmatched names yield null.
        return map.containsKey(colorName) ? (Color)map.get(colorName) : null;
    }

    /**
     * 色から色名を取得
     * @param color 色オブジェクト
     * @return      色名
     */
    public String getColorName(final Color color) {
        // A color equal to an entry returns its name; for example, new Color(255, 255, 0) gives
        // "YELLOW". Null or unmatched colors give an empty string.
        return map2.containsKey(color) ? (String)map2.get(color) : "";
    }

    /**
     * 色オブジェクトの一覧を取得
     * @return 色オブジェクトエントリーの一覧を表すコレクション
     */
    public Collection colors() {
        // Live view of the forward table; edits made through it do not reach the reverse table.
        return map.values();
    }

    /**
     * 色名エントリーの一覧を取得<br>
     * @return 色名エントリーの一覧を表すセット
     */
    public Set colorNames() {
        // Live key view in insertion order; its first element is "BLACK".
        return map.keySet();
    }
}
