package com.melvanex.answerlite.logging;

import android.util.Log;

/**
 * Debug log of the app, under one tag.
 */
public class AppLogger {
    private static final String TAG = "AnswerLite";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logMessage(Object message) {
        log(message);
    }
}
