// Stand-in for QuickImagePick's Uri helpers (see QiPick).
package com.aviadmini.quickimagepick;

import android.content.Context;
import android.net.Uri;

public final class UriUtils {

    private UriUtils() {
    }

    public static String getMimeType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }
}
