// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers, not served here), an analytics
// service that isn't rebuilt: events go to the log instead of a server.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom event " + event);
    }

    public void logShare(ShareEvent event) {
        Log.d("Answers", "share event " + event.getMethod());
    }
}
