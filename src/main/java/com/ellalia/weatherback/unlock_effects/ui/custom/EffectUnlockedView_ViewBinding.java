/*
 * ButterKnife binder: the constructor finds the done text view in the source view and assigns it
 * to the target's field, and unbind clears that field and the target reference exactly once.
 */
package com.ellalia.weatherback.unlock_effects.ui.custom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class EffectUnlockedView_ViewBinding implements Unbinder {
  private EffectUnlockedView target;

  public EffectUnlockedView_ViewBinding(EffectUnlockedView target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing or is not a TextView; the quoted text names the
    // field in that error.
    target.doneView = Utils.findRequiredViewAsType(source, R.id.tv_unlocked_done, "field 'doneView'", TextView.class);
  }

  @Override
  public void unbind() {
    EffectUnlockedView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means any later call to unbind() fails the null check above.
    this.target = null;

    target.doneView = null;
  }
}
