package com.ellalia.weatherback.notification.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Wraps AlarmManager: one wake-up alarm per notification id, firing NotificationEventReceiver.
 */
class AlarmScheduler {
  private final AlarmManager alarmManager;
  private final Context context;

  AlarmScheduler(Context context) {
    this.context = context;
    this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }

  private PendingIntent createPendingIntent(Context context, ScheduledNotification notification) {

    Intent i = new Intent(context, NotificationEventReceiver.class);
    i.putExtra("Notification", notification.getNotification());
    i.putExtra("NOTIF_ID", notification.getId());
    // Request code 1000 plus the id keeps alarms with different ids apart; the same id reuses and
    // replaces one alarm, with the new extras. Example: id 5 gives request code 1005.
    return PendingIntent.getBroadcast(context, 1000 + notification.getId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  void cancel(ScheduledNotification notification) {
    alarmManager.cancel(createPendingIntent(context, notification));
  }

  void schedule(ScheduledNotification notification) {
    long triggerTime = notification.getTriggerTime();
    // RTC_WAKEUP takes wall-clock milliseconds and wakes the device to fire.
    alarmManager.set(
        AlarmManager.RTC_WAKEUP,
        triggerTime,
        createPendingIntent(context, notification)
    );
  }
}
