/*
 * Hides the soft keyboard by toggling it with HIDE_NOT_ALWAYS, and acts only when the input method
 * manager reports an active input.
 */
package com.ellalia.weatherback.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }
}
