package com.ellalia.weatherback;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Android's Geocoder for the tests: both lookups the app makes answer from the addresses a test
 * sets, a name with the addresses of that place (Robolectric's own shadow answers only some of
 * them, per instance).
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    /**
     * The list is static, so every Geocoder instance answers from it. The resetter clears it
     * between tests.
     */
    private static final List<Address> addresses = new ArrayList<>();

    /** An address for setAddresses; countryName may be null. */
    public static Address address(String locality, String countryName, String countryCode,
            double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setCountryName(countryName);
        address.setCountryCode(countryCode);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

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
        // Returns the first maxResults addresses whatever the coordinates are. subList is a view,
        // so it is copied into a new list.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> named = new ArrayList<>();
        for (Address address : addresses) {
            // Matches by prefix, so "London, GB" finds the locality "London". An address with a
            // null locality makes startsWith throw.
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
