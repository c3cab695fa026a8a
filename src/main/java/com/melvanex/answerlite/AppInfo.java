package com.melvanex.answerlite;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    /** The installed app's version name, as the manifest declares it. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
