/*
 * Butter Knife binder that looks up the unlock button in the dialog's view and assigns it to the
 * fragment. Unbinding clears the button once.
 */
package com.ellalia.weatherback.sales;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class SalesDialogFragment_ViewBinding implements Unbinder {
  private SalesDialogFragment target;

  public SalesDialogFragment_ViewBinding(SalesDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a Button, so the bound
    // layout must contain that id.
    target.unlockButton = Utils.findRequiredViewAsType(source, R.id.btn_sales_dialog_unlock, "field 'unlockButton'", Button.class);
  }

  @Override
  public void unbind() {
    SalesDialogFragment target = this.target;
    // Unbinding works only once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unlockButton = null;
  }
}
