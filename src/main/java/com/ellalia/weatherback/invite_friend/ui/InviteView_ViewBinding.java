/*
 * Binds InviteView's three TextView fields from the inflated layout and clears them on unbind.
 * Each lookup is required, so a layout missing one of the ids fails during binding instead of
 * leaving a null field.
 */
package com.ellalia.weatherback.invite_friend.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class InviteView_ViewBinding implements Unbinder {
  private InviteView target;

  public InviteView_ViewBinding(InviteView target, View source) {
    this.target = target;

    target.tvInviteActionInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite_action_invite, "field 'tvInviteActionInvite'", TextView.class);
    target.installsNeededView = Utils.findRequiredViewAsType(source, R.id.tv_invite_installs_needed, "field 'installsNeededView'", TextView.class);
    target.tvInviteActionNevermide = Utils.findRequiredViewAsType(source, R.id.tv_invite_action_nevermide, "field 'tvInviteActionNevermide'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteView target = this.target;
    // A second unbind throws, because the first one nulls target; doing so also releases the
    // fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInviteActionInvite = null;
    target.installsNeededView = null;
    target.tvInviteActionNevermide = null;
  }
}
