/*
 * Second onboarding page: inflates view_on_board_2 and loads a sample effect drawable into its
 * image view with Glide.
 */
package com.ellalia.weatherback.onboarding.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;
import com.bumptech.glide.Glide;

public class Screen2View extends BaseFragment {

    @BindView(R.id.iv_customizing_2) protected ImageView imageView;

    @Override
    protected void setupToolbar(View v) {
        super.setupToolbar(v);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops along
        // with the fragment.
        Glide.with(this)
                .load(R.drawable.custom_effect_sample)
                .into(imageView);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_on_board_2;
    }
}
