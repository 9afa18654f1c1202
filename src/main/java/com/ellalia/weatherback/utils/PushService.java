package com.ellalia.weatherback.utils;

import android.app.IntentService;
import android.content.Intent;

import com.batch.android.Batch;
import com.ellalia.weatherback.util.AppUtils;

import timber.log.Timber;

public class PushService extends IntentService {

    public PushService() {
        super("MyPushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // Nothing is shown when Batch declines the push.
            if (Batch.Push.shouldDisplayPush(PushService.this, intent)) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("msg");

                Timber.d("SAKTI PushService Push title = " + title);
                Timber.d("SAKTI PushService Push message = " + message);

                // Matching is case-sensitive apart from these two spellings, so "SALE" does not
                // count.
                boolean titleIsSale = title != null && (title.contains("sale") || title.contains("Sale"));
                boolean messageIsSale = message != null && (message.contains("sale") || message.contains("Sale"));
                if (titleIsSale || messageIsSale) {
                    // Sale pushes are only shown to users who have not paid
                    if (AppUtils.isProUnlocked(getBaseContext()) == false) {
                        // We use Batch to display the push as it was received
                        Timber.d("Push is Sale, but user is free, will display push");
                        Batch.Push.displayNotification(PushService.this, intent);
                    }
                } else {
                    // We use Batch to display the push as it was received
                    Timber.d("Push is Not Sell, will displayed");
                    Batch.Push.displayNotification(PushService.this, intent);
                }
            }
        } finally {
            // In finally so the wake lock taken by PushReceiver is released even if display
            // throws.
            PushReceiver.completeWakefulIntent(intent);
        }
    }
}
