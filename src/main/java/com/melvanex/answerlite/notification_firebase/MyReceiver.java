package com.melvanex.answerlite.notification_firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvanex.answerlite.datauploading.MyAlarmService;

/**
 * Receives HomeScreenActivity's reminder alarms and starts MyAlarmService, which posts the
 * "Unsync count" notification.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MyAlarmService.class));
    }
}
