/*
 * Base for each screen: onCreate inflates the layout, binds views with ButterKnife, sets up the
 * toolbar if one is given, then creates the presenter and attaches its view before the two hooks
 * run. While the screen is started, a lifecycle-aware presenter is registered on the event bus
 * through EventBusHelper. onDestroy releases, detaches and destroys the presenter, then unbinds
 * the views.
 */
package com.ellalia.weatherback.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ellalia.weatherback.util.EventBusHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen: inflates its layout, binds its views, sets up its toolbar and drives its presenter.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * A single main-looper handler shared by every screen, so posted actions run on the UI thread.
     */
    public static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private BasePresenter presenter;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract Toolbar getToolbar();

    protected abstract String getTitleText();

    protected abstract boolean showHomeAsUp();

    protected abstract BasePresenter createPresenter();

    protected abstract MessageView createView();

    /**
     * The presenter is held as a raw BasePresenter, so attaching the view is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getTitleText());
                actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp());
            }
        }
        // The presenter exists only from here on; onStart, onStop and onDestroy assume
        // createPresenter returned non-null.
        presenter = createPresenter();
        presenter.attach(createView());
        // Both hooks run after attach, so subclasses can use the presenter and its view in them.
        onPresenterAttached();
        onViewReady();
    }

    /** The presenter has its view. */
    protected void onPresenterAttached() {
    }

    /** The layout is bound and the presenter attached. */
    protected void onViewReady() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The registration check stops the same presenter being registered twice when onStart runs
        // again after a stop.
        if (presenter.isLifecycleAware()) {
            if (!EventBusHelper.isRegistered(presenter)) {
                EventBusHelper.register(presenter);
            }
            presenter.onStart();
        }
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, so a stopped screen's presenter gets no more bus
        // events.
        if (presenter.isLifecycleAware()) {
            EventBusHelper.unregister(presenter);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // release runs while the view is still attached; after detach, getView returns null. The
        // views are unbound last.
        presenter.release();
        presenter.detach();
        presenter.onDestroy();
        unbinder.unbind();
        super.onDestroy();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void setViewsAlpha(float alpha, View... views) {
        for (View view : views) {
            view.setAlpha(alpha);
        }
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    public FragmentManager getSupportFragments() {
        return getSupportFragmentManager();
    }

    public FragmentTransaction beginFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    public void postDelayed(Runnable action, long delayMillis) {
        uiHandler.postDelayed(action, delayMillis);
    }

    /** Runs the action once the screen has settled, a moment after now. */
    public void postDelayedShort(Runnable action) {
        // 150 ms on the shared handler.
        postDelayed(action, 150);
    }
}
