package com.ellalia.weatherback.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A dialog: inflates its layout, binds its views, then sets itself up in initViews.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the returned view.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Bound to the inflated view, because the fragment's own view is not set until this
        // returns.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    /** The views are bound: set them up. */
    protected void initViews(View view) {
    }

    @Override
    public void onDestroyView() {
        // The views are gone, but the fragment may live on, so the bindings are dropped here.
        unbinder.unbind();
        super.onDestroyView();
    }
}
