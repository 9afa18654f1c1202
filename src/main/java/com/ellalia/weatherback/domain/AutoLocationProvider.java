/*
 * Gets the device's position and turns it into a Place for the rest of the app. fetchLocation
 * hands a LocationFetcher a callback that runs reverseGeocode on the fix. reverseGeocode asks a
 * geocoder for the address and passes this object as the geocoder's callback, so the answer
 * arrives in onResult. onResult reports a state string to the stored listener, hands a Place (or
 * null when the result is not valid) to any one-shot callback set by fetchLocationThen, and posts
 * a LocationResult on the event bus. The listener and callback are fields of one shared instance,
 * so a later call replaces an earlier caller's.
 */
package com.ellalia.weatherback.domain;

import android.content.Context;
import android.location.Location;

import com.ellalia.weatherback.util.AppContext;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.geocoding.GeoCodingResult;
import com.ellalia.weatherback.location.geocoding.GeocoderFactory;
import com.ellalia.weatherback.location.geocoding.ReverseGeocoder;
import timber.log.Timber;

public class AutoLocationProvider implements LocationSource, ReverseGeocoder.Callback {

    /**
     * getInstance creates it on the first call, without locking.
     */
    private static AutoLocationProvider instance;
    private Context appContext;
    private LocationFetcher fetcher;
    /**
     * Set by startLocationUpdates and kept for later fetches. It receives the state strings sent
     * from reverseGeocode and onResult.
     */
    private LocationStateListener stateListener;
    /**
     * One-shot: fetchLocationThen sets it and onResult clears it after the call, so each callback
     * gets at most one place.
     */
    private LocationCallback locationCallback;

    private AutoLocationProvider() {
        this.appContext = AppContext.getContext();
        this.fetcher = new LocationFetcher();
    }

    /**
     * STATE_REVERSE_GEOCODING is reported before any work. A null context stops here with
     * STATE_REVERSE_GEOCODING_FAILED. onResult then never runs, so a callback set by
     * fetchLocationThen stays pending.
     */
    private void reverseGeocode(Location location) throws Exception {
        if (this.stateListener != null) {
            stateListener.onStateChanged("STATE_REVERSE_GEOCODING");
        }

        if (appContext == null) {
            Timber.tag(getClass().getSimpleName());
            Timber.e(new NullPointerException("Provided context is null, so cannot proceed with reverse geocoding"));
            if (this.stateListener != null) {
                stateListener.onStateChanged("STATE_REVERSE_GEOCODING_FAILED");
            }
            return;
        }
        // The geocoder replies through onResult, because this object is passed as its callback.
        ReverseGeocoder geocoder = GeocoderFactory.create(appContext, "NORMAL_GEOCODER");
        geocoder.reverseGeocode(location.getLatitude(), location.getLongitude(), this);
    }

    /**
     * Copies country, city, country code and coordinates from the geocoding result into a new
     * Place. The first argument is passed as given.
     */
    private static Place toWeatherLocation(GeoCodingResult result) {
        return new Place(421, result.getCountry(), result.getCity(), result.getCountryCode(),
                result.getLatitude(), result.getLongitude());
    }

    public static AutoLocationProvider getInstance() {
        if (instance == null) {
            instance = new AutoLocationProvider();
        }
        return instance;
    }

    @Override
    public void onResult(GeoCodingResult result) {
        Timber.d("Location reversed: %s , %s , %s", result.getCity(), result.getCountry(), result.getCountryCode());

        // An invalid result still reaches the listener, as STATE_REVERSE_GEOCODING_FAILED.
        String outputState = result.isValid() ? "STATE_LOCATION_FETCHED" : "STATE_REVERSE_GEOCODING_FAILED";
        if (stateListener != null) {
            stateListener.onStateChanged(outputState);
        }

        if (locationCallback != null) {
            if (result.isValid()) {
                locationCallback.onLocationFetched(toWeatherLocation(result));
            } else {
                locationCallback.onLocationFetched(null);
            }
        }

        // Cleared after use, so a later fetch that was not started by fetchLocationThen does not
        // call it again.
        locationCallback = null;

        EventBusHelper.postEvent(new LocationResult(AutoLocationProvider.toWeatherLocation(result)));
    }

    @Override
    public void startLocationUpdates(Context context, LocationStateListener stateListener) {
        this.stateListener = stateListener;
        fetchLocation(context);
    }

    public void fetchLocation(Context context) {
        // The lambda fits reverseGeocode, which declares Exception, to the fetcher's Consumer,
        // whose accept may throw. LocationFetcher catches whatever it throws.
        fetcher.fetchLocation(context, location -> reverseGeocode(location));
    }

    public void fetchLocationThen(Context context, LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        fetchLocation(context);
    }
}
