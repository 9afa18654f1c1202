/*
 * Checks that PointsSyncInteractor keeps the point total and the unlocked effects in step between
 * the preferences-backed LocalStateTracker and a per-user RemoteStateTracker on the Firebase
 * database. Each test builds the interactor for its own user id and reads its results through
 * callbacks. After each call the test idles the main looper, so the posted callbacks have run
 * before anything is asserted.
 */
package com.ellalia.weatherback.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.util.PrefsUtils;
import com.google.firebase.database.FirebaseDatabase;


import com.ellalia.weatherback.Seeded;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PointsSyncInteractorTest {

    private LocalStateTracker local;
    private PointsSyncInteractor interactor;

    @Before
    public void setUp() {
        // The application seeds the effects on a background thread, so this waits until the shared
        // repository holds them before any test changes lock state.
        Seeded.awaitEffects();
        SharedPreferences prefs = PrefsUtils.getPreferences(RuntimeEnvironment.getApplication());
        // The tracker writes to the same preferences and effects repository singleton that the app
        // uses, so the asserts can read results back from those.
        local = new LocalStateTracker(prefs, prefs.edit(), EffectsRepositoryImpl.getInstance());
    }

    @Test
    public void syncCopiesTheRemotePointsAndUnlocksIntoTheApp() {
        // The remote user record, with 25 points and one unlocked effect id, is written before the
        // interactor exists, so the sync has something to copy.
        FirebaseDatabase.getInstance().getReference().child("users/sync-user")
                .setValue(Map.of("points", 25, "unlocked_effects_ids", List.of("stars3")));
        interactor = new PointsSyncInteractor(local, new RemoteStateTracker("sync-user"));
        // A one-element array lets the lambda store its result; -1 means the callback never ran.
        long[] done = {-1};

        interactor.syncUserState(value -> done[0] = ((Number) value).longValue());
        shadowOf(Looper.getMainLooper()).idle();

        long[] localTotal = {-1};
        local.getTotalPoints(points -> localTotal[0] = (Long) points);
        // The sync callback is expected to report 0, while the local total takes the remote 25 and
        // stars3 becomes unlocked in the repository.
        assertEquals(0, done[0]);
        assertEquals(25L, localTotal[0]);
        assertFalse(EffectsRepositoryImpl.getInstance().isEffectLocked("stars3"));
    }

    @Test
    public void addedPointsAreStoredLocallyAndInTheDatabase() {
        interactor = new PointsSyncInteractor(local, new RemoteStateTracker("points-user"));
        // The three slots hold the total after adding, after subtracting, and as a fresh remote
        // tracker reads it back.
        long[] totals = {-1, -1, -1};

        interactor.addPoints(20L, true, total -> totals[0] = (Long) total);
        shadowOf(Looper.getMainLooper()).idle();
        interactor.subtractPoints(5L, total -> totals[1] = (Long) total);
        shadowOf(Looper.getMainLooper()).idle();
        // A new tracker for the same user reads the database itself, so 15 here shows the
        // subtraction reached the remote side: 0 + 20 = 20, then 20 - 5 = 15.
        new RemoteStateTracker("points-user").fetchTotalPoints(total -> totals[2] = (Long) total);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20L, totals[0]);
        assertEquals(15L, totals[1]);
        assertEquals(15L, totals[2]);
    }
}
