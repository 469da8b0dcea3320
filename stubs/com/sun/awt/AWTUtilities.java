/*
 * Stand-in for the JDK 8 internal class com.sun.awt.AWTUtilities, which Java 17 no longer has.
 * Only setWindowOpaque is used; it does what the JDK 8 call did, through the public Java 7+ API
 * (a window whose background colour has alpha 0 is drawn see-through).
 */
package com.sun.awt;

import java.awt.Color;
import java.awt.Window;

/**
 * Unlike the JDK 8 class, it has no setWindowOpacity, setWindowShape or isTranslucencySupported.
 */
public final class AWTUtilities {

    private AWTUtilities() {
    }

    /**
     * Makes the window's background transparent (false) or opaque again (true), keeping its RGB.
     * Like setBackground itself, a non-opaque call needs an undecorated window.
     */
    public static void setWindowOpaque(Window window, boolean isOpaque) {
        Color bg = window.getBackground();
        if (bg == null) {
            bg = new Color(0, 0, 0, 0);
        }
        window.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), isOpaque ? 255 : 0));
    }
}
