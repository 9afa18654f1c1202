package com.ellalia.weatherback;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's Geocoder for the tests: both lookups the app makes answer from the addresses a test
 * sets, a name with the addresses of that place (Robolectric's own shadow answers only some of
 * them, per instance).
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
        List<Address> named = new ArrayList<>();
        for (Address address : addresses) {
            if (named.size() < maxResults && locationName.startsWith(address.getLocality())) {
                named.add(address);
            }
        }
        return named;
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }
}
