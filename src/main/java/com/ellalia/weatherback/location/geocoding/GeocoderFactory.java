/*
 * Maps a provider name to a ReverseGeocoder: only NORMAL_GEOCODER yields one, a GeocoderTask; the
 * play services name throws UnsupportedOperationException and any other string throws
 * IllegalArgumentException.
 */
package com.ellalia.weatherback.location.geocoding;

import android.content.Context;

public class GeocoderFactory {

    public static ReverseGeocoder create(Context context, String provider) {
        switch(provider) {
            case "PLAY_SERVICES_GEOCODER":
                throw new UnsupportedOperationException("Play services reverse geocoder not implemented yet");
            case "NORMAL_GEOCODER": return new GeocoderTask(context);
        }

        throw new IllegalArgumentException("Unknown provider, how is that?");
    }
}
