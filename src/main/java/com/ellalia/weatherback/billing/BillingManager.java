/*
 * Wraps a Google Play BillingClient for one-off INAPP products. Building through the Builder
 * connects at once, and the optional BillingListener hears the setup result. Purchase updates go
 * to the PurchasesUpdatedListener given to builder. After setup, the screen queries owned
 * purchases or product details and launches the purchase flow; dispose ends the connection.
 */
package com.ellalia.weatherback.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;

import java.util.List;

import timber.log.Timber;

/**
 * The in-app purchase of the pro version over Google Play Billing: connects on build, tells the
 * listener whether billing is there, then queries, shows and restores purchases.
 */
public class BillingManager implements BillingClientStateListener {

    /** Told once the connection is set up or refused; the response code says why. */
    public interface BillingListener {
        void onPurchaseResult(boolean isSupported, int responseCode) throws JSONException;
    }

    private final Activity activity;
    private final BillingClient billingClient;
    private final BillingListener listener;

    /**
     * Private: instances come only from Builder.build, and the connection starts before build
     * returns.
     */
    private BillingManager(Activity activity, PurchasesUpdatedListener purchasesListener, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesListener).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    public static Builder builder(Activity activity, PurchasesUpdatedListener purchasesListener) {
        return new Builder(activity, purchasesListener);
    }

    /**
     * The BillingListener may be left unset; setup results are then dropped.
     */
    public static class Builder {
        private final Activity activity;
        private final PurchasesUpdatedListener purchasesListener;
        private BillingListener listener;

        Builder(Activity activity, PurchasesUpdatedListener purchasesListener) {
            this.activity = activity;
            this.purchasesListener = purchasesListener;
        }

        public Builder setListener(BillingListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingManager build() {
            return new BillingManager(activity, purchasesListener, listener);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int code = billingResult.getResponseCode();
        if (listener != null) {
            try {
                listener.onPurchaseResult(code == BillingClient.BillingResponseCode.OK, code);
            } catch (JSONException e) {
                // A listener that throws JSONException is logged, so the failure does not leave
                // this callback.
                Timber.e(e, "Billing listener failed");
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs the disconnect.
        Timber.d("Billing service disconnected");
    }

    /** The purchases the store knows for this user (the restore). */
    public Purchase.PurchasesResult queryPurchases() {
        return billingClient.queryPurchases(BillingClient.SkuType.INAPP);
    }

    /**
     * Async; the SKU details reach the given listener, not the BillingListener.
     */
    public void querySkuDetails(List<String> skus, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * Needs SkuDetails from querySkuDetails; the purchase result arrives at the
     * PurchasesUpdatedListener.
     */
    public void launchPurchaseFlow(SkuDetails details) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    /**
     * Ends the connection; this manager holds its client to the end, so a new manager is needed to
     * connect again.
     */
    public void dispose() {
        billingClient.endConnection();
    }
}
