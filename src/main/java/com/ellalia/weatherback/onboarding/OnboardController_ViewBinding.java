package com.ellalia.weatherback.onboarding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.onboarding.ui.CustomViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class OnboardController_ViewBinding implements Unbinder {
  private OnboardController target;

  public OnboardController_ViewBinding(OnboardController target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_onboarding, "field 'viewPager'", CustomViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_onboarding, "field 'tabLayout'", SmartTabLayout.class);
    target.fabNext = Utils.findRequiredViewAsType(source, R.id.fab_onboard_next, "field 'fabNext'", FloatingActionButton.class);
    target.screensIvsContainer = Utils.findRequiredViewAsType(source, R.id.fl_tutorial_screens_iv_container, "field 'screensIvsContainer'", FrameLayout.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view_onboard, "field 'surfaceView'", GLSurfaceView.class);
    target.appIconView = Utils.findRequiredViewAsType(source, R.id.imageView21, "field 'appIconView'", ImageView.class);
    target.ivOnboardWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_onboard_wallpaper, "field 'ivOnboardWallpaper'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnboardController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means any later unbind call fails the check above instead of clearing
    // the fields twice.
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.fabNext = null;
    target.screensIvsContainer = null;
    target.surfaceView = null;
    target.appIconView = null;
    target.ivOnboardWallpaper = null;
  }
}
