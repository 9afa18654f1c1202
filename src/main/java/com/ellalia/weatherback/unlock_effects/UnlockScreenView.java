/*
 * Panel interface the presenter uses to switch between the earn-points and Google join views, show
 * effect lists and messages, bind the pro sale click and reach the earn-method UI.
 */
package com.ellalia.weatherback.unlock_effects;

import android.view.View;

import java.util.List;

public interface UnlockScreenView  {
    EarnMethodUi getEarnMethodUi();

    void showViewState(UnlockEffectsView.ViewState viewState);

    void setEffectClickListener(View.OnClickListener listener);

    void showMessage(String message);

    void showEffects(String model, List<WbEffectViewModel> effectsForModel);

    void showEarnPoints(EarnPointsView earnPoints);

    void showJoinWithGoogle(JoinWithGoogleView instance);
}
