/*
 * Connects the fragment's view fields to views in its inflated layout and clears them again. The
 * constructor looks each view up by id, checking its type where a type is given, and stores it
 * straight into the fragment's protected fields; unbind then sets every one of those fields to
 * null. Each field set here must be cleared in unbind, and each id must exist in the layout.
 */
package com.ellalia.weatherback.home.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HomeEffectsView_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; it is null once unbind has run, which is how a second unbind is
     * detected.
     */
    private HomeEffectsView target;

    public HomeEffectsView_ViewBinding(HomeEffectsView target, View source) {
        this.target = target;

        // Required lookups fail with an exception naming the field when the id is missing or the
        // view has another type, so a layout change breaks binding at once.
        target.changeImageView = Utils.findRequiredViewAsType(source, R.id.tv_home_effects_wp_menu_change_image, "field 'changeImageView'", TextView.class);
        target.setWallpaperView = Utils.findRequiredViewAsType(source, R.id.tv_home_effects_wp_menu_set_wallpaper, "field 'setWallpaperView'", TextView.class);
        target.fabMenuGalleryView = Utils.findRequiredViewAsType(source, R.id.fab_home_effects_wp_menu_gallery, "field 'fabMenuGalleryView'", FloatingActionButton.class);
        // overlayView and settingsIconClickableWrap use the untyped lookup because their fields
        // are declared as plain View.
        target.overlayView = Utils.findRequiredView(source, R.id.v_home_effects_overlay_black, "field 'overlayView'");
        target.tvWlTemperature = Utils.findRequiredViewAsType(source, R.id.tv_wl_temperature, "field 'tvWlTemperature'", TextView.class);
        target.tvWlForecast = Utils.findRequiredViewAsType(source, R.id.tv_wl_forecast, "field 'tvWlForecast'", TextView.class);
        target.tvWlLocation = Utils.findRequiredViewAsType(source, R.id.tv_wl_location, "field 'tvWlLocation'", TextView.class);
        target.tvWlNextUpdate = Utils.findRequiredViewAsType(source, R.id.tv_wl_next_update, "field 'tvWlNextUpdate'", TextView.class);
        target.ivWlSettings = Utils.findRequiredViewAsType(source, R.id.iv_wl_settings, "field 'ivWlSettings'", ImageView.class);
        target.settingsIconClickableWrap = Utils.findRequiredView(source, R.id.v_wl_settings_clickable, "field 'settingsIconClickableWrap'");
        target.ivWlRefresh = Utils.findRequiredViewAsType(source, R.id.iv_wl_refresh, "field 'ivWlRefresh'", ImageView.class);
        target.ivWlSettingsArrow = Utils.findRequiredViewAsType(source, R.id.iv_wl_settings_arrow, "field 'ivWlSettingsArrow'", ImageView.class);
        // effectsRV is the strip that setupToolbar fills; frameLayout covers the same id that
        // showEffectSettings puts fragments into.
        target.effectsRV = Utils.findRequiredViewAsType(source, R.id.rv_home_effects, "field 'effectsRV'", RecyclerView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_effect_settings, "field 'frameLayout'", FrameLayout.class);
        target.fabUnlock = Utils.findRequiredViewAsType(source, R.id.fab_unlock, "field 'fabUnlock'", FloatingActionButton.class);
        target.fabSelectImage = Utils.findRequiredViewAsType(source, R.id.fab_home_effects_wp_menu, "field 'fabSelectImage'", FloatingActionButton.class);
        target.noInternetView = Utils.findRequiredViewAsType(source, R.id.tv_home_effects_no_internet, "field 'noInternetView'", TextView.class);
        target.frameLayoutRipple = Utils.findRequiredViewAsType(source, R.id.frl_ripple, "field 'frameLayoutRipple'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Reads the field into a local so it can be checked and then cleared before the views are
        // released.
        HomeEffectsView target = this.target;
        if (target == null) {
            // Calling unbind twice throws, rather than silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }

        // After this the fragment's view fields are null, so later calls that touch them must
        // check first, as setRefreshAnimating does.
        this.target = null;

        target.changeImageView = null;
        target.setWallpaperView = null;
        target.fabMenuGalleryView = null;
        target.overlayView = null;
        target.tvWlTemperature = null;
        target.tvWlForecast = null;
        target.tvWlLocation = null;
        target.tvWlNextUpdate = null;
        target.ivWlSettings = null;
        target.settingsIconClickableWrap = null;
        // Delayed resetRefreshIcon calls can still arrive after this line, which is why that
        // method also tests ivWlRefresh.
        target.ivWlRefresh = null;
        target.ivWlSettingsArrow = null;
        target.effectsRV = null;
        target.frameLayout = null;
        target.fabUnlock = null;
        target.fabSelectImage = null;
        target.noInternetView = null;
        target.frameLayoutRipple = null;
    }
}
