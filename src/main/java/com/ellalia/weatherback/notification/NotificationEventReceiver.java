/*
 * Handles two broadcast actions. One posts a notification built by NotificationBuilder, chosen by
 * the "NOTIF_TYPE" extra. The other stores a flag saying a popup should be shown. Every
 * notification is posted with id 1, so each new one replaces the last one this receiver posted.
 */
package com.ellalia.weatherback.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellalia.weatherback.utils.AppLog;
import com.ellalia.weatherback.utils.Prefs;

public class NotificationEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationReceiver", "onReceive");
        // Actions are matched against plain string literals, so senders must use exactly these
        // names.
        if (intent.getAction().equals("ACTION_SHOW_NOTIFICATION")) {
            Notification notification;
            switch (intent.getStringExtra("NOTIF_TYPE")) {
                case "VIDEO_AD":
                    notification = NotificationBuilder.videoAdNotification(context);
                    break;
                case "FIRST_SALE":
                    notification = NotificationBuilder.firstSaleNotification(context);
                    break;
                case "SECOND_SALE":
                    notification = NotificationBuilder.secondSaleNotification(context);
                    break;
                default:
                    AppLog.tag("NotificationReceiver");
                    AppLog.debug("Received unknown notification type");
                    // An unrecognised type still posts an empty Notification rather than returning
                    // early.
                    notification = new Notification();
            }
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);
        } else if (intent.getAction().equals("ACTION_SHOW_POPUP")) {
            // commit() writes synchronously, so the flag is stored before onReceive returns.
            Prefs.editor(context).putBoolean("prefs_show_popup", true).commit();
        }
    }
}
