/*
 * A BasicStroke whose width and dash pattern are chosen by small integer codes, with butt caps,
 * miter joins, a miter limit of 10 and dash phase 0. The constructor turns the codes into a float
 * width and a dash array through two static lookups, and keeps the codes for the getters. toString
 * writes "pattern=P width=W", and toStroke parses that text back and asks FgStrokeFactory for a
 * cached instance, so the two formats must change together.
 */
package jp.co.gartalin.fgj.util;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.StringTokenizer;

public class FgStroke extends BasicStroke {
    private static int DEFAULT_CAP      = CAP_BUTT;
    private static int DEFAULT_JOIN     = JOIN_MITER;

    /**
     * Width codes are lookup keys for getWidth and row indices in FgStrokeFactory's cache; W0450
     * maps to a 4.5 unit line.
     */
    public final static int W0100       = 0;
    public final static int W0200       = 1;
    public final static int W0300       = 2;
    public final static int W0450       = 3;
    public final static int W0600       = 4;

    /**
     * NONE and NORMAL both produce a solid line here, but FgStrokeFactory returns null for NONE
     * instead of a stroke.
     */
    public final static int NONE        = 0;
    public final static int NORMAL      = 1;
    public final static int DOT_NORMAL  = 2;
    public final static int DOT_LONG    = 3;
    public final static int DASH_NORMAL = 4;
    public final static int DASH_LONG   = 5;
    public final static int DOTDASH_NORMAL = 6;
    public final static int DOTDASH_LONG = 7;
    public final static int DOTDOTDASH_NORMAL = 8;
    public final static int DOTDOTDASH_LONG = 9;

    private final static float _w0100   = 1f;
    private final static float _w0200   = 2f;
    private final static float _w0300   = 3f;
    private final static float _w0450   = 4.5f;
    private final static float _w0600   = 6f;

    /**
     * Dash arrays alternate drawn and skipped lengths; a single element uses one length for both,
     * so _dot1 draws 2 and skips 2, while _dotdash1 draws 10, skips 2, draws 2 and skips 2.
     */
    private final static float[] _dot1  = {2f};
    private final static float[] _dot2  = {5f};
    private final static float[] _dash1 = {10f};
    private final static float[] _dash2 = {20f};
    private final static float[] _dotdash1 = {10f, 2f, 2f, 2f};
    private final static float[] _dotdash2 = {20f, 4f, 4f, 4f};
    private final static float[] _dotdotdash1 = {10f, 2f, 2f, 2f, 2f, 2f};
    private final static float[] _dotdotdash2 = {20f, 4f, 4f, 4f, 4f, 4f};


    private int patternIndex = 0;
    private int widthIndex = 0;

    /**
     * These arrays list every valid code in ascending order.
     */
    protected int widths[] = new int[] {
            W0100, W0200, W0300, W0450, W0600
    };

    protected int patterns[] = new int[] {
            NONE, NORMAL, DOT_NORMAL, DOT_LONG, DASH_NORMAL, DASH_LONG, DOTDASH_NORMAL, DOTDASH_LONG,
            DOTDOTDASH_NORMAL, DOTDOTDASH_LONG
    };

    public FgStroke(int width, int pattern) {
        // super must come first, so the static helpers convert the codes before the fields are
        // set; an unknown width falls back to 1 and an unknown pattern to a solid line.
        super(getWidth(width), DEFAULT_CAP, DEFAULT_JOIN, 10.0f, getPattern(pattern), 0.0f);
        patternIndex = pattern;
        widthIndex = width;
    }

    private static float getWidth(int width) {
        switch (width) {
        case W0100:
            return _w0100;
        case W0200:
            return _w0200;
        case W0300:
            return _w0300;
        case W0450:
            return _w0450;
        case W0600:
            return _w0600;
        }
        return _w0100;
    }

    private static float[] getPattern(int pattern) {
        switch (pattern) {
        case NONE:
            return null;
        case NORMAL:
            return null;
        case DOT_NORMAL:
            return _dot1;
        case DOT_LONG:
            return _dot2;
        case DASH_NORMAL:
            return _dash1;
        case DASH_LONG:
            return _dash2;
        case DOTDASH_NORMAL:
            return _dotdash1;
        case DOTDASH_LONG:
            return _dotdash2;
        case DOTDOTDASH_NORMAL:
            return _dotdotdash1;
        case DOTDOTDASH_LONG:
            return _dotdotdash2;
        }
        return null;
    }

    public int getPatternIndex() {
        return patternIndex;
    }

    public int getWidthIndex() {
        return widthIndex;
    }

    @Override
    public String toString() {
        return "pattern=" + patternIndex + " width=" + widthIndex;
    }

    /**
     * Tokens are split on '=' and space, so "pattern=2 width=3" yields "pattern","2","width","3"
     * and gives a 4.5-wide DOT_NORMAL stroke. Pattern must come before width. Text that is too
     * short throws NoSuchElementException, and a non-number throws NumberFormatException. This
     * instance's own state is not used.
     */
    public Stroke toStroke(String str) {

        // pattern=%d width=%d をパースする
        StringTokenizer st = new StringTokenizer(str, "= ");
        st.nextToken();
        int pattern = Integer.parseInt(st.nextToken());
        st.nextToken();
        int width = Integer.parseInt(st.nextToken());

        return FgStrokeFactory.createStroke(width, pattern);
    }
}
