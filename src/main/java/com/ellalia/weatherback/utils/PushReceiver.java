package com.ellalia.weatherback.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import timber.log.Timber;

public class PushReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Timber.d("SAKTI PushReceiver onReceive");

        // Explicitly specify that PushService will handle the intent.
        ComponentName comp = new ComponentName(
                context.getPackageName(),
                PushService.class.getName());

        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports success to an ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
