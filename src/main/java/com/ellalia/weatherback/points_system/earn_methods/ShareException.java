/*
 * Checked exception that holds only a message, with no cause attached.
 */
package com.ellalia.weatherback.points_system.earn_methods;

public class ShareException extends Exception {

    public ShareException(String message) {
        super(message);
    }
}
