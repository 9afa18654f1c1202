/*
 * Looks up ListSettingView's title, cancel and options-container views by id in the given root and
 * assigns them to the fragment's fields. unbind nulls the same three fields. Each lookup fails at
 * once if its id is absent or the view has another type, so the source view must contain all
 * three. unbind may run only once: target is cleared first, so a second call throws
 * IllegalStateException.
 */
package com.ellalia.weatherback.settings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class ListSettingView_ViewBinding implements Unbinder {
  private ListSettingView target;

  public ListSettingView_ViewBinding(ListSettingView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_list_setting_title, "field 'titleView'", TextView.class);
    target.cancelView = Utils.findRequiredViewAsType(source, R.id.tv_list_setting_cancel, "field 'cancelView'", TextView.class);
    target.optionsContainer = Utils.findRequiredViewAsType(source, R.id.ll_list_setting_options_container, "field 'optionsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListSettingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.cancelView = null;
    target.optionsContainer = null;
  }
}
