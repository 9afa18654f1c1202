/*
 * Declares an untyped result callback and the unlocked-effects fetch that trackers implement.
 */
package com.ellalia.weatherback.data.remote;

public interface StateTracker
{
    interface Callback
    {
        void onResult(Object result);
    }

    void fetchUnlockedEffects(Callback callback);
}
