/*
 * Sets JoinWithGoogleView's login button field from the given root view and clears it on unbind; a
 * second unbind throws IllegalStateException because target is already null.
 */
package com.ellalia.weatherback.unlock_effects;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class JoinWithGoogleView_ViewBinding implements Unbinder {
  private JoinWithGoogleView target;

  public JoinWithGoogleView_ViewBinding(JoinWithGoogleView target, View source) {
    this.target = target;

    // The lookup must find a ConstraintLayout with this id, or binding stops with an exception.
    target.clUnlockGoogleLoginButton = Utils.findRequiredViewAsType(source, R.id.cl_unlock_google_login_button, "field 'clUnlockGoogleLoginButton'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    JoinWithGoogleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clUnlockGoogleLoginButton = null;
  }
}
