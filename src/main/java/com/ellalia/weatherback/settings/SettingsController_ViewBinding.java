/*
 * Butter Knife binder for the settings activity. The constructor fills the toolbar and container
 * fields from the bound view. unbind nulls both fields and forbids a second unbind.
 */
package com.ellalia.weatherback.settings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class SettingsController_ViewBinding implements Unbinder {
  private SettingsController target;

  public SettingsController_ViewBinding(SettingsController target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so both ids must exist
    // in the bound layout.
    target.toolbarSettings = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSettings'", Toolbar.class);
    target.flSettingsContainer = Utils.findRequiredViewAsType(source, R.id.fl_settings_container, "field 'flSettingsContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SettingsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the check above.
    this.target = null;

    target.toolbarSettings = null;
    target.flSettingsContainer = null;
  }
}
