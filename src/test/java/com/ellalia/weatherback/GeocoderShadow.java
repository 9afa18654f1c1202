package com.ellalia.weatherback;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's Geocoder for the tests: both lookups the app makes answer with the addresses a test
 * sets (Robolectric's own shadow answers only some of them, per instance).
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    private static final List<Address> addresses = new ArrayList<>();

    public static void setAddresses(List<Address> found) {
        addresses.clear();
        addresses.addAll(found);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }
}
