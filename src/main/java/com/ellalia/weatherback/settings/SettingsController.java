/*
 * Hosts the settings screen as an activity that the presenter drives through SettingsContract;
 * each show or hide call runs one fragment transaction. The main SettingsView replaces the
 * contents of fl_settings_container. Help also replaces it and is pushed on the back stack. List
 * options, the location editor and message dialogs are added by tag only, with no container. Those
 * fragments are found again through the tags "SettingsViewTag", "ListSetting" and
 * "LocationSettingView", so each tag string must match between add and lookup. The activity is its
 * own MVP view, and pausing it tells the presenter to start the reschedule service.
 */
package com.ellalia.weatherback.settings;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.base.MessageView;
import com.ellalia.weatherback.common.ui.DialogMessageView;
import com.ellalia.weatherback.common.ui.LocationSettingView;
import com.ellalia.weatherback.util.KeyboardUtils;
import com.ellalia.weatherback.settings.domain.HelpViewModel;
import com.ellalia.weatherback.settings.ui.HelpView;
import com.ellalia.weatherback.settings.ui.ListSettingView;
import com.ellalia.weatherback.settings.ui.SettingsView;
import com.ellalia.weatherback.settings.ui.custom.ListSettingOptionViewModel;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class SettingsController extends BaseActivity
        implements SettingsContract {

    /**
     * Both fields are filled in by SettingsController_ViewBinding.
     */
    @BindView(R.id.toolbar) protected Toolbar toolbarSettings;
    @BindView(R.id.fl_settings_container) protected FrameLayout flSettingsContainer;

    @Override
    protected MessageView createView() {
        return getMvpView();
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbarSettings;
    }

    @Override
    protected SettingsPresenter createPresenter() {
        return new SettingsPresenter();
    }

    /**
     * Container for the fragments that replace the screen body; the list and location fragments
     * are added without it.
     */
    protected int getContainerId() {
        return R.id.fl_settings_container;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_settings_controller;
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void showSettings(SettingsView.InitialState state) {
        // Replaces the body without adding to the back stack, under the "SettingsViewTag" tag that
        // getSettingsView looks up.
        FragmentTransaction transaction = getSupportFragments().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(getContainerId(), SettingsView.newInstance(state),
                "SettingsViewTag");
        transaction.commit();
    }

    @Override
    public void showTemperatureOptions(ArrayList<ListSettingOptionViewModel> options,
                                       String categoryTag) {
        Timber.d("Initiating temperature options size: %s", options.size());
        FragmentTransaction transaction = getSupportFragments().beginTransaction();
        // Added with no container under the "ListSetting" tag, which is the tag hideListSetting
        // removes.
        transaction.add(ListSettingView.newInstance(getString(R.string.temperature_units),
                options, categoryTag), "ListSetting");
        transaction.commit();
    }

    @Override
    public void showWeatherProviderOptions(ArrayList<ListSettingOptionViewModel> options,
                                           String categoryTag) {
        Timber.d("Initiating weather options size: %s", options.size());
        FragmentTransaction transaction = getSupportFragments().beginTransaction();
        // Uses the same "ListSetting" tag as the temperature list, so one hide method serves both
        // lists.
        transaction.add(ListSettingView.newInstance(getString(R.string.weather_provider),
                options, categoryTag), "ListSetting");
        transaction.commit();
    }

    @Override
    public void showLocationSetting(LocationSettingView view) {
        FragmentTransaction transaction = beginFragmentTransaction();
        // hideLocationSetting and getLocationSettingView both look up this "LocationSettingView"
        // tag.
        transaction.add(view, "LocationSettingView");
        transaction.commit();
    }

    @Override
    public void hideLocationSetting() {
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.remove(getSupportFragments().findFragmentByTag("LocationSettingView"));
        transaction.commit();
    }

    @Override
    public void showHelp(List<HelpViewModel> items) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Help replaces the whole container and goes on the back stack, so back pops it and
        // restores the previous fragment.
        transaction.replace(getContainerId(), HelpView.newInstance(items));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void hideListSetting() {
        FragmentTransaction transaction = getSupportFragments().beginTransaction();
        transaction.remove(getSupportFragments().findFragmentByTag("ListSetting"));
        transaction.commit();
    }

    @Override
    public void showDialogMessage(String title, String message, DialogMessageView.Callback callback) {
        // Added with a null tag, so this dialog cannot be looked up again afterwards.
        DialogMessageView dialog = DialogMessageView.newInstance(title, message);
        dialog.setListener(callback);
        FragmentTransaction transaction = getSupportFragments().beginTransaction();
        transaction.add(dialog, null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the transition that back starts with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        // After the base pause, the presenter is told to start the reschedule service; the cast
        // holds because createPresenter always builds a SettingsPresenter.
        super.onPause();
        ((SettingsPresenter) getPresenter()).stopDataService();
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    /*Getters*/
    @Override
    public LocationSettingContract getLocationSettingView() {
        // findFragmentByTag gives null when the location editor is not added, so callers get null
        // while it is closed.
        return (LocationSettingContract)
                getSupportFragmentManager().findFragmentByTag("LocationSettingView");
    }

    @Override
    public SettingsViewContract getSettingsView() {
        // Returns null in the same way when the settings fragment is absent.
        return (SettingsViewContract) getSupportFragmentManager()
                .findFragmentByTag("SettingsViewTag");
    }

    /**
     * createView returns this to the presenter as its view.
     */
    protected SettingsContract getMvpView() {
        return this;
    }
}
