/*
 * Binding for ChangeWallpaperView. The constructor finds both image views in source by id and
 * assigns them to the target's fields. It fails if a view is missing or is not an ImageView.
 * unbind clears those fields and drops the target.
 */
package com.ellalia.weatherback.home.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class ChangeWallpaperView_ViewBinding implements Unbinder {
  private ChangeWallpaperView target;

  public ChangeWallpaperView_ViewBinding(ChangeWallpaperView target, View source) {
    this.target = target;

    target.ivBrowseView = Utils.findRequiredViewAsType(source, R.id.iv_change_wp_browse, "field 'ivBrowseView'", ImageView.class);
    target.ivChangeWpMostRecent = Utils.findRequiredViewAsType(source, R.id.iv_change_wp_most_recent, "field 'ivChangeWpMostRecent'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChangeWallpaperView target = this.target;
    // A second unbind call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBrowseView = null;
    target.ivChangeWpMostRecent = null;
  }
}
