/*
 * Dialog offering share targets: newInstance records which of three targets to show as boolean
 * arguments, and initViews reads them back to wire or hide each icon. A tap on a shown icon posts
 * a ShareProviderEvent whose value is that target's id string; hidden icons get no listener.
 */
package com.ellalia.weatherback.unlock_effects;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;
import com.ellalia.weatherback.event.Event;
import com.ellalia.weatherback.util.EventBusHelper;

public class ShareDialogView extends BaseDialogFragment {
    @BindView(R.id.iv_share_facebook)
    protected ImageView ivShareFacebook;

    @BindView(R.id.iv_share_twitter)
    protected ImageView ivShareTwitter;

    @BindView(R.id.iv_share_gPlus)
    protected ImageView ivShareGooglePlus;

    public static ShareDialogView newInstance(boolean facebook, boolean twitter, boolean google) {
        Bundle args = new Bundle();
        // These keys must match the ones read in setupShareOptions; a key that is absent reads as
        // false there, which hides that icon.
        args.putBoolean("showfacebookKey", facebook);
        args.putBoolean("showtwitterKey", twitter);
        args.putBoolean("showgoogleKey", google);

        ShareDialogView fragment = new ShareDialogView();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupShareOptions(Bundle args) {
        if (args.getBoolean("showfacebookKey")) {
            ivShareFacebook.setOnClickListener(this::onFacebookClicked);
        } else {
            // GONE removes the icon along with the space it takes in the layout.
            ivShareFacebook.setVisibility(View.GONE);
        }

        if (args.getBoolean("showtwitterKey")) {
            ivShareTwitter.setOnClickListener(this::onTwitterClicked);
        } else {
            ivShareTwitter.setVisibility(View.GONE);
        }

        if (args.getBoolean("showgoogleKey")) {
            ivShareGooglePlus.setOnClickListener(this::onGoogleClicked);
        } else {
            ivShareGooglePlus.setVisibility(View.GONE);
        }
    }

    /**
     * The three handlers differ only in the id string they post.
     */
    private void onFacebookClicked(View v) {
        postShareEvent("share_facebook");
    }

    private void onTwitterClicked(View v) {
        postShareEvent("share_twitter");
    }

    private void onGoogleClicked(View v) {
        postShareEvent("share_google");
    }

    /**
     * Share choice travels as a string id in a ShareProviderEvent on the bus.
     */
    private void postShareEvent(String shareType) {
        EventBusHelper.postEvent(new ShareProviderEvent(shareType));
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // The arguments are read directly, so the dialog is expected to be created through
        // newInstance.
        setupShareOptions(getArguments());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_options_share;
    }

    /**
     * The value is share_facebook, share_twitter or share_google, as posted by this dialog.
     */
    public static class ShareProviderEvent extends Event<String> {
        public ShareProviderEvent(String value) {
            super(value);
        }
    }
}
