/*
 * Robolectric tests that drive the settings screen SettingsController by posting events through
 * EventBusHelper. They then check WeatherPrefs, the fragments shown, the services started and the
 * location held by LocationRepository. setUp fixes the provider, Celsius, cellular off and
 * notifications off before building the activity, so every test starts from known prefs and the
 * screen reads them as it is created. Most posts are followed by idling the main looper so that
 * queued fragment transactions run before the checks.
 */
package com.ellalia.weatherback.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.Seeded;
import com.ellalia.weatherback.common.ui.DialogMessageView;
import com.ellalia.weatherback.domain.LocationSource;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.settings.ui.HelpView;
import com.ellalia.weatherback.settings.ui.events.ResetSettingsEvent;
import com.ellalia.weatherback.settings.ui.events.StringPairSettingEvent;
import com.ellalia.weatherback.settings.ui.events.StringSettingEvent;
import com.ellalia.weatherback.util.EventBusHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsController> controller;
    private SettingsController settings;

    @Before
    public void setUp() {
        Seeded.awaitEffects();
        // These prefs are written before buildActivity so the screen draws its summaries from
        // them.
        WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");
        WeatherPrefs.setTempDisplayUnit(app.getString(R.string.celsius));
        WeatherPrefs.setUseCellular(false);
        WeatherPrefs.setWeatherNotificationEnabled(false);
        controller = Robolectric.buildActivity(SettingsController.class).setup();
        settings = controller.get();
        // Lets work that setup() queued on the main looper finish before any test step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * settingId finds a setting row, and tv_setting_item_value is the text view inside it that
     * shows the current value.
     */
    private String summary(int settingId) {
        return ((TextView) settings.findViewById(settingId).findViewById(R.id.tv_setting_item_value)).getText().toString();
    }

    @Test
    public void aChosenProviderAndUnitAreStoredAndShown() {
        // A StringSettingEvent carrying only a key is expected to open the list picker, found by
        // the tag ListSetting once the looper idles.
        EventBusHelper.postEvent(new StringSettingEvent("weather_provider"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("ListSetting"));

        // Each StringPairSettingEvent carries a key and the chosen value; both are posted before
        // one idle, and both are expected to be stored.
        EventBusHelper.postEvent(new StringPairSettingEvent("weather_provider", "World Weather Online"));
        EventBusHelper.postEvent(new StringPairSettingEvent("temperature_units", app.getString(R.string.fahrenheit)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("World Weather Online", WeatherPrefs.getCurrentWeatherProvider());
        assertFalse(WeatherPrefs.isCelsius());
        assertEquals("World Weather Online", summary(R.id.setting_weather_provider));
    }

    @Test
    public void theNotificationSwitchStartsTheNotificationAndLeavingReschedules() {
        // No idle follows, so the pref change and the service start are expected to happen during
        // the post itself.
        EventBusHelper.postEvent(new StringSettingEvent("notifications"));

        assertTrue(WeatherPrefs.isWeatherNotificationEnabled());
        // getNextStartedService removes the oldest recorded start, so the call after pause sees
        // only the start that pause caused.
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals("action_data_service_show_notification", show.getAction());
        // Pausing the activity is expected to start one more service, this time with the
        // reschedule action.
        controller.pause();
        assertEquals("action_data_service_reschedule_service", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void refusingTheCellularWarningKeepsCellularOff() {
        // Asking to turn cellular on is expected to show a DialogMessageView first; the loop keeps
        // the last such fragment it finds.
        EventBusHelper.postEvent(new StringSettingEvent("cellular_data"));
        shadowOf(Looper.getMainLooper()).idle();
        DialogMessageView warning = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogMessageView) warning = (DialogMessageView) fragment;
        }
        assertNotNull(warning);

        // Pressing cancel in the warning must leave cellular off, as setUp left it.
        warning.getView().findViewById(R.id.btn_dialog_message_cancel).performClick();

        assertFalse(WeatherPrefs.isUseCellular());
    }

    @Test
    public void suggestionsOrAFixArrivingAfterTheUserMovedOnChangeNothing() {
        // London is stored first so the final check has a known location to compare against.
        LocationRepository.getInstance().saveLocation(new Place(0, "United Kingdom", "London", "GB", 51.5, -0.1));
        ((SettingsPresenter) settings.getPresenter()).onSuggestionsFetched(Collections.emptyList());

        // The location setting is opened, then auto location is turned off before a location
        // result for Oslo is posted; that result must not replace London.
        EventBusHelper.postEvent(new StringSettingEvent("location"));
        shadowOf(Looper.getMainLooper()).idle();
        WeatherPrefs.setUseAutoLocation(false);
        EventBusHelper.postEvent(new LocationSource.LocationResult(new Place(421, "Norway", "Oslo", "NO", 59.9, 10.7)));

        assertEquals("London", LocationRepository.getInstance().getLocation().getCity());
    }

    @Test
    public void helpListsItsItems() {
        // Posted with postMessage rather than postEvent; a ResetSettingsEvent is expected to bring
        // up a HelpView fragment.
        EventBusHelper.postMessage(new ResetSettingsEvent());
        shadowOf(Looper.getMainLooper()).idle();

        HelpView help = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HelpView) help = (HelpView) fragment;
        }
        assertNotNull(help);
        // The help list is expected to hold exactly 4 items.
        assertEquals(4, ((RecyclerView) help.getView().findViewById(R.id.rv_settings_help)).getAdapter().getItemCount());
    }
}
