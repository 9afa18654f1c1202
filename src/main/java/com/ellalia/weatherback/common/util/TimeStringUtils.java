package com.ellalia.weatherback.common.util;

/**
 * Cleans the time strings that the Forecast.io library hands out.
 */
public final class TimeStringUtils {

    private TimeStringUtils() {
    }

    /**
     * Drops the JSON quotes and surrounding spaces, e.g. "\"01-02-2016 10:00:00\" " gives
     * "01-02-2016 10:00:00".
     */
    public static String normalize(String time) {
        // Every quote is removed, not only the outer ones. A null time throws.
        return time.replace("\"", "").trim();
    }
}
