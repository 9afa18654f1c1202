/*
 * Binds the sun and dust lists of a SunEffectsView by id and clears both on unbind.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

@SuppressWarnings("ALL")
public class SunEffectsView_ViewBinding implements Unbinder {
  private SunEffectsView target;

  @UiThread
  public SunEffectsView_ViewBinding(SunEffectsView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or is not a RecyclerView.
    target.rvSunEffects = Utils.findRequiredViewAsType(source, R.id.rv_sun_effects, "field 'rvSunEffects'", RecyclerView.class);
    target.rvDustEffects = Utils.findRequiredViewAsType(source, R.id.rv_dust_effects, "field 'rvDustEffects'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SunEffectsView target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSunEffects = null;
    target.rvDustEffects = null;
  }
}
