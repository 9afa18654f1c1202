/*
 * Fills RainFragment's @BindView fields from its inflated layout and clears them again.
 * ButterKnife.bind in onCreateView constructs this class and returns it as the fragment's
 * unbinder. The constructor must run before any bound view is used, and unbind may be called only
 * once.
 */
package com.ellalia.weatherback.settings;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

import pl.droidsonroids.gif.GifImageView;

public class RainFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind is detected.
   */
  private RainFragment target;

  public RainFragment_ViewBinding(RainFragment target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given type; the quoted
    // text names the field in the exception thrown if the view is missing or of another type, so a
    // layout lacking one of these ids fails here.
    target.mImageViewRainLive = Utils.findRequiredViewAsType(source, R.id.fragment_rain_iv_rain_live, "field 'mImageViewRainLive'", GifImageView.class);
    target.mImageViewRainDrizzle = Utils.findRequiredViewAsType(source, R.id.fragment_rain_iv_rain_drizzle, "field 'mImageViewRainDrizzle'", ImageView.class);
    target.mImageViewRainDroply = Utils.findRequiredViewAsType(source, R.id.fragment_rain_iv_rain_droply, "field 'mImageViewRainDroply'", ImageView.class);
    target.mImageViewRainMisty = Utils.findRequiredViewAsType(source, R.id.fragment_rain_iv_rain_misty, "field 'mImageViewRainMisty'", ImageView.class);
    target.mImageViewRainNone = Utils.findRequiredViewAsType(source, R.id.fragment_rain_iv_rain_none, "field 'mImageViewRainNone'", ImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.fragment_rain_ll_scroll, "field 'mContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.fragment_rain_scroll, "field 'mScrollView'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    RainFragment target = this.target;
    // A repeated unbind throws because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views; later reads give null.
    target.mImageViewRainLive = null;
    target.mImageViewRainDrizzle = null;
    target.mImageViewRainDroply = null;
    target.mImageViewRainMisty = null;
    target.mImageViewRainNone = null;
    target.mContainer = null;
    target.mScrollView = null;
  }
}
