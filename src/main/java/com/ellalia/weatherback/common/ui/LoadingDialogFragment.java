/*
 * A dialog fragment that shows the black overlay loading layout. newInstance attaches an empty
 * argument bundle, and getLayoutId hands that layout's id to BaseDialogFragment.
 */
package com.ellalia.weatherback.common.ui;

import android.os.Bundle;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;

public class LoadingDialogFragment extends BaseDialogFragment {

    public static LoadingDialogFragment newInstance() {
        Bundle args = new Bundle();
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_black_overlay_loading;
    }
}
