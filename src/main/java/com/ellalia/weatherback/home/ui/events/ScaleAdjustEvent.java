/*
 * Bus event carrying the scale adjustment as an Integer value.
 */
package com.ellalia.weatherback.home.ui.events;

import com.ellalia.weatherback.event.Event;

public class ScaleAdjustEvent extends Event<Integer> {
    public ScaleAdjustEvent(Integer object) {
        super(object);
    }
}
