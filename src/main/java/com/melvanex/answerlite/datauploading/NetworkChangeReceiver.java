/*
 * Starts the uploading service when the device is online and local data is waiting. Pending survey
 * responses take priority. The service is started with the isClosure extra only when no responses
 * are pending but closure logs are, so one broadcast triggers at most one kind of upload.
 */
package com.melvanex.answerlite.datauploading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvanex.answerlite.database.AnswerDatabaseHelper;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.logging.AppLogger;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {


        AnswerDatabaseHelper databaseHelper =new AnswerDatabaseHelper(context);
        // This count runs before the connectivity check, so the database is queried even when the
        // device is offline.
        int feedback_pendingCount = databaseHelper.countFeedbackUserInfos();



        boolean isConnected;
        isConnected=NetworkUtils.isConnected(context);

        if (isConnected) {
            Intent uploadingIntent=null;

            int closure_pendingCount = databaseHelper.countRespondentFeedbackLogs();

            if(feedback_pendingCount>0) {
                uploadingIntent = new Intent(context, UploadingService.class);
            }else if(closure_pendingCount>0){
                uploadingIntent = new Intent(context, UploadingService.class);
                uploadingIntent.putExtra("isClosure",true);

            }else {
                // Nothing of either kind is pending, so no service is started.
                return;
            }
                if(uploadingIntent!=null) {
                    context.startService(uploadingIntent);
                }



        }else {
            AppLogger.log("Not connected");
        }
    }
}
