/*
 * Gates home-screen actions behind the read and write external-storage permissions. Each
 * WithPermissionCheck method runs its action on the HomeController at once when both are held;
 * otherwise it asks for them with its own request code: 0 for picking an image, 1 for wallpaper
 * permissions and 3 for onboarding. The activity forwards the answer to
 * onRequestPermissionsResult, which runs the same action on grant, or onPermissionDenied, which
 * opens onboarding, on refusal.
 */
package com.ellalia.weatherback.home;

import android.Manifest.permission;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;
import androidx.core.app.ActivityCompat;

final class StoragePermissions {
    /**
     * Pending request granted under code 2; it is cleared after any code-2 answer, so it runs at
     * most once.
     */
    private static GrantableRequest wallpaperCallback;

    private static final String[] pickPermissions = {
            permission.READ_EXTERNAL_STORAGE,
            permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] wallpaperPermissions = {
            permission.READ_EXTERNAL_STORAGE,
            permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] onboardingPermissions = {
            permission.READ_EXTERNAL_STORAGE,
            permission.WRITE_EXTERNAL_STORAGE
    };

    static void pickWallpaperImageWithPermissionCheck(HomeController target) {
        if (PermissionUtils.hasSelfPermissions(target, pickPermissions)) {
            target.pickWallpaperImage();
        } else {
            // Code 0 must match case 0 below so that a grant resumes the pick.
            ActivityCompat.requestPermissions(target, pickPermissions, 0);
        }
    }

    static void scheduleWallpaperPermissionsWithPermissionCheck(HomeController target) {
        if (PermissionUtils.hasSelfPermissions(target, wallpaperPermissions)) {
            target.scheduleWallpaperPermissions();
        } else {
            ActivityCompat.requestPermissions(target, wallpaperPermissions, 1);
        }
    }

    static void onRequestPermissionsResult(HomeController target, int requestCode, int[] grantResults) {
        // Codes other than 0 to 3 fall through with no action.
        switch (requestCode) {

            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickWallpaperImage();
                } else {
                    target.onPermissionDenied();
                }
                break;

            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scheduleWallpaperPermissions();
                } else {
                    target.onPermissionDenied();
                }
                break;

            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (wallpaperCallback != null) {
                        wallpaperCallback.grant();
                    }
                } else {
                    target.onPermissionDenied();
                }
                wallpaperCallback = null;
                break;

            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openOnboarding();
                } else {
                    target.onPermissionDenied();
                }
                break;
        }
    }

    static void openOnboardingWithPermissionCheck(HomeController target) {
        if (PermissionUtils.hasSelfPermissions(target, onboardingPermissions)) {
            target.openOnboarding();
        } else {
            ActivityCompat.requestPermissions(target, onboardingPermissions, 3);
        }
    }
}
