package com.ellalia.weatherback.location;

/**
 * Plain, non-persisted location with coordinates and a numeric type code; it holds no reference to
 * any Realm object.
 */
public class Place {

    private String name;
    private String region;
    private String countryCode;
    private double latitude;
    private double longitude;
    private int typeCode;

    public Place() {}

    public Place(int typeCode, String name, String region, String countryCode, double latitude,
                 double longitude) {
        this.name = name;
        this.region = region;
        this.countryCode = countryCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.typeCode = typeCode;
    }

    /**
     * Copy constructor. The fields are strings and primitives, so the copy is fully independent of
     * the source.
     */
    public Place(Place place) {
        this.name = place.getName();
        this.region = place.getRegion();
        this.countryCode = place.getCountryCode();
        this.latitude = place.getLatitude();
        this.longitude = place.getLongitude();
        this.typeCode = place.getTypeCode();
    }

    /**
     * Region comes first: region "Ontario" and name "Toronto" give "Ontario, Toronto". Null parts
     * print as "null", and a null place throws.
     */
    public static String formatName(Place place) {
        return String.format("%s, %s", place.getRegion(), place.getName());
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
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
     * Only type code 421 counts as a city; any other value, including the default 0, does not.
     */
    public boolean isCityType() {
        return getTypeCode() == 421;
    }

}
