/*
 * Event carrying a String payload, forwarded unchanged to the Event base class.
 */
package com.ellalia.weatherback.home.ui.events;

import com.ellalia.weatherback.event.Event;

public class StringEvent extends Event<String>{
    public StringEvent(String object)
    {
        super(object);
    }
}
