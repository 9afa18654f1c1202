// Stand-in for QuickImagePick (com.github.aviadmini:quickimagepick, JitPack only, not served here):
// starts the system image picker and hands its result to a PickCallback.
package com.aviadmini.quickimagepick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


public final class QiPick {

    static final int REQUEST_CODE_GALLERY = 5116;

    private QiPick() {
    }

    public static PickRequest in(Activity activity) {
        return new PickRequest(activity);
    }

    /** Returns false when the request code isn't a pick this class started. */
    public static boolean handleActivityResult(Context context, int requestCode, int resultCode,
                                               Intent data, PickCallback callback) {
        if (requestCode != REQUEST_CODE_GALLERY) {
            return false;
        }
        PickSource source = PickSource.GALLERY;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel(source, requestCode);
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onError(source, requestCode, "No image was picked");
        } else if (data.getData() != null) {
            callback.onImagePicked(source, requestCode, data.getData());
        } else {
            callback.onError(source, requestCode, "The picker returned no image");
        }
        return true;
    }
}
