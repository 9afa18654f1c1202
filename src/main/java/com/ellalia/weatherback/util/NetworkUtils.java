/*
 * Answers connection questions from the system's active network. A missing connectivity service or
 * no active network counts as not connected.
 */
package com.ellalia.weatherback.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state from the system's active network.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager, the result is null, which both checks treat as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.isConnected();
    }

    /** True when the only connection is Wi-Fi. */
    public static boolean isWifiOnly(Context context) {
        NetworkInfo network = activeNetwork(context);
        // A connected network of any other type, such as mobile, gives false.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
