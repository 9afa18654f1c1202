/*
 * Builds the single earn-points notification, which opens the home screen with an extra attached.
 * It is paired with the three-day deadline and id 555 for the scheduler. The notification channel
 * is created on every call, before the list is returned. The channel therefore exists whenever the
 * built notification is posted on Android 8 and later.
 */
package com.ellalia.weatherback.earnpoints

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ellalia.weatherback.R
import com.ellalia.weatherback.home.HomeController
import com.ellalia.weatherback.notification.library.NotificationProvider
import com.ellalia.weatherback.notification.library.ScheduledNotification

class EarnPointsNotificationProvider : NotificationProvider {

  override fun getNotifications(context: Context): List<ScheduledNotification?> {
    val resultIntent = Intent(context, HomeController::class.java)
    // The extra's key and value are the same string.
    resultIntent.putExtra("intent_extra_show_points_screen",
        "intent_extra_show_points_screen")

    val resultPendingIntent: PendingIntent
    // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added there.
    // FLAG_ONE_SHOT lets the intent be sent only once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      resultPendingIntent =
        PendingIntent.getActivity(
            context, 1005,
            resultIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
    } else {
      resultPendingIntent =
        PendingIntent.getActivity(
            context, 1005,
            resultIntent,
            PendingIntent.FLAG_ONE_SHOT)
    }

    val builder =
      NotificationCompat.Builder(context, "com.aceou.weatherback.earn_points_notification")
          .setContentTitle(context.getString(R.string.earn_points_notif_title))
          .setContentText(context.getString(R.string.earn_points_notif_text))
          .setSmallIcon(R.mipmap.ic_launcher)
          .setAutoCancel(true)
          .setContentIntent(resultPendingIntent)

    createNotificationChannel(context)

    return listOf(
        ScheduledNotification(
            builder.build(),
            EarnPointsDeadline(),
            555))
  }

  fun createNotificationChannel(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val name: CharSequence = "Weatherback Earn Channel"
      val description = "Weatherback Earn Channel"
      // Low importance shows the notification without sound. Re-creating an existing channel keeps
      // its importance and only updates its name and description.
      val importance = NotificationManager.IMPORTANCE_LOW
      val channel = NotificationChannel("com.aceou.weatherback.earn_points_notification", name,
          importance)
      channel.description = description
      val notificationManager = context.getSystemService(NotificationManager::class.java)
      notificationManager?.createNotificationChannel(channel)
    }
  }
}
