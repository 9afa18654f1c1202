/*
 * Event carrying a Boolean payload, passed unchanged to the Event base class.
 */
package com.ellalia.weatherback.home.ui.events;

import com.ellalia.weatherback.event.Event;

public class BooleanEvent extends Event<Boolean> {
    public BooleanEvent(Boolean object) {
        super(object);
    }
}
