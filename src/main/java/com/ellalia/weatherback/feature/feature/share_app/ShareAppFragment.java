/*
 * Presents a dialog offering three share targets and reports the outcome of whichever one the user
 * picks to an optional ShareListener. Each click handler checks connectivity first; when offline
 * it shows a toast and closes the dialog. When online it stores the matching ShareService in the
 * shared shareService field. For the result-driven targets it also creates a callback object,
 * which onActivityResult later feeds with the returned request code. The service reports back
 * through this fragment's own ShareListener methods, which forward to the outer listener and
 * always dismiss the dialog.
 */
package com.ellalia.weatherback.feature.feature.share_app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;
import com.ellalia.weatherback.util.AnalyticsHelper;
import com.ellalia.weatherback.util.NetworkUtils;
import com.facebook.CallbackManager;
import com.google.android.gms.plus.PlusOneButton;

public class ShareAppFragment extends BaseDialogFragment implements ShareListener, PlusOneButton.OnPlusOneClickListener {

    /**
     * Bound by ShareAppFragment_ViewBinding and initialized in onResume with this fragment as its
     * click listener.
     */
    @BindView(R.id.btn_share_plus) protected PlusOneButton plusOneButton;

    private CallbackManager callbackManager;
    private PlusShareService.Callback plusCallback;
    private TwitterShareService.Callback twitterCallback;
    /**
     * Replaced on every share click; onShareSuccess reads its share name for analytics, so it
     * holds whichever service was started last.
     */
    private ShareService shareService;
    /**
     * Optional; when it is null an outcome only dismisses the dialog.
     */
    private ShareListener shareListener;

    public static ShareAppFragment newInstance() {
        Bundle args = new Bundle();

        ShareAppFragment fragment = new ShareAppFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_app;
    }

    @Override
    protected void onViewCreated(View view) {
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onShareError(String message) {
        if (shareListener != null) {
            shareListener.onShareError("Error occurred on sharing: " + message);
        }
        dismiss();
    }

    @Override
    public void onShareSuccess() {
        if (shareListener != null) {
            shareListener.onShareSuccess();
            // Analytics are logged only when a listener is set, because this call sits inside the
            // null check.
            AnalyticsHelper.logEvent(shareService.getShareName());
        }
        dismiss();
    }

    @Override
    public void onShareCancel() {
        if (shareListener != null) {
            shareListener.onShareCancel();
        }
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the callback manager first, then routed by request code: 444
        // matches the code used in onPlusOneClick, and 333 goes to the TwitterShareService
        // callback.
        if(callbackManager!=null) callbackManager.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 333 && twitterCallback!=null) twitterCallback.handleResult(this, requestCode, resultCode);
        if(requestCode == 444 && plusCallback!=null) plusCallback.handleResult(this, requestCode, resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.layout_button_facebook_share)
    protected void onFacebookShareClick() {
        if (NetworkUtils.isConnected(getContext())) {
            // A fresh CallbackManager is made on each click and kept in the field so
            // onActivityResult can pass it the returned result.
            callbackManager = CallbackManager.Factory.create();
            shareService = new FacebookShareService(this, callbackManager);
            shareService.share(getContext());
        } else {
            Toast.makeText(getContext(), getString(R.string.error_network_error_dialog_msg), Toast.LENGTH_SHORT)
                    .show();
            dismiss();
        }
    }

    @Override
    public void onPlusOneClick(Intent intent) {
        // Runs as the button's listener registered in onResume; the callback is created before the
        // intent is launched so the 444 result finds it.
        plusCallback = PlusShareService.Factory.create();
        shareService = new PlusShareService();
        startActivityForResult(intent, 444);
    }

    @OnClick(R.id.layout_button_google_plus_share)
    protected void onPlusShareClick() {
        if (NetworkUtils.isConnected(getContext())) {
            if(plusOneButton != null){
                shareService = new PlusShareService();
                plusOneButton.plusOneClick();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.error_network_error_dialog_msg), Toast.LENGTH_SHORT)
                    .show();
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers this fragment as the button's click listener each time the dialog resumes.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.example.weatherback", this);
    }

    @OnClick(R.id.layout_button_twitter_share)
    protected void onTwitterShareClick() {
        if (NetworkUtils.isConnected(getContext())) {
            twitterCallback = TwitterShareService.Factory.create();
            shareService = new TwitterShareService();
            shareService.share(getContext());
        } else {
            Toast.makeText(getContext(), getString(R.string.error_network_error_dialog_msg), Toast.LENGTH_SHORT)
                    .show();
            dismiss();
        }
    }
}
