package com.melvanex.answerlite.display;

import android.graphics.Typeface;

/**
 * Typefaces shared by the screens: buttonFont for buttons and body text, headerFont for titles.
 */
public class AppFonts {
    public static Typeface buttonFont = Typeface.DEFAULT;
    public static Typeface headerFont = Typeface.DEFAULT_BOLD;
}
