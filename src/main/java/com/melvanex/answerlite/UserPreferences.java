package com.melvanex.answerlite;

import com.melvanex.answerlite.preferences.UserPrefs;

/**
 * The signed-in user's stored values for code that holds no Context. BaseMediaActivity sets
 * prefs when a screen is created.
 */
public class UserPreferences {
    static UserPrefs prefs;

    public static String getProfileImage() {
        return prefs.getProfilePicThumb();
    }
}
