package com.ellalia.weatherback.util;

public class Coordinates {
    public final float x;
    public final float y;

    /**
     * The z argument is accepted but not stored.
     */
    public Coordinates(float x, float y, float z) {
        this.x = x;
        this.y = y;
    }
}
