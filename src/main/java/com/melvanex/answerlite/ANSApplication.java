/*
 * Application subclass whose startup only runs the platform's default initialization.
 */
package com.melvanex.answerlite;

import android.app.Application;

public class ANSApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
