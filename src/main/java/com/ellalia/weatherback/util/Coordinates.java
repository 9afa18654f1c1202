package com.ellalia.weatherback.util;

public class Coordinates {
    public final float latitude;
    public final float longitude;

    /**
     * The altitude argument is accepted but not stored.
     */
    public Coordinates(float latitude, float longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
