/*
 * Hosts the home screen: lifecycle and activity-result callbacks are relayed to HomePresenter,
 * which drives the screen back through the HomeView methods implemented here. setupViews must run
 * before anything touches previewView or effectsView, because both fragments are created there and
 * added to one container. The current effect is whatever showEffectCategory last stored, and every
 * effect getter reads that field. Storage permissions go through StoragePermissions, which calls
 * back into pickWallpaperImage, scheduleWallpaperPermissions or onPermissionDenied.
 */
package com.ellalia.weatherback.home;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.base.MessageView;
import com.ellalia.weatherback.home.ui.ChooseBackgroundDialog;
import com.ellalia.weatherback.home.ui.HomeEffectsView;
import com.ellalia.weatherback.home.ui.HomePreviewView;
import com.ellalia.weatherback.home.ui.effects.EffectViewBase;
import com.ellalia.weatherback.home.ui.effects.StarsEffectView;
import com.ellalia.weatherback.onboarding.OnboardController;
import com.ellalia.weatherback.sales.SalesDialogFragment;
import com.ellalia.weatherback.settings.SettingsController;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.settings.ui.ListSettingView;
import com.ellalia.weatherback.settings.ui.custom.ListSettingOptionViewModel;
import com.ellalia.weatherback.unlock_effects.UnlockEffectsController;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.IntentNavigator;

import com.aviadmini.quickimagepick.PickCallback;
import com.aviadmini.quickimagepick.PickRequest;
import com.aviadmini.quickimagepick.PickSource;
import com.aviadmini.quickimagepick.UriUtils;
import com.aviadmini.quickimagepick.QiPick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import timber.log.Timber;

public class HomeController extends BaseActivity implements HomeView {
    /**
     * Effect last passed to showEffectCategory; null until then, a case getCurrentEffectName
     * covers with a default.
     */
    private EffectViewBase effect;
    private HomePreviewView previewView;
    private HomeEffectsView effectsView;

    @Override
    public EffectsView getEffectsView() {
        // Cast of the current effect; before any showEffectCategory call the field is null, and so
        // is the result.
        return (EffectsView) effect;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_controller;
    }

    @Override
    protected Toolbar getToolbar() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean showHomeAsUp() {
        return false;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected MessageView createView() {
        return getSelf();
    }

    protected HomeController getSelf() {
        return this;
    }

    @Override
    public PreviewView getPreviewView() {
        return previewView;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void showEffectSettings(ArrayList<ListSettingOptionViewModel> options, String currentValue) {
        FragmentTransaction transaction = beginFragmentTransaction();
        // Added under the tag ListSetting, which dismissEffectSettings later uses to find and
        // remove this fragment.
        transaction.add(
                ListSettingView.newInstance(getString(R.string.choose_effects_interval), options,
                        currentValue), "ListSetting");
        transaction.commit();
    }

    @Override
    public boolean isLiveWallpaperActive() {
        // getWallpaperInfo is null when the current wallpaper is not a live one, so this is true
        // only for a live wallpaper from this app's own package.
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        return info != null && info.getPackageName().equals(getPackageName());
    }

    @Override
    public void openSettings() {
        startActivity(new Intent(this, SettingsController.class));
        // A fade in and out replaces the default activity transition; openOnboarding and
        // openUnlockEffects use the same pair.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void dismissEffectSettings() {
        FragmentTransaction transaction = getSupportFragments().beginTransaction();
        transaction.remove(getSupportFragments().findFragmentByTag("ListSetting"));
        transaction.commit();
    }

    @Override
    public StarsEffectView getStarsEffectView() {
        // Precondition: the current effect must be a StarsEffectView, otherwise the cast throws
        // ClassCastException; a null effect yields null.
        return (StarsEffectView) effect;
    }

    @Override
    public void refreshEffectsView() {
        if (effectsView != null && effectsView.isAdded()) {
            if (effectsView.isVisible()) {

            }
        }
    }

    /**
     * Called by StoragePermissions when any of its storage requests is refused.
     */
    public void onPermissionDenied() {
        openOnboarding();
    }

    public void pickWallpaperImage() {
        PickRequest chooser = QiPick.in(this);
        // Only JPEG is requested here, and onImagePicked re-checks the actual MIME type of the
        // returned Uri.
        chooser.withAllowedMimeType("image/jpeg");
        chooser.fromGallery();
    }

    @Override
    public String getCurrentEffectName() {
        // Before any effect has been shown, SUN is reported as the effect name.
        return effect != null ? effect.getEffectName() : "SUN";
    }

    public void scheduleWallpaperPermissions() {
        // Defers the storage-permission check by 300 ms; StoragePermissions calls back into this
        // method when the permissions are held or granted under request code 1.
        postDelayed(this::requestWallpaperPermissions, 300);
    }

    private void requestWallpaperPermissions() {
        StoragePermissions.scheduleWallpaperPermissionsWithPermissionCheck(this);
    }

    @Override
    public Intent getLaunchIntent() {
        return getIntent();
    }

    @Override
    public void showInfoDialog(boolean show) {
        // A false argument does nothing; it never dismisses a dialog that is already showing.
        if (show)
            new ChooseBackgroundDialog().show(getSupportFragmentManager(), "");
    }

    @Override
    public WeatherView getWeatherView() {
        return effectsView;
    }

    public void openOnboarding() {
        Intent onboardController = new Intent(this, OnboardController.class);
        startActivity(onboardController);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Onboarding replaces the home screen: finishing here removes this activity, so a refused
        // permission leads away from home.
        finish();
    }

    @Override
    public void toggleEffectsVisibility() {
        // Requires setupViews to have created effectsView. Showing the effects panel turns preview
        // fullscreen off and hiding it turns fullscreen on, so in this method the two states move
        // together.
        if (effectsView.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // fade transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.show(effectsView);
            transaction.commit();
            previewView.setFullscreen(false);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.hide(effectsView);
            transaction.commit();
            previewView.setFullscreen(true);
        }
    }

    @Override
    public void showEffectCategory(EffectViewBase effect) {
        // Stored before the panel update so getEffectsView, getStarsEffectView and
        // getCurrentEffectName already see the new effect.
        this.effect = effect;
        Timber.d("Request to show effect view category: %s",
                effect.getEffectName());
        Timber.d("Replacing requested effect view in container: %s",
                effectsView.getEffectSettingsContainerId());
        effectsView.showEffectSettings(effect);
    }

    @Override
    public void setupViews(HomeEffectsView.ViewState viewState) {
        // Both fragments go into the same container, the preview first and the effects panel
        // second, under tags matching their class names; effectsView and previewView stay null
        // until this runs.
        previewView = HomePreviewView.newInstance();
        effectsView = HomeEffectsView.newInstance(viewState, true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_home_controller, previewView, "HomePreviewView");
        transaction.add(R.id.fl_home_controller, effectsView, "HomeEffectsView");
        transaction.commit();
    }

    @Override
    public void openUnlockEffects() {
        Intent i = new Intent(this, UnlockEffectsController.class);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void scheduleLiveWallpaperPicker() {
        // Opens the live-wallpaper picker after 100 ms; its result comes back to onActivityResult
        // under request code 422.
        postDelayed(this::openLiveWallpaperPicker, 100);
    }

    private void openLiveWallpaperPicker() {
        // request code 422 is handled in onActivityResult
        IntentNavigator.setLiveWallpaper(this, 422);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter is told onWallpaperSet for request 422 whatever the resultCode is.
        if (requestCode == 422) {
            ((HomePresenter) getPresenter()).onWallpaperSet();
        }

        // Every result, 422 included, is also passed to QiPick; its callback reports errors and
        // picked images to the presenter, while cancels and multiple-image picks produce no call.
        QiPick.handleActivityResult(this, requestCode, resultCode, data, new PickCallback() {
            @Override
            public void onMultipleImagesPicked(int requestCode, List<Uri> imagePaths) {

            }

            @Override
            public void onError(PickSource source, int requestCode, String message) {
                ((HomePresenter) getPresenter()).onImagePicked(false, null, message);
            }

            @Override
            public void onImagePicked(PickSource source, int requestCode, Uri resultUri) {
                final String mimeType = UriUtils.getMimeType(getActivity(), resultUri);
                // TextUtils.equals treats a null MIME type as a mismatch, so an unreadable type
                // also fails. On failure the wrong-format reason is formatted into the generic
                // failure text with Locale.US, and the Uri is still passed along.
                if (!TextUtils.equals(mimeType, "image/jpeg")) {
                    String message = String.format(Locale.US,
                            getString(R.string.toast_image_pick_failed),
                            getString(R.string.toast_image_pick_failed_wrong_format));

                    ((HomePresenter) getPresenter()).onImagePicked(false, resultUri, message);
                    return;
                }

                ((HomePresenter) getPresenter()).onImagePicked(true, resultUri, "");
            }

            @Override
            public void onCancel(PickSource source, int requestCode) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // An extra triggers its action only when it is present and equal to its own key
            // string; onNewIntent repeats the same checks for intents delivered to an existing
            // instance.
            if (intent.getStringExtra("intent_extra_sales_dialog") != null && intent.getStringExtra("intent_extra_sales_dialog").equals("intent_extra_sales_dialog")) {
                ((HomePresenter) getPresenter()).onSalesRequested();
            }
            if (intent.getStringExtra("intent_extra_show_points_screen") != null && intent.getStringExtra("intent_extra_show_points_screen").equals("intent_extra_show_points_screen")) {
                openUnlockEffects();
            }
        }
    }

    /**
     * Refreshing is stopped here, ahead of the superclass teardown, as well as in onPause.
     */
    @Override
    protected void onDestroy() {
        ((HomePresenter) getPresenter()).stopRefreshing();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("intent_extra_sales_dialog") != null && intent.getStringExtra("intent_extra_sales_dialog").equals("intent_extra_sales_dialog")) {
            ((HomePresenter) getPresenter()).onSalesRequested();
        }
        if (intent.getStringExtra("intent_extra_show_points_screen") != null && intent.getStringExtra("intent_extra_show_points_screen").equals("intent_extra_show_points_screen")) {
            openUnlockEffects();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((HomePresenter) getPresenter()).stopRefreshing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // StoragePermissions first runs the granted action or onPermissionDenied by request code;
        // the presenter then gets true only if at least one result exists and the first is
        // granted, so an empty array counts as denied.
        StoragePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
        ((HomePresenter) getPresenter()).onWallpaperPermissionResult(grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TestingJordan", "!App.isDeviceDateBeforeForecastIOHiding() " + !AppUtils
                .isBeforeCutoffDate());
        Log.d("TestingJordan", "AppSettings.getCurrentWeatherProvider().equals(PROVIDER_FIO) " + WeatherPrefs
                .getCurrentWeatherProvider().equals("ForecastIO"));
        // When AppUtils.isBeforeCutoffDate is false and the saved provider is ForecastIO, the
        // provider is switched to Open Weather Map, and this happens before loadHomeView runs.
        if (!AppUtils.isBeforeCutoffDate() && WeatherPrefs.getCurrentWeatherProvider()
                .equals("ForecastIO")) {
            WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");
        }
        ((HomePresenter) getPresenter()).loadHomeView();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSalesDialog() {
        FragmentTransaction transaction = getSupportFragments().beginTransaction();
        // Added as a fragment with no container, found only by its tag SalesDialogFragment.
        transaction.add(SalesDialogFragment.newInstance(), "SalesDialogFragment");
        transaction.commit();
    }

    @Override
    public void requestPickImagePermission() {
        // StoragePermissions calls pickWallpaperImage at once if read and write storage
        // permissions are held; otherwise it requests them with code 0 and picks after they are
        // granted.
        StoragePermissions.pickWallpaperImageWithPermissionCheck(this);
    }
}
