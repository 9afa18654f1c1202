/*
 * Assigns the snow and ice RecyclerViews from the inflated view to ColdEffectView's fields and
 * clears them again on unbind.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class ColdEffectView_ViewBinding implements Unbinder {
  private ColdEffectView target;

  public ColdEffectView_ViewBinding(ColdEffectView target, View source) {
    this.target = target;

    // Fails if the id is absent or the view is not a RecyclerView.
    target.rvEffectsSnow = Utils.findRequiredViewAsType(source, R.id.rv_effects_snow, "field 'rvEffectsSnow'", RecyclerView.class);
    target.rvEffectsIce = Utils.findRequiredViewAsType(source, R.id.rv_effects_ice, "field 'rvEffectsIce'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ColdEffectView target = this.target;
    // Calling unbind twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEffectsSnow = null;
    target.rvEffectsIce = null;
  }
}
