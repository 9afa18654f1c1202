/*
 * Robolectric tests for the unlock screen UnlockEffectsController: redeeming a locked effect with
 * points, Google sign-in with its point bonus, and the tap, survey and share ways to earn points.
 * Points, tap count and tap unlock date live in the app's SharedPreferences under total_points,
 * taps_count and taps_unlock_date, and the tests seed and read them there directly. Most tests
 * sign in with a Firebase credential and seed points before open builds the activity, so the
 * screen starts from that state. The Google tests instead go through the login button and an
 * account built from a parcel.
 */
package com.ellalia.weatherback.unlock_effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.Seeded;
import com.ellalia.weatherback.data.remote.RemoteStateTracker;
import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.util.PrefsUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnlockEffectsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences the screen writes points into, so the assertions read the screen's
     * results from here.
     */
    private final SharedPreferences prefs = PrefsUtils.getPreferences(app);
    private UnlockEffectsController screen;

    @Before
    public void setUp() {
        Seeded.awaitEffects();
        // Starts each test with no Firebase user signed in.
        FirebaseAuth.getInstance().signOut();
    }

    private void open() {
        // setup() runs create, start and resume; idling afterwards runs the work that those steps
        // queued.
        screen = Robolectric.buildActivity(UnlockEffectsController.class).setup().get();
        idle();
    }

    private void signedInWith(String userId, long points) {
        // The user id is passed as the credential token; the returned task is not awaited before
        // the points are written and the screen opens.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(userId, null));
        prefs.edit().putLong("total_points", points).apply();
        open();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(String effectId) {
        // Posts a selection the way the effect list would, wrapping the repository's effect for
        // that id in a view model.
        EventBusHelper.postEvent(new UnlockEffectsView.EffectSelectedEvent(
                WbEffectViewModel.fromDomain(EffectsRepositoryImpl.getInstance().getEffect(effectId))));
        idle();
    }

    private RedeedmEffectView redeemDialog() {
        // Returns the first RedeedmEffectView among the screen's fragments, or null when none is
        // showing.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RedeedmEffectView) return (RedeedmEffectView) fragment;
        }
        return null;
    }

    @Test
    public void redeemingWithEnoughPointsUnlocksTheEffectAndItsTwin() {
        signedInWith("redeem-user", 30);
        // With 30 points, selecting rain2 is expected to open the redeem dialog, and the yes
        // button confirms it.
        select("rain2");

        DialogFragment dialog = redeemDialog();
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.tv_redeedm_yes).performClick();
        idle();

        // 30 - 13 = 17 points are expected to remain after rain2 is bought.
        assertEquals(30 - 13, prefs.getLong("total_points", -1));
        assertFalse(EffectsRepositoryImpl.getInstance().isEffectLocked("rain2"));
        // lRain2 is unlocked along with rain2, while fog1, which was not bought, stays locked.
        assertFalse(EffectsRepositoryImpl.getInstance().isEffectLocked("lRain2"));
        assertTrue(EffectsRepositoryImpl.getInstance().isEffectLocked("fog1"));
        assertTrue(EffectsRepositoryImpl.getInstance().getUnlockedEffectNames().contains("rain2"));
    }

    @Test
    public void tooFewPointsOrAnUnlockedEffectRedeemNothing() {
        signedInWith("poor-user", 5);
        // 5 points are too few for rain3, so no dialog opens, a not_enough_credit toast shows and
        // the effect stays locked.
        select("rain3");

        assertEquals(null, redeemDialog());
        assertEquals(app.getString(R.string.not_enough_credit), ShadowToast.getTextOfLatestToast());
        assertTrue(EffectsRepositoryImpl.getInstance().isEffectLocked("rain3"));

        // rain4 is unlocked beforehand, so even with 50 points selecting it opens no dialog and
        // spends nothing.
        EffectsRepositoryImpl.getInstance().unlockEffect("rain4");
        prefs.edit().putLong("total_points", 50).apply();
        select("rain4");
        assertEquals(null, redeemDialog());
        assertEquals(50, prefs.getLong("total_points", -1));
    }

    /** Signs in with Google from the screen, the sign-in screen handing back an account with this token. */
    private void signInWithGoogle(String token) throws Exception {
        open();
        // The login button is expected to start the sign-in activity for a result; that intent is
        // read back so it can be answered.
        screen.findViewById(R.id.cl_unlock_google_login_button).performClick();
        idle();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;

        // The account that Google's sign-in screen hands back, as it arrives across processes: a
        // parcel that the library's own writer fills and its public CREATOR reads.
        Parcel parcel = Parcel.obtain();
        // Fields are written by id between beginObjectHeader and finishObjectHeader, which fills
        // in the object's length at the header position.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        // The token goes in here, and the sign-in tests expect the same string to come back as the
        // Firebase user id.
        SafeParcelWriter.writeString(parcel, 3, token, false);
        SafeParcelWriter.writeString(parcel, 9, "x", false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds the parcel so that CREATOR reads from the header just written.
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        // The account goes back under the googleSignInAccount extra as the result of the request
        // the screen started.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        idle();
    }

    @Test
    public void signingInGivesTheFirstLoginBonusAndShowsTheEarnMethods() throws Exception {
        signInWithGoogle("new-user");

        assertEquals("new-user", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // A first login with no stored record is expected to give 3 points, both in prefs and in
        // the remote store read back through RemoteStateTracker.
        assertEquals(3, prefs.getLong("total_points", -1));
        // A one-element array lets the lambda hand out the fetched value.
        long[] remote = {-1};
        new RemoteStateTracker("new-user").fetchTotalPoints(points -> remote[0] = (Long) points);
        idle();
        assertEquals(3, remote[0]);
        assertNotNull(screen.getEarnPointsUi().getEarnMethodUi());
    }

    @Test
    public void signingInAgainRestoresTheTapCountAndItsUnlockDate() throws Exception {
        long unlockDate = System.currentTimeMillis() - 60_000L;
        // Seeds a returning user's record before sign-in: 9 points, 3 taps and an unlock date
        // 60_000 ms (one minute) in the past.
        FirebaseDatabase.getInstance().getReference().child("users/returning-user").setValue(Map.of(
                "first_login", true, "points", 9, "taps", 3, "taps_unlock_date", unlockDate));

        signInWithGoogle("returning-user");

        // Sign-in is expected to copy points, tap count and unlock date from the record into
        // prefs.
        assertEquals(9, prefs.getLong("total_points", -1));
        assertEquals(3, prefs.getLong("taps_count", -1));
        assertEquals(unlockDate, prefs.getLong("taps_unlock_date", -1));
        EarnPointsView earn = (EarnPointsView) screen.getEarnPointsUi().getEarnMethodUi();
        TextView tapSummary = earn.getView().findViewById(R.id.earn_method_tap).findViewById(R.id.tv_earn_method_summary);
        // With those 3 taps restored, the tap summary is expected to be earn_with_tap_summary with
        // 6 filled in.
        assertEquals(String.format(app.getString(R.string.earn_with_tap_summary), "6"), tapSummary.getText().toString());
    }

    @Test
    public void theDailyTapAddsTwoPointsAndStartsItsCountdown() {
        signedInWith("tap-user", 0);
        EarnPointsView earn = (EarnPointsView) screen.getEarnPointsUi().getEarnMethodUi();

        View tapRow = earn.getView().findViewById(R.id.earn_method_tap).findViewById(R.id.cl_earn_method_root);

        // The first tap takes the points from 0 to 2, sets the tap count to 1 and sets an unlock
        // date in the future.
        tap(tapRow);
        assertEquals(2, prefs.getLong("total_points", -1));
        assertEquals(1, prefs.getLong("taps_count", -1));
        assertTrue(prefs.getLong("taps_unlock_date", 0) > System.currentTimeMillis());

        // A second tap before that date leaves the points at 2 and the count at 1.
        tap(tapRow);
        assertEquals(2, prefs.getLong("total_points", -1));
        assertEquals(1, prefs.getLong("taps_count", -1));
    }

    /** A finger's touch, which reaches the click listener only while the view is clickable. */
    private static void tap(View view) {
        // A down at time 0 and an up at time 10, both at point (1, 1), form a full press;
        // performClick would call the listener whatever the clickable state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void theSurveyThatIsNotAvailableEarnsNothing() {
        signedInWith("survey-user", 0);
        EarnPointsView earn = (EarnPointsView) screen.getEarnPointsUi().getEarnMethodUi();

        // The unavailable survey is expected to show an error toast, leave no LoadingOverlay
        // fragment and add no points.
        earn.getView().findViewById(R.id.earn_method_survey).findViewById(R.id.cl_earn_method_root).performClick();
        idle();

        assertEquals(app.getString(R.string.survey_error_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("LoadingOverlay"));
        assertEquals(0, prefs.getLong("total_points", -1));
    }

    @Test
    public void aTweetEarnsSixPointsOnceAndAFailedShareEarnsNothing() {
        signedInWith("share-user", 0);
        EarnPointsView earn = (EarnPointsView) screen.getEarnPointsUi().getEarnMethodUi();
        earn.getView().findViewById(R.id.earn_method_share).findViewById(R.id.cl_earn_method_root).performClick();
        idle();
        // The share dialog is looked up by its tag exactly as written, ShareDialogVIew.
        ShareDialogView share = (ShareDialogView) screen.getSupportFragmentManager().findFragmentByTag("ShareDialogVIew");
        share.getDialog().findViewById(R.id.iv_share_twitter).performClick();
        idle();
        // The Twitter button is expected to start an activity for a result, and that one intent is
        // answered twice below.
        Intent tweet = shadowOf(screen).getNextStartedActivityForResult().intent;

        // A cancelled result is expected to give no points and a tweet_canceled toast; the default
        // of 0 lets the check pass even when the key was never written.
        shadowOf(screen).receiveResult(tweet, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, prefs.getLong("total_points", 0));
        assertEquals(app.getString(R.string.tweet_canceled), ShadowToast.getTextOfLatestToast());

        // Answering the same request with OK then gives 6 points and records share_twitter in
        // shared_methods_completed.
        shadowOf(screen).receiveResult(tweet, Activity.RESULT_OK, null);
        idle();
        assertEquals(6, prefs.getLong("total_points", -1));
        assertTrue(prefs.getStringSet("shared_methods_completed", null).contains("share_twitter"));
    }
}
