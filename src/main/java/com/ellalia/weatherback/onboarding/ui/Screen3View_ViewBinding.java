/*
 * Binds Screen3View's four text views and three image views by id when the page's layout is bound.
 * unbind sets all seven fields back to null on the fragment.
 */
package com.ellalia.weatherback.onboarding.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class Screen3View_ViewBinding implements Unbinder {
  private Screen3View target;

  public Screen3View_ViewBinding(Screen3View target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and to have the given type; a missing or mistyped view
    // fails at bind time, and the error names the field.
    target.tvWlTemperature = Utils.findRequiredViewAsType(source, R.id.tv_wl_temperature, "field 'tvWlTemperature'", TextView.class);
    target.tvWlForecast = Utils.findRequiredViewAsType(source, R.id.tv_wl_forecast, "field 'tvWlForecast'", TextView.class);
    target.tvWlLocation = Utils.findRequiredViewAsType(source, R.id.tv_wl_location, "field 'tvWlLocation'", TextView.class);
    target.tvWlNextUpdate = Utils.findRequiredViewAsType(source, R.id.tv_wl_next_update, "field 'tvWlNextUpdate'", TextView.class);
    target.ivWlSettings = Utils.findRequiredViewAsType(source, R.id.iv_wl_settings, "field 'ivWlSettings'", ImageView.class);
    target.ivWlRefresh = Utils.findRequiredViewAsType(source, R.id.iv_wl_refresh, "field 'ivWlRefresh'", ImageView.class);
    target.ivWlSettingsArrow = Utils.findRequiredViewAsType(source, R.id.iv_wl_settings_arrow, "field 'ivWlSettingsArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    Screen3View target = this.target;
    // Only the first unbind goes through; after target is cleared, a repeat call throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment holds no references to the old views after
    // unbinding.
    target.tvWlTemperature = null;
    target.tvWlForecast = null;
    target.tvWlLocation = null;
    target.tvWlNextUpdate = null;
    target.ivWlSettings = null;
    target.ivWlRefresh = null;
    target.ivWlSettingsArrow = null;
  }
}
