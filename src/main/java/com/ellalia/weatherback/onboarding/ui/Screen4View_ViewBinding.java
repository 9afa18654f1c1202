/*
 * Assigns Screen4View's image view from the imageView id when bound and clears it on unbind.
 */
package com.ellalia.weatherback.onboarding.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class Screen4View_ViewBinding implements Unbinder {
  private Screen4View target;

  public Screen4View_ViewBinding(Screen4View target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    Screen4View target = this.target;
    // A repeat unbind throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
