/*
 * Finds the two seek bars in the inflated view and assigns them to the CloudEffectView fields;
 * unbind clears those fields.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class CloudEffectView_ViewBinding implements Unbinder {
  private CloudEffectView target;

  public CloudEffectView_ViewBinding(CloudEffectView target, View source) {
    this.target = target;

    // Fails if the id is absent or the view is not a SeekBar.
    target.seekbarEfCloudIntensity = Utils.findRequiredViewAsType(source, R.id.seekbar_ef_cloud_intensity, "field 'seekbarEfCloudIntensity'", SeekBar.class);
    target.seekbarEfGlobalIntensity = Utils.findRequiredViewAsType(source, R.id.seekbar_ef_cloud_global, "field 'seekbarEfGlobalIntensity'", SeekBar.class);
  }

  @Override
  public void unbind() {
    CloudEffectView target = this.target;
    // A second unbind throws, since the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekbarEfCloudIntensity = null;
    target.seekbarEfGlobalIntensity = null;
  }
}
