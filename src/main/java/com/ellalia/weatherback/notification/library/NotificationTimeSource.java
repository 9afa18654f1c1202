/*
 * Gives the wall-clock time in milliseconds at which a scheduled notification's alarm fires.
 */
package com.ellalia.weatherback.notification.library;

public interface NotificationTimeSource {
  long getTimeMillis();
}
