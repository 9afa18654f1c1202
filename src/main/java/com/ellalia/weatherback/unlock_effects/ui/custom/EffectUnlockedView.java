/*
 * A dialog fragment built from the unlocked-effect layout, whose done label closes it when tapped.
 */
package com.ellalia.weatherback.unlock_effects.ui.custom;

import android.view.View;
import android.widget.TextView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;

import butterknife.BindView;

/**
 * Tells the user that the effect is unlocked; Done closes it.
 */
public class EffectUnlockedView extends BaseDialogFragment {

    @BindView(R.id.tv_unlocked_done)
    TextView doneView;

    /**
     * Takes no arguments, so the dialog needs no Bundle.
     */
    public static EffectUnlockedView newInstance() {
        return new EffectUnlockedView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_effect_unlocked;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Tapping done only dismisses the dialog and reports nothing back.
        doneView.setOnClickListener(v -> dismiss());
    }
}
