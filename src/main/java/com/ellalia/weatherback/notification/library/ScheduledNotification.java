package com.ellalia.weatherback.notification.library;

import android.app.Notification;

/**
 * Pairs a notification with its id and a source for its trigger time.
 */
public class ScheduledNotification {
  private final Notification notification;
  private final NotificationTimeSource timeSource;
  private final int id;

  /**
   * The core concept of this notification scheduler. A notification, and a time to fire it.
   *
   * @param notification The notification to fire.
   * @param timeSource When to fire the notification.
   */
  public ScheduledNotification(
      Notification notification, NotificationTimeSource timeSource, int id) {
    this.notification = notification;
    this.timeSource = timeSource;
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public Notification getNotification() {
    return notification;
  }

  /**
   * Asked each time, so the time can differ between calls.
   */
  public long getTriggerTime() {
    return timeSource.getTimeMillis();
  }
}
