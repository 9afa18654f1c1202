/*
 * Looks up the six views an UnlockEffectsView needs by id in its inflated layout, assigns them to
 * the fragment's fields, and nulls them all on unbind. findRequiredViewAsType throws when an id is
 * absent, so a layout change surfaces at bind time rather than later. The target reference is
 * cleared on unbind, which makes a second unbind throw IllegalStateException.
 */
package com.ellalia.weatherback.unlock_effects;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class UnlockEffectsView_ViewBinding implements Unbinder {
  private UnlockEffectsView target;

  public UnlockEffectsView_ViewBinding(UnlockEffectsView target, View source) {
    this.target = target;

    // Every field assigned here is also nulled in unbind; the two lists must be changed together.
    target.sunEffectsView = Utils.findRequiredViewAsType(source, R.id.rv_unlock_sun_effects, "field 'sunEffectsView'", RecyclerView.class);
    target.nightEffectsView = Utils.findRequiredViewAsType(source, R.id.rv_unlock_night_effects, "field 'nightEffectsView'", RecyclerView.class);
    target.rainFogEffectsView = Utils.findRequiredViewAsType(source, R.id.rv_unlock_rain_fog_effects, "field 'rainFogEffectsView'", RecyclerView.class);
    target.thunderIceSnowEffectsView = Utils.findRequiredViewAsType(source, R.id.rv_unlock_thunder_ice_snow_effects, "field 'thunderIceSnowEffectsView'", RecyclerView.class);
    target.earnPointsViewContainer = Utils.findRequiredViewAsType(source, R.id.fl_unlock_effects_earn_points_container, "field 'earnPointsViewContainer'", FrameLayout.class);
    target.mPurchaseProView = Utils.findRequiredViewAsType(source, R.id.tv_unlock_view_purchase, "field 'mPurchaseProView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local lets this.target be cleared first while the fragment's fields
    // below are still reachable.
    UnlockEffectsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sunEffectsView = null;
    target.nightEffectsView = null;
    target.rainFogEffectsView = null;
    target.thunderIceSnowEffectsView = null;
    target.earnPointsViewContainer = null;
    target.mPurchaseProView = null;
  }
}
