/*
 * Maps a Google Play Billing response code to a short English message for display.
 */
package com.ellalia.weatherback.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

/**
 * Words for Google Play Billing's response codes.
 */
public final class BillingMessages {

    private BillingMessages() {
    }

    public static String getMessageFor(int responseCode) {
        switch (responseCode) {
            case BillingResponseCode.OK:
                return "Purchase completed";
            case BillingResponseCode.USER_CANCELED:
                return "Purchase cancelled";
            // The three service codes share one retry message.
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingResponseCode.SERVICE_TIMEOUT:
                return "The store can't be reached, try again later";
            case BillingResponseCode.BILLING_UNAVAILABLE:
                return "Purchases are not available on this device";
            case BillingResponseCode.ITEM_UNAVAILABLE:
                return "This item is not available";
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                return "You already own this item";
            default:
                // Any other code, e.g. DEVELOPER_ERROR, shows its number in the text.
                return "Purchase failed (code " + responseCode + ")";
        }
    }
}
