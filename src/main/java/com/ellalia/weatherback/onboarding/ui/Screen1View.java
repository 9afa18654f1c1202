/*
 * First onboarding page: inflates view_on_board_1 and lets callers show or hide its circular
 * progress indicator.
 */
package com.ellalia.weatherback.onboarding.ui;

import android.view.View;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class Screen1View extends BaseFragment {

    @BindView(R.id.progress_onboard_1) protected CircularProgressBar progressBar;

    public void setProgressVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar takes no layout space; progressBar is set by
        // binding, so call this only after the view is bound.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_on_board_1;
    }
}
