// Stand-in for QuickImagePick's result callback (see QiPick).
package com.aviadmini.quickimagepick;

import android.net.Uri;

import java.util.List;

public interface PickCallback {
    void onImagePicked(PickSource source, int requestCode, Uri imageUri);

    void onMultipleImagesPicked(int requestCode, List<Uri> imageUris);

    void onError(PickSource source, int requestCode, String errorMessage);

    void onCancel(PickSource source, int requestCode);
}
