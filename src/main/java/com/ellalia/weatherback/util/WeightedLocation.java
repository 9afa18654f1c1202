/*
 * An immutable pair of Coordinates and a float weight; nothing here limits the weight's range.
 */
package com.ellalia.weatherback.util;

public class WeightedLocation {
    public final Coordinates coordinates;
    public final float weight;

    public WeightedLocation(Coordinates coordinates, float weight) {
        this.coordinates = coordinates;
        this.weight = weight;
    }
}
