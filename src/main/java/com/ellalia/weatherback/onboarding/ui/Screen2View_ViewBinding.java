/*
 * Assigns Screen2View's image view from iv_customizing_2 when bound and clears it on unbind.
 */
package com.ellalia.weatherback.onboarding.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class Screen2View_ViewBinding implements Unbinder {
  private Screen2View target;

  public Screen2View_ViewBinding(Screen2View target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_customizing_2, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    Screen2View target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
