/*
 * Activity hosting the unlock-effects screen, implementing the view contract that
 * UnlockEffectsPresenter drives: it shows points, dialogs, the loading overlay and the unlock
 * fragment, and it starts Google sign-in and the three share flows. Fragments are found again by
 * tag strings, so each show and its matching hide or lookup must use the same tag. Results come
 * back through onActivityResult keyed by request code, or through FacebookShareHelper callbacks.
 * Each outcome is reported to the presenter via onGoogleSignInResult or via onShareResult with a
 * share key such as share_twitter.
 */
package com.ellalia.weatherback.unlock_effects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.base.MessageView;
import com.ellalia.weatherback.common.ui.LoadingDialogFragment;
import com.ellalia.weatherback.invite_friend.ui.InviteController;
import com.ellalia.weatherback.unlock_effects.ui.custom.EffectUnlockedView;
import com.ellalia.weatherback.unlock_effects.ui.custom.PointsView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.tasks.Task;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import kotlin.Unit;
import timber.log.Timber;

public class UnlockEffectsController extends BaseActivity implements UnlockEffectsContract {

  @BindView(R.id.pointsView_total) protected PointsView mTotalPointsView;
  /**
   * Created in the constructor, so it is set before onCreate and before any onActivityResult call.
   */
  private FacebookShareHelper shareHelper;

  public UnlockEffectsController() {
    this.shareHelper = new FacebookShareHelper();
  }

  @OnClick protected void onBackClick() {
    onBackPressed();
  }

  @Override protected UnlockEffectsPresenter createPresenter() {
    return new UnlockEffectsPresenter();
  }

  /**
   * The result of getPresenterView is discarded; the activity itself is returned as the
   * MessageView.
   */
  @Override protected MessageView createView() {
    getPresenterView();
    return this;
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_unlock_controller;
  }

  @Override protected Toolbar getToolbar() {
    return null;
  }

  @Override protected String getTitleText() {
    return null;
  }

  @Override protected boolean showHomeAsUp() {
    return false;
  }

  protected int getUnlockContainerId() {
    return R.id.fl_unlock_container;
  }

  /**
   * Overridable hook returning the contract implementation; here it is the activity itself.
   */
  protected UnlockEffectsContract getPresenterView() {
    return this;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();

    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override public Activity getActivity() {
    return UnlockEffectsController.this;
  }

  @Override public Context getContext() {
    return UnlockEffectsController.this;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override public void showPoints(String text) {
    mTotalPointsView.setPoints(text);
  }

  /**
   * The purchase dialog is added without a tag or container, so it cannot be looked up by tag
   * later; plain commit throws if called after the activity state has been saved.
   */
  @Override public void showEffectPurchaseDialog(WbEffectViewModel effect) {
    FragmentTransaction transaction = beginFragmentTransaction();
    transaction.add(RedeedmEffectView.newInstance(effect), null);
    transaction.commit();
  }

  /**
   * commitAllowingStateLoss lets the overlay appear even after state is saved; the tag is the one
   * hideLoading searches for.
   */
  @Override public void showLoading() {
    FragmentTransaction transaction = getSupportFragments().beginTransaction();
    transaction.add(android.R.id.content, LoadingDialogFragment.newInstance(), "LoadingOverlay");
    transaction.commitAllowingStateLoss();
  }

  @Override public void hideLoading() {
    Fragment loadingDialogFragment = getSupportFragments().findFragmentByTag("LoadingOverlay");
    // The overlay is looked up by the "LoadingOverlay" tag that showLoading adds; if it was
    // never added the lookup returns null and this call throws.
    if(loadingDialogFragment.isVisible()) {
      // Removal happens only while the overlay is visible; an overlay that is added but not
      // visible stays in the fragment manager.
      FragmentTransaction transaction = getSupportFragments().beginTransaction();
      transaction.remove(loadingDialogFragment);
      transaction.commitAllowingStateLoss();
    }
  }

  @Override public void showEffectUnlocked() {
    FragmentTransaction transaction = beginFragmentTransaction();
    // The empty tag means no method here finds this fragment again by tag.
    transaction.add(EffectUnlockedView.newInstance(), "");
    transaction.commit();
  }

  @Override public void showInviteDialog() {
    Intent i = new Intent(this, InviteController.class);
    startActivity(i);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override public void startGoogleSignIn(Intent signInIntent) {
    // onActivityResult matches 321 to route the returned intent to the sign-in branch.
    startActivityForResult(signInIntent, 321);
  }

  // Request codes: 321 Google sign-in, 543 Twitter share, 544 Google+ share
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 321) {
      // getResult throws ApiException when sign-in failed; its status code goes to the presenter
      // with success false, otherwise the account goes with code 0.
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

      try {
        GoogleSignInAccount account = task.getResult(ApiException.class);
        ((UnlockEffectsPresenter) getPresenter()).onGoogleSignInResult(true, account, 0);
      } catch (ApiException e) {
        ((UnlockEffectsPresenter) getPresenter()).onGoogleSignInResult(false, null, e.getStatusCode());
      }
    }

    // Every result is passed to the Facebook helper whatever its request code, including the 321,
    // 543 and 544 results handled here.
    if (shareHelper != null) {
      shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    if (requestCode == 543) {
      // Any result other than RESULT_OK, cancel or otherwise, reports the same tweet_canceled
      // message.
      if (resultCode == RESULT_OK) {
        ((UnlockEffectsPresenter) getPresenter()).onShareResult("share_twitter", true, "");
      } else if (resultCode == RESULT_CANCELED) {
        ((UnlockEffectsPresenter) getPresenter()).onShareResult("share_twitter",  false, getString(R.string.tweet_canceled));
      } else {
        ((UnlockEffectsPresenter) getPresenter()).onShareResult("share_twitter",  false, getString(R.string.tweet_canceled));
      }
    }

    if (requestCode == 544) {
      // Any non-OK result, including a user cancel, is reported as a failure with a fixed message.
      if (resultCode == RESULT_OK) {
        ((UnlockEffectsPresenter) getPresenter()).onShareResult("share_google", true, "");
      } else {
        ((UnlockEffectsPresenter) getPresenter()).onShareResult("share_google", false, "Failed to share");
      }
    }
  }

  /**
   * Builds a plain-text Google+ share intent with the promotional text and content link; its
   * result returns under code 544.
   */
  @Override public void shareWithGoogle() {
    startActivityForResult(
        new PlusShare.Builder(UnlockEffectsController.this)
            .setType("text/plain")
            .setText("I just download Weather Live Wallpaper for Android! It adds beautiful weather effects on your wallpaper. Try it for free https://share.example/app")
            .setContentUrl(Uri.parse("https://share.example/app"))
            .getIntent(), 544);
  }

  /**
   * Sends the same text as a tweet through TweetComposer; the result returns under code 543.
   */
  @Override public void shareWithTwitter() {
    TweetComposer.Builder builder = new TweetComposer.Builder(UnlockEffectsController.this);
    builder.text("I just download Weather Live Wallpaper for Android! It adds beautiful weather effects on your wallpaper. Try it for free https://share.example/app");
    startActivityForResult(builder.createIntent(), 543);
  }

  @Override public void shareWithFacebook() {
    // The helper reports back through three lambdas, one per outcome, each forwarding to the
    // presenter under share_facebook.
    shareHelper.share(this, () -> onFacebookShareSuccess(),
        () -> onFacebookShareCancelled(),
        (error) -> onFacebookShareFailed(error));
  }

  /**
   * Returns Unit because the callbacks are Kotlin function types; success passes a null message,
   * unlike the empty string used by the Twitter and Google branches.
   */
  private Unit onFacebookShareSuccess() {
    ((UnlockEffectsPresenter) getPresenter()).onShareResult("share_facebook", true, null);
    return Unit.INSTANCE;
  }

  private Unit onFacebookShareCancelled() {
    ((UnlockEffectsPresenter) getPresenter()).onShareResult("share_facebook", false, "Share canceled");
    return Unit.INSTANCE;
  }

  /**
   * The error text is logged and also passed on unchanged as the failure message.
   */
  private Unit onFacebookShareFailed(String error) {
    Timber.e(error);
    ((UnlockEffectsPresenter) getPresenter()).onShareResult("share_facebook", false, error);
    return Unit.INSTANCE;
  }

  @Override public void showShareDialog(ShareDialogView shareDialogView) {
    FragmentTransaction transaction = getSupportFragments().beginTransaction();
    // The tag spelling ShareDialogVIew must match the one hideShareDialog looks up, letter for
    // letter.
    transaction.add(shareDialogView, "ShareDialogVIew");
    transaction.commit();
  }

  @Override public void hideShareDialog() {
    FragmentTransaction transaction = getSupportFragments().beginTransaction();
    transaction.remove(getSupportFragments().findFragmentByTag("ShareDialogVIew"));
    transaction.commit();
  }

  @Override public void showUnlockView(UnlockEffectsView unlockEffectsView) {
    FragmentTransaction transaction = getSupportFragments().beginTransaction();
    // replace removes whatever fragment already sits in the unlock container; the tag is what
    // getEarnPointsUi looks up.
    transaction.replace(getUnlockContainerId(), unlockEffectsView, "UnlockEffectsView");
    transaction.commit();
  }

  @Override public UnlockScreenView getEarnPointsUi() {
    // Returns null while no fragment holds the tag; commit is asynchronous, so right after
    // showUnlockView the lookup can still return null.
    return (UnlockScreenView) getSupportFragments().findFragmentByTag("UnlockEffectsView");
  }
}
