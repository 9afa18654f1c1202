/*
 * Decides when the earn-points notification is scheduled, using a counter and flags in
 * SharedPreferences. scheduleFirstNotification schedules it once and then sets a flag.
 * showEarnPointsNotification reschedules it while the stored display count stays within the
 * maximum.
 */
package com.ellalia.weatherback.earnpoints

import android.content.Context
import android.content.SharedPreferences
import com.ellalia.weatherback.notification.library.NotificationScheduler
import timber.log.Timber

class EarnPointsInteractor(
  private val context: Context,
  private val sharedPreferences: SharedPreferences
) {

  fun incrementNotificationCount() {
    // No other code here writes this count, so the limit in showEarnPointsNotification only
    // advances when this method is called.
    val currentNFCount = sharedPreferences.getInt("current_notf_count_key", 0) + 1
    sharedPreferences
        .edit()
        .putInt("current_notf_count_key", currentNFCount)
        .apply()
  }

  fun showEarnPointsNotification(context: Context) {
    val currentNFCount = sharedPreferences.getInt("current_notf_count_key", 0)
    val maxDisplays = sharedPreferences.getLong("max_count_earn_points_notification", 2)

    // Returns only once the count exceeds the maximum. With the default of 2, counts 0, 1 and 2
    // still reschedule and 3 returns.
    if (currentNFCount > maxDisplays) {
      return
    }

    val provider = EarnPointsNotificationProvider()
    val notifications = provider.getNotifications(context)

    val scheduler = NotificationScheduler(context, provider, null)
    val notification = notifications[0]

    // Cancels the first notification in the provider's list, then schedules the provider's
    // notifications again.
    scheduler.cancel(notification)
    scheduler.scheduleAll()
  }

  fun scheduleFirstNotification() {
    val firstScheduleComplete =
      sharedPreferences.getBoolean("first_schedule_complete", false)
    Timber.tag("EPNInteractor").d("First notification has been scheduled = %s", firstScheduleComplete)

    if (!firstScheduleComplete) {
      val scheduler = NotificationScheduler(context, EarnPointsNotificationProvider(), null)
      scheduler.scheduleAll()

      sharedPreferences
          .edit()
          .putBoolean("first_schedule_complete", true)
          .apply()
    }
  }
}
