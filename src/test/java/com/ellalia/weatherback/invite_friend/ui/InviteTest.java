/*
 * A single end-to-end test of the invite flow. It signs in with a Google credential as "sender-1",
 * presses the invite action and returns the invitation id "inv-1" as the chooser's result. It then
 * signs out, resets first-run state and opens the home screen twice with a dynamic-link intent
 * carrying that invitation id. After each open it reads the sender's remote point total, checking
 * that the credit is given once and not repeated.
 */
package com.ellalia.weatherback.invite_friend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.Seeded;
import com.ellalia.weatherback.data.remote.RemoteStateTracker;
import com.ellalia.weatherback.home.HomeController;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.util.PrefsUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Seeded.awaitEffects();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Runs every task queued on the main looper; called after each step that posts work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSentInviteRecordsTheSenderAndTheInvitedFirstRunCreditsThem() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("sender-1", null));
        InviteController invite = Robolectric.buildActivity(InviteController.class).setup().get();
        idle();
        invite.findViewById(R.id.tv_invite_action_invite).performClick();
        idle();
        Intent chooser = shadowOf(invite).getNextStartedActivityForResult().intent;
        // The invitation ids come back in the result extras, as a chooser would return them.
        shadowOf(invite).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS", new String[]{"inv-1"}));
        idle();

        FirebaseAuth.getInstance().signOut();
        // Clearing initial-complete makes the next home open run as a first start.
        WeatherPrefs.setInitialComplete(false);
        // The invitation id travels in the extensions bundle of a serialized DynamicLinkData,
        // placed on the home intent under the dynamic-link extra.
        Bundle extensions = new Bundle();
        extensions.putString("com.google.firebase.appinvite.fdl.extension.InvitationId", "inv-1");
        Intent link = new Intent(app, HomeController.class);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null,
                "http://app.example/promo/", 0, 0L, extensions, null), link,
                "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Robolectric.buildActivity(HomeController.class, link).setup();
        idle();

        // A one-element array lets the callback store the total; -1 would show that no callback
        // ran.
        long[] senderPoints = {-1};
        new RemoteStateTracker("sender-1").fetchTotalPoints(points -> senderPoints[0] = (Long) points);
        idle();
        // The first-run open credits the sender with 20 points and sets the waitFromInvite flag.
        assertEquals(20, senderPoints[0]);
        assertTrue(PrefsUtils.getPreferences(app).getBoolean("waitFromInvite", false));

        // A second open with the same link must leave the sender's total at 20.
        Robolectric.buildActivity(HomeController.class, link).setup();
        idle();
        new RemoteStateTracker("sender-1").fetchTotalPoints(points -> senderPoints[0] = (Long) points);
        idle();
        assertEquals(20, senderPoints[0]);
    }
}
