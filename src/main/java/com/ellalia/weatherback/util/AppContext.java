/*
 * A process-wide holder for one Context, set by init and read by static getters. Each init call
 * replaces the holder. Calling getContext or getString before init dereferences a null instance
 * and throws NullPointerException.
 */
package com.ellalia.weatherback.util;

import android.content.Context;

public class AppContext {

    private final Context context;

    private static AppContext instance;

    private AppContext(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new AppContext(context);
    }

    public static Context getContext() {
        return instance.context;
    }

    public static String getString(int resourceId) {
        return getContext().getString(resourceId);
    }
}
