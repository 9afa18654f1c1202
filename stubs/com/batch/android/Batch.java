// Stand-in for the Batch push SDK (com.batch.android:batch-sdk, not served here), a push service that
// isn't rebuilt: a push is the intent that the push receiver hands on, with its "title" and "msg"
// extras; one with a message is shown as a notification that opens the app.
package com.batch.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public final class Batch {

    private Batch() {
    }

    public static final class Push {

        private static final String CHANNEL = "batch_push";
        private static int nextId = 1;

        private Push() {
        }

        public static boolean shouldDisplayPush(Context context, Intent intent) {
            return intent != null && intent.getStringExtra("msg") != null;
        }

        public static void displayNotification(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            String title = intent.getStringExtra("title");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(intent.getStringExtra("msg"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
            manager.notify(nextId++, builder.build());
        }
    }
}
