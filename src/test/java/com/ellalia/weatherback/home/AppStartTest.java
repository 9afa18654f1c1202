/*
 * Starts HomeController and the application's startup under Robolectric and checks where the app
 * goes. A first run opens onboarding and closes home, and after onboarding the home screen's
 * settings icon opens settings. A database without the newer effects gets them when the app
 * starts. setUp waits for the seeded effects and grants the storage and location permissions that
 * the first screens ask for.
 */
package com.ellalia.weatherback.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.Seeded;
import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.domain.RepositoriesManager;
import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.onboarding.OnboardController;
import com.ellalia.weatherback.settings.SettingsController;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Seeded.awaitEffects();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Drains the started activities and skips intents with no component, such as a permission
     * request. It returns the first screen intent, or null when none was started.
     */
    private Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void theFirstRunOpensOnboardingAndLeavesHome() {
        WeatherPrefs.setInitialComplete(false);

        // setup() runs the activity through create, start and resume, which is enough for it to
        // decide on onboarding.
        HomeController home = Robolectric.buildActivity(HomeController.class).setup().get();

        Intent next = nextScreen();
        assertNotNull(next);
        assertEquals(OnboardController.class.getName(), next.getComponent().getClassName());
        // Home finishes itself, so it does not stay open under onboarding.
        assertTrue(home.isFinishing());
    }

    @Test
    public void anInstallWithoutTheNewerEffectsGetsThemWhenItStarts() {
        File olderFiles = new File(app.getCacheDir(), "older-install");
        // The wrapper returns itself as the application context and a separate files directory, so
        // Realm opens a new database that holds only sun1.
        Context olderInstall = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public File getFilesDir() {
                return olderFiles;
            }
        };
        Realm.init(olderInstall);
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insert(new WbEffect("sun1", "SUN", 0, "sun1", 6)));

        // Configuring the repositories on that database should add the effects it lacks.
        // awaitEffects then waits for SUN to reach two effects, and dust2 must exist.
        RepositoriesManager.configure(olderInstall);

        Seeded.awaitEffects();
        assertNotNull(EffectsRepositoryImpl.getInstance().getEffect("dust2"));
    }

    @Test
    public void afterOnboardingHomeStaysAndItsSettingsIconOpensSettings() {
        WeatherPrefs.setInitialComplete(true);
        HomeController home = Robolectric.buildActivity(HomeController.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View icon = home.findViewById(R.id.iv_wl_settings);
        // The touch goes to the centre of the icon in window coordinates, so the tap is handled by
        // whichever view takes touches there, not by a direct call on the icon.
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        float x = at[0] + icon.getWidth() / 2f;
        float y = at[1] + icon.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        // A down at 0 ms and an up at 10 ms at the same point make a tap, and idling then runs the
        // click that it posts.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Unlike the first run, home stays open and its weather view exists, while settings is
        // started on top of it.
        assertTrue(!home.isFinishing());
        assertNotNull(home.getWeatherView());
        assertEquals(SettingsController.class.getName(), nextScreen().getComponent().getClassName());
    }
}
