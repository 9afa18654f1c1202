/*
 * Binds EarnPointsView's four earn method fields to their views inside a given root view, and
 * clears them again. The constructor looks up each id as a required view of type EarnMethodView;
 * unbind nulls the fields and may run only once.
 */
package com.ellalia.weatherback.unlock_effects;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.unlock_effects.ui.custom.EarnMethodView;

public class EarnPointsView_ViewBinding implements Unbinder {
  private EarnPointsView target;

  public EarnPointsView_ViewBinding(EarnPointsView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type.
    target.earnMethodSurvey = Utils.findRequiredViewAsType(source, R.id.earn_method_survey, "field 'earnMethodSurvey'", EarnMethodView.class);
    target.earnMethodShare = Utils.findRequiredViewAsType(source, R.id.earn_method_share, "field 'earnMethodShare'", EarnMethodView.class);
    target.earnMethodInvite = Utils.findRequiredViewAsType(source, R.id.earn_method_invite, "field 'earnMethodInvite'", EarnMethodView.class);
    target.earnMethodTap = Utils.findRequiredViewAsType(source, R.id.earn_method_tap, "field 'earnMethodTap'", EarnMethodView.class);
  }

  @Override
  public void unbind() {
    EarnPointsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail on the null check above instead of running
    // again.
    this.target = null;

    target.earnMethodSurvey = null;
    target.earnMethodShare = null;
    target.earnMethodInvite = null;
    target.earnMethodTap = null;
  }
}
