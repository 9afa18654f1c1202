/*
 * Assigns and releases Screen1View's progress bar: the constructor finds progress_onboard_1 as a
 * CircularProgressBar and stores it on the fragment, and unbind clears it.
 */
package com.ellalia.weatherback.onboarding.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class Screen1View_ViewBinding implements Unbinder {
  private Screen1View target;

  public Screen1View_ViewBinding(Screen1View target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_onboard_1, "field 'progressBar'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    Screen1View target = this.target;
    // Unbinding works once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
