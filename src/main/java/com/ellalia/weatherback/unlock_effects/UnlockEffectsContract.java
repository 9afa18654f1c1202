/*
 * Defines what the unlock-effects screen offers its presenter: points and loading display, the
 * Google sign-in launch, share and invite dialogs, effect purchase and unlock feedback, and access
 * to the earn-points panel, context, activity and string resources.
 */
package com.ellalia.weatherback.unlock_effects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ellalia.weatherback.base.MessageView;

public interface UnlockEffectsContract extends MessageView {
    UnlockScreenView getEarnPointsUi();

    void showPoints(String points);

    void hideLoading();

    void startGoogleSignIn(Intent signInIntent);

    void showLoading();

    void showInviteDialog();

    void shareWithFacebook();

    void shareWithTwitter();

    void shareWithGoogle();

    void showShareDialog(ShareDialogView shareUi);

    void hideShareDialog();

    void showUnlockView(UnlockEffectsView unlockEffectsView);

    void showEffectPurchaseDialog(WbEffectViewModel wbEffectViewModel);

    void showEffectUnlocked();

    Context getContext();

    Activity getActivity();

    /**
     * The argument is a string resource id, such as R.string.login_failed.
     */
    String getString(int loginSuccessful);
}
