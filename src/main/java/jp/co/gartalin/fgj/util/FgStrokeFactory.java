/*
 * Caches at most one FgStroke for each valid width and pattern pair, creating it on first request.
 * The method is synchronized, so callers on different threads share a single instance per pair.
 * Codes are checked before they index the 11-by-11 table, which covers the five widths and ten
 * patterns.
 */
package jp.co.gartalin.fgj.util;

import java.awt.BasicStroke;

public class FgStrokeFactory {
    private static BasicStroke strokes[][] = new FgStroke[11][11];

    public synchronized static BasicStroke createStroke(int width, int pattern) {
        switch(width) {
        case FgStroke.W0100:
        case FgStroke.W0200:
        case FgStroke.W0300:
        case FgStroke.W0450:
        case FgStroke.W0600:
            break;
        default:
            throw new IllegalArgumentException("Invalid Stroke Width");
        }

        switch (pattern) {
        case FgStroke.NONE:
            // NONE returns null before any caching, so callers, including FgStroke.toStroke, must
            // handle a null stroke.
            return null;
        case FgStroke.NORMAL:
        case FgStroke.DOT_NORMAL:
        case FgStroke.DOT_LONG:
        case FgStroke.DASH_NORMAL:
        case FgStroke.DASH_LONG:
        case FgStroke.DOTDASH_NORMAL:
        case FgStroke.DOTDASH_LONG:
        case FgStroke.DOTDOTDASH_NORMAL:
        case FgStroke.DOTDOTDASH_LONG:
            break;
        default:
            throw new IllegalArgumentException("Invalid Stroke Pattern");
        }

        // The array is created empty, so each slot is filled the first time its pair is asked for.
        if (strokes[width][pattern] == null)
            strokes[width][pattern] = new FgStroke(width, pattern);

        return strokes[width][pattern];
    }
}
