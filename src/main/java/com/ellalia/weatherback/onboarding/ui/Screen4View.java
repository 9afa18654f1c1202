/*
 * Fourth onboarding page: inflates view_on_board_4 and binds its image view.
 */
package com.ellalia.weatherback.onboarding.ui;

import android.widget.ImageView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;

public class Screen4View extends BaseFragment {

    @BindView(R.id.imageView) protected ImageView imageView;

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_on_board_4;
    }
}
