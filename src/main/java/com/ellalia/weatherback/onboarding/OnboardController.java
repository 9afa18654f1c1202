/*
 * Hosts the onboarding pager and serves as its own OnboardView. It forwards page, button and
 * permission events to OnboardingPresenter and takes view updates back. onViewReady wires the
 * pager, tabs, next button and a preview renderer, and the lifecycle callbacks then pause, resume
 * and release that renderer. The next button and swiping share one flag, so disabling next also
 * locks paging. Weather requested when the user reaches page index 2 comes back through
 * showWeather and the WeatherModelSink cast of that same page.
 */
package com.ellalia.weatherback.onboarding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.base.MessageView;
import com.ellalia.weatherback.common.ui.LocationSettingView;
import com.ellalia.weatherback.home.HomeController;
import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;
import com.ellalia.weatherback.onboarding.ui.CustomViewPager;
import com.ellalia.weatherback.onboarding.ui.Screen1View;
import com.ellalia.weatherback.render.PreviewRenderer;
import com.ellalia.weatherback.util.KeyboardUtils;
import com.ellalia.weatherback.util.WallpaperUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import timber.log.Timber;
import androidx.core.content.ContextCompat;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

public class OnboardController extends BaseActivity implements OnboardView {

  @BindView(R.id.pager_onboarding) protected CustomViewPager viewPager;
  @BindView(R.id.tab_layout_onboarding) protected SmartTabLayout tabLayout;
  @BindView(R.id.fab_onboard_next) protected FloatingActionButton fabNext;
  @BindView(R.id.fl_tutorial_screens_iv_container) protected FrameLayout screensIvsContainer;
  @BindView(R.id.surface_view_onboard) protected GLSurfaceView surfaceView;
  @BindView(R.id.imageView21) protected ImageView appIconView;
  @BindView(R.id.iv_onboard_wallpaper) protected ImageView ivOnboardWallpaper;

  private PreviewRenderer previewRenderer;
  private FragmentPagerItemAdapter pagerAdapter;

  @Override
  protected int getLayoutId() {
    return R.layout.layout_onboard_controller;
  }

  @Nullable
  @Override
  protected OnboardingPresenter createPresenter() {
    return new OnboardingPresenter();
  }

  @Override
  protected MessageView createView() {
    getOnboardView();
    return this;
  }

  protected OnboardView getOnboardView() {
    return this;
  }

  @Nullable
  @Override
  protected Toolbar getToolbar() {
    return null;
  }

  @Nullable
  @Override
  protected String getTitleText() {
    return null;
  }

  @Override
  protected boolean showHomeAsUp() {
    return false;
  }

  public void onLocationDenied() {
    Timber.d("WbLocation permission denied");
  }

  @Override
  public void onLocationGranted() {
    // Delays the follow-up request by 800 ms; once granted, the permission result starts the
    // location fetch and nothing is requested again.
    if (!hasLocationPermission()) postDelayed(this::requestPermissions, 800);
  }

  public void onLocationDeniedForever() {
    Timber.d("WbLocation permission denied FOREVER!!");
  }


  @Override
  protected void onViewReady() {
    super.onViewReady();

    // Kept in a field because getWeatherSink, resetFirstScreen and goToNextPage read pages and the
    // page count from it.
    pagerAdapter = OnboardPagerAdapterFactory.create(this);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setSwipeEnabled(true);
    tabLayout.setViewPager(viewPager);

    fabNext.setOnClickListener(this::onNextClicked);

    setViewsAlpha(6f, tabLayout, fabNext, viewPager, screensIvsContainer);
    setViewsAlpha(5f, appIconView);
    setViewsAlpha(4f, surfaceView);
    // Kept so that onPause, onResume and onDestroy can drive the renderer that draws into the
    // bound surface view.
    previewRenderer = new PreviewRenderer(this, surfaceView, false);

    WallpaperUtils.loadWallpaperInto(this, ivOnboardWallpaper);

    // onPageSelected fires both for swipes and for setCurrentItem, so reaching index 2 with the
    // next button also passes through this refresh.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        if (position == 2) {
          ((OnboardingPresenter) getPresenter()).updateWeatherView();
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
  }

  @Override
  public WeatherPagesView getLocationFragment() {
    // Returns null when no fragment with this tag is attached. The tag is the same one used by
    // addLocationFragment and hideLocationFragment.
    return (WeatherPagesView) getSupportFragmentManager()
        .findFragmentByTag("LocationSettingView");
  }

  @Nullable
  public WeatherModelSink getWeatherSink() {
    // Index 2 is the same page whose selection triggers updateWeatherView, so the weather
    // requested there is delivered back to that page.
    int secondPage = 2;
    return (WeatherModelSink) pagerAdapter.getPage(secondPage);
  }

  @Override
  public void setNextEnabled(boolean enabled) {
    if (enabled) {
      enableNext();
    } else {
      disableNext();
    }
  }

  @Override
  public void resetFirstScreen() {
    try {
      // The cast assumes page 0 is a Screen1View. If the page has not been created, the resulting
      // NullPointerException is caught and logged.
      Screen1View view = ((Screen1View) pagerAdapter.getPage(0));
      view.setProgressVisible(false);
    } catch (NullPointerException e) {
      Timber.tag("OnboardController");
      Timber.e(e);
    }
  }

  /**
   * buttonClicked is a permission result code, and PackageManager.PERMISSION_GRANTED is 0, so only
   * a grant passes true. Example: PERMISSION_DENIED (-1) passes false.
   */
  private void updatePageControls(int buttonClicked) {
    ((OnboardingPresenter) getPresenter()).onLocationPermissionResult(buttonClicked == 0);
  }

  /**
   * goToNextPage checks the same swipe flag, so turning swiping back on also makes the next button
   * act again.
   */
  private void enableNext() {
    try {
      fabNext.setAlpha(1f);
      viewPager.setSwipeEnabled(true);
    } catch (NullPointerException e) {
      Timber.tag("OnboardController");
      Timber.e(e);
    }
  }

  /**
   * Because goToNextPage checks isSwipeEnabled, taps on the half-faded next button do nothing
   * until enableNext runs.
   */
  private void disableNext() {
    try {
      fabNext.setAlpha(.5f);
      viewPager.setSwipeEnabled(false);
    } catch (NullPointerException e) {
      Timber.tag("OnboardController");
      Timber.e(e);
    }
  }

  private void onNextClicked(View view) {
    goToNextPage();
  }

  /**
   * Posted with a delay from onLocationGranted. The system prompt appears only when the permission
   * is not already held.
   */
  private void requestPermissions() {
    LocationPermissions.requestLocationPermission(this);
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public FragmentActivity getFragmentHost() {
    return this;
  }

  @Override
  public void onPresenterAttached() {

  }

  @Override
  public Intent getLaunchIntent() {
    return getIntent();
  }

  @Override
  public boolean hasLocationPermission() {
    // Checked fresh on each call, so a grant made elsewhere is picked up too.
    return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public void hideLocationFragment() {
    // Uses commit rather than commitAllowingStateLoss, so this throws IllegalStateException if
    // called after the activity state has been saved.
    FragmentTransaction transaction =
        getSupportFragments().beginTransaction();
    transaction.remove(getSupportFragments().findFragmentByTag("LocationSettingView"));
    transaction.commit();
  }

  @Override
  public void showLocationFragment(LocationSettingView fragment) {
    // The add is deferred and then committed with state loss allowed, so it still goes through if
    // the activity state was saved in the meantime.
    postDelayedShort(() -> addLocationFragment(fragment));
  }

  private void addLocationFragment(LocationSettingView fragment) {
    FragmentTransaction transaction = beginFragmentTransaction();
    // Added without a container view, so the fragment can be reached only through its tag.
    transaction.add(fragment, "LocationSettingView");
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void showWeather(WeatherViewModel viewModel) {
    // The weather reaches the sink 200 ms later on a posted runnable, not at once.
    postDelayed(() -> passWeatherToPresenter(viewModel), 200);
  }

  private void passWeatherToPresenter(WeatherViewModel viewModel) {
    getWeatherSink().setWeather(viewModel);
  }

  @Override
  public void openHome() {
    Intent intent = new Intent(this, HomeController.class);
    intent.putExtra("open_after_tutorial", true);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    // Finishing removes onboarding from the back stack, so pressing back on the home screen does
    // not return here.
    finish();
  }

  /**
   * Does nothing while swiping is disabled. Otherwise it moves forward one page, or completes
   * onboarding when already on the last page. Example with 4 pages: from index 1 it moves to 2,
   * which equals count - 2, so the weather refresh runs; from index 3 it calls completeOnboarding.
   */
  private void goToNextPage() {
    if (viewPager.isSwipeEnabled()) {
      int currentIndex = viewPager.getCurrentItem();
      if (currentIndex < pagerAdapter.getCount() - 1) {
        currentIndex++;
        viewPager.setCurrentItem(currentIndex);
        if (currentIndex == pagerAdapter.getCount() - 2) {
          ((OnboardingPresenter) getPresenter()).updateWeatherView();
        }
      } else {
        ((OnboardingPresenter) getPresenter()).completeOnboarding();
      }
    }
  }

  @Override
  public void registerEventBus() {
    // The only work done here is hiding the soft keyboard.
    KeyboardUtils.hideKeyboard(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // previewRenderer is set only in onViewReady, so this guard, like those in onResume and
    // onDestroy, covers calls that come before it exists.
    if (previewRenderer != null) {
      previewRenderer.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (previewRenderer != null) {
      previewRenderer.resume();
    }
  }

  @Override
  protected void onDestroy() {
    if (previewRenderer != null) {
      previewRenderer.release();
    }
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Both handlers run for every result. LocationPermissions acts only on request code 4, while
    // the presenter is told the outcome for any request code.
    LocationPermissions.handlePermissionResult(this, requestCode, grantResults);

    Timber.d("WbLocation permission given, unknown reply.");
    // A zero result means granted; an empty result array (a cancelled request) counts as denied.
    updatePageControls(grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);
  }
}
