/*
 * Fragment with four bound views whose layout-id and title hooks throw AbstractMethodError
 * whenever they are called.
 */
package com.ellalia.weatherback.unlock_effects;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.ellalia.weatherback.base.BaseFragment;

public class UnlockEffectsViewOld extends BaseFragment implements UnlockScreenView {
  @BindView protected TextView getProView;
  @BindView protected TextView getSalesTitleView;
  @BindView protected TextView getSalesSubtitleView;
  @BindView protected ConstraintLayout getProContainerView;

  @Override protected int getLayoutId() {
    // Any caller asking for the layout id gets AbstractMethodError, not a value.
    throw new AbstractMethodError();
  }

  @Override protected String getTitle() {
    throw new AbstractMethodError();
  }
}
