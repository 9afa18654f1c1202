/*
 * Plain, non-persisted location value with country and city names, a country code, coordinates and
 * a numeric type code. Only the constructors set these values; the copy constructor duplicates
 * them field by field. getDisplayName formats the name through the static formatName.
 */
package com.ellalia.weatherback.location;

public class Place {

    private String country;
    private String city;
    private String countryCode;
    private double latitude;
    private double longitude;
    private int typeCode;

    /**
     * Leaves the strings null and the numbers 0, so the display name reads "null, null".
     */
    public Place() {}

    public Place(int typeCode, String country, String city, String countryCode, double latitude,
                 double longitude) {
        this.country = country;
        this.city = city;
        this.countryCode = countryCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.typeCode = typeCode;
    }

    /**
     * A null argument throws NullPointerException at the first getter call. The strings are
     * shared, but they are immutable String instances.
     */
    public Place(Place place) {
        this.country = place.getCountry();
        this.city = place.getCity();
        this.countryCode = place.getCountryCode();
        this.latitude = place.getLatitude();
        this.longitude = place.getLongitude();
        this.typeCode = place.getTypeCode();
    }

    /**
     * City comes first: city "Toronto" and country "Canada" give "Toronto, Canada". Null parts
     * print as "null", and a null place throws.
     */
    public static String formatName(Place place) {
        return String.format("%s, %s", place.getCity(), place.getCountry());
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

    public String getDisplayName() {
        return formatName(this);
    }

    public int getTypeCode() {
        return typeCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Only the exact type code 421 counts. Any other value, including the 0 left by the
     * no-argument constructor, gives false.
     */
    public boolean isCityType() {
        return getTypeCode() == 421;
    }

}
