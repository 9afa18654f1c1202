/*
 * Immutable value holding the outcome of a reverse geocode: city, country, country code and
 * coordinates, with EMPTY as the shared no-result marker. Equality and hashing look only at the
 * two coordinates, and isValid means not equal to EMPTY, so validity depends on the coordinates
 * alone.
 */
package com.ellalia.weatherback.location.geocoding;

public class GeoCodingResult {

    /**
     * Any result whose latitude and longitude are both -1.0 compares equal to this and counts as
     * invalid, whatever its names.
     */
    public static final GeoCodingResult EMPTY = new GeoCodingResult("", "", "", -1.0, -1.0);

    private final String city;
    private final String country;
    private final String countryCode;
    private final double latitude;
    private final double longitude;

    /**
     * Takes longitude before latitude, the reverse of the getter order; GeocoderTask passes its
     * values in this same order.
     */
    GeoCodingResult(String city, String country, String countryCode, double longitude, double latitude) {
        this.city = city;
        this.country = country;
        this.countryCode = countryCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || GeoCodingResult.class != obj.getClass()) return false;
        GeoCodingResult that = (GeoCodingResult) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
        // operator.
        return Double.compare(that.longitude, longitude) == 0 &&
                Double.compare(that.latitude, latitude) == 0;
    }

    public boolean isValid() {
        return !equals(EMPTY);
    }

    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(longitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "GeoCodingResult{" +
                "city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }
}
