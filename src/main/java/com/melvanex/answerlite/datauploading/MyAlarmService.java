/*
 * Posts one fixed notification each time the service is started, and does no other work.
 * onStartCommand looks up the notification manager and builds a notification with the default
 * sound and an inbox-style expanded view, then posts it. Tapping the notification opens the mobile
 * login screen in a fresh task, with the local_db extra set to true. Binding is not supported,
 * since onBind returns null.
 */
package com.melvanex.answerlite.datauploading;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.login.LoginMobileActivity;

public class MyAlarmService extends Service {
    public NotificationManager notificationManager;

    public MyAlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The manager is fetched anew on each start and stored in the public field, so the field
        // stays null until the first start.
        notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this.getApplicationContext())
                                    .setContentTitle("ANSwer App")
                                    .setContentText("Unsync count");


            // NEW_TASK lets the activity be launched from a non-activity context. CLEAR_TASK
            // removes any activities already in that task.
            Intent  resultIntent=new Intent(getApplicationContext(), LoginMobileActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("local_db",true);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(getApplicationContext(),0, resultIntent,0);

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            mBuilder.setSmallIcon(R.drawable.icon1);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle("ANSwer App");
            inboxStyle.addLine("Unsync count");
            mBuilder.setStyle(inboxStyle);


            Notification notification = mBuilder.build();
            // Because the id is fixed at 1000, each later start replaces the posted notification
            // instead of adding another.
            notificationManager.notify(1000, notification);




        // If the process is killed, the system does not recreate the service to deliver this start
        // again.
        return Service.START_NOT_STICKY;

           }


}
