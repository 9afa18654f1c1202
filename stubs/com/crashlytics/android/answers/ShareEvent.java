// Stand-in for Crashlytics Answers' share event (see Answers).
package com.crashlytics.android.answers;

public class ShareEvent {

    private String method;

    public ShareEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    String getMethod() {
        return method;
    }
}
