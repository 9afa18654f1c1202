/*
 * Assigns RedeedmEffectView's title, image and yes/no text fields from the dialog's root view by
 * id, and nulls them in unbind. Each lookup is required and typed, so a missing id or a view of
 * another class stops binding with an exception. unbind also throws if the bindings were already
 * cleared.
 */
package com.ellalia.weatherback.unlock_effects;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class RedeedmEffectView_ViewBinding implements Unbinder {
  private RedeedmEffectView target;

  public RedeedmEffectView_ViewBinding(RedeedmEffectView target, View source) {
    this.target = target;

    target.tvRedeedmTitle = Utils.findRequiredViewAsType(source, R.id.tv_redeedm_title, "field 'tvRedeedmTitle'", TextView.class);
    target.effectView = Utils.findRequiredViewAsType(source, R.id.iv_redeedm_effect, "field 'effectView'", ImageView.class);
    target.yesView = Utils.findRequiredViewAsType(source, R.id.tv_redeedm_yes, "field 'yesView'", TextView.class);
    target.noView = Utils.findRequiredViewAsType(source, R.id.tv_redeedm_no, "field 'noView'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local so that this.target can be nulled before the fields are cleared.
    RedeedmEffectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRedeedmTitle = null;
    target.effectView = null;
    target.yesView = null;
    target.noView = null;
  }
}
