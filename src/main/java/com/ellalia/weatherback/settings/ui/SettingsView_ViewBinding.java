/*
 * Binds SettingsView's annotated fields to views in the inflated layout and wires the promote
 * area's click to onParallaxAppClick. unbind releases all of them. Each lookup requires the view
 * to exist with the expected type, and the description string names the field or method in the
 * error when it does not.
 */
package com.ellalia.weatherback.settings.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.settings.ui.custom.SettingItemView;
import com.ellalia.weatherback.settings.ui.custom.SocialMediaItemView;

public class SettingsView_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so a null target marks the bindings as released.
   */
  private SettingsView target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View promoteParallaxView;

  public SettingsView_ViewBinding(final SettingsView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is missing or the view has another type, so a layout change
    // surfaces here at bind time rather than later as a null field.
    target.settingLocation = Utils.findRequiredViewAsType(source, R.id.setting_location, "field 'settingLocation'", SettingItemView.class);
    target.settingWeatherProvider = Utils.findRequiredViewAsType(source, R.id.setting_weather_provider, "field 'settingWeatherProvider'", SettingItemView.class);
    target.settingTemperatureUnits = Utils.findRequiredViewAsType(source, R.id.setting_temperature_units, "field 'settingTemperatureUnits'", SettingItemView.class);
    target.settingCellularUsage = Utils.findRequiredViewAsType(source, R.id.setting_cellular_usage, "field 'settingCellularUsage'", SettingItemView.class);
    target.settingWeatherNotification = Utils.findRequiredViewAsType(source, R.id.setting_weather_notification, "field 'settingWeatherNotification'", SettingItemView.class);
    target.socialMediaOthers = Utils.findRequiredViewAsType(source, R.id.social_media_others, "field 'socialMediaOthers'", SocialMediaItemView.class);
    target.socialMediaFacebook = Utils.findRequiredViewAsType(source, R.id.social_media_facebook, "field 'socialMediaFacebook'", SocialMediaItemView.class);
    target.socialMediaTwitter = Utils.findRequiredViewAsType(source, R.id.social_media_twitter, "field 'socialMediaTwitter'", SocialMediaItemView.class);
    target.socialMediaGoogle = Utils.findRequiredViewAsType(source, R.id.social_media_google, "field 'socialMediaGoogle'", SocialMediaItemView.class);
    target.socialRateUs = Utils.findRequiredViewAsType(source, R.id.social_rate_us, "field 'socialRateUs'", SocialMediaItemView.class);
    target.checkBoxCellular = Utils.findRequiredViewAsType(source, R.id.checkBox_settings_cellular, "field 'checkBoxCellular'", AppCompatCheckBox.class);
    target.checkBoxNotifications = Utils.findRequiredViewAsType(source, R.id.checkBox_settings_notification, "field 'checkBoxNotifications'", AppCompatCheckBox.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_settings_logout, "field 'tvLogout'", TextView.class);
    target.promoteParallaxImage = Utils.findRequiredViewAsType(source, R.id.iv_promote_parallax, "field 'promoteParallaxImage'", ImageView.class);
    // Found without a field because this view only carries the click. Its description names the
    // method it triggers.
    view = Utils.findRequiredView(source, R.id.promote_parallax, "method 'onParallaxAppClick'");
    promoteParallaxView = view;
    // The debouncing listener drops further clicks until the first has been handled, so one quick
    // double tap opens the promotion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onParallaxAppClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsView target = this.target;
    // Checking and nulling target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views from a layout that is being torn
    // down.
    target.settingLocation = null;
    target.settingWeatherProvider = null;
    target.settingTemperatureUnits = null;
    target.settingCellularUsage = null;
    target.settingWeatherNotification = null;
    target.socialMediaOthers = null;
    target.socialMediaFacebook = null;
    target.socialMediaTwitter = null;
    target.socialMediaGoogle = null;
    target.socialRateUs = null;
    target.checkBoxCellular = null;
    target.checkBoxNotifications = null;
    target.tvLogout = null;
    target.promoteParallaxImage = null;

    // Removing the listener releases the anonymous listener, which holds target.
    promoteParallaxView.setOnClickListener(null);
    promoteParallaxView = null;
  }
}
