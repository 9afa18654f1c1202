/*
 * Takes an alarm broadcast and posts the Notification from its extras under the NOTIF_ID extra, or
 * logs an error when no notification is attached. The notification is shown only while
 * AppUtils.isNotProUnlocked returns true. The exception is id 555, which is always shown and also
 * updates the earn-points count and its own notification.
 */
package com.ellalia.weatherback.notification.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellalia.weatherback.earnpoints.EarnPointsInteractor;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.PrefsUtils;

import java.util.Random;
import timber.log.Timber;

public class NotificationEventReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Timber.tag("NotifReceiver");
    Timber.d("onReceive() called");


    if (intent.getParcelableExtra("Notification") != null) {

      // Get random id if none present
      int notifID = intent.getIntExtra("NOTIF_ID", new Random().nextInt());

      NotificationManager manager =
              (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification notification = intent.getParcelableExtra("Notification");

      Timber.tag("NotifReceiver");
      Timber.d("notifID == %s", notifID);

      // Without this check passing, a notification with any id other than 555 is never posted.
      if (AppUtils.isNotProUnlocked(context)) {
        manager.notify(notifID, notification);
      }

      // This runs after the check above, so when both apply notify is called twice with the same
      // id. The second call replaces the first, so only one notification appears.
      if (notifID ==  555) {

        EarnPointsInteractor interactor = new EarnPointsInteractor(context, PrefsUtils.getPreferences(context));
        interactor.incrementNotificationCount();
        interactor.showEarnPointsNotification(context);

        manager.notify(notifID, notification);
      }


    } else {
      Log.e("NotificationReceiver", "No notification parse to the receiver");

    }
  }
}
