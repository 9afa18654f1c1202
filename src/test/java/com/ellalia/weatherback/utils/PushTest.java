/*
 * Robolectric test that sends push broadcasts to the app's manifest receiver, follows the service
 * start the receiver makes to PushService, runs that service's onHandleIntent by hand and counts
 * the notifications posted. A Big Sale push is expected to be shown before createIconFlagFile has
 * run and skipped after it, while a push with another title is still shown.
 */
package com.ellalia.weatherback.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ellalia.weatherback.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a push to the manifest's receiver and runs the service that it hands the push to. */
    private void push(String title, String message) {
        // The c2dm RECEIVE action with title and msg extras, the form the receiver is expected to
        // read.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title).putExtra("msg", message));
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), handedOn.getComponent().getClassName());
        // Robolectric records started services without running them, so the handed-on intent is
        // passed to onHandleIntent directly.
        Robolectric.buildService(PushService.class, handedOn).create().get().onHandleIntent(handedOn);
    }

    @Test
    public void aSalePushIsShownOnlyToUsersWithoutProAndOtherPushesToAll() {
        push("Big Sale", "25% off today");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        AppUtils.createIconFlagFile(app, created -> { });
        push("Big Sale", "25% off today");
        // The count stays at 1, so the second sale push added no notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        push("News", "New effects are here");
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }
}
