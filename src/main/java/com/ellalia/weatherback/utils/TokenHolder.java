/*
 * Holds a shared, public, static array of token strings.
 */
package com.ellalia.weatherback.utils;

public class TokenHolder {

    public static final String[] tokens = {
        "YOUR_API_KEY",
    };

}
