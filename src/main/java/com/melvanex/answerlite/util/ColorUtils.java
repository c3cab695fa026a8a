package com.melvanex.answerlite.util;

import android.graphics.Color;

public class ColorUtils {

    /** The colour with its alpha multiplied by factor, e.g. 0.4f for 40 percent opacity. */
    public static int withAlpha(int color, float factor) {
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int adjustAlpha(int color, float factor) {
        return withAlpha(color, factor);
    }
}
