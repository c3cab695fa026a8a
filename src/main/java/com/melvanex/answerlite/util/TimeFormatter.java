package com.melvanex.answerlite.util;

import java.util.Locale;

/**
 * A media position or length in milliseconds as m:ss, or h:mm:ss from one hour on.
 */
public class TimeFormatter {

    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String format(int millis) {
        return formatTime(millis);
    }

    public static String formatDuration(int millis) {
        return formatTime(millis);
    }

    public static String formatMillis(int millis) {
        return formatTime(millis);
    }
}
