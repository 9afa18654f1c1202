/*
 * Static wrappers that send events to Crashlytics Answers. Custom events go in by name through
 * logCustom, or ready-built through logEvent. Share events are ShareEvent subclasses that each set
 * a fixed method string in their constructor, and they are sent with logShare.
 */
package com.ellalia.weatherback.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;

public class Analytics {

    public static void logCustom(String eventName) {
        Answers.getInstance().logCustom(new CustomEvent(eventName));
    }

    public static void logShare(ShareEventBase event) {
        Answers.getInstance().logShare(event);
    }

    public static void logEvent(CustomEvent customEvent) {
        Answers.getInstance().logCustom(customEvent);
    }

    public static class FacebookShareEvent extends ShareEventBase {
        public FacebookShareEvent() {
            super("share_facebook");
        }
    }

    public static class TwitterShareEvent extends ShareEventBase {
        public TwitterShareEvent() {
            super("share_twitter");
        }
    }

    public static abstract class ShareEventBase extends ShareEvent {
        ShareEventBase(String platformName) {
            // The method is set during construction, so every instance already carries its
            // platform string when it is logged.
            putMethod(platformName);
        }
    }

    public static class GooglePlusShareEvent extends ShareEventBase {
        public GooglePlusShareEvent() {
            super("share_google_plus");
        }
    }

}
