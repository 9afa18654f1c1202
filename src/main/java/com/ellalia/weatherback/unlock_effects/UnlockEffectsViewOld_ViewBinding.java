/*
 * Assigns the four view fields of an UnlockEffectsViewOld, three TextViews and one
 * ConstraintLayout, by id from the source view through Utils.c. unbind nulls them again. The
 * stored target is cleared on the first unbind, so a second call throws IllegalStateException.
 */
package com.ellalia.weatherback.unlock_effects;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class UnlockEffectsViewOld_ViewBinding implements Unbinder {
  private UnlockEffectsViewOld target;

  public UnlockEffectsViewOld_ViewBinding(UnlockEffectsViewOld target, View source) {
    this.target = target;

    // Each call passes the id, a field description and the expected class, in the same argument
    // order as the other bindings.
    target.getProView = Utils.c(source, R.id.tv_unlock_old_get_pro, "field 'getProView'", TextView.class);
    target.getSalesTitleView = Utils.c(source, R.id.tv_unlock_old_sale_title, "field 'getSalesTitleView'", TextView.class);
    target.getSalesSubtitleView = Utils.c(source, R.id.tv_unlock_old_sale_subtitle, "field 'getSalesSubtitleView'", TextView.class);
    target.getProContainerView = Utils.c(source, R.id.cl_unlock_get_pro_container, "field 'getProContainerView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets this.target be cleared before the fragment's fields are
    // nulled below.
    UnlockEffectsViewOld target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getProView = null;
    target.getSalesTitleView = null;
    target.getSalesSubtitleView = null;
    target.getProContainerView = null;
  }
}
