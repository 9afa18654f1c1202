package com.ellalia.weatherback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ellalia.weatherback.home.HomeController;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (the launcher activity) and writes a PNG of the screen it shows.
 * mvn -q test -Dtest=AppLauncher [-Donboarded=true] [-Dcategory=SUN | -Dscreen=settings|help|unlock] [-Dscreenshot=target/shots/home.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Screens that read the effects need the seeding finished before any activity starts.
        Seeded.awaitEffects();
        // The user allows what the app asks for on its first screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Boolean.getBoolean reads the system property, so leaving it out means a first run that
        // shows onboarding.
        if (Boolean.getBoolean("onboarded")) {
            WeatherPrefs.setInitialComplete(true);
        }
        ActivityController<HomeController> home = Robolectric.buildActivity(HomeController.class).setup().visible();
        // Idling one second of looper time runs the messages that were posted with a delay during
        // startup.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The first run opens onboarding; the permission prompt it may also start has no component.
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without a component are skipped, such as the permission request. Only an
        // activity of this app can be built.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity shown = home.get();
        // When home started another screen, that screen is built and drawn instead of home.
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // -Dscreen=settings|help|unlock: the home screen's settings icon or unlock button is tapped, and
        // in settings the help menu item.
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // "unlock" taps the unlock button. Every other value, "help" included, taps the
            // settings icon.
            shown.findViewById(screen.equals("unlock") ? R.id.fab_unlock : R.id.v_wl_settings_clickable).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // This throws when the tap started no activity.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            if (screen.equals("help")) {
                // On the settings screen, help is reached by posting ResetSettingsEvent on the
                // bus.
                com.ellalia.weatherback.util.EventBusHelper.postMessage(new com.ellalia.weatherback.settings.ui.events.ResetSettingsEvent());
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
        }
        String category = System.getProperty("category");
        if (category != null) {
            // The category is posted on the bus in the same way the home screen's own choice would
            // be.
            com.ellalia.weatherback.util.EventBusHelper.post(new com.ellalia.weatherback.home.ui.events.ValueHolder(category));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // Glide loads the images on its own threads and hands them to the main looper: idle it until that
        // stays quiet for half a second, five seconds at most.
        for (int quiet = 0, i = 0; quiet < 5 && i < 50; i++) {
            Thread.sleep(100);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = shown.getWindow().getDecorView();
        // The size comes from @Config at xhdpi (2 px per dp), so 411dp gives a width of 822 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        // The parent directories are created so a new path such as target/shots/home.png can be
        // written.
        out.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(out)) {
            // PNG is lossless, and compress ignores the quality value for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("Screen " + shown.getClass().getSimpleName() + " written to " + out);
    }
}
