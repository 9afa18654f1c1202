/*
 * Copies a provider's notifications once, at construction. scheduleAll then passes each one to
 * AlarmScheduler and reports the whole list to an optional listener. Later changes on the provider
 * side are not seen, because only the copy is scheduled.
 */
package com.ellalia.weatherback.notification.library;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class NotificationScheduler {
  private final AlarmScheduler alarmScheduler;

  @Nullable
  private ScheduleListener listener;
  private List<ScheduledNotification> scheduled;

  public NotificationScheduler(
      @NonNull Context context,
      @NonNull NotificationProvider provider,
      @Nullable ScheduleListener listener) {
    scheduled = new ArrayList<>(provider.getNotifications(context));
    alarmScheduler = new AlarmScheduler(context);
    if (listener != null) this.listener = listener;
  }

  public void cancel(ScheduledNotification notification) {
    alarmScheduler.cancel(notification);
  }

  /**
   * AlarmScheduler reuses one alarm per id, so calling this again replaces the existing alarms
   * instead of adding duplicates.
   */
  public void scheduleAll() {
    for (ScheduledNotification notification : scheduled) {
      alarmScheduler.schedule(notification);
    }
    if (listener != null) {
      listener.onScheduled(scheduled);
    }
  }

  public interface ScheduleListener {
    void onScheduled(List<ScheduledNotification> notifications);
  }
}
