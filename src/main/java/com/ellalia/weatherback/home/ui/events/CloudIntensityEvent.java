/*
 * Bus event carrying the cloud intensity setting as an Integer.
 */
package com.ellalia.weatherback.home.ui.events;

import com.ellalia.weatherback.event.Event;

public class CloudIntensityEvent extends Event<Integer> {
    public CloudIntensityEvent(Integer object) {
        super(object);
    }
}
