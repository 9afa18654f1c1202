/*
 * Home screen fragment that shows the current weather, a horizontal strip of effects, a settings
 * container for one effect's options, and a wallpaper menu. It is created by newInstance, whose
 * arguments carry a parcelable ViewState and a first-open flag; setupToolbar reads both, so the
 * fragment must be built that way. User taps are not handled here but posted on the event bus as
 * message objects, and callers drive the view through the WeatherView methods. The wallpaper menu
 * switches the main button's listener between opening the menu and choosing a wallpaper.
 */
package com.ellalia.weatherback.home.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.event.BusMessage;
import com.ellalia.weatherback.home.WeatherView;
import com.ellalia.weatherback.home.domain.EffectItem;
import com.ellalia.weatherback.home.domain.EffectsCatalog;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;
import com.ellalia.weatherback.home.ui.effects.EffectViewBase;
import com.ellalia.weatherback.home.ui.effects.SunEffectsView;
import com.ellalia.weatherback.home.ui.events.WeatherRefreshClickEvent;
import com.ellalia.weatherback.home.ui.events.SettingsIconClickEvent;
import com.ellalia.weatherback.home.ui.events.OpenUnlockScreenEvent;
import com.ellalia.weatherback.home.ui.events.WallpaperMenuClickEvent;
import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.util.EventBusHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import timber.log.Timber;

public class HomeEffectsView extends BaseFragment implements WeatherView {

    @BindView(R.id.v_home_effects_overlay_black)
    protected View overlayView;
    @BindView(R.id.fab_home_effects_wp_menu_gallery)
    protected FloatingActionButton fabMenuGalleryView;
    @BindView(R.id.tv_home_effects_wp_menu_change_image)
    protected TextView changeImageView;
    @BindView(R.id.tv_home_effects_wp_menu_set_wallpaper)
    protected TextView setWallpaperView;

    @BindView(R.id.tv_wl_temperature)
    protected TextView tvWlTemperature;
    @BindView(R.id.tv_wl_forecast)
    protected TextView tvWlForecast;
    @BindView(R.id.tv_wl_location)
    protected TextView tvWlLocation;
    @BindView(R.id.tv_wl_next_update)
    protected TextView tvWlNextUpdate;
    @BindView(R.id.iv_wl_settings)
    protected ImageView ivWlSettings;
    @BindView(R.id.v_wl_settings_clickable)
    protected View settingsIconClickableWrap;
    @BindView(R.id.iv_wl_refresh)
    protected ImageView ivWlRefresh;
    @BindView(R.id.iv_wl_settings_arrow)
    protected ImageView ivWlSettingsArrow;

    @BindView(R.id.rv_home_effects)
    protected RecyclerView effectsRV;
    @BindView(R.id.fl_effect_settings)
    protected FrameLayout frameLayout;
    @BindView(R.id.tv_home_effects_no_internet)
    protected TextView noInternetView;
    @BindView(R.id.fab_unlock)
    protected FloatingActionButton fabUnlock;

    @BindView(R.id.fab_home_effects_wp_menu)
    protected FloatingActionButton fabSelectImage;

    @BindView(R.id.frl_ripple)
    protected LinearLayout frameLayoutRipple;

    /**
     * Loaded once in setupToolbar and reused for every refresh spin.
     */
    private Animation rotateAnimation;

    public HomeEffectsView() {
    }

    /**
     * Returns the id of the container that showEffectSettings replaces fragments in.
     */
    public int getEffectSettingsContainerId() {
        return R.id.fl_effect_settings;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_home_effects;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void setupToolbar(View v) {
        super.setupToolbar(v);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
        ivWlSettingsArrow.setVisibility(View.GONE);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_ccw);
        // Requires the ViewState put there by newInstance, since setViewState reads its fields
        // directly.
        setViewState(getArguments().getParcelable("initial_state_Key"));

        final List<EffectItem> dataList = EffectsCatalog.getEffects();
        EffectsAdapter adapter = new EffectsAdapter(getContext(), dataList);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        effectsRV.setLayoutManager(llm);
        effectsRV.setHasFixedSize(true);
        effectsRV.setAdapter(adapter);

        // Settings and unlock taps are turned into bus messages that carry no data.
        settingsIconClickableWrap.setOnClickListener(v1 -> EventBusHelper.postMessage(new SettingsIconClickEvent()));
        fabUnlock.setOnClickListener(v1 -> EventBusHelper.postMessage(new OpenUnlockScreenEvent()));

        // The sun settings fragment is only added when the first-open flag is true.
        if (getArguments().getBoolean("first_open_key", false)) {
            setupEffects();
        }
    }

    private void setupEffects() {
        // Each position is looked up in the repository from the saved drawable when its preference
        // is on, and falls back to 2 when it is off.
        int effectPosition = WeatherPrefs.isUseSunny()
                ? EffectsRepositoryImpl.getInstance().indexOfEffect("SUN", WeatherPrefs.getSunDrawable())
                : 2;
        int effectPositionDust = WeatherPrefs.isUseDust()
                ? EffectsRepositoryImpl.getInstance().indexOfEffect("DUST", WeatherPrefs.getDustDrawable())
                : 2;

        // Both categories go into one sun settings fragment: a start position and the converted
        // effect list for SUN, then the same pair for DUST.
        final EffectViewBase effectFragment = SunEffectsView.newInstance(
                new SunEffectsView.InitialState(
                        effectPosition,
                        WbEffectViewModel.fromDomainList(EffectsRepositoryImpl.getInstance().getCategoryEffects("SUN")),
                        effectPositionDust,
                        WbEffectViewModel.fromDomainList(EffectsRepositoryImpl.getInstance().getCategoryEffects("DUST"))
                ));
        showEffectSettings(effectFragment);
    }

    /**
     * Puts the given view into the settings container under the tag from getEffectName(), replacing
     * what was there.
     */
    public void showEffectSettings(final EffectViewBase view) {
        // Uses the child fragment manager, so the settings fragment belongs to this fragment;
        // replace removes any fragment already in the container.
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_effect_settings, view, view.getEffectName());
        // commitAllowingStateLoss lets this run even after the host has saved its state, at the
        // cost that the change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setNoInternetVisible(boolean visible) {
        noInternetView.setVisibility(visibilityOf(visible));
    }

    /**
     * The null check is needed because this runs 200 ms later and the views may have been unbound
     * in between.
     */
    private void resetRefreshIcon() {
        if (ivWlRefresh != null) {
            ivWlRefresh.setEnabled(true);
            ivWlRefresh.clearAnimation();
        }
    }

    @Override
    public void setUnlockVisible(boolean visible) {
        final int visibility = visibilityOf(visible);
        fabUnlock.setVisibility(visibility);
    }

    @Override
    public void setWallpaperMenuVisible(boolean visible) {
        // Visible opens the menu through showMenu; hidden restores the closed state through
        // hideMenu.
        if (visible) {
            showMenu();
        } else {
            hideMenu();
        }
    }

    @Override
    public void setViewState(final ViewState state) {
        // Besides showing the state, this resets the image button to open the menu with the ripple
        // pressed, and rewires the refresh icon.
        showWeather(state.weatherViewModel);
        fabSelectImage.setOnClickListener(v -> onSelectImagePressed(v));
        noInternetView.setVisibility(visibilityOf(state.displayNoInternet));
        ivWlRefresh.setVisibility(visibilityOf(state.showRefresh));

        // The refresh icon only posts an event; spinning is started and stopped separately through
        // setRefreshAnimating.
        ivWlRefresh.setOnClickListener(v -> EventBusHelper.postMessage(new WeatherRefreshClickEvent()));
    }

    @Override
    public void showWeather(WeatherViewModel viewModel) {
        tvWlTemperature.setText(viewModel.getTemperature());
        tvWlForecast.setText(viewModel.getForecast());
        tvWlLocation.setText(viewModel.getLocation());
        tvWlNextUpdate.setText(viewModel.getNextUpdate());
    }

    @Override
    public void setRefreshAnimating(boolean animating) {
        // This can be called after unbind has cleared the views; it logs a NullPointerException
        // instead of throwing it.
        if (ivWlRefresh == null) {
            Timber.e(new NullPointerException("Refresh icon is null and you try to refresh it"));
            return;
        }

        if (animating) {
            // The icon is disabled while spinning so repeated taps do not post more refresh
            // events.
            ivWlRefresh.setEnabled(false);
            ivWlRefresh.startAnimation(rotateAnimation);
        } else {
            // Stopping is delayed by 200 ms on the shared UI handler; resetRefreshIcon then
            // re-enables the icon and ends the animation.
            BaseActivity.uiHandler.postDelayed(() -> resetRefreshIcon(), 200L);
        }
    }

    @Override
    public void setUpdateStatus(String status) {
        tvWlNextUpdate.setText(status);
    }

    @Override
    public void setRefreshVisible(boolean visible) {
        ivWlRefresh.setVisibility(visibilityOf(visible));
    }

    /**
     * Hides the overlay and the three menu views, and points the image button back at opening the
     * menu, without the ripple step that onSelectImagePressed adds.
     */
    public void hideMenu() {
        overlayView.setVisibility(View.GONE);
        fabMenuGalleryView.setVisibility(View.GONE);
        changeImageView.setVisibility(View.GONE);
        setWallpaperView.setVisibility(View.GONE);
        fabSelectImage.setOnClickListener(v -> EventBusHelper.postMessage(new WallpaperMenuClickEvent()));
    }

    private void showMenu() {

        // Clears the pressed state set by onSelectImagePressed now that the menu is open.
        frameLayoutRipple.setPressed(false);
        overlayView.setVisibility(View.VISIBLE);
        fabMenuGalleryView.setVisibility(View.VISIBLE);
        changeImageView.setVisibility(View.VISIBLE);
        setWallpaperView.setVisibility(View.VISIBLE);

        // Every menu view only posts an event; the gallery button and the change-image text share
        // GalleryClickEvent, and the main button now posts SelectWallpaperEvent like the
        // set-wallpaper text.
        overlayView.setOnClickListener(v -> EventBusHelper.postMessage(new OverlayClickEvent()));
        fabMenuGalleryView.setOnClickListener(v -> EventBusHelper.postMessage(new GalleryClickEvent()));
        changeImageView.setOnClickListener(v -> EventBusHelper.postMessage(new GalleryClickEvent()));
        setWallpaperView.setOnClickListener(v -> EventBusHelper.postMessage(new SelectWallpaperEvent()));
        fabSelectImage.setOnClickListener(v -> EventBusHelper.postMessage(new SelectWallpaperEvent()));
    }

    private void onSelectImagePressed(View v) {
        frameLayoutRipple.setPressed(true);
        EventBusHelper.postMessage(new WallpaperMenuClickEvent());
    }

    /**
     * The keys written here are the ones setupToolbar reads; firstOpen decides whether
     * setupEffects runs.
     */
    public static HomeEffectsView newInstance(final ViewState initial, boolean firstOpen) {
        final Bundle args = new Bundle();
        args.putParcelable("initial_state_Key", initial);
        args.putBoolean("first_open_key", firstOpen);
        final HomeEffectsView fragment = new HomeEffectsView();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Message types posted from the open wallpaper menu; they carry no data.
     */
    public static class OverlayClickEvent extends BusMessage {
    }

    public static class GalleryClickEvent extends BusMessage {
    }

    public static class SelectWallpaperEvent extends BusMessage {
    }

    /**
     * Snapshot of the initial weather display state, passed as a fragment argument and therefore
     * Parcelable.
     */
    public static class ViewState implements Parcelable {

        final WeatherViewModel weatherViewModel;
        final boolean showGalleryOption;

        final boolean displayNoInternet;
        final boolean showRefresh;

        public ViewState(WeatherViewModel weatherViewModel, boolean showGalleryOption,
                         boolean displayNoInternetConnection, boolean showRefresh) {
            this.weatherViewModel = weatherViewModel;
            this.showGalleryOption = showGalleryOption;
            this.displayNoInternet = displayNoInternetConnection;
            this.showRefresh = showRefresh;
        }

        @Override
        public String toString() {
            return "InitialState{" +
                    "weatherViewModel=" + weatherViewModel +
                    ", showGalleryOption=" + showGalleryOption +
                    ", displayNoInternetConnection=" + displayNoInternet +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ViewState> CREATOR = new Creator<ViewState>() {
            @Override
            public ViewState createFromParcel(Parcel in) {
                return new ViewState(in);
            }

            @Override
            public ViewState[] newArray(int size) {
                return new ViewState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is the weather model, then the three flags as bytes of 1 or 0; the Parcel
            // constructor must read in the same order.
            dest.writeParcelable(this.weatherViewModel, flags);
            dest.writeByte(this.showGalleryOption ? (byte) 1 : (byte) 0);
            dest.writeByte(this.displayNoInternet ? (byte) 1 : (byte) 0);
            dest.writeByte(this.showRefresh ? (byte) 1 : (byte) 0);
        }

        protected ViewState(Parcel in) {
            // WeatherViewModel's class loader is passed so the nested parcelable can be recreated.
            this.weatherViewModel = in.readParcelable(WeatherViewModel.class.getClassLoader());
            this.showGalleryOption = in.readByte() != 0;
            this.displayNoInternet = in.readByte() != 0;
            this.showRefresh = in.readByte() != 0;
        }
    }
}
