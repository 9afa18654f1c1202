/*
 * Drives the effects unlock screen: it builds effect lists from the repository, syncs points
 * through a PointsSyncInteractor created in onStart, and reacts to EventBus events such as effect
 * selection, earn-method clicks, share choices, Google sign-in requests and the pro purchase. Most
 * work is asynchronous: each interactor call takes a callback that receives an Object, which the
 * callback casts to Long, Boolean or HashSet before updating the contract view. onStart must run
 * before any handler that touches pointsManager, since that field is only assigned there. Three
 * runnables on a shared handler repost themselves every second to refresh cooldown countdowns
 * until the view is gone or their callbacks are removed.
 */
package com.ellalia.weatherback.unlock_effects;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.base.BasePresenter;
import com.ellalia.weatherback.billing.BillingManager;
import com.ellalia.weatherback.billing.BillingMessages;
import com.ellalia.weatherback.util.Analytics;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.DateUtils;
import com.ellalia.weatherback.util.IntentNavigator;
import com.ellalia.weatherback.util.NetworkUtils;
import com.ellalia.weatherback.util.PrefsUtils;
import com.ellalia.weatherback.data.remote.LocalStateTracker;
import com.ellalia.weatherback.data.remote.PointsSyncInteractor;
import com.ellalia.weatherback.data.remote.RemoteStateTracker;
import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.domain.EffectRepository;
import com.ellalia.weatherback.earnpoints.EarnPointsInteractor;
import com.ellalia.weatherback.points_system.earn_methods.ShareException;
import com.ellalia.weatherback.unlock_effects.viewmodel.ViewModelHolder;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import timber.log.Timber;

public class UnlockEffectsPresenter extends BasePresenter<UnlockEffectsContract> {

    /**
     * Product id queried in both billing flows; purchases are matched only against this id.
     */
    private static final String PRO_VERSION_SKU = "acme_weatherback_in_app_pro_version_sale";

    private FirebaseAuth firebaseAuth;
    private EffectRepository effectsRepository;
    private BillingManager saleBillingClient;
    private PointsSyncInteractor pointsManager;
    private EarnPointsInteractor earnPointsInteractor;

    /**
     * Shared handler that the three countdown runnables are posted to and removed from.
     */
    private final Handler handler = BaseActivity.uiHandler;

    /**
     * The runnables are held as fields because removeCallbacks matches by instance; a fresh method
     * reference on each call would never cancel the pending tick.
     */
    private final Runnable tapCountdownTask = this::startTapCountdown;

    private final Runnable adCountdownTask = this::startWatchAdCountdown;

    private final Runnable shareCountdownTask = this::startShareCountdown;

    /**
     * Takes only the repository and Firebase auth singletons; points syncing waits for onStart
     * because it needs the view's context.
     */
    UnlockEffectsPresenter() {
        effectsRepository = EffectsRepositoryImpl.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Drops the repository, disposes any billing client built by setupBilling or onGetProClick,
     * and stops the tap and ad countdown loops.
     */
    @Override
    public void release() {
        effectsRepository = null;
        if (saleBillingClient != null) {
            saleBillingClient.dispose();
        }
        handler.removeCallbacks(tapCountdownTask);
        handler.removeCallbacks(adCountdownTask);
    }

    /**
     * Builds the three effect lists before showing the unlock view, wires points syncing over
     * local preferences and a remote tracker, and for a signed-in user grants any pending invite
     * bonus and fetches the remote total.
     */
    @Override
    public void onStart() {
        List<WbEffectViewModel> general = generalEffects();
        List<WbEffectViewModel> night = nightEffects();
        List<WbEffectViewModel> thunderIce = thunderIceEffects();
        UnlockEffectsView.ViewState viewState = new UnlockEffectsView.ViewState(night, general, thunderIce);

        LocalStateTracker localTracker = new LocalStateTracker(
                PrefsUtils.getPreferences(getView().getContext()),
                PrefsUtils.getEditor(getView().getContext()), EffectsRepositoryImpl.getInstance()
        );
        RemoteStateTracker remoteTracker = new RemoteStateTracker();
        pointsManager = new PointsSyncInteractor(localTracker, remoteTracker);

        if (firebaseAuth.getCurrentUser() != null) {
            pointsManager.setUserId(firebaseAuth.getCurrentUser().getUid());
            if (localTracker.isWaitingFromInvite()) {
                // A pending invite grants 20 points; the flag is cleared right away so a later
                // start does not grant them again.
                pointsManager.addPoints(20, false, value -> {});
                localTracker.setWaitFromInvite(false);
            }
        }

        getView().showUnlockView(UnlockEffectsView.newInstance(viewState));

        earnPointsInteractor = new EarnPointsInteractor(getView().getContext(),
                PrefsUtils.getPreferences(getView().getContext()));
        earnPointsInteractor.showEarnPointsNotification(getView().getContext());

        if (firebaseAuth.getCurrentUser() != null) {
            // Only a signed-in user has a remote total; the result goes to showPoints, which does
            // nothing if the view is gone by then.
            pointsManager.fetchRemoteTotalPoints(this::showPoints);
        }
    }

    @Override
    protected boolean isLifecycleAware() {
        return true;
    }

    @Subscribe
    public void onUnlockViewLoaded(UnlockEffectsView.ViewOpenedEvent event) {
        Timber.tag("UnlockEffectsPresenter");
        Timber.d("onUnlockViewLoaded");
        if (firebaseAuth.getCurrentUser() != null) {
            getView().getEarnPointsUi().showEarnPoints(EarnPointsView.newInstance());
        } else {
            getView().getEarnPointsUi().showJoinWithGoogle(JoinWithGoogleView.newInstance());
        }
        setupBilling();
    }

    private void showPoints(Object points) {
        if (getView() != null) {
            getView().showPoints(String.valueOf(points));
        }
    }

    private List<WbEffectViewModel> nightEffects() {
        return WbEffectViewModel.fromDomainList(effectsRepository.loadEffects("STARS"));
    }

    /**
     * Appends the moderate rain effects and the single fog2 effect after the GENERAL ones; rain is
     * copied into a new list so the swap reorders the copy, not the repository's list.
     */
    private List<WbEffectViewModel> generalEffects() {
        List<WbEffectViewModel> generalEffects = WbEffectViewModel.fromDomainList(
                effectsRepository.loadEffects("GENERAL"));
        List rain = new ArrayList<>(effectsRepository.loadEffects("MODERATE RAIN"));

        // Swaps the last two rain effects, e.g. [a, b, c] becomes [a, c, b]; the list needs at
        // least two entries or swap throws IndexOutOfBoundsException.
        Collections.swap(rain, rain.size() - 1, rain.size() - 2);

        generalEffects.addAll(WbEffectViewModel.fromDomainList(rain));
        generalEffects.add(WbEffectViewModel.fromDomain(effectsRepository.getEffect("fog2")));

        return generalEffects;
    }

    /**
     * Concatenates THUNDER, COLD and ICE effects in that order into one list.
     */
    private List<WbEffectViewModel> thunderIceEffects() {
        List<WbEffectViewModel> thunderIce = WbEffectViewModel.fromDomainList(
                effectsRepository.loadEffects("THUNDER"));
        thunderIce.addAll(WbEffectViewModel.fromDomainList(effectsRepository.loadEffects("COLD")));
        thunderIce.addAll(WbEffectViewModel.fromDomainList(effectsRepository.loadEffects("ICE")));

        return thunderIce;
    }

    /**
     * Maps a repository category to the model key used by showEffects and effectsForModel;
     * THUNDER, ICE and COLD share one key, as do GENERAL, MODERATE RAIN and FOG, and any other
     * category maps to an empty string.
     */
    private String mapEffectModel(String category) {
        switch (category) {
            case "THUNDER":
                return "models_thunder_ice";
            case "ICE":
            case "COLD":
                return "models_thunder_ice";
            case "STARS":
                return "models_night";
            case "GENERAL":
            case "MODERATE RAIN":
                return "models_rainfog";
            case "FOG":
                return "models_rainfog";
            default:
                return "";
        }
    }

    /**
     * Rebuilds the full list for a model key; an unknown key, including the empty string from
     * mapEffectModel, yields an empty list.
     */
    private List<WbEffectViewModel> effectsForModel(String model) {
        switch (model) {
            case "models_night":
                return nightEffects();
            case "models_rainfog":
                return generalEffects();
            case "models_thunder_ice":
                return thunderIceEffects();
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Hides the loading shown by onJoinWithGoogleClick; on success the account's ID token becomes
     * a Firebase credential, and the Firebase result goes to onGoogleLoginResult with the current
     * user's id, or null when there is none.
     */
    public void onGoogleSignInResult(boolean result, GoogleSignInAccount acct, int responseCode) {
        getView().hideLoading();
        if (result) {
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            // The listener is tied to the activity, so it is dropped if the activity stops before
            // Firebase completes.
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(getView().getActivity(),
                    task -> {
                        boolean loginSuccess = task.isSuccessful();
                        String userId = firebaseAuth.getCurrentUser() != null ?
                                firebaseAuth.getCurrentUser().getUid() : null;
                        onGoogleLoginResult(loginSuccess, responseCode, userId);
                    });
        } else {
            getView().showMessage(getView().getString(R.string.login_failed));
            Timber.e(new Exception("Google login failed with statusCode:" + responseCode));
        }
    }

    /**
     * Both a successful task and a non-null user id are required; the id is set on the points
     * manager before the first-login check so that check applies to the signed-in user.
     */
    private void onGoogleLoginResult(boolean loginSuccess, int responseCode, String userId) {
        if (loginSuccess && userId != null) {
            Timber.tag("UnlockEffectsPresenter");
            Timber.d("Dispatching user login");
            getView().showMessage(getView().getString(R.string.login_successful));
            pointsManager.setUserId(userId);
            pointsManager.isFirstLogin(this::onFirstLoginChecked);
            getView().getEarnPointsUi().showEarnPoints(EarnPointsView.newInstance());
        } else {
            getView().showMessage(getView().getString(R.string.login_failed));
            Timber.e(new Exception("Google login failed with statusCode:" + responseCode));
        }
    }


    @Subscribe
    public void onEarnMethodClick(EarnPointsView.EarnMethodEvent event) {
        if (!NetworkUtils.isConnected(getView().getContext())) {
            getView().showMessage(getView().getString(R.string.no_internet_connection));
            return;
        }
        switch (event.getValue()) {
            case "invite_earn_method":
                showInviteEarn();
                break;
            case "share_earn_method":
                onShareEarnClick();
                break;
            case "tap_earn_method":
                onTapEarnClick();
                break;
            case "survey_earn_method":
                onSurveyEarn();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEarnPointsViewLoaded(EarnPointsView.InitialLoadEvent event) {
        configureUserPoints();
    }

    /**
     * On offer days, builds a billing client whose purchase updates go to onProPurchasesUpdated
     * and whose setup result goes to onProBillingSetup; on other days no client is built and
     * saleBillingClient keeps its current value.
     */
    private void setupBilling() {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The pro version sale is only offered on some days of the week
        if (!AppUtils.isWetConditionCode(dayOfWeek)) {
            return;
        }
        BillingManager.Builder builder = BillingManager.builder(getView().getActivity(),
                this::onProPurchasesUpdated);
        builder.setListener(this::onProBillingSetup);
        saleBillingClient = builder.build();
    }

    /**
     * Once connected, asks for details of the pro SKU alone; on failure the response code is
     * turned into a message for the user.
     */
    private void onProBillingSetup(boolean success, int responseCode) throws JSONException {

        if (success) {
            Timber.tag("SalesButton");
            Timber.d("Successfully connected.");
            List<String> skuList = Collections.singletonList(PRO_VERSION_SKU);
            Timber.tag("SalesButton");
            Timber.d("Querying for sku details...");
            saleBillingClient.querySkuDetails(skuList, this::onProSkuDetailsLoaded);
        } else {
            getView().showMessage(BillingMessages.getMessageFor(responseCode));
            Timber.e(new Exception("Billing client failed to connect"));
        }
    }

    /**
     * For the pro SKU, the price is shown on the earn-points panel and a click launches the
     * purchase flow with those details; other SKUs are only logged, and a non-OK result does
     * nothing.
     */
    private void onProSkuDetailsLoaded(BillingResult responseCode, List<SkuDetails>
            skuDetailsList) {
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Timber.tag("SalesButton");
            Timber.d("Successful query, details size = %s", skuDetailsList.size());
            for (SkuDetails details : skuDetailsList) {
                Timber.tag("SalesButton");
                Timber.d("details sku = %s, price = %s", details.getSku(), details.getPrice());
                if (details.getSku().equals(PRO_VERSION_SKU)) {
                    getView().getEarnPointsUi().showMessage(details.getPrice());
                    getView().getEarnPointsUi().setEffectClickListener(
                            v -> onProSaleButtonClick(details, v));
                }
            }
        }
    }

    private void onProSaleButtonClick(SkuDetails details, View view) {
        saleBillingClient.launchPurchaseFlow(details);
    }

    /**
     * The same connect-then-query step as onProBillingSetup, without logging, for the client built
     * in onGetProClick.
     */
    private void onGetProBillingSetup(boolean success, int responseCode) throws JSONException {
        if (success) {
            List<String> skuList = Collections.singletonList(PRO_VERSION_SKU);
            saleBillingClient.querySkuDetails(skuList, this::onGetProSkuDetailsLoaded);
        } else {
            getView().showMessage(BillingMessages.getMessageFor(responseCode));
            Timber.e(new Exception("Billing client failed to connect"));
        }
    }

    /**
     * Shows the pro price and binds the click to a purchase launch, like onProSkuDetailsLoaded.
     */
    private void onGetProSkuDetailsLoaded(BillingResult responseCode, List<SkuDetails>
            skuDetailsList) {
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (SkuDetails details : skuDetailsList) {
                if (details.getSku().equals(PRO_VERSION_SKU)) {
                    getView().getEarnPointsUi().showMessage(details.getPrice());
                    getView().getEarnPointsUi().setEffectClickListener(
                            v -> onGetProSaleButtonClick(details, v));
                }
            }
        }
    }

    private void onGetProSaleButtonClick(SkuDetails details, View view) {
        saleBillingClient.launchPurchaseFlow(details);
    }

    /**
     * Only an OK result with a non-null list counts; each purchase whose first SKU is the pro id
     * and whose state is PURCHASED creates the icon flag file and unlocks every effect, while
     * purchases in other states are skipped.
     */
    private void onProPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().get(0).equals(PRO_VERSION_SKU)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    AppUtils.createIconFlagFile(getView().getContext(),
                            this::onProPurchaseSuccessful);
                    EffectsRepositoryImpl.getInstance().unlockAllEffects();
                }
            }
        }
    }

    private void onProPurchaseSuccessful(boolean result) {
        getView().showMessage(getView().getString(R.string.pro_purchase_successful));
    }

    /**
     * The 2-point message shows before the points are stored; the chain then runs increment taps,
     * add 2 points, then onTapRewardGranted.
     */
    private void onTapEarnClick() {
        getView().showMessage(String.format(getView().getString(R.string.points_added), 2L));
        pointsManager.incrementTapsCount(this::onTapRequested);
    }

    private void onTapRequested(Object points) {
        pointsManager.addPoints(2L, false, this::onTapRewardGranted);
    }

    /**
     * Casts the new total to Long, marks tap as completed and starts its countdown, then sets the
     * next tap unlock time from DateUtils.getNoonTimeMillis.
     */
    private void onTapRewardGranted(Object totalPoints) {
        getView().showPoints(String.valueOf(((Long) totalPoints).longValue()));
        getView().getEarnPointsUi().getEarnMethodUi().setCompleted("tap_earn_method");
        startTapCountdown();
        pointsManager.updateTapsUnlockDate(DateUtils.getNoonTimeMillis());
    }

    /**
     * A first login grants a 3-point bonus and marks it done; any later login syncs the user's
     * state and refreshes the whole screen through refreshState.
     */
    private void onFirstLoginChecked(Object firstLogin) {
        boolean isFirstLogin = (Boolean) firstLogin;
        if (isFirstLogin) {
            pointsManager.addPoints(3L, true, this::onThreePointsAdded);
            pointsManager.markFirstLoginCompleted();
        } else {
            pointsManager.syncUserState(this::refreshState);
        }
    }

    private void onThreePointsAdded(Object points) {
        getView().showPoints(String.valueOf(points));
        getView().showMessage(String.format(getView().getString(R.string.points_added), 3L));
    }

    /**
     * The value passed by the sync is not used; points and all three effect lists are reloaded
     * instead.
     */
    private void refreshState(Object points) {
        configureUserPoints();
        pushViewState();
    }

    private void pushViewState() {
        List<WbEffectViewModel> general = generalEffects();
        List<WbEffectViewModel> night = nightEffects();
        List<WbEffectViewModel> thunderIce = thunderIceEffects();
        UnlockEffectsView.ViewState viewState = new UnlockEffectsView.ViewState(night, general, thunderIce);
        getView().getEarnPointsUi().showViewState(viewState);
    }

    private void showInviteEarn() {
        getView().showInviteDialog();
    }

    private void onShareEarnClick() {
        pointsManager.getSharedMethodsCompleted(this::onShareSetLoaded);
    }

    /**
     * Offers only the providers not used yet, e.g. a set holding share_facebook gives a dialog
     * with Twitter and Google only.
     */
    private void onShareSetLoaded(Object data) {
        HashSet<String> sharedMethods = (HashSet<String>) data;
        boolean showFacebook = !sharedMethods.contains("share_facebook");
        boolean showTwitter = !sharedMethods.contains("share_twitter");
        boolean showGoogle = !sharedMethods.contains("share_google");

        ShareDialogView shareUi = ShareDialogView.newInstance(showFacebook, showTwitter,
                showGoogle);
        getView().showShareDialog(shareUi);
    }

    @Subscribe
    public void onShareProviderClick(ShareDialogView.ShareProviderEvent event) {
        getView().hideShareDialog();
        switch (event.getValue()) {
            case "share_facebook":
                getView().shareWithFacebook();
                break;
            case "share_google":
                getView().shareWithGoogle();
                break;
            case "share_twitter":
                getView().shareWithTwitter();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a provider key to its analytics event; an unknown key yields null.
     */
    private Analytics.ShareEventBase createShareProvider(String provider) {
        switch (provider) {
            case "share_google":
                return new Analytics.GooglePlusShareEvent();
            case "share_facebook":
                return new Analytics.FacebookShareEvent();
            case "share_twitter":
                return new Analytics.TwitterShareEvent();
            default:
                break;
        }
        return null;
    }


    /**
     * A successful share shows a 6-point message, records the provider so it is not offered again,
     * adds the points, sets the next share unlock time and starts the share countdown; a failure
     * is logged and its message shown.
     */
    public void onShareResult(String provider, boolean result, String shareMessage) {
        if (result) {
            getView().showMessage(String.format(getView().getString(R.string.points_added), 6L));
            pointsManager.markShareMethodCompleted(provider);
            pointsManager.addPoints(6L, false, this::onShareRewardPoints);
            pointsManager.updateShareUnlockDate(DateUtils.getNoonTimeMillis());
            startShareCountdown();
            getView().getEarnPointsUi().getEarnMethodUi().setCompleted("share_earn_method");
            Analytics.logShare(createShareProvider(provider));
        } else {
            Timber.e(new ShareException(shareMessage));
            getView().showMessage(shareMessage);
        }
    }

    private void onShareRewardPoints(Object points) {
        getView().showPoints(String.valueOf(((Long) points).longValue()));
    }

    /**
     * The reward comes from the survey_points preference, 5 when unset, and is captured so the
     * toast reports the same amount that was added.
     */
    private void onSurveyEarn() {
        long surveyPoints = PrefsUtils.getDefaultPreferences().getLong("survey_points", 5L);
        pointsManager.addPoints(surveyPoints, true, newTotal ->
                onSurveyComplete(surveyPoints, newTotal));
    }

    private void onSurveyComplete(long surveyPoints, Object newTotal) {
        Toast.makeText(getView().getContext(), getView().getContext().getString(R
                .string.survey_successful_complete, surveyPoints), Toast.LENGTH_LONG).show();
        getView().showPoints(String.valueOf(newTotal));
    }

    /**
     * Returns early when no view is attached; otherwise it starts three independent queries whose
     * callbacks each update one part of the panel.
     */
    private void configureUserPoints() {
        Timber.tag("UnlockEffectsPresenter");
        Timber.d("Configuring user points state");
        if (getView() == null) return;
        pointsManager.getTotalPoints(this::showTotalPoints);
        pointsManager.getTapsCount(this::onTapCountLoaded);
        pointsManager.getSharedMethodsCompleted(this::onSharesLoaded);
    }

    /**
     * Three completed providers mean every share option is used, so share stays completed; fewer
     * fall through to the cooldown check.
     */
    private void onSharesLoaded(Object data) {
        HashSet<String> sharedMethodsCompleted = (HashSet<String>) data;
        int size = sharedMethodsCompleted.size();
        if (size >= 3) {
            getView().getEarnPointsUi().getEarnMethodUi().setCompleted("share_earn_method");
        } else {
            pointsManager.getShareUnlockDate(value -> onShareCooldownLoaded(value));
        }
    }

    /**
     * Ten or more taps keep tap completed, show the earned total and set the next unlock time,
     * e.g. 10 taps give a reward text of 20; below ten the cooldown decides.
     */
    private void onTapCountLoaded(Object data) {
        Long totalTaps = (Long) data;
        Timber.tag("UnlockEffectsPresenter");
        Timber.d("Total taps = %s", totalTaps);
        if (totalTaps >= 10) {
            getView().getEarnPointsUi().getEarnMethodUi().setCompleted("tap_earn_method");
            getView().getEarnPointsUi().getEarnMethodUi().setRewardText(String.valueOf(totalTaps *
                    2L));
            pointsManager.updateTapsUnlockDate(DateUtils.getNoonTimeMillis());
        } else {
            pointsManager.getTapsUnlockDate(value -> checkTapCooldown(totalTaps, value));
        }
    }

    /**
     * Tap becomes available once now is past the stored unlock time; otherwise it stays completed
     * with a live countdown, and the reward text is set only in the available case.
     */
    private void checkTapCooldown(Long totalTaps, Object data) {
        long unlockTime = (Long) data;
        long nowMillis = Calendar.getInstance().getTimeInMillis();
        boolean taskExpired = nowMillis > unlockTime;

        if (taskExpired) {
            getView().getEarnPointsUi().getEarnMethodUi().setAvailable("tap_earn_method");
            getView().getEarnPointsUi().getEarnMethodUi().setRewardText(String.valueOf(totalTaps *
                    2L));
        } else {
            startTapCountdown();
            getView().getEarnPointsUi().getEarnMethodUi().setCompleted("tap_earn_method");
        }
    }

    /**
     * While the cooldown runs, available is applied and then completed, so completed is the final
     * state, and the countdown starts.
     */
    private void onShareCooldownLoaded(Object data) {
        Long unlockTime = (Long) data;
        long nowMillis = Calendar.getInstance().getTimeInMillis();
        boolean taskExpired = nowMillis > unlockTime;
        if (taskExpired) {
            getView().getEarnPointsUi().getEarnMethodUi().setAvailable("share_earn_method");
        } else {
            getView().getEarnPointsUi().getEarnMethodUi().setAvailable("share_earn_method");
            getView().getEarnPointsUi().getEarnMethodUi().setCompleted("share_earn_method");
            startShareCountdown();
        }
    }

    /**
     * Cancels any pending tick so only one loop runs, writes the time left until
     * DateUtils.getNoonTimeMillis, and reposts itself one second later; the text is skipped when
     * the earn-method UI is null, but the loop continues.
     */
    private void startShareCountdown() {
        if (getView() == null) return;
        handler.removeCallbacks(shareCountdownTask);
        if (getView().getEarnPointsUi().getEarnMethodUi() != null) {
            long now = System.currentTimeMillis();
            long remaining = DateUtils.getNoonTimeMillis() - now;
            getView().getEarnPointsUi().getEarnMethodUi().setCountdownText("share_earn_method",
                    String.format(getView().getString(R.string.come_back_in),
                            formatCountdown(remaining)));
        }
        handler.postDelayed(shareCountdownTask, 1000);
    }

    /**
     * The same one-second loop as startShareCountdown for the tap method; it expects the
     * earn-method UI to be present.
     */
    private void startTapCountdown() {
        if (getView() == null) return;
        handler.removeCallbacks(tapCountdownTask);
        long now = System.currentTimeMillis();
        long remaining = DateUtils.getNoonTimeMillis() - now;
        getView().getEarnPointsUi().getEarnMethodUi().setCountdownText("tap_earn_method",
                String.format(getView().getString(R.string.come_back_in), formatCountdown(remaining)));
        handler.postDelayed(tapCountdownTask, 1000);
    }

    /**
     * The same loop for the watch-ad method, keyed by watch_ad_earn_method.
     */
    private void startWatchAdCountdown() {
        if (getView() == null) return;
        handler.removeCallbacks(adCountdownTask);
        long now = System.currentTimeMillis();
        long remaining = DateUtils.getNoonTimeMillis() - now;
        getView().getEarnPointsUi().getEarnMethodUi().setCountdownText("watch_ad_earn_method",
                String.format(getView().getString(R.string.come_back_in), formatCountdown(remaining)));
        handler.postDelayed(adCountdownTask, 1000);
    }

    /**
     * Formats milliseconds as hours:minutes:seconds, e.g. 3,723,000 ms gives 1 h, 62 % 60 = 2 min
     * and 3723 − 62 × 60 = 3 s, so 01:02:03; hours are not wrapped, so 100 hours show as 100.
     */
    private String formatCountdown(long duration) {
        String timeLeft = String.format(Locale.ENGLISH, "%s:%s:%s",
                padTwoDigits(TimeUnit.MILLISECONDS.toHours(duration)),
                padTwoDigits(TimeUnit.MILLISECONDS.toMinutes(duration) % 60),
                padTwoDigits(TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        return timeLeft;
    }

    /**
     * Adds a leading zero only to one-character strings, so 7 becomes 07 while 12 and 100 pass
     * unchanged.
     */
    private static String padTwoDigits(long value) {
        String valueString = value + "";
        if (valueString.length() == 1) return 0 + valueString;
        else return valueString;
    }

    private void showTotalPoints(Object data) {
        Long totalPoints = (Long) data;
        getView().showPoints(String.valueOf(totalPoints));
    }

    @Subscribe
    public void onEffectClick(UnlockEffectsView.EffectSelectedEvent event) {
        if (!NetworkUtils.isConnected(getView().getContext())) {
            getView().showMessage(getView().getString(R.string.no_internet_connection));
            return;
        }
        WbEffectViewModel item = event.getValue();
        String effectType = item.getName();
        Long points = item.getRequiredPoints();
        boolean locked = effectsRepository.getEffect(effectType).isLocked();
        if (!locked) return;
        pointsManager.getTotalPoints(totalPoints -> {
            onEffectPurchaseChecked(points, item, totalPoints);
        });
    }

    @Subscribe
    public void onGetProClick(UnlockEffectsView.PurchaseProClickEvent event) {

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (!AppUtils.isWetConditionCode(dayOfWeek)) {
            Timber.d("Should show play store");
            IntentNavigator.openProPage(getView().getContext());
            return;
        }
        BillingManager.Builder builder = BillingManager.builder(getView().getActivity(),
                (responseCode, purchases) -> {

                });
        builder.setListener(this::onGetProBillingSetup);
        saleBillingClient = builder.build();
    }

    @Subscribe
    public void onJoinWithGoogleClick(JoinWithGoogleView.LoginRequestEvent event) {
        if (!NetworkUtils.isConnected(getView().getContext())) {
            getView().showMessage(getView().getString(R.string.no_internet_connection));
            return;
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getView().getString(R.string.default_web_client_id))
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getView().getContext(), gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();

        getView().startGoogleSignIn(signInIntent);
        getView().showLoading();
    }

    /**
     * An equal total is enough, e.g. 10 points for a 10-point effect opens the dialog, while 9
     * shows the not-enough-credit message.
     */
    private void onEffectPurchaseChecked(Long points, WbEffectViewModel item, Object totalPoints) {
        if (Long.compare((Long) totalPoints, points) >= 0) {
            getView().showEffectPurchaseDialog(item);
        } else {
            getView().showMessage(getView().getString(R.string.not_enough_credit));
        }
    }

    @Subscribe
    public void onUserAcceptedRedeedm(ViewModelHolder holder) {
        WbEffectViewModel item = holder.getViewModel();
        String effectType = item.getName();
        long effectCost = item.getRequiredPoints();

        String displayName = effectsRepository.getEffectCategory(effectType);

        pointsManager.subtractPoints(effectCost, this::showUnlockedPoints);
        pointsManager.unlockEffect(effectType);

        getView().getEarnPointsUi().showEffects(mapEffectModel(displayName),
                effectsForModel(mapEffectModel(displayName)));
        getView().showEffectUnlocked();
    }

    private void showUnlockedPoints(Object data) {
        getView().showPoints(String.valueOf(data));
    }
}
