/*
 * Assigns the fog RecyclerView from the inflated view to FogEffectView and clears it on unbind.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class FogEffectView_ViewBinding implements Unbinder {
  private FogEffectView target;

  public FogEffectView_ViewBinding(FogEffectView target, View source) {
    this.target = target;

    target.rvEffectsFog = Utils.findRequiredViewAsType(source, R.id.rv_effects_fog, "field 'rvEffectsFog'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FogEffectView target = this.target;
    // A second unbind throws, since the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEffectsFog = null;
  }
}
