/*
 * Attaches the sunset list view by id to a SunsetEffectView and detaches it on unbind.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

@SuppressWarnings("ALL")
public class SunsetEffectView_ViewBinding implements Unbinder {
  private SunsetEffectView target;

  @UiThread
  public SunsetEffectView_ViewBinding(SunsetEffectView target, View source) {
    this.target = target;

    // Throws if the layout lacks a RecyclerView with this id.
    target.rvSunset = Utils.findRequiredViewAsType(source, R.id.rv_effects_sunset, "field 'rvSunset'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SunsetEffectView target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSunset = null;
  }
}
