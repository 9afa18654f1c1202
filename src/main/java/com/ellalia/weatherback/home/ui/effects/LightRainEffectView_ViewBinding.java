/*
 * Binds rvEffectsLightRain from the inflated layout into a LightRainEffectView and clears it again
 * on unbind.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

@SuppressWarnings("ALL")
public class LightRainEffectView_ViewBinding implements Unbinder {
  private LightRainEffectView target;

  @UiThread
  public LightRainEffectView_ViewBinding(LightRainEffectView target, View source) {
    this.target = target;

    // Throws if the layout has no RecyclerView with this id; the quoted field name is used in that
    // error.
    target.rvEffectsLightRain = Utils.findRequiredViewAsType(source, R.id.rv_effects_light_rain, "field 'rvEffectsLightRain'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LightRainEffectView target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEffectsLightRain = null;
  }
}
