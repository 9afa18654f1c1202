/*
 * Bus event carrying the stars layer's opacity as an Integer.
 */
package com.ellalia.weatherback.home.ui.events;

import com.ellalia.weatherback.event.Event;

public class StarsOpacityEvent extends Event<Integer> {
    public StarsOpacityEvent(Integer object) {
        super(object);
    }
}
