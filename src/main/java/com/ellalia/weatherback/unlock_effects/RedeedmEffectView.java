/*
 * Confirmation dialog for spending points on an effect: newInstance stores the effect's view model
 * in the arguments, and initViews shows its image and required points. Yes posts a ViewModelHolder
 * wrapping that model on the bus and then dismisses; No only dismisses.
 */
package com.ellalia.weatherback.unlock_effects;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.unlock_effects.viewmodel.ViewModelHolder;
import com.bumptech.glide.Glide;

import timber.log.Timber;

public class RedeedmEffectView extends BaseDialogFragment {

    @BindView(R.id.tv_redeedm_title)
    protected TextView tvRedeedmTitle;

    @BindView(R.id.iv_redeedm_effect)
    protected ImageView effectView;

    @BindView(R.id.tv_redeedm_yes)
    protected TextView yesView;

    @BindView(R.id.tv_redeedm_no)
    protected TextView noView;


    private void onNoClicked(View view){
        dismiss();
    }

    /**
     * The model comes from the click lambda in initViews, which captures the one read from the
     * arguments.
     */
    private void onYesClicked(WbEffectViewModel viewModel, View view){
        EventBusHelper.post(new ViewModelHolder(viewModel));
        dismiss();
    }

    public static RedeedmEffectView newInstance(WbEffectViewModel wbEffectViewModel) {
        Bundle args = new Bundle();
        args.putParcelable("points_key", wbEffectViewModel);
        RedeedmEffectView fragment = new RedeedmEffectView();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // The window is adjusted only when both the dialog and its window exist; the transparent
        // background lets the layout's own shape show, and FEATURE_NO_TITLE drops the title bar.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // A missing argument or view model shows up as a NullPointerException, which is logged
        // here; the remaining setup is skipped, so the yes and no buttons may be left without
        // listeners.
        try {
            WbEffectViewModel wbEffectViewModel = getArguments().getParcelable("points_key");
            Glide.with(this)
                    .load(wbEffectViewModel.getDrawableResId())
                    .into(effectView);

            // The title shows the required points, for example 20 gives "Redeedm 20
            // points?".
            String title = String.format("Redeedm %s points?", wbEffectViewModel.getRequiredPoints());
            tvRedeedmTitle.setText(title);

            noView.setOnClickListener(this::onNoClicked);
            yesView.setOnClickListener( view -> onYesClicked(wbEffectViewModel, view));

        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_redeedm_effect;
    }

}
