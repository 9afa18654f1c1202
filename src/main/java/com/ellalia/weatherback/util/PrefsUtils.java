/*
 * Gives access to one private SharedPreferences file named PREF_FILE, through a passed Context or
 * through AppContext. The default variants need AppContext.init to have run. Editors returned here
 * still need apply or commit to save anything.
 */
package com.ellalia.weatherback.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static SharedPreferences getDefaultPreferences() {
        return AppContext.getContext().getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PREF_FILE", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getDefaultEditor() {
        return getDefaultPreferences().edit();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

}
