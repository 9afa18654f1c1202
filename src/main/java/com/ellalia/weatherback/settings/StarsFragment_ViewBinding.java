/*
 * Links a StarsFragment to its inflated layout as an Unbinder. The constructor looks up each of
 * the nine views by id inside the source view and stores it in the matching fragment field, and
 * unbind clears those fields again. A single instance can be unbound only once.
 */
package com.ellalia.weatherback.settings;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

public class StarsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private StarsFragment target;

  public StarsFragment_ViewBinding(StarsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.mImageViewStarsSimple = Utils.findRequiredViewAsType(source, R.id.fragment_stars_iv_stars_simple, "field 'mImageViewStarsSimple'", ImageView.class);
    target.mImageViewStarsBlue = Utils.findRequiredViewAsType(source, R.id.fragment_stars_iv_stars_blue, "field 'mImageViewStarsBlue'", ImageView.class);
    target.mImageViewStarsNebulus = Utils.findRequiredViewAsType(source, R.id.fragment_stars_iv_stars_nebulus, "field 'mImageViewStarsNebulus'", ImageView.class);
    target.mImageViewStarsLiven2 = Utils.findRequiredViewAsType(source, R.id.fragment_stars_iv_stars_liven2, "field 'mImageViewStarsLiven2'", ImageView.class);
    target.mImageViewStarsLiven3 = Utils.findRequiredViewAsType(source, R.id.fragment_stars_iv_stars_liven3, "field 'mImageViewStarsLiven3'", ImageView.class);
    target.mImageViewStarsNone = Utils.findRequiredViewAsType(source, R.id.fragment_stars_iv_stars_none, "field 'mImageViewStarsNone'", ImageView.class);
    target.mSeekBarOpacity = Utils.findRequiredViewAsType(source, R.id.fragment_stars_sb_opacity, "field 'mSeekBarOpacity'", SeekBar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.fragment_stars_ll_scroll, "field 'mContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.fragment_stars_scroll, "field 'mScrollView'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    StarsFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the old view hierarchy.
    target.mImageViewStarsSimple = null;
    target.mImageViewStarsBlue = null;
    target.mImageViewStarsNebulus = null;
    target.mImageViewStarsLiven2 = null;
    target.mImageViewStarsLiven3 = null;
    target.mImageViewStarsNone = null;
    target.mSeekBarOpacity = null;
    target.mContainer = null;
    target.mScrollView = null;
  }
}
