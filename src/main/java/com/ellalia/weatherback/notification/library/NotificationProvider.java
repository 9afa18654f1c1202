/*
 * Supplies the notifications, each with its id and trigger time, that NotificationScheduler copies
 * once and schedules.
 */
package com.ellalia.weatherback.notification.library;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public interface NotificationProvider {
  List<ScheduledNotification> getNotifications(@NonNull Context context);
}
