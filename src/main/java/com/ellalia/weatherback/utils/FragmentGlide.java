package com.ellalia.weatherback.utils;

import androidx.fragment.app.Fragment;

/**
 * Utility class to help us use our generated extension when managing requests
 * in weatherback.
 */
public final class FragmentGlide {

    public static AppRequestManager glideWith(Fragment f) {
        // This cast holds only if Glide hands out AppRequestManager instances; if not, it throws
        // ClassCastException.
        return (AppRequestManager) com.bumptech.glide.Glide.with(f);
    }
}
