/*
 * Fragment showing the invite prompt. Its two action texts post InviteClickEvent or
 * NevermindClickEvent on the event bus, and InvitePresenter subscribes to both, so the fragment
 * keeps no reference to the presenter. Its views are bound through InviteView_ViewBinding, which
 * fills the annotated fields.
 */
package com.ellalia.weatherback.invite_friend.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.invite_friend.ui.events.InviteClickEvent;
import com.ellalia.weatherback.invite_friend.ui.events.NevermindClickEvent;

public class InviteView extends BaseFragment
{
    @BindView(R.id.tv_invite_action_invite)
    protected TextView tvInviteActionInvite;
    @BindView(R.id.tv_invite_installs_needed)
    protected TextView installsNeededView;
    @BindView(R.id.tv_invite_action_nevermide)
    protected TextView tvInviteActionNevermide;

    public static InviteView newInstance() {
        Bundle args = new Bundle();

        InviteView fragment = new InviteView();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The click listeners are registered in this toolbar hook, after the base setup, and they need
     * the bound TextViews to be non-null by then.
     */
    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);
        // Posts on the bus instead of calling the presenter; InvitePresenter.onInviteClick then
        // builds and launches the invite.
        tvInviteActionInvite.setOnClickListener(v -> {
            EventBusHelper.postMessage(new InviteClickEvent());
        });
        tvInviteActionNevermide.setOnClickListener(v -> {
            EventBusHelper.postMessage(new NevermindClickEvent());
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_frag_invite;
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
