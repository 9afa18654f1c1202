/*
 * Looks up the shuffle title and message, the scale slider, the wipe-fog checkbox and the invite
 * image in the inflated view, and assigns them to GeneralView's fields; unbind nulls the same five
 * fields. Each lookup checks both that the id exists and that the view has the expected type,
 * including the custom EffectSettingCheckbox.
 */
package com.ellalia.weatherback.home.ui.effects;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.home.ui.custom.EffectSettingCheckbox;

public class GeneralView_ViewBinding implements Unbinder {
  private GeneralView target;

  public GeneralView_ViewBinding(GeneralView target, View source) {
    this.target = target;

    target.tvEfGeneralShuffleTitle = Utils.findRequiredViewAsType(source, R.id.tv_ef_general_shuffle_title, "field 'tvEfGeneralShuffleTitle'", TextView.class);
    target.tvEfGeneralShuffleMessage = Utils.findRequiredViewAsType(source, R.id.tv_ef_general_shuffle_message, "field 'tvEfGeneralShuffleMessage'", TextView.class);
    target.seekBarEfGeneralScale = Utils.findRequiredViewAsType(source, R.id.seekBar_ef_general_scale, "field 'seekBarEfGeneralScale'", SeekBar.class);
    // The custom settings row is located by its id like any standard widget and cast to
    // EffectSettingCheckbox.
    target.checkboxEfGeneralWipeFog = Utils.findRequiredViewAsType(source, R.id.checkbox_ef_general_wipe_fog, "field 'checkboxEfGeneralWipeFog'", EffectSettingCheckbox.class);
    target.inviteView = Utils.findRequiredViewAsType(source, R.id.iv_ef_general_invite, "field 'inviteView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GeneralView target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEfGeneralShuffleTitle = null;
    target.tvEfGeneralShuffleMessage = null;
    target.seekBarEfGeneralScale = null;
    target.checkboxEfGeneralWipeFog = null;
    target.inviteView = null;
  }
}
