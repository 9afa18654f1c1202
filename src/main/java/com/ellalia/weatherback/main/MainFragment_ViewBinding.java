/*
 * Binds and unbinds MainFragment's view fields: the constructor looks up each of the eleven views
 * in the inflated layout by id and stores it on the fragment, and unbind sets the same fields to
 * null so the fragment keeps no views after its view is gone.
 */
package com.ellalia.weatherback.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;

/**
 * An instance is created by ButterKnife.bind in onCreateView and is returned as the Unbinder that
 * onDestroyView calls.
 */
public class MainFragment_ViewBinding implements Unbinder {
  /**
   * The target is set to null by unbind, which marks these bindings as already cleared.
   */
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.mTemperatureTextView = Utils.b(source, R.id.fragment_main_tv_temperature, "field 'mTemperatureTextView'", TextView.class);
    target.mTemperatureAddonTextView = Utils.b(source, R.id.fragment_main_tv_temperature_addon, "field 'mTemperatureAddonTextView'", TextView.class);
    target.mLocationTextView = Utils.b(source, R.id.fragment_main_tv_location, "field 'mLocationTextView'", TextView.class);
    target.mLastUpdateTextView = Utils.b(source, R.id.fragment_main_tv_last_update, "field 'mLastUpdateTextView'", TextView.class);
    target.mNetworkErrorText = Utils.b(source, R.id.fragment_main_tv_newtwork_error_text, "field 'mNetworkErrorText'", TextView.class);
    target.mFollowLayout = Utils.b(source, R.id.fragment_main_rl_follow, "field 'mFollowLayout'", RelativeLayout.class);
    target.mMoreEffectsButton = Utils.b(source, R.id.fragment_main_btn_more_effects, "field 'mMoreEffectsButton'", Button.class);
    target.mMoreAppsButton = Utils.b(source, R.id.fragment_main_btn_more_apps, "field 'mMoreAppsButton'", Button.class);
    target.mStartButton = Utils.b(source, R.id.fragment_main_btn_start, "field 'mStartButton'", Button.class);
    target.mRefreshButton = Utils.b(source, R.id.fragment_main_btn_refresh_all, "field 'mRefreshButton'", Button.class);
    target.mBannerContainer = Utils.b(source, R.id.fragment_main_banner_container, "field 'mBannerContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second call to unbind throws instead of clearing the fields again, so each binding can be
    // undone only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemperatureTextView = null;
    target.mTemperatureAddonTextView = null;
    target.mLocationTextView = null;
    target.mLastUpdateTextView = null;
    target.mNetworkErrorText = null;
    target.mFollowLayout = null;
    target.mMoreEffectsButton = null;
    target.mMoreAppsButton = null;
    target.mStartButton = null;
    target.mRefreshButton = null;
    target.mBannerContainer = null;
  }
}
