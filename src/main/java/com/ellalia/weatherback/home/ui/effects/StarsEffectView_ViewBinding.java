/*
 * Connects the four StarsEffectView controls to views in the inflated layout by id, checking each
 * view's type. On unbind it drops all four references, so the fragment holds no views afterwards.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.ui.custom.EffectSettingCheckbox;

@SuppressWarnings("ALL")
public class StarsEffectView_ViewBinding implements Unbinder {
  private StarsEffectView target;

  @UiThread
  public StarsEffectView_ViewBinding(StarsEffectView target, View source) {
    this.target = target;

    // Any missing id or type mismatch throws, so the stars layout must contain all four views.
    target.rvStars = Utils.findRequiredViewAsType(source, R.id.rv_effects_stars, "field 'rvStars'", RecyclerView.class);
    target.seekbarEfStarsStarsIntensity = Utils.findRequiredViewAsType(source, R.id.seekbar_ef_stars_stars_intensity, "field 'seekbarEfStarsStarsIntensity'", SeekBar.class);
    target.seekbarEfStarsDarkIntensity = Utils.findRequiredViewAsType(source, R.id.seekbar_ef_stars_dark_intensity, "field 'seekbarEfStarsDarkIntensity'", SeekBar.class);
    target.checkboxLiveStars = Utils.findRequiredViewAsType(source, R.id.checkbox_live_stars, "field 'checkboxLiveStars'", EffectSettingCheckbox.class);
  }

  @Override
  public void unbind() {
    StarsEffectView target = this.target;
    // unbind may run only once; target is cleared before the fields, so a second call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvStars = null;
    target.seekbarEfStarsStarsIntensity = null;
    target.seekbarEfStarsDarkIntensity = null;
    target.checkboxLiveStars = null;
  }
}
