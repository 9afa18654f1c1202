/*
 * Immutable city suggestion built within this package from a name, a region, a country code and
 * coordinates. Two characters are stripped from the name before it is stored.
 */
package com.ellalia.weatherback.location.suggestions;

public class CitySuggestion {

    private final String name;
    private final String countryCode;
    private final String region;
    private final double latitude;
    private final double longitude;

    /**
     * The arguments come in the order name, region, countryCode, unlike the field order. A null
     * name throws in sanitizeName.
     */
    CitySuggestion(String name, String region, String countryCode, double latitude, double longitude) {
        this.name = sanitizeName(name);
        this.countryCode = countryCode;
        this.region = region;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Removes every occurrence of each of the two characters, anywhere in the name.
     */
    private String sanitizeName(String name) {
        return name.replace("區", "").replace("國", "");
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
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
}
