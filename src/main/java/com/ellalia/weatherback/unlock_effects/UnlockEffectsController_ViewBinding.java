/*
 * Wires an UnlockEffectsController's views: the total-points view is stored on the activity, and
 * clicks on the back icon are routed to onBackClick. The back view is kept so unbind can remove
 * its listener; after the first unbind the target is null and a further call throws
 * IllegalStateException.
 */
package com.ellalia.weatherback.unlock_effects;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.unlock_effects.ui.custom.PointsView;

public class UnlockEffectsController_ViewBinding implements Unbinder {
  private UnlockEffectsController target;

  private View backView;

  public UnlockEffectsController_ViewBinding(final UnlockEffectsController target, View source) {
    this.target = target;

    View view;
    target.mTotalPointsView = Utils.findRequiredViewAsType(source, R.id.pointsView_total, "field 'mTotalPointsView'", PointsView.class);
    view = Utils.findRequiredView(source, R.id.iv_unlock_back, "method 'onBackClick'");
    backView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap leads to one back
    // navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    UnlockEffectsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalPointsView = null;

    // Clearing the listener drops the anonymous class's reference to the activity, which it holds
    // through target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
