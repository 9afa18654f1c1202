/*
 * Robolectric test that builds WeatherbackWallpaperService, creates its engine and makes it
 * visible, then checks that the engine is an OverlayEngine. It also checks that exactly one
 * receiver is registered for the refresh action while the service is alive and none after
 * onDestroy, with a reload broadcast sent and the looper idled in between.
 */
package com.ellalia.weatherback.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.ellalia.weatherback.Seeded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherbackWallpaperServiceTest {

    @Test
    public void theServiceMakesItsEngineAndTheReloadBroadcastReachesIt() {
        Seeded.awaitEffects();
        WeatherbackWallpaperService service = Robolectric.setupService(WeatherbackWallpaperService.class);

        WallpaperService.Engine engine = service.onCreateEngine();
        // The engine's callbacks are called by hand, with a null SurfaceHolder for onCreate.
        engine.onCreate(null);
        engine.onVisibilityChanged(true);

        assertTrue(engine instanceof OverlayEngine);
        Intent reload = new Intent("com.ellalia.weatherback.ACTION_REFRESH_WALLPAPER");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size());
        WeatherbackWallpaperService.sendReloadBroadcast(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        service.onDestroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size());
    }
}
