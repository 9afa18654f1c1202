/*
 * A settings screen fragment that shows the current setting values from a parcelled start state
 * and turns taps into bus events that other code handles. newInstance stores an InitialState in
 * the arguments, and setupToolbar reads it back and hands it to bindState, which fills the rows
 * and checkboxes and attaches the listeners. Rows and checkboxes post a StringSettingEvent with a
 * setting key, social items post a NamedSettingEvent, and logout posts a LogoutEvent. The contract
 * methods let outside code update summaries, checkbox states and the logout row after binding.
 */
package com.ellalia.weatherback.settings.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.event.BusMessage;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.settings.SettingsViewContract;
import com.ellalia.weatherback.settings.ui.custom.SettingItemView;
import com.ellalia.weatherback.settings.ui.custom.SocialMediaItemView;
import com.ellalia.weatherback.settings.ui.events.NamedSettingEvent;
import com.ellalia.weatherback.settings.ui.events.ResetSettingsEvent;
import com.ellalia.weatherback.settings.ui.events.StringSettingEvent;
import com.ellalia.weatherback.utils.GlideApp;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import timber.log.Timber;

public class SettingsView extends BaseFragment implements SettingsViewContract {

    /**
     * These views are assigned by SettingsView_ViewBinding and are null before binding and after
     * unbind, so the methods below may only run while the view exists.
     */
    @BindView(R.id.setting_location)
    protected SettingItemView settingLocation;

    @BindView(R.id.setting_weather_provider)
    protected SettingItemView settingWeatherProvider;

    @BindView(R.id.setting_temperature_units)
    protected SettingItemView settingTemperatureUnits;

    @BindView(R.id.setting_cellular_usage)
    protected SettingItemView settingCellularUsage;

    @BindView(R.id.setting_weather_notification)
    protected SettingItemView settingWeatherNotification;

    @BindView(R.id.social_media_others)
    protected SocialMediaItemView socialMediaOthers;

    @BindView(R.id.social_media_facebook)
    protected SocialMediaItemView socialMediaFacebook;

    @BindView(R.id.social_media_twitter)
    protected SocialMediaItemView socialMediaTwitter;

    @BindView(R.id.social_media_google)
    protected SocialMediaItemView socialMediaGoogle;

    @BindView(R.id.social_rate_us)
    protected SocialMediaItemView socialRateUs;

    @BindView(R.id.checkBox_settings_cellular)
    protected AppCompatCheckBox checkBoxCellular;

    @BindView(R.id.checkBox_settings_notification)
    protected AppCompatCheckBox checkBoxNotifications;

    @BindView(R.id.tv_settings_logout)
    protected TextView tvLogout;

    @BindView(R.id.iv_promote_parallax)
    protected ImageView promoteParallaxImage;

    /**
     * An empty bus message posted when the logout row is tapped. Its type alone carries the
     * meaning.
     */
    public static class LogoutEvent extends BusMessage {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_settings_settings;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.settings);
    }

    /**
     * Each social item posts a NamedSettingEvent whose key tells the receiver which item was
     * tapped. It is called from bindState, after the views are bound.
     */
    private void setupSocialClicks() {
        socialMediaOthers.setOnClickListener(v -> EventBusHelper.postEvent(new NamedSettingEvent("mail")));
        socialMediaFacebook.setOnClickListener(v -> EventBusHelper.postEvent(new NamedSettingEvent("facebook")));
        socialMediaGoogle.setOnClickListener(v -> EventBusHelper.postEvent(new NamedSettingEvent("google_plus")));
        socialMediaTwitter.setOnClickListener(v -> EventBusHelper.postEvent(new NamedSettingEvent("twitter")));
        socialRateUs.setOnClickListener(v -> EventBusHelper.postEvent(new NamedSettingEvent("rate_us")));

    }

    /**
     * The cellular checkbox and the cellular usage row post the same cellular_data key, and the
     * notification checkbox and row share the notifications key, so receivers get the same event
     * from either.
     */
    private void onCellularCheckClick(View view) {
        openSettingEvent("cellular_data");
    }

    private void onNotificationsCheckClick(View view) {
        openSettingEvent("notifications");
    }

    private void onLocationClick(View view) {
        openSettingEvent("location");
    }

    private void onWeatherProviderClick(View view){
        openSettingEvent("weather_provider");
    }

    private void onTemperatureUnitsClick(View view){
        openSettingEvent("temperature_units");
    }

    private void onCellularUsageClick(View view){
        openSettingEvent("cellular_data");
    }

    private void onWeatherNotificationClick(View view){
        openSettingEvent("notifications");
    }

    /**
     * Parcels the start state under initial_key, the key setupToolbar reads back. Fragment
     * arguments survive recreation, so the state comes back with the fragment.
     */
    public static SettingsView newInstance(InitialState initialState) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("initial_key", initialState);
        final SettingsView view = new SettingsView();
        view.setArguments(bundle);
        return view;
    }

    /**
     * An immutable snapshot of the values the screen shows on first bind, passed through the
     * fragment arguments.
     */
    public static class InitialState implements Parcelable {
        final String location;
        final String weatherProvider;
        final String temperatureUnits;
        final boolean cellularEnabled;
        final boolean notificationsEnabled;
        final boolean logoutVisible;

        public InitialState(
                String location,
                String weatherProvider,
                String temperatureUnits,
                boolean cellularEnabled,
                boolean notificationsEnabled,
                boolean logoutVisible
                            ) {
            this.location = location;
            this.weatherProvider = weatherProvider;
            this.temperatureUnits = temperatureUnits;
            this.cellularEnabled = cellularEnabled;
            this.notificationsEnabled = notificationsEnabled;
            this.logoutVisible = logoutVisible;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in a fixed order that the Parcel constructor reads back in the same
         * order, so reordering or adding a field in only one place shifts every later value. Each
         * boolean is written as one byte, 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.location);
            dest.writeString(this.weatherProvider);
            dest.writeString(this.temperatureUnits);
            dest.writeByte(this.cellularEnabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.notificationsEnabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.logoutVisible ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads fields in writeToParcel's order, and any nonzero byte counts as true.
         */
        protected InitialState(Parcel in) {
            this.location = in.readString();
            this.weatherProvider = in.readString();
            this.temperatureUnits = in.readString();
            this.cellularEnabled = in.readByte() != 0;
            this.notificationsEnabled = in.readByte() != 0;
            this.logoutVisible = in.readByte() != 0;
        }

        /**
         * Android uses this creator to rebuild InitialState objects and arrays when it unparcels
         * the arguments.
         */
        public static final Creator<InitialState> CREATOR = new Creator<InitialState>() {
            @Override
            public InitialState createFromParcel(Parcel source) {
                return new InitialState(source);
            }

            @Override
            public InitialState[] newArray(int size) {
                return new InitialState[size];
            }
        };
    }

    /**
     * Fills the rows and checkboxes from the start state and attaches every click listener. If it
     * throws partway, every listener after that point stays unset.
     */
    private void bindState(InitialState state) {
        settingLocation.setValueText(state.location);
        settingWeatherProvider.setValueText(state.weatherProvider);
        settingTemperatureUnits.setValueText(state.temperatureUnits);
        // The row shows an on or off summary picked by the flag, so cellularEnabled true selects
        // the summary_on string, while the checkbox gets the raw flag.
        String tvCellularEnabled = (state.cellularEnabled) ? getString(R.string.pref_checkbox_data_usage_summary_on) :
                getString(R.string.pref_checkbox_data_usage_summary_off);
        settingCellularUsage.setValueText(tvCellularEnabled);
        checkBoxCellular.setChecked(state.cellularEnabled);
        checkBoxCellular.setOnClickListener(v -> onCellularCheckClick(v));
        checkBoxNotifications.setChecked(state.notificationsEnabled);
        checkBoxNotifications.setOnClickListener(v -> onNotificationsCheckClick(v));

        settingLocation.setOnClickListener(v -> onLocationClick(v));
        settingWeatherProvider.setOnClickListener(v -> onWeatherProviderClick(v));
        settingTemperatureUnits.setOnClickListener(v -> onTemperatureUnitsClick(v));
        settingCellularUsage.setOnClickListener(v -> onCellularUsageClick(v));
        settingWeatherNotification.setOnClickListener(v -> onWeatherNotificationClick(v));
        setupSocialClicks();
        // When logout is not offered, GONE removes the row from the layout and no listener is
        // attached.
        if (state.logoutVisible) {
            tvLogout.setOnClickListener(v -> EventBusHelper.postMessage(new LogoutEvent()));
        } else {
            tvLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by rows and checkboxes. The keys it posts are the ones setSettingSummary accepts,
     * except notifications.
     */
    private void openSettingEvent(String settingName) {
        EventBusHelper.postEvent(new StringSettingEvent(settingName));
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);
        GlideApp.with(this).load(R.drawable.night_aqua)
                .transform(new RoundedCorners(20))
                .into(promoteParallaxImage);
        // getArguments is null when the fragment was not made by newInstance, and a missing state
        // makes bindState fail on its first field. Both raise NullPointerException and leave the
        // layout's default texts with no listeners.
        try {
            bindState((InitialState) getArguments().getParcelable("initial_key"));
            } catch (NullPointerException e) {
                // Missing arguments are only logged.
                Timber.e(e);
            }
    }

    /**
     * Changes only the checkbox state. setChecked does not fire the click listener, so no event is
     * posted.
     */
    @Override
    public void setWeatherNotificationChecked(boolean checked) {
        checkBoxNotifications.setChecked(checked);
    }

    /**
     * Keys match those posted by openSettingEvent. notifications and any other name change
     * nothing, and a null name throws NullPointerException from the string switch.
     */
    @Override
    public void setSettingSummary(String settingName, String summary) {
        switch (settingName) {
            case "location":
                settingLocation.setValueText(summary);
                break;
            case "weather_provider":
                settingWeatherProvider.setValueText(summary);
                break;
            case "temperature_units":
                settingTemperatureUnits.setValueText(summary);
                break;
            case "cellular_data":
                settingCellularUsage.setValueText(summary);
                break;
        }
    }

    @Override
    public void setCellularDataChecked(boolean checked) {
        checkBoxCellular.setChecked(checked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the settings menu
        // does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settings_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item posts ResetSettingsEvent. Returning true for every item marks each
        // selection as handled.
        if (item.getItemId() == R.id.menu_settings_help) {
            EventBusHelper.postMessage(new ResetSettingsEvent());
        }
        return true;
    }

    /**
     * Opens the promotion address from resources in an app that can view it; startActivity throws
     * ActivityNotFoundException if none can. SettingsView_ViewBinding wires this to the
     * promote_parallax view.
     */
    @OnClick
    void onParallaxAppClick(View view) {
        startActivity(
                new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(getString(R.string.url_promote_parallax)))
        );
    }

    @Override
    public void showLoggedOut() {
        // The click listener stays attached, but a GONE view takes no taps.
        tvLogout.setVisibility(View.GONE);
    }
}
