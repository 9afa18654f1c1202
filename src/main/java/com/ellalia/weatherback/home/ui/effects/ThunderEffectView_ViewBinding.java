/*
 * Finds the thunder list by id for a ThunderEffectView and sets the reference to null on unbind.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

@SuppressWarnings("ALL")
public class ThunderEffectView_ViewBinding implements Unbinder {
  private ThunderEffectView target;

  @UiThread
  public ThunderEffectView_ViewBinding(ThunderEffectView target, View source) {
    this.target = target;

    // A missing view, or one of another type, throws here with the field named in the message.
    target.rvThunder = Utils.findRequiredViewAsType(source, R.id.rv_effects_thunder, "field 'rvThunder'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ThunderEffectView target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvThunder = null;
  }
}
