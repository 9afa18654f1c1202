/*
 * Binds the three share icons of a ShareDialogView: the constructor looks up each ImageView by id
 * in the source view and stores it on the target, and unbind nulls them again. The stored target
 * is cleared on the first unbind, so a second call throws IllegalStateException.
 */
package com.ellalia.weatherback.unlock_effects;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class ShareDialogView_ViewBinding implements Unbinder {
  private ShareDialogView target;

  public ShareDialogView_ViewBinding(ShareDialogView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws rather than returning null when an id is missing, so all three
    // fields are set once the constructor returns.
    target.ivShareFacebook = Utils.findRequiredViewAsType(source, R.id.iv_share_facebook, "field 'ivShareFacebook'", ImageView.class);
    target.ivShareGooglePlus = Utils.findRequiredViewAsType(source, R.id.iv_share_gPlus, "field 'ivShareGooglePlus'", ImageView.class);
    target.ivShareTwitter = Utils.findRequiredViewAsType(source, R.id.iv_share_twitter, "field 'ivShareTwitter'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareDialogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShareFacebook = null;
    target.ivShareGooglePlus = null;
    target.ivShareTwitter = null;
  }
}
