/*
 * Supplies two scheduled sale notifications on their own low-importance channel, each opening
 * HomeController with the configured extra. getNotifications creates the channel first, then
 * returns the day-one notification timed by SaleDay1Trigger with the expiry listener, followed by
 * the day-two one timed by SaleDay2Trigger. The two share title and icon and differ in subtitle,
 * PendingIntent request code and the number passed to ScheduledNotification.
 */
package com.ellalia.weatherback.notification.sales;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.HomeController;
import com.ellalia.weatherback.notification.library.NotificationProvider;
import com.ellalia.weatherback.notification.library.ScheduledNotification;

import java.util.ArrayList;
import java.util.List;

public class SalesNotificationProvider implements NotificationProvider {

    /**
     * Passed only to SaleDay1Trigger, which calls it when its slot has passed.
     */
    private final SaleDay1Trigger.SaleExpiredListener listener;
    /**
     * Key and value added to both launch intents.
     */
    private final String extraKey;
    private final String extraValue;

    public SalesNotificationProvider(String extraKey, String extraValue, SaleDay1Trigger.SaleExpiredListener listener) {
        this.listener = listener;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

    @Override
    public List<ScheduledNotification> getNotifications(Context context) {
        List<ScheduledNotification> list = new ArrayList<>();

        // The channel must exist on Android 8 and later before a notification built for it can be
        // shown, so it is created on every call before building.
        createChannel(context);

        // Order is day one then day two; the returned list is new on each call.
        list.add(buildDay1Notification(context));
        list.add(buildDay2Notification(context));

        return list;
    }

    private ScheduledNotification buildDay1Notification(Context context) {
        Intent intent = new Intent(context, HomeController.class);
        intent.putExtra(extraKey, extraValue);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 1001, distinct from day two's 1002, keeps the two PendingIntents
            // separate, since extras alone do not make PendingIntents differ; FLAG_UPDATE_CURRENT
            // refreshes the extras of an existing one and FLAG_ONE_SHOT allows it to be sent once.
            pendingIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weatherback.main.sales");
        builder.setContentTitle(context.getString(R.string.sale_25_title));
        builder.setContentText(context.getString(R.string.sale_25_subtitle));
        builder.setContentIntent(pendingIntent);
        // Tapping the notification dismisses it.
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.sale_25);

        // The day-one trigger gets the expiry listener; the third argument is 1 here and 2 for day
        // two.
        return new ScheduledNotification(builder.build(), new SaleDay1Trigger(listener), 1);
    }

    private ScheduledNotification buildDay2Notification(Context context) {
        Intent intent = new Intent(context, HomeController.class);
        intent.putExtra(extraKey, extraValue);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 1002, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 1002, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weatherback.main.sales");
        builder.setContentTitle(context.getString(R.string.sale_25_title));
        // Only the subtitle string differs from day one.
        builder.setContentText(context.getString(R.string.sale_25_day_2_subtitle));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.sale_25);

        // SaleDay2Trigger takes no listener, so day two never reports expiry.
        return new ScheduledNotification(builder.build(), new SaleDay2Trigger(), 2);
    }

    private void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Weatherback Sales Channel";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("weatherback.main.sales", description, importance);
            channel.setDescription(description);
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }
}
