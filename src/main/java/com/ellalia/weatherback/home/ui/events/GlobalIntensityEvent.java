/*
 * Bus event carrying the global intensity value as one Integer.
 */
package com.ellalia.weatherback.home.ui.events;

import com.ellalia.weatherback.event.Event;

public class GlobalIntensityEvent extends Event<Integer> {
    public GlobalIntensityEvent(Integer object) {
        super(object);
    }
}
