/*
 * Activity hosting the invite flow. It acts as its own view, creates an InvitePresenter, places
 * InviteView in its container when the presenter asks, and launches the invite intent for a
 * result. Results carrying request code 123 go back to the presenter along with whether the
 * activity finished with RESULT_OK, so the presenter can tell a sent invite from a cancelled or
 * failed one.
 */
package com.ellalia.weatherback.invite_friend.ui;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.base.MessageView;

public class InviteController extends BaseActivity implements InviteContract {

    @Override
    protected int getLayoutId() {
        return R.layout.controller_layout_invite;
    }

    protected InviteContract getView() {
        return this;
    }

    @Override
    protected Toolbar getToolbar() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean showHomeAsUp() {
        return false;
    }

    @Override
    public void dismiss() {
        finish();
        // Swaps the default closing animation for a fade; it takes effect because it runs right
        // after finish().
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected MessageView createView() {
        return getView();
    }

    @Override
    protected InvitePresenter createPresenter() {
        return new InvitePresenter();
    }

    @Override
    public void startInviteIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 must match the code InvitePresenter passes to startInviteIntent; results with any
        // other code are ignored here.
        if (requestCode == 123)
        {
            ((InvitePresenter) getPresenter()).onInvitesResult(RESULT_OK  == resultCode, resultCode, data);
        }
    }

    @Override
    public void showInviteFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_invite_controller, InviteView.newInstance(), "invite_tag");
        // Commits the transaction to apply the replace.
        ft.commit();
    }
}
