/*
 * Returns a notification time three days from now at 23:59, keeping the current seconds and
 * milliseconds, in the default time zone.
 */
package com.ellalia.weatherback.earnpoints

import com.ellalia.weatherback.notification.library.NotificationTimeSource
import java.util.Calendar

class EarnPointsDeadline : NotificationTimeSource {
  override fun getTimeMillis(): Long {
      val calendar = Calendar.getInstance()
      calendar.add(Calendar.DAY_OF_YEAR, 3)
      calendar[Calendar.HOUR_OF_DAY] = 23
      calendar[Calendar.MINUTE] = 59
      return calendar.timeInMillis
    }
}
