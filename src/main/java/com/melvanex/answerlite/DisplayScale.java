package com.melvanex.answerlite;

import android.content.Context;

public class DisplayScale {

    /** The screen's font scale density, sent to the server as device_density. */
    public static float getScaleDensity(Context context) {
        return context.getResources().getDisplayMetrics().scaledDensity;
    }
}
