/*
 * Assigns HelpView's rvSettingsHelp field from the view with id rv_settings_help in the given
 * root, and nulls it on unbind. The lookup fails if that view is missing or is not a RecyclerView.
 * A second unbind throws IllegalStateException, because target is cleared the first time.
 */
package com.ellalia.weatherback.settings.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class HelpView_ViewBinding implements Unbinder {
  private HelpView target;

  public HelpView_ViewBinding(HelpView target, View source) {
    this.target = target;

    target.rvSettingsHelp = Utils.findRequiredViewAsType(source, R.id.rv_settings_help, "field 'rvSettingsHelp'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HelpView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSettingsHelp = null;
  }
}
