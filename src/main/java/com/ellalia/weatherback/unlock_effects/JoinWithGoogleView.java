/*
 * Fragment showing a Google login button; a click posts a LoginRequestEvent on the bus, and the
 * fragment does no sign-in itself.
 */
package com.ellalia.weatherback.unlock_effects;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.event.BusMessage;
import com.ellalia.weatherback.util.EventBusHelper;

public class JoinWithGoogleView extends BaseFragment {

    @BindView(R.id.cl_unlock_google_login_button)
    protected ConstraintLayout clUnlockGoogleLoginButton;


    /**
     * The arguments are an empty Bundle, and nothing in this class reads them.
     */
    public static JoinWithGoogleView newInstance() {
        Bundle args = new Bundle();
        JoinWithGoogleView fragment = new JoinWithGoogleView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupToolbar(View v) {
        super.setupToolbar(v);

        // Each click posts a new LoginRequestEvent, so repeated taps send repeated requests.
        clUnlockGoogleLoginButton.setOnClickListener(view -> EventBusHelper.postMessage(new LoginRequestEvent()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_unlock_login;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /**
     * Message with no data; its type alone identifies it on the bus.
     */
    public static class LoginRequestEvent extends BusMessage {
    }
}
