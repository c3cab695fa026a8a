package com.melvanex.answerlite.alert;

import android.content.Context;

/**
 * Shows a message, given as text or as a string resource id, in the MessageDialog banner.
 */
public class MessageHelper {
    private final Context context;

    public MessageHelper(Context context) {
        this.context = context;
    }

    public void showMessage(String message) {
        new MessageDialog(context).showMessage(message, false, false);
    }

    public void showMessage(int resId) {
        showMessage(context.getString(resId));
    }

    public void show(String message) {
        showMessage(message);
    }

    public void show(int resId) {
        showMessage(resId);
    }

    public void showMessageRes(int resId) {
        showMessage(resId);
    }
}
