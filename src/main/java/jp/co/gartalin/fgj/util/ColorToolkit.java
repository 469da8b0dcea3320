/*
 * Converts between a Color and text of the form #RRGGBBAA in uppercase hex.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;

/**
 * 色コードと色クラス間の変換ユーティリティ。
 *
 */
public class ColorToolkit{

  /**
   * ColorからStringへの色変換をする。
   * @param color 元になる色
   * @return 変換後の色を表す文字列
   */
  public static String toString(Color color){

    // null時
    if(color == null) return "null";

    // 文字列を返す
    String rgb = new StringBuilder("000000").append(Integer.toHexString(color.getRGB() & 0xffffff).toUpperCase()).toString();
    // Zero-padding works by prefixing zeros and keeping the last digits. Color(0, 0, 255, 128)
    // gives "000000FF", trimmed to "0000FF", and "0080", trimmed to "80", so the result is
    // "#0000FF80".
    String alpha = new StringBuilder("00").append(Integer.toHexString(color.getAlpha() & 0xff).toUpperCase()).toString();
    String strColor = new StringBuilder("#").append(rgb.substring(rgb.length() - 6)).append(alpha.substring(alpha.length() - 2)).toString();

    return strColor;
  }

  /**
   * StringからColorへの色変換をする。
   * @param str 元になる色を表す文字列
   * @return 変換後の色
   */
  public static Color toColor(String str){

    // Character 0 is skipped without checking, and alpha is read from index 7 to the end, so the
    // input needs at least 8 characters.
    int r = Integer.parseInt(str.substring(1, 3), 16);
    int g = Integer.parseInt(str.substring(3, 5), 16);
    int b = Integer.parseInt(str.substring(5, 7), 16);
    int a = Integer.parseInt(str.substring(7), 16);

    return new Color(r, g, b, a);
  }
}
