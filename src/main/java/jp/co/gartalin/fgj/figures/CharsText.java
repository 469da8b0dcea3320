/*
 * An ordered list of characters, each with an optional x,y text position; -1 stands for no
 * position. The index getters return '\0' or -1 instead of throwing when the index is at or past
 * the end, and getString joins the characters back into a string.
 */
package jp.co.gartalin.fgj.figures;

import java.util.ArrayList;

/**
 * 文字列クラス
 */
public class CharsText
{
    /**
     * 文字クラス
     */
    private class Chartext
    {
        /**
         * Defaults are the NUL character and -1 coordinates, which match the values the getters
         * return for missing entries.
         */
        char   ch = '\0';
        double x = -1;
        double y = -1;
        
        Chartext(char ach, double ax, double ay)
        {
            ch = ach;
            x = ax;
            y = ay;
        }
    }
    
    // 文字のリスト
    private ArrayList chars = new ArrayList();

    /** 
     * コンストラクター
     */
    public CharsText()
    {
    
    }

    /**
     * Each character is added without a position, so the coordinates read back as -1; a null
     * string throws NullPointerException at length().
     */
    public CharsText(String s)
    {
        this();
        
        for ( int i = 0; i < s.length(); i++ ) set(s.charAt(i));
    }

    /**
     * 座標を書き込む
     *
     * @param  c 文字
     * @param  x テキストのX座標画（フォント角度なし）
     * @param  y テキストのY座標画（フォント角度なし）
     */
    public void set(char c, double x, double y)
    {
        chars.add(new Chartext(c, x, y));
    }

    public void set(char c)
    {
        set(c, -1, -1);
    }

    public char getChar(int i)
    {
        // Only the upper bound is checked: an index at or past size gives '\0'.
        if ( i < chars.size() ) return ((Chartext)chars.get(i)).ch;
        else return '\0';
    }

    public double getX(int i)
    {
        if ( i < chars.size() ) return ((Chartext)chars.get(i)).x;
        else return -1;
    }

    public double getY(int i)
    {
        if ( i < chars.size() ) return ((Chartext)chars.get(i)).y;
        else return -1;
    }

    public int size()
    {
        return chars.size();
    }

    public String getString()
    {
        StringBuffer tmp = new StringBuffer();
        
        // The characters are appended in insertion order, so the result matches the string passed
        // to the constructor when that constructor was used.
        for ( int i = 0; i < chars.size(); i++ ) tmp.append(getChar(i));

        return tmp.toString();
    }
}
