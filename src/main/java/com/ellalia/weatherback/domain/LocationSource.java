/*
 * Contract for a location source that is started with a state listener. It also defines the
 * callback, bus event and listener types that pass a fetched Place and state strings to callers.
 */
package com.ellalia.weatherback.domain;

import android.content.Context;

import com.ellalia.weatherback.event.Event;
import com.ellalia.weatherback.location.Place;

public interface LocationSource {

    void startLocationUpdates(Context context, LocationStateListener stateListener);

    interface LocationCallback {
        void onLocationFetched(Place location);
    }

    class LocationResult extends Event<Place> {

        public LocationResult(Place place) {
            super(place);
        }

        public Place getPlace() {
            return getValue();
        }
    }

    interface LocationStateListener {
        void onStateChanged(String state);
    }
}
