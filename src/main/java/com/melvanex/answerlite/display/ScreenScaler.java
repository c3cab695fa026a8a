package com.melvanex.answerlite.display;

import android.util.DisplayMetrics;

/**
 * Sizes laid out for a screen 1080 pixels wide, scaled to this screen's width.
 */
public class ScreenScaler {
    private static final float DESIGN_WIDTH = 1080f;
    private final DisplayMetrics metrics;

    public ScreenScaler(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    /** Design pixels to pixels on this screen. */
    public int scale(int designPixels) {
        return Math.round(designPixels * metrics.widthPixels / DESIGN_WIDTH);
    }

    public int scaleWidth(int designPixels) {
        return scale(designPixels);
    }

    /** A text size in design pixels to sp on this screen, for TextView.setTextSize. */
    public float scaleText(float designPixels) {
        return designPixels * metrics.widthPixels / DESIGN_WIDTH / metrics.scaledDensity;
    }

    public float getMessageTextSize() {
        return scaleText(42f);
    }

    public int getSpacingTiny() {
        return scale(20);
    }

    public int getSpacingSmall() {
        return scale(30);
    }

    public int getSpacingMedium() {
        return scale(40);
    }

    public int getSpacingLarge() {
        return scale(45);
    }

    public int marginUnit() {
        return getSpacingTiny();
    }

    public int horizontalPadding() {
        return getSpacingSmall();
    }

    public int verticalPadding() {
        return getSpacingLarge();
    }
}
