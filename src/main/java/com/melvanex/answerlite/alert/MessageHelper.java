package com.melvanex.answerlite.alert;

import android.content.Context;

import com.melvanex.answerlite.R;

import org.json.JSONObject;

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

    /** The reply's message, or the general error when there is no reply (JsonTask passes null then). */
    public void showMessage(JSONObject reply) {
        if (reply == null) {
            showMessage(R.string.error);
        } else {
            showMessage(reply.optString("message"));
        }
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
