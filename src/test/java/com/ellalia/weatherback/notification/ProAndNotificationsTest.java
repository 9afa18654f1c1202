/*
 * Robolectric tests of scheduled notifications, the sale dialog's purchase path and first-run
 * remote defaults. Notifications are reached through the AlarmManager shadow. alarmFor finds the
 * alarm whose saved intent targets NotificationEventReceiver with a given NOTIF_ID extra. fire
 * triggers that alarm, idles the looper and returns the Notification carried in the intent. Tests
 * build HomeController or UnlockEffectsController so that alarms are scheduled, then check the
 * NotificationManager shadow, SharedPreferences and started activities.
 */
package com.ellalia.weatherback.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.Seeded;
import com.ellalia.weatherback.billing.BillingMessages;
import com.ellalia.weatherback.home.HomeController;
import com.ellalia.weatherback.notification.library.NotificationEventReceiver;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.unlock_effects.UnlockEffectsController;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.PrefsUtils;
import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProAndNotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's own preferences, read directly to check stored keys and counters.
     */
    private final SharedPreferences prefs = PrefsUtils.getPreferences(app);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        Seeded.awaitEffects();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherPrefs.setInitialComplete(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm set for this notification id, or null when none is set. */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(int id) {
        // Scans every scheduled alarm and returns the first match.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (NotificationEventReceiver.class.getName().equals(fired.getComponent().getClassName())
                    && fired.getIntExtra("NOTIF_ID", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the alarm as AlarmManager would; the broadcast reaches the manifest's receiver. */
    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        idle();
        // Reads the Notification from the alarm's saved intent rather than from
        // NotificationManager, so it returns it even when the receiver posts nothing.
        return shadowOf(alarm.operation).getSavedIntent().getParcelableExtra("Notification");
    }

    /**
     * Builds and sets up home with the given intent, then idles so work posted during start-up
     * runs.
     */
    private HomeController home(Intent intent) {
        HomeController home = Robolectric.buildActivity(HomeController.class, intent).setup().get();
        idle();
        return home;
    }

    @Test
    public void homeSchedulesTwoSaleNotificationsThatAProUserDoesNotGet() {
        home(null);
        assertNotNull(alarmFor(2));
        assertTrue(AppUtils.areAlarmsEnabled(app));

        // Sale alarms 1 and 2 are both scheduled by home; the first one posts its notification.
        fire(alarmFor(1));
        assertNotNull(shadowOf(notifications).getNotification(1));

        // The icon flag file created before alarm 2 fires is what the test expects to suppress the
        // second sale notification; the callback result is ignored.
        AppUtils.createIconFlagFile(app, created -> { });
        fire(alarmFor(2));
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void tappingTheSaleOpensTheSalesDialogWhosePurchaseStaysUnpaid() {
        home(null);
        Notification sale = fire(alarmFor(1));
        // Reopens home with the sale notification's content intent, which is expected to show the
        // sales dialog.
        HomeController home = home(shadowOf(sale.contentIntent).getSavedIntent());

        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SalesDialogFragment");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.btn_sales_dialog_unlock).performClick();
        idle();

        // The unlock button's purchase attempt ends with the BILLING_UNAVAILABLE message, and pro
        // stays locked.
        assertEquals(BillingMessages.getMessageFor(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE),
                ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isProUnlocked(app));
    }

    @Test
    public void theEarnPointsReminderRepeatsUpToTheRemoteMaximumAndOpensTheUnlockScreen() {
        Robolectric.buildActivity(UnlockEffectsController.class).setup();
        idle();
        // Each of three fires raises the shown count by one, to 1, 2 and 3; after the third, no
        // alarm for id 555 remains.
        for (int shown = 1; shown <= 3; shown++) {
            fire(alarmFor(555));
            assertEquals(shown, prefs.getInt("current_notf_count_key", 0));
        }
        assertNull(alarmFor(555));

        Notification notification = shadowOf(notifications).getNotification(555);
        // The last reminder's content intent opens home, which then starts the unlock screen.
        home(shadowOf(notification.contentIntent).getSavedIntent());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockEffectsController.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theFirstRunStoresTheRemoteSettingsDefaults() {
        // Resetting initial-complete makes this home open run as a first start, which stores the
        // remote defaults.
        WeatherPrefs.setInitialComplete(false);
        home(null);

        assertTrue(prefs.getBoolean("pref_sales_notif", false));
        assertEquals(2, prefs.getLong("max_count_earn_points_notification", 0));
        assertEquals(5, prefs.getLong("survey_points", 0));
        assertEquals(3, prefs.getLong("daily_ads_count", 0));
    }
}
