package com.ellalia.weatherback.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A part of a screen: inflates its layout, binds its views, then sets itself up in setupToolbar.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract String getTitle();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the returned view.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Bound to the inflated view, because getView() is still null here.
        unbinder = ButterKnife.bind(this, view);
        setupToolbar(view);
        return view;
    }

    /** The views are bound: set up the fragment's toolbar and views. */
    protected void setupToolbar(View view) {
    }

    /**
     * GONE, not INVISIBLE: a hidden view takes no space in the layout.
     */
    protected int visibilityOf(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    @Override
    public void onDestroyView() {
        // The views are gone, but the fragment may outlive them, so the bindings are dropped here.
        unbinder.unbind();
        super.onDestroyView();
    }
}
