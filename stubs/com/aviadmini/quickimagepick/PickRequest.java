// Stand-in for QuickImagePick's pick request (see QiPick).
package com.aviadmini.quickimagepick;

import android.app.Activity;
import android.content.Intent;

public class PickRequest {

    private final Activity activity;
    private String mimeType = "image/*";

    PickRequest(Activity activity) {
        this.activity = activity;
    }

    public PickRequest withAllowedMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /** Opens the gallery and returns the request code that its result comes back with. */
    public int fromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK).setType(mimeType);
        activity.startActivityForResult(intent, QiPick.REQUEST_CODE_GALLERY);
        return QiPick.REQUEST_CODE_GALLERY;
    }
}
