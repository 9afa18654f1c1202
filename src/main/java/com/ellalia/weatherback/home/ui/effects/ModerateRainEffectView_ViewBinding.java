/*
 * Looks up the moderate rain list by id for a ModerateRainEffectView and sets the field to null on
 * unbind.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

@SuppressWarnings("ALL")
public class ModerateRainEffectView_ViewBinding implements Unbinder {
  private ModerateRainEffectView target;

  @UiThread
  public ModerateRainEffectView_ViewBinding(ModerateRainEffectView target, View source) {
    this.target = target;

    // Fails with an exception when the view is missing or is not a RecyclerView.
    target.rvEffects = Utils.findRequiredViewAsType(source, R.id.rv_effects_moder_rain, "field 'rvEffects'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ModerateRainEffectView target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEffects = null;
  }
}
