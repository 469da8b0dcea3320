package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.color.ColorSpace;

/**
 * 独自の定義を持たせたい人用
 */
public class FgColor extends Color {
    /**
     * White with alpha 0, so it draws nothing. It is not equal to Color.white because equality
     * includes alpha.
     */
    public final static Color transparent      = new Color(255, 255, 255, 0);
    /**
     * Each upper-case constant is the same instance as the lower-case one above it, so either name
     * can be used.
     */
    public final static Color TRANSPARENT      = transparent;

    /**
     * Color's own constants such as black and darkGray stay reachable through FgColor, and
     * FgColorMap relies on that.
     */
    public final static Color darkRed          = new Color(139, 0, 0);
    public final static Color DARK_RED         = darkRed;

    public final static Color deepPink         = new Color(255, 20, 147);
    public final static Color DEEP_PINK        = deepPink;

    public final static Color darkOrange       = new Color(255, 140, 0);
    public final static Color DARK_ORANGE      = darkOrange;

    public final static Color darkGreen        = new Color(0, 100, 0);
    public final static Color DARK_GREEN       = darkGreen;

    public final static Color darkMagenta      = new Color(139, 0, 139);
    public final static Color DARK_MAGENTA     = darkMagenta;

    public final static Color darkCyan         = new Color(0, 139, 139);
    public final static Color DARK_CYAN        = darkCyan;

    public final static Color darkBlue         = new Color(0, 0, 139);
    public final static Color DARK_BLUE        = darkBlue;

    public final static Color violet           = new Color(238, 130, 238);
    public final static Color VIOLET           = violet;

    public final static Color darkViolet       = new Color(148, 0, 211);
    public final static Color DARK_VIOLET      = darkViolet;

    // CSS3カラー
    public final static Color greenYellow      = new Color(173, 255, 47);
    public final static Color GREEN_YELLOW     = greenYellow;

    public final static Color yellowGreen      = new Color(154, 205, 50);
    public final static Color YELLOW_GREEN     = yellowGreen;

    public final static Color aliceBlue        = new Color(240, 248, 255);
    public final static Color ALICE_BLUE       = aliceBlue;

    public final static Color antiqueWhite     = new Color(250, 235, 215);
    public final static Color ANTIQUE_WHITE    = antiqueWhite;

    public final static Color aquqmarine       = new Color(127, 255, 212);
    public final static Color AQUAMARINE       = aquqmarine;

    public final static Color azure            = new Color(240, 255, 255);
    public final static Color AZURE            = azure;

    public final static Color beige            = new Color(245, 245, 220);
    public final static Color BEIGE            = beige;

    public final static Color cadetBlue        = new Color(95, 158, 160);
    public final static Color CADET_BLUE       = cadetBlue;

    public final static Color cornFlowerBlue   = new Color(100, 149, 237);
    public final static Color CORN_FLOWER_BLUE = cornFlowerBlue;

    public final static Color darkSeaGreen     = new Color(143, 188, 143);
    public final static Color DARK_SEA_GREEN   = darkSeaGreen;

    public final static Color darkKhaki        = new Color(189, 183, 107);
    public final static Color DARK_KHAKI       = darkKhaki;

    public final static Color darkSlateBlue    = new Color(72, 61, 139);
    public final static Color DARK_SLATE_BLUE  = darkSlateBlue;

    public final static Color dodgerBlue       = new Color(30, 144, 255);
    public final static Color DODGER_BLUE      = dodgerBlue;

    public final static Color gainsboro        = new Color(220, 220, 220);
    public final static Color GAINSBORO        = gainsboro;

    public final static Color gold             = new Color(255, 215, 0);
    public final static Color GOLD             = gold;

    public final static Color khaki            = new Color(240, 230, 140);
    public final static Color KHAKI            = khaki;

    public final static Color lightSteelBlue   = new Color(176, 196, 222);
    public final static Color LIGHT_STEEL_BLUE = lightSteelBlue;

    public final static Color rosyBrown        = new Color(188, 143, 143);
    public final static Color ROSY_BROWN       = rosyBrown;

    public final static Color silver           = new Color(192, 192, 192);
    public final static Color SILVER           = silver;

    public final static Color slateBlue        = new Color(106, 90, 205);
    public final static Color SLATE_BLUE       = slateBlue;

    public final static Color sleelBlue       = new Color(70, 130, 180);
    public final static Color STEEL_BLUE       = sleelBlue;

    public final static Color snow             = new Color(255, 250, 250);
    public final static Color SNOW             = snow;

    // RGBAで指定した半透明のグレー
    public final static Color chromaticLightGray  = new Color(211, 211, 211, 128);
    /**
     * Alpha 128 of 255 leaves these grays about 50% opaque (128/255 ≈ 0.50). chromaticGray has the
     * same RGB as gray but is not equal to it.
     */
    public final static Color CHOROMATIC_LIGHT_GRAY = chromaticLightGray;

    public final static Color chromaticGray        = new Color(128, 128, 128, 128);
    public final static Color CHOROMATIC_GRAY      = chromaticGray;

    public final static Color chromaticDarkGray    = new Color(169, 169, 169, 128);
    public final static Color CHOROMATIC_DARK_GRAY = chromaticDarkGray;

    // 個別カラー
    public final static Color tableEvenColor     = new Color(209, 207, 209);
    public final static Color TABLE_EVEN_COLOR   = tableEvenColor;

    /**
     * These four have no upper-case alias.
     */
    public final static Color lightgray2 = new Color(228, 228, 228);
    public final static Color darkgray2 = new Color(122,122,122);
    public final static Color bggray = new Color(249,249,249);
    public final static Color modernyellow = new Color(227,215,123);

    /**
     * コンストラクタ
     *
     * @param r 赤(:0～1.0)
     * @param g 緑(:0～1.0)
     * @param b 青(:0～1.0)
     */
    public FgColor(final float r, final float g, final float b) {
        // Float components must lie in 0.0–1.0. Color rejects other values with
        // IllegalArgumentException.
        super(r, g, b);
    }

    /**
     * コンストラクタ
     *
     * @param r 赤(:0～1.0)
     * @param g 緑(:0～1.0)
     * @param b 青(:0～1.0)
     * @param a α値(:0～1.0)
     */
    public FgColor(final float r, final float g, final float b, final float a) {
        super(r, g, b, a);
    }

    /**
     * コンストラクタ
     * @param rgb rgb値
     */
    public FgColor(final int rgb) {
        // Only the low 24 bits are used and alpha is set to 255, so 0x80FF0000 gives opaque red.
        super(rgb);
    }

    /**
     * コンストラクタ
     *
     * @param rgb rgb値
     * @param hasalpha α値(透過色)を持つ場合はtrue
     */
    public FgColor(final int rgb, final boolean hasalpha) {
        // With hasalpha true the top 8 bits are alpha, so 0x80FF0000 gives red at alpha 128. With
        // false it behaves like FgColor(int).
        super(rgb, hasalpha);
    }

    /**
     * コンストラクタ
     *
     * @param r 赤(:0～255)
     * @param g 緑(:0～255)
     * @param b 青(:0～255)
     */
    public FgColor(final int r, final int g, final int b) {
        // Each int component must lie in 0–255, otherwise Color throws IllegalArgumentException.
        super(r, g, b);
    }

    /**
     * コンストラクタ
     *
     * @param r 赤(:0～255)
     * @param g 緑(:0～255)
     * @param b 青(:0～255)
     * @param a α値(:0～255)
     */
    public FgColor(final int r, final int g, final int b, final int a) {
        // Alpha 0 is fully transparent and 255 is fully opaque.
        super(r, g, b, a);
    }

    /**
     * コンストラクタ
     * <p>Creates a color in the specified ColorSpace with the color components
     * specified in the float array and the
     * specified alpha.  The number of components is determined by the type of
     * the ColorSpace.  For example, RGB requires 3 components, but CMYK
     * requires 4 float components and the default RGB requires 4 if alpha
     * is included.
     * @param cspace the ColorSpace to be used to
     *   interpret the components
     * @param components an arrays of float values
     *   which are the color components
     * @param alpha alpha value
     * @throws IllegalArgumentException if cspace is
     *      null or the number of components in
     *      the color is not the number of components in the
     *      ColorSpace
     */
    public FgColor(final ColorSpace cspace, final float[] components, final float alpha) {
        super(cspace, components, alpha);
    }
}
