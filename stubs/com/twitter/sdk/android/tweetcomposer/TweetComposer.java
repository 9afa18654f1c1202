// Stand-in for Twitter's TweetComposer (com.twitter.sdk.android:tweet-composer, not served here):
// builds the intent that opens a tweet with the given text in the browser.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    public static class Builder {

        private String text = "";

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                    .appendQueryParameter("text", text).build();
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    }
}
