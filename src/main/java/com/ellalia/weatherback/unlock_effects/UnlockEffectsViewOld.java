package com.ellalia.weatherback.unlock_effects;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.ellalia.weatherback.base.BaseFragment;

public class UnlockEffectsViewOld extends BaseFragment implements UnlockScreenView {
  @BindView(R.id.tv_unlock_old_get_pro) protected TextView getProView;
  @BindView(R.id.tv_unlock_old_sale_title) protected TextView getSalesTitleView;
  @BindView(R.id.tv_unlock_old_sale_subtitle) protected TextView getSalesSubtitleView;
  @BindView(R.id.cl_unlock_get_pro_container) protected ConstraintLayout getProContainerView;

  /**
   * Both overrides throw, so this fragment cannot be inflated as it stands.
   */
  @Override protected int getLayoutId() {
    throw new AbstractMethodError();
  }

  @Override protected String getTitle() {
    throw new AbstractMethodError();
  }
}
