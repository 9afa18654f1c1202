/*
 * Connects InitialSetupActivity to its layout by storing the progress bar and the two labels in
 * the activity's bound fields, and clears them again on unbind.
 */
package com.ellalia.weatherback.initial;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public final class InitialSetupActivity_ViewBinding implements Unbinder {
  private InitialSetupActivity target;

  public InitialSetupActivity_ViewBinding(InitialSetupActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view is not of the requested
    // type.
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_initial_config_pb_loading, "field 'mLoadingProgressBar'", ProgressBar.class);
    target.mLoadingTextView = Utils.findRequiredViewAsType(source, R.id.activity_initial_config_tv_loading, "field 'mLoadingTextView'", TextView.class);
    target.mInitialSetupTextView = Utils.findRequiredViewAsType(source, R.id.activity_initial_config_tv_initial_setup, "field 'mInitialSetupTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    InitialSetupActivity target = this.target;
    // Unbinding twice fails, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingProgressBar = null;
    target.mLoadingTextView = null;
    target.mInitialSetupTextView = null;
  }
}
